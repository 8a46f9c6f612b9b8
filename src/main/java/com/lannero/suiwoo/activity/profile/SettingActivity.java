/*
 * Builds the settings screen: it shows the size of the app's cache, clears it on request, opens
 * the feedback and about screens, fetches share data for a recommendation dialog and logs out
 * through the server. onCreate must run init, initTitle and initView before setListener, because
 * the listeners attach to views those calls look up. All clicks go through onClickLietener. The
 * two network actions post asynchronously and finish in okHttpResponse or httpRecommendResponse.
 * The static cache helpers take any Context and touch only its internal cache directory and, when
 * storage is mounted, its external one.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooApplication;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DataCleanManager;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.io.File;

public class SettingActivity extends SuiWooBaseActivity
{
    private Button btnLogout;
    private LinearLayout layoutClean;
    private LinearLayout layoutQuestion;
    private LinearLayout layoutAbout;
    private LinearLayout layoutRecommend;
    private TextView tvCache;
    /**
     * Created in initView and replaced by a new instance each time recommend runs. cleanRegisterId
     * posts through whichever instance is current.
     */
    private OkHttpUtils httpUtils;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_setting);
        initTitle();
        initView();
        setListener();
        try
        {
            // This text replaces the size initView just set, which was measured over other
            // folders. The try is needed because getTotalCacheSize declares Exception.
            String totalCacheSize = getTotalCacheSize(this);
            tvCache.setText(totalCacheSize);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        httpUtils = new OkHttpUtils();
        layoutQuestion = (LinearLayout)findViewById(R.id.layout_question);
        layoutAbout = (LinearLayout)findViewById(R.id.layout_about);
        layoutRecommend = (LinearLayout)findViewById(R.id.layout_commend);
        layoutClean = (LinearLayout)findViewById(R.id.layout_clean);
        btnLogout = (Button)findViewById(R.id.btn_logout);
        tvCache = (TextView)findViewById(R.id.tv_cache_size);
        // 获取文件路径一,
        File fileCachePath = new File(Constant.APP_FILE_PATH);
        // 获取文件路径二,
        File userDataPath = new File(
            Environment.getDataDirectory() + "/data/" + SuiWooApplication.getInstance().getPackageName());
        // Adds the size of the folder at Constant.APP_FILE_PATH to the size of the package's
        // folder under the system data directory, then formats the total for display.
        long fileCacheSize = DataCleanManager.getFolderSize(fileCachePath);
        long sysCacheSize = DataCleanManager.getFolderSize(userDataPath);
        String cacheSize = DataCleanManager.getFormatSize(fileCacheSize + sysCacheSize);
        tvCache.setText(cacheSize);
    }

    private void initTitle()
    {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_setting));
    }

    private void setListener()
    {
        // Every view shares one listener that dispatches on the view id.
        titleLeftImage.setOnClickListener(onClickLietener);
        layoutQuestion.setOnClickListener(onClickLietener);
        layoutAbout.setOnClickListener(onClickLietener);
        btnLogout.setOnClickListener(onClickLietener);
        layoutRecommend.setOnClickListener(onClickLietener);
        layoutClean.setOnClickListener(onClickLietener);
    }

    /**
     * 获取缓存大小
     * 
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context)
        throws Exception
    {
        // The internal cache is always counted and the external cache only when storage is
        // mounted. Both byte counts are added before formatting, so the label shows one combined
        // figure.
        long cacheSize = DataCleanManager.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            cacheSize += DataCleanManager.getFolderSize(context.getExternalCacheDir());
        }
        return DataCleanManager.getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     * 
     * @param context
     */

    public static void clearAllCache(Context context)
    {
        // Deletes each cache directory itself as well as its contents. The boolean from deleteDir
        // is ignored here, so a partial deletion passes without notice.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Removes depth-first, because a directory must be empty before File.delete can remove it. For
     * a folder holding file a and subfolder b with file c, it deletes a, then c, then b, then the
     * folder. If any child fails, it returns false at once and leaves the rest in place. A plain
     * file skips the loop and is deleted directly, and null yields false.
     */
    private static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            // list() returns null when the directory cannot be read, and the loop treats that as
            // having no children.
            for (int i = 0; children != null && i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    private void cleanRegisterId()
    {
        // -1 is the default when no id is stored, so only a stored id of zero or more triggers the
        // request. Otherwise the logout click does nothing.
        long userId = sp.getPrefLong("userId", -1L);
        if (0 <= userId)
        {
            showProgressbar();
            UserRequestBean user = new UserRequestBean();
            user.userId = "" + userId;
            // logout runs only after the server answers with success, in okHttpResponse.
            httpUtils.enqueueAsyPost("http://portal.example/portal/external/entrance/getQuitLogin",
                FastJsonUtils.toJson(user), "clean registerid", new OkHttpCallBack(this, okHttpResponse));
        }
    }

    private void recommend()
    {
        httpUtils = new OkHttpUtils();
        showProgressbar();
        String url = "http://web.example/Home/Share/recommend_friend.html";
        // The post carries an empty body and tag, and httpRecommendResponse handles the reply.
        httpUtils.enqueueAsyPost(url, "", "", new OkHttpCallBack(SettingActivity.this, httpRecommendResponse));
    }

    /**
     * 点击事件监听器
     */
    View.OnClickListener onClickLietener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.left_image:
                    finish();
                    break;

                case R.id.layout_clean:
                    // Clears first and then measures again, so the label shows what is left after
                    // deletion.
                    clearAllCache(SettingActivity.this);
                    try
                    {
                        String totalCacheSize = getTotalCacheSize(SettingActivity.this);
                        tvCache.setText(totalCacheSize);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case R.id.layout_question:
                    startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                    break;

                case R.id.layout_commend:
                    recommend();
                    break;

                case R.id.layout_about:
                    startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                    break;

                case R.id.btn_logout:
                    cleanRegisterId();
                    break;

                default:
                    break;
            }

        }
    };

    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body)
        {
            logout();
        }

        @Override
        public void onResponseFailed()
        {
        }
    };

    IOkHttpResponse httpRecommendResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody body)
        {
            // Only a non-null body with non-empty object text is parsed into a ShareBean, stored
            // with setShareBean and shown in a freshly built share dialog. Any other reply leaves
            // the screen as it is.
            if ((body != null) && (!TextUtils.isEmpty(body.getObj().toString())))
            {
                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                if (!TextUtils.isEmpty(objStr))
                {
                    ShareBean shareBean = FastJsonUtils.fromJson(objStr, ShareBean.class);
                    setShareBean(shareBean);
                    initShareDialog();
                    mShareDialog.show();
                }
            }
        }

        @Override
        public void onResponseFailed()
        {
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
