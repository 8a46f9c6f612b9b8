/*
 * Screens extending this are registered with ActivityController in onCreate, which also loads the
 * shared preferences, the cached userId and two image display options; onDestroy undoes the
 * registration. A screen then calls init with its layout, followed by initTitleView and optionally
 * initBottom, because those look up views that exist only in base_activity. Dialogs are built on
 * demand and kept in public fields where subclasses can reach them, and the share sheet reads the
 * bean set earlier through setShareBean. The session helpers read and clear the same preference
 * keys, and a negative userId or an empty token means nobody is signed in.
 */
package com.lannero.suiwoo.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.UrlConfig;
import com.lannero.suiwoo.activity.circle.CreateCircleActivity;
import com.lannero.suiwoo.activity.mate.CreateMateActivity;
import com.lannero.suiwoo.activity.profile.LoginActivity;
import com.lannero.suiwoo.activity.profile.UserInfoActivity;
import com.lannero.suiwoo.activity.scheme.SchemeCreateActivity;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.line.WxPay;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.ALiYunPictures.STSGetter;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.PopupMenuUtil;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.common.util.WidgetUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;
import com.lannero.suiwoo.widget.DialogGuide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.concurrent.atomic.AtomicInteger;


/**
 * The newer screens' base: a title bar, an optional bottom tab bar with the "+" create menu, a
 * loading spinner, the load-failed placeholder, the bottom list and share dialogs, and the
 * signed-in user's data.
 */
public class SuiWooBaseActivity extends FragmentActivity {

    /**
     * Assigned in onCreate, so it is null in anything that runs before super.onCreate.
     */
    public SuiWooSharedPreference sp;
    /**
     * Cached in onCreate and refreshed by hasUserInfo. cleanUserInfo sets it to -1, and getPicPath
     * puts it into upload keys.
     */
    public long userId;
    public ImageLoader imageLoader;
    /**
     * Options for avatars; imageOptions below are for pictures.
     */
    public DisplayImageOptions options;
    public DisplayImageOptions imageOptions;

    /**
     * All title bar fields stay null until initTitleView runs after init.
     */
    public ImageView titleLeftImage;
    public ImageView titleLeftImageAnother;
    public TextView titleLeftText;
    public TextView titleText;
    public View layoutTitleQuery;
    public EditText titleQuery;
    public View rlTitleContent;
    public View rlTitleLeftContent;
    public View rlTitleRightContent;
    public TextView leftTitleText;
    public TextView rightTitleText;
    public View titleContentLeftDriver;
    public View titleContentRightDriver;
    public View rlRightContent;
    public ImageView titleRightImage;
    public ImageView titleRightImageAnother;
    public TextView titleRightText;
    public TextView titleRightTextAnother;

    /**
     * The tab indicators are null unless initBottom ran.
     */
    public View indicatorScheme;
    public View indicatorCircle;
    public View indicatorPartner;
    public View indicatorProfile;
    /**
     * Set on the first tap of the "+" button and null before that, which isPupupShow allows for.
     */
    public PopupMenuUtil pouupMenu;

    /**
     * Replaced by each initImgDialog call. tvContentFirst and tvContentSecond point at the rows of
     * the latest bottom dialog.
     */
    public Dialog mBottomDialog;
    public TextView tvContentFirst;
    public TextView tvContentSecond;
    /**
     * The share listener dismisses whatever this field holds, so it must be the sheet from the
     * latest initShareDialog.
     */
    public Dialog mShareDialog;
    public Dialog guideDialog;
    public SlidingMenu menu;

