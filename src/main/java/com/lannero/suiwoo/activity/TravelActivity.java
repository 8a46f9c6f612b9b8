/*
 * Shows the signed-in user's saved travel items as a paged pull-to-refresh list, and lets the user
 * open, delete or add one. initData posts the stored user id and the current page number.
 * OkHttpResponse then either replaces the adapter data (first page) or appends to it (pull-up),
 * advances pageNum and records whether the server reported the last page. Pull-down and the retry
 * view reset pageNum and isLastPage before reloading. A long press stores the chosen item's mt_id
 * in mMtId, and the dialog's confirm callback later reads it to build the delete request, so the
 * press always comes before the confirmation.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;
import com.lannero.suiwoo.activity.travel.AttractionsListActivity;
import com.lannero.suiwoo.activity.travel.ReleaseLineActivity;
import com.lannero.suiwoo.adapter.ChildAttractionsListAdapter;
import com.lannero.suiwoo.adapter.TravelListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.AttractionChildList;
import com.lannero.suiwoo.bean.line.AttractionList;
import com.lannero.suiwoo.bean.line.ScenicSpotDetils;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.GenerateStrategyDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * class 我的旅行攻略
 */
public class TravelActivity extends SuiWooBaseActivity {

	private RelativeLayout mRelativeLayoutLinePlanning;
	private PullToRefreshListView mTravelListView;
	private TravelListAdapter myTravelListAdapter = null;
	private OkHttpUtils httpUtils;
	private String mMtId;

	/**
	 * Next page to request. It starts at 1, goes up by one after each successful response with a
	 * non-empty body, and is reset to 1 on pull-down or retry.
	 */
	private long pageNum = 1; // 页码
	/**
	 * Set from the server's is_last_page flag on each successful response; while true, pull-up
	 * shows a toast instead of sending a request.
	 */
	private boolean isLastPage = false; // 是否为最后一页

	private RelativeLayout mRelativeLayout;
	/**
	 * Placeholder added to mRelativeLayout when the first page comes back empty, and removed again
	 * before a retry.
	 */
	private View loadView; // 无网络或无数据时的布局

