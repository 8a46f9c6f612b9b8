/*
 * Lets the user repost a travel guide, received through the intent, to their circle with an
 * optional comment of their own. onCreate binds the title bar and views, fills the preview from
 * the extras title, content, pic and id, and then creates the HTTP helper that the publish click
 * uses. Tapping the right title text builds a SchemeShareBean from the stored intent values, the
 * typed comment and the user id from shared preferences, and posts it as JSON. A response with
 * non-empty text shows a success toast and closes the screen. A keyboard listener hides the
 * emotion keyboard's layouts when the soft keyboard goes away.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.SchemeShareBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 攻略转发
 */
public class SchemeShareActivity extends SuiWooBaseActivity {
    private RelativeLayout activity_scheme_share;
    private EditText scheme_share_feel;
    private TextView scheme_share_content;
    private ImageView scheme_share_image;
    private TextView scheme_share_title;
    private LinearLayout ll_feel;
    private EmotionMainFragment emotionMainFragment;
    private OkHttpUtils httpUtils;
    private EditText etContent;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Copied from the intent in initDate and reused unchanged when the repost is built.
     */
    private String title;
    private String content;
    private String pic;
    /**
     * 0 when the intent carries no "id" extra.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_share);
        initTitle();
        initView();
        initDate();
        // Only the publish click uses this helper, and that click cannot fire before onCreate
        // returns.
        httpUtils = new OkHttpUtils();
    }

    private void initDate() {
        // A missing, loading or failed image shows the default picture. RGB_565 uses 2 bytes per
        // pixel instead of the 4 of ARGB_8888, and IN_SAMPLE_INT scales the bitmap down by a
        // whole-number factor.
        final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture) // 使用图片未下载完成时默认显示的图片
                .showImageForEmptyUri(R.mipmap.image_default_picture)//使用图片地址为空时的显示图片
                .showImageOnFail(R.mipmap.image_default_picture)//使用图片加载失败显示的图片
                .cacheInMemory(true) // 缓存在内存中
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true) // 缓存到磁盘
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        // 对图片进行压缩显示
                .build();
        // A missing string extra yields null, which leaves the text view empty and makes the
        // loader show the empty-URI placeholder.
        Intent intent=getIntent();
        title=intent.getStringExtra("title");
        content=intent.getStringExtra("content");
        pic=intent.getStringExtra("pic");
        id=intent.getIntExtra("id",0);
        scheme_share_content.setText(content);
        scheme_share_title.setText(title);
        // imageLoader is inherited from the base activity.
        imageLoader.displayImage(pic, scheme_share_image, imageOptions);
    }

    private void initView() {
        scheme_share_feel = (EditText) findViewById(R.id.scheme_share_feel);
        scheme_share_content = (TextView) findViewById(R.id.scheme_share_content);
        scheme_share_image = (ImageView) findViewById(R.id.scheme_share_image);
        scheme_share_title = (TextView) findViewById(R.id.scheme_share_title);
        this.activity_scheme_share = (RelativeLayout) findViewById(R.id.activity_scheme_share);
        this.ll_feel = (LinearLayout) findViewById(R.id.ll_feel);
        this.ll_feel.setOnClickListener(onClickListener);
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        // The right text is the publish button, and the centre text is the screen title.
        titleRightText.setText("发布");
        titleText.setText("六境转发");
        titleRightText.setOnClickListener(onClickListener);
        titleLeftImage.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_text:
                    SchemeShareBean schemeShareBean = new SchemeShareBean();
                    // userId is the base class field; it is -1 when nothing is stored, and the int
                    // cast below keeps -1 as -1.
                    userId = sp.getPrefLong("userId", -1);
                    schemeShareBean.turn_title = title;
                    schemeShareBean.turn_text = content;
                    schemeShareBean.turn_from = 1;
                    schemeShareBean.turn_id = id;
                    schemeShareBean.turn_headpic = pic;
                    schemeShareBean.is_famous = 1;
                    // The only user-typed value in the request; it may be an empty string.
                    schemeShareBean.sc_des = scheme_share_feel.getText().toString();
                    schemeShareBean.user_id = (int) userId;
                    // The post is asynchronous and nothing blocks repeat taps, so each tap sends
                    // another post while the screen stays open.
                    httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/turn_strategy_to_circle.html", FastJsonUtils.toJson(schemeShareBean), "scheme share", new OkHttpCallBack(SchemeShareActivity.this, httpResponse));
                    break;
                case R.id.left_image:
                    finish();
                    break;


            }
        }
    };

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody hResult) {
            // getObj() must be non-null here, because toString is called on it before the
            // emptiness check; only non-empty text counts as success.
            if (null != hResult && !TextUtils.isEmpty(hResult.getObj().toString())) {
                String s = hResult.getObj().toString();
                Toast.makeText(SchemeShareActivity.this, "攻略转发成功", Toast.LENGTH_SHORT).show();
                // Closing the screen after success ends the repost flow.
                finish();
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            // Acts only when the soft keyboard hides and the fragment's emotion keyboard exists.
            // When isChangeKeyBoard is true the hide is ignored and its layouts are left as they
            // are.
            if (emotionMainFragment!=null){
                if (!isShow&&emotionMainFragment.mEmotionKeyboard!=null){
                    if (!emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard){
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                }
            }
        }
    };

}
