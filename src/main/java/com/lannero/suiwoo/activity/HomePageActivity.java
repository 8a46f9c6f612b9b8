/*
 * Main screen with four bottom tabs (home page, messages, travel, profile), each swapping a new
 * fragment into main_fragment_container and marking only its own icon and label as selected. On
 * create it shows the trip fragment when handlerLogin() passes, attaches one shared click listener
 * to all four tabs and posts a version check. A reply flagged as a newer version hands the
 * download URL to UpdateVersionManager. The back key opens an exit dialog whose confirm button
 * finishes every activity through ActivityController.
 */
package com.lannero.suiwoo.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.version.VersionBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PackageUtil;
import com.lannero.suiwoo.common.util.UpdateVersionManager;
import com.lannero.suiwoo.fragment.FirstPageFragment;
import com.lannero.suiwoo.fragment.PersonalFragment;
import com.lannero.suiwoo.fragment.TripFragment;
import com.lannero.suiwoo.support.im.chat.ui.ConversationListFragment;

public class HomePageActivity extends BaseActivity {


    private LinearLayout layoutHomepage;
    private LinearLayout layoutMessage;
    private LinearLayout layoutTravel;
    private LinearLayout layoutProfile;
    private ImageView ivHomePage;
    private ImageView ivMesssage;
    private ImageView ivTravel;
    private ImageView ivProfile;
    private TextView tvHomePage;
    private TextView tvMesssage;
    private TextView tvTravel;
    private TextView tvProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        initView();
        setListener();
        //更新版本信息
        updateVersion();
    }

    private void initView() {
        layoutHomepage = (LinearLayout) findViewById(R.id.ll_homepage);
        layoutMessage = (LinearLayout) findViewById(R.id.ll_message);
        layoutTravel = (LinearLayout) findViewById(R.id.ll_travel);
        layoutProfile = (LinearLayout) findViewById(R.id.ll_profile);
        ivHomePage = (ImageView) findViewById(R.id.iv_homepage);
        ivMesssage = (ImageView) findViewById(R.id.iv_message);
        ivTravel = (ImageView) findViewById(R.id.iv_travel);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        tvHomePage = (TextView) findViewById(R.id.tv_homepage);
        tvMesssage = (TextView) findViewById(R.id.tv_message);
        tvTravel = (TextView) findViewById(R.id.tv_travel);
        tvProfile = (TextView) findViewById(R.id.tv_profile);
        Fragment mHomePageFragment = new TripFragment();
        FragmentManager mHomePageManager = getFragmentManager();
        FragmentTransaction mHomePageTransaction = mHomePageManager.beginTransaction();
        // The first fragment is committed and the travel tab highlighted only when handlerLogin()
        // returns true; otherwise the container starts empty and no tab is selected.
        if (handlerLogin()) {
            mHomePageTransaction.replace(R.id.main_fragment_container, mHomePageFragment);
            mHomePageTransaction.commit();
            ivTravel.setSelected(true);
            tvTravel.setSelected(true);
        }
    }

    private void setListener() {
        layoutHomepage.setOnClickListener(onClickListener);
        layoutMessage.setOnClickListener(onClickListener);
        layoutTravel.setOnClickListener(onClickListener);
        layoutProfile.setOnClickListener(onClickListener);
    }

    /**
     * Posts the stored userId, this build's version code and two fixed type strings; the answer is
     * handled asynchronously in okHttpResponse.
     */
    private void updateVersion() {
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        VersionBean versionBean = new VersionBean();
        // userId is stored as a long, and concatenating it with "" turns it into the string the
        // bean expects.
        versionBean.setUser_id("" + SuiWooSharedPreference.getSharedPreference().getPrefLong("userId"));
        versionBean.setUser_type("1");
        versionBean.setVersion_code("" + PackageUtil.getVersionCode(this));
        versionBean.setModel_type("2");
        LogMgr.d("version info==" + FastJsonUtils.toJson(versionBean));
        okHttpUtils.enqueueAsyPost("http://api.example/Home/Common/is_new_version.html", FastJsonUtils.toJson(versionBean), "update version", new OkHttpCallBack(this, okHttpResponse));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts only to a successful reply whose obj is non-empty text; a failed request is ignored,
     * so the app keeps running on its current version.
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("******onResponseSuccess");
            if (null != httpResponseBody && !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                String info = httpResponseBody.getObj().toString();
                LogMgr.d("Login response==obj==" + info);
                if (!TextUtils.isEmpty(info)) {
                    VersionBean versionBean = FastJsonUtils.fromJson(info, VersionBean.class);
                    // Only the exact string "1" in is_new_version starts an update; any other
                    // value, or null, leaves things as they are.
                    if ("1".equals(versionBean.getIs_new_version())) {
                        UpdateVersionManager updateVersionManager = new UpdateVersionManager(HomePageActivity.this);
                        updateVersionManager.updateVersion(versionBean.getAv_app_url());
                    }
                }

            }
        }
    };
    /**
     * 返回键弹出退出确认对话框
     * return false;返回事件没有被处理，将继续有上一个接收者处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press opens a new dialog; other keys only reach the return below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("确定要退出吗?");
            // setButton and setButton2 fill the positive and negative slots, which is why the
            // shared listener can tell them apart by AlertDialog.BUTTON_POSITIVE and
            // BUTTON_NEGATIVE.
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }

    /**
     * 监听对话框里面的button点击事件
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
                    // Closes every activity tracked by ActivityController rather than just this
                    // one, so confirming leaves the app.
                    ActivityController.finishAll();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All four tabs share this listener and it branches on the clicked view's id. The home page
     * tab needs no login; the other three switch only when handlerLogin() returns true, and
     * otherwise the transaction is dropped uncommitted and the selection stays as it was.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Each case sets every tab's icon and label explicitly, so exactly one tab shows as
            // selected; a new tab needs a new case and an added false pair in every existing case.
            switch (v.getId()) {
                case R.id.ll_homepage:
                    ivHomePage.setSelected(true);
                    tvHomePage.setSelected(true);
                    ivMesssage.setSelected(false);
                    tvMesssage.setSelected(false);
                    ivTravel.setSelected(false);
                    tvTravel.setSelected(false);
                    ivProfile.setSelected(false);
                    tvProfile.setSelected(false);
                    Fragment mFragment = new FirstPageFragment();
                    // replace() removes whatever fragment is in the container, so each tap builds
                    // a new fragment instead of reusing an earlier one.
                    transaction.replace(R.id.main_fragment_container, mFragment);
                    transaction.commit();
                    break;
                case R.id.ll_message:
                    if (handlerLogin()) {
                        ivHomePage.setSelected(false);
                        tvHomePage.setSelected(false);
                        ivMesssage.setSelected(true);
                        tvMesssage.setSelected(true);
                        ivTravel.setSelected(false);
                        tvTravel.setSelected(false);
                        ivProfile.setSelected(false);
                        tvProfile.setSelected(false);
                        Fragment mFragment2 = new ConversationListFragment();
                        transaction.replace(R.id.main_fragment_container, mFragment2);
                        transaction.commit();
                    }
                    break;
                case R.id.ll_travel:
                    if (handlerLogin()) {
                        ivHomePage.setSelected(false);
                        tvHomePage.setSelected(false);
                        ivMesssage.setSelected(false);
                        tvMesssage.setSelected(false);
                        ivTravel.setSelected(true);
                        tvTravel.setSelected(true);
                        ivProfile.setSelected(false);
                        tvProfile.setSelected(false);
                        Fragment mFragment3 = new TripFragment();
                        transaction.replace(R.id.main_fragment_container, mFragment3);
                        transaction.commit();
                    }
                    break;
                case R.id.ll_profile:
                    if (handlerLogin()) {
                        ivHomePage.setSelected(false);
                        tvHomePage.setSelected(false);
                        ivMesssage.setSelected(false);
                        tvMesssage.setSelected(false);
                        ivTravel.setSelected(false);
                        tvTravel.setSelected(false);
                        ivProfile.setSelected(true);
                        tvProfile.setSelected(true);
                        Fragment mFragment4 = new PersonalFragment();
                        transaction.replace(R.id.main_fragment_container, mFragment4);
                        transaction.commit();
                    }
                    break;

            }
        }
    };

}
