/*
 * Collects a recharge card number and password and posts them as JSON together with the stored
 * user id. The screen closes with RESULT_OK when the server's answer counts as accepted. recharge
 * checks the two fields in order and stops at the first empty one with a toast; otherwise it shows
 * the progress bar and sends an asynchronous POST whose reply arrives in httpResponse.
 * CashTopUpActivity starts this screen for a result and finishes itself when RESULT_OK comes back.
 */
package com.lannero.suiwoo.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 填写充值卡信息
 */
public class CardRechargeActivity extends SuiWooBaseActivity{

    /**
     * recharge() reads this field's text as the card number and sends it as card_no.
     */
    private EditText mEditNickName;

    private EditText mEditCardPassword;

    private Button mTextRecharge;

    private OkHttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_card_recharge);
        // One client is created per screen and reused for every recharge attempt made from it.
        httpUtils = new OkHttpUtils();
        initView();
        initTitle();
        setListener();
    }

    private void initView(){
        mEditNickName = (EditText)findViewById(R.id.edit_card_nick_name);
        mEditCardPassword = (EditText)findViewById(R.id.edit_card_password);
        mTextRecharge = (Button)findViewById(R.id.tv_recharge);
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.text_card_top_up));
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        mTextRecharge.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    CardRechargeActivity.this.finish();
                    break;
                case R.id.tv_recharge:
                    recharge();
                    break;
            }
        }
    };

    /**
     * 充值
     */
    private void recharge() {
        String cardNumber = mEditNickName.getText().toString();
        String cardPassword = mEditCardPassword.getText().toString();
        if(TextUtils.isEmpty(cardNumber)){
            ToastUtils.show(this,"卡号不能为空");
        }else if(TextUtils.isEmpty(cardPassword)){
            ToastUtils.show(this,"密码不能为空");
        }else{
            WalletBean walletBean = new WalletBean();
            // The user id is read as a long from preferences and sent as a decimal string, for
            // example 42 becomes "42".
            walletBean.user_id = ""+sp.getPrefLong("userId");
            walletBean.card_no = cardNumber;
            walletBean.card_password = cardPassword;
            showProgressbar();
            httpUtils.enqueueAsyPost("http://api.travel.example//Tourist/Strategy/recharge_coil.html",FastJsonUtils.toJson(walletBean),"",
                    new OkHttpCallBack(this,httpResponse));
        }
    }

    IOkHttpResponse httpResponse  = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // The reply object is parsed into a WalletBean, and its res_type decides the outcome.
            // Empty means success. "1" also ends with RESULT_OK but shows a usage-limit notice.
            // "2" only shows a limit notice and keeps the screen open. The three checks are
            // independent ifs rather than an else chain.
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                LogMgr.d("Login response=="+"obj=="+objStr);
                WalletBean walletBean = FastJsonUtils.fromJson(objStr,WalletBean.class);
                String res_type = walletBean.res_type;
                if(TextUtils.isEmpty(res_type)){
                    ToastUtils.show(CardRechargeActivity.this,"充值成功");
                    setResult(RESULT_OK);
                    CardRechargeActivity.this.finish();
                }
                if("1".equals(res_type)){
                    ToastUtils.show(CardRechargeActivity.this,"已充值，且不可以继续使用免费卡卷充值，一个账号最多使用2次");
                    setResult(RESULT_OK);
                    CardRechargeActivity.this.finish();
                }
                if("2".equals(res_type)){
                    ToastUtils.show(CardRechargeActivity.this,"已超过免费卡卷充值上限");
                }
            }
        }

        // A failed request is ignored here; the screen stays open with the typed card data kept.
        @Override
        public void onResponseFailed() {
        }
    };

}
