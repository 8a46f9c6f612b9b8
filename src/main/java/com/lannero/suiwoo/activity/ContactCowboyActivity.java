/*
 * Shows an ongoing order's guide on a Baidu map screen. onCreate binds the views, creates the
 * route search, wires the clicks, posts the order-detail request and then asks for a walking route
 * between the start and goal places taken from the launching Intent. The route answer arrives in
 * listener, which draws the first route line as an overlay. The detail answer arrives in
 * OkHttpResponse, which fills the guide card and stores phone and hyphenateAccount for the message
 * and call actions. The MapView lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.lannero.suiwoo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.order.OrderDetails;
import com.lannero.suiwoo.bean.order.RequestDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.support.location.DrivingRouteOverlay;
import com.lannero.suiwoo.support.location.WalkingRouteOverlay;
import com.lannero.suiwoo.widget.CustomDialog;
import com.lannero.suiwoo.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactCowboyActivity extends BaseActivity implements View.OnClickListener{

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private RoutePlanSearch mSearch = null;
    private ImageView mViewDown, mViewUp, mViewMore;
    private TextView mViewChange, mCancelOrder, mContactService,tvGuiderName,tvOrderNumber,tvRoute,tvPrice,tvStartDate;
    private LinearLayout mLinearLayout,mLinearLayoutMean,llMessage,llPhone;
    private RelativeLayout rlPrice;
    /**
     * Request code for CancelOrderActivity; onActivityResult finishes this screen only when that
     * request comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_CANCEL = 1;
    /**
     * Filled from the launching Intent in initDate. routePlan builds its two PlanNodes from the
     * four place strings, and reqId is sent in the detail request and passed on to the cancel
     * screen.
     */
    private String fromCity,fromPosition,goCity,goPosition,reqId;
    /**
     * Both stay null until a detail response is parsed, so until then the message row does nothing
     * and the call row only shows a toast.
     */
    private String phone,hyphenateAccount;
    private RoundImageView ivAvatar;
    /**
     * Holds the dialog opened by the last call tap, so DialogOnClickListener can dismiss it; every
     * call tap replaces it with a new dialog.
     */
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactowboy);

        // initMap must run before routePlan, which clears mBaiduMap and searches with mSearch;
        // initData runs first so the place strings that routePlan reads are already set.
        initView();
        initMap();
        setListener();
        initData();
        routePlan();
    }

    private void initView() {
        mViewDown = (ImageView) findViewById(R.id.img_down_cowboy);
        mViewUp = (ImageView) findViewById(R.id.img_up_cowboy);
        mViewMore = (ImageView) findViewById(R.id.contact_cowboy_more);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_contact);
        mLinearLayoutMean = (LinearLayout) findViewById(R.id.linear_cancel_order);
        llMessage= (LinearLayout) findViewById(R.id.ll_message);
        llPhone= (LinearLayout) findViewById(R.id.ll_phone);


        mViewChange = (TextView) findViewById(R.id.txt_change_guider);
        mCancelOrder = (TextView) findViewById(R.id.txt_cancel_order);
        mContactService = (TextView) findViewById(R.id.tv_contact_service);

        tvGuiderName = (TextView) findViewById(R.id.tv_guider_name);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvRoute = (TextView) findViewById(R.id.tv_route);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvStartDate= (TextView) findViewById(R.id.tv_startdate);
        rlPrice= (RelativeLayout) findViewById(R.id.rl_price);
        ivAvatar= (RoundImageView) findViewById(R.id.avatar);
    }

    private void setListener() {
        mViewChange.setOnClickListener(this);
        mViewDown.setOnClickListener(this);
        mViewUp.setOnClickListener(this);
        mViewChange.setOnClickListener(this);
        mCancelOrder.setOnClickListener(this);
        mContactService.setOnClickListener(this);
        mViewMore.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    private void initData() {
        // The guide card stays hidden until a detail response with a parsed OrderDetails makes it
        // visible.
        mLinearLayout.setVisibility(View.INVISIBLE);

        if (null!=getIntent() ){
            reqId=getIntent().getStringExtra("reqid");
            fromCity=getIntent().getStringExtra("fromCity");
            fromPosition=getIntent().getStringExtra("fromPosition");
            goCity=getIntent().getStringExtra("goCity");
            goPosition=getIntent().getStringExtra("goPosition");
            // Without a reqid no request is sent and the card stays hidden.
            if(!TextUtils.isEmpty(reqId)){
                RequestDetails order = new RequestDetails();
                order.setReqid(reqId);
                showProgressbar();
                OkHttpUtils okHttpUtils = new OkHttpUtils();
                // The reply is handed to the OkHttpResponse field through the callback wrapper
                // bound to this activity.
                okHttpUtils.enqueueAsyPost("http://app.example/Tourist/Rqmt/rqmt_detail.html", FastJsonUtils.toJson(order),"order ongoing detail",
                        new OkHttpCallBack(ContactCowboyActivity.this, OkHttpResponse));
            }

        }

    }

    /**
     * 路线规划
     */
    public void routePlan() {
        // Clears earlier overlays so repeat calls do not stack routes; the answer comes back later
        // in listener.onGetWalkingRouteResult.
        mBaiduMap.clear();
        PlanNode stNode = PlanNode.withCityNameAndPlaceName(fromCity, fromPosition);//起点
        PlanNode enNode = PlanNode.withCityNameAndPlaceName(goCity, goPosition);//终点

        // 步行
        mSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(stNode)
                .to(enNode));
    }

    // 定制RouteOverly
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        /**
         * Adds no behaviour of its own; the route is drawn with the DrivingRouteOverlay defaults.
         */
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
    }

    // 定制RouteOverly
    class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        /**
         * Adds no behaviour of its own; the route is drawn with the WalkingRouteOverlay defaults.
         */
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.baidu_map);
        mBaiduMap = mMapView.getMap();
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // listener is a field initializer, so it already exists here; route answers of every type
        // are sent to it.
        mSearch.setOnGetRoutePlanResultListener(listener);
    }


    public void onResume() {
        // MapView has to receive the activity's lifecycle callbacks so that the map pauses,
        // resumes and is released along with the screen.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {

            if(dialog.isShowing()){
                hideProgressbar();
            }

            // A null result or any error other than NO_ERROR ends here with a not-found toast, and
            // nothing is drawn.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.show(ContactCowboyActivity.this, "抱歉，未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // 起终点或途经点地址有岐义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is drawn, so a NO_ERROR result must carry at least one
                // line. The overlay also becomes the map's marker-click handler, and zoomToSpan
                // fits the camera to the whole route.
                WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
                        mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData((WalkingRouteLine) result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        // Transit and biking answers are ignored, since routePlan issues only walking searches.
        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        // Same flow as the walking handler, but for driving lines. No driving search is started in
        // this class.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

            if(dialog.isShowing()){
                hideProgressbar();
            }

            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.show(ContactCowboyActivity.this, "抱歉，未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // 起终点或途经点地址有岐义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
                        mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData((DrivingRouteLine) result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    @Override
    public void onClick(View v) {
        // One handler serves every view registered in setListener and dispatches on the view id.
        switch (v.getId()) {
            case R.id.image_back_cont_cowboy:
                finish();
                break;
            case R.id.contact_cowboy_more:
                // Toggles the more-menu. A menu that is INVISIBLE counts as shown and is set to
                // GONE.
                if (View.GONE == mLinearLayoutMean.getVisibility()) {
                    mLinearLayoutMean.setVisibility(View.VISIBLE);
                }else {
                    mLinearLayoutMean.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_message:
                // hyphenateAccount is set only by the detail response, so a tap before that
                // response arrives does nothing.
                if(!TextUtils.isEmpty(hyphenateAccount)){
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId",
                            hyphenateAccount));
                }
                break;
            case R.id.ll_phone:
                if(!TextUtils.isEmpty(phone)){
                    // The dialog's call button dials the guide's number through
                    // DialogOnClickListener.
                    customDialog=new CustomDialog(this,R.mipmap.call_phone,phone,"取消", "拨打", new DialogOnClickListener(phone));
                    customDialog.show();
                }else{
                    ToastUtils.show(this,"牧童没有绑定手机号");
                }
                break;
            case R.id.img_down_cowboy:
                // The down and up arrows swap visibility so only one shows at a time. Down expands
                // the guide card and up collapses it.
                mLinearLayout.setVisibility(View.VISIBLE);
                mViewDown.setVisibility(View.GONE);
                mViewUp.setVisibility(View.VISIBLE);
                break;
            case R.id.img_up_cowboy:
                mLinearLayout.setVisibility(View.GONE);
                mViewDown.setVisibility(View.VISIBLE);
                mViewUp.setVisibility(View.GONE);
                break;
            case R.id.txt_change_guider:
                startActivity(new Intent(this,ReleaseTripActivity.class));
                break;
            case R.id.txt_cancel_order:
                // The order id goes to the cancel screen; a RESULT_OK from that screen closes this
                // one through onActivityResult.
                Intent intent = new Intent(this, CancelOrderActivity.class);
                intent.setFlags(REQUEST_CODE_CANCEL);
                intent.putExtra("reqId",reqId);
                startActivityForResult(intent, REQUEST_CODE_CANCEL);
                break;
            case R.id.tv_contact_service:
                // The service line uses the same dialog and listener as the guide call, but with a
                // fixed number.
                customDialog=new CustomDialog(this,R.mipmap.call_phone,"4000000000","取消", "拨打", new DialogOnClickListener("4000000000"));
                customDialog.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CANCEL:
                // Any other result, such as backing out of the cancel screen, leaves this screen
                // open.
                if (RESULT_OK == resultCode) {
                    finish();
                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch down that reaches the activity closes the more-menu.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            mLinearLayoutMean.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    IOkHttpResponse OkHttpResponse=new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            // Needs a non-null body whose obj renders as non-empty text. If the parse gives null,
            // the card stays hidden.
            if( !(null==responseBody) && !(TextUtils.isEmpty(responseBody.getObj().toString()))){
                String objStr=responseBody.getObj().toString();
                LogMgr.d("order detail response==obj=="+objStr);
                OrderDetails details= FastJsonUtils.fromJson(objStr, OrderDetails.class);
                if(details!=null){
                    mLinearLayout.setVisibility(View.VISIBLE);
                    phone=details.getPhone();
                    hyphenateAccount=details.getHx_account();
                    // Falls back to the chat account name when the guide has no nickname.
                    if(TextUtils.isEmpty(details.getNickname())){
                        tvGuiderName.setText(details.getHx_account());
                    }else {
                        tvGuiderName.setText(details.getNickname());
                    }

                    // An empty order total is shown as "0".
                    if(!TextUtils.isEmpty(details.getTotall_order())){
                        tvOrderNumber.setText(details.getTotall_order());
                    }else {
                        tvOrderNumber.setText("0");
                    }
                    imageLoader.displayImage(details.getAvatar(), ivAvatar, options);

                    // The route reads as the start province and city, a dash, then the destination
                    // province and city.
                    tvRoute.setText(details.getPosition_from_provincename()+
                                    details.getPosition_from_cityname() + " — " +
                                    details.getPosition_go_provincename()+
                                    details.getPosition_go_cityname());

                    // The start time is parsed as whole seconds and then multiplied as a long, so
                    // "86400" becomes 86,400,000 ms. The 1000L keeps the product from overflowing
                    // int, and a non-numeric value throws NumberFormatException.
                    long beginDate=Integer.parseInt(details.getPlay_start_datetime())*1000L;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    String sd = sdf.format(new Date(beginDate));
                    tvStartDate.setText(sd);
                    // The price row appears only when ordstate is the string "2"; any other value,
                    // or null, hides it.
                    if("2".equals(details.getOrdstate())){
                        rlPrice.setVisibility(View.VISIBLE);
                        tvPrice.setText(details.getPrice());
                    }else {
                        rlPrice.setVisibility(View.GONE);
                    }
                }

            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Click handler for the CustomDialog buttons; content holds the number to dial.
     */
    class DialogOnClickListener implements View.OnClickListener{

        private String content;

        public DialogOnClickListener(String s){
            this.content=s;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.positiveButton:// 取消
                    // The guard makes a tap after the dialog is already gone do nothing.
                    if(customDialog!=null && customDialog.isShowing()){
                        customDialog.dismiss();
                    }
                    break;
                case R.id.negativeButton:// 拨打
                    // ACTION_CALL dials at once instead of opening the dialer. It is started only
                    // when CALL_PHONE is already granted; otherwise the tap has no effect and the
                    // dialog stays open.
                    Intent callIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + content));
                    if (ActivityCompat.checkSelfPermission(ContactCowboyActivity.this,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                        startActivity(callIntent);
                    }
                    break;
            }
        }
    }

}
