/*
 * Collects the fields of a new partner-seeking post (destination, date, category, group size,
 * title, content and an optional cover picture) and submits them to the server. onCreate fills the
 * group-size choices and sends two async POSTs: one loads the category list into categoryAdapter,
 * the other fetches storage credentials that build ossService. Pickers started with
 * startActivityForResult report back through onActivityResult, which stores the results in shared
 * fields such as area, endTime and coverPath. Pressing the title's right text validates the input
 * and builds mateToCreate. It then either uploads the cover and sends from the upload callback, or
 * sends at once; a non-empty create reply ends the screen with RESULT_OK.
 */
package com.lannero.suiwoo.activity.mate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.AlbumActivity;
import com.lannero.suiwoo.activity.circle.ImageFileActivity;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.bean.TypeLabel;
import com.lannero.suiwoo.bean.TypeLabelBean;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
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
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能： 创建找伴
 */
public class CreateMateActivity extends SuiWooBaseActivity {

    private RelativeLayout layoutLine, layoutEndDate, layoutType, layoutNum;
    private TextView tvLxRight, tvNumRight, tvEndDate, tvPosition, tvNum, tvType;
    private EditText mEditTextTheme, mEditTextContent;
    private ImageView addPic;
    /**
     * The picked date in seconds since the epoch, sent as play_start_datetime; it stays -1 until
     * the calendar returns a valid date, and checkInput refuses to submit while it is negative.
     */
    private int endTime = -1;
    /**
     * Destination returned by CityPickerActivity; its p_type decides which city or county fields
     * createMateBean fills.
     */
    private Area area;
    /**
     * Converts the picked year, month and day into endTime; it is created in initData and replaced
     * with the current time whenever a popup opens.
     */
    private Calendar endCalendar;

