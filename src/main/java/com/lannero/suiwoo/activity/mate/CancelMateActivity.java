/*
 * Collects a cancellation reason from three check boxes plus free text and posts a cancel request,
 * either for a companion trip or for a personal requirement order. onCreate sets the layout and
 * title, finds the views, attaches listeners, then reads the mode and "reqId" from the launching
 * Intent. onCheckedChanged mirrors each box into a boolean field, and appendCancelReason reads
 * those fields when submit is tapped. The mode picks both the endpoint and the request bean, and a
 * successful reply shows a toast and opens PartnerActivity.
 */
package com.lannero.suiwoo.activity.mate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.PartnerActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.travel.OrderDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 取消同游
 */
public class CancelMateActivity extends SuiWooBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText mEditCancelReason;
    private Button mButtonSubmit;
    private CheckBox mCheckOne;
    private CheckBox mCheckTwo;
    private CheckBox mCheckThree;

    /**
     * Kept in step by onCheckedChanged; appendCancelReason reads these flags and does not query
     * the boxes again.
     */
    private boolean firstIsSelected;
    private boolean secondIsSelected;
    private boolean thirdIsSelected;
    /**
     * Taken from the Intent's flags, not from an extra; only FLAG_CANCEL_MATE picks the companion
     * branch, and every other value, including 0 and FLAG_CANCEL_PERSONAL, goes to the order
     * branch.
     */
    private int cancelFlag;
    public static final int FLAG_CANCEL_PERSONAL = 1;     //取消个人订单
    public static final int FLAG_CANCEL_MATE = 2;         //取消同游
    private String reqId;                              //需求id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_cancel_travel);
        initTitle();
        initView();
        // setListener has to run after initView and initTitle, because it uses the button, boxes
        // and title image that those two assign.
        setListener();
        initData();

    }

    private void initView() {
        mEditCancelReason = findViewById(R.id.edit_way_mt);
        mButtonSubmit = findViewById(R.id.button_tijiao_mt);
        mCheckOne = findViewById(R.id.check_way);
        mCheckTwo = findViewById(R.id.check_way_one);
        mCheckThree = findViewById(R.id.check_way_two);
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_cancel_travel));
    }

    private void setListener() {
        mButtonSubmit.setOnClickListener(this);
        mCheckOne.setOnCheckedChangeListener(this);
        mCheckTwo.setOnCheckedChangeListener(this);
        mCheckThree.setOnCheckedChangeListener(this);
        titleLeftImage.setOnClickListener(this);
    }

    private void initData() {
        if (null != getIntent()) {
            // getFlags returns the whole flag field, so any extra flag bit set on the Intent makes
            // it equal neither constant and sends the request down the order branch.
            cancelFlag = getIntent().getFlags();
            reqId = getIntent().getStringExtra("reqId");

            if (TextUtils.isEmpty(reqId)) return;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_tijiao_mt:
                /**
                 * 取消订单,取消同游订单
                 */
                String cancelUrl;
                // An empty string means no box was checked and no text was typed; then only the
                // toast is shown and no request is sent.
                String cancelReason = appendCancelReason();
                if (!TextUtils.isEmpty(cancelReason)) {
                    String jsonStr ;
                    if (FLAG_CANCEL_MATE == cancelFlag) {
                        cancelUrl = "http://service-a.example/Tourist/matetrv/matetrv_cancle.html";
                        // The companion cancel identifies the trip by sm_id and carries the reason
                        // in cancle_resone.
                        MateDetailsBean mate = new MateDetailsBean();
                        mate.sm_id = reqId;
                        mate.cancle_resone = cancelReason;
                        jsonStr = FastJsonUtils.toJson(mate);
                    } else {
                        cancelUrl = "http://service-b.example/Tourist/Rqmt/rqmt_cancle.html";
                        OrderDetails order = new OrderDetails();
                        order.setReqid(reqId);
                        // The order cancel always sends cancel type 2 along with the requirement
                        // id and the reason.
                        order.setCancle_type(2);
                        order.setCancle_resone(cancelReason);
                        jsonStr = FastJsonUtils.toJson(order);
                    }

                    OkHttpUtils httpUtils = new OkHttpUtils();
                    showProgressbar();
                    // The request body is the bean serialised to JSON; the reply goes to the
                    // shared httpResponse callback.
                    httpUtils.enqueueAsyPost(cancelUrl, jsonStr, "cancel order", new OkHttpCallBack(this, httpResponse));
                } else {
                    ToastUtils.show(this, "请您选择取消原因，我们会改善不足的地方！");
                }

                break;
            // The title back arrow closes the screen without sending anything.
            case R.id.left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogMgr.d("**********===" + buttonView.getId() + isChecked);
        switch (buttonView.getId()) {
            case R.id.check_way :
                firstIsSelected = isChecked;
                break;
            case R.id.check_way_one :
                secondIsSelected = isChecked;
                break;
            case R.id.check_way_two :
                thirdIsSelected = isChecked;
                break;
            default:
                break;
        }
    }

    private String appendCancelReason(){
        // Checked boxes are appended in fixed order, each followed by ';', then the trimmed text
        // with no separator; boxes "A" and "C" with text " late " give "A;C;late", and text alone
        // gives "late".
        StringBuffer cancelReason = new StringBuffer();
        if(firstIsSelected) {
            cancelReason.append(mCheckOne.getText().toString() +";");
        }
        if(secondIsSelected) {
            cancelReason.append(mCheckTwo.getText().toString()+";");
        }
        if(thirdIsSelected) {
            cancelReason.append(mCheckThree.getText().toString()+";");
        }
        String reason = mEditCancelReason.getText().toString().trim();
        if(!TextUtils.isEmpty(reason)) {
            cancelReason.append(reason);
        }

        return cancelReason.toString();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    /**
     * 取消订单回调
     */
    IOkHttpResponse httpResponse  = new IOkHttpResponse() {
        // On success this only shows a toast and starts PartnerActivity; this activity is not
        // finished here.
        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(CancelMateActivity.this, "您的行程已结束");
            startActivity(new Intent(CancelMateActivity.this, PartnerActivity.class));
        }

        @Override
        public void onResponseFailed() {
        }
    };
}
