/*
 * Shows the tourist's trip screen: two buttons that open trip-release screens, and a card for one
 * ongoing order. Each onResume posts an order-list request, and the callback either hides the card
 * when no in-use requirements come back or formats the first one through handlerOrder and fills
 * the card. handlerOrder also stores the raw state, id and places in fields, which onClick passes
 * to ContactCowboyActivity when the card is tapped, so a tap does nothing until a load has
 * succeeded.
 */
package com.lannero.suiwoo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.ContactCowboyActivity;
import com.lannero.suiwoo.activity.ReleaseTripActivity;
import com.lannero.suiwoo.activity.ReleaseTripMateActivity;
import com.lannero.suiwoo.bean.order.RequestDetails;
import com.lannero.suiwoo.bean.order.RequestList;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripTouristFragment extends Fragment implements View.OnClickListener {

    private TextView mViewCallCowboy;
    private TextView mViewTravelTogether;
    private OkHttpUtils httpUtils;
    private RelativeLayout rlOngoingOrder;
    private TextView tvStartDate, tvState, tvRoute;
    private RoundImageView ivAvatar;
    /**
     * Raw values from the last loaded order, written by handlerOrder and read by onClick; they
     * stay null until a response with an order arrives.
     */
    private String reqState;
    private String fromCity;
    private String fromPosition;
    private String goCity;
    private String goPosition;
    private String ongoingId;
    /**
     * Static, so every view creation reassigns this one shared field with the ImageLoader
     * singleton.
     */
    public static ImageLoader imageLoader;// 图片加载类对象
    public DisplayImageOptions options;// 图片加载参数对象

    public TripTouristFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_tourist, container, false);
        mViewCallCowboy = (TextView)view.findViewById(R.id.txt_call_cowboy);
        mViewTravelTogether = (TextView)view.findViewById(R.id.txt_travel_together);
        rlOngoingOrder = (RelativeLayout)view.findViewById(R.id.linear_tourist_swim);
        tvStartDate = (TextView)view.findViewById(R.id.txt_tourist_time);
        tvState = (TextView)view.findViewById(R.id.tv_order_state);
        tvRoute = (TextView) view.findViewById(R.id.tv_route);
        ivAvatar = (RoundImageView)view.findViewById(R.id.img_avatar);

        rlOngoingOrder.setOnClickListener(this);
        // Hidden until a response shows there is an ongoing order.
        rlOngoingOrder.setVisibility(View.GONE);
        mViewCallCowboy.setOnClickListener(this);
        mViewTravelTogether.setOnClickListener(this);

        httpUtils = new OkHttpUtils();
        imageLoader = ImageLoader.getInstance();
        // A pending, missing or failed image all fall back to the default avatar, and loaded
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_avatar).showImageForEmptyUri(R.mipmap.default_avatar)
                .showImageOnFail(R.mipmap.default_avatar).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the card each time the fragment
        // returns to the foreground.
        initData();
    }

    private void initData(){

        ((BaseActivity)getActivity()).showProgressbar();
        RequestList order = new RequestList();
        // The stored user id is a long, so it is joined to an empty string to send it as text; the
        // request asks for page 1 with order type 2.
        order.setTourister_id(""+ SuiWooSharedPreference.getSharedPreference().getPrefLong("userId"));
        order.setOrder_type("2");
        order.setPage_no(1L);
        httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Rqmt/rqmt_list.html",FastJsonUtils.toJson(order), "order list", new OkHttpCallBack(getActivity(), okHttpResponse));

    }

    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");

            // A missing or empty payload changes nothing on screen, so the card keeps whatever
            // visibility it already had.
            if(null == body || TextUtils.isEmpty(body.getObj().toString())){
                return;
            }

            String objStr = body.getObj().toString();
            LogMgr.d("order list response==obj==" + objStr);
            RequestList list = FastJsonUtils.fromJson(objStr, RequestList.class);
            if (null != list) {
                List<RequestDetails> details = list.getRqmts_used();
                // No entries means no ongoing order, so the card is hidden again in case an
                // earlier load had shown it.
                if (null == details || details.size() <= 0) {
                    rlOngoingOrder.setVisibility(View.GONE);
                    return;
                }
                rlOngoingOrder.setVisibility(View.VISIBLE);
                // Only the first entry is displayed.
                RequestDetails detail = details.get(0);
                RequestDetails orderDetails = handlerOrder(detail);
                // The avatar is the signed-in user's stored avatar, not one taken from the order.
                imageLoader.displayImage(
                        SuiWooSharedPreference.getSharedPreference().getPrefString("userAvatar"),
                        ivAvatar, options);
                tvStartDate.setText(orderDetails.getPlay_start_datetime());
                tvState.setText(orderDetails.getState());
                // This getter carries the full route text that handlerOrder built, not a province
                // name.
                tvRoute.setText(orderDetails.getPosition_from_provincename());
            }
        }

        @Override
        public void onResponseFailed() {
        }
    };

    /**
     * Returns a display-only copy whose date, state and from-province fields hold formatted text,
     * and caches the raw values the click handler needs; a null input returns null.
     */
    private RequestDetails handlerOrder(RequestDetails details) {
        if(null == details){
            return  null;
        }
        RequestDetails _details = new RequestDetails();
        // The start time arrives in seconds; multiplying by 1000L makes the product a long, so
        // 1500000000 becomes 1500000000000 ms without int overflow.
        long beginDate = Integer.parseInt(details.getPlay_start_datetime()) * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String sd = sdf.format(new Date(beginDate));
        String orderState = details.getState();reqState = orderState;
        ongoingId = details.getId();
        fromCity = details.getPosition_from_provincename();
        fromPosition = details.getPosition_from_cityname();
        goCity = details.getPosition_go_provincename();
        goPosition = details.getPosition_go_cityname();

        // State code 1 becomes 发布中 and 2 becomes 已接单; any other code is shown unchanged.
        if("1".equals(orderState)){
            orderState = "发布中";
        }else if("2".equals(orderState)){
            orderState = "已接单";
        }
        // Joins province and city for each end, so origin parts A and B with destination parts C
        // and D give "AB — CD".
        String route = details.getPosition_from_provincename()+details.getPosition_from_cityname() + " — " + details.getPosition_go_provincename()+details.getPosition_go_cityname();
        _details.setPlay_start_datetime(sd);
        _details.setState(orderState);
        _details.setPosition_from_provincename(route);
        return _details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_tourist_swim:
                // Only an order in raw state 2 opens the contact screen; before any load reqState
                // is null and the tap is ignored.
                if("2".equals(reqState)) {
                    Intent intent = new Intent(getActivity(), ContactCowboyActivity.class);
                    intent.putExtra("reqid", ongoingId);
                    intent.putExtra("fromCity", fromCity);
                    intent.putExtra("fromPosition", fromPosition);
                    intent.putExtra("goCity", goCity);
                    intent.putExtra("goPosition", goPosition);
                    startActivity(intent);
                }
                break;
            case R.id.txt_call_cowboy:
                startActivity(new Intent(getActivity(), ReleaseTripActivity.class));
                break;
            case R.id.txt_travel_together:
                startActivity(new Intent(getActivity(), ReleaseTripMateActivity.class));
                break;
        }
    }
}
