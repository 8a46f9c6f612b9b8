/*
 * Shows one travel-mate posting and lets the viewer act on it. initData posts the mate id and the
 * current user id, and the reply fills the header, tags, member grid and share data through
 * LoadData and handlerView. The same load also asks for upload credentials, which set up
 * ossService so the posting picture can be replaced. Whether the viewer is the creator
 * (isGroupOwer) or a joined member (isJoinGroup) decides which button bar shows and which
 * placeholder cells the member grid ends with, for adding or removing people. Join, quit and
 * finish patch the screen locally on success, while member edits, content edits and picture
 * uploads all end by calling initData again to reload everything.
 */
package com.lannero.suiwoo.activity.mate;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.activity.im.GroupPickContactsActivity;
import com.lannero.suiwoo.adapter.MateMemberGridViewAdapter;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.profile.GroupBean;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import com.lannero.suiwoo.widget.GridViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同行详情
 */
public class MateDetailsActivity extends SuiWooBaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult matches the member, picture and
     * editor codes, and on RESULT_OK each one either reloads the page or starts an upload.
     */
    private static final int REQUEST_CODE_CANCEL_ORDER = 1;
    public static final int REQUEST_CODE_ADD_USER = 2;
    public static final int REQUEST_CODE_REMOVE_USER = 3;
    /**
     * layoutMateDetails, layoutDetails and mSchemeList are all looked up from the same
     * layout_mate_details view. It is hidden while the detail request runs and shown when the
     * reply arrives.
     */
    private RelativeLayout layoutMateDetails;
    private RoundImageView ivAvatar;
    private ImageView ivAuth, ivMateImage;
    private Button tvMemberScale;
    private TextView tvNickName, tvMateDate, tvMateRoute;
    private TagFlowLayout mFlowLayout;
    private GridViewWithScrollview mGvMateMembers;
    private Button btnCancelMate, btnStartMate, btnJoinMate, btnQuitMate, btnChat;
    private LinearLayout layoutOwer;
    private RelativeLayout layoutNotOwer, layoutDetails, mSchemeList;
    /**
     * True only when the stored userId equals the creator id in the detail reply. LoadData sets it
     * and nothing resets it. It picks the owner button bar and the grid layout with two
     * placeholder cells.
     */
    private boolean isGroupOwer;
    private ScrollView scrollview, scrollviewContent;
    private MateMemberGridViewAdapter adapter;
    private CommonConfirmDialog customDialog;
    private OkHttpUtils okHttpUtils;
    private View loadView;
    private ImageView mZb_back, mZb_Share;
    private TextView mZb_Title;
    /**
     * Id of the posting, read from the mateid extra in initTitle. When it is empty, initData sends
     * nothing.
     */
    private String mateId;
    /**
     * Created once the upload-credential request succeeds. Until then uploadImgs skips the upload
     * and just hides the progress bar.
     */
    private OssService ossService;
    /**
     * Public URL of the last picture handed to uploadImgs. When the upload finishes, the handler
     * sends it as the new head_pic_url.
     */
    private String picPath;
    /**
     * Last parsed detail reply. The edit button reads its matetrv title and content, so it only
     * holds data after the first successful load.
     */
    private MateDetailsBean details;
    /**
     * Chat group number from the reply, used to open the group chat and the member pick screens.
     */
    private String groupId;
    /**
     * Creator's chat account from the reply, used by the avatar click. It stays empty until the
     * detail loads.
     */
    private String hxAccount;
    /**
     * True when the viewer has joined but does not own the posting. LoadData sets it when is_join
     * is "2", and the join and quit replies switch it on and off.
     */
    private boolean isJoinGroup = false;
    /**
     * A touch on the outer scroll view lets the inner content view's parent intercept events
     * again. Returning false lets the outer view still scroll with the same event.
     */
    View.OnTouchListener parentListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scrollviewContent.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
    };

    /**
     * Message code that the upload callback posts to handler, so the picture update request starts
     * from the handler's thread.
     */
    private static final int FLAG_UPDATE_PIC = 1;//上传图片
    private static final int MATE_DETAILS_EDITOR = 6;//返回行程详情
    public static final int RESULT_ADD_USER = 1;
    public static final int RESULT_DELETE_USER = 2;
    private static final int REQUEST_CODE_TAKE_PICTURE = 4;
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 5;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView tvChangePic;
    private TextView mTvEditor;
    private String tv_group_title;
    private TextView mTvType;
    /**
     * Result code returned to the caller after the posting has been finished.
     */
    public static final int RESULT_FINISH_MATE = 10;
    private String cityId;
    /**
     * Capacity and current count as strings from the reply. Join and quit parse joinNum with
     * Integer.parseInt, so it must hold a number, and both redraw the joinNum/personNum label.
     */
    private String personNum;
    private String joinNum;
    private SuiWooSharedPreference sp;
    /**
     * Id passed along with the chat account when the avatar is tapped. LoadData sets it to the
     * creator id, and a tap on a member in the joined-grid branch replaces it with that member's
     * id.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. initTitle reads mateid, which initData needs, and initView
        // must find the views before setListener attaches to them. okHttpUtils is created just
        // before initData, which uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_details);
        initTitle();
        initView();
        setListener();
        okHttpUtils = new OkHttpUtils();
        initData();
    }

    private void initView() {
        // Preferences are fetched first because initData and LoadData read the stored userId and
        // chat account from them.
        sp = SuiWooSharedPreference.getSharedPreference();
        layoutMateDetails = (RelativeLayout) findViewById(R.id.layout_mate_details);
        layoutDetails = (RelativeLayout) findViewById(R.id.layout_mate_details);
        layoutOwer = (LinearLayout) findViewById(R.id.layout_onwer);
        layoutNotOwer = (RelativeLayout) findViewById(R.id.layout_not_onwer);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        ivAvatar = (RoundImageView) findViewById(R.id.img_personal_avatar);
        ivAuth = (ImageView) findViewById(R.id.iv_auth);
        tvMemberScale = (Button) findViewById(R.id.tv_mate_scale);
        tvNickName = (TextView)findViewById(R.id.tv_mate_username);
        tvMateDate = (TextView) findViewById(R.id.tv_mate_date);
        tvMateRoute = (TextView) findViewById(R.id.tv_mate_route);
        mGvMateMembers = (GridViewWithScrollview) findViewById(R.id.member_gridview);
        btnCancelMate = (Button)findViewById(R.id.btn_over_mate);
        // btnCancelMate binds to btn_over_mate, which opens the finish dialog. btnStartMate binds
        // to btn_cancel_mate, which onClick routes to the group chat just like btn_chat.
        btnStartMate = (Button)findViewById(R.id.btn_cancel_mate);
        btnJoinMate = (Button) findViewById(R.id.btn_join_mate);
        btnQuitMate = (Button) findViewById(R.id.btn_quit_mate);
        btnChat = (Button) findViewById(R.id.btn_chat);
        scrollview = (ScrollView) findViewById(R.id.layout_mate_detail);
        scrollviewContent = (ScrollView) findViewById(R.id.sv_content);

        // The adapter stays empty until LoadData passes it the member list with its placeholder
        // cells.
        adapter = new MateMemberGridViewAdapter(this);
        mGvMateMembers.setAdapter(adapter);

        mSchemeList = (RelativeLayout) findViewById(R.id.layout_mate_details);
        // Retry view from the base class. The layout_load click removes it from mSchemeList before
        // reloading.
        loadView = initNetLayout();

        mZb_back = (ImageView) findViewById(R.id.zb_back);
        mZb_Share = (ImageView) findViewById(R.id.zb_share);
        mTvTitle = (TextView) findViewById(R.id.txt_companion_title);
        mTvContent = (TextView) findViewById(R.id.tv_mate_content);
        mTvEditor = (TextView) findViewById(R.id.btn_edit_content);
        mTvType = (TextView) findViewById(R.id.txt_type_mate);
        ivMateImage = (ImageView) findViewById(R.id.iv_mate_image);
        tvChangePic = (TextView) findViewById(R.id.tv_changepic);
    }

    private void initTitle() {
        String nickname = "";
        String mtTitle = "";
        if (getIntent() != null) {
            nickname = getIntent().getStringExtra("nickname");
            mateId = getIntent().getStringExtra("mateid");
            mtTitle = getIntent().getStringExtra("matetitle");
            LogMgr.d("search user==" + mateId);
        }
        // initTitleView sets up the base title bar, so zb_title is looked up only after it.
        initTitleView();
        mZb_Title = (TextView) findViewById(R.id.zb_title);
        // With a nickname extra the title reads nickname + 的 + text_mate. Otherwise the matetitle
        // extra is shown as it is.
        if (!TextUtils.isEmpty(nickname)) {
            mZb_Title.setText(nickname + "的" + getResources().getString(R.string.text_mate));
        } else {
            mZb_Title.setText(mtTitle);
        }
    }

    private void setListener() {
        // All clicks share onClickListener, which switches on the view id. The confirm and bottom
        // dialogs built later reuse it, so their button ids are handled there too.
        ivAvatar.setOnClickListener(onClickListener);
        btnStartMate.setOnClickListener(onClickListener);
        btnCancelMate.setOnClickListener(onClickListener);
        btnJoinMate.setOnClickListener(onClickListener);
        btnQuitMate.setOnClickListener(onClickListener);
        btnChat.setOnClickListener(onClickListener);
        mZb_Share.setOnClickListener(onClickListener);
        mZb_back.setOnClickListener(onClickListener);
        mGvMateMembers.setOnItemClickListener(onItemClickListener);
        mTvEditor.setOnClickListener(onClickListener);
        tvChangePic.setOnClickListener(onClickListener);
        scrollview.setOnTouchListener(parentListener);
    }

    private void initData() {
        // A missing userId reads as -1. A logged-out user or an empty mateId therefore makes this
        // return with no request and no progress bar.
        long userId = sp.getPrefLong("userId", -1);
        if (0 < userId && !TextUtils.isEmpty(mateId)) {
            MateDetailsBean details = new MateDetailsBean();
            details.sm_id = mateId;
            details.curr_user_id = "" + userId;
            showProgressbar();
            // The content stays invisible until the detail reply makes it visible again.
            layoutMateDetails.setVisibility(View.INVISIBLE);

            // The detail callback receives mSchemeList and onClickListener, and onClickListener is
            // where the layout_load retry click is handled.
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/matetrv/matetrv_detail.html",
                    FastJsonUtils.toJson(details), "mate detail",
                    new OkHttpCallBack(mSchemeList, onClickListener, this, OkHttpResponse));
            // Upload credentials are requested on every load. A success rebuilds ossService
            // through initOSS, with ossCallback as its completion callback.
            okHttpUtils.enqueueAsyPost("http://portal.example/swportal/external/alitoken/token", "", "",
                    new OkHttpCallBack(this, httpFileResponse));
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zb_back:
                    finish();
                    break;
                case R.id.zb_share:
                    initShareDialog();
                    mShareDialog.show();
                    break;
                // Opens the creator's profile with the creator's chat account and userid, and only
                // once LoadData has set hxAccount.
                case R.id.img_personal_avatar:
                    if (!TextUtils.isEmpty(hxAccount)) {
                        userDetailsInfo(hxAccount,userid);
                    }
                    break;
                // Only asks for confirmation here. The dialog's buttons come back to this listener
                // as positiveButton and negativeButton.
                case R.id.btn_over_mate:
                    customDialog = new CommonConfirmDialog(MateDetailsActivity.this);
                    customDialog.show(getResources().getString(R.string.text_finish_mate), getResources()
                            .getString(R.string.title_text_cancel), getResources()
                            .getString(R.string.title_text_sure), onClickListener);
                    break;
                case R.id.btn_join_mate:
                    joinMate();
                    break;
                case R.id.btn_quit_mate:
                    quitMate();
                    break;
                // Both ids open the group chat with chatType 2, passing groupId as the userId
                // extra.
                case R.id.btn_chat:
                case R.id.btn_cancel_mate:
                    Intent chatIntent = new Intent(MateDetailsActivity.this, ChatActivity.class);
                    chatIntent.putExtra("chatType", 2);
                    chatIntent.putExtra("userId", groupId);
                    chatIntent.putExtra("tv_group_title", tv_group_title);
                    startActivity(chatIntent);
                    break;
                // LoadData makes the edit button visible only for the owner, so details is already
                // set when this runs. A RESULT_OK reply reloads the page.
                case R.id.btn_edit_content:
                    Intent intent = new Intent(MateDetailsActivity.this, EditorContentActivity.class);
                    intent.putExtra("smId",mateId);
                    intent.putExtra("title",details.matetrv.title);
                    intent.putExtra("content", details.matetrv.content);
                    startActivityForResult(intent, MATE_DETAILS_EDITOR);
                    break;
                case R.id.layout_load://加载失败重新加载
                    mSchemeList.removeView(loadView);
                    initData();
                    break;
                // positiveButton only closes the dialog. negativeButton closes it and then calls
                // finishMate.
                case R.id.positiveButton:
                    if (null != customDialog && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
                case R.id.negativeButton:
                    if (null != customDialog && customDialog.isShowing()) {
                        customDialog.dismiss();
                        finishMate();
                    }
                    break;
                // initImgDialog builds mBottomDialog with this listener, so its camera, gallery
                // and cancel buttons are handled by the cases below.
                case R.id.tv_changepic://修改头像
                    initImgDialog(onClickListener, null, null, null);
                    if (null != mBottomDialog) {
                        mBottomDialog.show();
                    }
                    break;

                case R.id.dialog_bottom_list_btn1:
                    mBottomDialog.dismiss();
                    // Camera capture with no output file. onActivityResult reads the picture from
                    // the data extra.
                    Intent open = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(open, REQUEST_CODE_TAKE_PICTURE);
                    break;


                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();
                    // Gallery pick limited to images. onActivityResult turns the returned uri into
                    // a file path.
                    Intent choose = new Intent(Intent.ACTION_PICK);
                    choose.setType("image/*");
                    choose.putExtra("return-data", true);
                    startActivityForResult(choose, REQUEST_CODE_CHOOSE_PICTURE);
                    break;

                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For the owner, LoadData adds two placeholder cells at the end of the grid. The last
            // one opens the picker to remove members and the one before it opens the picker to add
            // them. With three members the count is five, so position 4 removes, 3 adds, and 0 to
            // 2 open profiles.
            if (isGroupOwer) {
                if (position == adapter.getCount() - 1) {
                    Intent intent = new Intent(MateDetailsActivity.this, GroupPickContactsActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("reqid", mateId);
                    // Removal uses intent flag 2 with REQUEST_CODE_REMOVE_USER, and addition uses
                    // flag 1 with REQUEST_CODE_ADD_USER. A RESULT_OK reply from either one reloads
                    // the page.
                    intent.addFlags(2);
                    startActivityForResult(intent , REQUEST_CODE_REMOVE_USER);
                    return;
                }else if( position ==adapter.getCount() -2){
                    // Without a groupId, the add cell falls through to the member lookup below
                    // instead of opening the picker.
                    if(!TextUtils.isEmpty(groupId)){
                        Intent intent = new Intent(MateDetailsActivity.this, GroupPickContactsActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("reqid", mateId);
                        intent.addFlags(1);
                        startActivityForResult(intent, REQUEST_CODE_ADD_USER);
                        return;
                    }
                }
                UserDetails user = (UserDetails) adapter.getItem(position);
                if (user != null && !TextUtils.isEmpty(user.hx_account)) {
                    userDetailsInfo(user.hx_account,user.user_id);
                }
            }else {
                // A joined viewer has one placeholder at the end, so only the last position opens
                // the add picker. Every other position opens the tapped member's profile.
                if (isJoinGroup) {
                    if (position == adapter.getCount() - 1) {
                        Intent intent = new Intent(MateDetailsActivity.this, GroupPickContactsActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("reqid", mateId);
                        intent.addFlags(1);
                        startActivityForResult(intent, REQUEST_CODE_ADD_USER);
                    }else {
                        UserDetails user = (UserDetails) adapter.getItem(position);
                        if (user != null && !TextUtils.isEmpty(user.hx_account)) {
                            userid = user.user_id;
                            Toast.makeText(getApplicationContext(),user.user_id,Toast.LENGTH_SHORT).show();
                            userDetailsInfo(user.hx_account,userid);
                        }
                    }
                } else {
                    UserDetails user = (UserDetails) adapter.getItem(position);
                    if (user != null && !TextUtils.isEmpty(user.hx_account)) {
                        Toast.makeText(getApplicationContext(),user.user_id + "ww",Toast.LENGTH_SHORT).show();
                        userDetailsInfo(user.hx_account,user.user_id);
                    }
                }
            }
        }
    };

    IOkHttpResponse OkHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // Parses obj into details and fills the page. It then copies the posting picture,
            // title, share link and content into a ShareBean and passes it to setShareBean.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("mate detail response==obj==" + objStr);
                layoutMateDetails.setVisibility(View.VISIBLE);
                details = FastJsonUtils.fromJson(objStr, MateDetailsBean.class);
                if (details != null) {
                    LoadData(details);
                    String head_pic_url = details.matetrv.head_pic_url;
                    String title = details.matetrv.title;
                    String share_link = details.matetrv.share_link;
                    String content = details.matetrv.content;
                    ShareBean shareBean = new ShareBean();
                    shareBean.head_pic = head_pic_url;
                    shareBean.url_link = share_link;
                    shareBean.title = title;
                    shareBean.content = content;
                    setShareBean(shareBean);
                }
            }
        }
    };

    IOkHttpResponse httpFileResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Parses the credential payload into FileBeans and builds ossService from it, using
            // fixed endpoint and bucket arguments.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
                ossService = initOSS(MateDetailsActivity.this, "file.example", "swfile",
                        mFileBeans, ossCallback);
            }
        }
    };

    IOkHttpResponse startMateOkHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(MateDetailsActivity.this, getResources().getString(R.string.toast_mate_finish));
            setResult(RESULT_FINISH_MATE);
            finish();
        }
    };

    IOkHttpResponse joinMateHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(MateDetailsActivity.this, getResources().getString(R.string.toast_join_mate));
            btnJoinMate.setVisibility(View.GONE);
            btnQuitMate.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.VISIBLE);
            isJoinGroup = true;
            List<UserDetails> users = new ArrayList<>();
            UserDetails mySelf = new UserDetails();
            UserDetails user = new UserDetails();
            mySelf.avatar = sp.getPrefString("userAvatar");
            mySelf.nickname = sp.getPrefString("nickname", "");
            mySelf.hx_account = sp.getPrefString("hxAccount", "");
            joinNum = "" + (Integer.parseInt(joinNum) + 1);
            tvMemberScale.setText(joinNum + "/" + personNum);
            adapter.setIsJoinGroup( true );
            users.add(mySelf);
            users.add(user);
            adapter.addData(users);
        }
    };

    IOkHttpResponse quitMateHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            isJoinGroup = false;
            ToastUtils.show(MateDetailsActivity.this, getResources().getString(R.string.toast_quit_mate));
            btnJoinMate.setVisibility(View.VISIBLE);
            btnQuitMate.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
            adapter.setIsJoinGroup(false);
            List<UserDetails> users = adapter.getData();
            joinNum = "" + (Integer.parseInt(joinNum) -1);
            tvMemberScale.setText(joinNum + "/" + personNum);
            String hxAccount = sp.getPrefString("hxAccount");
            if (null != users && users.size() > 0 && !TextUtils.isEmpty(hxAccount)) {
                for (int i = 0; i < users.size(); i++) {
                    if (hxAccount.equals(users.get(i).hx_account)) {
                        adapter.removeData(i);
                        break;
                    }
                }
            }
            // Runs even when no own entry matched, so the last cell is always removed.
            adapter.removeData(adapter.getCount() - 1);
        }
    };

    /**
     * 上传图片
     */
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        // On success, hands off to handler to send the picture update request, and clears the
        // compressed image folder.
        @Override
        public void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
            LogMgr.d("upload pic onSuccess");
            handler.sendEmptyMessage(FLAG_UPDATE_PIC);
            FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
        }

        // On failure, hides the progress bar, makes the title bar's right text clickable again and
        // shows a toast for each non-null exception. It also logs the service error's raw message.
        @Override
        public void onFailure(PutObjectRequest ossRequest, ClientException clientExcepion,
                              ServiceException serviceException) {
            hideProgressbar();
            titleRightText.setClickable(true);
            if (clientExcepion != null) {
                ToastUtils.show(MateDetailsActivity.this, clientExcepion.toString());
            }
            if (serviceException != null) {
                Log.e("RawMessage", serviceException.getRawMessage());
                ToastUtils.show(MateDetailsActivity.this, serviceException.toString());
            }
        }
    };

    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that builds the activity. The upload callback reaches this screen through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_UPDATE_PIC://上传图片
                    // Sends mateId with picPath as head_pic_url. On success, initData reloads the
                    // page so the new picture shows.
                    MateDetailsBean mate = new MateDetailsBean();
                    mate.sm_id = mateId;
                    mate.head_pic_url = picPath;
                    okHttpUtils.enqueueAsyPost("http://app.example/Tourist/Matetrv/matetrv_upt.html",
                            FastJsonUtils.toJson(mate), "mate change pic",
                            new OkHttpCallBack(MateDetailsActivity.this, new IOkHttpResponse() {
                                @Override
                                public void onResponseSuccess(HttpResponseBody body) {
                                    initData();
                                }

                                @Override
                                public void onResponseFailed() {
                                }
                            }));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Member picker results reload the whole page instead of patching the grid.
        switch (requestCode) {
            case REQUEST_CODE_ADD_USER: {
                if (RESULT_OK == resultCode) {
                    initData();
                }
            }
            break;
            case REQUEST_CODE_REMOVE_USER: {
                if (RESULT_OK == resultCode) {
                    initData();
                }
            }
            break;
            // 4 and 5 equal REQUEST_CODE_TAKE_PICTURE and REQUEST_CODE_CHOOSE_PICTURE.
            case 4:
                if (resultCode == RESULT_OK) {
                    // The current time in milliseconds names the file. The path handed to
                    // uploadImgs adds .jpg to that name under APP_IMAGE_PATH.
                    String filename = System.currentTimeMillis() + "";
                    // The camera result carries the picture as a Bitmap in the data extra.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, filename, Constant.APP_IMAGE_PATH);
                    uploadImgs(Constant.APP_IMAGE_PATH + filename + ".jpg");

                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    ContentResolver resolver = getContentResolver();

                    try {
                        // 获得图片的uri
                        Uri originalUri = data.getData();
                        MediaStore.Images.Media.getBitmap(resolver, originalUri);

                        // Queries the media store's DATA column for the chosen uri to get a file
                        // path for uploadImgs.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // 好像是android多媒体数据库的封装接口
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        // 按我个人理解 这个是获得用户选择的图片的索引值
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        cursor.moveToFirst();
                        // 最后根据索引值获取图片路径

                        String path = cursor.getString(column_index);
                        uploadImgs(path);

                    } catch (IOException e) {
                        // An IOException while loading the bitmap is only logged, and no upload
                        // starts.
                        LogMgr.e(e.getMessage());
                    }
                }
                break;
            case MATE_DETAILS_EDITOR: {
                if (RESULT_OK == resultCode) {
                    initData();
                }
            }
            // The editor case falls through to here and stops.
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    public void uploadImgs(final String fileDir) {
        // Empty input does nothing. Otherwise the progress bar shows and getPicPath gives the
        // remote object path. The upload runs on a new thread only when ossService exists, and
        // ossCallback carries on from there.
        if (!TextUtils.isEmpty(fileDir)) {
            showProgressbar();
            final String path = getPicPath(fileDir);
            if (null != ossService &&
                    !TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileDir)) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ossService.asyncUploadImage(path, fileDir);
                    }
                }.start();
            } else {
                hideProgressbar();
            }
            // Set whether or not an upload started. It is the object path prefixed with the file
            // host, and the handler sends it as the new picture URL.
            picPath = "http://file.example/" + path;
        }
    }

    private void LoadData(MateDetailsBean details) {
        // Fills the header from matetrv, records the owner and membership state and builds the
        // member list with its placeholders. It then sets the button bars through handlerView.
        imageLoader.displayImage(details.matetrv.cuser_head_pic_url, ivAvatar, options);
        imageLoader.displayImage(details.matetrv.head_pic_url, ivMateImage, imageOptions);

        hxAccount = details.matetrv.chx_account;
        userid = details.matetrv.cuser_id;
        // Falls back to the creator's chat account when there is no nickname.
        if (TextUtils.isEmpty(details.matetrv.cuser_nickname)) {
            tvNickName.setText(hxAccount);
        } else {
            tvNickName.setText(details.matetrv.cuser_nickname);
        }
        // Grades "1" and "2" pick different badge images. Any other value hides the badge.
        String vipGrade = details.matetrv.cuser_vip_grade;
        if ("1".equals(vipGrade)) {
            ivAuth.setVisibility(View.VISIBLE);
            ivAuth.setImageResource(R.mipmap.image_auth);
        } else if ("2".equals(vipGrade)) {
            ivAuth.setVisibility(View.VISIBLE);
            ivAuth.setImageResource(R.mipmap.image_auth_blue);
        } else {
            ivAuth.setVisibility(View.GONE);
        }
        personNum = details.matetrv.mate_person_num;
        joinNum = details.matetrv.finished_person_num;
        tvMemberScale.setText(joinNum+ "/" +personNum );
        mTvTitle.setText(details.matetrv.title);
        mTvType.setText(details.matetrv.cate_name+"——");
        mTvContent.setText(details.matetrv.content);
        cityId = details.matetrv.position_go_cityid;
        tvMateRoute.setText(details.matetrv.position_go_cityname + details.matetrv.position_go_countyname);
        // play_start_datetime is in seconds and is scaled to milliseconds, so 86400 becomes
        // 86400000 before it is formatted as yyyy/MM/dd. A non-numeric value makes Long.parseLong
        // throw.
        long beginDate = Long.parseLong(details.matetrv.play_start_datetime)*1000;
        tvMateDate.setText(DateUtils.transformLongToStr(beginDate, "yyyy/MM/dd"));

        groupId = details.matetrv.chx_groupno;
        tv_group_title = details.matetrv.title;

        initLavelView(details.matetrv.label_names);
        // The stored long id is turned into a string so it can be compared with cuser_id.
        String userId = "" + sp.getPrefLong("userId");
        sp.getPrefString("hxAccount");
        List<UserDetails> users = details.group_users;
        UserDetails user = new UserDetails();
        // The owner gets two empty placeholder entries, which become the add and remove cells. A
        // viewer with is_join "2" gets one placeholder for the add cell, and everyone else gets
        // only the members. The same UserDetails object fills both owner cells.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(details.matetrv.cuser_id) && userId.equals
                (details.matetrv.cuser_id)) {
            isGroupOwer = true;
            mTvEditor.setVisibility(View.VISIBLE);
            users.add(user);
            users.add(user);
        } else {
            mTvEditor.setVisibility(View.GONE);
            if ("2".equals(details.is_join)) {
                isJoinGroup = true;
                users.add(user);
            }
        }
        adapter.setIsJoinGroup(isJoinGroup);
        adapter.setIsOwner(isGroupOwer);
        adapter.setData(users);
        // Posted so the scroll to the top runs after the new content has been laid out.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        handlerView(details);
    }

    /**
     * 处理UI
     * @param details
     */
    private void handlerView(MateDetailsBean details) {
        // The state comes from matetrv, while membership comes from the top-level is_join. Nothing
        // changes when matetrv is missing.
        MateDetailsBean mate = details.matetrv;
        if (null != mate) {
            if (isGroupOwer) {
                layoutOwer.setVisibility(View.VISIBLE);
                layoutNotOwer.setVisibility(View.GONE);
                // States "2" and "4" both grey out and disable the two owner buttons. "4" also
                // relabels btnCancelMate with text_cancel_already.
                if ("2".equals(mate.state)) {
                    btnCancelMate.setBackgroundResource(R.drawable.bg_button_shape_disable);
                    btnCancelMate.setClickable(false);
                    btnStartMate.setBackgroundResource(R.drawable.bg_button_shape_disable);
                    btnStartMate.setClickable(false);
                }
                if ("4".equals(mate.state)) {
                    btnCancelMate.setBackgroundResource(R.drawable.bg_button_shape_disable);
                    btnCancelMate.setText(getResources().getString(R.string.text_cancel_already));
                    btnCancelMate.setClickable(false);
                    btnStartMate.setBackgroundResource(R.drawable.bg_button_shape_disable);
                    btnStartMate.setClickable(false);
                }
            }else {
                layoutOwer.setVisibility(View.GONE);
                layoutNotOwer.setVisibility(View.VISIBLE);
                // is_join "2" shows the quit and chat buttons. Any other value shows only the join
                // button.
                if ("2".equals(details.is_join)) {

                    btnJoinMate.setVisibility(View.GONE);
                    btnQuitMate.setVisibility(View.VISIBLE);
                    btnChat.setVisibility(View.VISIBLE);
                }else {
                    btnJoinMate.setVisibility(View.VISIBLE);
                    btnQuitMate.setVisibility(View.GONE);
                    btnChat.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initLavelView(String names) {
        // Names are comma separated, so "a,b" gives two tags. An empty string leaves the flow
        // layout as it was.
        if (!TextUtils.isEmpty(names)) {
            String[] split = names.split(",");
            mFlowLayout.setAdapter(new TagAdapter<String>(split) {

                @Override
                public View getView(XCFlowLayout parent, int position, String s) {
                    // Inflated with mFlowLayout as parent for its layout params but not attached,
                    // and then returned to the adapter.
                    TextView tv = (TextView) LayoutInflater.from(MateDetailsActivity.this).inflate(R.layout
                                    .item_label_selected,
                            mFlowLayout, false);
                    tv.setText(s);
                    tv.setBackgroundResource(R.drawable.shape_line_gray);
                    tv.setTextColor(getResources().getColor(R.color.text_color_gray));
                    return tv;
                }
            });
        }
    }

    private void finishMate() {
        // Posts only the mate id. startMateOkHttpResponse handles the reply, and a failure does
        // nothing here.
        MateDetailsBean details = new MateDetailsBean();
        details.sm_id = mateId;
        showProgressbar();
        okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matetrv_finish.html",
                FastJsonUtils.toJson(details), "mate start",
                new OkHttpCallBack(this, startMateOkHttpResponse));
    }

    private void joinMate() {
        // Sends the mate id and the viewer's stored chat account. If either is missing, no request
        // is made.
        String hxAccount = sp.getPrefString("hxAccount");
        if (!TextUtils.isEmpty(mateId) && !TextUtils.isEmpty(hxAccount)) {
            GroupBean groupBean = new GroupBean();
            groupBean.sm_id = mateId;
            groupBean.hx_accounts = hxAccount;
            showProgressbar();
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matetrv_join.html",
                    FastJsonUtils.toJson(groupBean), "join mate user",
                    new OkHttpCallBack(this, joinMateHttpResponse));
        }
    }


    private void quitMate() {
        // Same payload as joinMate, posted to the remove-member endpoint. quitMateHttpResponse
        // then updates the grid and the count.
        String hxAccount = sp.getPrefString("hxAccount");
        if (!TextUtils.isEmpty(mateId) && !TextUtils.isEmpty(hxAccount)) {
            GroupBean groupBean = new GroupBean();
            groupBean.sm_id = mateId;
            groupBean.hx_accounts = hxAccount;
            showProgressbar();
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matetrv_remove_member.html",
                    FastJsonUtils.toJson(groupBean), "quit mate",
                    new OkHttpCallBack(this, quitMateHttpResponse));
        }
    }

    private void setResult(List<UserDetails> users) {
        // Puts the list into this activity's own intent as a Serializable extra and sets result
        // code 1.
        Intent intent = getIntent();
        intent.putExtra("users", (Serializable) users);
        setResult(1, intent);
    }


    private UserDetails getMyInfo() {
        // Builds a UserDetails for the viewer from preferences, using empty strings for missing
        // values.
        UserDetails mySelf = new UserDetails();
        mySelf.hx_account = sp.getPrefString("hxAccount", "");
        mySelf.avatar = sp.getPrefString("userAvatar", "");
        mySelf.nickname = sp.getPrefString("nickname", "");
        return mySelf;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
