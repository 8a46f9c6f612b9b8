/*
 * Lets the user pick a trip place and hands it back to the caller under the extra "route" with
 * result code RESPONSE_CODE_DEST, then finishes. On start it posts a scenic-spot list request, and
 * httpResponse parses the JSON reply into ScenicSpot items for the adapter. Pressing Enter in the
 * search box reposts the same request, filtered by the typed name. A place comes back from a list
 * tap, from a map pick returned by BaiduMapActivity, or as a TravelRoute built on a background
 * geocoding thread and delivered through handler. So "route" may hold either a ScenicSpot or a
 * TravelRoute, depending on the path.
 */
package com.lannero.suiwoo.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.AddressAdapter;
import com.lannero.suiwoo.bean.ScenicSpot;
import com.lannero.suiwoo.bean.TravelRoute;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 添加出发地、目的地
 * 
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result code sent to the caller with every chosen place, whichever path chose it.
	 */
	public static final int RESPONSE_CODE_DEST = 10;

	/**
	 * Request code for the map picker; onActivityResult switches on the result code, not on this
	 * value.
	 */
	public static final int REQUEST_CODE_MAP = 11;

	private PullToRefreshListView mListView;

	private ImageView ivBack;

	private OkHttpUtils httpUtils;

	/**
	 * 地图
	 */
	private ImageView ivMap;

	/**
	 * 显示热门搜索
	 */
	private AddressAdapter mAddressAdapter;

	/**
	 * 获取景区响应
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse() {

		// On failure only the spinner is cleared, and the list keeps what it already showed.
		@Override
		public void onResponseFailed() {
			hideProgressbar();
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			hideProgressbar();
			LogMgr.d("******onResponseSuccess");
			// getObj() must be non-null here, since toString is called on it before the emptiness
			// test. The whole list is replaced, so a search result supersedes the initial full
			// list.
			if (body != null
					&& !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();
				LogMgr.d("get scocie list==obj==" + objStr);
				List<ScenicSpot> lists = FastJsonUtils.parseJsonToEntityList(
						objStr, ScenicSpot.class);
				mAddressAdapter.replaceAllItem(lists);
			}
		}

	};

	/**
	 * item点击
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap ends this screen at once and sends the tapped ScenicSpot back under "route".
			if (parent.getItemAtPosition(position) != null) {
				ScenicSpot scenic = (ScenicSpot) parent
						.getItemAtPosition(position);
				if (scenic != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("route", scenic);
					// The target class is set, but the intent only carries result data; setResult
					// delivers it to whichever activity started this one for a result.
					Intent intent = new Intent(AddressActivity.this,
							ReleaseTripActivity.class);
					intent.putExtras(bundle);
					AddressActivity.this.setResult(RESPONSE_CODE_DEST, intent);
					AddressActivity.this.finish();
				}
			}
		}
	};

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Enter hides the keyboard before searching; returning false lets the key event go on
			// to the field's default handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				search();
			}
			return false;
		}
	};

	/**
	 * 通过线程设置目的地
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg1 == 1 marks a route posted by setScenicToTravel's geocoding thread; this runs on
			// the thread that created handler, where setResult and finish are called.
			if (1 == msg.arg1 && msg.obj != null) {
				TravelRoute route = (TravelRoute) msg.obj;
				Bundle bundle = new Bundle();
				bundle.putSerializable("route", route);
				Intent intent = new Intent(AddressActivity.this,
						ReleaseTripActivity.class);
				intent.putExtras(bundle);
				AddressActivity.this.setResult(RESPONSE_CODE_DEST, intent);
				AddressActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// Created before initData, which uses it straight away.
		httpUtils = new OkHttpUtils();
		initView();
		// Must follow initView, because it attaches listeners to the views that initView looked
		// up, including the search field prepared by initSearchBar.
		setListener();
		initData();
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.address_listview);
		ivBack = (ImageView) findViewById(R.id.release_back_trip);
		ivMap = (ImageView) findViewById(R.id.iv_gomap);
		initSearchBar();
	}

	private void setListener() {
		ivBack.setOnClickListener(this);
		ivMap.setOnClickListener(this);
		query.setOnKeyListener(onKeyListener);
		mListView.setOnItemClickListener(onItemClick);
		mAddressAdapter = new AddressAdapter(this);
		mListView.setAdapter(mAddressAdapter);
	}

	private void initData() {
		 showProgressbar();
		// An empty body asks for the unfiltered list; the reply reaches httpResponse through
		// OkHttpCallBack.
		httpUtils.enqueueAsyPost("http://api.tripshare.example/Home/Common/view_list.html", "",
				"getscenic", new OkHttpCallBack(this, httpResponse));		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_back_trip: // 返回
			finish();
			break;
		case R.id.iv_gomap:
			// The map screen is started for a result, and its pick arrives in onActivityResult
			// under result code 3.
			Intent mIntent = new Intent(this, BaiduMapActivity.class).setFlags(2);
			startActivityForResult(mIntent, REQUEST_CODE_MAP);
			break;
		default:
			break;
		}
	}

	private void search() {
		// A blank or whitespace-only entry sends no request; otherwise the name goes out as
		// ScenicSpot JSON with only viewname set.
		String searchStr = query.getText().toString().trim();
		if (!TextUtils.isEmpty(searchStr)) {
			ScenicSpot scenic = new ScenicSpot();
			scenic.setViewname(searchStr);
			httpUtils.enqueueAsyPost("http://api.tripshare.example/Home/Common/view_list.html",
					FastJsonUtils.toJson(scenic), "getscenic",
					new OkHttpCallBack(this, httpResponse));
		}
	}

	/**
	 * 设置景区到旅行对象中
	 * 
	 * @param scenic
	 */
	public void setScenicToTravel(final ScenicSpot scenic) {
		if (scenic != null) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					List<Address> addressList = null;
					// Geocoder lookups block, so they run on this new thread, and only the top
					// match (maximum of 1 result) is used.
					Geocoder gc = new Geocoder(AddressActivity.this,
							Locale.CHINA);
					try {
						addressList = gc.getFromLocationName(scenic.getName(),
								1);
						if (addressList != null && addressList.size() > 0) {
							Address address = addressList.get(0);
							TravelRoute route = convertScenicToRoute(scenic);
							if (route != null) {
								// Coordinates are stored as strings by concatenation, for example
								// latitude 30.25 becomes "30.25".
								route.setPosition_go_latitude(""
										+ address.getLatitude());
								route.setPosition_go_longitude(""
										+ address.getLongitude());
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = route;
								// The route goes to handler instead of finishing here, so the
								// result is set and the screen closed on handler's thread.
								handler.sendMessage(msg);
							}
						}
					} catch (IOException e) {
						// If the lookup fails, only the trace is printed; no result is sent and
						// the screen stays open.
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private PoiInfo convertAddressToPoiinfo(Address address) {
		if (address == null)
			return null;
		PoiInfo info = new PoiInfo();
		LatLng latLng = new LatLng(address.getLatitude(),
				address.getLongitude());
		info.name = address.getFeatureName();
		info.address = address.getAddressLine(0);
		info.location = latLng;
		return info;
	}

	private TravelRoute convertScenicToRoute(ScenicSpot scenic) {
		if (scenic == null)
			return null;
		TravelRoute route = new TravelRoute();
		route.setPosition_go_cityid(scenic.getCity_id());
		route.setPosition_go_cityname(scenic.getCity_name());
		// The spot name fills both the county name and the view name on the departure side.
		route.setPosition_go_countyname(scenic.getName());
		route.setPosition_go_provincename(scenic.getProvince_name());
		route.setPosition_go_viewid(scenic.getId() + "");
		route.setPosition_go_viewname(scenic.getName());
		return route;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 (RESULT_CANCELED) is ignored entirely, including the super call.
		if (resultCode != 0) {
			switch (resultCode) {
			// Map pick: absent coordinate extras default to 0, so a missing latitude is stored as
			// "0.0".
			case 3: // 地图选点返回
				ScenicSpot scenic = new ScenicSpot();
				scenic.setPosition_longitude(data.getDoubleExtra("longitude", 0)+"");
				scenic.setPosition_atitude(data.getDoubleExtra("latitude", 0)+"");
				scenic.setProvince_name(data.getStringExtra("province"));
				scenic.setName(data.getStringExtra("address"));
				scenic.setCity_name(data.getStringExtra("city"));
				scenic.setDistinct_name(data.getStringExtra("locality"));
				Bundle bundle = new Bundle();
				bundle.putSerializable("route", scenic);
				Intent intent = new Intent(AddressActivity.this,
						ReleaseTripActivity.class);
				intent.putExtras(bundle);
				AddressActivity.this.setResult(RESPONSE_CODE_DEST, intent);
				AddressActivity.this.finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
