/*
 * Lists companion trips page by page in a pull-to-refresh list: the user's own when the launching
 * intent's flags equal FLAG_SELF_MATE, and everyone's otherwise. initData posts a MateListBean as
 * JSON. OkHttpResponse then advances pageNum, updates isLastPage, and replaces or appends rows
 * depending on whether the request was a pull-up. Tapping a row opens MateDetailsActivity for a
 * result and remembers clickPos, which onActivityResult uses to update that row's group users or
 * remove the row. An empty reload adds loadView with the no-mate text to layoutAll.
 */
package com.lannero.suiwoo.activity.mate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.MateListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.discover.MateListBean;
import com.lannero.suiwoo.bean.profile.UserDetails;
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
 * Description: 结伴游列表 <br>
 */
public class MateListActivity extends SuiWooBaseActivity {
    
    /**
     * Request codes tell onActivityResult which screen answered; 12 is used when opening details.
     */
    private static final int REQUEST_CODE_DETAILS_MATE = 12;
    /**
     * A RESULT_OK reply to this request code reloads page 1.
     */
    private static final int REQUEST_CODE_CREATE_MATE = 1; 
    public static final int FLAG_SELF_MATE = 1; 
    
    private LinearLayout layoutAll;
    private PullToRefreshListView mListViewTrip;
    private MateListAdapter mAdapter;
    private LinearLayout layoutCreateMate;
    /**
     * Next page to request: every reply with a non-empty body adds one, so after a reload of page
     * 1 it holds 2, and pull-up sends that value.
     */
    private long pageNum = 1;
    private boolean isLastPage = false;
    private int flag;
    /**
     * Adapter index of the last tapped row, read back in onActivityResult, so it must still point
     * at the same row when the details screen answers.
     */
    private int clickPos;
    private OkHttpUtils httpUtils;
    private View loadView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_mate_list);
        initTitle();
        initView();
        initListView();
        setListener();
        initData(pageNum, false, 0);
    }

    private void initView() {
        layoutAll = (LinearLayout) findViewById(R.id.rl_schemelist);
        loadView = initNetLayout();
    }

    private void initListView() {
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.mate_listview);
        mAdapter = new MateListAdapter(this);
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
    }

    /**
     * 
     * @param pageNum 页码
     * @param upRefreshFlag 是否上拉加载
     * @param flag 0初始化，1刷新 
     */
    private void initData(long pageNum, boolean upRefreshFlag, int flag) {
        // The intent flags pick the list type. A value equal to FLAG_SELF_MATE requests type "1"
        // for the current user and returns early without user info; any other value requests type
        // "2" with no user id.
        int flags = getIntent().getFlags();
		MateListBean meteList = new MateListBean();
		if(FLAG_SELF_MATE == flags){
			if(!hasUserInfo()){
				return;
			}
			meteList.matetrv_type = "1";
			meteList.user_id = "" + userId;
			meteList.page_no = "" + pageNum;
		}else{
			meteList.matetrv_type = "2";
			meteList.page_no = "" + pageNum;
		}
        // The progress bar is shown only when the intent flags are exactly 0.
        if(flags == 0){
        	showProgressbar();
        }
        LogMgr.d("request==="+FastJsonUtils.toJson(meteList));
        httpUtils = new OkHttpUtils();
        // upRefreshFlag goes into the callback so that the reply knows whether to append or
        // replace.
        httpUtils.enqueueAsyPost("http://tour-api.example/Tourist/Matetrv/matetrv_list.html", FastJsonUtils.toJson(meteList), "all mate list", 
        		new OkHttpCallBack(layoutAll, onClickListener, this, new OkHttpResponse(upRefreshFlag)));
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_mate));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.layout_load:
                	// The empty view added by an earlier reply is removed before page 1 is
                	// reloaded.
                	layoutAll.removeView(loadView);
                	pageNum = 1;
                	isLastPage = false;
                	initData(pageNum, false, 0);
                    break;
                default:
                    break;
            }
        }
    };

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        mListViewTrip.setOnRefreshListener(onRefreshListener);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
        	pageNum = 1;
        	isLastPage = false;
            // Pull-down always requests page 1 and replaces the rows; pageNum is set to 1 here and
            // becomes 2 when the reply arrives.
            initData(1, false, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// With isLastPage set, no request is made; the toast and the closing of the indicator
        	// run after one second so that the gesture still ends.
        	if(isLastPage){
        		mListViewTrip.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.show(MateListActivity.this, getResources().getString(R.string.toast_last_page));
	                    mListViewTrip.onRefreshComplete();
					}
				}, 1000);
        	}else{
        		isLastPage = false;
        		// Pull-up sends the current pageNum, already advanced by the previous reply, and
        		// appends the result.
        		initData(pageNum, true, 1);
        	}
        }
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List position 1 maps to adapter index 0, and the same index is stored in clickPos
            // for onActivityResult.
            MateDetailsBean mateDetailsBean = mAdapter.getItem(position - 1);
            clickPos = position-1;
            if (mateDetailsBean != null) {
                Intent intent = new Intent(MateListActivity.this, MateDetailsActivity.class);
                if (!TextUtils.isEmpty(mateDetailsBean.sm_id)) {
                    intent.putExtra("mateid", mateDetailsBean.sm_id);
                }
                if (!TextUtils.isEmpty(mateDetailsBean.cuser_nickname)) {
                    intent.putExtra("nickname", mateDetailsBean.cuser_nickname);
                }
                // Opening details for a result lets that screen send back a users list or result
                // code 10.
                startActivityForResult(intent, REQUEST_CODE_DETAILS_MATE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		case REQUEST_CODE_CREATE_MATE:
			if(RESULT_OK == resultCode){
				// A newly created mate reloads page 1 and replaces the list.
				initData(1, false, 0);
			}
			break;
		case REQUEST_CODE_DETAILS_MATE:	
			if(RESULT_OK == resultCode){
				// RESULT_OK carries a serializable "users" list; only a non-empty list replaces
				// group_users on the row at clickPos, so an empty list leaves the row untouched.
				MateDetailsBean mateDetailsBean = mAdapter.getItem(clickPos);
				List<UserDetails> userList = (List<UserDetails>) data.getSerializableExtra("users");
				if(mateDetailsBean != null && userList != null && userList.size()>0){
					mateDetailsBean.group_users = userList; 
					mAdapter.replaceData(mateDetailsBean, clickPos);
				}
			}
			// Result code 10 removes the row at clickPos; it is checked separately from RESULT_OK.
			if(10 == resultCode){
				mAdapter.removeData(clickPos);
			}
			break;
		default:
			break;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }

    class OkHttpResponse implements IOkHttpResponse {
    	
    	private boolean isUpRefresh;
    	OkHttpResponse(boolean isUpRefresh){
    		this.isUpRefresh = isUpRefresh;
    	}

        @Override
        public void onResponseFailed() {
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            mListViewTrip.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
            	// pageNum advances on any reply with a non-empty body before parsing, so a page
            	// with no rows still moves it on.
            	pageNum += 1;
                String response = body.getObj().toString();
                LogMgr.d("mete list response==obj==" + response);
                MateListBean mateList =  FastJsonUtils.fromJson(response, MateListBean.class);
                // isLastPage follows each reply: "2" means no more pages, and any other value
                // reopens paging.
                if("2".equals(mateList.is_last_page)){
                	isLastPage = true;
                }else{
                	isLastPage = false;
                }
                List<MateDetailsBean> list = mateList.matetrvs;
                // A non-empty page is appended or replaces the rows. An empty page leaves the rows
                // alone and, on a reload, adds loadView with the no-mate text.
                if(list !=  null && list.size() > 0){
                	if(isUpRefresh){
                		mAdapter.addData(list);
                	}else{
                		mAdapter.setData(list);
                	}
                }else{
                	if(list != null && list.size() == 0){
                		if(!isUpRefresh){
                			if(loadView != null){
                        		setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_mate), "", null);
                        		// loadView is detached from any former parent, because a view that
                        		// still has a parent cannot be added again.
                        		ViewGroup parent = (ViewGroup)loadView.getParent();
                                if(parent != null){
                                    parent.removeView(loadView);
                                }
                        		layoutAll.addView(loadView);
                        	}
                		}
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
