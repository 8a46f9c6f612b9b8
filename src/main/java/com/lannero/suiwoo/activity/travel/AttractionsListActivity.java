/*
 * Shows one saved travel itinerary as a list of days with their products, and lets the user delete
 * a product, add attractions, open a strategy page, open the cart, or replace the header picture.
 * Every onResume refetches the itinerary detail, and httpResponse rebuilds it into exactly one row
 * per day. Deleting a product posts a delete request and refetches when it succeeds. A new header
 * picture goes from the bottom dialog to the camera or gallery, then through onActivityResult and
 * uploadImg to an OSS upload. That upload uses a client built from a token fetched once in
 * onCreate; on success a Handler message runs changePic, which saves the new URL and then displays
 * it.
 */
package com.lannero.suiwoo.activity.travel;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.AttractionsListAdapter;
import com.lannero.suiwoo.adapter.ChildAttractionsListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.line.OrderMap;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.bean.line.ScenicSpotDetailsChild;
import com.lannero.suiwoo.bean.line.ScenicSpotDetils;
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
import com.lannero.suiwoo.widget.GenerateStrategyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the base activity for sp (preferences), the title views, the guide dialog, image
 * loading, the progress bar, getPicPath, initOSS and list sizing.
 */
public class AttractionsListActivity extends SuiWooBaseActivity {

    private TextView tvAddAttractions, tvGenerateStrategy, tvChangePic;
    private ImageView ivPointRight, headPicture;
    private LinearLayout mLinearLayout;
    private ListView mListView;
    /**
     * Parity counter for the arrow toggle: it starts at 1, so the first tap makes it 2 (even) and
     * hides the layout, and the second makes it 3 (odd) and shows it again with the animation.
     */
    private int count = 1;
    private Dialog mImgDialog;
    private File mTakePictrueDir;
    private File mTakePictrueFile;

