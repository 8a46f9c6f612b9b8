/*
 * Previews a travel strategy before it is published or edited, then uploads its pictures and posts
 * it to the server. The Intent flags choose the mode: 100 means edit, and any other value means
 * create. Publishing first checks the content in handleData, which splits it into items ready to
 * send (allContentList) and local pictures still to upload (picContentList). createScheme sends
 * those pictures to OSS, and ossCallback counts each success. When the count reaches picCount, the
 * handler calls releaseScheme on the main thread, which posts the JSON. The upload counters and
 * cursors are shared between threads and guarded by the activity's monitor.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.SchemePreviewAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.SchemeContentBean;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialogSpinner;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 游记预览界面
 * 
 *
 */
public class SchemePreviewActivity extends SuiWooBaseActivity {

    /**
     * Serves both as the Message.what that triggers releaseScheme and as the flag given to the
     * preview adapter.
     */
    private static final int FLAG_CREATE_SCHEME = 1;
    /**
     * Batch size for picture uploads: up to this many pictures go up as one sequential chain, and
     * more are split into batches run on a thread pool.
     */
    private static final int PIC_THREAD_COUNT = 6;
    private Button btnCreate;
    private Button btnEdit;
    private View headView;
    private ListView explistview;
    private RoundImageView ivAvatar;
    private ImageView ivTopImage;
    private ImageView ivAuth;
    private TextView tvNickname;
    private TextView tvTime;
    private TextView tvBrowseNum;
    private TextView tvSchemeTitle;
    private TextView tvFit;
    private RelativeLayout layoutFit;
    /** 上传成功图片数量*/
    private int uploadImageCount = 0;
    /**
     * Cursor into picContentList, advanced by ossCallback to pick the next picture of the chain.
     */
    private int imageCount = 0;
    private SchemePreviewAdapter contentAddapter;
    private SchemeContentBean content;
    private Intent intent;
    private CommonConfirmDialogSpinner customDialog;
    /**
     * Price options for the spinner popup; itemClickListener copies the chosen entry into the
     * dialog's spinner text, which releaseScheme reads as the price.
     */
    private List<String> list;
    private SpinerPopWindow mSpinerPopWindow;
    /**from 1:create   100:edit*/
    private int flag;
    private SchemeListBean schemeDetails;
    private OkHttpUtils okHttpUtils;
    /**
     * Routes the title, bottom buttons and price dialog clicks; both cancel and edit simply
     * finish, returning to the screen that opened the preview.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_text:
                    finish();
                    break;
                case R.id.layout_create:
                    // Checks the title here as a quick gate; handleData checks it again together
                    // with its length and the city.
                    if (null != content && !TextUtils.isEmpty(content.title)) {
                        handleData();
                    } else {
                        ToastUtils.show(SchemePreviewActivity.this, getResources().getString(R.string
                            .toast_scheme_title));
                    }
                    break;
                case R.id.layout_edit:
                    finish();
                    break;
                case R.id.negativeButton:
                    if (null != customDialog) {
                        customDialog.dismiss();
                        // Confirming the dialog skips handleData and starts the upload with the
                        // lists from the last handleData run.
                        createScheme();
                    }
                    break;
                case R.id.iv_close:
                    if (null != mSpinerPopWindow) {
                        mSpinerPopWindow.dismiss();
                    }
                    if (null != customDialog) {
                        customDialog.dismiss();
                    }
                    break;
                case R.id.spinner:
                    if (null != mSpinerPopWindow) {
                        // Makes the drop-down as wide as the dialog's spinner text view so it
                        // lines up under it.
                        mSpinerPopWindow.setWidth(customDialog.tvSpinner.getWidth());
                        mSpinerPopWindow.showAsDropDown(customDialog.tvSpinner);
                    }
                    break;
            }
        }
    };
    /** 攻略 */
    IOkHttpResponse response = new IOkHttpResponse() {
        // Result of the final post; both outcomes re-enable the title action and reset the batch
        // counters so a later publish starts from zero.
        @Override
        public void onResponseFailed() {
            titleRightText.setClickable(true);
            uploadImageCount = 0;
            threadOrder = 1;
            if (100 == flag) {
                ToastUtils.show(SchemePreviewActivity.this,"修改攻略失败，请重新修改!");
            } else {
                ToastUtils.show(SchemePreviewActivity.this,"发表攻略失败，请重新发表!");
            }
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            titleRightText.setClickable(true);
            uploadImageCount = 0;
            threadOrder = 1;
            if (100 == flag) {
                ToastUtils.show(SchemePreviewActivity.this, getResources().getString(R.string
                        .toast_update_scheme_succ));
            } else {
                // isPay was set by releaseScheme: a paid strategy opens MineSchemeActivity, while
                // a free one opens the list for the saved category, if one is known.
                if (isPay) {
                    ToastUtils.show(SchemePreviewActivity.this, getResources().getString(R.string
                            .toast_create_scheme_verify));
                    startActivity(new Intent(SchemePreviewActivity.this, MineSchemeActivity.class));
                } else {
                    ToastUtils.show(SchemePreviewActivity.this, getResources().getString(R.string
                            .toast_create_scheme_succ));
                    if (!TextUtils.isEmpty(cateId)) {
                        startActivity(new Intent(SchemePreviewActivity.this, SchemeListActivity.class)
                                .putExtra("schemetype",cateId));
                    }
                }
            }
            // RESULT_OK lets the caller know the strategy was saved so it can close or refresh.
            setResult(RESULT_OK);
            finish();
        }
    };
    
