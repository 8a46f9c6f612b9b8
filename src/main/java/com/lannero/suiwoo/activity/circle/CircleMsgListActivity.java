/*
 * Shows the signed-in user's circle messages in a pull-to-refresh list, with totals of comments
 * and likes shown above it. onCreate sets up the views, then initData posts the user id as JSON,
 * and okHttpResponse either fills the adapter and the two counters or shows a "no messages"
 * placeholder built from loadView. Pulling down, or tapping the placeholder's load layout, runs
 * initData again. Tapping a row combines that message with the signed-in user's stored profile
 * values into a CircleDetailsBean and opens CircleDetailsActivity with it.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.CircleMsgListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.MessageCircleBean;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CircleMsgListActivity extends SuiWooBaseActivity {

    private TextView tvComment,tvPraise;
    private PullToRefreshListView mListViewComment;
    private RelativeLayout layoutComment;
    private CircleMsgListAdapter mAdapter;
    private OkHttpUtils httpUtils;
    /**
     * Totals shown in tvComment and tvPraise; they are reset to zero on every usable response and
     * then summed over the returned messages.
     */
    private int commentCount,praiseCount;
    /**
     * Placeholder from initNetLayout, reused as the "no messages" view; it is removed before each
     * request and added back when the result is empty.
     */
    private View loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: views and the list must exist before initData, because the request
        // and its callbacks use layoutComment, loadView, the text views and mListViewComment.
        init(R.layout.activity_circle_msg_list);
        initTitle();
        initView();
        initListView();
        initData();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvComment = (TextView)findViewById(R.id.tv_comment);
        tvPraise = (TextView)findViewById(R.id.tv_praise);
        layoutComment = (RelativeLayout)findViewById(R.id.layout_comment);
        loadView = initNetLayout();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mListViewComment = (PullToRefreshListView)findViewById(R.id.comment_listview);
        mAdapter = new CircleMsgListAdapter(this);
        // Only a pull from the top starts a refresh, so onPullUpToRefresh below is never reached.
        mListViewComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //禁止上拉
        mListViewComment.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no user info no request is sent, so the list and counters keep whatever they
        // already show.
        if (hasUserInfo()) {
            // Takes the placeholder off before loading so an earlier "no messages" view does not
            // cover the new result.
            layoutComment.removeView(loadView);
            showProgressbar();

            httpUtils = new OkHttpUtils();
            MessageCircleBean scheme = new MessageCircleBean();
            scheme.user_id = userId + "";
            // Besides okHttpResponse, the callback is handed layoutComment and onClickListener;
            // the parsed result reaches this class only through okHttpResponse.
            httpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Msg/get_circle_msg.html",
                    FastJsonUtils.toJson(scheme), "citylist",
                    new OkHttpCallBack(layoutComment, onClickListener, this, okHttpResponse));
        }
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_circle_msg));
    }

    /**
     * 设置监听
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        mListViewComment.setOnRefreshListener(onRefreshListener);
        mListViewComment.setOnItemClickListener(onItemClickLstener);
    }

    /**
     * http响应
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {
            // The refresh indicator is closed on failure as well, so a pull-down does not stay in
            // its refreshing state.
            mListViewComment.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            mListViewComment.onRefreshComplete();

            // A null body or an empty obj string skips everything below, leaving the previous list
            // and counters as they were.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("comment list response==obj==" + objStr);
                MessageCircleBean schemeMsg = FastJsonUtils.fromJson(objStr, MessageCircleBean.class);
                // Resetting here keeps a repeated refresh from adding onto the earlier totals.
                commentCount = 0;
                praiseCount = 0;

                // An unparseable payload shows the placeholder and zero counters but does not
                // clear the adapter.
                if (schemeMsg == null) {
                    if (loadView != null) {
                        setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_msg), "", null);
                        // The placeholder is detached from any current parent first, because
                        // addView throws IllegalStateException for a view that already has one.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        layoutComment.addView(loadView);
                    }
                    tvComment.setText(commentCount + "");
                    tvPraise.setText(praiseCount + "");
                } else {
                    // A missing lst is treated as an empty list, so the two branches below cover
                    // every case.
                    List<MessageCircleBean.MessageCircle> msgList = schemeMsg.lst != null ? schemeMsg.lst : new ArrayList<MessageCircleBean.MessageCircle>();
                    if (msgList != null && msgList.size() > 0) {
                        mAdapter.setData(msgList);

                        for (MessageCircleBean.MessageCircle msg : msgList) {
                            // A message counts only when both fields are integers: for ("3","5")
                            // and ("2","x") the totals become 3 comments and 5 likes.
                            if (StringUtils.isInteger(msg.dis_num) && StringUtils.isInteger(msg.thumbs_num)) {
                                commentCount += Integer.parseInt(msg.dis_num);
                                praiseCount += Integer.parseInt(msg.thumbs_num);
                            }
                        }
                    } else if (msgList.size() == 0) {
                        mAdapter.setData(msgList);
                        if (loadView != null) {
                            setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_msg), "", null);
                            ViewGroup parent = (ViewGroup) loadView.getParent();
                            if (parent != null) {
                                parent.removeView(loadView);
                            }
                            layoutComment.addView(loadView);
                        }
                    }
                    tvComment.setText(commentCount + "");
                    tvPraise.setText(praiseCount + "");
                }
            }
        }
    };

    /**
     * 按键响应
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The title's back image closes the screen.
                case R.id.left_image: {
                    finish();
                    break;
                }
                // Tapping the placeholder retries the request.
                case R.id.layout_load: {
                    showProgressbar();
                    layoutComment.removeView(loadView);
                    initData();
                    break;
                }

            }
        }
    };

    /**
     * ListView刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down simply repeats the whole request; onRefreshComplete is called when a
            // response arrives.
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * ListView点击响应
     */
    AdapterView.OnItemClickListener onItemClickLstener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            circleDetails(position);
        }
    };

    /**
     * 圈子详情页
     */
    public void circleDetails(int position) {
        // PullToRefreshListView puts its header row at position 0, so the first message is at
        // position 1, hence the minus one.
        MessageCircleBean.MessageCircle msg = mAdapter.getItem(position - 1);
        if (msg != null) {
            CircleDetailsBean circle = this.convertCircle(msg);
            // A null result means no user info, and then nothing is opened.
            if(circle!=null){
                Intent intent = new Intent(this,CircleDetailsActivity.class);
                intent.putExtra("circle",circle);
                startActivity(intent);
            }
        }
    }

    /**
     * 转换实体
     */
    public CircleDetailsBean convertCircle(MessageCircleBean.MessageCircle msg){
        CircleDetailsBean circle = new CircleDetailsBean();
        // Without user info this returns null, and circleDetails checks for that.
        if (!hasUserInfo()){
            circle = null ;
        }else{
            // The author fields come from the signed-in user's saved preferences, not from msg;
            // only the circle's own fields are copied from the message.
            String hxAccount = sp.getPrefString("hxAccount");
            String nickname = sp.getPrefString("nickname");
            String avatar = sp.getPrefString("userAvatar");
            String vipGrade = sp.getPrefString("vipGrade");
            circle.sc_id = msg.sc_id;
            circle.user_id = userId+"";
            circle.hx_account = hxAccount;
            circle.nickname = nickname;
            circle.add_datetime = msg.add_datetime;
            // The discussion count is always set to "0", while the like count is copied from the
            // message.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
