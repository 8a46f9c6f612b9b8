/*
 * Shows a paged list of circle posts of type "2" inside CircleActivity, with pull-down reload,
 * pull-up paging, an optional name/phone search filter and a tap-through to a details screen.
 * initData and searchData post a CircleListBean to the circle-list endpoint, and the inner
 * OkHttpResponse parses the reply into CircleListFamousAdapter. The list is either replaced or
 * appended to, and the page counter advances. pageNum, isLastPage, hasBanner and pos are shared
 * state between the request methods, the response handler, the click mapping and onActivityResult.
 * The host activity must be a CircleActivity, which supplies the banner list and the emotion
 * keyboard fragment.
 */
package com.lannero.suiwoo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.CircleActivity;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.activity.circle.IRadioClickListener;
import com.lannero.suiwoo.adapter.CircleListFamousAdapter;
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
import com.lannero.suiwoo.db.entity.Banner;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 名人圈
 *
 */
public class CircleListFamousFragment extends Fragment{

    private View mRet;
    private PullToRefreshListView mListViewTrip;
    private CircleListFamousAdapter mAdapter;
    private ListView listview;
    private RelativeLayout layoutList;
    private View loadView;
    private static ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OkHttpUtils httpUtils;
    private EmotionMainFragment emotionMainFragment;


    /**
     * Next page number to request; reset to 1 before any full reload and advanced by one after
     * each non-empty response.
     */
    public long pageNum = 1;
    /**
     * Set only when the server reports is_last_page "2"; pull-up then shows a toast instead of
     * requesting.
     */
    public boolean isLastPage = false;

    private List<Banner> bannerList = new ArrayList<Banner>();
    /**
     * Turns true once a non-empty page arrives while the activity has banners, and from then on
     * changes how tapped rows map to adapter indexes.
     */
    private boolean hasBanner = false;
    private boolean hasHeadBanner = false;

    private static final int REQUEST_CODE_DETAILS=5;
    /**
     * Adapter index of the row last opened in details, kept so a result of 100 can remove that
     * same row.
     */
    private int pos;
    private IRadioClickListener radioClickListener;

