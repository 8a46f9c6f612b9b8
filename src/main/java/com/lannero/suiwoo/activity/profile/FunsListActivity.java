/*
 * Shows either the users the current user follows or the user's followers, choosing which by the
 * launching intent's flags value (1 or 2). onCreate must run initTitle before initData, because
 * initTitle reads the flag that decides which request is sent, and initView must run before
 * setListener, which attaches to the list view. The server reply fills the adapter and adds a
 * count to the title, or shows the empty-state view. Tapping a row opens a profile screen, and the
 * follow result it returns edits that row in place.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.FunsListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.bean.profile.UserListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.List;

public class FunsListActivity extends SuiWooBaseActivity {

    /**
     * Compared against getIntent().getFlags(), so callers pick the list by passing 1 or 2 through
     * Intent.setFlags rather than an extra.
     */
    public static final int FLAG_FOLLOW = 1;
    public static final int FLAG_FUNS = 2;
    /**
     * Result code returned to the caller, with a "followcount" extra, after an unfollow shrinks
     * the followed list.
     */
    public static final int RESULT_FOLLOW_COUNT = 100;

    private ListView listView;
    private FunsListAdapter mAdapter;

    private RelativeLayout layoutAll;
    private OkHttpUtils httpUtils;
    /**
     * Any value other than FLAG_FOLLOW or FLAG_FUNS leaves the title text unset and sends no
     * request.
     */
    private int flag;
    /**
     * Created by initNetLayout and reused as the empty-list view; the retry click detaches it
     * before fetching again.
     */
    private View loadView;

    private final static int REQUEST_CODE_USER_DETAILS = 1;
    public final static int RESULT_CODE_FOLLOW = 10;
    public final static int RESULT_CODE_UNFOLLOW = 11;
    /**
     * Row index of the last tap, read back in onActivityResult to find the row to update, so the
     * list must not change between the tap and the result.
     */
    private int clickPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_funs_list);
        initTitle();
        initView();
        setListener();
        // Must exist before initData, which uses it straight away.
        httpUtils = new OkHttpUtils();
        initData();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image: //返回
                    finish();
                    break;
                case R.id.layout_load: //重新加载
                    layoutAll.removeView(loadView);
                    initData();
                    break;
            }
        }
    };

    private void initView() {
        loadView = initNetLayout();
        listView = (ListView) findViewById(R.id.listview);
        layoutAll = (RelativeLayout) findViewById(R.id.layout_list);
        mAdapter = new FunsListAdapter(this);
        listView.setAdapter(mAdapter);
    }

    private void initData() {
        if (FLAG_FOLLOW == flag) {
            getFollows();
        }
        if (FLAG_FUNS == flag) {
            getFuns();
        }
    }

    private void getFollows() {
        // With no stored id the default is -1, so nothing is requested and no progress bar is
        // shown.
        long userId = sp.getPrefLong("userId", -1);
        if (userId >= 0) {
            showProgressbar();
            UserDetails user = new UserDetails();
            user.user_id = "" + userId;
            // Both list requests share okHttpResponse, which tells the two apart only through
            // flag.
            httpUtils.enqueueAsyPost("http://app.example//Home/Common/my_follow_user.html", FastJsonUtils.toJson(user),
                    "all follow list", new OkHttpCallBack(layoutAll, onClickListener,this, okHttpResponse));
        }
    }

    private void getFuns() {
        long userId = sp.getPrefLong("userId", -1);
        if (userId >= 0) {
            showProgressbar();
            UserDetails user = new UserDetails();
            user.user_id = "" + userId;
            httpUtils.enqueueAsyPost("http://app.example//Home/Common/follow_me_user.html", FastJsonUtils.toJson(user),
                    "all follow list", new OkHttpCallBack(layoutAll, onClickListener,this, okHttpResponse));
        }
    }

    /**
     * 构建标题栏
     */
    private void initTitle() {
        flag = getIntent().getFlags();
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        if (FLAG_FOLLOW == flag) {
            titleText.setText(getResources().getString(R.string.text_follow));
        }
        if (FLAG_FUNS == flag) {
            titleText.setText(getResources().getString(R.string.text_funs));
        }
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    // item click event
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is stored even when the item is null.
            UserDetails user = (UserDetails) mAdapter.getItem(position);
            clickPos = position;
            if (user != null) {
                String selfHxAccount = sp.getPrefString("hxAccount");
                String hxAccount = user.hx_account;
                String userid = user.user_id;
                // If either account string is empty the tap does nothing.
                if (!TextUtils.isEmpty(selfHxAccount) && !TextUtils.isEmpty(hxAccount)) {
                    // Tapping one's own entry opens the own-profile screen without waiting for a
                    // result.
                    if (hxAccount.equals(selfHxAccount)) {
                        startActivity(new Intent(FunsListActivity.this, ProfileDetailsActivity.class));
                    } else {
                        //进入用户详情
                        Intent intent = new Intent(FunsListActivity.this,
                                UserInfoActivity.class).setFlags(2);
                        intent.putExtra("hxaccount", hxAccount);
                        intent.putExtra("id", userid);
                        // Started for a result so that follow changes made there come back to
                        // onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_USER_DETAILS);
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped entirely, and super.onActivityResult is then not called
        // either.
        if (RESULT_CANCELED != resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_USER_DETAILS:
                    if (RESULT_CODE_UNFOLLOW == resultCode) {
                        if (FLAG_FOLLOW == flag) {
                            // In the follow list an unfollow removes the row and recounts, e.g. 5
                            // rows become 4 and the title ends in "(4)".
                            mAdapter.removeData(clickPos);
                            titleText.setText(getResources()
                                    .getString(R.string.text_follow) + "(" + mAdapter.getCount() + ")");
                            // The launching intent is reused as the result data carrying the new
                            // count.
                            Intent intent = getIntent();
                            intent.putExtra("followcount", mAdapter.getCount());
                            setResult(RESULT_FOLLOW_COUNT, intent);
                        }
                        if (FLAG_FUNS == flag) {
                            UserDetails user = (UserDetails) mAdapter.getItem(clickPos);
                            if (null != user) {
                                // In the followers list the row stays and only us_id is cleared
                                // before the adapter is refreshed with the changed bean.
                                user.us_id = null;
                                mAdapter.updateData(clickPos, user);
                            }
                        }
                    }
                    if (RESULT_CODE_FOLLOW == resultCode) {
                        UserDetails user = (UserDetails) mAdapter.getItem(clickPos);
                        if (null != user) {
                            // A follow sets us_id to "1" on the tapped row in either list.
                            user.us_id = "1";
                            mAdapter.updateData(clickPos, user);
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            // Only a non-null response whose obj has non-empty text is parsed.
            if (null != response && !TextUtils.isEmpty(response.getObj().toString())) {
                String objStr = response.getObj().toString();
                LogMgr.d("mete list response==obj==" + objStr);
                // The users are read from the lst field of the parsed bean.
                UserListBean mateList = FastJsonUtils.fromJson(objStr, UserListBean.class);
                List<UserDetails> userList = mateList.lst;
                // A non-empty list puts its size in the title, e.g. 12 users give "...(12)";
                // setFlag runs before setData so the rows are built for the right list.
                if (userList != null && userList.size() >0) {
                    if (FLAG_FOLLOW == flag) {
                        titleText.setText(getResources()
                                .getString(R.string.text_follow) + "(" + userList.size() + ")");
                    }
                    if (FLAG_FUNS == flag) {
                        titleText.setText(getResources()
                                .getString(R.string.text_funs) + "(" + userList.size() + ")");
                    }
                    mAdapter.setFlag(flag);
                    mAdapter.setData(userList);
                } else if (userList != null && userList.size() == 0) {
                    if (null != loadView) {
                        //无数据
                        if(FLAG_FOLLOW == flag)
                    	{
                    		setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_follow), "", null);
                    	}
                    	if(FLAG_FUNS == flag)
                    	{
                    		setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_funs), "", null);
                    	}
                        // A view can have only one parent, so any existing one is removed first;
                        // addView would throw IllegalStateException otherwise.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (null != parent) {
                            parent.removeView(loadView);
                        }
                        layoutAll.addView(loadView);
                    }
                }
            }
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
