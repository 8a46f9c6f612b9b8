/*
 * Runs the second step of building or editing a scheme: the user types a title and assembles rows
 * of text, images and products in a SchemeCreateAdapter, then previews, deletes or publishes them.
 * initDate reads the intent flags to pick edit mode (rows taken from a SchemeListBean) or create
 * mode (a SchemeContentBean), and requests an upload token whose reply builds ossService.
 * Publishing goes handleData, then createScheme, which uploads pending images through ossService;
 * ossCallback counts completions and posts to handler, whose releaseScheme posts the bean as JSON.
 * Worker tasks and upload callbacks share the counters and the two content lists under the
 * activity's lock.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.ImageFileActivity;
import com.lannero.suiwoo.adapter.SchemeCreateAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.SchemeContentBean;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.line.ProductList;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import com.lannero.suiwoo.widget.CommonConfirmDialogSpinner;
import com.lannero.suiwoo.widget.SpinerPopWindow;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen state lives in instance fields, except the scroll fields, which are static and so are
 * shared by every instance of this activity.
 */
public class SchemeCreateNextActivity extends SuiWooBaseActivity {
    // 标题
    private EditText etTitle;
    private ListView listView;
    private ScrollView scrollView;
    private Intent intent;
    private CommonConfirmDialogSpinner customDialog;
    private SchemeCreateAdapter adapter;
    private LinearLayout layoutTitle;
    private LinearLayout layoutAdd;
    /**
     * Request codes dispatched in onActivityResult; the picture chooser answers with result code
     * 100 instead of RESULT_OK.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 2;
    public static final int REQUEST_CODE_ADD_CONTENT = 3;
    public static final int REQUEST_CODE_ADD_PRODUCT = 5;
    public static final int REQUEST_CODE_EDIT_CONTENT = 4;
    private static final int REQUEST_PREVIEW = 10;
    private TextView tvText;
    private TextView tvImage;
    private View headView;
    /**
     * Insert index recorded by the two add-text listeners; nothing in this class reads it back.
     */
    private static int position;
    private String cateId;
    private OssService ossService;
    /**
     * Set by the list's scroll listener and read only through the static getters below, so callers
     * need no reference to the activity.
     */
    private static boolean isScroll = false;
    private static int currentMinShow = 0;
    private static int showCount = 0;
    private LinearLayout layoutAddText;
    private LinearLayout layoutAddPic;
    /**
     * Index, within the list being walked, of the image whose upload was last started; uploadPics
     * resets it to 0 and ossCallback.onSuccess advances it.
     */
    private int imageCount = 0;
    /**
     * Count of finished uploads for the current publish; ossCallback compares it with picCount,
     * and every failure or response path puts it back to 0.
     */
    private int uploadImageCount = 0;
    private OkHttpUtils httpUtils;
    /**
     * Rows ready to post: text rows, product rows and images that already have a file URL.
     * handleData clears and refills it, and uploadPic appends images as their uploads start.
     */
    private List<SchemeContentDetails> allContentList = new ArrayList<SchemeContentDetails>();
    /**
     * Images that still need uploading (empty sc_content), rebuilt by handleData on each preview
     * or publish.
     */
    private List<SchemeContentDetails> picContentList = new ArrayList<SchemeContentDetails>();
    /**
     * Batch size: createScheme sends up to this many images in one pass and splits larger sets
     * into batches run on a thread pool.
     */
    private static final int PIC_THREAD_COUNT = 6;
    private SchemeListBean schemeDetails;
    /**
     * The bean that is posted. In edit mode initDate builds it from schemeDetails; otherwise it
     * comes from the "content" extra. When it is null, handleData and releaseScheme do nothing.
     */
    private SchemeContentBean content;
    private LinearLayout layoutAddProduct;
    /**
     * Set in releaseScheme from the chosen price; the success handler uses it to pick which screen
     * to open next.
     */
    private boolean isPay;
    /**
     * The starting intent's flags. Equal to FLAG_EDIT_SCHEME (100) means edit mode; any other
     * value means create mode.
     */
    private int flag;
    /**
     * Message code sent to handler once every image upload has succeeded.
     */
    private static final int FLAG_UPDATE_PIC = 1;
    private static final int FLAG_CREATE_SCHEME = 1;
    /**
     * Number of images to upload in the current publish, copied from picContentList's size in
     * createScheme.
     */
    private int picCount;
    /**
     * One-based number of the next batch to take. Each pool task reads it and increments it while
     * holding the activity lock, so no two tasks take the same batch.
     */
    private int threadOrder;
    private ImageView ivTop;
    public static final int FLAG_EDIT_SCHEME = 100;
    /**
     * Adapter index where picked images go next. setSchemeContent advances it by one per image, so
     * a multi-image pick keeps its order.
     */
    private int currentInsertNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must inflate the layout before initTitle and initView look up views. initView
        // creates the adapter that setListener registers on. httpUtils must exist before initDate
        // sends the token request.
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_create_next);
        initTitle();
        initView();
        setListener();
        httpUtils = new OkHttpUtils();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogMgr.i("scheme", adapter.getCount() + "==");
        // With no rows left, shows the header's title and add controls again. These were hidden
        // when the first row was added.
        if (adapter.getCount() == 0) {
            layoutTitle.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.layout_content);
        listView = (ListView) findViewById(R.id.scheme_list);
        // The header view holds the title field and the first add buttons. It scrolls with the
        // list because it is added as a list header before the adapter is set.
        headView = View.inflate(this, R.layout.scheme_headview, null);
        etTitle = (EditText) headView.findViewById(R.id.tv_scheme_name);
        layoutTitle = (LinearLayout) headView.findViewById(R.id.linearlayout);
        tvText = (TextView) headView.findViewById(R.id.tv_text);
        tvImage = (TextView) headView.findViewById(R.id.tv_image);
        layoutAdd = (LinearLayout) headView.findViewById(R.id.addlayout);
        ivTop= (ImageView) findViewById(R.id.iv_scheme_top_image);
        listView.addHeaderView(headView);
        adapter = new SchemeCreateAdapter(SchemeCreateNextActivity.this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any touch drag or fling counts as scrolling; only the idle state clears the
                // flag.
                switch (scrollState) {
                    case SCROLL_STATE_FLING:     //2
                        isScroll = true;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:// 1
                        // touch sccroll碰触后自由跟随着滑动
                        isScroll = true;
                        break;
                    case SCROLL_STATE_IDLE:       //0
                        // idle空闲状态
                        isScroll = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the first visible position and how many positions are shown. The header
                // counts as position 0 here.
                currentMinShow = firstVisibleItem;
                showCount = visibleItemCount;
            }
        });
    }

    public static boolean getIsScroll() {
        return isScroll;
    }

    public static int getCurrentMinShow() {
        return currentMinShow;
    }

    public static int getShowCount() {
        return showCount;
    }

    /**
     * Price choices for the dropdown: the strings "0" through "9".
     */
    private List<String> initPriceData() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("" + i);
        }
        return list;
    }

    private void initTitle() {
        // initTitleView comes from the base class and must run first, because it assigns the title
        // views used below.
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightTextAnother.setVisibility(View.VISIBLE);
        titleLeftText.setVisibility(View.INVISIBLE);
        titleLeftImageAnother.setVisibility(View.INVISIBLE);
        titleLeftImage.setImageResource(R.mipmap.icon_common_close);
        titleRightText.setText(getResources().getString(R.string.title_text_report));
        titleRightTextAnother.setText(getResources().getString(R.string.text_pic_preview));
        // Icon for the second right text, which starts publishing through handleData(false) when
        // tapped.
        Drawable nav_up = getResources().getDrawable(R.mipmap.fb);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        titleRightTextAnother.setCompoundDrawables(nav_up, null, null, null);
        Drawable more = getResources().getDrawable(R.mipmap.lj_more);
        // Gives the more icon the same bounds as nav_up, so both title icons draw at one size.
        more.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        titleRightText.setCompoundDrawables(more, null, null, null);
        titleText.setText(getResources().getString(R.string.title_activity_create_scheme));
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        titleRightTextAnother.setOnClickListener(onClickListener);
        tvText.setOnClickListener(onClickListener);
        tvImage.setOnClickListener(onClickListener);
        // 在该条目之后插入文字
        adapter.setOnItemAddClickListener(new SchemeCreateAdapter.onItemAddListener() {
            @Override
            public void onAddClick(int i) {
                scrollviewDown();
                SchemeContentDetails contentBean = new SchemeContentDetails();
                contentBean.sc_type = "1";
                String s = "";
                contentBean.sc_content = s;
                int count = adapter.getCount();
                contentBean.sc_order_no = count + 1 + "";
                position = i + 1;
                adapter.addData(position, contentBean);
            }
        });
        // 在该条目之后插入图片
        adapter.setOnItemAddClickListeneriamge(new SchemeCreateAdapter.onItemAddListenerimage() {
            @Override
            public void onAddClickimage(int i) {
                // Opens the camera or gallery sheet, and sets the insert index to just below row i
                // only when the sheet exists.
                initImgDialog(onClickListener, null, null, null);
                if (null != mBottomDialog) {
                    mBottomDialog.show();
                    currentInsertNumber = i + 1;
                }
            }
        });
        // 在列表开头插入文字
        adapter.setOnItemAddClickListener1(new SchemeCreateAdapter.onItemAddListener1() {
            @Override
            public void onAddClick1(int i) {
                scrollviewDown();
                SchemeContentDetails contentBean = new SchemeContentDetails();
                position = i;
                contentBean.sc_type = "1";
                String c = "";
                contentBean.sc_content = c;
                int count = adapter.getCount();
                contentBean.sc_order_no = count + 1 + "";
                // Inserts the empty text row at index 0, whichever row was tapped.
                adapter.addData(0, contentBean);
            }
        });
        // 在列表开头插入图片
        adapter.setOnItemAddClickListener1iamge(new SchemeCreateAdapter.onItemAddListener1image() {
            @Override
            public void onAddClick1image(int i) {
                initImgDialog(onClickListener, null, null, null);
                if (null != mBottomDialog) {
                    mBottomDialog.show();
                }
                // Images picked next will be inserted from the top of the list. This is set even
                // when no sheet was shown.
                currentInsertNumber = 0;
            }
        });
        adapter.setOnItemDelet(new SchemeCreateAdapter.onItemDelet() {
            @Override
            public void onDelet(int i) {
                LogMgr.i("scheme", i + "被删除");
                adapter.removeData(i);
            }
        });
    }

    /**
     * Shared click handler for the title bar, the header buttons, the camera or gallery sheet and
     * the price dialog. Each case is told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.tv_text:
                    // Hides the header controls and appends an empty text row at the end of the
                    // list.
                    String content = "";
                    layoutTitle.setVisibility(View.GONE);
                    layoutAdd.setVisibility(View.GONE);
                    scrollviewDown();
                    SchemeContentDetails contentBean = new SchemeContentDetails();
                    contentBean.sc_type = "1";
                    contentBean.sc_content = content;
                    int count = adapter.getCount();
                    contentBean.sc_order_no = count + 1 + "";
                    adapter.addData(contentBean);
                    break;
                case R.id.tv_image:
                    layoutTitle.setVisibility(View.GONE);
                    layoutAdd.setVisibility(View.GONE);
                    // This path leaves currentInsertNumber as it is, so picked images go to
                    // whatever index the last insert left (0 before any insert).
                    initImgDialog(onClickListener, null, null, null);
                    if (null != mBottomDialog) {
                        mBottomDialog.show();
                    }
                    break;
                case R.id.right_text:
                    // Reuses the bottom sheet with onClickListenerDel, so its first button
                    // previews and its second deletes; the second button's text is drawn in red.
                    initImgDialog(onClickListenerDel, "预览", "删除", null);
                    tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color));
                    if (null != mBottomDialog) {
                        mBottomDialog.show();
                    }
                    break;

                case R.id.right_text_another:
                    handleData(false);
                    break;
                // In the price dialog, this button publishes. The chosen price stays in
                // customDialog.tvSpinner, and releaseScheme reads it from there later.
                case R.id.negativeButton:
                    if (null != customDialog) {
                        customDialog.dismiss();
                        createScheme();
                    }
                    break;
                case R.id.dialog_bottom_list_btn1:
                    // 拍照
                    mBottomDialog.dismiss();
                    takePhoto();
                    break;
                case R.id.dialog_bottom_list_btn2:
                    // 从手机选取
                    mBottomDialog.dismiss();
                    Intent intent = new Intent(SchemeCreateNextActivity.this, ImageFileActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
                    break;
                case R.id.dialog_bottom_list_cancel:
                    // 取消

                    mBottomDialog.dismiss();

                    break;
                // popueWindow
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
                        // Makes the dropdown as wide as the spinner text it hangs under.
                        mSpinerPopWindow.setWidth(customDialog.tvSpinner.getWidth());
                        mSpinerPopWindow.showAsDropDown(customDialog.tvSpinner);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Handles the more sheet (preview, delete, cancel) and the delete confirmation dialog.
     */
    View.OnClickListener onClickListenerDel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positiveButton:
                    // 确认删除攻略
                    if (null != customDelDialog && customDelDialog.isShowing()) {

                        customDelDialog.dismiss();
                        Intent mIntent = new Intent();
                        // Ends the screen with result code 5 and no extras.
                        setResult(5, mIntent);
                        SchemeCreateNextActivity.this.finish();
                    }
                    break;
                case R.id.negativeButton:
                    // 取消删除攻略
                    if (null != customDelDialog && customDelDialog.isShowing()) {
                        customDelDialog.dismiss();
                    }
                    break;
                case R.id.dialog_bottom_list_btn1:    // 预览攻略
                    mBottomDialog.dismiss();
                    // handleData(true) rebuilds the two lists without checking the title, and
                    // keeps the product display fields the preview needs.
                    handleData(true);
                    if (FLAG_EDIT_SCHEME == flag) {
                        SchemeListBean scheme = getPreviewSchemeDetails();
                        // When there is neither a title nor any row, shows a toast instead of
                        // opening the preview. The preview is started for a result, and its
                        // RESULT_OK closes this screen as well.
                        if (null == scheme || (TextUtils.isEmpty(scheme.strategy_detail.title) &&
                                (null == scheme.conlst || scheme.conlst.size() <= 0))) {
                            ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_title_content));
                            return;
                        }
                        startActivityForResult(new Intent(SchemeCreateNextActivity.this, SchemePreviewActivity.class)
                                .putExtra("scheme", scheme).setFlags(flag), REQUEST_PREVIEW);
                    } else {
                        SchemeContentBean scheme = getPreviewScheme();
                        if (null == scheme || (TextUtils.isEmpty(scheme.title) &&
                                (null == scheme.contentlst || scheme.contentlst.size() <= 0))) {
                            ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_title_content));
                            return;
                        }
                        startActivityForResult(new Intent(SchemeCreateNextActivity.this, SchemePreviewActivity.class)
                                .putExtra("scheme", scheme).setFlags(flag), REQUEST_PREVIEW);
                    }
                    break;
                case R.id.dialog_bottom_list_btn2:    // 删除攻略
                    mBottomDialog.dismiss();
                    showDeleteDialog();
                    break;
                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    private void initDate() {
        intent = getIntent();
        flag = intent.getFlags();
        if (FLAG_EDIT_SCHEME == flag) {
            // Edit mode: content is built from the scheme's detail and rows. If the extra is
            // missing, content stays null and the screen cannot preview or publish.
            schemeDetails = (SchemeListBean) intent.getSerializableExtra("scheme");
            if (null != schemeDetails) {
                content = new SchemeContentBean();
                content.s_id = schemeDetails.strategy_detail.s_id;
                content.title = schemeDetails.strategy_detail.title;
                List<SchemeContentDetails> list = convertContentList(schemeDetails.conlst);
                content.contentlst = list;
                // Tells the adapter it is showing an existing scheme.
                adapter.setFlag(FLAG_EDIT_SCHEME); // 标记为编辑攻略
            }
        } else {
            content = (SchemeContentBean) intent.getSerializableExtra("content");
        }
        if (null != content && !TextUtils.isEmpty(content.title)) {
            etTitle.setText(content.title);
        }
        if (null != content && null != content.contentlst && content.contentlst.size() > 0) {
            adapter.setData(content.contentlst);
        }
        // Requests the upload token. httpFileResponse builds ossService from the reply, and
        // createScheme sends the request again if ossService is still null.
        httpUtils.enqueueAsyPost("http://portal.example/portal/external/alitoken/token", "", "", new OkHttpCallBack(SchemeCreateNextActivity.this, httpFileResponse));
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a new list holding the same row
     * objects, with product rows (sc_type "3" or "4") filled in place for display.
     */
    private List<SchemeContentDetails> convertContentList(List<SchemeContentDetails> contents) {
        List<SchemeContentDetails> list = null;
        if (null != contents && contents.size() > 0) {
            list = new ArrayList<SchemeContentDetails>();
            for (SchemeContentDetails con : contents) {
                if ("3".equals(con.sc_type) || "4".equals(con.sc_type)) {
                    // A score of "0" or empty becomes "10". For a type "4" row with score "0" and
                    // score_num "12", the label becomes "10分/12点评".
                    if ("0".equals(con.score) || TextUtils.isEmpty(con.score)) {
                        con.score = "10";
                    }
                    con.cate_name = con.title;
                    if ("3".equals(con.sc_type)) {
                        con.score_num = con.score + "分";
                    }
                    if ("4".equals(con.sc_type)) {
                        con.score_num = con.score + "分/" + con.score_num + "点评";
                    }
                    // The area label joins city_name and area_name with nothing between them.
                    con.area = con.city_name + con.area_name;
                }
                list.add(con);
            }
        }
        return list;
    }

    /**
     * 显示删除攻略内容
     */
    private CommonConfirmDialog customDelDialog;

    private void showDeleteDialog() {
        // Its buttons go to onClickListenerDel: the positive one closes the screen with result 5,
        // and the negative one only closes the dialog.
        customDelDialog = new CommonConfirmDialog(SchemeCreateNextActivity.this);
        customDelDialog.setCancelable(true);
        customDelDialog.show(-1, null, getResources().getString(R.string.text_delete_scheme),
                getResources().getString(R.string.title_text_sure), getResources().getString(R.string.title_text_cancel), onClickListenerDel);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (null != mSpinerPopWindow && null != customDialog) {
                mSpinerPopWindow.dismiss();
                if (null != customDialog.tvSpinner) {
                    // Copies the picked price into the spinner text, where releaseScheme reads it.
                    // pos indexes the list field built in showPriceDialog.
                    customDialog.tvSpinner.setText(list.get(pos));
                }
            }
        }

    };
    private List<String> list;

    private SpinerPopWindow<String> mSpinerPopWindow;

    /**
     * 发布攻略，设置价格
     */
    private void showPriceDialog() {
        // Rebuilt on each publish, so the dropdown and itemClickListener work from the same list.
        list = initPriceData();
        if (null != list) {
            mSpinerPopWindow = new SpinerPopWindow<String>(ContextUtil.getContext(), list, itemClickListener);
        }
        // Shown only for VIP users in create mode. Its negativeButton goes to onClickListener,
        // which runs createScheme.
        customDialog = new CommonConfirmDialogSpinner(SchemeCreateNextActivity.this);
        customDialog.show(getResources().getString(R.string.text_price_scheme),
                getResources().getString(R.string.title_text_sure), true, onClickListener);
    }

    /**
     * Starts only the first image of the given list. ossCallback.onSuccess then starts the
     * following ones one at a time.
     */
    private synchronized void uploadPics(List<SchemeContentDetails> contents) {
        if (null != contents && contents.size() > 0) {
            imageCount = 0;
            uploadPic(contents.get(imageCount));
        }
    }

    private synchronized void uploadPic(SchemeContentDetails content) {
        // Images waiting to go up carry a local picPath. Rows whose picPath is empty are skipped,
        // and no upload is started for them.
        String fileDir = content.picPath;
        if (!TextUtils.isEmpty(fileDir)) {
            // getPicPath comes from the base class and yields the object key; it is also used to
            // build the public URL below.
            String path = getPicPath(fileDir);
            if (!TextUtils.isEmpty(path) && null != ossService) {
                ossService.asyncUploadImage(path, fileDir);
                String filepath = "http://files.example/" + path;
                // The row is rewritten before the upload finishes: sc_content becomes the file
                // URL, picPath is cleared, and the row joins allContentList. onFailure reverses
                // this, and the cleared picPath is how onSuccess recognises images already
                // started.
                content.sc_content = filepath;
                content.picPath = null;
                allContentList.add(content);
            }
        }
    }

    /**
     * Counts finished uploads against picCount. When all are done it posts FLAG_UPDATE_PIC to the
     * handler, so releaseScheme runs on the main thread where that handler was created. Until then
     * it starts the next image in picContentList that has not gone up. The batches and the
     * callbacks share the counters and lists under the screen's lock.
     */
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            LogMgr.d("upload pic onSuccess");
            synchronized (SchemeCreateNextActivity.this) {
                uploadImageCount++;
                // For example, with picCount 3, the third success sends FLAG_UPDATE_PIC. The first
                // two each start the next image still holding a picPath.
                if (picCount == uploadImageCount) {
                    handler.sendEmptyMessage(FLAG_UPDATE_PIC);
                    FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
                } else {
                    // Goes past the images another batch has sent up already.
                    do {
                        // Trace: imageCount 0 with picContentList rows 1 and 2 both holding
                        // picPath moves to 1 and uploads row 1; if row 1's picPath was already
                        // cleared, it moves on to row 2.
                        imageCount++;
                    } while (imageCount < picCount && TextUtils.isEmpty(picContentList.get(imageCount).picPath));
                    if (imageCount < picCount) {
                        uploadPic(picContentList.get(imageCount));
                    }
                }
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            // Only the failed upload is undone, which is found by rebuilding its URL from the
            // object key. Rows whose uploads succeeded keep their URLs and are not sent again.
            hideProgressbar();
            // Resets the counters and threadOrder under the screen's lock, so a later
            // publish attempt counts from zero again.
            synchronized (SchemeCreateNextActivity.this) {
                uploadImageCount = 0;
                threadOrder = 1;
                // The picture that failed goes up again on the next publish.
                if (null != request) {
                    for (SchemeContentDetails content : allContentList) {
                        // Matching works because uploadPic built sc_content as the files host plus
                        // this same object key.
                        if (("http://files.example/" + request.getObjectKey()).equals(content.sc_content)) {
                            content.sc_content = null;
                            // Putting back the local path and clearing sc_content makes handleData
                            // place the row in picContentList again.
                            content.picPath = request.getUploadFilePath();
                        }
                    }
                }
            }
            titleRightText.setClickable(true);
            if (null != clientExcepion) {
                ToastUtils.show(SchemeCreateNextActivity.this, clientExcepion.toString() + "发表攻略失败，请重新发表!");
            }
            if (null != serviceException) {
                // The service's raw reply is logged before the toast shows the exception text.
                Log.e("RawMessage", serviceException.getRawMessage());
                ToastUtils.show(SchemeCreateNextActivity.this, serviceException.toString() + "发表攻略失败，请重新发表!");
            }
        }
    };

    /**
     * Created during the activity's construction, so it is bound to the main looper. Its
     * releaseScheme therefore runs on the main thread, whichever thread the upload callback used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (FLAG_UPDATE_PIC == msg.what) {
                releaseScheme();
            }
        }
    };

    /**
     * 提交攻略内容
     */
    private void releaseScheme() {
        // Returns without posting when there is no content or no stored userId (the default -1
        // fails the check).
        long userId = sp.getPrefLong("userId", -1);
        if (null != content && 0 <= userId) {
            String price = "";
            if(null != customDialog && null != customDialog.tvSpinner){
                price = customDialog.tvSpinner.getText().toString();
            }
            // Only a positive whole number marks the scheme as paid. For example, "5" gives
            // pay_type "1" and pay_money "5", while "0", an empty string or no price dialog gives
            // pay_type "0".
            if (!TextUtils.isEmpty(price) &&
                    StringUtils.isInteger(price) && Integer.parseInt(price) > 0) {
                isPay = true;
                content.pay_type = "1";
                content.pay_money = price;
            } else {
                isPay = false;
                content.pay_type = "0";
            }
            String url;
            // The update URL needs both edit mode and the original scheme; anything else is posted
            // as a new scheme.
            if (FLAG_EDIT_SCHEME == flag && null != schemeDetails) {
                url = "http://api.example/Tourist/Strategy/strategy_upt.html";
            } else {
                url = "http://api.example/Tourist/Strategy/strategy_add_content.html";
            }
            // Kept so that, after a successful free publish, the list screen opens on this
            // category.
            cateId = content.cate_id;
            content.user_id = userId + "";
            // Rows are sent in the order they reached allContentList: text and products first,
            // then images as their uploads started. Each row still carries the sc_order_no that
            // handleData gave it.
            content.contentlst = allContentList;
            LogMgr.e(FastJsonUtils.toJson(content));
            httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(content), "add scheme", new OkHttpCallBack(this, response));
        }
    }


    /**
     * Both outcomes reset the upload counters and batch number, so the next publish starts from
     * zero.
     */
    IOkHttpResponse response = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            titleRightText.setClickable(true);
            uploadImageCount = 0;
            threadOrder = 1;
            if (FLAG_EDIT_SCHEME == flag) {
                ToastUtils.show(SchemeCreateNextActivity.this, "修改攻略失败，请重新修改!");
            } else {
                ToastUtils.show(SchemeCreateNextActivity.this, "发表攻略失败，请重新发表!");
            }
        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            titleRightText.setClickable(true);
            uploadImageCount = 0;
            threadOrder = 1;
            if (FLAG_EDIT_SCHEME == flag) {
                ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_update_scheme_succ));
            } else {
                // A paid scheme opens MineSchemeActivity; a free one opens SchemeListActivity for
                // cateId, but only when cateId is set.
                if(isPay){
                    ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_create_scheme_verify));
                    startActivity(new Intent(SchemeCreateNextActivity.this,MineSchemeActivity.class));
                }else {
                    ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_create_scheme_succ));
                    if (!TextUtils.isEmpty(cateId)) {
                        startActivity(new Intent(SchemeCreateNextActivity.this, SchemeListActivity.class).putExtra("schemetype", cateId));
                    }
                }
            }
            // Closes with RESULT_OK after any successful create or update.
            setResult(RESULT_OK);
            finish();
        }
    };

    IOkHttpResponse httpFileResponse = new IOkHttpResponse() {

        // A failed token request is ignored here. ossService stays null, and createScheme asks for
        // a token again on the next publish.
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            if (null != httpResponseBody && !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                String objStr = httpResponseBody.getObj().toString();
                FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
                // initOSS comes from the base class. Passing ossCallback makes every upload report
                // its success or failure to the callback above.
                ossService = initOSS(SchemeCreateNextActivity.this, "files.example", "swfile", mFileBeans, ossCallback);

            }


        }
    };

    /**
     * 处理返回结果，如返回的照片，解析照片路径，并把路径添加到攻略内容。
     *
     * @param requestCode 业务ID
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns before reaching super when the result is cancelled.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
//            相机
            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // With no output file set, the camera returns only a thumbnail bitmap in the
                    // "data" extra. It is saved under a millisecond name, and the path built next
                    // must match the file saveBitmap writes.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, fileName, Constant.APP_IMAGE_PATH);
                    String path = Constant.APP_IMAGE_PATH + fileName + ".jpg";
                    List<String> paths = new ArrayList<String>();
                    paths.add(path);
                    setSchemeContent(paths);
                }
                break;
            // 本地
            case REQUEST_CODE_CHOOSE_PICTURE:
                if (resultCode == 100) {
                    // Bimp.tempSelectBitmap holds the chooser's selection. It is cleared after
                    // reading so the next pick starts empty.
                    if (null != Bimp.tempSelectBitmap && Bimp.tempSelectBitmap.size() > 0) {
                        List<String> paths = new ArrayList<String>();
                        for (ImageItem image : Bimp.tempSelectBitmap) {
                            String path = image.imagePath;
                            paths.add(path);
                        }
                        setSchemeContent(paths);
                        Bimp.tempSelectBitmap.clear();
                    }
                }
                break;
            case REQUEST_CODE_ADD_CONTENT:
                if (RESULT_OK == resultCode) {
                    // Appends the returned text as a new type "1" row at the end. Empty text
                    // returns early, before super is called.
                    String content = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(content)) {
                        if (View.GONE == listView.getVisibility()) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        if (layoutAdd.getVisibility() == View.VISIBLE) {
                            layoutAdd.setVisibility(View.GONE);
                        }
                        scrollviewDown();
                        SchemeContentDetails contentBean = new SchemeContentDetails();
                        contentBean.sc_type = "1";
                        contentBean.sc_content = content;
                        int count = adapter.getCount();
                        contentBean.sc_order_no = count + 1 + "";
                        adapter.addData(contentBean);
                    } else {
                        return;
                    }
                }
                break;
            case REQUEST_CODE_ADD_PRODUCT:
                if (RESULT_OK == resultCode) {
                    if (View.GONE == listView.getVisibility()) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (layoutAdd.getVisibility() == View.VISIBLE) {
                        layoutAdd.setVisibility(View.GONE);
                    }
                    scrollviewDown();
                    List<ProductList> produsts = (List<ProductList>) data.getSerializableExtra("products");
                    if (null != produsts && produsts.size() > 0) {
                        List<SchemeContentDetails> pros = new ArrayList<SchemeContentDetails>();
                        SchemeContentDetails content;
                        for (ProductList pro : produsts) {
                            content = new SchemeContentDetails();
                            // Defaults the product's own score of "0" or empty to "10" before
                            // building the label.
                            if ("0".equals(pro.score) || TextUtils.isEmpty(pro.score)) {
                                pro.score = "10";
                            }
                            // hotel_cate "1" or "2" makes a type "3" row keyed by hotel_id.
                            // Anything else makes a type "4" row keyed by goods_id, with a score
                            // and review-count label.
                            if ("1".equals(pro.hotel_cate) || "2".equals(pro.hotel_cate)) {
                                content.sc_type = "3";
                                content.sc_content = pro.hotel_id;
                                content.cate_name = pro.hotel_name;
                                content.score_num = pro.score + "分";
                            } else {
                                content.sc_type = "4";
                                content.sc_content = pro.goods_id;
                                content.cate_name = pro.title;
                                content.score_num = pro.score + "分/" + pro.score_num + "点评";
                            }
                            content.photo = pro.getPhoto();
                            content.pro_detail_path = pro.pro_detail_path;
                            content.area = pro.city_name + pro.area_name;
                            pros.add(content);
                        }
                        if (pros.size() > 0) {
                            // All products are added at once after the existing rows, not at
                            // currentInsertNumber.
                            adapter.addData(pros);
                        }
                    }
                }
                break;
            case REQUEST_CODE_EDIT_CONTENT:
                if (RESULT_OK == resultCode) {
                    String content = data.getStringExtra("content");
                    // Replaces the text of row pos. A missing pos (-1) or empty text returns
                    // early, before super is called.
                    int pos = data.getIntExtra("pos", -1);
                    if (!TextUtils.isEmpty(content) && pos >= 0) {
                        SchemeContentDetails schemeContent = adapter.getItem(pos);
                        if (null != schemeContent) {
                            schemeContent.sc_content = content;
                            adapter.updateData(pos, schemeContent);
                        }
                    } else {
                        return;
                    }
                }
                break;
          case  REQUEST_PREVIEW:
              // A successful preview also closes this screen with RESULT_OK.
              if(RESULT_OK == resultCode){
                  setResult(RESULT_OK);
                  finish();
              }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setSchemeContent(List<String> paths) {
        if (null != paths && paths.size() > 0) {
            if (View.GONE == listView.getVisibility()) {
                listView.setVisibility(View.VISIBLE);
            }
            if (layoutAdd.getVisibility() == View.VISIBLE) {
                layoutAdd.setVisibility(View.GONE);
            }
            List<SchemeContentDetails> list = new ArrayList<SchemeContentDetails>();
            for (String path : paths) {
                // Each path becomes a type "2" row holding only picPath; its URL is set when the
                // upload starts.
                SchemeContentDetails contentBean = new SchemeContentDetails();
                contentBean.sc_type = "2";
                contentBean.picPath = path;
                // count is read before any of these rows is added, so every image picked together
                // gets the same provisional number. For example, with 2 rows and 3 images, all
                // three get "3"; handleData renumbers them later.
                int count = adapter.getCount();
                contentBean.sc_order_no = count + 1 + "";
                list.add(contentBean);
            }
            for (SchemeContentDetails schemeContentDetails : list) {
                // For example, with currentInsertNumber 1, three images go to indexes 1, 2 and 3,
                // and the counter ends at 4.
                adapter.addData(currentInsertNumber++ , schemeContentDetails);
            }
            scrollviewDown();
        }
    }

    private void scrollviewDown() {
        // Posting the scroll lets it run after work already queued on this thread, such as laying
        // out the row just added.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void handleData(boolean isPreview) {
        if (null != content) {
            // Publishing needs a trimmed title of 1 to 50 characters. Preview skips both checks.
            String title = etTitle.getText().toString().trim();
            List<SchemeContentDetails> contents = adapter.getData();
            if (!isPreview) {
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_scheme_title));
                    return;
                }
                if (title.length() > 50) {
                    ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_scheme_title_size));
                    return;
                }
            }
            String cityId = content.position_go_cityid;
            String cityName = content.position_go_cityname;
            String countryId = content.position_go_countyid;
            String countryName = content.position_go_countyname;
            // Create mode needs either city id and city name, or city id plus county id and county
            // name. For example, cityId "12" with an empty cityName still passes when both county
            // fields are set. Edit mode skips the check.
            if (FLAG_EDIT_SCHEME != flag &&
                    (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) &&
                    (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(countryId) ||
                            TextUtils.isEmpty(countryName))) {
                ToastUtils.show(SchemeCreateNextActivity.this, getResources().getString(R.string.toast_scheme_city));
            } else {
                content.title = title;
                // Both lists and picCount are rebuilt from scratch on every call, so repeated
                // previews or publishes do not pile up rows.
                allContentList.clear();
                picContentList.clear();
                picCount = 0;
                SchemeContentDetails con;
                for (int i = 0; i < contents.size(); i++) {
                    con = contents.get(i);
                    // Order numbers are reset to screen position, 1-based, and overwrite the
                    // provisional ones set on insert.
                    con.sc_order_no = (i + 1) + "";
                    if ("2".equals(con.sc_type)) {
                        // An image whose sc_content is already filled (in edit mode, or sent up by
                        // an earlier publish that failed) is kept as it is. Only images with empty
                        // sc_content are uploaded.
                        if (FLAG_EDIT_SCHEME == flag || !TextUtils.isEmpty(con.sc_content)) {
                            LogMgr.e("======" + TextUtils.isEmpty(con.sc_content));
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
                        if (!isPreview) {
                            // On publish, product rows lose their display fields, leaving type, id
                            // and order number. convertContentList or the product picker must fill
                            // them again before they can be shown.
                            con.cate_name = null;
                            con.pro_detail_path = null;
                            con.area = null;
                            con.photo = null;
                            con.score_num = null;
                        }
                        allContentList.add(con);
                    }
                }
                if (!isPreview) {
                    // VIP users creating a scheme pick a price first, and the dialog's button
                    // calls createScheme; everyone else publishes at once.
                    if (isVip() && FLAG_EDIT_SCHEME != flag) {
                        showPriceDialog();
                    } else {
                        createScheme();
                    }
                }
            }
        }
    }

    private void createScheme() {
        // With no images pending, the bean is posted directly.
        if (null != picContentList && picContentList.size() > 0) {
            // Without an OSS client, shows the failure toast, asks for a token again and stops;
            // the user must publish again.
            if (null == ossService) {
                ToastUtils.show(this, "发表攻略失败，请重新发表!");
                httpUtils.enqueueAsyPost("http://portal.example/portal/external/alitoken/token", "", "", new OkHttpCallBack(SchemeCreateNextActivity.this, httpFileResponse));
                return;
            }
            picCount = picContentList.size();
            showProgressbar();
            // Six or fewer images are started on the calling thread, one after another, through
            // ossCallback.
            if (picContentList.size() <= PIC_THREAD_COUNT) {
                uploadPics(picContentList);
            } else {
                ExecutorService executorService = Executors.newFixedThreadPool(10);
                int i1;
                // Number of batches is picCount divided by 6, rounded up: 14 images give 3, and 12
                // give 2.
                if (picCount % PIC_THREAD_COUNT == 0) {
                    i1 = picCount / PIC_THREAD_COUNT;
                } else {
                    i1 = picCount / PIC_THREAD_COUNT + 1;
                }
                LogMgr.d("threadCountthreadCount==" + i1);
                threadOrder = 1;
                for (int i2 = 0; i2 < i1; i2++) {
                    // Copied into a local variable so the Runnable can capture it.
                    int threadCount = i1;
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Holds the same lock as uploadPics and ossCallback, so taking a batch
                            // and bumping threadOrder cannot interleave with another task or a
                            // callback.
                            synchronized (SchemeCreateNextActivity.this) {
                                List<SchemeContentDetails> pics = new ArrayList<SchemeContentDetails>();
                                if (threadOrder == threadCount) {
                                    // The last batch runs to picCount. Traced with picCount 14:
                                    // the tasks take indexes 0 to 4, then 6 to 10, then 12 to 13.
                                    for (int j = (threadOrder - 1) * PIC_THREAD_COUNT; j < picCount; j++) {
                                        pics.add(picContentList.get(j));
                                    }
                                } else {
                                    for (int j = (threadOrder - 1) * PIC_THREAD_COUNT; j < (threadOrder - 1) * PIC_THREAD_COUNT + PIC_THREAD_COUNT - 1; j++) {
                                        pics.add(picContentList.get(j));
                                    }
                                }
                                threadOrder++;
                                if (null != pics && pics.size() > 0) {
                                    uploadPics(pics);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            if (null != content) {
                // Sets the rows before releaseScheme, which assigns allContentList again on its
                // own.
                content.contentlst = allContentList;
                showProgressbar();
                releaseScheme();
            }
        }
    }

    /**
     * 获取预览攻略
     *
     * @return SchemeContentBean
     */
    private SchemeContentBean getPreviewScheme() {
        SchemeContentBean scheme;
        if (null == content) {
            return null;
        } else {
            // Returns content itself, not a copy, so its contentlst is left replaced after the
            // preview.
            scheme = content;
        }
        List<SchemeContentDetails> contents = new ArrayList<SchemeContentDetails>();
        // Pending images come first, followed by the other rows, in the order handleData collected
        // them.
        contents.addAll(picContentList);
        contents.addAll(allContentList);
        scheme.contentlst = contents;
        return scheme;
    }

    /**
     * Returns schemeDetails itself. Its conlst is replaced by the other rows followed by the
     * pending images, and its title by the one typed.
     */
    private SchemeListBean getPreviewSchemeDetails() {
        SchemeListBean scheme;
        if (null == schemeDetails) {
            return null;
        } else {
            scheme = schemeDetails;
        }
        List<SchemeContentDetails> contents = new ArrayList<SchemeContentDetails>();
        contents.addAll(allContentList);
        contents.addAll(picContentList);
        scheme.conlst = contents;
        // content is non-null here: initDate built it from this same schemeDetails, and handleData
        // has just stored the typed title in it.
        scheme.strategy_detail.title = content.title;
        return scheme;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same visibility change as onResume's empty-list branch, but callable from outside the
     * activity.
     */
    public void showAddView() {
        layoutTitle.setVisibility(View.VISIBLE);
        layoutAdd.setVisibility(View.VISIBLE);
    }
    //调起系统相机
    public void takePhoto() {
        // No output file is passed, so the REQUEST_CODE_TAKE_PICTURE branch reads the thumbnail
        // from the "data" extra.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PICTURE);
    }
}
