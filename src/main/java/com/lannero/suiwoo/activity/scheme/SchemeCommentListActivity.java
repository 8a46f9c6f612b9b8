/*
 * Shows the paged comment list of one guide, identified by the "schemeid" extra, with pull-down to
 * reload and pull-up to load more. Every load goes through initData, which posts the guide id and
 * page number and binds a fresh OkHttpResponse. That response object remembers whether the page is
 * appended or replaces the list. pageNum and isLastPage are shared by the refresh listener, the
 * retry click and the reply handler: a reload resets both, pull-up increments pageNum, and each
 * reply sets isLastPage from the server flag. Returning OK from AddCommentActivity restarts from
 * page 1.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.SchemeCommentListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.CommentDetailsBean;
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

/**
 *攻略详情页评论入口
 */
public class SchemeCommentListActivity extends SuiWooBaseActivity {


	/**
	 * Request code for AddCommentActivity, matched in onActivityResult.
	 */
	private final static int REQUEST_ADD_COMMENT = 1;
	private LinearLayout layoutAddComment;
	private PullToRefreshListView mListViewComment;
	private RelativeLayout layoutComment;
	private String schemeId;// 攻略详情id
	private SchemeCommentListAdapter mAdapter;
	private OkHttpUtils httpUtils;
	/**
	 * Next page to request, 1-based; it is reset to 1 on every full reload.
	 */
	private long pageNum = 1;
	private View loadView;
	/**
	 * Set from each reply; when true, pull-up shows a toast instead of requesting another page.
	 */
	private boolean isLastPage = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_scheme_comment_list);
		initTitle(); //初始化标题
		initView();  //初始化控件
		initListView(); //初始化listView
		initData(pageNum, false);
		setListener(); //添加监听
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		layoutAddComment = (LinearLayout)findViewById(R.id.layout_add_comment);
		layoutComment = (RelativeLayout)findViewById(R.id.layout_comment);
		loadView = initNetLayout();
	}


	/**
	 * 初始化listView
	 */
	private void initListView() {
		mListViewComment = (PullToRefreshListView) findViewById(R.id.comment_listview);
		mAdapter = new SchemeCommentListAdapter(this);
		// BOTH enables pull-down and pull-up, which are routed to the two callbacks of
		// onRefreshListener.
		mListViewComment.setMode(PullToRefreshBase.Mode.BOTH);
		mListViewComment.setAdapter(mAdapter);
	}


	/**
	 * 初始化数据
	 */
	private void initData(long pageNo, final boolean isUpRefresh) {
		// Without a non-empty "schemeid" extra nothing is requested, so the list stays empty.
		if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("schemeid"))) {
			// Removes any empty-state view left by an earlier empty reply before the new page
			// loads.
			layoutComment.removeView(loadView);
			schemeId = getIntent().getStringExtra("schemeid");
			showProgressbar();
			httpUtils = new OkHttpUtils();
			SchemeListBean schemeList = new SchemeListBean();
			schemeList.strategy_id = schemeId;
			schemeList.page_no = "" + pageNo;
			// The callback also receives layoutComment and onClickListener, whose layout_load case
			// reloads page 1.
			httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Strategy/strategy_discuss_list.html",
					FastJsonUtils.toJson(schemeList), "citylist", new OkHttpCallBack(layoutComment, onClickListener,
							this, new OkHttpResponse(isUpRefresh)));
		}
	}


	/**
	 * 初始化标题
	 */
	private void initTitle() {
		initTitleView();
		titleLeftImage.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.title_activity_comment));
	}


	/**
	 * 设置监听
	 */
	private void setListener() {
		titleLeftImage.setOnClickListener(onClickListener);
		layoutAddComment.setOnClickListener(onClickListener);
		mListViewComment.setOnRefreshListener(onRefreshListener);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip both the reload and the super call.
		if (resultCode != RESULT_CANCELED){
			switch (requestCode) {
				case REQUEST_ADD_COMMENT:
					//添加评论回调
					if (RESULT_OK == resultCode) {
						// After a comment is added, the list is reloaded from page 1 and replaced,
						// so the new comment appears.
						pageNum = 1;
						initData(pageNum, false);
					}
					break;

				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * 监听方式处理
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.left_image:
					finish();
					break;

				case R.id.layout_add_comment:
					Intent intent = new Intent(SchemeCommentListActivity.this, AddCommentActivity.class);
					intent.putExtra("schemeid", schemeId);
					startActivityForResult(intent, REQUEST_ADD_COMMENT);
					break;

				// Retry from the load view performs the same full reload as pull-down.
				case R.id.layout_load:
					showProgressbar();
					layoutComment.removeView(loadView);
					pageNum = 1;
					isLastPage = false;
					initData(pageNum, false);
					break;


				default:
					break;
			}
		}
	};


	/**
	 *下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			isLastPage = false;
			initData(pageNum, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(isLastPage) {
				// The toast and onRefreshComplete are delayed 1000 ms so the pull-up spinner shows
				// briefly before it closes.
				mListViewComment.postDelayed(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(SchemeCommentListActivity.this, getResources().getString(R.string.toast_last_page));
						mListViewComment.onRefreshComplete();
					}
				}, 1000);
			} else {
				// For example, after pages 1 and 2 have loaded, this requests page 3 and its
				// results are appended.
				pageNum ++;
				isLastPage = false;
				initData(pageNum, true);
			}
		}
	};


	/**
	 * 访问后台返回处理方式
	 */
	class OkHttpResponse implements IOkHttpResponse {
		/**
		 * True for pull-up pages, which are appended; false for first-page loads, which replace
		 * the adapter data.
		 */
		private boolean isUpRefresh;

		OkHttpResponse(boolean isUpRefresh) {
			this.isUpRefresh = isUpRefresh;
		}

		@Override
		public void onResponseFailed() {
			// Both outcomes end the refresh animation first, so the pull gesture does not stay
			// open.
			mListViewComment.onRefreshComplete();
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			mListViewComment.onRefreshComplete();
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
				String json = body.getObj().toString();
				LogMgr.d("comment list response==obj==" + json);
				SchemeListBean bean =  FastJsonUtils.fromJson(json, SchemeListBean.class);
				// The server marks the last page with is_last_page "2"; any other value, including
				// an absent one, keeps paging enabled.
				if("2".equals(bean.is_last_page)) {
					isLastPage = true;
				} else {
					isLastPage = false;
				}

				List<CommentDetailsBean> list = bean.strategy_dis_lst;
				if(list != null && list.size() > 0) {
					if(isUpRefresh) {
						mAdapter.addData(list);
					} else {
						((ListView)mListViewComment.getRefreshableView()).setSelection(0);
						// 适配数据源
						mAdapter.setData(list);
					}
					Intent intent = getIntent();
					// The returned intent carries the count of comments in this page only, e.g. 10
					// after a reply of ten, not a running total across pages.
					intent.putExtra("count", list.size());
					SchemeCommentListActivity.this.setResult(RESULT_OK, intent);
				} else if(list.size() == 0 && !isUpRefresh) {
					mAdapter.setData(list);
					if (loadView != null) {
						setLoadViewParam(loadView, -1, getResources()
								.getString(R.string.text_no_comment), "", null);
						ViewGroup parent = (ViewGroup) loadView.getParent();
						if (parent != null) {
							parent.removeView(loadView);
						}
						layoutComment.addView(loadView);
					}
				}
			}
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
