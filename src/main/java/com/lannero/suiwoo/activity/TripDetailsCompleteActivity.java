/*
 * Shows the guide's avatar and nickname for one order, fetched from the server by the "reqid"
 * extra. onCreate first builds the avatar display options, then binds the views, then starts the
 * request, because the response callback writes into ivAvatar and tvGuiderName and reads the
 * options. The reply reaches the OkHttpResponse callback, which decodes it as OrderDetails and
 * fills those two views. If the intent has no "reqid", no request is sent and the layout keeps its
 * defaults.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TripDetailsCompleteActivity extends BaseActivity {
    private RelativeLayout rlGuiderInfo, rlPrice;
    private LinearLayout llEvaluate;
    private LinearLayout llEvaluateStar;
    private ImageView ivAvatar;
    private TextView tvGuiderName;
    private TextView tvOrderNumber;
    private TextView tvRoute;
    private TextView tvComment;
    private TextView tvStartDate;
    private TextView tvPrice;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details_complete);
        imageLoader = ImageLoader.getInstance();
        // All three fallback cases show the same default avatar: while loading, for an empty URI,
        // and on a failed load. resetViewBeforeLoading clears any earlier image first, and images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_avatar)
                .showImageForEmptyUri(R.mipmap.default_avatar)
                .showImageOnFail(R.mipmap.default_avatar).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).build();
        initView();
        initData();
    }

    private void initView() {
        rlGuiderInfo = (RelativeLayout) findViewById(R.id.rl_guider_info);
        rlPrice = (RelativeLayout) findViewById(R.id.rl_price);
        llEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        llEvaluateStar = (LinearLayout) findViewById(R.id.linear_check_box);
        ivAvatar = (ImageView) findViewById(R.id.img_avatar);
        tvGuiderName = (TextView) findViewById(R.id.guider_name);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvRoute = (TextView) findViewById(R.id.tv_route);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvStartDate = (TextView) findViewById(R.id.tv_startdate);
        tvPrice = (TextView) findViewById(R.id.tv_price);
    }

    /**
     * Sends a RequestDetails carrying only the request id, serialized to JSON and posted
     * asynchronously. The reply is delivered through OkHttpCallBack to OkHttpResponse. A missing
     * intent or an empty id skips the request, so no progress bar is shown.
     */
    private void initData() {
        if (getIntent() != null) {
            String reqid = getIntent().getStringExtra("reqid");
            if (!TextUtils.isEmpty(reqid)) {
                RequestDetails details = new RequestDetails();
                details.setReqid(reqid);
                showProgressbar();
                OkHttpUtils okHttpUtils = new OkHttpUtils();
                okHttpUtils.enqueueAsyPost(
                        "http://travel-api.example/Tourist/Rqmt/rqmt_detail.html", FastJsonUtils.toJson(details),
                        "order detail", new OkHttpCallBack(this, OkHttpResponse));
            }
        }
    }

    /**
     * Handles the order-detail reply. It leaves every view unchanged when the body is null, when
     * the object's text is empty, or when decoding returns null.
     */
    IOkHttpResponse OkHttpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            if (responseBody == null
                    || TextUtils
                    .isEmpty(responseBody.getObj().toString())) {
                return;
            }
            String str = responseBody.getObj().toString();
            LogMgr.d("order detail response==obj==" + str);
            OrderDetails details = (OrderDetails) FastJsonUtils
                    .fromJson(str, OrderDetails.class);
            if (details != null) {
                imageLoader.displayImage(details.getAvatar(), ivAvatar, options);
                // An empty or null nickname falls back to a fixed display name, so the name field
                // is never left blank.
                if (TextUtils.isEmpty(details.getNickname())) {
                    tvGuiderName.setText("随喔牧童");
                } else {
                    tvGuiderName.setText(details.getNickname());
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }

    };

    /**
     * Handles clicks on views whose click handler is this public method. Only the back view does
     * anything: it closes the screen.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.trip_details_complete_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
