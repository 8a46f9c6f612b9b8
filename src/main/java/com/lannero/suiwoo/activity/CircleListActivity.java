/*
 * Shows a paged, pull-to-refresh list of circles from the server, with an auto-advancing ad pager
 * as a list header. Its banners come from the local BannerDao, or from the server when either
 * cached kind is empty. onCreate loads banners and then requests page 1. Every list response goes
 * through OkHttpResponse, which advances pageNum, rebuilds the ad header from adList, and then
 * either appends deduplicated items (pull up) or replaces the list (refresh or search). pageNum,
 * isLastPage and phoneName are shared paging state, and every reset path sets pageNum back to 1
 * and clears isLastPage before reloading. A scheduled executor, started in onStart and shut down
 * in onStop, steps currentItem and posts to a Handler so the pager moves on the main thread.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.activity.circle.SearchCircleActivity;
import com.lannero.suiwoo.adapter.CircleListFamousDemoAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.BannerListBean;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.db.dao.BannerDao;
import com.lannero.suiwoo.db.entity.Banner;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 随窝圈
 */

public class CircleListActivity extends SuiWooBaseActivity {
    private PullToRefreshListView mListViewTrip;
    private CircleListFamousDemoAdapter mAdapter;
    private ListView listview;
    /**
     * Placeholder header row for the list; it is removed when items arrive and added again with
     * the no-circle message when a replacing load comes back empty.
     */
    private View loadView;
    /**
     * Detached header holding the ad ViewPager and its dot indicators; it is added to the list
     * only once adList has entries.
     */
    private View headView;
    private OkHttpUtils okHttpUtils;
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager mViewPaper;
    /**
     * One ImageView per ad, rebuilt on each list response; it is also the whole data set of
     * ViewPagerAdapter.
     */
    private List<ImageView> images = new ArrayList<>();
    /**
     * Exactly four indicator views, indexed directly by pager position in onPageSelected.
     */
    private List<View> dots;
    private RelativeLayout layoutList;
    /**
     * Page whose dot currently has the focused drawable, so that dot can be reset on the next
     * selection.
     */
    private int oldPosition = 0;
    /**
     * Target page for the auto-advance task; written both by the page listener on the main thread
     * and by the executor thread.
     */
    private int currentItem;
    /**
     * Banners handed to the adapter for display inside the list, taken from DAO type 0 or from the
     * server's bannerlst.
     */
    public List<Banner> bannerList = new ArrayList<>();
    /**
     * Ads shown in the header pager, taken from DAO type 1 or from the server's advertisement_lst.
     */
    public List<Banner> adList = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and is advanced once per non-empty response body.
     */
    public long pageNum = 1;
    /**
     * Set when the server reports "2" in is_last_page; a pull-up then only shows a toast.
     */
    public boolean isLastPage = false;
    private BannerDao bannerDao;
    /**
     * Set once bannerList has been given to the adapter; it changes the row-to-item mapping in
     * circleDetails.
     */
    private boolean hasBanner = false;
    /**
     * Set once headView has been added to the list; it adds a header offset in circleDetails.
     */
    private boolean hasHeadBanner = false;
    public EmotionMainFragment emotionMainFragment;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Search text sent as namephone by searchData; cleared by setAllListPage and by non-search
     * replacing responses.
     */
    public String phoneName;
    /**
     * Adapter index of the item last opened; onActivityResult reuses it to remove that item.
     */
    private int pos;
    /**
     * Request code for the search screen; the details screen uses the literal 5 instead.
     */
    private static final int REQUEST_CPDE_SEARCH = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_circle_list_famous);
        initTitleAndBottom();
        initView();
        setListener();

        // The DAO and HTTP client must exist before initBanner, which uses both.
        bannerDao = BannerDao.getInstance();
        okHttpUtils = new OkHttpUtils();
        // Banners may be fetched asynchronously, so the first list response can arrive before
        // adList is filled; the header then appears only with a later response.
        initBanner();//获取banner
        // flag 0 shows the progress bar; pull-to-refresh calls pass 1 so only the pull indicator
        // is shown.
        initData(pageNum, false, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose flags equal exactly 100 resets the list to the unfiltered first
        // page.
        if (100 == intent.getFlags()) {
            setAllListPage();
        }
    }

    private void initTitleAndBottom() {
        initTitleView();
        initBottom();
        titleText.setText(getResources().getString(R.string.text_suiwoo_circle));
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.icon_common_search);
    }

    private void initView() {
        // Inflated with no parent because OkHttpResponse adds it as a list header later.
        headView = View.inflate(this, R.layout.layout_circle_ad, null);
        mViewPaper = (ViewPager) headView.findViewById(R.id.viewpager);
        layoutList = (RelativeLayout) findViewById(R.id.layout_list);
        loadView = initNetLayoutWithListView();
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.circle_listview);
        listview = mListViewTrip.getRefreshableView();

        mAdapter = new CircleListFamousDemoAdapter(this);

        okHttpUtils = new OkHttpUtils();
        // BOTH enables pull-down reload and pull-up paging, both handled by onRefreshListener2.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);

        viewPagerAdapter = new ViewPagerAdapter();
        mViewPaper.setAdapter(viewPagerAdapter);

        // Dot order must match pager pages 0 to 3.
        dots = new ArrayList<>();
        dots.add(headView.findViewById(R.id.dot_0));
        dots.add(headView.findViewById(R.id.dot_1));
        dots.add(headView.findViewById(R.id.dot_2));
        dots.add(headView.findViewById(R.id.dot_3));
    }

    /**
     * Handles one list request: upRefreshFlag true appends a page, false replaces the list.
     * isSearch true keeps phoneName after a replace, so later pages stay filtered.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;
        private boolean isSearch;
        //true up
        OkHttpResponse(boolean upRefreshFlag,boolean isSearch) {
            this.upRefreshFlag = upRefreshFlag;
            this.isSearch = isSearch;
        }

        @Override
        public void onResponseFailed() {
            // The pull indicator is ended on failure as on success, so the gesture never stays
            // stuck.
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // Completed before any early return, so every outcome stops the indicator.
            mListViewTrip.onRefreshComplete();

            if (body == null) {
                return;
            }

            if (TextUtils.isEmpty(body.getObj().toString())) {
                return;
            }

            String objStr = body.getObj().toString();
            if (TextUtils.isEmpty(objStr)) {
                return;
            }

            LogMgr.d("famous circle list response=====" + objStr);
            // Advanced before parsing, so a body that parses to null still moves paging to the
            // next page.
            pageNum += 1;
            CircleListBean list = FastJsonUtils.fromJson(objStr, CircleListBean.class);
            // Removing before adding keeps a single copy of headView across responses; the images
            // are rebuilt from the current adList and the pager is told to redraw.
            if (null != adList && adList.size() > 0) {
                hasHeadBanner = true;
                listview.removeHeaderView(headView);
                listview.addHeaderView(headView);
                images.clear();
                for (int i = 0; i < adList.size(); i++) {
                    ImageView imageView = new ImageView(CircleListActivity.this);
                    imageLoader.displayImage(adList.get(i).pic_url, imageView, options);
                    images.add(imageView);
                }
                viewPagerAdapter.notifyDataSetChanged();
            }

            if (null == list) {
                return;
            }

            // Only the exact string "2" marks the last page; nothing here clears the flag, only
            // the reset paths do.
            if ("2".equals(list.is_last_page)) {
                isLastPage = true;
            }
            List<CircleDetailsBean> detailList = list.circle_list;
            List<CircleDetailsBean> details = new ArrayList<>();
            // When appending, items whose sc_id is already shown are dropped, so overlapping pages
            // do not duplicate rows.
            if (upRefreshFlag) {
                details = getCircleRealList(detailList);
            } else {
                details = detailList;
            }
            if (null != details && details.size() > 0) {
                // The banner list is passed on every non-empty response, together with whether the
                // head banner is present.
                if (bannerList != null && bannerList.size() > 0) {
                    hasBanner = true;
                    mAdapter.setBannerList(bannerList, true, hasHeadBanner);
                }
                if (loadView != null) {
                    listview.removeHeaderView(loadView);
                }
                if (upRefreshFlag) {
                    mAdapter.addData(details);
                } else {
                    mAdapter.setData(details);
                    // A replaced list scrolls back to the top.
                    mListViewTrip.getRefreshableView().setSelection(0);
                    // A non-search replace clears the search text, so the next pull-up fetches
                    // unfiltered pages.
                    if(!isSearch){
                        phoneName = "";
                    }

                }
            } else if ((null == details || details.size() == 0) && !upRefreshFlag) {
                mAdapter.setData(details);
                if (loadView != null) {
                    listview.removeHeaderView(loadView);
                    setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_circle),
                            getResources().getString(R.string.text_load_circle), onClickListener);
                    listview.addHeaderView(loadView);
                }
            }
        }
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);

        titleRightImage.setOnClickListener(onClickListener);
        indicatorScheme.setOnClickListener(onClickListener);
        indicatorProfile.setOnClickListener(onClickListener);
        indicatorPartner.setOnClickListener(onClickListener);

        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Focuses the new dot, resets the previous one and syncs currentItem, so auto-advance
            // continues from a manually chosen page.
            public void onPageSelected(int position) {
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                oldPosition = position;
                currentItem = position;
            }

            public void onPageScrolled(int arg0, float arg1, int aug) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Resets paging and reloads page 1 without namephone; that response has isSearch false, so
        // it also clears phoneName.
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false, 1);
        }

        // Pull-up always goes through searchData, so an active search carries namephone to later
        // pages; with phoneName empty the request equals initData's.
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            if (!isLastPage) {
                searchData(pageNum, true, 1);
            } else {
                // On the last page no request is sent; after one second a toast is shown and the
                // pull indicator is ended.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CircleListActivity.this, getResources().getString(R.string.toast_last_page));
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Builds the request for the given page using the stored userId. It returns without sending
     * anything when no positive id is stored (the default is -1).
     */
    public void initData(long pageNum, boolean upRefreshFlag, int flag) {

        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 >= userId) {
            return;
        }
        if (flag == 0) {
            showProgressbar();
        }
        CircleListBean circle = new CircleListBean();
        circle.user_id = "" + userId;
        circle.opt_type = "2";
        circle.page_no = "" + pageNum;

        // The callback wraps OkHttpResponse as a replace-or-append, non-search handler; layoutList
        // and onClickListener are passed to OkHttpCallBack with it.
        okHttpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle),
                "circle list", new OkHttpCallBack(layoutList, onClickListener, this, new OkHttpResponse(upRefreshFlag,false)));

    }
    /**
     * Same request as initData, but namephone is added when phoneName is non-empty, and the
     * response is handled as a search, which keeps phoneName.
     */
    public void searchData(long pageNum, boolean upRefreshFlag, int flag) {

        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 >= userId) {
            return;
        }
        if (flag == 0) {
            showProgressbar();
        }
        CircleListBean circle = new CircleListBean();
        circle.user_id = "" + userId;
        circle.opt_type = "2";
        circle.page_no = "" + pageNum;
        if(!TextUtils.isEmpty(phoneName)){
            circle.namephone = phoneName;
        }
        okHttpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle),
                "circle list", new OkHttpCallBack(layoutList, onClickListener, this, new OkHttpResponse(upRefreshFlag,true)));

    }

    /**
     * Compares every incoming item against every shown item by sc_id and keeps only unmatched
     * ones. Items with an empty sc_id never match, so they are always kept. Example: shown ids A,
     * B and incoming B, C give just C. With nothing shown, the incoming list itself is returned.
     */
    private List<CircleDetailsBean> getCircleRealList(List<CircleDetailsBean> circleList) {
        List<CircleDetailsBean> list = mAdapter.getData();
        List<CircleDetailsBean> raelList = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (CircleDetailsBean circle : circleList) {
                boolean isSame = false;
                for (CircleDetailsBean cir : list) {
                    if (!TextUtils.isEmpty(circle.sc_id) && !TextUtils.isEmpty(cir.sc_id) && circle.sc_id.equals(cir.sc_id)) {
                        isSame = true;
                        break;
                    }
                }
                if (!isSame) {
                    raelList.add(circle);
                }
            }
        } else {
            raelList = circleList;
        }
        return raelList;
    }

    /**
     * Creates the emotion fragment with showBarType 2, binds the two keyboard views, registers
     * keyBoardListener and puts the fragment into fl_emotionview_main. The reference is kept for
     * hideKeyboard and keyBoardListener.
     */
    public EmotionMainFragment initEmotionMainFragment(View showKeyBoard, View hideKeyBoard) {
        Bundle bundle = new Bundle();
        bundle.putInt("showBarType", 2);
        emotionMainFragment = new EmotionMainFragment();
        emotionMainFragment.bindShowKeyboard(showKeyBoard);
        emotionMainFragment.bindHideKeyboard(hideKeyBoard);
        emotionMainFragment.setArguments(bundle);
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
        return emotionMainFragment;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            circleDetails(position);
        }
    };

    /**
     * Maps a list row position to an adapter index. With the head banner, rows below 2 are headers
     * and are ignored. For rows 2 and up the index is position minus 2, less one more for each
     * full four rows past row 2 when hasBanner is set. Example: position 7 gives 7 - 1 - 2 = 4, or
     * 5 without hasBanner. Without the head banner the offset is 1, e.g. position 3 gives 2.
     */
    public void circleDetails(int position) {
        hideKeyboard();
        if (hasHeadBanner) {//banner
            if (position >= 2) {
                pos = position - 2;
                if (hasBanner) {
                    pos = position - (position - 2) / 4 - 2;//listView的index = item index + header
                }
                CircleDetailsBean circle = mAdapter.getItem(pos);
                Intent intent = new Intent(CircleListActivity.this, CircleDetailsActivity.class);
                intent.putExtra("circle", circle);
                // Request code 5 routes the details result to the case that reloads or removes the
                // item.
                startActivityForResult(intent, 5);
            }
        } else {
            pos = position - 1;
            if (hasBanner) {
                pos = position - (position - 2) / 4 - 2;//listView的index = item index + header
            }
            CircleDetailsBean circle = mAdapter.getItem(pos);
            Intent intent = new Intent(CircleListActivity.this, CircleDetailsActivity.class);
            intent.putExtra("circle", circle);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Shared by the search icon, the three bottom indicators, and loadView's retry action.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_image:
                    startActivityForResult(new Intent(CircleListActivity.this, SearchCircleActivity.class), REQUEST_CPDE_SEARCH);
                    break;
                case R.id.indicator_scheme:
                    startActivity(new Intent(CircleListActivity.this, SchemeActivity.class));
                    break;
                case R.id.indicator_partner:
                    startActivity(new Intent(CircleListActivity.this, DiscoverActivity.class));
                    break;
                case R.id.indicator_profile:
                    startActivity(new Intent(CircleListActivity.this, ProfileActivity.class));
                    break;
            }
        }
    };

    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            // When the system keyboard hides, the emotion layouts are hidden too, unless
            // isChangeKeyBoard is set.
            if (emotionMainFragment != null && !isShow && emotionMainFragment.mEmotionKeyboard != null && !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (RESULT_CANCELED) ends handling for every request.
        if (0 == resultCode) {
            return;
        }
        switch (requestCode) {
            case 5:
                // RESULT_OK from details reloads the first page; a result code of 100 instead
                // removes the item at pos without a reload.
                if (RESULT_OK == resultCode) {
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false, 0);
                }
                if (100 == resultCode && pos >=0) {

                    mAdapter.removeData(pos);
                }
                break;
            case REQUEST_CPDE_SEARCH:
                // Only a non-empty searchStr starts a filtered load from page 1.
                if(RESULT_OK == resultCode){
                    String searchStr = data.getStringExtra("searchStr");
                    if(!TextUtils.isEmpty(searchStr)){
                        pageNum = 1;
                        phoneName = searchStr;
                        isLastPage = false;
                        searchData(pageNum, false, 0);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is shown, back closes it and returns before the exit handling below.
        if (pouupMenu != null && isPupupShow()) {
            pouupMenu.rlClickAction();
            return false;
        }
        // The first back press (repeat count 0) calls ActivityController.exit and is still passed
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityController.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideKeyboard() {
        if (emotionMainFragment != null) {
            if (emotionMainFragment.mEmotionKeyboard != null) {
                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
            }
        }
    }

    public void bindHideKeyboard(View hideKeyBoard) {
        if (emotionMainFragment != null) {
            emotionMainFragment.bindHideKeyboard(hideKeyBoard);
        }
    }
    /**
     * Returns to the unfiltered first page, clearing the search text and the last-page flag.
     */
    public void setAllListPage(){
        pageNum =1;
        phoneName = "";
        isLastPage = false;
        initData(pageNum, false, 0);
    }
    /**
     * Uses cached banners only when both type 0 and type 1 are non-empty; otherwise it fetches
     * both. Fetched ads reach the header only on the next list response.
     */
    private void initBanner() {

        List<Banner> list = bannerDao.getBanner(0);
        List<Banner> adlists = bannerDao.getBanner(1);
        if (null != list && list.size() > 0 && null != adlists && adlists.size() > 0) {
            bannerList = list;
            adList = adlists;
        } else {
            okHttpUtils.enqueueAsyPost("http://api.example/Home/Common/get_banner.html",
                    "", "banner list", new OkHttpCallBack(this, httpResponse));
        }
    }

    /**
     * Returns when there is nothing to store. Otherwise, on a new thread, it clears the table and
     * inserts in-list banners tagged 0, ads tagged 2 and the head banner tagged 1. The tags are
     * written into the passed Banner objects themselves.
     */
    private void saveBannerToDB(final List<Banner> list, final List<Banner> adList, final Banner headBanner) {

        if (!((null != list && list.size() > 0) || headBanner != null || (null != adList && adList.size() > 0))) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                bannerDao.clearData();
                if (null != list && list.size() > 0) {
                    List<Banner> adlist = new ArrayList<Banner>();
                    for (Banner banner : list) {
                        banner.is_head_pic = 0;
                        adlist.add(banner);
                    }
                    bannerDao.insertBannerList(adlist);
                }
                if (null != adList && adList.size() > 0) {
                    List<Banner> adlist = new ArrayList<Banner>();
                    for (Banner ad : adList) {
                        ad.is_head_pic = 2;
                        adlist.add(ad);
                    }
                    bannerDao.insertBannerList(adlist);
                }
                if (null != headBanner) {
                    headBanner.is_head_pic = 1;
                    bannerDao.insertBanner(headBanner);
                }
            }
        }.start();
    }

    /**
     * Failures are ignored, leaving the banner fields as they were. On success both lists, which
     * may be null, replace the fields and are persisted.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {

            if (body == null) {
                return;
            }

            if (TextUtils.isEmpty(body.getObj().toString())) {
                return;
            }

            String objStr = body.getObj().toString();
            LogMgr.d("scheme details response==obj==" + objStr);
            if (TextUtils.isEmpty(objStr)) {
                return;
            }
            BannerListBean banners = FastJsonUtils.fromJson(objStr, BannerListBean.class);
            if (null == banners) {
                return;
            }
            List<Banner> list = banners.bannerlst;
            List<Banner> adList = banners.advertisement_lst;
            bannerList = list;
            CircleListActivity.this.adList = adList;
            saveBannerToDB(list, adList, null);
        }
    };

    /**
     * Each page is the ImageView itself, so isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * Runs on the executor thread and wraps the page index modulo adList's size; for example,
     * currentItem 2 with three ads becomes 0.
     */
    private class ViewPageTask implements Runnable {

        @Override
        public void run() {

            if (null == adList || adList.size() <= 0) {
                return;
            }
            currentItem = (currentItem + 1) % adList.size();
            // The pager is moved through mHandler so setCurrentItem runs on the main thread.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mViewPaper.setCurrentItem(currentItem);
        }
    };

    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor is made on each start. The first tick comes after two seconds, then two
        // seconds after each previous tick ends.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 2, 2, TimeUnit.SECONDS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops further ticks while the screen is hidden; onStart creates a fresh executor.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
