/*
 * One screen edits a single text value in one of four modes: nickname, real name, group name or
 * signature. The mode is an integer read from the launching intent's flags. onCreate runs
 * initDate, initTitle, initView and loadData in that order, and loadData sets the title, hint and
 * prefilled text for the mode. The save button sends the stored flag to one update method.
 * Nickname, real name and signature are checked, posted as JSON and finished by a response inner
 * class that keeps the submitted value. Group name returns its text straight to the caller without
 * a request.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * UpdateProfileActivity<br/>
 * 功能描述:修改昵称、真实姓名、群名和签名<br/>
 */

public class UpdateProfileActivity extends SuiWooBaseActivity {
    //修改昵称
    public static final int FLAG_SET_NICKNAME = 1;
    //修改姓名
    public static final int FLAG_SET_REALNAME = 2;
    //修改群名
    public static final int FLAG_SET_GROUPNAME = 3;
    //修改签名
    public static final int FLAG_SET_SIGNATURE = 4;
    //输入栏
    private EditText etProfile;
    //暂存传入的标志
    private int flag = 0;
    /**
     * Created only in initDate. The save click uses it, so initDate must have run with a non-null
     * intent before any save.
     */
    private OkHttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_profile_update);
        // initDate must run before loadData and the save click, because both branch on flag.
        // initView must run before loadData, because loadData writes into etProfile.
        initDate();
        initTitle();
        initView();
        loadData();
    }

    private void initView() {
        etProfile = (EditText)findViewById(R.id.et_profile);
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        //设置标题
        titleRightText.setText(getResources().getString(R.string.title_text_save));
    }

    private void initDate() {
        if(getIntent() != null){
            // The mode comes from Intent.getFlags(), not from an extra, so the caller must set one
            // of the FLAG_SET_* values as the flags. Any other value leaves the default title and
            // an empty field, and save then does nothing.
            flag = getIntent().getFlags();
            httpUtils = new OkHttpUtils();
        }
    }

    private void loadData() {
        // These are separate ifs rather than else-if, but flag holds one value, so only one block
        // runs. For example, flag 3 takes the group-name block, which prefills from the "data"
        // extra instead of stored values.
        if(FLAG_SET_NICKNAME == flag){
            titleText.setText(getResources().getString(R.string.title_activity_update_info));
            etProfile.setHint(getResources().getString(R.string.text_input_nickname));
            String nickname = sp.getPrefString("nickname");
            if(!TextUtils.isEmpty(nickname))
                etProfile.setText(nickname);
        }
        if(FLAG_SET_REALNAME == flag){
            titleText.setText(getResources().getString(R.string.title_activity_update_realname));
            etProfile.setHint(getResources().getString(R.string.text_input_realname));
            String realname = sp.getPrefString("username");
            if(!TextUtils.isEmpty(realname))
                etProfile.setText(realname);
        }
        if(FLAG_SET_SIGNATURE == flag){
            titleText.setText(getResources().getString(R.string.title_activity_update_signture));
            etProfile.setHint(getResources().getString(R.string.text_input_signture));
            String signature = sp.getPrefString("signture");
            if(!TextUtils.isEmpty(signature))
                etProfile.setText(signature);
        }
        if(FLAG_SET_GROUPNAME == flag){
            titleText.setText(getResources().getString(R.string.title_activity_update_groupname));
            etProfile.setHint(getResources().getString(R.string.text_input_groupname));
            String groupname = getIntent().getStringExtra("data");
            if(!TextUtils.isEmpty(groupname))
                etProfile.setText(groupname);
        }
        // Puts the cursor after the prefilled text. For example, a five-character prefill leaves
        // the cursor at index 5.
        etProfile.setSelection(etProfile.length());
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    // Exactly one update method matches the single flag value, so one save tap
                    // sends at most one request.
                    if(FLAG_SET_NICKNAME == flag){
                        updateNickname();
                    }
                    if(FLAG_SET_REALNAME == flag){
                        updateRealname();
                    }
                    if(FLAG_SET_GROUPNAME == flag){
                        updateGroupName();
                    }
                    if(FLAG_SET_SIGNATURE == flag){
                        updateSignature();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private void updateSignature() {
        long userId = sp.getPrefLong("userId");
        // A non-positive id shows a toast and sends nothing. This includes 0 when no id is stored.
        if(0 >= userId){
            ToastUtils.show(this,getResources().getString(R.string.toast_info_null));
        }else{
            // The text is trimmed, so whitespace-only input is rejected. There is no length limit
            // here, unlike nickname and real name.
            String signatures = etProfile.getText().toString().trim();
            if(TextUtils.isEmpty(signatures)){
                ToastUtils.show(this,getResources().getString(R.string.toast_input_signature));
            }else{
                UserRequestBean user = new UserRequestBean();
                user.userId=userId+"";
                user.note=signatures;
                showProgressbar();
                // The progress bar is hidden only in the failure callback. On success the activity
                // finishes instead.
                httpUtils.enqueueAsyPost("http://portal.example/swportal//external/mine/modifyNote",
                        FastJsonUtils.toJson(user),"update realname",
                        new OkHttpCallBack(UpdateProfileActivity.this,new SignatureOkHttpResponse(signatures)));
            }
        }
    }

    private void updateGroupName() {
        // The text is not trimmed, so input made only of spaces passes the empty check and is
        // returned as is.
        String groupName = etProfile.getText().toString();
        if(TextUtils.isEmpty(groupName)){
            ToastUtils.show(this,getResources().getString(R.string.toast_input_groupname));
        }else{
            // Returns the text under "data", the same key loadData prefilled from, by reusing the
            // launching intent. No request is made.
            setResult(RESULT_OK,getIntent().putExtra("data",groupName));
            finish();
        }
    }

    private void updateNickname() {
        long userId = sp.getPrefLong("userId");
        String hxAccount = sp.getPrefString("hxAccount","");
        // Both conditions must hold: userId greater than 0 and a non-empty hxAccount, which
        // defaults to "" when absent.
        if(0 >= userId || TextUtils.isEmpty(hxAccount)){
            ToastUtils.show(this,getResources().getString(R.string.toast_info_null));
        }else{
            String nickname = etProfile.getText().toString().trim();
            // Accepts 1 to 8 characters after trimming. For example, a 9-character nickname gets
            // the toast and no request.
            if(TextUtils.isEmpty(nickname) || nickname.length() > 8){
                ToastUtils.show(this,getResources().getString(R.string.toast_input_nickname));
            }else{
                UserRequestBean user = new UserRequestBean();
                user.userId=userId+"";
                user.nickname=nickname;
                user.hxAccount=hxAccount;
                showProgressbar();
                httpUtils.enqueueAsyPost("http://portal.example/swportal/external/mine/modifyNickName",
                        FastJsonUtils.toJson(user),"update nickname",
                        new OkHttpCallBack(UpdateProfileActivity.this,new OkHttpResponse(nickname)));
            }
        }
    }

    private void updateRealname() {
        long userId = sp.getPrefLong("userId");
        if(0 >= userId){
            ToastUtils.show(this,getResources().getString(R.string.toast_info_null));
        }else{
            String realname = etProfile.getText().toString().trim();
            // Accepts 1 to 6 characters after trimming. For example, "  abc  " becomes "abc"
            // (length 3) and is sent.
            if(TextUtils.isEmpty(realname) || realname.length() > 6){
                ToastUtils.show(this,getResources().getString(R.string.toast_input_realname));
            }else{
                UserRequestBean user = new UserRequestBean();
                user.userId=userId+"";
                user.username=realname;
                showProgressbar();
                httpUtils.enqueueAsyPost("http://portal.example/swportal/external/mine/modifyRealName",
                        FastJsonUtils.toJson(user),"update realname",
                        new OkHttpCallBack(UpdateProfileActivity.this,new RealnameOkHttpResponse(realname)));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the submitted name so the success callback returns exactly what was sent, not whatever
     * the field holds later.
     */
    class RealnameOkHttpResponse implements IOkHttpResponse {
        private String realname;

        public RealnameOkHttpResponse(String realname){
            this.realname = realname;
        }
        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Any non-null body counts as success; its contents are not inspected.
            if (body != null) {
                ToastUtils.show(UpdateProfileActivity.this,getResources().getString(R.string.toast_update_realname_succ));
                // Only updateRealname builds this class, and it has already rejected empty text,
                // so this check always passes.
                if (!TextUtils.isEmpty(realname)) {
                    //准备返回信息
                    Intent intent = getIntent();
                    // The caller receives the new name under "realname". Nothing is written to
                    // local storage here.
                    intent.putExtra("realname", realname);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }

    class SignatureOkHttpResponse implements IOkHttpResponse {
        private String signature;

        public SignatureOkHttpResponse(String signature){
            this.signature = signature;
        }
        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null) {
                // Stores the value under "signture", the key loadData reads, so the next visit
                // prefills it. Unlike the other two callbacks, this one shows no toast.
                sp.setPrefString("signture",signature);
                if (!TextUtils.isEmpty(signature)) {
                    //准备返回信息
                    Intent intent = getIntent();
                    intent.putExtra("signature", signature);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }

    /**
     * Handles the nickname request. It holds the submitted nickname for the result.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private String nickname;

        public OkHttpResponse(String nickname){
            this.nickname = nickname;
        }

        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null) {
                ToastUtils.show(UpdateProfileActivity.this,getResources().getString(R.string.toast_update_nickname_succ));
                if (!TextUtils.isEmpty(nickname)) {
                    //准备返回信息
                    Intent intent = getIntent();
                    // Returns the value under "nickname". The "nickname" entry that loadData
                    // prefills from is not updated here.
                    intent.putExtra("nickname", nickname);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }
}
