/*
 * Shows the signed-in user's collected schemes as a paged list with pull to refresh, loaded by a
 * POST request keyed on the stored user id. onCreateView inflates the layout, attaches the
 * listeners and loads page 1. Pulling down reloads page 1 and replaces the adapter data; pulling
 * up asks for the next page and appends it. The inner OkHttpResponse callback shares pageNum,
 * isLastPage and the list view with the fragment. Tapping a row opens its details, and
 * onActivityResult updates that row using clickPos.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.adapter.SchemeListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SchemeListCollectFragment extends Fragment{
	private View mRet;
	private PullToRefreshListView mListViewTrip;
	private SchemeListAdapter mAdapter;
	private OkHttpUtils httpUtils;
	/**
	 * Current page, starting at 1. It is raised before each append request and lowered again if
	 * that request fails.
	 */
	private long pageNum = 1;
	/**
	 * Becomes true only when a response marks its page as last, and is cleared only by a pull-down
	 * or a retry.
	 */
	private boolean isLastPage = false;
	private View loadView;
	private RelativeLayout layoutList;
	/**
	 * Adapter index of the last tapped row, which onActivityResult uses to know which item to
	 * patch.
	 */
	private int clickPos;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mRet = inflater.inflate(R.layout.fragment_scheme_list, container, false);
		initView();
		setListener();
		// The first load uses the replace path, so the adapter starts with page 1 only.
		initData(pageNum, false);
		return mRet;
	}
	
	private void initView(){
		mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.scheme_listview);
		layoutList = (RelativeLayout)mRet.findViewById(R.id.layout_list);
		// The empty or retry view comes from the host activity, so the host must be a
		// SuiWooBaseActivity or this cast fails.
		loadView = ((SuiWooBaseActivity)getActivity()).initNetLayout();
		mAdapter = new SchemeListAdapter(getActivity(), this, 2);
		httpUtils = new OkHttpUtils();
		// BOTH turns on pull-down (reload) and pull-up (next page) on the same list.
		mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
		mListViewTrip.setAdapter(mAdapter);
	}
	
	private void setListener(){
		mListViewTrip.setOnRefreshListener(onRefreshListener2);
		mListViewTrip.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * 获取数据
	 * @param pageNum
	 * @param upRefreshFlag
	 */
	private void initData(long pageNum, boolean upRefreshFlag){
        // The default of -1 means that with no stored positive user id no request is sent.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if(0 < userId){
        	SchemeListBean bean = new SchemeListBean();
        	bean.opt_type = "2";//2是收藏的攻略
        	bean.user_id = ""+userId;
        	bean.page_no = ""+pageNum;
        	String args = FastJsonUtils.toJson(bean);
        	// Each request gets its own OkHttpResponse, so the append flag travels with that
        	// request rather than with shared state.
        	httpUtils.enqueueAsyPost("http://api.example/Tourist/Strategy/strategy_list.html", args, "scheme list", new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
        }
	}
	
	 // 下拉刷新动作监听器
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	pageNum = 1;
        	isLastPage = false;
            // 拉下刷新
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉刷新
            if (!isLastPage) {
                // The page moves forward before the request. For example, if page 3 fails, the
                // callback takes it back to 2.
                pageNum++;
                initData(pageNum, true);
            } else {
            	// On the last page no request is made. After one second a toast is shown and the
            	// refresh indicator is stopped. The isAdded check skips the toast if the fragment
            	// has been detached by then.
            	mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };
    
    View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				// The retry view removes itself, shows progress and starts again from page 1.
				case R.id.layout_load:
					((SuiWooBaseActivity)getActivity()).showProgressbar();
					layoutList.removeView(loadView);
					pageNum = 1;
	        		isLastPage = false;
					initData(pageNum, false);
					break;
			}
		}
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List view positions are one ahead of adapter indices here, so position 1 maps to
			// item 0.
			clickPos = position-1;
			SchemeDetailsBean bean = (SchemeDetailsBean) mAdapter.getItem(position-1);
			Intent intent = new Intent(getActivity(),SchemeDetailsActivity.class).setFlags(2);
			intent.putExtra("schemeid", bean.s_id);
			// Request code 5 matches the case in onActivityResult that applies the detail screen's
			// changes.
			getParentFragment().startActivityForResult(intent, 5);
		}};
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Activity activity = getActivity();
    	// A cancelled result leaves the list unchanged, whatever the request code.
    	if(resultCode == activity.RESULT_CANCELED){
    		return;
    	}
    	
    	switch (requestCode){
		// Request code 1 only updates the comment count, and only on RESULT_OK.
		case 1://评论
			if(activity.RESULT_OK == resultCode){
				SchemeDetailsBean bean = mAdapter.getItem(clickPos);
				if(bean != null){
					int count = data.getIntExtra("count", 0);
					bean.discuss_count = ""+count;
					mAdapter.replaceData(bean,clickPos);
				}
			}
			break;
		case 5:
			// Each result code writes different fields: 10 sets the comment count, 11 and 12 set
			// thumbs to on or off with a new count, and 13 and 14 set collect to on or off.
			SchemeDetailsBean bean = mAdapter.getItem(clickPos);
			if(10 == resultCode){
				int count = data.getIntExtra("count", 0);
				if(bean != null){
					bean.discuss_count = ""+count;
					mAdapter.replaceData(bean,clickPos);
				}
			}
			if(11 == resultCode){
				int count = data.getIntExtra("count", 0);
				if(bean != null){
					bean.thumbs = "1";
					bean.thumb_count = ""+count;
					mAdapter.replaceData(bean,clickPos);
				}
			}
			if(12 == resultCode){
				int count = data.getIntExtra("count", 0);
				if(bean != null){
					bean.thumbs = "0";
					bean.thumb_count = ""+count;
					mAdapter.replaceData(bean,clickPos);
				}
			}
			if(13 == resultCode){
				if(bean != null){
					bean.collect = "1";
					mAdapter.replaceData(bean,clickPos);
				}
			}
			if(14 == resultCode){
				if(bean != null){
					bean.collect = "0";
					mAdapter.replaceData(bean,clickPos);
				}
			}
			break;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
    /**
     * 请求回调
     */
	class OkHttpResponse implements IOkHttpResponse{
		private boolean upRefreshFlag;
		OkHttpResponse(boolean upRefreshFlag){
			this.upRefreshFlag = upRefreshFlag;
		}
		@Override
		public void onResponseFailed() {
			// Only a failed append gives back its page. A failed reload leaves pageNum at 1.
			if(upRefreshFlag && pageNum > 1){
				pageNum--;
			}
			mListViewTrip.onRefreshComplete();
		}
		@Override
		public void onResponseSuccess(HttpResponseBody httpResponseBody) {
			LogMgr.d("******onResponseSuccess");
			mListViewTrip.onRefreshComplete();
			// An empty response body leaves the list as it was, though the refresh indicator has
			// already been stopped.
			if (httpResponseBody != null && !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
				String response = httpResponseBody.getObj().toString();
				LogMgr.d("mate order list response==obj==" + response);
				SchemeListBean bean = FastJsonUtils.fromJson(response, SchemeListBean.class);
				if(bean != null){
					//是否最后一页
					if("2".equals(bean.is_last_page)){
						isLastPage = true;
					}
	        		List<SchemeDetailsBean> list = bean.strategy_lst;
	        		if(list != null && list.size() > 0){
	        			// Append requests add to the current rows, while reloads replace them.
	        			if(upRefreshFlag){
	        				mAdapter.addData(list);
	        			}else{
	        				mAdapter.setData(list);
	        			}
	        		}else if(list == null || list.size() == 0){
	        			// An empty first page shows the no-collection message. An empty appended
	        			// page changes nothing.
	        			if(!upRefreshFlag && loadView != null){
		                    ((SuiWooBaseActivity)getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_collscheme), "", null);
		                    // The view is detached from any earlier parent before it is added,
		                    // because an Android view can have only one parent.
		                    ViewGroup parent = (ViewGroup) loadView.getParent();
		                    if (parent != null) {
		                        parent.removeView(loadView);
		                    }
		                    layoutList.addView(loadView);
	        			}
	        		}
				}
			}
		}
		
	}
    
}
