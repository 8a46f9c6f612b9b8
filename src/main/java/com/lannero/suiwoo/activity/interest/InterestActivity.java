/*
 * Shows a user's interest collections as swipeable cards over a blurred-style background image,
 * with sharing and an emotion keyboard. onCreate builds the views, then initData posts the user id
 * to the server, and okHttpResponse fills mData and a fresh CardPagerAdapter from the reply. The
 * page-change listener then keeps the background image and the share payload in step with the
 * selected card, using the same mData list. onResume may reload the data, and onStart/onStop open
 * and close an App Indexing session around the visible lifetime.
 */
package com.lannero.suiwoo.activity.interest;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.CardPagerAdapter;
import com.lannero.suiwoo.adapter.ShadowTransformer;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class InterestActivity extends SuiWooBaseActivity {
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private OkHttpUtils okHttpUtils;
    private ImageView iv_bg;
    /**
     * Starts as an empty list and is replaced wholesale by each successful response, so page
     * positions always index the latest server list.
     */
    private List<InterestDetails> mData = new ArrayList<>();

    private ImageView mBack;
    private ImageView mShare;
    private LinearLayout mBackground;


    private EmotionMainFragment emotionMainFragment;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * universal image loader instance
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions options;

    private GoogleApiClient client;

    /**
     * Sent to the server as the opt_type string, so the request body carries "1".
     */
    private static final int JITYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content.
        setContentView(R.layout.activity_interest);
        // Created before initData, which uses it immediately to send the request.
        okHttpUtils = new OkHttpUtils();
        initView();
        initData();

        // Built here so onStart, which runs after onCreate, can connect it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list can be fetched again after returning to the page, not
        // only at creation.
        handleSchemeMsg();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.left_image);
        mBack.setOnClickListener(onClickListener);

        mShare = (ImageView) findViewById(R.id.right_image);
        mShare.setOnClickListener(onClickListener);


        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        mCardAdapter = new CardPagerAdapter(this);
        // Registered before any adapter is set; the listener reads mData, which is still empty
        // until a response arrives.
        mViewPager.setOnPageChangeListener(listener);

        imageLoader = ImageLoader.getInstance();
        // init imagedownloder image options
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar)
                .showImageOnFail(R.mipmap.image_default_avatar)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    private void initData() {
        // A missing id reads as -1, so the positive check below skips the request entirely and
        // shows no progress bar.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 < userId) {
            String url = "http://api.example//Tourist/Strategygather/sg_list.html";
            showProgressbar();
            InterestBean interest = new InterestBean();
            // Both fields are sent as strings, e.g. user id 42 becomes "42".
            interest.user_id = userId + "";
            interest.opt_type = JITYPE + "";
            okHttpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(interest),
                    "point list", new OkHttpCallBack(this, okHttpResponse));

        }
    }

    /**
     * 处理scheme跳转的逻辑
     */
    public void handleSchemeMsg() {
        if (Constant.HEJI == 1) {
            // Repeats the full request, replacing the cards and adapter when the reply arrives.
            initData();
        }
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    InterestActivity.this.finish();
                    break;
                case R.id.right_image:
                    if (emotionMainFragment != null) {
                        // Closes any open emotion or keyboard panels first so they do not sit over
                        // the share dialog.
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    initShareDialog();
                    // initShareDialog may leave the dialog null, so show is guarded.
                    if (mShareDialog != null) {
                        mShareDialog.show();
                    }
                    break;

            }
        }
    };


    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // An empty body or object ends the handler, leaving the previous cards and mData
            // unchanged.
            if (null == body || TextUtils.isEmpty(body.getObj().toString())) {
                return;
            }
            String objStr = body.getObj().toString();
            if (TextUtils.isEmpty(objStr)) {
                return;
            }
            LogMgr.d("onResponseSuccess==", body.getObj().toString());
            InterestBean interests = FastJsonUtils.fromJson(objStr, InterestBean.class);
            if (null != interests && null != interests.lst && interests.lst.size() > 0) {
                mData = interests.lst;
                // A new adapter is built rather than reusing the one from initView, so repeated
                // loads do not append duplicate cards.
                mCardAdapter = new CardPagerAdapter(InterestActivity.this);
                for (InterestDetails interest : mData) {
                    mCardAdapter.addCardItem(interest);
                    mCardAdapter.notifyDataSetChanged();
                    // Every pass loads the same URL, the first strategy's head_pic of the first
                    // item, so the background starts on card 0.
                    imageLoader.displayImage(mData.get(0).strategy_lst.get(0).head_pic, iv_bg, options);
                }
                // The transformer is attached to the pager and the new adapter before the adapter
                // is set, then scaling turns on the shadow resize effect.
                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                mViewPager.setAdapter(mCardAdapter);
                mCardShadowTransformer.enableScaling(true);
                if(mData != null) {
                    // Seeds the share payload with card 0, matching the page the pager shows
                    // first, since onPageSelected is not called for the initial page.
                    InterestDetails inter = mData.get(0);
                    ShareBean shareBean = new ShareBean();
                    shareBean.content = inter.des;
                    shareBean.title = inter.title;
                    shareBean.url_link = inter.share_url;
                    shareBean.head_pic = inter.pic_url;
                    setShareBean(shareBean);

                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };


    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Looks up the selected position in mData; for example selecting page 2 shows the
            // first strategy image of mData.get(2).
            imageLoader.displayImage(mData.get(position).strategy_lst.get(0).head_pic, iv_bg, options);
            if(mData != null) {
                InterestDetails inter = mData.get(position);
                // Rebuilding the share bean on each selection makes the share button send the card
                // currently on screen.
                ShareBean shareBean = new ShareBean();
                shareBean.content = inter.des;
                shareBean.title = inter.title;
                shareBean.url_link = inter.share_url;
                shareBean.head_pic = inter.pic_url;
                setShareBean(shareBean);

            }
            LogMgr.d("-----onPageSelected");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe, so this logs many times per page change.
            LogMgr.d("-----OnPageChangeListener");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogMgr.d("-----onPageScrollStateChanged");

        }
    };

    public void initEmotionMainFragment() {
        Bundle bundle = new Bundle();
        // The value is read by EmotionMainFragment from its arguments.
        bundle.putInt("showBarType", 2);
        //初始化main fragment
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);
        emotionMainFragment = new EmotionMainFragment();
        // The pager serves as the view for showing, content and hiding, so the fragment measures
        // and toggles against it.
        emotionMainFragment.bindShowKeyboard(mViewPager);
        emotionMainFragment.bindContentView(mViewPager);
        emotionMainFragment.bindHideKeyboard(mViewPager);
        emotionMainFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace puts this fragment in the container in place of any fragment already there, so
        // calling this again swaps in a fresh instance.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }

    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {

        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            if (emotionMainFragment != null) {
                // Panels are hidden only when the soft keyboard closes on its own;
                // isChangeKeyBoard marks a switch between keyboard and emotion panel, which must
                // keep the panel open.
                if (!isShow && null != emotionMainFragment.mEmotionKeyboard && !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
                    emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                }
            }
        }
    };

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Interest Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // Describes a completed schema.org view of this page; onStart and onStop each build a new
        // instance with the same content.
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view action starts, since the App Indexing call goes
        // through it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the action before disconnecting, the reverse of the order used in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
