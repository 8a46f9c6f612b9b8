/*
 * Shows a paged list of schemes in a pull-to-refresh list, opens a details screen for a tapped
 * row, and updates that row from the details result. onCreateView builds the views and listeners.
 * onResume, the pull gestures and the reload view all call initData, which posts a JSON request
 * whose OkHttpResponse callback either replaces the adapter's data or appends to it. pageNum and
 * isLastPage are shared between the refresh listener and that callback: pull-up increments the
 * page before requesting, and the failure path rolls it back. Category and city/area filters take
 * effect only on the next load after they are set.
 */
package com.lannero.suiwoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SchemeListAllFragment extends Fragment {

	private RelativeLayout layoutList;
	
	private PullToRefreshListView mListViewTrip;
	private SchemeListAdapter mAdapter;
	
	private OkHttpUtils httpUtils;
	/**
	 * Page to request next. It starts at 1, is reset to 1 by pull-down or reload, and is
	 * incremented before each pull-up request.
	 */
	public long pageNum = 1;
	/**
	 * Set to true only by a response whose is_last_page equals "2"; while it is true, pull-up
	 * sends no request. Pull-down and reload clear it.
	 */
	public boolean isLastPage = false;
	
	/**
	 * 网络加载/无数据提示视图
	 */
	private View loadView;
	/**
	 * fragment的根视图
	 */
	private View mRet;
	private String cateId;
	private String goCityId;
	private String goAreaId;
	
	// 请求码
	public static final int REQUEST_CODE_DETAILS = 5;
	/**
	 * Starts true so the first onResume loads data; after that, only setReFresh can arm another
	 * load.
	 */
	private boolean needRefresh = true;
	/**
	 * Adapter index of the last tapped row, read back in onActivityResult to update that row.
	 */
	private int clickPos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRet = inflater.inflate(R.layout.fragment_scheme_list, container, false);
		initView();
		setListener();
		return mRet;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads with the current pageNum, not necessarily page 1, and replaces the list contents
		// because the append flag is false.
		if(needRefresh){
			initData(pageNum, false, cateId);
			needRefresh = false;
		}
	}
	
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	/**
	 * Only stores the filters; nothing is fetched until the next onResume finds needRefresh true.
	 */
	public void setReFresh(String goCityId, String goAreaId, boolean needRefresh){
		this.goCityId = goCityId;
		this.goAreaId = goAreaId;
		this.needRefresh = needRefresh;
	}
	
	private void initView() {
		layoutList = (RelativeLayout)mRet.findViewById(R.id.layout_list);
		mListViewTrip = (PullToRefreshListView)mRet.findViewById(R.id.scheme_listview);
		mAdapter = new SchemeListAdapter(getActivity(), this, 1);
		httpUtils = new OkHttpUtils();
		
		// BOTH enables pull-down, which reloads the first page, and pull-up, which fetches the
		// next page.
		mListViewTrip.setMode(Mode.BOTH);
		mListViewTrip.setAdapter(mAdapter);
		// The hosting activity must be a SuiWooBaseActivity or this cast fails. The returned view
		// is attached to layoutList only when a reload returns an empty list.
		loadView = ((SuiWooBaseActivity)getActivity()).initNetLayout();
	}
	
	private void setListener() {
		mListViewTrip.setOnRefreshListener(onRefreshListener2);
		mListViewTrip.setOnItemClickListener(onItemClickListener);
	}
	
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击刷新
			case R.id.layout_load:
				((SuiWooBaseActivity)getActivity()).showProgressbar();
				layoutList.removeView(loadView);
				pageNum = 1;
				isLastPage = false;
				initData(pageNum, false, cateId);
				break;
			default:
				break;
			}
		}
	};

	private OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			isLastPage = false;
			initData(pageNum, false, cateId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(!isLastPage){
				pageNum++;
				initData(pageNum, true, cateId);
			}else{
				// With no request there is no callback to end the refresh, so the indicator is
				// stopped here after one second. isAdded guards getResources, which fails if the
				// fragment is detached during the delay.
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
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The refreshable ListView places its loading header at position 0, so tapping the
			// first scheme gives position 1 and adapter index 0.
			clickPos = position - 1;
			SchemeDetailsBean scheme = mAdapter.getItem(clickPos);
			Intent intent = new Intent(getActivity(), SchemeDetailsActivity.class);
			intent.putExtra("schemeid", scheme.s_id);
			startActivityForResult(intent, REQUEST_CODE_DETAILS);
			SuiWooSharedPreference.getSharedPreference().setPrefString("schemeid", scheme.s_id);
		}
	};
	
	
	private void initData(long pageNum, boolean upRefreshFlag, String cateId){
		long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
		// A missing user id reads as -1, so no request is sent; only the progress bar is hidden
		// and the list stays as it was.
		if (0 >= userId) {
			((SuiWooBaseActivity)getActivity()).hideProgressbar();
		}else{
			SchemeListBean scheme = new SchemeListBean();
			scheme.opt_type = "1";
			scheme.user_id = "" + userId;
			scheme.page_no = "" + pageNum;
			// Empty filters are left unset on the request bean instead of being copied in as empty
			// strings.
			if(!TextUtils.isEmpty(cateId)){
				scheme.sml_id = cateId;
			}
			if(!TextUtils.isEmpty(goCityId)){
				scheme.go_cityid = goCityId;
			}
			if(!TextUtils.isEmpty(goAreaId)){
				scheme.go_areaid = goAreaId;
			}
			LogMgr.d("=========FastJsonUtils.toJson(scheme)=========" + FastJsonUtils.toJson(scheme));
			// The callback wrapper receives layoutList and onClickListener along with a
			// per-request OkHttpResponse that remembers whether this load appends.
			httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(scheme), 
					"scheme list", new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
		}
	}
	
	class OkHttpResponse implements IOkHttpResponse {
		private boolean upRefreshFlag;
		
		OkHttpResponse(boolean upRefreshFlag){
			this.upRefreshFlag = upRefreshFlag;
		}
		
		@Override
		public void onResponseFailed() {
			// Undoes the pull-up increment so the same page is requested again. For example, a
			// pull-up from page 2 requests 3, and on failure pageNum returns to 2, so the next
			// pull-up asks for 3 again.
			if (upRefreshFlag && pageNum > 1) {
				pageNum--;
			}
			mListViewTrip.onRefreshComplete();
		}
		
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			mListViewTrip.onRefreshComplete();
			// A null body or an empty object string changes nothing beyond stopping the refresh
			// indicator.
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();
				LogMgr.d("mate order list response==obj==" + objStr);
				SchemeListBean list = FastJsonUtils.fromJson(objStr, SchemeListBean.class);
				if(list != null){
					if("2".equals(list.is_last_page)){
						isLastPage = true;
					}
					List<SchemeDetailsBean> details = list.strategy_lst;
					// For a non-empty page, any no-data view is dropped. A pull-up appends the
					// rows; any other load replaces them and scrolls to the top.
					if(details != null && details.size() > 0){
						layoutList.removeView(loadView);
						if(upRefreshFlag){
							mAdapter.addData(details);
						}else{
							mAdapter.setData(details);
							((ListView)mListViewTrip.getRefreshableView()).setSelection(0);
						}
						
					}else if(details != null && details.size() == 0 && !upRefreshFlag){
						mAdapter.setData(details);
						if(loadView != null){
							((SuiWooBaseActivity)getActivity()).setLoadViewParam(loadView, -1, 
									getResources().getString(R.string.text_no_scheme), getResources().getString(R.string.text_load_scheme), onClickListener);
							// A view can have only one parent, so it is detached before being
							// added again; adding it while still attached throws.
							ViewGroup parent = (ViewGroup)loadView.getParent();
							if(parent != null){
								parent.removeView(loadView);
							}
							layoutList.addView(loadView);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call.
		if(resultCode != getActivity().RESULT_CANCELED){
			switch (requestCode) {
			// For request code 1, only RESULT_OK copies the returned count into discuss_count.
			case 1:
				if(getActivity().RESULT_OK == resultCode){
					SchemeDetailsBean scheme = mAdapter.getItem(clickPos);
					if(scheme != null){
						int count = data.getIntExtra("count", 0);
						scheme.discuss_count = "" + count;
						mAdapter.replaceData(scheme, clickPos);
					}
				}
				break;
			case REQUEST_CODE_DETAILS:
				// Each result code from the details screen patches one field of the tapped scheme
				// and redraws that row in place. Code 10 sets discuss_count; 11 and 12 set thumbs
				// to "1" or "0" along with thumb_count; 13 and 14 set collect to "1" or "0". A
				// missing count extra becomes 0.
				SchemeDetailsBean scheme = mAdapter.getItem(clickPos);
				if(10 == resultCode){
					int count = data.getIntExtra("count", 0);
					if(scheme != null){
						scheme.discuss_count = "" + count;
						mAdapter.replaceData(scheme, clickPos);
					}
				}
				if(11 == resultCode){
					int count = data.getIntExtra("count", 0);
					if(scheme != null){
						scheme.thumbs = "1";
						scheme.thumb_count = "" + count;
						mAdapter.replaceData(scheme, clickPos);
					}
				}
				if(12 == resultCode){
					int count = data.getIntExtra("count", 0);
					if(scheme != null){
						scheme.thumbs = "0";
						scheme.thumb_count = "" + count;
						mAdapter.replaceData(scheme, clickPos);
					}
				}
				if(13 == resultCode){
					if(scheme != null){
						scheme.collect = "1";
						mAdapter.replaceData(scheme, clickPos);
					}
				}
				if(14 == resultCode){
					if(scheme != null){
						scheme.collect = "0";
						mAdapter.replaceData(scheme, clickPos);
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