    private static final int FLAG_CREATE_CIRCLE = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * differ from the others, including REQUEST_CODE_DEST below.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x0b;
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 2;
    private static final int REQUEST_CODE_END_DATE = 3;
    private static final int REQUEST_CODE_ROLE_LOCATION = 4;
    /**
     * Group-size choices "2" through "50", filled once in initData.
     */
    private List<String> mPersonNumList = new ArrayList<String>();
    private CategoryAdapter categoryAdapter;
    private PersonNumAdapter personAdapter;
    /**
     * Set when a size is tapped in the popup, but createMateBean re-reads tvNum and overwrites it
     * before sending.
     */
    private String personNum = null;
    /**
     * Holds whichever popup was opened last; both show methods replace it, and both adapters'
     * click handlers dismiss it.
     */
    private PopupWindow window;
    private static final int REQUEST_CODE_DEST = 1;
    private EmotionMainFragment emotionMainFragment;
    private OkHttpUtils httpUtils;
    private List<TypeLabel> typeList = new ArrayList<>();
    /**
     * Category tapped in the popup; while null, cate_name and cate_id are left unset in the post.
     */
    private TypeLabel selectLabel;
    private String type;
    private String coverPath;//选中封面的本地路径
    /**
     * Stays null until the credentials reply arrives; while it is null, a chosen cover is not
     * uploaded and the post goes out without head_pic_url.
     */
    private OssService ossService;
    /**
     * The post waiting to be sent, kept in a field so the upload callback can send it after the
     * cover finishes.
     */
    private MateDetailsBean mateToCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_mate_create);
        // Must exist before initData, which sends requests through it.
        httpUtils = new OkHttpUtils();
        initTitle();
        initView();

        // Runs after initView because it attaches listeners to the views found there; initData
        // likewise needs the personAdapter created in initView.
        setListener();
        initData();
    }

    /*****
     * 界面加载
     */
    private void initView() {
        layoutLine = (RelativeLayout) findViewById(R.id.layout_create_line);
        layoutEndDate = (RelativeLayout) findViewById(R.id.layout_end_date);
        layoutType = (RelativeLayout) findViewById(R.id.zb_lx_layout);
        layoutNum = (RelativeLayout) findViewById(R.id.layout_create_person_num);
        tvLxRight = (TextView) findViewById(R.id.lx_right);
        tvNumRight = (TextView) findViewById(R.id.num_right);
        addPic = (ImageView) findViewById(R.id.iv_add_pic);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mEditTextContent = (EditText) findViewById(R.id.edit_activity_content);
        mEditTextTheme = (EditText) findViewById(R.id.edit_activity_theme);
        tvPosition = (TextView) findViewById(R.id.tv_line);
        tvNum = (TextView) findViewById(R.id.tv_zb_num);
        tvType = (TextView) findViewById(R.id.tv_zb_lb);
        categoryAdapter = new CategoryAdapter(this);
        personAdapter = new PersonNumAdapter(this);
    }

    /*****
     * 顶部加载
     */
    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_create_mate));
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.text_mate_create_days));
    }

    /****
     * 数据加载
     */
    private void initData() {

        // i runs 0 to 48, adding "2" for i=0 up to "50" for i=48, which is 49 entries.
        for (int i = 0; i < 49; i++) {
            mPersonNumList.add("" + (i + 2));
        }
        personAdapter.setData(mPersonNumList);

        endCalendar = Calendar.getInstance();
        TypeLabel typeLabel = new TypeLabel();
        typeLabel.cate_type = "2";
        // The body is a TypeLabel with cate_type set to "2", serialized to JSON; httpResponse
        // handles the reply.
        httpUtils.enqueueAsyPost("http://app.example/Home/Common/get_swcate_lst.html", FastJsonUtils.toJson(typeLabel),
                "citylist", new OkHttpCallBack(this, httpResponse));
        // Empty-body request whose reply goes to httpFileResponse, which builds ossService; a
        // cover chosen before this reply arrives is skipped at submit time.
        httpUtils.enqueueAsyPost("http://portal.example/swportal/external/alitoken/token", "", "",
                new OkHttpCallBack(this, httpFileResponse));
    }

    /****
     * 监听
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        layoutLine.setOnClickListener(onClickListener);
        layoutEndDate.setOnClickListener(onClickListener);
        layoutType.setOnClickListener(onClickListener);
        layoutNum.setOnClickListener(onClickListener);
        addPic.setOnClickListener(onClickListener);

    }

    /***
     * 创建找伴
     */
    private void createMateBean() {
        // checkInput has already shown a toast for the first failing field.
        if (!checkInput()) {
            return;
        }
        long userId = sp.getPrefLong("userId", -1L);
        String hxAccount = sp.getPrefString("hxAccount");
        // Without a positive stored user id and a non-empty hxAccount, the method returns with no
        // message and no request.
        if (0 >= userId || TextUtils.isEmpty(hxAccount)) {
            return;
        }

        MateDetailsBean mateDetailsBean = new MateDetailsBean();

        if(area!=null){
            // p_type "1" means the area is itself a city. For "2" the area is a county, and its
            // parent_id becomes the city id. Any other value leaves all location fields unset.
            if("1".equals(area.p_type)){
                mateDetailsBean.position_go_cityid=area.id;
                mateDetailsBean.position_go_cityname=area.name;
            }
            if("2".equals(area.p_type)){
                mateDetailsBean.position_go_cityid=area.parent_id;
                mateDetailsBean.position_go_countyid=area.id;
                mateDetailsBean.position_go_countyname=area.name;
            }
        }

        // Whatever tvNum shows is sent, so if no size was picked this is the text the layout gives
        // it.
        personNum = tvNum.getText().toString();

        // endTime is written as a decimal string of seconds.
        mateDetailsBean.play_start_datetime = "" + endTime;
        mateDetailsBean.mate_person_num = personNum;
        mateDetailsBean.cuser_id = userId + "";
        mateDetailsBean.title = mEditTextTheme.getText().toString();
        mateDetailsBean.content = mEditTextContent.getText().toString();

        if (selectLabel != null) {
            mateDetailsBean.cate_name = selectLabel.cate_name;
            mateDetailsBean.cate_id = selectLabel.cate_id;
        }
        // The spinner is hidden only in the upload-failure path; a successful create reply closes
        // the activity instead.
        showProgressbar();
        mateToCreate = mateDetailsBean;
        // 有封面时先上传，上传成功后再创建
        if (!TextUtils.isEmpty(coverPath) && null != ossService) {
            final String path = getPicPath(coverPath);
            // The stored URL is the file host plus the object key from getPicPath. It is set
            // before the upload starts, and the same key is passed to asyncUploadImage.
            mateDetailsBean.head_pic_url = "http://file.example/" + path;
            // The upload call runs off the UI thread. Its result comes back through ossCallback,
            // which was handed to initOSS, and its success handler calls sendMate.
            new Thread() {
                @Override
                public void run() {
                    ossService.asyncUploadImage(path, coverPath);
                }
            }.start();
        } else {
            sendMate();
        }
    }

    /**
     * Posts mateToCreate as JSON; the reply goes to httpCreatMateResponse. It is called either
     * straight from createMateBean or from the upload callback via runOnUiThread.
     */
    private void sendMate() {
        LogMgr.d("=============FastJsonUtils.toJson(mate)========="+FastJsonUtils.toJson(mateToCreate));
        httpUtils.enqueueAsyPost("http://app.example/Tourist/Matetrv/matetrv_add.html", FastJsonUtils.toJson(mateToCreate),
                "citylist", new OkHttpCallBack(this, httpCreatMateResponse));
    }

    public void takePhoto() {
        // The camera intent has no output URI, so the result carries only a small bitmap in the
        // "data" extra, which is read in onActivityResult.
        Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DEST:
                if (RESULT_OK == resultCode) {
                    // If the picker is cancelled, the previous area and label are kept.
                    area = (Area) data.getSerializableExtra("area");
                    if (area != null) {
                        tvPosition.setText(area.name);
                    }
                }
                break;

            case REQUEST_CODE_CHOOSE_PICTURE:
                // 100 is the album screen's own success code. The loop leaves coverPath at the
                // last item, and only one is expected because showCount was set to 1.
                if (resultCode == 100 && Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                    //显示选中的图片
                    for (ImageItem image : Bimp.tempSelectBitmap) {
                        String path = image.imagePath;
                        imageLoader.displayImage("file://" + path, addPic);
                        coverPath = path;
                    }
                    // The selection list is static and shared, so it is cleared here to keep this
                    // pick from leaking into the next album visit.
                    Bimp.tempSelectBitmap.clear();
                }
                // Restores the album limit to 9 whatever the result, undoing the 1 set before
                // launching it.
                AlbumActivity.showCount = 9;
                break;

            case REQUEST_CODE_END_DATE:
                if (RESULT_OK == resultCode) {
                    int year = data.getIntExtra("year", -1);
                    int month = data.getIntExtra("month", -1);
                    int day = data.getIntExtra("day", -1);
                    // The -1 defaults reject a reply that lacks any field. The picker's month is
                    // 1-based and Calendar's is 0-based, so month 3 becomes index 2. The time of
                    // day is whatever endCalendar held when it was last created.
                    if (year > 0 && month > 0 && day > 0) {
                        tvEndDate.setText(year + "年" + month + "月" + day + "日");
                        endCalendar.set(year, month - 1, day);
                        // Milliseconds are divided by 1000 and narrowed to int seconds.
                        endTime = (int) (endCalendar.getTimeInMillis() / 1000);
                    }
                }
                break;
            case REQUEST_CODE_ROLE_LOCATION:
                // A result code of 2 from that screen also closes this one with RESULT_OK.
                if (2 == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The file name is the current millisecond count. The path rebuilt below
                    // assumes saveBitmap writes it as that name plus ".jpg" under APP_IMAGE_PATH.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, fileName, Constant.APP_IMAGE_PATH);

                    String path = Constant.APP_IMAGE_PATH + fileName + ".jpg";
                    List<String> paths = new ArrayList<String>();
                    paths.add(path);
                    imageLoader.displayImage("file://" + path, addPic);
                    coverPath = path;
                }
                break;
        }
        // Always forwarded to the base class, whichever request code matched.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One listener serves the title bar, the form rows and the bottom dialog; it is passed to
     * initImgDialog so that the dialog buttons' ids arrive here too.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    createMateBean();
                    break;
                case R.id.layout_create_line:
                    Intent intent = new Intent(CreateMateActivity.this, CityPickerActivity.class).setFlags(100);
                    startActivityForResult(intent, REQUEST_CODE_DEST);
                    break;
                case R.id.layout_end_date:
                    Intent intentDate = new Intent(CreateMateActivity.this, CalendarActivity.class);
                    startActivityForResult(intentDate, REQUEST_CODE_END_DATE);
                    break;
                case R.id.zb_lx_layout:
                    showPopupWindowDown();
                    break;
                case R.id.layout_create_person_num:
                    showPopupWindowDown2();
                    break;
                case R.id.iv_add_pic:
                    // The bottom dialog offers the camera (btn1) and the album (btn2); both
                    // handlers below dismiss it first.
                    initImgDialog(onClickListener, null, null, null);
                    mBottomDialog.show();
                    break;
                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;
                case R.id.dialog_bottom_list_btn1:
                    mBottomDialog.dismiss();
                    takePhoto();
                    break;
                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();
                    Intent intentCamera = new Intent(CreateMateActivity.this, ImageFileActivity.class);
                    // Limits the album to one picture; onActivityResult sets it back to 9.
                    AlbumActivity.showCount = 1;
                    startActivityForResult(intentCamera, REQUEST_CODE_CHOOSE_PICTURE);
                    break;
            }
        }
    };

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            // An empty reply leaves the category list untouched.
            if (httpResponseBody == null || TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                return;
            }
            String obj = httpResponseBody.getObj().toString();
            LogMgr.d("Login response==obj==" + obj);
            TypeLabelBean typeLabelBean = (TypeLabelBean) FastJsonUtils.fromJson(obj, TypeLabelBean.class);
            if (typeLabelBean != null) {
                // The adapter is refreshed only when the server list is non-empty, so an empty
                // list keeps the adapter's earlier data.
                typeList = typeLabelBean.cate_lst;
                if(typeList!=null && typeList.size()>0){
                    categoryAdapter.setData(typeList);
                }
                ArrayList<String> typeStrings = new ArrayList<>();
                for (int i = 0; typeList != null && i < typeList.size(); i++) {
                    typeStrings.add(typeList.get(i).cate_name);
                }

            }
        }

        @Override
        public void onResponseFailed() {

        }
    };


    AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first category when the list reports no selection.
            TypeLabel typeLabel = (TypeLabel) categoryAdapter.getItem(0);
            if (typeLabel != null) {
                selectLabel = typeLabel;
            }
        }
    };

    /**
     * Checks run in order (end date, not before today, city, theme, content), and only the first failure is shown as
     * a toast.
     */
    private boolean checkInput() {
        boolean isAllowCommit = false;
        if (endTime < 0) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_end_date));
        } else if (DateUtils.transformLongToStr(endTime * 1000L, "yyyyMMdd")
                .compareTo(DateUtils.transformLongToStr(System.currentTimeMillis(), "yyyyMMdd")) < 0) {
            ToastUtils.show(this, getResources().getString(R.string.toast_end_date_past));
        } else if (area == null) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_city));
        } else if (TextUtils.isEmpty(mEditTextTheme.getText().toString())) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_date));
        } else if (TextUtils.isEmpty(mEditTextContent.getText().toString())) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_start_date));
        } else {
            isAllowCommit = true;
        }
        return isAllowCommit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void showPopupWindowDown() {
        // The popup is anchored to the first child of the content view, spans the full screen
        // width and sits at the bottom.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.zb_lx_select, null);

        int w = getResources().getDisplayMetrics().widthPixels;
        window = new PopupWindow(popView, w, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) popView.findViewById(R.id.zb_lx);
        listView.setAdapter(categoryAdapter);

        // initData is rerun, re-sending both requests, only when the size list is empty.
        if (mPersonNumList.size() <= 0) {
            initData();
        }
        // Replaces endCalendar with the current time; an endTime already computed is unchanged,
        // but the next date pick takes this new time of day.
        endCalendar = Calendar.getInstance();
        window.setTouchable(true);
        window.setFocusable(true);
        // Returning false lets every touch reach the popup's normal handling.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Same popup as showPopupWindowDown, but listing group sizes through personAdapter.
     */
    private void showPopupWindowDown2() {
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.zb_lx_select, null);

        int w = getResources().getDisplayMetrics().widthPixels;
        window = new PopupWindow(popView, w, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) popView.findViewById(R.id.zb_lx);
        listView.setAdapter(personAdapter);

        if (mPersonNumList.size() <= 0) {
            initData();
        }
        endCalendar = Calendar.getInstance();
        window.setTouchable(true);
        window.setFocusable(true);
        window.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    IOkHttpResponse httpFileResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // On an empty or failed reply ossService stays null, and covers are then skipped at
            // submit.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                FileBeans mFileBeans = FastJsonUtils.fromJson(body.getObj().toString(), FileBeans.class);
                // The ossCallback passed here is what later sends the post once the cover upload
                // finishes.
                ossService = initOSS(CreateMateActivity.this, "file.example", "swfile", mFileBeans, ossCallback);
            }
        }
    };

    /**
     * 封面上传完成后创建找伴
     */
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
            // Upload callbacks may arrive off the UI thread, so sending and UI updates are posted
            // to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendMate();
                }
            });
        }

        @Override
        public void onFailure(PutObjectRequest ossRequest, ClientException clientExcepion,
                              ServiceException serviceException) {
            // On failure the post is not sent. Pressing submit again rebuilds it and retries the
            // upload.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                    ToastUtils.show(CreateMateActivity.this, getResources().getString(R.string.net_failed));
                }
            });
        }
    };

    IOkHttpResponse httpCreatMateResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            // Only a non-empty reply counts as created; the toast, the RESULT_OK and the finish
            // happen only then.
            if (httpResponseBody == null || TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                return;
            }
            String obj = httpResponseBody.getObj().toString();
            LogMgr.d("Login response==obj==" + obj);
            ToastUtils.show(CreateMateActivity.this, getResources().getString(R.string.toast_create_mate_succ));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Binds each TypeLabel's cate_name into item_spinner rows, reusing row views through a
     * ViewHolder kept in the view's tag.
     */
    private class CategoryAdapter extends SuiWooBaseAdapter<TypeLabel> {
        private LayoutInflater inflater;

        public CategoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_spinner, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_btn1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TypeLabel typeLabel = (TypeLabel) getItem(position);
            if (typeLabel != null) {
                viewHolder.name.setText(typeLabel.cate_name);
            }
            // The click listener is set again on every bind so that it uses this row's current
            // position. It stores the label in selectLabel, shows its name and closes the popup.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TypeLabel typeLabel = (TypeLabel) categoryAdapter.getItem(position);
                    if (typeLabel != null) {
                        selectLabel = typeLabel;
                    }
                    tvType.setText(typeLabel.cate_name);
                    window.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    /**
     * Binds the size strings into the same row layout; tapping a row shows the size in tvNum,
     * stores it in personNum and closes the popup.
     */
    private class PersonNumAdapter extends SuiWooBaseAdapter<String> {
        private LayoutInflater inflater;

        public PersonNumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_spinner, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_btn1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String num = (String) getItem(position);
            if (num != null) {
                viewHolder.name.setText(num);
            }
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvNum.setText(num);
                    personNum = num;
                    window.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }
}
