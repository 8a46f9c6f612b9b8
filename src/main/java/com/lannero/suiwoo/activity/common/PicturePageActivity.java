/*
 * Shows a swipeable, full-screen gallery of the image URLs passed in the launching intent under
 * "pics", opening at the index given by "position". onCreate sets up the title counter, then
 * builds one zoomable PhotoView per URL, which MyPageAdapter hands to the pager. The page listener
 * keeps the shared position field and the title in step with the visible page. Depending on
 * Constant.SAVEPIC, a save control either posts the current URL to the server to collect it, or
 * writes the visible page's bitmap to a JPEG on a background SaveThread, whose result comes back
 * through the savePic Handler as a toast.
 */
package com.lannero.suiwoo.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.utils.MyUtil;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.ViewPagerFixed;
import com.lannero.suiwoo.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PicturePageActivity extends SuiWooBaseActivity {

    private ViewPagerFixed pager;
    private ImageView ivSave;
    private TextView tvSave;
    /**
     * Index of the page on screen: it starts from the intent, onPageSelected updates it, and both
     * save buttons read it when clicked to pick the URL or the view.
     */
    private int position = 0;
    /**
     * One PhotoView per URL, in the same order as picList, so the same index picks matching
     * entries in both lists.
     */
    private ArrayList<View> listViews = new ArrayList<>();
    private Intent intent;
    private MyPageAdapter adapter;
    private OkHttpUtils okHttpUtils;
    /**
     * Replaced by the "pics" extra in initTitle, and initView iterates it, so initTitle has to run
     * first.
     */
    private List<String> picList = new ArrayList<>();
    private static final int FLAG_FAILED = 0;
    private static final int FLAG_SUCC = 1;
    /**
     * Created on the main thread together with the activity, so SaveThread can post FLAG_SUCC or
     * FLAG_FAILED here and the toast is shown on the UI thread.
     */
    Handler savePic = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_FAILED:
                    ToastUtils.show(PicturePageActivity.this, getResources().getString(R.string.toast_save_failed));
                    break;
                case FLAG_SUCC:
                    ToastUtils.show(PicturePageActivity.this, getResources().getString(R.string.toast_save_succ));
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_pic_gallery);
        okHttpUtils = new OkHttpUtils();
        // initTitle loads picList and position, which initView needs to build the pages and select
        // the start page, so the order of these two calls matters.
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitle() {
        intent = getIntent();
        picList = intent.getStringArrayListExtra("pics");
        position = intent.getIntExtra("position", 0);
        // 获取标题控件
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new MyOnClickListener(null));
        // The counter is one-based. For example, position 2 with five pictures shows "3/5". If the
        // list is empty, the title is left unchanged.
        if (null != picList && picList.size() > 0) {
            titleText.setText((position + 1) + "/" + picList.size());
        }
    }

    private void initView() {
        ivSave = (ImageView) findViewById(R.id.iv_save);
        tvSave = (TextView) findViewById(R.id.tv_save);
        pager = (ViewPagerFixed) findViewById(R.id.page_pic);
        // 页面选择监听
        pager.setOnPageChangeListener(pageChangeListener);
        // 点击监听
        ivSave.setOnClickListener(new MyOnClickListener(null));

        for (String url : picList) {
            initListViews(url);
        }
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);//跳转到指定位置
        // A SAVEPIC of 1 shows the text button that saves to the device, and 2 shows the icon that
        // collects on the server. Either is shown only while ComputingTime of the deadline returns
        // zero or more. Every other case hides both controls.
        if (Constant.SAVEPIC == 1 && MyUtil.ComputingTime(Constant.PICSTORAGEDEADLINETIME) >= 0) {
            tvSave.setVisibility(View.VISIBLE);
        } else if (Constant.SAVEPIC == 2 && (MyUtil.ComputingTime(Constant.PICSTORAGEDEADLINETIME) >= 0)) {
            ivSave.setVisibility(View.VISIBLE);
        } else {
            tvSave.setVisibility(View.GONE);
            ivSave.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one page: a black-backed PhotoView with zoom enabled, which loads the URL through the
     * base class image loader. The two save listeners are re-bound for every URL. Each one reads
     * position only at click time, so the binding that remains behaves the same as any earlier
     * one.
     */
    private void initListViews(final String url) {
        final PhotoView img = new PhotoView(this);
        img.enable();
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setBackgroundColor(0xff000000);
        imageLoader.displayImage(url, img, imageOptions);
        // 收藏当前显示的图片
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check keeps an out-of-range position from reaching picList.get.
                if (position >= 0 && position < picList.size()) {
                    initPic(picList.get(position));
                }
            }
        });
        // 保存当前显示的图片到本地
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view at the current index is the one on screen, because listViews follows
                // the order of picList.
                if (position >= 0 && position < listViews.size()) {
                    savePic((ImageView) listViews.get(position));
                }
            }
        });
        // 点击监听
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the picture closes the gallery.
                finish();
            }
        });

        listViews.add(img);
    }

    /**
     * 收藏图片
     */
    private void initPic(String url) {
        // Uses -1 when no user id is stored. The id is sent as a string in the JSON body together
        // with the URL.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        PictureBean pictureBean = new PictureBean();
        pictureBean.user_id = "" + userId;
        pictureBean.pic_url = url;
        LogMgr.i("fsm", "id" + userId + "url" + url);
        showProgressbar();
        okHttpUtils.enqueueAsyPost("http://api.example//Home/Privilege/picstorage_add.html",
                FastJsonUtils.toJson(pictureBean), "save pic", new OkHttpCallBack(PicturePageActivity.this,
                        new OkHttpResponse(getApplicationContext())));
    }

    /**
     * 保存图片到手机同时生效
     *
     * @param img
     */
    private void savePic(ImageView img) {
        if (null != img) {
            img.setDrawingCacheEnabled(true);
            // The drawing cache is the view as currently rendered, so the saved image reflects the
            // on-screen fit and zoom rather than the source file. If it is null, nothing is saved
            // and no toast appears.
            Bitmap imageBitmap = img.getDrawingCache();
            if (null != imageBitmap) {
                // Compressing the bitmap and writing the file happen off the main thread.
                SaveThread saveThread = new SaveThread(imageBitmap);
                saveThread.start();
            }
        }
    }

    class OkHttpResponse implements IOkHttpResponse {
        private Context context;

        OkHttpResponse(Context context) {
            this.context = context;
        }

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody objBody) {
            // The body holds a JSON PictureBean whose state field carries the outcome.
            if (null != objBody && !TextUtils.isEmpty(objBody.getObj().toString())) {
                String objStr = objBody.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    PictureBean pictureBean = FastJsonUtils.fromJson(objStr, PictureBean.class);
                    // A state of 1 means the picture was already collected, and 2 means it was
                    // newly collected. Any other value shows the failure toast.
                    if (pictureBean.state == 1) {
                        ToastUtils.show(getApplicationContext(), "已收藏");
                    } else if (pictureBean.state == 2) {
                        ToastUtils.show(getApplicationContext(), "收藏成功");
                    } else {
                        ToastUtils.show(getApplicationContext(), "收藏失败");
                    }
                }
            }
        }
    }

    class SaveThread extends Thread {

        Bitmap image;

        SaveThread(Bitmap imageBitmap) {
            this.image = imageBitmap;
        }

        @Override
        public void run() {
            super.run();
            if (null != image) {
                try {
                    String sdcard = Environment.getExternalStorageDirectory().toString();// 取得sdcard文件路径
                    File file = new File(sdcard + "/Download");
                    // mkdirs also creates any missing parent directories.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The file is named after the current time in milliseconds, so successive
                    // saves get different names.
                    File imageFile = new File(file.getAbsolutePath(), new Date().getTime() + ".jpg");
                    FileOutputStream outStream = new FileOutputStream(imageFile);
                    // Quality 100 is the highest JPEG setting.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    savePic.sendEmptyMessage(FLAG_SUCC);
                } catch (Exception e) {
                    e.printStackTrace();
                    savePic.sendEmptyMessage(FLAG_FAILED);
                }
            }
        }
    }


    /**
     * Serves a fixed list of prebuilt views. The size is captured when the list is set, so views
     * added to the list later are not counted unless setListViews is called again.
     */
    class MyPageAdapter extends PagerAdapter {

        private int size;
        private List<View> listViews = new ArrayList<>();

        public MyPageAdapter(List<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {// 自己写的一个方法用来添加数据
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        /**
         * Pages are addressed modulo size. For example, with size 5, position 7 maps to view 2,
         * and positions 0 to 4 map to themselves.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // addView throws if the view already has a parent. The exception is swallowed, so the
            // same view is still returned as the page key.
            try {
                ((ViewPagerFixed) container).addView(listViews.get(position % size), 0);
            } catch (Exception e) {

            }
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Each page's key object is its own view, so an identity check is enough.
            return v == obj;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Keeping position current makes both save buttons act on the page the user is looking
            // at.
            position = arg0;
            titleText.setText((position + 1) + "/" + picList.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    class MyOnClickListener implements View.OnClickListener {
        ImageView img;

        MyOnClickListener(ImageView img) {
            this.img = img;
        }

        @Override
        public void onClick(View arg0) {
            // Only the title's left image is handled, and it closes the screen.
            switch (arg0.getId()) {
                case R.id.left_image:
                    finish();
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key code, so each key event is reported as consumed. Only the
        // back key finishes the activity.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