    /**
     * Null until setShareBean is called, and while null, share does nothing.
     */
    private ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeActivity in onDestroy, so the controller's list follows the screens
        // that are alive.
        ActivityController.addActivity(this);
        sp = SuiWooSharedPreference.getSharedPreference();
        // Read once here. Code that needs a sign-in made later should call hasUserInfo, which
        // reads it again.
        userId = sp.getPrefLong("userId");
        imageLoader = ImageLoader.getInstance();
        options = imageOptions(R.mipmap.image_default_avatar);
        imageOptions = imageOptions(R.mipmap.image_default_picture);
    }

    /**
     * One placeholder covers loading, an empty URI and failure, and results are cached both in
     * memory and on disk.
     */
    private static DisplayImageOptions imageOptions(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    protected void onDestroy() {
        ActivityController.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Shows the layout inside the base frame, below the title bar.
     */
    public void init(int layoutId) {
        // Must run before initTitleView and initBottom, whose views live in base_activity. The
        // screen's layout is inflated into base_content and attached there.
        setContentView(R.layout.base_activity);
        getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.base_content));
    }

    /**
     * Call this after init. On screens that set their own content view, these lookups return null.
     */
    public void initTitleView() {
        titleLeftImage = (ImageView) findViewById(R.id.left_image);
        titleLeftImageAnother = (ImageView) findViewById(R.id.left_image_another);
        titleLeftText = (TextView) findViewById(R.id.left_text);
        titleText = (TextView) findViewById(R.id.title_text);
        layoutTitleQuery = findViewById(R.id.layout_query);
        titleQuery = (EditText) findViewById(R.id.title_query);
        rlTitleContent = findViewById(R.id.layout_title_content);
        rlTitleLeftContent = findViewById(R.id.layout_title_content_left);
        rlTitleRightContent = findViewById(R.id.layout_title_content_right);
        leftTitleText = (TextView) findViewById(R.id.title_left_text);
        rightTitleText = (TextView) findViewById(R.id.title_right_text);
        titleContentLeftDriver = findViewById(R.id.title_text_driver_left);
        titleContentRightDriver = findViewById(R.id.title_text_driver_right);
        rlRightContent = findViewById(R.id.rl_right_content);
        titleRightImage = (ImageView) findViewById(R.id.right_image);
        titleRightImageAnother = (ImageView) findViewById(R.id.right_image_another);
        titleRightText = (TextView) findViewById(R.id.right_text);
        titleRightTextAnother = (TextView) findViewById(R.id.right_text_another);
    }

    /**
     * Shows the bottom tab bar. The tab screens start each other from the indicators; the "+"
     * opens the create menu.
     */
    public void initBottom() {
        // Only screens that call this show the bar and get their indicator fields filled.
        View bottom = findViewById(R.id.base_bottom);
        bottom.setVisibility(View.VISIBLE);
        indicatorScheme = findViewById(R.id.indicator_scheme);
        indicatorCircle = findViewById(R.id.indicator_circle);
        indicatorPartner = findViewById(R.id.indicator_partner);
        indicatorProfile = findViewById(R.id.indicator_profile);
        findViewById(R.id.base_indicator_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu instance is fetched on each tap and kept, so that createMenuListener
                // and isPupupShow reach the same one.
                pouupMenu = PopupMenuUtil.getInstance();
                pouupMenu.show(SuiWooBaseActivity.this, v, createMenuListener);
            }
        });
    }

    /**
     * Initialized when the activity object is built, so it exists before any "+" tap.
     */
    private final View.OnClickListener createMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu closes on any tap before the choice is read, so an unknown id only closes
            // it.
            pouupMenu.close();
            switch (v.getId()) {
                case R.id.layout_scheme:
                    startActivity(new Intent(SuiWooBaseActivity.this, SchemeCreateActivity.class));
                    break;
                case R.id.layout_circle:
                    startActivity(new Intent(SuiWooBaseActivity.this, CreateCircleActivity.class));
                    break;
                case R.id.layout_partner:
                    startActivity(new Intent(SuiWooBaseActivity.this, CreateMateActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns false when the menu was never opened.
     */
    public boolean isPupupShow() {
        return pouupMenu != null && pouupMenu.isShow();
    }

    public void showProgressbar() {
        setProgressVisibility(View.VISIBLE);
    }

    public void hideProgressbar() {
        setProgressVisibility(View.GONE);
    }

    /**
     * Screens that set their own content view have no spinner. Upload callbacks call this from
     * their worker threads, so the view is changed on the UI thread.
     */
    private void setProgressVisibility(final int visibility) {
        // runOnUiThread runs the change at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View progressBar = findViewById(R.id.base_progress);
                if (progressBar != null) {
                    progressBar.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * The load-failed placeholder; a click on it reaches the listener as R.id.layout_load.
     */
    public View initNetLayout() {
        // Inflated without a parent. The caller adds it to a container, and
        // initNetLayoutWithListView gives it list parameters for use as a header.
        return getLayoutInflater().inflate(R.layout.base_net_load, null);
    }

    /**
     * The placeholder as a list header.
     */
    public View initNetLayoutWithListView() {
        View view = initNetLayout();
        // Spans the list's width and is as tall as its content.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Fills the placeholder: an image (-1 for none), a text, a retry text ("" for none) and the
     * click listener.
     */
    public void setLoadViewParam(View loadView, int imageId, String text, String loadText,
            View.OnClickListener listener) {
        ImageView image = (ImageView) loadView.findViewById(R.id.base_load_image);
        // Any value other than -1 is used as a drawable resource id.
        if (imageId == -1) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(imageId);
        }
        ((TextView) loadView.findViewById(R.id.base_load_text)).setText(text);
        TextView button = (TextView) loadView.findViewById(R.id.base_load_button);
        button.setText(loadText);
        // Null hides the button as well. For example, loadText "" leaves only the image and the
        // text.
        button.setVisibility(TextUtils.isEmpty(loadText) ? View.GONE : View.VISIBLE);
        // The listener sits on the whole placeholder, so a tap anywhere on it counts, not only on
        // the button.
        loadView.setOnClickListener(listener);
    }

    public Dialog initImgDialog(View.OnClickListener listener, String first, String second, String cancel) {
        // Overload in which a touch outside the dialog cancels it.
        return initImgDialog(true, listener, first, second, cancel);
    }

    /**
     * The bottom list dialog, kept in mBottomDialog: two rows and a cancel row, by default
     * "拍照", "从相册选择" and "取消". The rows reach the listener as dialog_bottom_list_btn1,
     * dialog_bottom_list_btn2 and dialog_bottom_list_cancel.
     */
    public Dialog initImgDialog(boolean cancelOutside, View.OnClickListener listener, String first,
            String second, String cancel) {
        View view = getLayoutInflater().inflate(R.layout.base_dialog_bottom_list, null);
        tvContentFirst = (TextView) view.findViewById(R.id.dialog_bottom_list_btn1);
        tvContentSecond = (TextView) view.findViewById(R.id.dialog_bottom_list_btn2);
        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_bottom_list_cancel);
        // Only null picks the default string. An empty string is kept and shows an empty row.
        tvContentFirst.setText(first != null ? first : getString(R.string.base_take_photo));
        tvContentSecond.setText(second != null ? second : getString(R.string.base_pick_album));
        tvCancel.setText(cancel != null ? cancel : getString(R.string.title_text_cancel));
        tvContentFirst.setOnClickListener(listener);
        tvContentSecond.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
        // No row dismisses the dialog here, so the listener must close it through mBottomDialog or
        // the returned dialog.
        mBottomDialog = bottomDialog(view);
        mBottomDialog.setCanceledOnTouchOutside(cancelOutside);
        return mBottomDialog;
    }

    private Dialog bottomDialog(View view) {
        // Anchored to the bottom, full width and as tall as its content.
        Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * The share sheet for the bean given to setShareBean, kept in mShareDialog.
     */
    public Dialog initShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.base_dialog_share, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes on every tap. Cancel has no case, so it only closes the sheet.
                mShareDialog.dismiss();
                switch (v.getId()) {
                    case R.id.base_share_wechat:
                        share(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.base_share_circle:
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.base_share_qq:
                        share(SHARE_MEDIA.QQ);
                        break;
                    case R.id.base_share_sina:
                        share(SHARE_MEDIA.SINA);
                        break;
                    default:
                        break;
                }
            }
        };
        // The cancel row shares the listener so that it too dismisses the sheet.
        for (int id : new int[]{R.id.base_share_wechat, R.id.base_share_circle, R.id.base_share_qq,
                R.id.base_share_sina, R.id.base_share_cancel}) {
            view.findViewById(id).setOnClickListener(listener);
        }
        mShareDialog = bottomDialog(view);
        return mShareDialog;
    }

    private void share(SHARE_MEDIA platform) {
        if (shareBean == null) {
            return;
        }
        ShareAction action = new ShareAction(this).setPlatform(platform).withTitle(shareBean.title)
                .withText(shareBean.content).withTargetUrl(shareBean.url_link);
        // The title, text and link are always set. An image is attached only when head_pic is
        // non-empty.
        if (!TextUtils.isEmpty(shareBean.head_pic)) {
            action.withMedia(new UMImage(this, shareBean.head_pic));
        }
        // Only errors are reported, as a toast. Success and cancel do nothing.
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                ToastUtils.show(SuiWooBaseActivity.this, getString(R.string.base_share_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }

    /**
     * Shows a screen's first-run guide picture once.
     */
    public void addGuideImage(int imageId, View.OnClickListener listener) {
        // The guided mark is keyed by the concrete screen's class name, so each subclass shows its
        // own guide once. The mark is stored right after showing, not when the guide is dismissed.
        if (!sp.activityIsGuided(getClass().getName())) {
            DialogGuide dialog = new DialogGuide(this);
            guideDialog = dialog;
            dialog.show(imageId, listener);
            sp.setIsGuided(getClass().getName());
        }
    }

    /**
     * True when a user is signed in; otherwise the login screen opens.
     */
    public boolean hasUserInfo() {
        // Read again so that a sign-in made on another screen since onCreate is seen.
        userId = sp.getPrefLong("userId");
        // Both are needed: userId -1 from cleanUserInfo fails, and so does a valid id with an
        // empty token.
        if (userId < 0 || TextUtils.isEmpty(sp.getPrefString("token"))) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    public boolean isVip() {
        // Only the stored string "1" counts. The empty value left by cleanUserInfo is not VIP.
        return "1".equals(sp.getPrefString("vipGrade"));
    }

    /**
     * Forgets the signed-in user.
     */
    public void cleanUserInfo() {
        // Every string key is blanked and userId becomes -1, which is exactly what hasUserInfo
        // treats as signed out.
        for (String key : new String[]{"token", "hxAccount", "nickname", "username", "userPhone",
                "userSex", "location", "signture", "vipGrade", "userAvatar"}) {
            sp.setPrefString(key, "");
        }
        sp.setPrefLong("userId", -1L);
        sp.setPrefBoolean("isLogin", false);
        sp.setPrefBoolean("specialRight", false);
        // The cached field is updated too, so this screen's userId matches the store without
        // another read.
        userId = -1;
    }

    /**
     * Signs out of chat; the listener then forgets the user and opens the login screen.
     */
    public void logout() {
        IMUserManager.getInstance().logout(new UserManagerListener(this));
    }

    public void syncNickname(final String nickname) {
        // The local copy is written at once. The chat profile update runs on its own thread, off
        // the UI thread, and its result is not checked.
        sp.setPrefString("nickname", nickname);
        new Thread() {
            @Override
            public void run() {
                IMChatHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nickname);
            }
        }.start();
    }

    /**
     * Opens a user's profile.
     */
    public void userDetailsInfo(String hxAccount, String id) {
        // The profile screen receives the chat account under "hxaccount" and the user id under
        // "id".
        startActivity(new Intent(this, UserInfoActivity.class).setFlags(2)
                .putExtra("hxaccount", hxAccount).putExtra("id", id));
    }

    /**
     * Overload that passes no completion callback.
     */
    public OssService initOSS(Context context, String endpoint, String bucket, FileBeans fileBeans) {
        return initOSS(context, endpoint, bucket, fileBeans, null);
    }

    /**
     * An uploader to the bucket with the temporary credentials in fileBeans.
     */
    public OssService initOSS(Context context, String endpoint, String bucket, FileBeans fileBeans,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // The client gets the application context rather than this screen, and its credentials
        // come from an STSGetter built from fileBeans.
        OSSClient client = new OSSClient(context.getApplicationContext(), endpoint,
                new STSGetter(fileBeans), new ClientConfiguration());
        return new OssService(context, client, bucket, callback);
    }

    /**
     * Pictures named so far, on any thread, so that pictures named in one millisecond get their own
     * keys.
     */
    private static final AtomicInteger picCount = new AtomicInteger();

    /**
     * The object key a local picture is uploaded under: image/DATE/USER_TIME_COUNT.EXT.
     */
    public String getPicPath(String localPath) {
        // A null or empty path gives null, so callers must check the result before uploading.
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        int dot = localPath.lastIndexOf('.');
        // Only a dot after the last slash counts. "/a.b/photo" gets ".jpg", while "/x/p.png" keeps
        // ".png".
        String ext = dot > localPath.lastIndexOf('/') ? localPath.substring(dot) : ".jpg";
        String day = DateUtils.transformLongToStr(System.currentTimeMillis(), "yyyyMMdd");
        // For userId 7 and a counter that reaches 3, this gives "image/" plus the yyyyMMdd day,
        // then "/7_", the current milliseconds, "_3" and the extension. The counter is static, so
        // it is shared by every screen.
        return "image/" + day + "/" + userId + "_" + System.currentTimeMillis() + "_" + picCount.incrementAndGet() + ext;
    }

    public void wxPayBase(String orderNo) {
        // Overload that sends no price.
        wxPayBase(orderNo, null);
    }

    /**
     * Pays the order in WeChat; without WeChat on the device the payment can't start. Otherwise
     * the server's unified order gives the prepay fields, which go to WeChat as a PayReq.
     */
    public void wxPayBase(String orderNo, String money) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // Returns before any request is made, so no order is created on a device without WeChat.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(this, getString(R.string.base_wechat_not_installed));
            return;
        }
        WxPay order = new WxPay();
        order.log_id = orderNo;
        order.price = money;
        // The order number and price are posted as JSON, and the response's obj holds the prepay
        // fields.
        new OkHttpUtils().enqueueAsyPost(UrlConfig.URL_WX_PAY, FastJsonUtils.toJson(order), "", new OkHttpCallBack(this, new IOkHttpResponse() {
            @Override
            public void onResponseSuccess(HttpResponseBody body) {
                WxPay pay = FastJsonUtils.fromJson(body.getObj().toString(), WxPay.class);
                PayReq req = new PayReq();
                req.appId = pay.appid;
                req.partnerId = pay.partnerid;
                req.prepayId = pay.prepayid;
                req.nonceStr = pay.noncestr;
                req.timeStamp = pay.timestamp;
                req.packageValue = pay.packages;
                req.sign = pay.sign;
                // The API was created with a null app id, so the id from the response is
                // registered before the request is sent.
                api.registerApp(pay.appid);
                api.sendReq(req);
            }

            // A failed request does nothing here, and WeChat is never opened.
            @Override
            public void onResponseFailed() {
            }
        }));
    }

    /**
     * The side menu over this screen, holding the given view.
     */
    public void initSlidingMenu(View menuView) {
        menu = new SlidingMenu(this);
        // Opens from the right and slides the whole content, so call this after the content view
        // is set.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setMenu(menuView);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    /**
     * Sets the message flag that the tab screens read: 1 while a message count is waiting.
     */
    public void handleBaseMsg() {
        // Any nonzero count sets the flag. MESSAGENUM 3 gives HAVEMESG 1, and 0 gives 0.
        Constant.HAVEMESG = Constant.MESSAGENUM == 0 ? 0 : 1;
    }

    public void hiddenInputMethod() {
        // With no focused view there is no window token to hide the keyboard for, so nothing
        // happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public int getScreenWidthPx() {
        return SystemUtil.getScreenWidth(this);
    }

    public float getScreenDensity() {
        // Pixels per dp. A 480 dpi screen gives 3.0, so 10 dp is 30 px.
        return getResources().getDisplayMetrics().density;
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        WidgetUtils.setListViewHeightBasedOnChildren(listView);
    }
}
