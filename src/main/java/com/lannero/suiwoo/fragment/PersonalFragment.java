/*
 * Shows the logged-in user's profile summary and links to settings, orders, trips, password change
 * and profile editing. onResume sends a logged-out user to login; otherwise initData fills the
 * header from shared preferences and rebuilds resUser. That object is passed to
 * ProfileDetailsActivity, and onActivityResult applies whatever comes back to both the views and
 * resUser. Tapping exit first posts a request to the server to remove the push registration. Only
 * when that request succeeds does okHttpResponse log the user out of the IM service.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.profile.LoginActivity;
import com.lannero.suiwoo.activity.PersonalOrderListActivity;
import com.lannero.suiwoo.activity.profile.SettingActivity;
import com.lannero.suiwoo.activity.TripListActivity;
import com.lannero.suiwoo.activity.profile.UpdatePasswordActivity;
import com.lannero.suiwoo.activity.profile.ProfileDetailsActivity;
import com.lannero.suiwoo.bean.user.ResponseUser;
import com.lannero.suiwoo.bean.user.UserExit;
import com.lannero.suiwoo.bean.user.UserMessage;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragment extends Fragment implements View.OnClickListener{

    private RoundImageView ivAvatar; // 头像
    private TextView tvName; // 昵称
    private TextView tvSex; // 性别
    private TextView tvId; // id
    private ImageView mViewSet;
    private TextView mViewExit;
    private SuiWooSharedPreference sp;
    private View mRet;
    /**
     * Saved by initData so that onActivityResult can show the account id when an edited profile
     * has no nickname.
     */
    private String hxAccount; // 环信账户
    private ImageLoader imageLoader; // imageloader
    private DisplayImageOptions options; // 显示图片的参数
    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeLayoutOrderList;
    private RelativeLayout mRelativeLayoutMyTrip;
    private RelativeLayout mLayoutPasswordAlter;

    private OkHttpUtils httpUtils;
    /**
     * Rebuilt on every onResume and then updated in place from profile-edit results; it stays null
     * until initData has run once.
     */
    private ResponseUser resUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRet must be assigned before initView, because initView looks up every child view
        // through it.
        mRet = inflater.inflate(R.layout.fragment_personal,container,false);
      initView();
        sp = SuiWooSharedPreference.getSharedPreference();
        httpUtils = new OkHttpUtils();
        imageLoader = ImageLoader.getInstance();
        // The default avatar is used as the placeholder while loading, for an empty URI and on
        // failure, and images are cached in both memory and disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_avatar)
                .showImageForEmptyUri(R.mipmap.default_avatar)
                .showImageOnFail(R.mipmap.default_avatar).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .build();// 构建完成
      return mRet;
  }
    private void initView(){
        //通过findViewById查找控件
        ivAvatar = (RoundImageView) mRet.findViewById(R.id.img_personal_avatar);
        tvName = (TextView) mRet.findViewById(R.id.tv_nickname);
        tvSex = (TextView) mRet.findViewById(R.id.tv_sex);
        tvId = (TextView) mRet.findViewById(R.id.tv_userid);
        mViewSet = (ImageView)mRet.findViewById(R.id.per_set);
        mViewExit = (TextView)mRet.findViewById(R.id.per_exit);
        mLinearLayout = (LinearLayout)mRet.findViewById(R.id.personal_frag_linear);
        mRelativeLayoutOrderList = (RelativeLayout)mRet.findViewById(R.id.relative_order_list);
        mRelativeLayoutMyTrip = (RelativeLayout)mRet.findViewById(R.id.relative_my_trip);
        mLayoutPasswordAlter = (RelativeLayout)mRet.findViewById(R.id.relative_password_alter);
        mLayoutPasswordAlter.setOnClickListener(this);
        mViewExit.setOnClickListener(this);
        mViewSet.setOnClickListener(this);
        mRelativeLayoutOrderList.setOnClickListener(this);
        mRelativeLayoutMyTrip.setOnClickListener(this);
        mLinearLayout.setOnClickListener(this);
    }

    /**
     * Reads the cached profile fields from preferences; empty values leave the related view and
     * resUser field as they were.
     */
    private void initData(){
        // A new object each time, so a field removed from preferences is no longer carried over
        // from an earlier resume.
        resUser = new ResponseUser();
        String avatarUrl = sp.getPrefString("userAvatar");
        String nickName = sp.getPrefString("nickname");
        String sexCode = sp.getPrefString("userSex");
        String hxuserId = sp.getPrefString("hxAccount");
        String phone = sp.getPrefString("userPhone");
        hxAccount = hxuserId;

        if(!TextUtils.isEmpty(avatarUrl)){
            imageLoader.displayImage(avatarUrl, ivAvatar, options);
            resUser.setAvatar(avatarUrl);
        }
        // With no nickname the account id is shown in its place, for example "abc" when the
        // hxAccount preference is "abc".
        if(TextUtils.isEmpty(nickName)){
            tvName.setText(hxuserId);
        }else {
            resUser.setNickname(nickName);
            tvName.setText(nickName);
        }
        if(!TextUtils.isEmpty(hxuserId)){
            tvId.setText(hxuserId);
        }
        if(!TextUtils.isEmpty(phone)){
            resUser.setPhone(phone);
        }
        // Only the codes "1" and "2" are mapped to a label; any other code leaves the sex text and
        // the gender unset.
        if("1".equals(sexCode)){
            resUser.setGender("男");
            tvSex.setText("男");
        }
        if("2".equals(sexCode)){
            resUser.setGender("女");
            tvSex.setText("女");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user is sent to login and the host activity is finished, so the profile
        // data is never loaded.
        if(!sp.getPrefBoolean("isLogin")){
            startActivity(new Intent(getActivity(),LoginActivity.class));
            getActivity().finish();
        }else {
            initData();
        }
    }
    /**
     * Callback for the exit request; on failure nothing happens and the user stays logged in
     * locally.
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
                // The IM logout runs only after the server has confirmed the push registration was
                // removed.
                IMUserManager.getInstance().logout(new UserManagerListener(getActivity()));
        }

        @Override
        public void onResponseFailed() {
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.per_exit:
                // The numeric id is turned into text by concatenation, so 42 is sent as "42".
                long uID = sp.getPrefLong("userId");
                UserExit userExit = new UserExit();
                userExit.setUserId(uID+"");
                userExit.setUserType("1");
                String strRequest = FastJsonUtils.toJson(userExit);
                OkHttpUtils okHttpUtils = new OkHttpUtils();
                String strUrl = "http://203.0.113.10:8081/swportal/api/jpush/deleteJPush";
                okHttpUtils.enqueueAsyPost(strUrl, strRequest, "clean registerid",
                        new OkHttpCallBack(getActivity(), okHttpResponse));
                break;
            case R.id.per_set:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.personal_frag_linear:
                Intent intent = new Intent(getActivity(), ProfileDetailsActivity.class);
                // resUser is null only if initData has not run yet; in that case the details
                // screen opens without a "userinfo" extra.
                if (resUser != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userinfo", resUser);
                    intent.putExtras(bundle);
                }
                // The request code is not checked on return; onActivityResult chooses what to do
                // from the result code alone.
                startActivityForResult(intent, 1);
                break;
            case R.id.relative_order_list:
                startActivity(new Intent(getActivity(), PersonalOrderListActivity.class));
                break;
            case R.id.relative_my_trip:
                startActivity(new Intent(getActivity(), TripListActivity.class));
                break;
            case R.id.relative_password_alter:
                startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity context = getActivity();
        // A cancelled result is ignored completely, and the superclass is not called either.
        if (resultCode != context.RESULT_CANCELED) {
            // Result code 10 carries only a new avatar URL; it refreshes the image but does not
            // update resUser.
            if (resultCode == 10) {
                String url = data.getStringExtra("avatarUrl");
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, ivAvatar, options);
                }
            } else if (resultCode == 1) {
                UserMessage user = (UserMessage) data
                        .getSerializableExtra("userinfo");
                if(user!=null){
                    // Only fields that are not empty overwrite resUser, so a partial result keeps
                    // the earlier values.
                    if(!TextUtils.isEmpty(user.getPhone())){
                        resUser.setPhone(user.getPhone());
                    }
                    if (!TextUtils.isEmpty(user.getHeadurl())) {
                        resUser.setAvatar(user.getHeadurl());
                        imageLoader.displayImage(user.getHeadurl(), ivAvatar, options);
                    }
                    if (!TextUtils.isEmpty(user.getNickname())) {
                        resUser.setNickname(user.getNickname());
                        tvName.setText(user.getNickname());
                    } else {
                        if (!TextUtils.isEmpty(hxAccount)) {
                            tvName.setText(hxAccount);
                        }
                    }
                    if (!TextUtils.isEmpty(user.getGender())) {
                        // Stores the gender code exactly as received, while the displayed text
                        // maps "1" and "2" to labels.
                        resUser.setGender(user.getGender());
                        if ("1".equals(user.getGender())) {
                            tvSex.setText("男");
                        }
                        if ("2".equals(user.getGender())) {
                            tvSex.setText("女");
                        }
                    }
                } else {
                    // A result without a user object returns early and skips the superclass call.
                    return;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