    /**
     * The two request codes tell camera results from gallery results in onActivityResult;
     * FLAG_UPDATE_IMG is the only message "what" the handler reacts to.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_PHOTO_ALBUM = 3;
    private static final int FLAG_UPDATE_IMG = 1;
    private List<ScenicSpotDetils> mList;
    private AttractionsListAdapter mAdapter;
    private Map<String, List<ScenicSpotDetailsChild>> mProMap;
    /**
     * Public URL of the uploaded header picture; changePic sends it to the server and
     * httpHeadPicResponse displays it.
     */
    private String mStrPath;
    private String avatarFilePath;
    private OkHttpUtils httpUtils;
    private OssService ossService;
    private String mMtId;
    private String mId;
    private String mMy_trav_id;
    /**
     * Maps each day_num to that day's products; it is rebuilt from every detail response and
     * passed as "KeyMap" to the add-attractions screen, so it stays null until the first response
     * arrives.
     */
    private Map<String, List<ProsChildDetails>> mOrderMap;
    private GenerateStrategyDialog.onBtnListener mBtnListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_attractions_list);
        // The itinerary id comes from preferences; when it is null, initData sends no request and
        // the list stays empty.
        mId = sp.getPrefString("travId");
        sp.setPrefString("WebViewMid", mId);
        mList = new ArrayList<>();
        httpUtils = new OkHttpUtils();
        initView();
        initTitle();
        setListener();
        // Starts a three-step guide: a tap on the guide image goes through mOnClickListener, then
        // schemeGuideListener, then shopcartGuideListener, which marks the guide as seen.
        showGuideView(R.mipmap.image_guide_add_product, mOnClickListener);
        // Must exist before onResume, which clears it right after onCreate.
        mProMap = new HashMap<>();
        // Tapping any day row opens the same add-attractions screen, with the same map, as the add
        // button.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent addIntend = new Intent(AttractionsListActivity.this, TravelAddAttractionsActivity.class);
                OrderMap orderMap = new OrderMap();
                orderMap.setMap(mOrderMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KeyMap", orderMap);
                addIntend.putExtras(bundle);
                startActivity(addIntend);
            }
        });

        // Handed to every adapter built in httpResponse; the row is removed locally before the
        // server answers, and the reload after a successful delete redraws the list from server
        // data.
        mBtnListener = new GenerateStrategyDialog.onBtnListener() {
            @Override
            public void btnSure(int post, ChildAttractionsListAdapter madapter) {
                madapter.removeData(post);
                showProgressbar();
                // The detail id to delete is read from preferences under "adapterMtdId", not from
                // the adapter argument, while the itinerary id is mMtId from the last detail
                // response.
                String mtd_id = sp.getPrefString("adapterMtdId");
                ScenicSpotDetils spotDetils = new ScenicSpotDetils();
                spotDetils.setMt_id(mMtId);
                spotDetils.mtd_id = mtd_id;
                LogMgr.d("========mtd_id=====000====" + mtd_id);
                httpUtils.enqueueAsyPost("http://trip-api.example/Tourist/Mytrav/my_trav_dayp_del.html", FastJsonUtils.toJson(spotDetils), "", new OkHttpCallBack(AttractionsListActivity.this, httpDeleteResponse));
            }
        };
        // The upload token is fetched only once per activity instance; until httpFileResponse
        // arrives, ossService is null and uploadImg skips the upload.
        httpUtils.enqueueAsyPost("http://portal-api.example/portal/external/alitoken/token", "", "", new OkHttpCallBack(this, httpFileResponse));
    }

    private void initTitle() {
        initTitleView();
        titleText.setText(R.string.line_product_details);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.icon_shopping_cart);
    }

    /**
     * Called from onResume and after a delete; each call creates a fresh OkHttpUtils and sends the
     * itinerary id, and httpResponse handles the reply.
     */
    private void initData() {
        LogMgr.d("======mtId===xiang===" + mId);
        if (mId != null) {
            ScenicSpotDetils spotDetils = new ScenicSpotDetils();
            showProgressbar();
            httpUtils = new OkHttpUtils();
            spotDetils.setMt_id(mId);
            httpUtils.enqueueAsyPost("http://trip-api.example/Tourist/Mytrav/my_trav_detail.html", FastJsonUtils.toJson(spotDetils), "citylist", new OkHttpCallBack(AttractionsListActivity.this, httpResponse));
        }
    }

    private void initView() {
        tvAddAttractions = (TextView) findViewById(R.id.tv_add_attractions);
        tvGenerateStrategy = (TextView) findViewById(R.id.tv_generate_strategy);
        ivPointRight = (ImageView) findViewById(R.id.iv_right_animation);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_att_layout);
        mListView = (ListView) findViewById(R.id.listView_attractions_list);
        headPicture = (ImageView) findViewById(R.id.iv_bg_line);
        tvChangePic = (TextView) findViewById(R.id.tv_changepic);
        initImgDialog();
    }

    /**
     * The guide image is shown only while this class's name has not been recorded as guided in
     * preferences.
     */
    private void showGuideView(int resId, View.OnClickListener mOnClickListener) {
        if (!sp.activityIsGuided(getClass().getName()))
            addGuideImage(resId, mOnClickListener);
    }

    private void setListener() {
        tvAddAttractions.setOnClickListener(mOnClickListener);
        tvGenerateStrategy.setOnClickListener(mOnClickListener);
        ivPointRight.setOnClickListener(mOnClickListener);
        tvChangePic.setOnClickListener(mOnClickListener);
        titleLeftImage.setOnClickListener(mOnClickListener);
        titleRightImage.setOnClickListener(mOnClickListener);
    }

    /* 底部弹出框 */
    private void initImgDialog() {
        // The bottom sheet's buttons share mOnClickListener, so their clicks are told apart by
        // view id in its switch.
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_list, null);
        view.findViewById(R.id.dialog_bottom_list_btn1).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.dialog_bottom_list_cancel).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.dialog_bottom_list_btn2).setOnClickListener(mOnClickListener);
        mImgDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        mImgDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mImgDialog.getWindow();
        window.setWindowAnimations(R.style.bottom_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height puts the dialog at the bottom edge, and the
        // bottom_menu_animstyle animation slides it in from there.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window; changing wl alone is not enough.
        mImgDialog.onWindowAttributesChanged(wl);
    }

    /**
     * A single listener serves the layout views, the title bar images, the bottom-dialog buttons
     * and the first guide image, switching on the view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_changepic://点击修改图片
                    if (mImgDialog != null) {
                        mImgDialog.show();
                    }
                    break;
                case R.id.tv_add_attractions:
                    Intent addIntend = new Intent(AttractionsListActivity.this, TravelAddAttractionsActivity.class);
                    OrderMap orderMap = new OrderMap();
                    orderMap.setMap(mOrderMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KeyMap", orderMap);
                    addIntend.putExtras(bundle);
                    startActivity(addIntend);
                    break;
                case R.id.tv_generate_strategy:
                    // mMy_trav_id is set only when the detail response has at least one day, so an
                    // itinerary with no products cannot open the strategy page.
                    if (TextUtils.isEmpty(mMy_trav_id)) {
                        ToastUtils.show(AttractionsListActivity.this, "暂不支持生成攻略，请添加产品");
                        return;
                    }
                    Intent intent = new Intent(AttractionsListActivity.this, StrategyIntroductionActivity.class);
                    intent.putExtra("my_trav_id", mMy_trav_id);
                    startActivity(intent);
                    break;
                case R.id.iv_right_animation:
                    count++;
                    if (count % 2 == 0) {
                        mLinearLayout.setVisibility(View.GONE);
                    } else {
                        // Moves the layout 60 pixels left and back over 2 seconds with a cycle
                        // interpolator; setFillAfter(false) leaves it at its original position
                        // afterwards.
                        Animation translateAnimation = new TranslateAnimation(0, -60, 0, 0);
                        translateAnimation.setDuration(2000);
                        translateAnimation.setInterpolator(
                                AttractionsListActivity.this,
                                android.R.anim.cycle_interpolator);
                        translateAnimation.setFillAfter(false);
                        mLinearLayout.startAnimation(translateAnimation);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.left_image://返回
                    finish();
                    break;
                case R.id.right_image://购物车
                    Intent ints = new Intent(AttractionsListActivity.this, MyShoppingCartActivity.class);
                    ints.putExtra("backUpLevel", "4");
                    startActivity(ints);
                    // The activity finishes after opening the cart, so it is not under the cart on
                    // the back stack.
                    finish();
                    break;
                case R.id.dialog_bottom_list_btn1:
                    mImgDialog.dismiss();
                    // createPicFileDir(true) also sets mTakePictrueFile, which the camera writes
                    // to and onActivityResult reads back, so this call must come before the
                    // capture intent.
                    boolean isAvailable = createPicFileDir(true);
                    if (!isAvailable) {
                        ToastUtils.show(getApplicationContext(), "SD卡不存在或内存不可用");
                        return;
                    }
                    // A separate folder is made with mkdir, which creates only the last level of
                    // the path.
                    File files = new File(Constant.APP_IMAGE_PATH);
                    if (!files.exists()) {
                        files.mkdir();
                    }
                    Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intents.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(mTakePictrueFile));
                    startActivityForResult(intents, REQUEST_CODE_TAKE_PICTURE);
                    break;
                case R.id.dialog_bottom_list_btn2:
                    mImgDialog.dismiss();
                    // The gallery path uses the same storage check, even though the picked image
                    // is read from its own Uri rather than from mTakePictrueFile.
                    boolean isAvailables = createPicFileDir(false);
                    if (!isAvailables) {
                        ToastUtils.show(getApplicationContext(), "SD卡不存在或内存不可用");
                        return;
                    }
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                    albumIntent.setType("image/*");
                    albumIntent.putExtra("return-data", true);
                    startActivityForResult(albumIntent, REQUEST_CODE_PHOTO_ALBUM);
                    break;
                case R.id.dialog_bottom_list_cancel:
                    mImgDialog.dismiss();
                    break;
                // The guide image advances the chain: dismissing the first guide shows the second
                // with schemeGuideListener.
                case R.id.dialog_image://引导图
                    if (null != guideDialog && guideDialog.isShowing()) {
                        guideDialog.dismiss();
                        showGuideView(R.mipmap.image_guide_add_scheme, schemeGuideListener);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second guide step: dismissing it shows the shopping-cart guide.
     */
    View.OnClickListener schemeGuideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != guideDialog && guideDialog.isShowing()) {
                guideDialog.dismiss();
                showGuideView(R.mipmap.image_guide_shopcar, shopcartGuideListener);
            }
        }
    };
    /**
     * Last guide step: recording the class name makes showGuideView skip the guide on later
     * visits.
     */
    View.OnClickListener shopcartGuideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != guideDialog && guideDialog.isShowing()) {
                guideDialog.dismiss();
                sp.setIsGuided(getClass().getName());
            }
        }
    };

    /**
     * 开启程序创建配图路径,以备保存相机拍摄照片
     */
    public boolean createPicFileDir(boolean isTake) {
        // Returns false when external storage is unavailable, when mkdirs fails, or when an
        // exception is thrown, and true when the folder already exists or was created.
        // mTakePictrueFile is set only on true, to the same avatar/takePhoto.png each time, so
        // every new photo overwrites the previous one.
        boolean isAvailable = false;
        if (!FileUtils.externalMemoryAvailable()) {//SD卡是否存在或是否可用
            return isAvailable;
        }
        mTakePictrueDir = new File(Constant.APP_FILE_PATH + "avatar");
        try {
            if (!mTakePictrueDir.exists()) {
                boolean isCreated = mTakePictrueDir.mkdirs();//创建多级目录
                if (isCreated) {
                    isAvailable = true;
                } else {
                    isAvailable = false;
                }
            } else {
                isAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAvailable) {
            mTakePictrueFile = new File(mTakePictrueDir, "takePhoto.png");
            LogMgr.d("EditUserInfoActivity", "==>EditUserInfoActivity::createPicFileDir()::picture path::" + mTakePictrueFile.getAbsolutePath());
        }
        return isAvailable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but the superclass always gets the result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    // Uses the file set by createPicFileDir before the camera was started.
                    uploadImg(mTakePictrueFile.getAbsolutePath());
                    break;
                case REQUEST_CODE_PHOTO_ALBUM:
                    Uri uri = data.getData();
                    // A gallery Uri is resolved to a file path; a null result is ignored by
                    // uploadImg.
                    String path = getRealFilePath(AttractionsListActivity.this, uri);
                    uploadImg(path);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传头像
    private void uploadImg(String fileDir) {
        // Empty paths do nothing; the object key from getPicPath is uploaded only once ossService
        // exists, and mStrPath is built from that same key.
        if (!TextUtils.isEmpty(fileDir)) {
            avatarFilePath = fileDir;
            String picPath = getPicPath(fileDir);
            if (ossService != null && !TextUtils.isEmpty(picPath) && !TextUtils.isEmpty(fileDir)) {
                ossService.asyncUploadImage(picPath, fileDir);
            }
            mStrPath = "http://files.example/" + picPath;
        }
    }

    /**
     * Returns null for a null Uri. For no scheme or a file scheme it returns the Uri path. For a
     * content Uri it reads the DATA column of the first row and closes the cursor. Any other
     * scheme, an empty cursor or a missing column gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and reloading on every resume means products added on the add-attractions
        // screen show up when the user returns.
        mProMap.clear();
        mList.clear();
        initData();
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // A null body or an empty object is ignored, which leaves the current list unchanged.
            if (body == null || TextUtils.isEmpty(body.getObj().toString())) return;
            String objStr = body.getObj().toString();
            LogMgr.d("Login response==obj==" + objStr);
            ScenicSpotDetils attractionList = FastJsonUtils.fromJson(objStr, ScenicSpotDetils.class);
            String trav_day = attractionList.getTrav_day();
            // The day count is saved under "releaseLineNumber" for use elsewhere.
            sp.setPrefString("releaseLineNumber", trav_day);
            String head_pic = attractionList.getHead_pic();
            mMtId = attractionList.getMt_id();
            imageLoader.displayImage(head_pic, headPicture, imageOptions);
            List<ScenicSpotDetailsChild> list = new ArrayList<ScenicSpotDetailsChild>();
            List<ScenicSpotDetailsChild> childList = attractionList.getDay_pro_lst();
            if (childList != null && childList.size() != 0) {
                // The strategy id is taken from the first product of the first returned day.
                mMy_trav_id = childList.get(0).pros.get(0).my_trav_id;
            }
            // Rebuilt on every response; if day_num repeats, the later entry for that day replaces
            // the earlier one.
            mOrderMap = new HashMap<String, List<ProsChildDetails>>();
            if (childList != null) {
                for (int i = 0; i < childList.size(); i++) {
                    String day_num = childList.get(i).day_num;
                    List<ProsChildDetails> pros = childList.get(i).pros;
                    mOrderMap.put(day_num, pros);
                }
            }
            // Rows are rebuilt only for a positive integer day count. For example, trav_day "3"
            // with server days "1" and "3" gives row 1 with its products, row 2 with an empty
            // list, and row 3 with its products. Otherwise the existing adapter is left in place.
            if (!TextUtils.isEmpty(trav_day) && StringUtils.isInteger(trav_day)
                    && Integer.parseInt(trav_day) > 0) {
                for (int i = 1; i <= Integer.parseInt(trav_day); i++) {//列循环
                    ScenicSpotDetailsChild details = new ScenicSpotDetailsChild();
                    details.day_num = "" + i;
                    boolean isHasDetails = false;
                    if (childList != null && childList.size() > 0) {
                        for (ScenicSpotDetailsChild child : childList) {//行循环
                            // Only the first server entry whose day_num matches the day index is
                            // used for that row.
                            if (("" + i).equals(child.day_num)) {//if 有数据 给data added
                                details.pros = child.pros;
                                list.add(details);
                                isHasDetails = true;
                                break;
                            }
                        }
                        if (!isHasDetails) {//无数据data设置空
                            details.pros = new ArrayList<ProsChildDetails>();
                            list.add(details);
                        }
                    } else {
                        List<ProsChildDetails> proDetails = new ArrayList<ProsChildDetails>();
                        details.pros = proDetails;
                        list.add(details);
                    }
                }
                // A new adapter is created on each response, and it gets the delete listener so
                // every row's delete button leads to btnSure.
                mAdapter = new AttractionsListAdapter(AttractionsListActivity.this, mBtnListener);
                mListView.setAdapter(mAdapter);
                if (list != null && list.size() > 0) {
                    mAdapter.setData(list);
                    // Called after setData so the height calculation can see the new rows.
                    setListViewHeightBasedOnChildren(mListView);
                }
            }
        }
    };

    IOkHttpResponse httpDeleteResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The row was already removed in btnSure; this reload replaces the list with server
            // data.
            ToastUtils.show(AttractionsListActivity.this, "删除成功");
            mProMap.clear();
            mList.clear();
            initData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    IOkHttpResponse httpHeadPicResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Shows the picture at mStrPath only after the server has stored its URL.
            ToastUtils.show(AttractionsListActivity.this, "上传成功");
            imageLoader.displayImage(mStrPath, headPicture, imageOptions);
        }
    };
    IOkHttpResponse httpFileResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Parses the token into FileBeans and builds the OSS client with fixed endpoint and
            // bucket names; ossCallback receives every upload result.
            if (body == null || TextUtils.isEmpty(body.getObj().toString())) return;
            String objStr = body.getObj().toString();
            FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
            ossService = initOSS(AttractionsListActivity.this, "files.example", "swfile", mFileBeans, ossCallback);
        }
    };


    /**
     * Saves mStrPath as the itinerary's header picture, keyed by mMtId from the last detail
     * response.
     */
    private void changePic() {
        ScenicSpotDetils detils = new ScenicSpotDetils();
        httpUtils = new OkHttpUtils();
        detils.setMt_id(mMtId);
        detils.head_pic_url = mStrPath;
        httpUtils.enqueueAsyPost("http://trip-api.example/Tourist/Mytrav/my_trav_upt.html", FastJsonUtils.toJson(detils), "", new OkHttpCallBack(AttractionsListActivity.this, httpHeadPicResponse));
    }

    //上传阿里云回调
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
            // Posting to the handler runs changePic on the thread that created the handler, which
            // is the thread that built this activity, not the thread the upload callback runs on.
            LogMgr.d("upload pic onSuccess");
            hideProgressbar();
            handler.sendEmptyMessage(FLAG_UPDATE_IMG);
            // After a successful upload the Constant.APP_IMAGE_COMPRESS folder is emptied.
            FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
        }

        @Override
        public void onFailure(PutObjectRequest ossRequest, ClientException clientExcepion, ServiceException serviceException) {
            // Client and service exceptions can both be present, and each one is shown in its own
            // toast.
            hideProgressbar();
            titleRightText.setClickable(true);
            // 请求异常
            if (clientExcepion != null) {
                // 本地异常如网络异常等
                clientExcepion.printStackTrace();
                ToastUtils.show(AttractionsListActivity.this, clientExcepion.toString());

            }
            if (serviceException != null) {
                // 服务异常
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
                ToastUtils.show(AttractionsListActivity.this, serviceException.toString());
            }
        }
    };

    /**
     * Its no-argument constructor binds it to the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message only goes to the superclass.
            if (FLAG_UPDATE_IMG == msg.what) {
                changePic();
            }
        }
    };
}
