/*
 * Lets a user post a trip request by choosing a destination city and writing a note, then sends
 * both to the server. The city comes back from CityListActivity in onActivityResult and is kept in
 * mCityid and mCityname. releaseTravel checks the note and the city, fills the single TravelRoute
 * made in onCreate and posts it as JSON. A successful response shows a toast and closes the
 * screen.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CityListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.TravelRoute;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

/***
 *  个人发布行程
 */
public class ReleaseTravelPersonalActivity extends SuiWooBaseActivity {
	private Button btnRelease;
	private LinearLayout llDestination;
	private EditText etComment;
	/**
	 * Set only from the destination result; it is 0 when the result has no cityid, while mCityname
	 * stays null until a city is chosen.
	 */
	private long mCityid;
	private String mCityname;
	private TextView tvDestination;
	/**
	 * Created once in onCreate and overwritten field by field on each release, so a retry sends
	 * the current values.
	 */
	private TravelRoute travelRoute;

	private static final int REQUEST_CODE_DEST = 1;
	private static final int REQUEST_CODE_POSITION = 2;
	private static final int REQUEST_CODE_DATE = 3;
	private static final int RESPONSE_CODE = 1;
	private static final int FLAG_ONLY_CITY = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_release_trip);
		initTitle();
		initView();
		setListener();
		travelRoute = new TravelRoute();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		llDestination = (LinearLayout) findViewById(R.id.ll_destination);
		etComment= (EditText) findViewById(R.id.et_comment);
		btnRelease = (Button) findViewById(R.id.btnReleaseTrip);
		tvDestination = (TextView) findViewById(R.id.txt_end_wei);
	}


	private void initTitle() {
		initTitleView();
		titleLeftImage.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.title_activity_release_travel));
	}

	private void setListener() {
		llDestination.setOnClickListener(onClickListener);
		btnRelease.setOnClickListener(onClickListener);
		titleLeftImage.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_image:
					finish();
					break;
				case R.id.ll_destination:
					// 目的地只能选择城市
					Intent destIntent = new Intent(ReleaseTravelPersonalActivity.this, CityListActivity.class);
					// setFlags replaces every flag on the intent with FLAG_ONLY_CITY.
					destIntent.setFlags(FLAG_ONLY_CITY);
					startActivityForResult(destIntent, REQUEST_CODE_DEST);
					break;

				case R.id.btnReleaseTrip:
					releaseTravel();
					break;


			}
		}
	};

	private void releaseTravel() {
		// The note is checked before the city, so when both are missing only the note toast shows.
		if (TextUtils.isEmpty(etComment.getText().toString().trim()))
			ToastUtils.show(this,"请输入备注");
		else if(TextUtils.isEmpty(mCityname))
			ToastUtils.show(this, "请选择出行城市");
		else{
			travelRoute.content = etComment.getText().toString().trim();
			// Ids go out as strings, because the long user id and mCityid are concatenated with
			// "", so 0 becomes "0".
			travelRoute.user_id = ""+sp.getPrefLong("userId");
			travelRoute.user_hx_account = sp.getPrefString("hxAccount");
			travelRoute.city_id = ""+mCityid;
			LogMgr.d("=======mCityid========="+mCityid);
			travelRoute.city_name = mCityname;

			showProgressbar();
			LogMgr.d("==========FastJsonUtils.toJson(travelRoute)=========="+FastJsonUtils.toJson(travelRoute));
			OkHttpUtils httpUtils = new OkHttpUtils();
			// The JSON body is serialized again here, and the response is delivered to
			// httpResponse wrapped in OkHttpCallBack.
			httpUtils.enqueueAsyPost("http://api.tourapp.example/Tourist/CallHelp/call_add.html", FastJsonUtils.toJson(travelRoute), "release trip", new OkHttpCallBack(this, httpResponse));
		}

	}

	/**
	 * Success finishes the screen; onResponseFailed is empty, so after a failed post the screen
	 * stays open with the entered values.
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody responseBody) {
			LogMgr.d("******onResponseSuccess");
			ToastUtils.show(ReleaseTravelPersonalActivity.this, "您的行程已发布，请耐心等待！");
			finish();
		}

		@Override
		public void onResponseFailed() {

		}
	};



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Any result code other than 0, RESULT_CANCELED, is handled, but only REQUEST_CODE_DEST is
		// read; other request codes fall through.
		if (resultCode != 0) {
			switch (requestCode) {
				case REQUEST_CODE_DEST:
					mCityid = data.getLongExtra("cityid", 0);
					mCityname = data.getStringExtra("cityname");
					tvDestination.setText(mCityname);
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