    /** 获取OSS上传凭证 */
    IOkHttpResponse httpFileResponse= new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                // The credentials are parsed from the response object's JSON text into FileBeans,
                // then handed to initOSS along with the host, the bucket and ossCallback, so each
                // upload reports back there.
                FileBeans mFileBeans =(FileBeans) FastJsonUtils.fromJson(objStr,FileBeans.class);
                ossService = initOSS(SchemePreviewActivity.this, "file.travelapp.example", "swfile", mFileBeans,ossCallback);
            }
        }

        @Override
        public void onResponseFailed() {
        }

    };
    /**
     * Runs once per uploaded picture, off the main thread; the block locks on the activity so the
     * counters stay consistent with createScheme's workers.
     */
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback =new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
            LogMgr.d("upload pic onSuccess");
            synchronized (SchemePreviewActivity.this) {
                uploadImageCount++;
                // Success is counted across all batches, so the post happens only once every
                // picture is up; for example, with picCount 8, the eighth success sends the
                // message.
                if (picCount == uploadImageCount) {
                    handler.sendEmptyMessage(FLAG_CREATE_SCHEME);
                    FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
                } else {
                    // 跳过其他批次已上传的图片
                    do {
                        imageCount++;
                    } while (imageCount < picCount && TextUtils.isEmpty(picContentList.get(imageCount).picPath));
                    if (imageCount < picCount) {
                        uploadPic(picContentList.get(imageCount));
                    }
                }
            }
        }

        @Override
        public void onFailure(PutObjectRequest ossRequest, ClientException clientExcepion, ServiceException
            serviceException) {
            // The progress bar is hidden before taking the lock, because the error toasts below
            // follow anyway.
            hideProgressbar();
            synchronized (SchemePreviewActivity.this) {
                uploadImageCount = 0;
                threadOrder = 1;
                // The picture that failed goes up again on the next publish.
                if (null != ossRequest) {
                    // uploadPic stored each picture's public address before its upload finished.
                    // Matching that address, built with the same prefix, finds the failed item.
                    // Clearing sc_content and restoring picPath makes handleData put it back in
                    // picContentList.
                    for (SchemeContentDetails content : allContentList) {
                        if (("http://file.travelapp.example/" + ossRequest.getObjectKey()).equals(content.sc_content)) {
                            content.sc_content = null;
                            content.picPath = ossRequest.getUploadFilePath();
                        }
                    }
                }
            }
            titleRightText.setClickable(true);
            if (null != clientExcepion) {
                ToastUtils.show(SchemePreviewActivity.this, clientExcepion.toString() + "发表攻略失败，请重新发表!");
            }
            if (null != serviceException) {
                Log.e("RawMessage", serviceException.getRawMessage());
                ToastUtils.show(SchemePreviewActivity.this, serviceException.toString() + "发表攻略失败，请重新发表!");
            }
        }
    };
    /**
     * OSS callbacks arrive on a background thread; the Handler is built on the main thread, so its
     * messages are handled there, where releaseScheme can touch views and start the request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (FLAG_CREATE_SCHEME == msg.what) {
                releaseScheme();
            }
        }
    };
    /**
     * Total number of pictures in the current publish, the target that uploadImageCount must
     * reach.
     */
    private int picCount;
    /**
     * Items that are ready to send: text, product entries and pictures that already have a remote
     * address. uploadPic appends each picture once it is sent, and this list becomes
     * content.contentlst.
     */
    private List<SchemeContentDetails> allContentList = new ArrayList<SchemeContentDetails>();
    /**
     * Local pictures that still need uploading; it is rebuilt by every handleData call.
     */
    private List<SchemeContentDetails> picContentList = new ArrayList<SchemeContentDetails>();
    /** 价格选择监听 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != mSpinerPopWindow && null != customDialog) {
                mSpinerPopWindow.dismiss();
                if (customDialog.tvSpinner != null) {
                    customDialog.tvSpinner.setText(list.get(position));
                }
            }
        }
    };
    /** 是否付费*/
    private boolean isPay;
    /**
     * 1-based number of the next batch to take. Workers read and advance it under the lock, so
     * each one claims the next batch no matter which loop pass created it.
     */
    private int threadOrder;
    /**
     * Category saved by releaseScheme; after a free strategy is created, the success path opens
     * that category's list.
     */
    private String cateId;
    /**
     * OSS upload client, created from the credentials in httpFileResponse.
     */
    private OssService ossService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView reads the Intent and inflates headView, which initListView
        // adds. The buttons have to exist before setListener. okHttpUtils has to exist before
        // loadUI sends its requests.
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_preview);
        initTitle();
        initView();
        initListView();
        okHttpUtils = new OkHttpUtils();
        setListener();
        loadUI();
    }

    /**
     * 初始化攻略列表
     */
    private void initListView() {
        explistview = (ListView) findViewById(R.id.scheme_scenic_listview);
        // The header is added before any adapter is set, which older ListView versions require;
        // the load methods set the adapter later.
        explistview.addHeaderView(headView);
        contentAddapter = new SchemePreviewAdapter(this);
        contentAddapter.setFlag(FLAG_CREATE_SCHEME);
    }

    private void initTitle() {
        initTitleView();
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getResources().getString(R.string.title_text_cancel));
        titleText.setText(getResources().getString(R.string.title_activity_preview));
    }

    /** 设置监听 */
    private void setListener() {
        titleLeftText.setOnClickListener(onClickListener);
        btnCreate.setOnClickListener(onClickListener);
        btnEdit.setOnClickListener(onClickListener);
    }

    /**
     * Checks the strategy, then sorts its items into the two lists and starts the upload. Any
     * failed check shows a toast and does nothing else.
     */
    private void handleData() {
        if (content != null) {
            String title = content.title;
            List<SchemeContentDetails> contents = content.contentlst;
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(this, getResources().getString(R.string.toast_scheme_title));
            } else if (title.length() > 50) {
                ToastUtils.show(this, getResources().getString(R.string.toast_scheme_title_size));
            } else {
                String cityId = content.position_go_cityid;
                String cityName = content.position_go_cityname;
                String countryId = content.position_go_countyid;
                String countryName = content.position_go_countyname;
                // This check applies to creation only. It fails only when both sets of place data
                // are incomplete: city id with city name, and city id with county id and county
                // name. For example, a city id and county id and name with no city name still
                // pass.
                if (100 != flag && ((TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) && 
                        (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(countryId) || TextUtils.isEmpty(countryName)))) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_scheme_city));
                } else {
                    // The lists are rebuilt from the full content each time, so a retry after a
                    // failure starts from the current state of every item.
                    allContentList.clear();
                    picContentList.clear();
                    picCount = 0;
                    for (int i = 0; i < contents.size(); i++) {
                        SchemeContentDetails con = contents.get(i);
                        if ("2".equals(con.sc_type)) {
                            // An image that an earlier publish sent up keeps its address.
                            if (100 == flag || !TextUtils.isEmpty(con.sc_content)) {
                                if (TextUtils.isEmpty(con.sc_content)) {
                                    picContentList.add(con);
                                } else {
                                    allContentList.add(con);
                                }
                            } else {
                                picContentList.add(con);
                            }
                        }
                        if ("1".equals(con.sc_type)) {
                            allContentList.add(con);
                        }
                        if ("4".equals(con.sc_type) || "3".equals(con.sc_type)) {
                            // Types 3 and 4 have their display-only fields cleared before they are
                            // posted.
                            con.cate_name = null;
                            con.pro_detail_path = null;
                            con.area = null;
                            con.photo = null;
                            con.score_num = null;
                            allContentList.add(con);
                        }
                    }
                    // hasUserInfo() from the base activity decides for new strategies; edits go
                    // ahead without it.
                    if (hasUserInfo() || 100 == flag) {
                        createScheme();
                    }
                }
            }
        }
    }

    /**
     * 保存游记
     */
    private void createScheme() {
        // With pictures, the post waits for the uploads. Without any, releaseScheme runs at once.
        if (picContentList != null && picContentList.size() > 0) {
            if (null == ossService) {
                ToastUtils.show(this, "发表攻略失败，请重新发表!");
                // Credentials are not ready yet, so they are requested again and the user is asked
                // to publish once more; nothing is uploaded this time.
                okHttpUtils.enqueueAsyPost("http://portal.travelapp.example/swportal/external/alitoken/token", "", "",
                        new OkHttpCallBack(this, httpFileResponse));
                return;
            }
            picCount = picContentList.size();
            showProgressbar();
            // Six or fewer pictures go up as one chain, with each success starting the next.
            if (picContentList.size() <= PIC_THREAD_COUNT) {
                uploadPics(picContentList);
            } else {
                ExecutorService executorService = Executors.newFixedThreadPool(10);
                int threadCount;
                // The batch count is picCount divided by PIC_THREAD_COUNT, rounded up; for
                // example, 14 pictures give 14 / 6 = 2 with remainder 2, so 3 batches.
                if (picCount % PIC_THREAD_COUNT == 0) {
                    threadCount = picCount / PIC_THREAD_COUNT;
                } else {
                    threadCount = picCount / PIC_THREAD_COUNT + 1;
                }
                LogMgr.d("threadCountthreadCount==" + threadCount);
                threadOrder = 1;
                for (int i = 0; i < threadCount; i++) {
                    final int threadTotal = threadCount;
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SchemePreviewActivity.this) {
                                List<SchemeContentDetails> pics = new ArrayList<SchemeContentDetails>();
                                // The last batch takes every remaining index: with 14 pictures,
                                // batch 3 starts at (3 - 1) * 6 = 12 and takes indexes 12 and 13.
                                if (threadOrder == threadTotal) {
                                    for (int j = (threadOrder - 1) * PIC_THREAD_COUNT; j < picCount; j++) {
                                        pics.add(picContentList.get(j));
                                    }
                                } else {
                                    for (int j = (threadOrder - 1) * PIC_THREAD_COUNT; j < (threadOrder -
                                        1) * PIC_THREAD_COUNT + 5; j++) {
                                        pics.add(picContentList.get(j));
                                    }
                                }
                                threadOrder++;
                                if (pics != null && pics.size() > 0) {
                                    uploadPics(pics);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            if (null != content) {
                // Without pictures, allContentList already holds everything to send.
                content.contentlst = allContentList;
                showProgressbar();
                releaseScheme();
            }
        }
    }

    /**
     * 上传攻略内容到服务器
     *
     * @param contents 攻略内容
     */
    private synchronized void uploadPics(List<SchemeContentDetails> contents) {
        if (contents != null && contents.size() > 0) {
            // Each batch starts its chain by resetting the shared cursor to zero. From there the
            // success callback walks forward through picContentList, skipping pictures that were
            // already sent.
            imageCount = 0;
            uploadPic(contents.get(imageCount));
        }
    }

    /**
     * 上传攻略内容到OSS
     *
     * @param content 攻略内容
     */
    private synchronized void uploadPic(SchemeContentDetails content) {
        String fileDir = content.picPath;
        if (TextUtils.isEmpty(fileDir)) {
            return;
        }
        // getPicPath builds the object key from the local file path; an empty key skips the
        // picture.
        String path = getPicPath(fileDir);
        if (!TextUtils.isEmpty(path)) {
            if (null != ossService) {
                ossService.asyncUploadImage(path, fileDir);
                // The item is rewritten before the upload finishes: its public address is set,
                // picPath is cleared, and it is added to the send list. ossCallback.onFailure
                // undoes this when the upload fails.
                String filepath = "http://file.travelapp.example/" + path;
                content.sc_content = filepath;
                content.picPath = null;
                allContentList.add(content);
            }
        }
    }

    /**
     * 发表经过上传图片的攻略
     */
    private void releaseScheme() {
        // A stored user id of 0 or more is needed; the default of -1 means no user, and then
        // nothing is posted.
        long userId = sp.getPrefLong("userId", -1);
        if (content != null && 0 <= userId) {
            String price = content.pay_money;// 创建时选的单价
            // The dialog's spinner text, when present, overrides the price chosen at creation.
            if (null != customDialog && null != customDialog.tvSpinner) {
                price = customDialog.tvSpinner.getText().toString();
            }
            // A missing, non-integer or non-positive price makes the strategy free; for example,
            // "0" gives pay_type "0", while "5" gives pay_type "1" and pay_money "5".
            if (TextUtils.isEmpty(price) || !StringUtils.isInteger(price) || Integer.parseInt(price) <= 0) {
                isPay = false;
                content.pay_type = "0";
            } else {
                isPay = true;
                content.pay_type = "1";
                content.pay_money = price;
            }
            String url;
            // The update URL is used only when editing an existing strategy that has an s_id;
            // everything else is posted as new.
            if (100 == flag && !TextUtils.isEmpty(content.s_id)) {
                url = "http://api.travelapp.example/Tourist/Strategy/strategy_upt.html";
            } else {
                url = "http://api.travelapp.example/Tourist/Strategy/strategy_add_content.html";
            }
            cateId = content.cate_id;
            content.user_id = userId+"";
            // The send list replaces the content list, so uploaded pictures go out with their
            // remote addresses instead of local paths.
            content.contentlst = allContentList;
            LogMgr.e(FastJsonUtils.toJson(content));
            okHttpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(content), "add scheme", new OkHttpCallBack(this,
                response));
        }
    }

    /**
     * 加载界面UI
     */
    private void loadUI() {
        // Credentials are requested as the screen opens, so they are usually ready by the time the
        // user publishes.
        okHttpUtils.enqueueAsyPost("http://portal.travelapp.example/swportal/external/alitoken/token", "", "",
                new OkHttpCallBack(this, httpFileResponse));
        if (100 == flag) {
            loadEditTravel();
        } else {
            loadWithoutTravel();
        }
    }

    /**
     * 没有游记 用户小记
     */
    private void loadWithoutTravel() {
        if (content != null) {
            explistview.setSelection(0);
            String avatar = sp.getPrefString("userAvatar");
            String nick = sp.getPrefString("nickname");
            String hxAccount = sp.getPrefString("hxAccount");
            // The result of this read is not kept.
            sp.getPrefString("signture");
            if (!TextUtils.isEmpty(avatar)) {
                imageLoader.displayImage(avatar, ivAvatar, options);
            }
            if (TextUtils.isEmpty(nick)) {
                tvNickname.setText(hxAccount);
            } else {
                tvNickname.setText(nick);
            }
            //title
            tvSchemeTitle.setText(content.title);
            // fit
            if (TextUtils.isEmpty(content.suit_human)) {
                layoutFit.setVisibility(View.GONE);
            } else {
                tvFit.setText(content.suit_human);
            }
            // A new strategy has no publish time yet, so the header shows the current time and
            // zero views.
            long beginDate = System.currentTimeMillis();
            if (0 < beginDate) {
                tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
            }
            //scanNum
            tvBrowseNum.setText("0");

            explistview.setAdapter(contentAddapter);
            List<SchemeContentDetails> contents = content.contentlst;
            if (contents != null && contents.size() > 0) {
                contentAddapter.setData(contents);
                for (SchemeContentDetails con : contents) {
                    if ("2".equals(con.sc_type) && !TextUtils.isEmpty(con.picPath)) {
                        imageLoader.displayImage("file://" + con.picPath, ivTopImage);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 编辑游记攻略
     */
    private void loadEditTravel() {
        // Fills the header from the server's stored strategy details instead of the local
        // preferences.
        if (schemeDetails != null) {
            explistview.setSelection(0);
            SchemeDetailsBean details = schemeDetails.strategy_detail;
            if (details != null) {
                String vipGrade = details.user_vip_grade;
                // VIP grade "1" and "2" each show a different badge, and any other value hides it.
                if ("1".equals(vipGrade)) {
                    ivAuth.setVisibility(View.VISIBLE);
                    ivAuth.setImageResource(R.mipmap.image_auth);
                } else if ("2".equals(vipGrade)) {
                    ivAuth.setVisibility(View.VISIBLE);
                    ivAuth.setImageResource(R.mipmap.image_auth_blue);
                } else {
                    ivAuth.setVisibility(View.GONE);
                }
                //fit
                if (TextUtils.isEmpty(details.suit_human)) {
                    layoutFit.setVisibility(View.GONE);
                } else {
                    tvFit.setText(details.suit_human);
                }
                //头像
                imageLoader.displayImage(details.user_head_pic, ivAvatar, options);
                //顶部图片
                imageLoader.displayImage(details.head_pic, ivTopImage, imageOptions);
                //昵称
                String hxAccount = details.user_hx_account;
                if (TextUtils.isEmpty(details.user_nickname)) {
                    tvNickname.setText(hxAccount);
                } else {
                    tvNickname.setText(details.user_nickname);
                }
                //游记标题
                tvSchemeTitle.setText(content.title);
                //开始时间
                if (!TextUtils.isEmpty(details.add_datatime)) {
                    // add_datatime is read as seconds and turned into milliseconds; for example,
                    // "60" becomes 60000.
                    long beginDate = Long.parseLong(details.add_datatime) * 1000;
                    if (0 < beginDate) {
                        tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
                    }
                } else {
                    long beginDate = System.currentTimeMillis();
                    if (0 < beginDate) {
                        tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
                    }
                }
                //scanNum
                tvBrowseNum.setText(details.browse_count);

                explistview.setAdapter(contentAddapter);
                List<SchemeContentDetails> contents = schemeDetails.conlst;
                if (contents != null && contents.size() > 0) {
                    contentAddapter.setData(contents);
                    for (SchemeContentDetails con : contents) {
                        if ("2".equals(con.sc_type) && !TextUtils.isEmpty(con.sc_content)) {
                            imageLoader.displayImage(con.sc_content, ivTopImage, imageOptions);
                            break;
                        }
                    }
                }
            }

        }
    }

    private void initView() {
        headView = View.inflate(this, R.layout.layout_scheme_details_head, null);
        btnCreate = (Button) findViewById(R.id.layout_create);
        btnEdit = (Button) findViewById(R.id.layout_edit);
        layoutFit = (RelativeLayout) headView.findViewById(R.id.layout_fit);
        ivAvatar = (RoundImageView) headView.findViewById(R.id.img_personal_avatar);
        ivTopImage = (ImageView) headView.findViewById(R.id.iv_scheme_top_image);
        tvFit = (TextView) headView.findViewById(R.id.tv_fit);
        ivAuth = (ImageView) headView.findViewById(R.id.iv_auth);
        tvNickname = (TextView) headView.findViewById(R.id.tv_author_name);
        tvTime = (TextView) headView.findViewById(R.id.tv_scheme_time);
        tvBrowseNum = (TextView) headView.findViewById(R.id.tv_scheme_scan_num);
        tvSchemeTitle = (TextView) headView.findViewById(R.id.tv_scheme_name);

        intent = getIntent();
        // The caller passes the mode in the Intent's flags field instead of in an extra.
        flag = intent.getFlags();
        if (100 == flag) {
            schemeDetails = (SchemeListBean) intent.getSerializableExtra("scheme");
            if (null != schemeDetails) {
                // In edit mode the content is assembled from the stored strategy, and its list is
                // the same list object as schemeDetails.conlst.
                content = new SchemeContentBean();
                content.s_id = schemeDetails.strategy_detail.s_id;
                content.title = schemeDetails.strategy_detail.title;
                content.contentlst = schemeDetails.conlst;
            }
        } else {
            content = (SchemeContentBean) intent.getSerializableExtra("scheme");
        }
        if (null != content && null != content.contentlst && content.contentlst.size() > 0) {
            // Sorted by the items' own natural order, so both the preview and the post follow it;
            // in edit mode this also reorders schemeDetails.conlst.
            Collections.sort(content.contentlst);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the price options "0" to "9"; releaseScheme treats "0" as free.
     */
    private List<String> initPriceData() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("" + i);
        }
        return list;
    }
}
