/*
 * Lets the user cancel a trip request: the caller passes the request id as the "reqId" extra and
 * picks the cancel kind through the intent flags. Three check boxes record their state in boolean
 * fields through onCheckedChanged, and on submit appendCancelReason joins the checked box labels
 * and the typed text into one reason string. That reason and the id go into an OrderDetails, which
 * is serialized to JSON and posted asynchronously to one of two cancel endpoints. A successful
 * response shows a toast, sets RESULT_OK and finishes the activity.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.order.OrderDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView mViewBack;
    private EditText mEditCancelReason;
    private Button mButtonSubmit;
    private CheckBox mCheckOne;
    private CheckBox mCheckTwo;
    private CheckBox mCheckThree;

    private String reqId;
    /**
     * Holds the intent's flags value; only FLAG_CANCEL_MATE (2) selects the mate cancel path, and
     * any other value, including 1 or 0, uses the request path.
     */
    private int cancelFlag;
    public static final int FLAG_CANCEL_PERSONAL = 1;
    public static final int FLAG_CANCEL_MATE = 2;


    /**
     * 各个选项取消理由是否被选中
     */
    private boolean firstIsSelected;
    private boolean secondIsSelected;
    private boolean thirdIsSelected;

    /**
     * Callback for the cancel POST, wrapped in an OkHttpCallBack; on success the calling screen
     * receives RESULT_OK before this one closes.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(CancelOrderActivity.this,"您已经取消行程");
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        initView();
        initData();
    }

    private void initView() {
        mViewBack = (ImageView) findViewById(R.id.img_cancel_order);
        mViewBack.setOnClickListener(this);
        mEditCancelReason = (EditText) findViewById(R.id.edit_way_mt);
        mButtonSubmit = (Button) findViewById(R.id.button_tijiao_mt);
        mButtonSubmit.setOnClickListener(this);

        mCheckOne = (CheckBox) findViewById(R.id.check_way);
        mCheckOne.setOnCheckedChangeListener(this);
        mCheckTwo = (CheckBox) findViewById(R.id.check_way_one);
        mCheckTwo.setOnCheckedChangeListener(this);
        mCheckThree = (CheckBox) findViewById(R.id.check_way_two);
        mCheckThree.setOnCheckedChangeListener(this);
    }

    private void initData() {

        if (getIntent() != null) {
            // The cancel kind is read from the intent's flags rather than from an extra, so the
            // caller must put 1 or 2 there.
            cancelFlag = getIntent().getFlags();
            reqId = getIntent().getStringExtra("reqId");
            if (TextUtils.isEmpty(reqId)) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel_order:
                finish();
                break;
            case R.id.button_tijiao_mt:
                // An empty result means no box is checked and the text field is blank or only
                // whitespace, so the request is not sent.
                String cancelReason = appendCancelReason();
                if (TextUtils.isEmpty(cancelReason)) {
                    ToastUtils.show(CancelOrderActivity.this, "请您选择取消原因，我们会改善不足的地方！");
                    return;
                }

                OrderDetails order = new OrderDetails();
                String cancelUrl;
                // The mate path fills matetrv_id and the other path fills reqid, so each request
                // carries exactly one id field.
                if (FLAG_CANCEL_MATE == cancelFlag) {
                    cancelUrl = "http://api.example/Tourist/Matetrv/matetrv_cancle.html";
                    order.setMatetrv_id(reqId);
                } else {
                    cancelUrl = "http://api.example/Tourist/Rqmt/rqmt_cancle.html";
                    order.setReqid(reqId);
                }
                // The cancel type is fixed at 2 on both paths.
                order.setCancle_type(2);
                order.setCancle_resone(cancelReason);
                LogMgr.d("*****==="+FastJsonUtils.toJson(order));
                OkHttpUtils httpUtils = new OkHttpUtils();
                httpUtils.enqueueAsyPost(cancelUrl, FastJsonUtils.toJson(order), "cancel order",
                        new OkHttpCallBack(CancelOrderActivity.this,httpResponse));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogMgr.d("**********==="+buttonView.getId()+isChecked);
        // Ids are mapped explicitly because check_way_one feeds the second flag and check_way_two
        // feeds the third.
        switch (buttonView.getId()) {
            case R.id.check_way:
                firstIsSelected = isChecked;
                break;
            case R.id.check_way_two:
                thirdIsSelected = isChecked;
                break;
            case R.id.check_way_one:
                secondIsSelected = isChecked;
                break;
        }
    }

    /**
     * Each checked label is followed by ";" in the fixed order first, second, third, and the
     * trimmed free text comes last with no separator; for example, with the first and third boxes
     * checked and "late" typed, the result is "A;C;late", where A and C are those box labels.
     */
    private String appendCancelReason() {
        StringBuffer cancelReason = new StringBuffer();
        if (firstIsSelected) {
            cancelReason.append(mCheckOne.getText().toString() + ";");
        }
        if (secondIsSelected) {
            cancelReason.append(mCheckTwo.getText().toString() + ";");
        }
        if (thirdIsSelected) {
            cancelReason.append(mCheckThree.getText().toString() + ";");
        }
        // Trimming keeps whitespace-only input from counting as a reason.
        String reason = mEditCancelReason.getText().toString().trim();
        if (!TextUtils.isEmpty(reason)) {
            cancelReason.append(reason);
        }

        return cancelReason.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
