/*
 * Shows the signed-in user's trip messages in a pull-to-refresh list and lets them clear all
 * messages or open one. onCreate builds the title, views and list, then initData posts the user id
 * to the message endpoint; okHttpResponse fills the adapter or shows the empty-state view. The
 * clear button and item taps post to the read endpoint with opttype "2" or "1", and okHttpRespons
 * redraws the list from the returned lst. All requests go through OkHttpCallBack with
 * layoutComment and onClickListener, so a tap on the load view (layout_load) retries initData.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.adapter.SchemeMsgListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.MessageSchemeBean;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/****
 * 行程消息
 * */
public class SchemeMsgListActivity extends SuiWooBaseActivity {

    /**
     * Runs in PULL_FROM_START mode, so only pull-down refresh fires.
     */
    private PullToRefreshListView mListViewComment;
    private SchemeMsgListAdapter mAdapter;
    /**
     * Container that loadView is added to and removed from, and that OkHttpCallBack is given for
     * each request.
     */
    private RelativeLayout layoutComment;
    /**
     * Replaced with a new instance on every request.
     */
    private OkHttpUtils httpUtils;
    /**
     * View returned by initNetLayout, reused as the "no messages" view; initView must run before
     * any request so later removeView and addView calls get a non-null view.
     */
    private View loadView;

    /**
     * The order matters: initView and initListView create layoutComment, loadView and mAdapter,
     * which initData and the response callbacks use, and listeners are attached only after the
     * views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_msg_list);
        initTitle();
        initView();
        initListView();
        initData();
        setListener();
    }

    private void initView() {
        layoutComment = (RelativeLayout) findViewById(R.id.layout_comment);
        loadView = initNetLayout();
    }

    private void initListView() {
        mListViewComment = (PullToRefreshListView) findViewById(R.id.comment_listview);
        mAdapter = new SchemeMsgListAdapter(this);
        mListViewComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListViewComment.setAdapter(mAdapter);
    }

    /**
     * Does nothing when there is no user info, so the list stays empty. Otherwise it removes any
     * shown load view, shows the progress bar and posts user_id, with the result going to
     * okHttpResponse.
     */
    private void initData() {
        if (hasUserInfo()) {
            layoutComment.removeView(loadView);
            showProgressbar();
            httpUtils = new OkHttpUtils();
            MessageSchemeBean scheme = new MessageSchemeBean();
            scheme.user_id = userId + "";
            httpUtils.enqueueAsyPost("https://api.tripmsg.example/Tourist/Msg/get_my_msg.html", FastJsonUtils.toJson(scheme), "citylist",
                    new OkHttpCallBack(layoutComment, onClickListener, this, okHttpResponse));
        }
    }

