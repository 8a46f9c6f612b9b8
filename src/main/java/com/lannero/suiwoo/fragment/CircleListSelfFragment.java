/*
 * Shows a paged, pull-to-refresh list of the logged-in user's circle posts, fetched by posting a
 * JSON CircleListBean and fed into a CircleListSelfAdapter. pageNum and isLastPage are shared
 * state. Pull-down, the load-view click and an OK result from the create or details screens reset
 * them to page 1 and not-last before calling initData. Each non-empty successful response advances
 * pageNum and may mark the last page. Pull-up appends only entries whose sc_id is not already
 * shown, while a first-page load replaces the data and shows a no-circle header when empty. A
 * banner ViewPager with four dot views sits in a header view, and a single-thread scheduler is
 * created in onStart and shut down in onStop.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.CircleActivity;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.activity.circle.IRadioClickListener;
import com.lannero.suiwoo.adapter.CircleListSelfAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 随我界面
 */
public class CircleListSelfFragment extends Fragment
{
    /**
     * Request code for CircleDetailsActivity. onActivityResult reloads on RESULT_OK and removes
     * the opened row on result code 100.
     */
    private static final int REQUEST_CODE_DETAILS = 2;
    /**
     * Request code handled in onActivityResult, where only RESULT_OK reloads the list from page 1
     * with the progress bar shown.
     */
    public static final int REQUEST_CODE_CREATE = 100;
    private View mRet;

    private RelativeLayout layoutList;
    private ListView listview;
    private View loadView;
    private PullToRefreshListView mListViewTrip;
    private CircleListSelfAdapter mAdapter;

    private KeyboardChangeListener mKeyboardChangeListener;
    private EmotionMainFragment emotionMainFragment;
    private OkHttpUtils httpUtils;
    private ScheduledExecutorService scheduledExecutorService;
    private IRadioClickListener radioClickListener;

    public void setOnRadioClick(IRadioClickListener listener)
    {
        this.radioClickListener = listener;
    }

    /**
     * Passed to every OkHttpCallBack together with layoutList. A click on layout_load removes
     * loadView, resets paging and reloads page 1 behind the host's progress bar.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_load:
                    hideKeyboard();
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    ((SuiWooBaseActivity) getActivity()).showProgressbar();
                    initData(pageNum,false);
                    break;
            }
        }
    };

    /**
     * Page number sent as page_no on the next request. It is incremented once per response with a
     * non-empty obj, so after page 1 loads it holds 2 for the next pull-up.
     */
    public long pageNum = 1;
    /**
     * Set only when a response carries is_last_page "2". While true, pull-up sends no request.
     */
    public boolean isLastPage = false;

    /**
     * Pull-down restarts from page 1 and replaces the list (upRefreshFlag false). Pull-up appends
     * the current pageNum (upRefreshFlag true).
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            pageNum = 1;
            isLastPage = false;
            initData(pageNum,false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            if (!isLastPage)
            {
                initData(pageNum,true);
            }
            else
            {
                // No request runs on the last page, so onRefreshComplete must be called here or
                // the pull-up indicator would never stop. isAdded guards getActivity and
                // getResources if the fragment was detached during the one-second delay.
                mListViewTrip.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(),getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                },1000);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The raw list position includes header rows; circleDetails converts it to an adapter
            // index.
            circleDetails(position);
        }
    };

    /**     轮播图     **/
    private View headView;
    private ViewPager mViewPaper;
    private List<ImageView> images = new ArrayList<>();
    private List<View> dots;

    private int oldPosition = 0;
    private int currentItem;

    /**
     * Static, so it is shared by all instances and reassigned on each onCreateView.
     */
    private static ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * The no-arg Handler binds to the looper of the thread that creates the fragment. It moves the
     * pager to currentItem, which onPageSelected keeps up to date.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mViewPaper.setCurrentItem(currentItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mRet = inflater.inflate(R.layout.fragment_circle_list_self, container,false);
        LogMgr.e("self======onCreateViewonCreateView");
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. IN_SAMPLE_INT decodes
        // images downsampled by an integer factor to save memory.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_default_picture)   //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_default_picture)        //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                                    //设置下载的图片是否缓存在内存中
                .resetViewBeforeLoading(true)                           //设置图片在下载前是否重置，复位
                .cacheOnDisc(true)                                      //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The order is required: initView creates mListViewTrip, mAdapter and httpUtils, which
        // setListener and initData dereference.
        initView();
        setListener();
        initData(pageNum,false);

        return mRet;
    }

    private void initView()
    {
        // Inflated without a parent; it holds the banner pager and the four dot views.
        headView = View.inflate(getActivity(),R.layout.layout_circle_ad,null);
        mViewPaper = (ViewPager) headView.findViewById(R.id.viewpager);

        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.listview);
        layoutList = (RelativeLayout) mRet.findViewById(R.id.layout_list);
        // The host activity must be a SuiWooBaseActivity, or this cast throws ClassCastException.
        // The same cast appears wherever the progress bar is shown.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayoutWithListView();
        listview = mListViewTrip.getRefreshableView();

