/*
 * Shows two circle list fragments in a swipeable pager under a two-tab title bar, with a bottom
 * navigation strip and a search button, and keeps banner records in a local store. onCreate builds
 * the title, the pager and the click listeners, then loads banners: from the banner DAO when
 * entries of type 0 and type 2 are both stored, otherwise from a network request whose parsed list
 * is written back on a worker thread. Swiping calls change through the tab id array to restyle the
 * title, while title taps move the pager. A search result or a flag on a new intent reloads one
 * fragment from page one. Fragments can request one shared emotion keyboard fragment, which a
 * keyboard listener collapses when the soft keyboard hides.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.SearchCircleActivity;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.BannerListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.db.dao.BannerDao;
import com.lannero.suiwoo.db.entity.Banner;
import com.lannero.suiwoo.fragment.CircleListFamousFragment;
import com.lannero.suiwoo.fragment.CircleListSelfFragment;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;

import java.util.ArrayList;
import java.util.List;

public class CircleActivity extends SuiWooBaseActivity
{
    /**
     * Request code for the search screen; onActivityResult reads the search string only when a
     * result comes back under this code.
     */
    private static final int REQUEST_CPDE_SEARCH = 1;
    /**
     * When a result arrives under this code, onActivityResult resets Constant.CIRCLE_COUNT to 0
     * whatever the result code is.
     */
    private static final int REQUEST_CODE_MSG = 10;
    /**
     * Compared with the flags of an incoming intent in onNewIntent, not with a result code; it is
     * public so senders can set it as the intent flags.
     */
    public static final int RESULT_CODE_CERATE = 100;
    private ViewPageFragmentAdapter adapter;
    /**
     * Index 0 holds the CircleListFamousFragment and index 1 the CircleListSelfFragment;
     * setAllListPage, onActivityResult and the tab id array all rely on these positions matching
     * the pager pages.
     */
    public List<Fragment> mFragmentList;
    private ViewPager viewPager;
    private FragmentManager manager;
    /**
     * 表情管理fragment
     */
    public EmotionMainFragment emotionMainFragment;
    private BannerDao bannerDao;
    /**
     * Starts empty so it is never null before a load; later replaced by the stored list or by the
     * list parsed from the network response.
     */
    public List<Banner> bannerList = new ArrayList<Banner>();
    private OkHttpUtils okHttpUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_circle_list);

        initTitleAndBottom();
        initFragment();
        setListener();
        // The DAO and the HTTP helper must be assigned before initBanner, which uses both.
        bannerDao = BannerDao.getInstance();
        okHttpUtils = new OkHttpUtils();
         initBanner();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Matches only when the flags equal exactly 100, so an intent that carries other flag bits
        // as well does not trigger the reload.
        if (RESULT_CODE_CERATE == intent.getFlags())
        {
            setAllListPage();
        }
    }

    private void initTitleAndBottom()
    {
        initTitleView();
        initBottom();

        rlTitleContent.setVisibility(View.VISIBLE);
        titleLeftImage.setVisibility(View.VISIBLE);
        leftTitleText.setText(getResources().getString(R.string.title_circle));

        // Only the right tab text is greyed here; the left tab keeps its layout color until change
        // runs on a page selection.
        rightTitleText.setText(getResources().getString(R.string.text_follow));
        rightTitleText.setTextColor(getResources().getColor(R.color.text_color_gray_2));

        titleText.setVisibility(View.GONE);

        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.mark_serch);
    }

    private void initFragment()
    {
        mFragmentList = new ArrayList<Fragment>();
        CircleListFamousFragment fragFriend = new CircleListFamousFragment();
        mFragmentList.add(fragFriend);

        CircleListSelfFragment fragFamous = new CircleListSelfFragment();
        mFragmentList.add(fragFamous);

        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when the user swipes
        // away from it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void setListener()
    {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightImage.setOnClickListener(onClickListener);

        indicatorScheme.setOnClickListener(onClickListener);
        indicatorProfile.setOnClickListener(onClickListener);
        indicatorPartner.setOnClickListener(onClickListener);

        rlTitleLeftContent.setOnClickListener(onClickListener);
        rlTitleRightContent.setOnClickListener(onClickListener);
    }

    /**
     * Title-half taps only move the pager; the restyling of the tabs follows from onPageSelected
     * calling change when the page actually changes.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_image:
                    startActivityForResult(new Intent(
                            CircleActivity.this, SearchCircleActivity.class),
                            REQUEST_CPDE_SEARCH);
                    break;
                case R.id.indicator_scheme:
                    startActivity(new Intent(CircleActivity.this,
                            SchemeActivity.class));
                    break;
                case R.id.indicator_partner:
                    startActivity(new Intent(CircleActivity.this,
                            DiscoverActivity.class));
                    break;
                case R.id.indicator_profile:
                    startActivity(new Intent(CircleActivity.this,
                            ProfileActivity.class));
                    break;
                case R.id.layout_title_content_left:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.layout_title_content_right:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * Position 0 or 1 indexes the tab id array directly, so a third pager page would need a third
     * id there.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            change(array[position]);
        }
    };

    /**
     * After the first call, the same instance is returned and both view arguments are ignored; on
     * the first call the hide binding is made to the pager, and bindHideKeyboard can add other
     * views later.
     */
    public EmotionMainFragment initEmotionMainFragment(View showKeyBoard, View hideKeyBoard)
    {
        // One bar serves both tabs: a new one would replace it and leave the other tab's adapter
        // with a bar no longer shown.
        if (emotionMainFragment != null)
        {
            return emotionMainFragment;
        }
        // 构建传递参数
        Bundle bundle = new Bundle();
        bundle.putInt("showBarType", 2);
        emotionMainFragment = new EmotionMainFragment();
        emotionMainFragment.bindContentView(viewPager);
        if(showKeyBoard != null)
        {
            emotionMainFragment.bindShowKeyboard(showKeyBoard);
        }
        emotionMainFragment.bindHideKeyboard(viewPager);
        emotionMainFragment.setArguments(bundle);

        // Created only on the first call, so at most one keyboard listener exists per activity
        // instance.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);

        // 替换fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The commit runs asynchronously.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();

        return emotionMainFragment;
    }

    /**
     * Ignores keyboard-shown events; on hide it collapses every emotion layout unless the emotion
     * keyboard's isChangeKeyBoard flag is set.
     */
    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener()
    {
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight)
        {
            if (emotionMainFragment != null && !isShow)
            {
                if (emotionMainFragment.mEmotionKeyboard != null &&
                        !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard)
                {
                    emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                }
            }
        }
    };

    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * Does nothing until initEmotionMainFragment has built the shared fragment.
     */
    public void bindHideKeyboard(View hideKeyBoard)
    {
        if(emotionMainFragment!= null)emotionMainFragment.bindHideKeyboard(hideKeyBoard);
    }

    /**
     * A stored vipGrade of "1" or "2" selects page 0 and reloads the famous list; any other value,
     * a missing one included, selects page 1 and reloads the self list. pageNum is reset to 1 and
     * isLastPage cleared before searchData, so paging starts over instead of appending to the old
     * pages.
     */
    public void setAllListPage()
    {
        String vipGrade = sp.getPrefString("vipGrade");
        if ("1".equals(vipGrade)
                || "2".equals(vipGrade))
        {
            viewPager.setCurrentItem(0);
            if (mFragmentList.get(0) instanceof CircleListFamousFragment)
            {
                CircleListFamousFragment fa = (CircleListFamousFragment)mFragmentList.get(0);
                fa.pageNum = 1;
                fa.isLastPage = false;
                fa.searchData(fa.pageNum, false);
            }

        }
        else
        {
            viewPager.setCurrentItem(1);
            if (mFragmentList.get(1) instanceof CircleListSelfFragment)
            {
                CircleListSelfFragment ce = (CircleListSelfFragment)mFragmentList.get(1);
                ce.pageNum = 1;
                ce.isLastPage = false;
                ce.searchData(ce.pageNum, false);
            }
            
        }
    }

    // Title tab ids, indexed by pager position
    private final int[] array = new int[]{R.id.layout_title_content_left,
            R.id.layout_title_content_right};

    /**
     * Unknown ids fall to the default case and leave the title as it is; each known id shows its
     * own divider, hides the other and swaps the two text colors.
     */
    private void change(int checkedId)
    {
        switch (checkedId)
        {
            case R.id.layout_title_content_left:
                titleContentLeftDriver.setVisibility(View.VISIBLE);
                titleContentRightDriver.setVisibility(View.GONE);
                rightTitleText.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                leftTitleText.setTextColor(getResources().getColor(R.color.common_title_txt));
                break;
            case R.id.layout_title_content_right:
                titleContentLeftDriver.setVisibility(View.GONE);
                titleContentRightDriver.setVisibility(View.VISIBLE);
                leftTitleText.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                rightTitleText.setTextColor(getResources().getColor(R.color.common_title_txt));
                break;
            default:
                break;
        }
    }

    /**
     * A result under REQUEST_CODE_MSG is handled even when it is cancelled; every other request is
     * ignored when resultCode is 0. For example, cancelling the search returns 0 and leaves the
     * list untouched, while RESULT_OK with "abc" sets phoneName to "abc" and reloads page 0 from
     * page 1. An empty search string changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_MSG == requestCode)
        {
            Constant.CIRCLE_COUNT = 0;
        }
        else if (0 != resultCode)
        {
            switch (requestCode)
            {
                case REQUEST_CPDE_SEARCH:
                    if(RESULT_OK == resultCode)
                    {
                        String searchStr = data.getStringExtra("searchStr");
                        if(!TextUtils.isEmpty(searchStr))
                        {
                            viewPager.setCurrentItem(0);
                            if (mFragmentList.get(0) instanceof CircleListFamousFragment)
                            {
                                CircleListFamousFragment fa = (CircleListFamousFragment)mFragmentList.get(0);
                                fa.phoneName = searchStr;
                                fa.pageNum = 1;
                                fa.isLastPage = false;
                                fa.searchData(fa.pageNum, false);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Parses the response object into a BannerListBean and keeps only its banner list; the ad list
     * and single-banner arguments of saveBannerToDB are passed as null here.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse()
    {
        @Override
        public void onResponseSuccess(HttpResponseBody body)
        {
            if ((null != body) && (!TextUtils.isEmpty(body.getObj().toString())))
            {
                String objStr = body.getObj().toString();
                LogMgr.d("scheme details response==obj==" + objStr);
                if (!TextUtils.isEmpty(objStr))
                {
                    BannerListBean banners = FastJsonUtils.fromJson(objStr,
                            BannerListBean.class);
                    if (null != banners)
                    {
                        // The in-memory list is replaced first, then persisted in the background,
                        // so readers of bannerList see the new data before the store is rewritten.
                        bannerList = banners.bannerlst;
                        saveBannerToDB(bannerList, null, null);
                    }

                }
            }
        }

        @Override
        public void onResponseFailed()
        {
        }
    };

    /**
     * The cache is used only if both the type 0 and type 2 lists are non-empty; if either is
     * missing, a POST with an empty body is queued and its result reaches httpResponse later,
     * after onCreate has returned.
     */
    private void initBanner()
    {
        List<Banner> list = bannerDao.getBanner(0);
        List<Banner> adLists = bannerDao.getBanner(2);
        if (null != list && list.size() > 0 && null != adLists && adLists.size() != 0)
        {
            bannerList = list;
        }
        else
        {
            okHttpUtils.enqueueAsyPost("http://api.example/Home/Common/get_banner.html", "", "banner list",
                    new OkHttpCallBack(this, httpResponse));
        }
    }

    /**
     * Returns without starting a thread when all three inputs are null or empty. Otherwise a
     * worker thread rewrites the store, tagging each banner's is_head_pic field: 0 for entries of
     * list, 2 for entries of adList and 1 for the single banner. For example, three banners in
     * list with the other two null clear the store and insert three rows tagged 0. The tags are
     * set on the caller's own objects, so those objects change as well.
     */
    private void saveBannerToDB(final List<Banner> list, final List<Banner> adList,
                                final Banner anner)
    {
        if ((null != list && list.size() > 0) || null != anner
                || (null != adList && adList.size() > 0))
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    // Clearing before the inserts makes the stored set a full replacement of the
                    // previous one, not a merge.
                    bannerDao.clearData();
                    if (null != list && list.size() > 0)
                    {
                        List<Banner> adlist = new ArrayList<>();
                        for (Banner b : list)
                        {
                            b.is_head_pic = 0;
                            adlist.add(b);
                        }

                        bannerDao.insertBannerList(adlist);
                    }

                    if (null != adList && adList.size() > 0)
                    {
                        List<Banner> adlist = new ArrayList<>();
                        for (Banner ad : adList)
                        {
                            ad.is_head_pic = 2;
                            adlist.add(ad);
                        }

                        bannerDao.insertBannerList(adlist);
                    }

                    if (null != anner)
                    {
                        anner.is_head_pic = 1;
                        bannerDao.insertBanner(anner);
                    }
                }
            }.start();
        }
    }

    /**
     * While the popup reports itself shown, any key is used to trigger its click action and false
     * is returned without calling super, so the default handling, back included, does not run for
     * that press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (null != pouupMenu && isPupupShow())
        {
            pouupMenu.rlClickAction();
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Public entry point that only forwards to handleBaseMsg.
     */
    public void handleSchemeMsg()
    {
        handleBaseMsg();
    }
}
