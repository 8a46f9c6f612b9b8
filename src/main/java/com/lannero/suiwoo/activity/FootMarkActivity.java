/*
 * Shows a map of the signed-in user's footmarks. The camera centre, kept up to date by the camera
 * listener and by location fixes, gives a square window whose corners and zoom level are stored in
 * static Constant fields and posted to the server by initData. The reply fills the round and foot
 * counters and places one marker per returned position. Tapping a marker fetches that position's
 * schemes into a horizontal list, and tapping a list item opens its details; coming back from
 * details refreshes only the counters. The title search button opens a search screen, and its
 * keyword drives a POI search drawn as an overlay.
 */
package com.lannero.suiwoo.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;
import com.lannero.suiwoo.activity.scheme.FootListActivity;
import com.lannero.suiwoo.activity.scheme.SchemeChartActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeEarthActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.SchemeMap;
import com.lannero.suiwoo.bean.discover.SchemeMapBean;
import com.lannero.suiwoo.bean.discover.SchemeScene;
import com.lannero.suiwoo.bean.discover.SchemeSceneBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.widget.HorizontalListView;
import com.lannero.suiwoo.widget.PoiOverlay;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FootMarkActivity extends SuiWooBaseActivity implements LocationSource,AMapLocationListener {

	private MapView mMapView = null;
	private PopupWindow window;
	private AMap aMap;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	OnLocationChangedListener mListener;
	/**
	 * Static and written on every camera move; onCameraChangeFinish reads it as the centre of the
	 * query window.
	 */
	private static LatLng target;
	/**
	 * Northeast corner of the query window, 60 km north and 60 km east of the centre; southwest is
	 * the mirror point.
	 */
	private static LatLng northeast;
	private static LatLng southwest;
	private ImageView ivLocation;
	/**
	 * True until the first successful fix, which alone moves the camera to the device and feeds
	 * the blue dot.
	 */
	private boolean isFirstLoc = true;
	private boolean isLocation;
	private PoiOverlay poiOverlay;
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private List<SchemeScene> mapList;
	private SchemeAdapter schemeAdapter;
	/**
	 * Static copy of the server's round counter, handed to the earth screen when its layout is
	 * tapped.
	 */
	private static String roundCount;
	/**
	 * Null until the first map response arrives, so the foot list screen can receive a null extra.
	 */
	private String footCount;
	private TextView tvRound;
	private TextView tvFoot;
	private LinearLayout layoutAdd;
	private LinearLayout layoutFoot;
	private LinearLayout layoutEarth;
	private HorizontalListView listView;
	private OkHttpUtils okHttpUtils;
	/**
	 * Request codes that onActivityResult uses to tell a returning search screen from a returning
	 * details screen.
	 */
	private static final int REQUEST_CODE_SEARCH = 10;
	private static final int REQUEST_CODE_DETAILS= 11;
	/**
	 * Marker whose info window is open, so the next marker tap or map tap can hide it.
	 */
	private Marker currentMarker;
	private GoogleApiClient client;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_footmark);

		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(1);
		aMap.setMyLocationEnabled(true);
		okHttpUtils = new OkHttpUtils();
		initTitle();
		initView();
		initBottom();
		// The camera listener is registered before location starts, so the camera move made on the
		// first fix triggers a marker load.
		setListener();
		// Starts the location client; each fix arrives in onLocationChanged.
		location1();
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initTitle() {
		initTitleView();
		titleText.setText(getResources().getString(R.string.bottom_foot));
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setImageResource(R.mipmap.mark_serch);
	}
	private void initView() {
		tvRound = (TextView) findViewById(R.id.tv_round);
		tvFoot = (TextView) findViewById(R.id.tv_foot);
		listView = (HorizontalListView) findViewById(R.id.listview1);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		layoutAdd = (LinearLayout) findViewById(R.id.layout_collect);
		layoutFoot = (LinearLayout) findViewById(R.id.layout_foot);
		layoutEarth = (LinearLayout) findViewById(R.id.layout_funs);
		schemeAdapter = new SchemeAdapter(this);
	}
	private void setListener() {
		titleRightImage.setOnClickListener(onClickListener);
		ivLocation.setOnClickListener(onClickListener);
		layoutAdd.setOnClickListener(onClickListener);
		layoutFoot.setOnClickListener(onClickListener);
		layoutEarth.setOnClickListener(onClickListener);
		indicatorScheme.setOnClickListener(onClickListener);
		indicatorProfile.setOnClickListener(onClickListener);
		indicatorPartner.setOnClickListener(onClickListener);
		listView.setOnItemClickListener(schemeItemClickListener);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				target = cameraPosition.target;
			}
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// The zoom is truncated to an int and stored; setMark uses it to pick the marker
				// style and initData sends it as blow_up_num.
				Constant.Tv_upnum = (int) cameraPosition.zoom;
				float dist = 60;
				// di = 60 / sin(45°) ≈ 84.85 km. Moving that far at a 45° bearing covers 60 km
				// north and 60 km east, so the two corners bound a 120 km square around the
				// target.
				float di = (float) (dist / Math.sin(0.125 * 2 * Math.PI));
				northeast = getLatlng(di, target, 45);
				southwest = getLatlng(di, target, 225);
				String northstr = northeast.toString();
				// Assumes the text between the parentheses reads "lat,lng"; index 0 becomes the
				// latitude and index 1 the longitude.
				northstr = northstr.substring(northstr.indexOf("(")+1,northstr.indexOf(")"));
				String[] northlat = northstr.split(",");
				for(int i = 0, len = northlat.length; i<len;i++){
					Constant.start_latitude = northlat[0];
					Constant.start_longitude = northlat[1];
				}
				String southstr = southwest.toString();
				southstr = southstr.substring(southstr.indexOf("(")+1,southstr.indexOf(")"));
				String[] southlat = southstr.split(",");
				for(int i = 0, len = southlat.length; i<len;i++){
					Constant.str_latitude = southlat[0];
					Constant.str_longitude = southlat[1];
				}
				AMap aMap = mMapView.getMap();
				// Clearing removes every marker and overlay, including any POI search overlay,
				// before the new window's markers are loaded.
				aMap.clear();
				// The scheme list belongs to a marker that was just cleared, so it is hidden.
				listView.setVisibility(View.GONE);
				// False: shows the progress bar and lets the response draw markers.
				initData(false);
				LogMgr.i("fsm","targr"+target.toString());
			}
		});
	}
	private void location1() {
			// 初始化定位客户端
			locationClient = new AMapLocationClient(getApplicationContext());
			// 设置定位监听
			locationClient.setLocationListener(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否返回地址信息
			locationOption.setNeedAddress(true);
			// Continuous mode. Every fix recomputes the window and reloads, so the interval below
			// controls how often that happens.
			locationOption.setOnceLocation(false);// 设置是否只定位一次
			locationOption.setWifiActiveScan(true);// 设置是否强制刷新WIFI
			locationOption.setMockEnable(false);// 设置是否允许模拟位置
			// 400000 ms is about 6.7 minutes between fixes.
			locationOption.setInterval(400000);// 设置定位间隔,单位毫秒
			// 给定位客户端对象设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
	}
	/**
	 * Sets a blue-dot style that refreshes every 2000 ms, sets the zoom and gesture controls, and
	 * records isLocation.
	 */
	private void location() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(6);
		myLocationStyle.interval(2000);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setZoomPosition(16);
		aMap.getUiSettings().setZoomControlsEnabled(true);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setZoomGesturesEnabled(true);
		isLocation = true;
	}

	/**
	 * Adds one marker per entry that has numeric coordinates. A single MarkerOptions is reused, so
	 * each addMarker call takes its current state, and the icon carries over from the previous
	 * entry whenever the rendered bitmap is empty.
	 */
	private void setMark(List<SchemeMap> list) {
		List<Marker> markList = new ArrayList<>();
		MarkerOptions markerOption = new MarkerOptions();
		for (SchemeMap map : list) {
			// Entries with empty or non-numeric coordinates are skipped and get no marker.
			if(!TextUtils.isEmpty(map.position_longitude) && !TextUtils.isEmpty(map.position_atitude)) {
				if (StringUtils.isDouble(map.position_longitude) && StringUtils.isDouble(map.position_atitude)) {
					double longitude = Double.parseDouble(map.position_longitude);
					double atitude = Double.parseDouble(map.position_atitude);
					// LatLng takes latitude first, so position_atitude goes in the first argument.
					LatLng latLng = new LatLng(atitude, longitude);
					markerOption.position(latLng);
					markerOption.draggable(true);// 设置Marker可拖动
					// 将图片装载到View上
					View view = LayoutInflater.from(this).inflate(R.layout.layout_map_marker, null);
					ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
					TextView tv = (TextView) view.findViewById(R.id.marker_num);
					// Below zoom 7 the marker shows the strategy count as text. Otherwise it shows
					// a pin whose image depends on whether sr_id is set.
					if (Constant.Tv_upnum < 7) {
						tv.setVisibility(View.VISIBLE);
						tv.setText(map.count_strategy);
						iv.setVisibility(View.GONE);
					} else {
						if (TextUtils.isEmpty(map.sr_id)) {
							iv.setImageResource(R.mipmap.bg_location_not);
						} else {
							iv.setImageResource(R.mipmap.bg_location);
						}
					}
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
					if (null != bitmap && bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
						markerOption.icon(bitmap);
					}
					markerOption.setFlat(true);// 设置marker平贴地图效果
					// The title and snippet carry the position id and name back to
					// markerClickListener, which uses them to fetch that position's schemes.
					markerOption.title(map.position_id).snippet(map.position_name);
					Marker marker = aMap.addMarker(markerOption);
					markList.add(marker);
				}
			}
		}
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setOnMapClickListener(mapClickListener);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < markList.size(); i++) {
			builder.include(markList.get(i).getPosition());
		}
	}

	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (currentMarker != null) {
				currentMarker.hideInfoWindow();
			}
			currentMarker = marker;
			currentMarker.showInfoWindow();
			getSchemeList(marker.getTitle(), marker.getSnippet());
			return true;
		}
	};
	AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			// Only the info window is hidden; currentMarker and the scheme list stay as they are.
			if (null != currentMarker) {
				currentMarker.hideInfoWindow();
			}
		}
	};

	/**
	 * Posts the current window and zoom for the stored user. With no user id, or an id of 0 or
	 * less, nothing is sent and the progress bar is not shown. isRefresh is passed to the response
	 * handler, where true means only the counters are updated.
	 */
	public void initData(boolean isRefresh){
		long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
		if (0 < userId){
			if (!isRefresh) {
				showProgressbar();
			}
			SchemeMapBean point = new SchemeMapBean();
			point.user_id = userId + "";
			// The northeast corner, stored in the start_* fields, is sent as the end point, and
			// the southwest corner as the start point.
			point.end_atitude = Constant.start_latitude;
			point.end_longitude = Constant.start_longitude;
			point.start_atitude = Constant.str_latitude;
			point.start_longitude = Constant.str_longitude;
			point.blow_up_num = Constant.Tv_upnum;
			okHttpUtils.enqueueAsyPost("https://api.footmark.example//Tourist/Strategy/get_user_area_map.html", FastJsonUtils.toJson(point),
					"point list",new OkHttpCallBack(this, new OkHttpResponse(isRefresh)));
		}
	}
	/**
	 * Does nothing for an empty id. The name travels into the response handler.
	 */
	private void getSchemeList(String id, String name) {
			if (!TextUtils.isEmpty(id)) {
				SchemeSceneBean point = new SchemeSceneBean();
				point.position_id = id;
				okHttpUtils.enqueueAsyPost("https://api.footmark.example/Tourist/Strategy/get_strategy_by_disid.html", FastJsonUtils.toJson(point),
						"point list", new OkHttpCallBack(this, new SchemeOkHttpResponse(name)));
			}
	}
	AdapterView.OnItemClickListener schemeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			SchemeScene map = (SchemeScene) schemeAdapter.getItem(pos);
			if (null != map) {

				Intent intent = new Intent(FootMarkActivity.this, SchemeDetailsActivity.class);
				intent.putExtra("schemeid", map.s_id);
				// Uses the details request code so that returning refreshes the counters through
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_DETAILS);
			}
		}
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_image:
					// If the scheme list is showing, back only hides it; otherwise the screen
					// closes.
					if (View.VISIBLE == listView.getVisibility()) {
						listView.setVisibility(View.GONE);
					} else {
						finish();
					}
					aMap.setMyLocationEnabled(true);
					break;

				case R.id.right_image:
					startActivityForResult(new Intent(FootMarkActivity.this, SearchActivity.class).setFlags(3), REQUEST_CODE_SEARCH);
					break;
				case R.id.layout_collect:
					Intent intent = new Intent(FootMarkActivity.this, SchemeChartActivity.class);
					startActivity(intent);
					break;
				case R.id.layout_foot:
					Intent footIntent = new Intent(FootMarkActivity.this, FootListActivity.class);
					// footCount comes from the last map response and is null before the first one.
					footIntent.putExtra("footcount", footCount);
					startActivity(footIntent);
					break;
				case R.id.iv_location:
					aMap.setMyLocationEnabled(true);//显示小蓝点
					break;
				case R.id.layout_funs:
					Intent earthIntent = new Intent(FootMarkActivity.this, SchemeEarthActivity.class);
					earthIntent.putExtra("roundcount", roundCount);
					startActivity(earthIntent);
					break;

				case R.id.indicator_scheme:
					startActivity(new Intent(FootMarkActivity.this, InterestActivityNew.class));
					break;
				case R.id.indicator_profile:
					startActivity(new Intent(FootMarkActivity.this, ProfileActivity.class));
					break;
				case R.id.indicator_partner:
					startActivity(new Intent(FootMarkActivity.this, DiscoverActivity.class));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * App Indexing action describing this page.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("FootMark Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		// The indexing session starts after connect and ends before disconnect, so the client is
		// connected at both calls.
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}


	class SchemeAdapter extends SuiWooBaseAdapter<SchemeScene> {
		Context mContext;

		public SchemeAdapter(Context context) {
				mContext = context;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mark_adapter_layout, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.mark_title);
				holder.avatar = (ImageView) convertView.findViewById(R.id.mark_image);
				holder.tvTime = (TextView) convertView.findViewById(R.id.mark_time);
				holder.tvUser = (TextView) convertView.findViewById(R.id.mark_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SchemeScene mContent = data.get(position);
			if (null != mContent) {
				imageLoader.displayImage(mContent.head_pic, holder.avatar, options);
				holder.tvTitle.setText(mContent.title);
				// add_datatime holds seconds and is multiplied by 1000 to get milliseconds, e.g.
				// "1500000000" becomes 1500000000000. A non-numeric or null value throws
				// NumberFormatException.
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(mContent.add_datatime) * 1000, "yyyy-MM-dd "));
				holder.tvUser.setText("by " + mContent.user_nickname);
			}
			return convertView;
		}

		final class ViewHolder {

			TextView tvTitle;
			TextView tvUser;
			TextView tvTime;
			ImageView avatar;
		}

	}
	// Offsets a point by distance (km) along the given bearing in degrees
	public static LatLng getLatlng(float distance, LatLng latlngA, double degrees) {
		// Flat approximation with 111 km per degree of latitude; degrees of longitude shrink by
		// cos(latitude). At latitude 60°, cos = 0.5, so 60 km east adds 60 / 55.5 ≈ 1.08°. Near
		// the poles the divisor approaches zero.
		return new LatLng(latlngA.latitude + distance * Math.cos(Math.PI * degrees / 180) / 111,latlngA.longitude + distance * Math.sin(Math.PI * degrees / 180) / (111 * Math.cos(latlngA.latitude*Math.PI/180)));
	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Null fixes are ignored; error code 0 means success and anything else is logged and shown
		// as a toast.
		if(aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				aMapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				aMapLocation.getLatitude();// 获取纬度
				aMapLocation.getLongitude();// 获取经度
				aMapLocation.getAccuracy();// 获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(aMapLocation.getTime());
				df.format(date);// 定位时间
				aMapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果
				aMapLocation.getCountry();// 国家信息
				aMapLocation.getProvince();// 省信息
				aMapLocation.getCity();// 城市信息
				aMapLocation.getDistrict();// 城区信息
				aMapLocation.getStreet();// 街道信息
				aMapLocation.getStreetNum();// 街道门牌号信息
				aMapLocation.getCityCode();// 城市编码
				aMapLocation.getAdCode();// 地区编码

				float dist = 60;
				float di = (float) (dist / Math.sin(0.125 * 2 * Math.PI));
				// The window is built around the camera centre, not around the fix. On the first
				// fix the camera has not yet moved to the device.
				LatLng centlatLng = aMap.getCameraPosition().target;
				northeast = getLatlng(di, centlatLng, 45);
				southwest = getLatlng(di, centlatLng, 225);
				String northstr = northeast.toString();
				northstr = northstr.substring(northstr.indexOf("(")+1,northstr.indexOf(")"));
				String[] northlat = northstr.split(",");
				for(int i = 0, len = northlat.length; i<len;i++){
					Constant.start_latitude = northlat[0];
					Constant.start_longitude = northlat[1];
				}
				String southstr = southwest.toString();
				southstr = southstr.substring(southstr.indexOf("(")+1,southstr.indexOf(")"));
				String[] southlat = southstr.split(",");
				for(int i = 0, len = southlat.length; i<len;i++){
					Constant.str_latitude = southlat[0];
					Constant.str_longitude = southlat[1];
				}
				AMap aMap = mMapView.getMap();
				aMap.clear();
				listView.setVisibility(View.GONE);

				// First fix: only the counters are updated (see OkHttpResponse); the camera move
				// below reloads the markers. Later fixes redraw the markers cleared above.
				initData(isFirstLoc);
				if (isFirstLoc) {
					// Zoom is applied first and then the centre. Each move fires
					// onCameraChangeFinish, which rebuilds the window around the device and loads
					// its markers.
					aMap.moveCamera(CameraUpdateFactory.zoomTo(Constant.Tv_upnum));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
					mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
					// Later fixes leave the camera where the user put it.
					isFirstLoc = false;
				}
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息
				LogMgr.i("AmapError", "location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
				Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();

			}
		}
	}
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The map hands over the listener that draws the blue dot; the first fix in
		// onLocationChanged feeds it.
		mListener = onLocationChangedListener;
	}

	@Override
	public void deactivate() {
		mListener = null;
		// After this the client is destroyed and no more fixes arrive.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open popup menu is closed first and the key is not handled further.
		if (null != pouupMenu && isPupupShow()) {
			pouupMenu.rlClickAction();
			return false;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back hides an open scheme list instead of leaving. Otherwise finish is called and
			// the event still reaches super.
			if (View.VISIBLE == listView.getVisibility()) {
				listView.setVisibility(View.GONE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asynchronous keyword search with 10 results per page. The query is kept in a field so
	 * onPoiSearched can discard results from earlier searches.
	 */
	private void poiSearch(String keyWord) {
		query = new PoiSearch.Query(keyWord, "", "");
		query.setPageSize(10);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(PoiSearchLis);
		poiSearch.searchPOIAsyn();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		// Releases the map view after the location client has stopped.
		mMapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);// 保存地图当前的状态
	}

	PoiSearch.OnPoiSearchListener PoiSearchLis = new PoiSearch.OnPoiSearchListener() {

		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rcode) {
		}

		@Override
		public void onPoiSearched(PoiResult result, int rcode) {
			// Only code 1000 is handled as a result; any other code is shown in a toast as its
			// number.
			if (rcode == 1000) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// Results for an older query that arrive late are dropped.
					if (result.getQuery().equals(query)) {// 是否是同一条
						poiResult = result;
						List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						List<SuggestionCity> suggestionCities = poiResult
								.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

						if (poiItems != null && poiItems.size() > 0) {
							// Only one search's POIs are shown at a time.
							if (poiOverlay != null) {
								poiOverlay.removeFromMap();
							}
							poiOverlay = new PoiOverlay(aMap, poiItems);
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
						} else if (suggestionCities == null
								|| suggestionCities.size() <= 0) {

							Toast.makeText(FootMarkActivity.this,
									"对不起，没有搜索到相关数据！",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {

					Toast.makeText(FootMarkActivity.this, "对不起，没有搜索到相关数据！",
							Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(FootMarkActivity.this, Integer.toString(rcode),
						Toast.LENGTH_LONG).show();
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_SEARCH:
				// A search runs only when the search screen returned RESULT_OK. An empty keyword
				// returns early, so super is not called in that case.
				if (RESULT_OK == resultCode) {
					String searchword = data.getStringExtra("searchword");
					if (!TextUtils.isEmpty(searchword)) {
						poiSearch(searchword);
					} else {
						return;
					}
				}
				break;
			case REQUEST_CODE_DETAILS:
				// Runs whatever result the details screen returns; it updates the counters without
				// redrawing markers.
				initData(true);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	LocationSource.OnLocationChangedListener onLocationChangedListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {

		}
	};


	class OkHttpResponse implements IOkHttpResponse{
		boolean isRefresh;

		OkHttpResponse(boolean isRefresh){
			this.isRefresh = isRefresh;
		}
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			if(null !=body && !TextUtils.isEmpty(body.getObj().toString())) {
				String response = body.getObj().toString();
				if (!TextUtils.isEmpty(response)) {
					SchemeMapBean points = FastJsonUtils.fromJson(response, SchemeMapBean.class);
					if (null != points) {
						tvRound.setText(points.roundword);
						tvFoot.setText(points.viewcount);
						footCount = points.viewcount;
						roundCount = points.roundword;
						List<SchemeMap> mapList = points.lst;
						if (null != mapList && mapList.size() > 0 && !isRefresh){
							LogMgr.i("fsm",mapList.size()+"-->");
							setMark(mapList);

						}
					}
				}
			}
		}
		@Override
		public void onResponseFailed() {
		}
	}
	class SchemeOkHttpResponse implements IOkHttpResponse{
		private String name;

		private SchemeOkHttpResponse(String name){
			this.name = name;
		}
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			if(null !=body && !TextUtils.isEmpty(body.getObj().toString())) {
				String response = body.getObj().toString();
				if (!TextUtils.isEmpty(response)) {
					SchemeSceneBean schemes = FastJsonUtils.fromJson(response, SchemeSceneBean.class);
					if (null != schemes) {
						// Replaces the shared list. The list view is filled and shown only when
						// schemes came back; otherwise it keeps its previous visibility.
						mapList = schemes.lst;
						if (null != mapList && mapList.size() > 0) {
							schemeAdapter.setData(mapList);
							if (mapList.size() <= 0){
								listView.setVisibility(View.GONE);
							}
							listView.setAdapter(schemeAdapter);
							listView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		@Override
		public void onResponseFailed() {
		}
	}

}
