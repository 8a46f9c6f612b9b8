/*
 * Posts a request to find travel companions. Besides a start place, destination and date picked on
 * child screens, it takes a companion count, a sex preference from a spinner and any number of
 * preset tags chosen in a TagFlowLayout. Picks from child screens land in the shared travelRoute
 * field through onActivityResult, while the spinner and tag callbacks record selectedItem and
 * selectSet. releaseTrip checks the count and the remark, turns the selected tag positions into
 * comma-joined ids and names, and posts everything as JSON. initView must fill tagList before
 * initLavelView builds the tag adapter, and onCreate calls them in that order.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.bean.TravelRoute;
import com.lannero.suiwoo.bean.order.EvaluateBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ReleaseTripMateActivity extends BaseActivity implements View.OnClickListener , TagFlowLayout.OnSelectListener {

    private static final int RESPONSE_CODE = 1;
    private LinearLayout llDestination;
    private RelativeLayout rlPosition;
    private EditText etComment;
    private Button btnRelease;
    private TextView tvDate;
    private TextView tvDestination;
    private TextView tvPosition;

    private static final int REQUEST_CODE_DEST = 0x01;
    private static final int REQUEST_CODE_POSITION = 0x02;
    private static final int REQUEST_CODE_DATE = 0x03;
    private LinearLayout mLayoutCalendar;

    private int year;
    private int month;
    private int day;
    private TravelRoute travelRoute;
    
    /**
     * Tag views shown in the flow layout; positions reported by its selection listener index into
     * tagList.
     */
    private TagFlowLayout mFlowLayout;
    private List<EvaluateBean> tagList = new ArrayList<EvaluateBean>();
    private TagAdapter<EvaluateBean> mAdapter;
    /**
     * Fixed tag choices; each bean pairs the id sent to the server with the name shown on screen
     * and sent alongside it.
     */
    private static final EvaluateBean[] tagArray = new EvaluateBean[] {
    	 new EvaluateBean("1","萌妹子"),
    	 new EvaluateBean("2","御女"),
    	 new EvaluateBean("3","小鲜肉"),
    	 new EvaluateBean("4","老腊肉"),
    	 new EvaluateBean("5","大叔偶吧"),
    	 new EvaluateBean("6","小正太")};
    /**
     * Comma-joined ids and names built by setTags from selectSet; both stay null until a selection
     * has been reported.
     */
    private StringBuffer tagIds;
    private StringBuffer tagNames;
    /**
     * Positions last reported by onSelected; null until the flow layout reports a selection.
     */
    private Set<Integer> selectSet;
    private EditText etPersonNum;
    private Spinner spinner;
    /**
     * Spinner entries; the chosen index 0, 1 or 2 is sent as mate_person_sex.
     */
    private static final String[] sex = {"不限","男","女"};
    private ArrayAdapter<String> adapter; 
    private int selectedItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_trip_mate);
        initView();
        // Must follow initView, which finds mFlowLayout and copies tagArray into tagList.
        initLavelView();
        travelRoute = new TravelRoute();
        
    }
    

    
    private void initView() {
    	
    	mLayoutCalendar = (LinearLayout) findViewById(R.id.linear_calendar_item);
        llDestination = (LinearLayout) findViewById(R.id.ll_destination);
        rlPosition = (RelativeLayout) findViewById(R.id.rl_position);
        etComment = (EditText) findViewById(R.id.et_comment);
        etPersonNum = (EditText) findViewById(R.id.et_person_num);
        btnRelease = (Button) findViewById(R.id.btnReleaseTrip);

        tvDate = (TextView) findViewById(R.id.tv_start_time);
        tvDestination = (TextView) findViewById(R.id.txt_end_wei);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        
        mLayoutCalendar.setOnClickListener(this);
        llDestination.setOnClickListener(this);
        rlPosition.setOnClickListener(this);
        btnRelease.setOnClickListener(this);

		SimpleDateFormat dateFormater=new SimpleDateFormat("yyyy年MM月dd日");
		 Calendar calendar = Calendar.getInstance();
	      String curDate = 	dateFormater.format(calendar.getTime());
		Date mDate = new Date();
		
		tvDate.setText(curDate);
		
		 // Defaults to today with a 1-based month, matching the month - 1 conversion in
		 // releaseTrip.
		 year = calendar.get( Calendar.YEAR );
		 month = calendar.get( Calendar.MONTH ) + 1;
		 day = calendar.get( Calendar.DAY_OF_MONTH );
		 
		spinner = (Spinner) findViewById(R.id.txt_spinner);
	      
	      // 建立 ArrayAdapter 內容轉換器
	      adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sex);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      spinner.setAdapter(adapter);  // 既有內容轉換器
	      spinner.setOnItemSelectedListener(onItemSelectedListener);
	      
	      // Fills tagList here, before initLavelView checks its size.
	      Collections.addAll(tagList, tagArray);
    }
    
    private void initLavelView() {
    	// With an empty tagList no adapter or listeners are set, so selectSet stays null and no
    	// labels are sent.
    	if(tagList.size() > 0){
            mFlowLayout.setAdapter(mAdapter = new TagAdapter<EvaluateBean>(tagList) {
               
                @Override
                public View getView(XCFlowLayout parent, int position, EvaluateBean label) {
                    // Inflates with attachToRoot false so that the flow layout adds the returned
                    // view itself.
                    TextView tv = (TextView) LayoutInflater.from(ReleaseTripMateActivity.this).inflate(R.layout.textview_label,
                            mFlowLayout, false);
                    tv.setText(label.getName());
                    return tv;
                }
            });
            
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
               
                @Override
                public boolean onTagClick(View view, int position, XCFlowLayout parent) {
                    return true;
                }
            });
            
            // Registers this activity so that onSelected keeps selectSet current.
            mFlowLayout.setOnSelectListener(this);
            
    	}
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
				startActivityForResult(new Intent(this, AreaListActivity.class), REQUEST_CODE_POSITION);
                break;
            case R.id.ll_destination:
            	startActivityForResult(new Intent(this, AreaListActivity.class), REQUEST_CODE_DEST);
                break;
            case R.id.btnReleaseTrip:
            	releaseTrip();
            	break;
            default:
                break;
        }
    }

    private void releaseTrip() {
		
		// The || chain short-circuits, so parseInt runs only after isInteger accepts the text; a
		// count such as 1 or 51 fails the 2 to 50 range and only a toast is shown.
		if(TextUtils.isEmpty(etPersonNum.getText().toString().trim()) || !StringUtils.isInteger(etPersonNum.getText().toString().trim())
				|| Integer.parseInt(etPersonNum.getText().toString().trim()) < 2 
				|| Integer.parseInt(etPersonNum.getText().toString().trim()) > 50) {
			ToastUtils.show(ReleaseTripMateActivity.this, "请您输入2——50人的结伴人数");

		}else if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
			ToastUtils.show(ReleaseTripMateActivity.this, "请您输入备注信息");
		}
		else {
			
			Calendar calendar= Calendar.getInstance();
			LogMgr.d("===="+year+"==="+month+"==="+day);
			// month - 1 turns the 1-based stored month into Calendar's index; getInstance keeps
			// the current time of day, and the value is sent in whole seconds.
			calendar.set(year, month -1, day);
			long startTime= calendar.getTimeInMillis();//出发时间的时间戳
			
			travelRoute.setPlay_start_datetime((int) (startTime/1000)+"");
			travelRoute.setTourister_id(SuiWooSharedPreference.getSharedPreference().getPrefLong("userId")+"");
			travelRoute.setComm(etComment.getText().toString().trim());
			travelRoute.setMate_person_num(etPersonNum.getText().toString().trim());
			// Rebuilds tagIds and tagNames from the latest selection before they are checked
			// below.
			setTags();
			// Label fields are set only when at least one tag produced text.
			if (tagIds != null && !TextUtils.isEmpty(tagIds.toString())) {
				travelRoute.setLabel_ids(tagIds.toString());
			}
			if (tagNames != null && !TextUtils.isEmpty(tagNames.toString())) {
				travelRoute.setLabel_names(tagNames.toString());
			}

			travelRoute.setCuser_type("1");
			// A missing "hxAccount" is sent as an empty string.
			travelRoute.setChx_account(SuiWooSharedPreference.getSharedPreference().getPrefString("hxAccount", ""));
			// Spinner index as a string: "0" for 不限, "1" for 男, "2" for 女.
			travelRoute.setMate_person_sex( (selectedItem)+"");
			showProgressbar();

			OkHttpUtils httpUtils = new OkHttpUtils();
			httpUtils.enqueueAsyPost(
					"http://api.trip.example/Tourist/Matetrv/matetrv_add.html",
					FastJsonUtils.toJson(travelRoute), "release trip",
					new OkHttpCallBack(ReleaseTripMateActivity.this, httpResponse));
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED; the -1 checks below equal RESULT_OK.
		if(resultCode != 0){
			switch (requestCode) {
			case REQUEST_CODE_DEST:
				// 从目的地返回的信息
				if (-1 == resultCode) {
					long countryId = data.getLongExtra("cityid", -1);
					String countryName = data.getStringExtra("cityname");
					long cityid = data.getLongExtra("countryid", -1);
					String cityName = data.getStringExtra("countryname");
					travelRoute.setPosition_go_cityid(countryId + "");
					travelRoute.setPosition_go_cityname(countryName);
					travelRoute.setPosition_go_countyid(cityid + "");
					travelRoute.setPosition_go_countyname(cityName);
					tvDestination.setText(countryName + cityName);
				}
				break;
			case REQUEST_CODE_POSITION:
				//出发地
				if (-1 == resultCode) {
					long countryId = data.getLongExtra("cityid", -1);
					String countryName = data.getStringExtra("cityname");
					long cityid = data.getLongExtra("countryid", -1);
					String cityName = data.getStringExtra("countryname");
					tvPosition.setText(countryName + cityName);
					travelRoute.setPosition_from_cityid(countryId + "");
					travelRoute.setPosition_from_cityname(countryName);
					travelRoute.setPosition_from_countyid(cityid + "");
					travelRoute.setPosition_from_countyname(cityName);
				}
				break;
	
			case REQUEST_CODE_DATE:
				/**
				 * 日历的时间选择
				 */
					if (RESULT_OK == resultCode) {
						Date date = new Date();
						// Stored as returned and shown unpadded; releaseTrip subtracts 1 from
						// month, so the value is handled as 1-based.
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
	 * Maps each selected position to its tag and joins ids and names with commas in the set's
	 * iteration order: positions 0 then 2 give "1,3" and "萌妹子,小鲜肉".
	 */
	private void setTags(){
    	// With no reported selection the buffers are not rebuilt, so releaseTrip skips the label
    	// fields.
    	if(selectSet != null){
    		tagIds = new StringBuffer();
    		tagNames = new StringBuffer();
    		for(Integer id : selectSet){
    			EvaluateBean tag = tagList.get(id);
    			tagIds.append(tag.getId() + ",");
    			tagNames.append(tag.getName() + ",");;
    		}
    		// drop the trailing separator; nothing to drop when no tag is selected
    		if (tagIds.length() > 0) {
    			tagIds.deleteCharAt(tagIds.length()-1);
    		}
    		if (tagNames.length() > 0) {
    			tagNames.deleteCharAt(tagNames.length()-1);
    		}
    	}
    }
    
    /**
     * Success shows a toast and finishes this activity, returning to the previous screen.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse(){

	
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			ToastUtils.show(ReleaseTripMateActivity.this, "您的行程已发布，请耐心等待！");
			ReleaseTripMateActivity.this.finish();

		}

		@Override
		public void onResponseFailed() {
		
		}
    	
    };
    
    /**
     * Keeps selectedItem in step with the spinner; with nothing selected it falls back to 0, the
     * 不限 entry.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			selectedItem = pos;
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			selectedItem = 0;
		}
		
	};
	
 
   

    @Override
	protected void onDestroy() {
		super.onDestroy();

	}



	@Override
	public void onSelected(Set<Integer> selectPosSet) {
		selectSet = selectPosSet;
		
	}
}