        mAdapter = new CircleListSelfAdapter(getActivity(),getActivity(),1);
        httpUtils = new OkHttpUtils();

        // BOTH enables the pull-down and pull-up gestures that the two OnRefreshListener2
        // callbacks handle.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
        viewPagerAdapter = new ViewPagerAdapter();

        // onPageSelected indexes this list directly by pager position, so only positions 0 to 3
        // have a dot.
        dots = new ArrayList<>();
        dots.add(headView.findViewById(R.id.dot_0));
        dots.add(headView.findViewById(R.id.dot_1));
        dots.add(headView.findViewById(R.id.dot_2));
        dots.add(headView.findViewById(R.id.dot_3));

        // Runs after mAdapter exists, so the adapter receives the emotion fragment.
        initEmotionMainFragment();
    }

    private void setListener()
    {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);

        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The new dot is highlighted first, then the previous one is cleared using
                // oldPosition, which is only then updated.
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                //更新旧位置
                oldPosition = position;
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void initEmotionMainFragment()
    {
        // Only CircleActivity hosts the comment panel; in other hosts the list has none.
        if (getActivity() instanceof CircleActivity)
        {
            emotionMainFragment = ((CircleActivity)getActivity()).initEmotionMainFragment(null,mListViewTrip);
        }

        // emotionMainFragment stays null in hosts other than CircleActivity and is handed to the
        // adapter as is.
        if (mAdapter != null)
        {
            mAdapter.setEmotionFragment(emotionMainFragment);
        }
    }

    /**
     * Reads userId from preferences with a default of -1. Without a positive id no request is
     * sent, so no response callback runs. OkHttpResponse carries upRefreshFlag to choose between
     * appending and replacing.
     */
    public void initData(final long pageNum, final boolean upRefreshFlag)
    {
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1);
        if (0 < userId)
        {
            CircleListBean circle = new CircleListBean();
            circle.user_id = "" + userId;
            circle.opt_type = "1";
            circle.page_no = "" + pageNum;
            httpUtils.enqueueAsyPost("http://circle.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle),"circle list",new OkHttpCallBack(layoutList,onClickListener,getActivity(),new OkHttpResponse(upRefreshFlag)));
        }
    }

    /**
     * Sends the same request as initData but shows the host's progress bar before sending, and
     * only when a user id exists.
     */
    public void searchData(final long pageNum, final boolean upRefreshFlag)
    {
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1);
        if (0 < userId)
        {
            ((SuiWooBaseActivity)getActivity()).showProgressbar();
            CircleListBean circle = new CircleListBean();
            circle.user_id = "" + userId;
            circle.opt_type = "1";
            circle.page_no = "" + pageNum;

            httpUtils.enqueueAsyPost("http://circle.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle),"circle list",new OkHttpCallBack(layoutList,onClickListener,getActivity(),new OkHttpResponse(upRefreshFlag)));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws rows on return, for example after the details screen changes an item.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the incoming entries whose sc_id matches no row already in the adapter, comparing
     * every pair. An empty sc_id on either side never counts as a match, so such entries are kept.
     * Example: shown {a, b}, incoming {b, c, ""} returns {c, ""}. If the adapter has no data, the
     * incoming list itself is returned.
     */
    private List<CircleDetailsBean> getCircleRealList(List<CircleDetailsBean> circleList)
    {
        List<CircleDetailsBean> list = mAdapter.getData();
        List<CircleDetailsBean> raelList = new ArrayList<>();
        if (list != null && list.size() > 0)
        {
            for (CircleDetailsBean circle : circleList)
            {
                boolean isSame = false;
                for (CircleDetailsBean cir : list)
                {
                    if (!TextUtils.isEmpty(circle.sc_id) && !TextUtils.isEmpty(cir.sc_id))
                    {
                        if (circle.sc_id.equals(cir.sc_id))
                        {
                            isSame = true;
                            break;
                        }
                    }
                }
                if (!isSame)
                {
                    raelList.add(circle);
                }
            }
        }
        else
        {
            raelList = circleList;
        }
        return raelList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request code.
        if (resultCode != Activity.RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_CREATE:
                {
                    if (Activity.RESULT_OK == resultCode)
                    {
                        pageNum = 1;
                        isLastPage = false;
                        ((SuiWooBaseActivity) getActivity()).showProgressbar();
                        initData(pageNum, false);
                    }
                    break;
                }
                case REQUEST_CODE_DETAILS:
                {
                    if (Activity.RESULT_OK == resultCode)
                    {
                        pageNum = 1;
                        isLastPage = false;
                        initData(pageNum, false);
                    }
                    // Result code 100 from the details screen removes the row that was opened, at
                    // the index saved in pos.
                    if (100 == resultCode)
                    {
                        // pos is -1 when position 0 was clicked without a banner, so this check
                        // skips removal then.
                        if (pos >= 0)
                        {
                            mAdapter.removeData(pos);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapter index of the last item opened in details, used for removal on result 100.
     */
    private int pos;
    /**
     * Chooses the header offset in circleDetails: false subtracts 1, true subtracts 2. Example:
     * clicked position 3 maps to item 2 without a banner and item 1 with one.
     */
    private boolean hasBanner = false;
    /**
     * 圈子详情
     * @param position
     */
    public void circleDetails(int position)
    {
        hideKeyboard();
        if (!hasBanner)
        {
            pos = position - 1;
            CircleDetailsBean circle = mAdapter.getItem(position - 1);
            Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
            intent.putExtra("circle",circle);
            startActivityForResult(intent,REQUEST_CODE_DETAILS);
        }
        else
        {
            // With a banner, positions 0 and 1 are header rows and open nothing.
            if (position >= 2)
            {
                pos = position - 2;
                CircleDetailsBean circle = mAdapter.getItem(position - 2);
                Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
                intent.putExtra("circle",circle);
                startActivityForResult(intent,REQUEST_CODE_DETAILS);
            }
        }
    }

    private void hideKeyboard()
    {
        // Both checks are needed because the emotion fragment exists only in CircleActivity hosts,
        // and its keyboard may not be set yet.
        if (emotionMainFragment != null && emotionMainFragment.mEmotionKeyboard != null)
        {
            emotionMainFragment.mEmotionKeyboard.hideAllLayout();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A new executor is created on every start because one that was shut down in onStop cannot
        // be reused. The first run comes after 2 seconds, then 2 seconds after each run ends.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(),2, 2, TimeUnit.SECONDS);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // shutdown lets a running task finish but stops further scheduling.
        scheduledExecutorService.shutdown();
    }

    private class ViewPageTask implements Runnable
    {
        @Override
        public void run()
        {
        }
    }

    /**
     * Each page is the ImageView itself from images, so isViewFromObject can compare by identity,
     * and destroyItem removes the same instance that instantiateItem added.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object)
        {
            view.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position)
        {
            view.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * One instance per request. It remembers whether the request was a pull-up append.
     */
    class OkHttpResponse implements IOkHttpResponse
    {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag)
        {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed()
        {
            // On failure only the indicator stops; pageNum is unchanged, so the next pull-up asks
            // for the same page.
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body)
        {
            LogMgr.d("******onResponseSuccess");
            // Called before the body checks so the indicator stops even when the response is
            // empty.
            mListViewTrip.onRefreshComplete();
            if (body == null)
            {
                return;
            }
            else if (TextUtils.isEmpty(body.getObj().toString()))
            {
                return;
            }

            String objStr = body.getObj().toString();
            if (!TextUtils.isEmpty(objStr))
            {
                LogMgr.d("response===" + objStr);
                // Advanced as soon as obj is non-empty, before parsing, so it moves on even if
                // parsing yields null.
                pageNum++;
                CircleListBean list = FastJsonUtils.fromJson(objStr, CircleListBean.class);
                if (list != null)
                {
                    if ("2".equals(list.is_last_page))
                    {
                        isLastPage = true;
                    }
                    List<CircleDetailsBean> detailsList = list.circle_list;
                    List<CircleDetailsBean> details = new ArrayList<>();
                    // Only appends are filtered for already-shown sc_id values; a replace takes
                    // the page as is.
                    if (upRefreshFlag)
                    {
                        details = getCircleRealList(detailsList);
                    }
                    else
                    {
                        details = detailsList;
                    }
                    if (details != null && details.size() > 0)
                    {
                        // Removes the no-circle header left by an earlier empty first page before
                        // showing rows.
                        if (loadView != null)
                        {
                            listview.removeHeaderView(loadView);
                        }
                        if (upRefreshFlag)
                        {
                            mAdapter.addData(details);
                        }
                        else
                        {
                            mAdapter.setData(details);
                            ((ListView) mListViewTrip.getRefreshableView()).setSelection(0);
                        }
                    }
                    else if (details == null || details.size() == 0)
                    {
                        // An empty append leaves the list untouched. An empty first page clears
                        // the adapter and shows loadView as a no-circle header.
                        if (!upRefreshFlag)
                        {
                            mAdapter.setData(details);
                            if (loadView != null)
                            {
                                // Removed before being re-added so the header is never attached
                                // twice. Its click listener is cleared so tapping the message does
                                // not trigger the reload in onClickListener.
                                listview.removeHeaderView(loadView);
                                ((SuiWooBaseActivity)getActivity()).setLoadViewParam(loadView,-1,getResources().getString(R.string.text_no_circle),"",null);
                                loadView.setOnClickListener(null);
                                listview.addHeaderView(loadView);
                            }
                        }
                    }
                }
            }
        }
    }
}