    public void setOnRadioClick(IRadioClickListener listener) {
        this.radioClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_circle_list_famous, container, false);
        LogMgr.e("CircleListFamousFragment===onCreateViewonCreateView");
        initView();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture)
                .showImageForEmptyUri(R.mipmap.image_default_picture)
                .showImageOnFail(R.mipmap.image_default_picture)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        setListener();
        return mRet;

    }


    private void initView() {

        layoutList = (RelativeLayout) mRet.findViewById(R.id.layout_list);
        // The load view comes from the base activity and is reused as a list header that shows the
        // empty-list message and the reload button.
        loadView = ((SuiWooBaseActivity)getActivity()).initNetLayoutWithListView();
        LinearLayout layout = (LinearLayout) mRet.findViewById(R.id.cicle_hint);
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.circle_listview);
        listview = mListViewTrip.getRefreshableView();
        mAdapter = new CircleListFamousAdapter(getActivity(),this);
        httpUtils = new OkHttpUtils();
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
        mAdapter.setEmotionFragment(emotionMainFragment);
        initEmotionMainFragment();
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Gets the emotion keyboard fragment from CircleActivity, bound to this list and the given
     * view. It is handed to the adapter only if the adapter already exists.
     */
    public void initEmotionMainFragment(View showView){
        emotionMainFragment = ((CircleActivity)getActivity()).initEmotionMainFragment(showView,mListViewTrip);
        if (mAdapter != null) {
            mAdapter.setEmotionFragment(emotionMainFragment);
        }
    }


    public void initEmotionMainFragment(){
        emotionMainFragment = ((CircleActivity)getActivity()).initEmotionMainFragment(null,mListViewTrip);
        if (mAdapter != null) {
            mAdapter.setEmotionFragment(emotionMainFragment);
        }
    }


    public void initData(long pageNum,boolean upRefreshFlag){
        // Reads the banner list from the activity before each request, so the response handler
        // sees the current banners.
        bannerList = ((CircleActivity)getActivity()).bannerList;
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1L);
        // The stored user id defaults to -1, so with no logged-in user no request is sent and the
        // list keeps its contents.
        if(0 < userId){
            ((SuiWooBaseActivity)getActivity()).showProgressbar();
            CircleListBean circle = new CircleListBean();
            circle.user_id = ""+userId;
            circle.opt_type = "2";//名人圈
            circle.page_no = "" + pageNum;
            // The second OkHttpResponse argument is false, so a full reload clears the search text
            // once the page arrives.
            httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag,false)));
        }
    }

    public String phoneName;
    /**
     * Same request as initData, plus a namephone filter when phoneName is non-empty. Pull-up
     * paging uses this method, so later pages keep the active search filter.
     */
    public void searchData(long pageNum,boolean upRefreshFlag){
        bannerList = ((CircleActivity)getActivity()).bannerList;
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1L);
        if(0 < userId){
            ((SuiWooBaseActivity)getActivity()).showProgressbar();
            CircleListBean circle = new CircleListBean();
            circle.user_id = ""+userId;
            circle.opt_type = "2";//名人圈
            circle.page_no = "" + pageNum;
            if (!TextUtils.isEmpty(phoneName)) {
                circle.namephone = phoneName;
            }
            // isSearch true keeps phoneName after the response, so the filter survives a page-1
            // search result.
            httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag,true)));
        }
    }


    View.OnClickListener onClickListener =  new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // Retry from the failure view: it removes the load view from the container, resets
                // paging and reloads page 1 without appending.
                case R.id.layout_load://点击重新加载
                    hideKeyboard();
                    ((SuiWooBaseActivity)getActivity()).showProgressbar();
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum,false);
                    break;
            }
        }
    };




    //监听响应
    class OkHttpResponse implements IOkHttpResponse {
        /**
         * True when the reply is a further page to append; false when it replaces the whole list.
         */
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag,boolean isSearch){
            this.upRefreshFlag = upRefreshFlag;
            this.isSearch = isSearch;
        }


        private boolean isSearch;
        @Override
        public void onResponseFailed() {
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            String objStr="";
            // The refresh indicator is completed before any parsing, so it stops even when the
            // body is empty or unparsable.
            mListViewTrip.onRefreshComplete();
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())){
                objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("famous circle list response====="+objStr);
                    // The page counter advances as soon as a non-empty body arrives, before the
                    // body is parsed.
                    pageNum += 1;
                    List<CircleDetailsBean> detailList;
                    CircleListBean list = FastJsonUtils.fromJson(objStr,CircleListBean.class);
                    if(list != null){
                        if("2".equals(list.is_last_page)){
                            isLastPage = true;
                        }
                        detailList = list.circle_list;

                        List<CircleDetailsBean> details = new ArrayList<>();
                        // Appended pages are filtered against rows already shown, so posts that
                        // moved between pages are not listed twice.
                        if(upRefreshFlag){
                            details = getCircleRealList(detailList);
                        }else{
                            details = detailList;
                        }

                        if(details != null && details.size() > 0){
                            if(bannerList != null && bannerList.size() > 0){
                                hasBanner = true;
                                // Banners are passed to the adapter only when this page has rows;
                                // an empty result leaves hasBanner unchanged.
                                mAdapter.setBannerList(bannerList,true,hasHeadBanner);
                            }
                            if(loadView != null){
                                listview.removeHeaderView(loadView);
                            }
                            if(upRefreshFlag){
                                mAdapter.addData(details);
                            }else{
                                mAdapter.setData(details);
                                ((ListView) mListViewTrip.getRefreshableView()).setSelection(0);
                                if (!isSearch) {
                                    phoneName="";
                                }
                            }
                        }else if((details == null || details.size() == 0) && !upRefreshFlag){
                            mAdapter.setData(details);
                            if(loadView != null) {
                                listview.removeHeaderView(loadView);
                                ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_circle),
                                        getResources().getString(R.string.text_load_circle),
                                        onClickListener);
                                listview.addHeaderView(loadView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击列表
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            circleDetails(position);
        }
    };

    private int oldPosition=0;
    /**
     * 前往详情页
     * @param position
     */
    public void circleDetails(int position){
        hideKeyboard();
        CircleDetailsBean circle;
        // With a head banner, positions 0 and 1 lead to nothing, and the offset is 2. For example,
        // position 6 with banners gives 6 - (4/4) - 2 = 3.
        if(hasHeadBanner){
            if(1 != position){
                if(position < 2){
                }else{
                    pos = position - 2;
                    if(hasBanner){
                        pos = position - (position - 2)/4 - 2;
                    }
                    LogMgr.i("fsm","111");
                    circle = mAdapter.getItem(pos);
                    Intent intent = new Intent(getActivity(),CircleDetailsActivity.class);
                    intent.putExtra("circle",circle);
                    startActivityForResult(intent, REQUEST_CODE_DETAILS);
                }
            }
        }else{
            // Without a head banner, only one leading row is skipped, so position 1 is the first
            // adapter item.
            pos = position - 1;
            if(hasBanner){
                pos = position - (position - 1)/4 - 1;
            }
            circle = mAdapter.getItem(pos);
            Intent intent = new Intent(getActivity(),CircleDetailsActivity.class);
            intent.putExtra("circle",circle);
            startActivityForResult(intent, REQUEST_CODE_DETAILS);

        }
    }

    /**
     * 获取不重复的集合
     * @param circleList
     * @return
     */
    private List<CircleDetailsBean> getCircleRealList(List<CircleDetailsBean> circleList){
        List<CircleDetailsBean> list = mAdapter.getData();
        List<CircleDetailsBean> raelList = new ArrayList<CircleDetailsBean>();
        if(list != null && list.size() > 0){
            for(CircleDetailsBean circle : circleList){
                boolean isSame = false;
                for(CircleDetailsBean cir : list){
                    if(!TextUtils.isEmpty(circle.sc_id) && !TextUtils.isEmpty(cir.sc_id)){
                        if(circle.sc_id.equals(cir.sc_id)){
                            isSame = true;
                            break;
                        }
                    }
                }
                if(!isSame){
                    raelList.add(circle);
                }
            }
        }else{
            raelList = circleList;
        }
        return raelList;
    }


    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts at page 1 and clears the last-page flag before replacing
            // the list.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum,false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(!isLastPage){
                searchData(pageNum, true);
            }else{
                // On the last page, the toast and the end of the refresh wait 1000 ms. The isAdded
                // check keeps getResources from running after the fragment has been detached.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(),getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 0 (RESULT_CANCELED) is ignored entirely, including the call to super.
        if(0 != resultCode){
            switch(requestCode){//回调类型
            case REQUEST_CODE_DETAILS:
                // RESULT_OK (-1) from details reloads the list from page 1.
                if(-1 == resultCode){
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum,false);
                }
                // Code 100 drops the row opened last, using the pos stored by circleDetails.
                if(100 == resultCode){
                    if (pos >= 0) {
                        mAdapter.removeData(pos);
                    }
                }
                break;
            // Request code 1 only reloads page 1 when the result is RESULT_OK.
            case 1:
                if(-1 == resultCode){
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum,false);
                }
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem;

    /**
     * 隐藏底部操作栏
     */
    private void hideKeyboard() {
        // Hides the emotion keyboard panels if the fragment and its keyboard exist. It runs before
        // a retry and before opening details.
        if(null != emotionMainFragment && null != emotionMainFragment.mEmotionKeyboard){
            emotionMainFragment.mEmotionKeyboard.hideAllLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 and asks the activity for the emotion fragment again, so
        // returning to this screen always shows fresh first-page data. isLastPage is not reset
        // here.
        pageNum = 1;
        initData(pageNum,false);

        initEmotionMainFragment();
    }
}