	private GenerateStrategyDialog.onBtnListener mBtnListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_travel);
		initTitleAndBottom();
		initView();
		initListView();
		setListener();
		// The first load asks for page 1 in replace mode, with flag 0 so the progress bar is
		// shown.
		initData(pageNum, false, 0);
		mBtnListener = new GenerateStrategyDialog.onBtnListener() {
			@Override
			public void btnSure(int post, ChildAttractionsListAdapter madapter) {

				// post is the list position handed to the dialog, which counts the pull-to-refresh
				// header, so one is subtracted to get the adapter index. The row is removed
				// locally before the delete request is sent.
				myTravelListAdapter.removeData(post - 1);
				httpUtils = new OkHttpUtils();
				showProgressbar();

				ScenicSpotDetils detils = new ScenicSpotDetils();
				// mMtId was set by the long press that opened this dialog, so the request names
				// that item.
				detils.setMt_id(mMtId);
				httpUtils.enqueueAsyPost(
						"http://api.travelapp.example/Tourist/Mytrav/my_trav_del.html",
						FastJsonUtils.toJson(detils),
						"",
						new OkHttpCallBack(TravelActivity.this,
								httpDeleteResponse));
			}
		};

		mTravelListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions from the refreshable view include the header row, so position
						// 1 maps to adapter item 0.
						mMtId = ((AttractionChildList) myTravelListAdapter
								.getItem(position - 1)).getMt_id();
						LogMgr.d("==========mt_id====00====" + mMtId);
						final GenerateStrategyDialog dialog = new GenerateStrategyDialog(
								TravelActivity.this, mBtnListener, position);
						dialog.show();
						// Returning true consumes the long press, so the ordinary item click does
						// not also fire.
						return true;
					}
				});

	}

	private void initView() {
		mRelativeLayoutLinePlanning = (RelativeLayout) this
				.findViewById(R.id.relativeLayout_line_planning);
		mRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.relative_my_travel);
		loadView = initNetLayout();
	}

	/**
	 * 我的旅行列表
	 * 
	 * @param pageNum
	 * @param upRefreshFlag
	 *            是否为上拉刷新
	 * @param flag
	 *            为0时显示进度条
	 */
	private void initData(long pageNum, boolean upRefreshFlag, int flag) {
		// Pull gestures pass 1, so the list's own refresh indicator is the only progress shown for
		// them.
		if (flag == 0) {
			showProgressbar();
		}
		httpUtils = new OkHttpUtils();
		AttractionList attractionList = new AttractionList();
		// The user id is stored in preferences as a long and is sent, like page_no, as a string;
		// page 3, for example, is sent as "3".
		attractionList.user_id = "" + sp.getPrefLong("userId");
		attractionList.page_no = "" + pageNum;
		// upRefreshFlag travels into OkHttpResponse so the reply knows whether to append or
		// replace; mRelativeLayout and onClickListener are handed to the callback as well.
		httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Mytrav/my_trav_list.html", FastJsonUtils
				.toJson(attractionList), "order list", new OkHttpCallBack(
				mRelativeLayout, onClickListener, this, new OkHttpResponse(
						upRefreshFlag)));
	}

	/**
	 * 初始化标题
	 */
	private void initTitleAndBottom() {
		initTitleView();
		titleText.setText(getResources().getString(
				R.string.title_activity_travel));

		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mTravelListView = (PullToRefreshListView) this
				.findViewById(R.id.listview_travel);
		myTravelListAdapter = new TravelListAdapter(this);
		mTravelListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTravelListView.setAdapter(myTravelListAdapter);
		mTravelListView.setOnRefreshListener(onRefreshListener);
		mTravelListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Handles list replies. Each request gets its own instance, bound to that request's
	 * append-or-replace mode.
	 */
	class OkHttpResponse implements IOkHttpResponse {

		private boolean upRefreshFlag;

		OkHttpResponse(boolean upRefreshFlag) {
			this.upRefreshFlag = upRefreshFlag;
		}

		@Override
		public void onResponseFailed() {
			// Ends the refresh animation on failure too, so the list is not left spinning.
			mTravelListView.onRefreshComplete();
		}

		@Override
		public void onResponseSuccess(HttpResponseBody responseBody) {
			mTravelListView.onRefreshComplete();
			if (responseBody != null
					&& !TextUtils.isEmpty(responseBody.getObj().toString())) {
				// The page counter moves forward before parsing, so any non-empty body advances
				// pagination even if it holds no items.
				pageNum++;

				String obj = responseBody.getObj().toString();
				LogMgr.d("Login response==obj==" + obj);
				AttractionList attractionList = FastJsonUtils.fromJson(obj,
						AttractionList.class);
				List<AttractionChildList> travelList = attractionList
						.getMy_trv_lst();
				if (travelList != null && travelList.size() > 0) {
					// Pull-up appends the new page; otherwise the page replaces what is shown,
					// which is how pull-down drops the old rows.
					if (upRefreshFlag) {
						myTravelListAdapter.addData(travelList);
					} else {
						myTravelListAdapter.setData(travelList);
					}

				} else if (travelList != null && travelList.size() == 0 && !upRefreshFlag) {
					// Only an empty first page clears the adapter and shows the placeholder; an
					// empty pull-up page leaves the current rows as they are.
					myTravelListAdapter.setData(travelList);
					if (loadView != null) {
						String content = getResources().getString(
								R.string.text_null_travel);
						setLoadViewParam(loadView, -1, content, "", null);

						// The placeholder may still be attached from an earlier empty load.
						// Detaching it first matters because Android throws when adding a view
						// that already has a parent.
						ViewGroup vg = (ViewGroup) loadView.getParent();
						if (vg != null) {
							vg.removeView(loadView);
						}
						mRelativeLayout.addView(loadView);
					}
				}

				// Only the string "2" marks the last page; any other value, including null, allows
				// further pull-up loads.
				if ("2".equals(attractionList.getIs_last_page())) {
					isLastPage = true;
				} else {
					isLastPage = false;
				}
			}
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_image:
				TravelActivity.this.finish();
				break;
			case R.id.relativeLayout_line_planning: // 规划路线，完善攻略
				startActivity(new Intent(TravelActivity.this,
						ReleaseLineActivity.class));
				break;
			case R.id.indicator_scheme:
				startActivity(new Intent(TravelActivity.this,
						InterestActivityNew.class));
				break;
			case R.id.indicator_circle:
				startActivity(new Intent(TravelActivity.this,
						CircleActivity.class));
				break;
			case R.id.indicator_profile:
				startActivity(new Intent(TravelActivity.this,
						ProfileActivity.class));
				break;
			// Removes the placeholder and reloads from page 1 with the progress bar.
			case R.id.layout_load:// 重新连接网络
				mRelativeLayout.removeView(loadView);
				pageNum = 1;
				isLastPage = false;
				initData(pageNum, false, 0);
				break;
			}
		}
	};

	private void setListener() {
		mRelativeLayoutLinePlanning.setOnClickListener(onClickListener);
	}

	/**
	 * 下拉刷新、上拉加载
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
			pageNum = 1;
			isLastPage = false;
			initData(pageNum, false, 1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
			// At the last page no request is made; after a one-second delay a toast tells the user
			// and the pull-up indicator is closed.
			if (isLastPage) {
				mTravelListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(TravelActivity.this, getResources()
								.getString(R.string.toast_last_page));
						mTravelListView.onRefreshComplete();
					}
				}, 1000);
			} else {
				initData(pageNum, true, 1);
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Same header offset as the long press: position 1 is adapter item 0.
			AttractionChildList list = (AttractionChildList) myTravelListAdapter
					.getItem(position - 1);

			String mtId = list.getMt_id();

			LogMgr.d("===============mt_id===========" + mtId);

			Intent mIntent = new Intent(TravelActivity.this,
					AttractionsListActivity.class);
			mIntent.putExtra("mtId", mtId);
			startActivity(mIntent);
			// Besides the intent extra, the same mt_id is saved in preferences under travId,
			// together with jump set to "0".
			sp.setPrefString("jump", "0");
			sp.setPrefString("travId", mtId);
		}
	};

	/**
	 * HttpResponse
	 */

	IOkHttpResponse httpDeleteResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody responseBody) {
			// Only a toast is shown here, because the row was already removed from the adapter
			// before the request was sent.
			ToastUtils.show(TravelActivity.this, "删除成功");
		}

		@Override
		public void onResponseFailed() {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
