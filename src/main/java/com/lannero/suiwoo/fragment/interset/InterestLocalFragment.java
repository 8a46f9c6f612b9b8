/*
 * Shows a paged list of interest entries loaded from a server for the user id stored in shared
 * preferences. The first page is requested when the view is created, and later pages are requested
 * each time the user pulls up from the end of the list. Both kinds of request answer through one
 * shared callback, which appends the items, advances page_no and records when the last page has
 * arrived. A touch listener decides whether the host activity's scroll view may take over a drag,
 * and tapping a row opens a detail screen for that row's sg_id. setInterestActivityNew or
 * setSearch has to run before onCreateView, because the first request reads opt_type and the
 * search word.
 */
package com.lannero.suiwoo.fragment.interset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;
import com.lannero.suiwoo.activity.interest.InterestDetailActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class InterestLocalFragment extends Fragment {

    private View mRet;
    private PullToRefreshListView interest_local_lv;
    private MyListAdapter myAdapter = null;
    private InterestActivityNew interestActivityNew = null;
    private OkHttpUtils okHttpUtils;
    /**
     * Zero-based page index sent with every request; it is incremented only after a response
     * carries a non-empty list, so a failed or empty response leaves the same page to be requested
     * again.
     */
    private int page_no =0;
    /**
     * Set by setInterestActivityNew or setSearch; the value 12 makes the first request carry the
     * search word.
     */
    private int opt_type;
    /**
     * Stays -1 when no id is stored, and then initData neither builds the image options nor sends
     * a request.
     */
    private long userId = -1;
    /**
     * Becomes true once the server reports is_last_page as "2"; after that a pull-up only shows a
     * toast.
     */
    public boolean isLastPage = false;

    /**
     * Static, so every instance shares it; it is assigned only in initData when a user id is
     * present.
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions options;
    public DisplayImageOptions imageOptions;
    public String searchName = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_interset_local, container, false);
        // Must exist before initData, which sends the first request through it.
        okHttpUtils = new OkHttpUtils();
        initView();
        initData();
        myAdapter = new MyListAdapter();
        interest_local_lv.setAdapter(myAdapter);
        interest_local_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position passed here counts the pull-to-refresh list's header row, so one is
                // subtracted to index the adapter's data.
                startDetailActivity(getActivity(), myAdapter.getData().get(position-1).sg_id);
            }
        });
        return mRet;
    }

    private void initData() {
        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if ( 0 < userId) {
            imageLoader = ImageLoader.getInstance();
            // Placeholder images cover loading, empty URIs and failures; RGB_565 stores two bytes
            // per pixel instead of four, and IN_SAMPLE_INT lets the decoder subsample by
            // whole-number factors.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.image_default_avatar)
                    .showImageForEmptyUri(R.mipmap.image_default_avatar)
                    .showImageOnFail(R.mipmap.image_default_avatar)
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            imageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.image_default_picture)
                    .showImageForEmptyUri(R.mipmap.image_default_picture)
                    .showImageOnFail(R.mipmap.image_default_picture)
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // The first request uses the current page_no, which is 0 on a fresh instance.
            InterestBean interest = new InterestBean();
            interest.user_id = "" + userId;
            interest.opt_type = "" + opt_type;
            interest.page_no = page_no;
            // Only type 12 puts the search word into the first page request, while the pull-up
            // request always sends searchName.
            if(opt_type == 12){
                interest.search_word = searchName;
            }
            okHttpUtils.enqueueAsyPost("http://api.example//Tourist/Strategygather/sg_page_list.html", FastJsonUtils.toJson(interest), "point list",
                    new OkHttpCallBack(getActivity(), okHttpResponse));
        }
    }

    private void initView() {
        interest_local_lv = (PullToRefreshListView) mRet.findViewById(R.id.interest_local_lv);
        // Only a pull from the end of the list triggers loading more pages.
        interest_local_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        interest_local_lv.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remembers where the finger went down, for comparison on later moves; returning
                // true keeps the ListView's own handler from receiving the down event.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mLastY = event.getY();
                    return true;
                }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    float tempY = event.getY();
                    if(interestActivityNew != null){
                        if(!interestActivityNew.isShow){
                            interestActivityNew.sv_interst.requestDisallowInterceptTouchEvent(false);
                        }else{
                            if(isListViewReachTopEdge((ListView) interest_local_lv.getRefreshableView())&&tempY > mLastY){
                                interestActivityNew.sv_interst.requestDisallowInterceptTouchEvent(false);
                            }else {
                                interestActivityNew.sv_interst.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                }
                // Returning false lets the list process move and up events normally.
                return false;
            }
        });
        interest_local_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(interestActivityNew != null){
                    if(!interestActivityNew.isShow){
                        interestActivityNew.sv_interst.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // A pull-down loads nothing and only ends the refresh indicator.
                interest_local_lv.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page_no is sent unchanged here because the success callback is the only place
                // that advances it.
                if (!isLastPage) {
                    InterestBean interest = new InterestBean();
                    interest.user_id = "" + userId;
                    interest.opt_type = "" + opt_type;
                    interest.page_no = page_no;
                    interest.search_word = searchName; // set only by setSearch, for type 12
                    okHttpUtils.enqueueAsyPost("http://api.example//Tourist/Strategygather/sg_page_list.html", FastJsonUtils.toJson(interest), "point list",
                            new OkHttpCallBack(getActivity(), okHttpResponse));
                } else {
                    // Waits 1000 ms before showing the toast and stopping the indicator; isAdded
                    // keeps getResources from being called after the fragment has been detached.
                    interest_local_lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                            }
                            interest_local_lv.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 网络请求
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d( "******onResponseSuccess");
            // Stops the indicator on every success, before the body is checked.
            interest_local_lv.onRefreshComplete();
            if(body == null || TextUtils.isEmpty(body.getObj().toString())){
                return;
            }
            String objStr = body.getObj().toString();
            if(!TextUtils.isEmpty(objStr)){
                LogMgr.d( "onResponseSuccess==",body.getObj().toString());
                InterestBean interests = FastJsonUtils.fromJson(objStr, InterestBean.class);
                // A missing or empty list returns without advancing page_no or setting isLastPage.
                if(interests == null || interests.lst == null || interests.lst.size() <= 0){
                    return;
                }
                page_no ++;
                // Comparing the text form matches "2" whatever type is_last_page has. For example,
                // page 0 returning ten items with is_last_page 2 leaves page_no at 1 and
                // isLastPage true.
                if("2".equals(""+interests.is_last_page)){
                    isLastPage = true;
                }
                // The new items are handed to the adapter, which feeds getView.
                myAdapter.addData(interests.lst);
            }
        }

        @Override
        public void onResponseFailed() {
            // Failure only stops the indicator; page_no is unchanged, so the next pull requests
            // the same page again.
            interest_local_lv.onRefreshComplete();
        }
    };

    /**
     * Written on the down event and read on move events by the touch listener.
     */
    private float mLastY = 0;

    /**
     * Also supplies the host whose isShow and sv_interst the touch and pull-down handlers read.
     */
    public void setInterestActivityNew(InterestActivityNew interestActivityNew,int type) {
        this.interestActivityNew = interestActivityNew;
        this.opt_type = type;
    }
    /**
     * The name becomes search_word in every pull-up request, and in the first request only when
     * type is 12.
     */
    public void setSearch(String name,int type){
        searchName = name;
        opt_type = type;
    }

    /**
     * 判断是否到达listView的顶部
     */
    public boolean isListViewReachTopEdge(final ListView listView) {
        // True only when the first adapter item is the first visible child and its top edge is
        // flush with the list's top.
        boolean result = false;
       if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            result = topChildView.getTop() == 0;
        }
        return result;
    }

    /** ListView是否到达底部 */
    public boolean isListViewReachBottomEdge(final ListView listView) {
        boolean result = false;

        // The last item must be visible, and its bottom must lie within the list's height. The
        // child index is last minus first visible position; for example, first 5 and last 9 give
        // child 4.
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            result = (listView.getHeight() >= bottomChildView.getBottom());
        }
        return result;
    }
    /**
     * 跳转到详情页面
     */
    public void startDetailActivity(Context context,String sg_id) {
        // The detail screen receives the id under the extra key "sg_id".
        Intent intent = new Intent(context,InterestDetailActivity.class);
        intent.putExtra("sg_id", sg_id);
        context.startActivity(intent);
    }
    class MyListAdapter extends SuiWooBaseAdapter<InterestDetails> {

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change whenever the data shifts.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row and caches its views in a tag once, so recycled rows skip the
            // findViewById lookups.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.interest_item_local, null);
                viewHolder.ivImage = (RoundImageView) convertView.findViewById(R.id.img_pic);
                viewHolder.img_background = (RoundImageView) convertView.findViewById(R.id.img_background);
                viewHolder.is_none = (LinearLayout) convertView.findViewById(R.id.is_none);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null item leaves whatever a recycled row last showed.
            InterestDetails interestDetails = getItem(position);
            if(interestDetails != null){
                // Rows at positions 3, 6, 9 and so on show only the wide image lst_cross_pic_url,
                // while the other rows show pic_url, title and des. Both visibilities are set in
                // each branch because a recycled row may come from the other kind.
                if(position != 0 && position%3 == 0){
                    viewHolder.is_none.setVisibility(View.GONE);
                    viewHolder.img_background.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(interestDetails.lst_cross_pic_url, viewHolder.img_background, options);
                }else{
                    viewHolder.is_none.setVisibility(View.VISIBLE);
                    viewHolder.img_background.setVisibility(View.GONE);
                    imageLoader.displayImage(interestDetails.pic_url, viewHolder.ivImage, options);
                    viewHolder.tvTitle.setText(interestDetails.title);
                    viewHolder.tv_des.setText(interestDetails.des);
                }
            }
            return convertView;
        }
        final class ViewHolder {
            RoundImageView ivImage;
            RoundImageView img_background;
            LinearLayout is_none ;
            TextView tvTitle;
            TextView tv_des;
        }
    }
}