    /**
     * Clear-all request: same body as initData plus opttype "2" and no m_id, sent to the read
     * endpoint. The reply goes to okHttpRespons, which replaces the list with the returned lst.
     */
    private void deletData() {
        if (hasUserInfo()) {
            layoutComment.removeView(loadView);
            showProgressbar();
            httpUtils = new OkHttpUtils();
            MessageSchemeBean scheme = new MessageSchemeBean();
            scheme.user_id = userId + "";
            scheme.opttype = "2";
            httpUtils.enqueueAsyPost("https://api.tripmsg.example//Tourist/Msg/read_msg.html", FastJsonUtils.toJson(scheme), "citylist",
                    new OkHttpCallBack(layoutComment, onClickListener, this, okHttpRespons));
        }
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_scheme_msg));
        titleRightText.setText(getResources().getString(R.string.clean_message));
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        mListViewComment.setOnRefreshListener(onRefreshListener);
        mListViewComment.setOnItemClickListener(onItemClickLstener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // left_image closes the screen, right_text clears all messages, and layout_load is the
            // load view handed to OkHttpCallBack, so tapping it refetches the list.
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;

                case R.id.right_text:
                    //清空操作
                    deletData();
                    break;

                case R.id.layout_load:
                    showProgressbar();
                    layoutComment.removeView(loadView);
                    initData();
                    break;
            }
        }
    };

    /**
     * Pull-down refetches the whole list through initData; pull-up is left empty because the list
     * mode never triggers it.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {
            // Stops the refresh indicator even on failure; otherwise a pull-down would keep
            // spinning.
            mListViewComment.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            mListViewComment.onRefreshComplete();
            // A null response or empty payload leaves the current list and view unchanged.
            if (response != null && !TextUtils.isEmpty(response.getObj().toString())) {
                String reponStr = response.getObj().toString();
                LogMgr.d("comment list response==obj==" + reponStr);

                MessageSchemeBean obj = FastJsonUtils.fromJson(reponStr, MessageSchemeBean.class);
                if (obj == null) {
                    // Parse failure counts as "no messages": the load view gets the no-message
                    // text and is shown.
                    if (loadView != null) {
                        setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_msg), "",
                                null);
                        // A View can have only one parent, so it is detached before addView;
                        // adding it while still attached would throw IllegalStateException.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        layoutComment.addView(loadView);
                    }
                } else {
                    List<MessageSchemeBean.MessageScheme> clist = obj.lst;
                    // A non-empty list sets the shared MESSAGENUM flag to 1 so other code can see
                    // there are messages; an empty list sets it to 0, clears the adapter and shows
                    // the no-message view.
                    if (clist != null && clist.size() > 0) {
                        Constant.MESSAGENUM = 1;
                        mAdapter.setData(clist);
                    } else if (clist.size() == 0) {
                        //如果没数据   就清除是否有消息的标记
                        Constant.MESSAGENUM = 0;
                        mAdapter.setData(clist);
                        if (loadView != null) {
                            setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_msg), "",
                                    null);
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
    };


    /**
     * Handles replies from the read endpoint, for both clear-all and single-message requests.
     * Unlike okHttpResponse, it does not change MESSAGENUM and shows the empty view only when
     * parsing fails.
     */
    IOkHttpResponse okHttpRespons = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {
            mListViewComment.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            mListViewComment.onRefreshComplete();
            if (response != null && !TextUtils.isEmpty(response.getObj().toString())) {
                String reponStr = response.getObj().toString();
                LogMgr.d("comment list response==obj==" + reponStr);

                MessageSchemeBean obj = FastJsonUtils.fromJson(reponStr, MessageSchemeBean.class);

                // Uses whatever lst the server returns after the read or clear call, which may be
                // empty, and refreshes the list straight away.
                if (obj != null) {
                    mAdapter.setData(obj.lst);
                    mAdapter.notifyDataSetChanged();
                }

                if (obj == null) {
                    if (loadView != null) {
                        setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_msg), "",
                                null);
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        layoutComment.addView(loadView);
                    }
                }
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickLstener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // PullToRefreshListView puts a header row at position 0 of its inner ListView, so
            // positions are shifted by one: tapping the first message gives position 1 and adapter
            // index 0.
            MessageSchemeBean.MessageScheme msg = (MessageSchemeBean.MessageScheme) mAdapter.getItem(position - 1);
            if (msg != null) {
                // fun_type "1" opens the trip details by fun_id and "2" opens a moment's details;
                // any other value does nothing. In both handled cases the message is then marked
                // read by its m_id.
                if (msg.fun_type.equals("1")) {
                    Intent intent = new Intent(SchemeMsgListActivity.this, SchemeDetailsActivity.class);
                    intent.putExtra("schemeid", msg.fun_id);
                    startActivity(intent);
                    //此处需要删除消息
                    deletMessage(msg.m_id);
                } else if (msg.fun_type.equals("2")) {
                    CircleDetailsBean circle = convertCircle(msg);
                    // convertCircle returns null without user info, in which case neither the
                    // screen nor the read request happens.
                    if (circle != null) {
                        Intent intent = new Intent(SchemeMsgListActivity.this, CircleDetailsActivity.class);
                        intent.putExtra("circle", circle);
                        startActivity(intent);
                        //此处需要删除消息
                        deletMessage(msg.m_id);
                    }
                }
            }
        }
    };

    //转换动态 Bean 对象
    public CircleDetailsBean convertCircle(MessageSchemeBean.MessageScheme msg) {
        // Builds the moment for the details screen from the message's content fields plus the
        // current user's saved profile (account, nickname, avatar, VIP grade). discuss_count is
        // always "0" because the message carries no comment count. Returns null when no user is
        // signed in.
        CircleDetailsBean circle = new CircleDetailsBean();
        if (!hasUserInfo()) {
            circle = null;
        } else {
            String hxAccount = sp.getPrefString("hxAccount");
            String nickname = sp.getPrefString("nickname");
            String avatar = sp.getPrefString("userAvatar");
            String vipGrade = sp.getPrefString("vipGrade");
            circle.sc_id = msg.sc_id;
            circle.user_id = userId+"";
            circle.hx_account = hxAccount;
            circle.nickname = nickname;
            circle.add_datetime = msg.add_datetime;
            circle.discuss_count = "0";
            circle.avatar = avatar;
            circle.sc_des = msg.sc_des;
            circle.thumbs_count = msg.thumbs_count;
            circle.vip_grade = vipGrade;
            circle.tc_id = msg.tc_id;
            circle.share_link = msg.share_link;
            circle.piclst = msg.piclst;
        }
        return circle;
    }

    /**
     * 删除消息
     */
    private void deletMessage(String id) {
        // Marks one message read: opttype "1" plus the message's m_id, sent to the same endpoint
        // as clear-all. okHttpRespons then redraws the list from the reply.
        if (hasUserInfo()) {
            layoutComment.removeView(loadView);
            showProgressbar();
            httpUtils = new OkHttpUtils();
            MessageSchemeBean scheme = new MessageSchemeBean();
            scheme.user_id = userId + "";
            scheme.opttype = "1";
            scheme.m_id = id;
            httpUtils.enqueueAsyPost("https://api.tripmsg.example//Tourist/Msg/read_msg.html", FastJsonUtils.toJson(scheme), "citylist",
                    new OkHttpCallBack(layoutComment, onClickListener, this, okHttpRespons));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
