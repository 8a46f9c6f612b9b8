/*
 * Lets a tourist post a trip request. The screen starts with today's date and collects a start
 * position, destination and departure date from child screens through startActivityForResult. Each
 * onActivityResult branch copies the returned extras into the shared travelRoute field and shows a
 * label on screen. The year, month and day fields carry the date from the calendar result to
 * submission. Pressing release posts travelRoute as JSON, and the screen closes itself only after
 * the server reports success.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.bean.ScenicSpot;
import com.lannero.suiwoo.bean.TravelRoute;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发布行程
 *
 */
public class ReleaseTripActivity extends BaseActivity implements View.OnClickListener{

    private static final int RESPONSE_CODE = 1;
    private ImageView ivBack;
    private LinearLayout llDestination;
    private RelativeLayout rlPosition;
    private EditText etComment;
    private Button btnRelease;

    private TextView tvDate;
    private TextView tvDestination;
    private TextView tvPosition;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * which child screen is answering.
     */
    private static final int REQUEST_CODE_DEST = 0x01;
    private static final int REQUEST_CODE_POSITION = 0x02;
    private static final int REQUEST_CODE_DATE = 0x03;
    private LinearLayout mLayoutCalendar;

    private TextView tvPriceRule;

    /**
     * Selected departure date; month is kept 1-based (Calendar.MONTH + 1) and turned back into
     * Calendar's 0-based index only when the timestamp is built.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Gathers each field of the request as the child screens return and is serialized whole on
     * submit, so values from earlier picks stay until they are overwritten.
     */
    private TravelRoute travelRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_trip);
        initView();
        travelRoute = new TravelRoute();
    }

    @Override
    public void onResume(){
    	super.onResume();
    }
    
    private void initView() {
    	
    	mLayoutCalendar = (LinearLayout) findViewById(R.id.linear_calendar_item);
        llDestination = (LinearLayout) findViewById(R.id.ll_destination);
        rlPosition = (RelativeLayout) findViewById(R.id.rl_position);
        etComment = (EditText) findViewById(R.id.et_comment);
        btnRelease = (Button) findViewById(R.id.btnReleaseTrip);

        tvDate = (TextView) findViewById(R.id.tv_start_time);
        tvDestination = (TextView) findViewById(R.id.txt_end_wei);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        ivBack = (ImageView) findViewById(R.id.release_back_trip);
        tvPriceRule = (TextView) findViewById(R.id.tv_rule_price);
        
        mLayoutCalendar.setOnClickListener(this);
        llDestination.setOnClickListener(this);
        rlPosition.setOnClickListener(this);
        btnRelease.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvPriceRule.setOnClickListener(this);

		// The pattern zero-pads, so the first label reads like ...年03月05日, while a date chosen
		// later in the calendar is shown unpadded.
		SimpleDateFormat dateFormater=new SimpleDateFormat("yyyy年MM月dd日");
		 Calendar calendar = Calendar.getInstance();
	      String curDate = 	dateFormater.format(calendar.getTime());
		Date mDate = new Date();
		
		tvDate.setText(curDate);
		
		 // Seeds the date with today so a trip can be released without opening the calendar.
		 year = calendar.get( Calendar.YEAR );
		 month = calendar.get( Calendar.MONTH ) + 1;
		 day = calendar.get( Calendar.DAY_OF_MONTH );
		
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_back_trip:
                finish();
                break;
            case R.id.linear_calendar_item:
            	startActivityForResult(new Intent(this, CalendarActivity.class), REQUEST_CODE_DATE);
            	break;
            case R.id.rl_position:
            	//从百度地图获取信息
            	Intent f = new Intent(this, BaiduMapActivity.class)
            	.setFlags(1);
				startActivityForResult(f, REQUEST_CODE_POSITION);
                break;
            case R.id.ll_destination:
            	startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_CODE_DEST);
                break;
            case R.id.btnReleaseTrip:
            	
                	//年月日需要转为时间戳
                	Calendar calendar= Calendar.getInstance();
                	LogMgr.d("===="+year+"==="+month+"==="+day);
                	// A stored month of 3 becomes Calendar index 2 here.
                	calendar.set(year, month -1, day);
                	long startTime= calendar.getTimeInMillis();//出发时间的时间戳
                	
                	// Milliseconds are divided by 1000 and cast to int, so seconds are sent as a
                	// decimal string: 1234567890123 ms becomes "1234567890".
                	travelRoute.setPlay_start_datetime((int) (startTime/1000)+"");
                	LogMgr.d("**********"+(int) (startTime/1000));
                	// The tourist id is the stored "userId" long, sent as a decimal string.
                	travelRoute.setTourister_id(SuiWooSharedPreference.getSharedPreference().getPrefLong("userId")+"");
                	LogMgr.d("*****==="+travelRoute.getTourister_id());
                	
                	// An empty or whitespace-only comment leaves comm unset instead of sending a
                	// blank value.
                	if(!TextUtils.isEmpty(etComment.getText().toString().trim())){
                		travelRoute.setComm(etComment.getText().toString().trim());
                	}

                	showProgressbar();
            
                	OkHttpUtils httpUtils = new OkHttpUtils();
        			// The post is asynchronous and its outcome arrives through httpResponse
        			// wrapped in OkHttpCallBack, so this click handler returns at once.
        			httpUtils.enqueueAsyPost("http://api.trip.example/Tourist/Rqmt/rqmt_add.html",
        					FastJsonUtils.toJson(travelRoute), "release trip", new OkHttpCallBack(ReleaseTripActivity.this, httpResponse));
                    
            	break;
            default:
                break;
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen reports 0 (RESULT_CANCELED), which skips every branch and
		// leaves travelRoute unchanged.
		if(resultCode != 0){
			switch (requestCode) {
			case REQUEST_CODE_DEST:
				// 从目的地返回的信息
				if (10 == resultCode) {
					ScenicSpot route = (ScenicSpot) data.getSerializableExtra("route");
					travelRoute.setPosition_go_longitude(route.getPosition_longitude());
					travelRoute.setPosition_go_cityid(route.getCity_id());
					travelRoute.setPosition_go_cityname(route.getCity_name());
					travelRoute.setPosition_go_countyname(route.getDistinct_name());
					travelRoute.setPosition_go_latitude(route.getPosition_atitude());
					travelRoute.setPosition_go_provincename(route.getProvince_name());
					travelRoute.setPosition_go_viewid(route.getId() + "");
					travelRoute.setPosition_go_viewname(route.getName());
					tvDestination.setText(route.getName());
				}
				break;
			case REQUEST_CODE_POSITION:
				//出发地
				if (3 == resultCode) {
					travelRoute.setPosition_from_cityname(data.getStringExtra("city"));
					travelRoute.setPosition_from_countyname(data.getStringExtra("locality"));
					travelRoute.setPosition_from_latitude(data.getDoubleExtra("latitude", 0)+ "");
					travelRoute.setPosition_from_longitude(data.getDoubleExtra("longitude", 0) + "");
					travelRoute.setPosition_from_provincename(data.getStringExtra("province"));
					String locationName = data.getStringExtra("address");
					tvPosition.setText(locationName);
				}
				break;
	
			case REQUEST_CODE_DATE:
				/**
				 * 日历的时间选择
				 */
					if (RESULT_OK == resultCode) {
						Date date = new Date();
						// The month read back is shown as-is and later reduced by 1 on submit, so
						// it is handled as 1-based like the initial value.
						year = data.getIntExtra("year", date.getYear());
						month = data.getIntExtra("month", date.getMonth());
						day = data.getIntExtra("day", date.getDay());
						tvDate.setText(year+"年"+month+"月"+day+"日");

					}

				break;
			default:
				break;
			}
		}
	}
    
    /**
     * An instance field bound to this activity, so its callbacks can show a toast and finish this
     * screen.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse(){

	
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			ToastUtils.show(ReleaseTripActivity.this, "您的行程已发布，请耐心等待！");
			// The screen is finished only after the server has accepted the request.
			ReleaseTripActivity.this.finish();
		}

		@Override
		public void onResponseFailed() {
		
		}
    	
    };
    
 
   

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
