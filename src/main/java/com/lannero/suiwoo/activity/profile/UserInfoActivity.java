/*
 * Displays another user's profile and lets the viewer add or chat with them, follow or unfollow
 * them, and delete the friendship, above a pull-up paged list showing either the user's strategies
 * or circles. onCreate builds the views first, then initData uses the launching intent's flags
 * either to render a UserResponseBean passed in the intent or to fetch one from the server;
 * loadUIData fills the header and stores friendAccount, friendId and nickname, which every later
 * action reads. The tab buttons set select, reset pageNum and isLastPage and swap the list's
 * adapter, and the pull-up listener reads those same fields to request the next page.
 * OkHttpResponse1 and OkHttpResponse merge scheme and circle pages into their adapters. Friend and
 * follow requests share one HttpResponse class whose flag picks the UI update.
 */
package com.lannero.suiwoo.activity.profile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.activity.circle.CircleListPersonalActivity;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.adapter.CircleListSelfAdapter;
import com.lannero.suiwoo.adapter.SchemeListFamousAdapter;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleListBean;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.bean.profile.UserResponseBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.fragment.PersonalCircleListFragment;
import com.lannero.suiwoo.fragment.PersonalSchemeListFragment;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;
import com.lannero.suiwoo.widget.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */

public class UserInfoActivity extends SuiWooBaseActivity implements View.OnClickListener{
    // 标志：是否已经是好友
    private boolean isFriend = false;

    /** 携带用户数据进入详情 */
    public static final int FLAG_ADD_FRIEND = 1;
    /** 根据环信账号获取详情 */
    public static final int FLAG_DETAILS_BY_ACCOUNT = 2;
    /** 根据ID获取详情 */
    public static final int FLAG_DETAILS_BY_ID = 3;

    /**
     * Private request kinds handed to HttpResponse to choose its success branch; they reuse the
     * values 1 to 3 of the public intent flags above but are never compared with intent flags, so
     * the overlap has no effect.
     */
    private static final int FLAG_DELETE_FRIEND = 1;
    private static final int FLAG_FOLLOW_FRIEND = 2;
    private static final int FLAG_UNFOLLOW_FRIEND = 3;
    private static final int FLAG_ADDIM_FRIEND = 4;


    /**
     * Refreshed from Constant.SHAREDPREFERENCE_ID at the start of every list request, so it always
     * matches the "id" extra stored in initView.
     */
    private String userID;
    /**
     * Raw nickname from the server, possibly empty, unlike nickname, which falls back to the IM
     * account.
     */
    private String username;

    private RoundImageView ivUserAvatar;
    private TextView tvNickname;
    private List<Fragment> list;
    private TextView tvHxAccount;
    private TextView tvAddress;

    private LinearLayout layoutCircle;

    private PersonalCircleListFragment circleFragment;
    private PersonalSchemeListFragment schemeFragment;

    /**
     * Holds the launching intent's flags, not a flag extra; initData compares it with
     * FLAG_ADD_FRIEND and FLAG_DETAILS_BY_ACCOUNT.
     */
    private int flag;
    /**
     * Display name shown in the header, reused as the chat screen's "nickname" extra and inside
     * the delete-friend dialog text; it is null until loadUIData runs.
     */
    private String nickname;
    private String avatar;
    /**
     * Server-side user id of the profile owner, set by loadUIData or from the "id" extra in
     * getFromSever; followUser and cancelFollow send nothing while it is empty.
     */
    private String friendId;
    /**
     * IM account of the profile owner; it is the key for the contact-list lookups, conversation
     * deletion and the chat screen, and addFriend and deleteFriend refuse to run without it.
     */
    private String friendAccount;
    // 用户是否已经关注
    private boolean isFollow;
    private RoundImageView ivAvatar;
    private Button btnAddFriend;
    private Button btnFollow;
    private ImageView ivAuth;
    private TextView tvRealname;
    // 头布局
    private View vHead;
    /**
     * Second list header holding the in-list tab buttons and their indicator views, added below
     * vHead.
     */
    private View vTop;

    /** 列表 */
    private PullToRefreshListView mListViewScheme;
    /**
     * Created in initData and replaced in getFromSever; follow, unfollow and friend requests all
     * go through it, so initData must run before any of them.
     */
    private OkHttpUtils okHttpUtils;
    /**
     * Recreated on every list page request, so scheme and circle paging never share a client
     * object with the friend requests.
     */
    private OkHttpUtils httpUtils;
    /**
     * Container from which loadView is removed once a page loads or a reload is tapped; it is also
     * handed to OkHttpCallBack with each list request.
     */
    private RelativeLayout layoutList;

    /**攻略布局*/
    private SchemeListFamousAdapter mSchemeAdapter;
    /**圈子布局*/
    private CircleListSelfAdapter mCircleAdapter;

    private LinearLayout common_title;
    /**动态--攻略按钮*/
    private Button mbtnGL, mbtnQz,mGl,mQz;
    private RelativeLayout layoutCleanMsg;
    private LinearLayout layout;
    private TextView tv;
    /**
     * Assigned only in initData; addFriend and deleteFriend read the own IM account from it, so
     * they depend on initData having run.
     */
    private SuiWooSharedPreference sp;
    /**
     * Next page to request, shared by both tabs; each tab switch resets it to 1, so paging always
     * restarts from the first page after a switch.
     */
    public long pageNum = 1;
    /**
     * Set once a response reports is_last_page equal to "2"; while it is true, pull-up only shows
     * a toast. Tab switches and the reload click clear it.
     */
    public boolean isLastPage = false;
    /**
     * Pull-up handler; the list runs in pull-up mode only (see initView), so the pull-down
     * callback stays empty.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉加载下一页，已是最后一页则提示
            if (!isLastPage) {
                // In the circle tab, pageNum is not advanced here because the circle response
                // handler increments it after each successful page; for example, the first load
                // leaves it at 2, and this call then requests page 2.
                if (select == 1) {
                    initDataCircle(pageNum, true);
                } else {
                    // In the scheme tab, the page is advanced before the request, because the
                    // scheme response never touches pageNum; for example, after the first load of
                    // page 1, a pull-up makes it 2 and asks for page 2.
                    pageNum += 1;
                    initDataScheme(pageNum, true);
                }
            } else {
                // No request is made on the last page, so onRefreshComplete has to be called here;
                // otherwise the pull-up footer would stay in its refreshing state. The toast and
                // the reset run one second after the pull.
                mListViewScheme.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.toast_last_page));
                        mListViewScheme.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };
    /*        动态列表 攻略1 圈子2      */
    public static final int  TYPE_TAB_1 = 1;
    public static final int  TYPE_TBA_2 = 2;
    private int tab2Pos = 0;
    private int tab2OffsetY = 0;
    private int tab1Pos = 0;
    private int tab1OffsetY = 0;
    /* 1:攻略 2:圈子*/
    private int currentType = TYPE_TAB_1;
    private ViewPageFragmentAdapter adapter;
    /**
     * Network-state view from initNetLayout; list responses and the reload click remove it from
     * layoutList.
     */
    private View loadView;
    /**
     * Copy of the tab bar placed outside the list; onScroll shows it once the in-list copy in vTop
     * scrolls away, so the tabs stay reachable.
     */
    private LinearLayout layout_top;
    /**
     * Tab indicators inside vTop; whether mInfoGl is visible is what onScroll treats as the active
     * tab when it syncs the floating copy.
     */
    private View mInfoGl,mInfoQz;
    /**判断状态**/
    private int select = 0;
    /** 跳转详情页的请求码 */
    public static final int REQUEST_CODE_DETAILS = 5;
    /**
     * Tab indicators inside layout_top; onScroll keeps them in step with mInfoGl and mInfoQz.
     */
    private View mGlView;
    private View mQzView;
    private int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView stores the "id" extra in Constant.SHAREDPREFERENCE_ID and
        // finds the views, initData creates okHttpUtils and sp, and only then can the first scheme
        // page request read that id; setListener runs last, once every view exists.
        init(R.layout.activity_user_info);
        initTitle();
        initView();
        initData();
        initDataScheme(pageNum,false);
        setListener();
    }
    private void initTitle() {
        // initTitleView comes from the base activity and fills titleText and the title image
        // fields used here and in setFriend.
        initTitleView();
        titleText.setText(getResources().getString(R.string.title_activity_profile));
        titleLeftImage.setVisibility(View.VISIBLE);
    }
    private void initView() {
        // The profile owner's id goes into a static shared across the app; initDataScheme and
        // initDataCircle read it back, and no list request is sent while it is empty.
        Constant.SHAREDPREFERENCE_ID = getIntent().getStringExtra("id");
        layout_top = (LinearLayout) findViewById(R.id.layout_tp);
        layoutList = (RelativeLayout) findViewById(R.id.layout_user_info);
        mListViewScheme = (PullToRefreshListView) findViewById(R.id.scheme_listview);
        mSchemeAdapter = new SchemeListFamousAdapter(this);
        // Built upfront but attached only when the circle tab is chosen, so the circle handlers
        // can always call getData on it.
        mCircleAdapter = new CircleListSelfAdapter(UserInfoActivity.this,null,2);
        mListViewScheme.setAdapter(mSchemeAdapter);
        // Only pull-up is enabled, matching the empty onPullDownToRefresh.
        mListViewScheme.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        // 设置头布局
        vHead = View.inflate(this, R.layout.schemehead_layout, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vHead.setLayoutParams(layoutParams);
        ListView mListView = mListViewScheme.getRefreshableView();
        mListView.addHeaderView(vHead);

        vTop = View.inflate(this, R.layout.userinfo_top, null);
        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vTop.setLayoutParams(layoutParams1);
        // getRefreshableView returns the same inner ListView as above, so vTop becomes the second
        // header.
        ListView listView = mListViewScheme.getRefreshableView();
        listView.addHeaderView(vTop);

        loadView = initNetLayout();
        tvRealname = (TextView) vHead.findViewById(R.id.tv_realname);
        ivAvatar = (RoundImageView) vHead.findViewById(R.id.img_personal_avatar);
        ivUserAvatar = (RoundImageView) vHead.findViewById(R.id.iv_avatar);
        tvNickname = (TextView) vHead.findViewById(R.id.tv_nickname);
        tvHxAccount = (TextView) vHead.findViewById(R.id.tv_hx_account);
        tvAddress = (TextView) vHead.findViewById(R.id.tv_text_hxaccount);
        btnAddFriend = (Button) vHead.findViewById(R.id.btn_add_friend);
        btnFollow = (Button) vHead.findViewById(R.id.btn_follow);
        layoutCircle = (LinearLayout) vHead.findViewById(R.id.layout_circle);

        ivAuth = (ImageView) vHead.findViewById(R.id.iv_auth);

        // The buttons share ids between vTop and layout_top, so each findViewById is scoped to its
        // own parent to get the right copy.
        mbtnGL = (Button) vTop.findViewById(R.id.info_gl);
        mbtnQz = (Button) vTop.findViewById(R.id.info_qz);
        mGl = (Button) layout_top.findViewById(R.id.info_gl);
        mQz = (Button) layout_top.findViewById(R.id.info_qz);
        mInfoGl = vTop.findViewById(R.id.info_gl1);
        mInfoQz = vTop.findViewById(R.id.info_qz1);

        mGlView = layout_top.findViewById(R.id.info_gl1);
        mQzView = layout_top.findViewById(R.id.info_qz1);
    }
    /**
     * Profile and title buttons go to onClickListener, while both copies of the tab buttons go to
     * this activity's onClick; because the copies share ids, either copy selects the same case.
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightImage.setOnClickListener(onClickListener);

        btnAddFriend.setOnClickListener(onClickListener);
        btnFollow.setOnClickListener(onClickListener);
        layoutCircle.setOnClickListener(onClickListener);

        mbtnGL.setOnClickListener(this);
        mbtnQz.setOnClickListener(this);

        mGl.setOnClickListener(this);
        mQz.setOnClickListener(this);

        mListViewScheme.setOnRefreshListener(onRefreshListener2);
        // Item clicks depend on select, which the tab buttons set, and on the header count for the
        // position offset.
        mListViewScheme.setOnItemClickListener(onItemClickListener1);
        setListViewListener();
    }

    @Override
    public void onClick(View v) {
        // Both copies of a tab button carry the same id, so a tap in the floating bar or in the
        // list header lands in the same case.
        switch (v.getId()){
            case R.id.info_gl:
                // select 0 means the scheme list; the item click and pull-up handlers branch on
                // it.
                select = 0;
                mInfoGl.setVisibility(View.VISIBLE);
                mInfoQz.setVisibility(View.GONE);
                // The active tab's text gets the first color and the inactive one the second;
                // onScroll copies the same pair onto the floating bar.
                mbtnGL.setTextColor(Color.parseColor("#30303B"));
                mbtnQz.setTextColor(Color.parseColor("#999999"));
                // Paging restarts at page 1 with the last-page mark cleared before the new list is
                // requested.
                pageNum = 1;
                isLastPage = false;
                initDataScheme(1,false);
                // The other tab's data is cleared, so switching back shows an empty list until its
                // first page returns.
                mCircleAdapter.getData().clear();
                mListViewScheme.setAdapter(mSchemeAdapter);

                break;
            case R.id.info_qz:
                // select 1 means the circle list.
                select = 1;
                mInfoQz.setVisibility(View.VISIBLE);
                mInfoGl.setVisibility(View.GONE);
                mbtnQz.setTextColor(Color.parseColor("#30303B"));
                mbtnGL.setTextColor(Color.parseColor("#999999"));
                pageNum = 1;
                isLastPage = false;
                // The circle response will move pageNum from 1 to 2 when it arrives.
                initDataCircle(1,false);
                mSchemeAdapter.getData().clear();
                // Swapping the adapter makes the list show circles; until the response arrives,
                // the circle adapter holds whatever it had, typically cleared by a previous
                // switch.
                mListViewScheme.setAdapter(mCircleAdapter);
                break;
        }
    }


    /**
     * Keeps the floating tab bar's visibility, indicators and text colors in step with the in-list
     * tab row on every scroll callback.
     */
    private void setListViewListener() {
        mListViewScheme.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Positions 0 and 1 are taken by the header rows or the refresh header in front of
                // them; while the first visible position is below 2, the in-list tabs are still on
                // screen, so the floating copy is hidden.
                if(firstVisibleItem<2){
                    layout_top.setVisibility(View.GONE);
                    if(mInfoGl.getVisibility()==View.VISIBLE){
                        mGlView.setVisibility(View.VISIBLE);
                        mQzView.setVisibility(View.GONE);
                        mGl.setTextColor(Color.parseColor("#30303B"));
                        mQz.setTextColor(Color.parseColor("#999999"));
                    }else {
                        mGlView.setVisibility(View.GONE);
                        mQzView.setVisibility(View.VISIBLE);
                        mGl.setTextColor(Color.parseColor("#999999"));
                        mQz.setTextColor(Color.parseColor("#30303B"));
                    }

                }else{
                    layout_top.setVisibility(View.VISIBLE);
                }
                // This runs on every scroll, whatever the position, so the floating bar always
                // matches the in-list indicator even right after a tab tap.
                if(mInfoGl.getVisibility()==View.VISIBLE){
                    mGlView.setVisibility(View.VISIBLE);
                    mQzView.setVisibility(View.GONE);
                    mGl.setTextColor(Color.parseColor("#30303B"));
                    mQz.setTextColor(Color.parseColor("#999999"));
                }else {
                    mGlView.setVisibility(View.GONE);
                    mQzView.setVisibility(View.VISIBLE);
                    mGl.setTextColor(Color.parseColor("#999999"));
                    mQz.setTextColor(Color.parseColor("#30303B"));
                }
            }
        });

    }

    /** 切换tab控件状态 */
    private void updateTabSelectState() {
        boolean isTab1 = (currentType == TYPE_TAB_1);

        mbtnGL.setSelected(isTab1);
        mGl.setSelected(isTab1);
        mbtnQz.setSelected(!isTab1);
        mQz.setSelected(!isTab1);

    }

    private void switchTabtList(boolean isTab1) {
        if (isTab1) {
            if (currentType == TYPE_TAB_1) {
                return;
            }
            tab2Pos = mListViewScheme.getRefreshableView().getFirstVisiblePosition();
            tab2OffsetY = getOffsetY();
            currentType = TYPE_TAB_1;
            mCircleAdapter.getData().clear();
            mListViewScheme.setAdapter(mSchemeAdapter);
        }else{
            if (currentType == TYPE_TBA_2) {
                return;
            }
            tab1Pos = mListViewScheme.getRefreshableView().getFirstVisiblePosition();
            tab1OffsetY = getOffsetY();
            currentType = TYPE_TBA_2;
            mSchemeAdapter.getData().clear();
        }
        updateTabSelectState();

        relocationLastPos();
    }

    /** 获取ListView item偏移 */
    private int getOffsetY() {
        int offsetY = 0;
        View subView = mListViewScheme.getChildAt(0);
        if (subView != null) {
            offsetY = subView.getTop();
        }
        return offsetY;
    }

    /** 重新定位到上一次position */
    private void relocationLastPos() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if ( currentType == TYPE_TAB_1) {
            mListViewScheme.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            ((ListView)mListViewScheme.getRefreshableView()).setSelectionFromTop(tab1Pos, tab1OffsetY);
                        }
                    }
            );
        } else {
            mListViewScheme.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            ((ListView)mListViewScheme.getRefreshableView()).setSelectionFromTop(tab2Pos, tab2OffsetY);
                        }
                    }
            );
        }
    }
    /**
     * Callback for the profile lookup sent by getFromSever; it parses the obj payload into a
     * UserResponseBean and renders it.
     */
    IOkHttpResponse response = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // getObj is dereferenced inside the check, so the payload must be present for the
            // emptiness test to run.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    UserResponseBean user = FastJsonUtils.fromJson(objStr, UserResponseBean.class);
                    if (user != null) {
                        String isFriendStr = user.isFriend;
                        // 是否是好友
                        if ("1".equals(isFriendStr)) {
                            setFriend(true);
                        }
                        // The progress bar shown in getFromSever is hidden only when a
                        // UserResponseBean was parsed; then the header is filled.
                        hideProgressbar();
                        loadUIData(user);
                    }
                }
            }
        }
        @Override
        public void onResponseFailed() {
        }

    };
    /**
     * Chooses the data source from the intent flags: with FLAG_ADD_FRIEND the header is filled at
     * once from the "user" extra; with FLAG_DETAILS_BY_ACCOUNT it is fetched asynchronously.
     */
    private void initData() {
        // The client must exist before any follow or friend click, since those methods call it
        // without a null check.
        okHttpUtils = new OkHttpUtils();
        sp = SuiWooSharedPreference.getSharedPreference();
        // 获取数据
        if (getIntent() != null) {
            // getFlags returns the whole flag set, so the equality checks match only when the
            // launcher set exactly one of these values.
            flag = getIntent().getFlags();
            // 直接使用传入的用户数据
            if (FLAG_ADD_FRIEND == flag) {
                // A missing extra gives null, which loadUIData ignores, leaving the header empty.
                UserResponseBean user = (UserResponseBean) getIntent().getSerializableExtra("user");
                loadUIData(user);
            }
            // 根据账号从服务器获取
            if (FLAG_DETAILS_BY_ACCOUNT == flag) {
                getFromSever();
            }
        }
    }
    /**
     * 初始化删除好友dialog
     */
    private void initDeleteDialog() {
        // The dialog text is built around nickname, so this relies on loadUIData having run;
        // before that, the null nickname is joined in as text.
        initImgDialog(onClickListener, getResources().getString(R.string.user_delete_text1) + nickname +  getResources().getString(R.string.user_delete_text2), getResources().getString(R.string.user_delete),
                null);
        // tvContentFirst and tvContentSecond belong to the dialog just built by the base class's
        // initImgDialog, so they are restyled only after that call.
        tvContentFirst.setTextSize(12);
        tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        tvContentSecond.setTextSize(14);
        tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
    }
    /**
     * 初始化清空记录dialog
     */
    private void initCleanMsgDialog() {
        initImgDialog(cleanMsgClickListener, null, getResources().getString(R.string.text_clean_msg), null);
        tvContentFirst.setVisibility(View.GONE);
        tvContentSecond.setTextSize(14);
        tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void loadUIData(UserResponseBean user) {
        // Renders a UserResponseBean into the header and stores the identity fields that the
        // friend, follow and chat actions read afterwards.
        if (user != null) {
            String isFriendStr = user.isFriend;
            // 是否是好友
            if ("1".equals(isFriendStr)) {
                setFriend(true);
                btnAddFriend.setText(getResources().getString(R.string.text_chat));
            } else {
                btnAddFriend.setText(getResources().getString(R.string.text_add_friend));
            }
            UserProfileDetails details = user.user;
            if (details != null) {
                // These four fields are copied before any rendering, so later clicks use the
                // server's values even where the header shows fallbacks.
                friendAccount = details.hxAccount;
                friendId = details.userId;
                username = details.nickname;
                avatar = details.avatar;
                // 头像
                if (!TextUtils.isEmpty(details.avatar)) {
                    // The same avatar URL fills both avatar views; when it is empty, both keep
                    // their layout defaults.
                    imageLoader.displayImage(details.avatar, ivAvatar, options);
                    imageLoader.displayImage(details.avatar, ivUserAvatar, options);
                }
                // 昵称
                if(TextUtils.isEmpty(details.nickname)) {
                    // Without a nickname, the IM account stands in; for example, an empty nickname
                    // with account "abc" shows "abc" and stores nickname "abc", while username
                    // stays empty.
                    tvNickname.setText(details.hxAccount);
                    nickname = details.hxAccount;
                }else{
                    tvNickname.setText(details.nickname);
                    nickname = details.nickname;
                }
                // 个性签名
                if (!TextUtils.isEmpty(details.note)) {
                    tvRealname.setText(details.note);
                } else {
                    tvRealname.setText(getResources().getString(R.string.text_location_not_set_signature));
                }

                // 环信账号
                if (!TextUtils.isEmpty(details.hxAccount)) {
                    // The account is shown with an "ID:" prefix; a missing account shows the
                    // not-set text.
                    tvHxAccount.setText("ID:" + details.hxAccount);
                } else {
                    tvHxAccount.setText(getResources().getString(R.string.text_location_not_set));
                }
                // 居住地
                if (!TextUtils.isEmpty(details.resideZone)) {
                    tvAddress.setText(details.resideZone);
                } else {
                    tvAddress.setText(getResources().getString(R.string.text_location_not_set));
                }

                // Only "1" and "2" show a badge, each with its own image; any other value, empty
                // or null, hides the badge.
                String vipGrade = details.vipGrade;

                if (!TextUtils.isEmpty(vipGrade)) {
                    if ("1".equals(vipGrade)) {
                        ivAuth.setVisibility(View.VISIBLE);
                        ivAuth.setImageResource(R.mipmap.image_auth);
                    } else if ("2".equals(vipGrade)) {
                        ivAuth.setVisibility(View.VISIBLE);
                        ivAuth.setImageResource(R.mipmap.image_auth_blue);
                    } else {
                        ivAuth.setVisibility(View.GONE);
                    }
                } else {
                    ivAuth.setVisibility(View.GONE);
                }
                btnFollow.setVisibility(View.VISIBLE);
                // isPoint "1" marks the viewer as already following; isFollow then decides whether
                // the next tap on the follow button unfollows or follows.
                if ("1".equals(user.isPoint)) {
                    isFollow = true;
                    btnFollow.setBackgroundResource(R.drawable.bg_button_shape_blue_reac);
                    btnFollow.setText(getResources().getString(R.string.text_cancel_follow));
                } else {
                    isFollow = false;
                    btnFollow.setText(getResources().getString(R.string.text_follow));
                }
            }
        }
    }
    /**从服务器获取好友信息*/
    private void getFromSever() {
        // Both extras are read here and override the fields; the lookup runs only when the account
        // is present and a positive own userId is stored.
        friendAccount = getIntent().getStringExtra("hxaccount");
        friendId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(friendAccount)) {
            // A missing userId comes back as the -1 default, which fails the 0 < userId check, so
            // no request is sent and the header stays empty.
            long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
            if (0 < userId && !TextUtils.isEmpty(friendAccount)) {
                // This replaces the client created in initData, and later follow requests use this
                // one.
                okHttpUtils = new OkHttpUtils();
                UserRequestBean user = new UserRequestBean();
                user.vcFriendName  = friendAccount;
                user.vcUserId = userId + "";
                showProgressbar();
                // The request carries the friend's account and the own id as strings; the result
                // arrives in the response callback above.
                okHttpUtils.enqueueAsyPost("http://portal.example/external/easemob/getFriend",FastJsonUtils.toJson(user), "user search", new OkHttpCallBack(this, response));
            }
        }
    }
    /** 进入个人圈子列表页 */
    private void getCircle() {
        if (!TextUtils.isEmpty(friendId)) {
            Intent intent = new Intent(UserInfoActivity.this, CircleListPersonalActivity.class);
            intent.putExtra("userid", friendId);
            if (!TextUtils.isEmpty(username)) {
                intent.putExtra("username", username);
            }
            startActivity(intent);
        }
    }
    /**
     * 关注好友
     */
    private void followUser() {
        // The -1 default fails the 0 <= userId check, so a missing userId sends no request; an id
        // of 0 would still pass.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);

        if (!TextUtils.isEmpty(friendId) && 0 <= userId) {
            UserRequestBean user = new UserRequestBean();
            user.followUserId = friendId;
            user.userId = userId + "";
            showProgressbar();
            // The progress bar shown above is hidden by HttpResponse only on failure; on success,
            // the FLAG_FOLLOW_FRIEND branch updates the button and isFollow.
            okHttpUtils.enqueueAsyPost("http://portal.example/external/mine/getPoint",FastJsonUtils.toJson(user), "user search", new OkHttpCallBack(this, new HttpResponse(FLAG_FOLLOW_FRIEND)));
        }
    }
    /**
     * 取消关注
     */
    private void cancelFollow() {
        // Same guard as followUser: a non-empty friendId and a non-negative stored userId.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);

        if (!TextUtils.isEmpty(friendId) && 0 <= userId) {
            UserRequestBean user = new UserRequestBean();
            user.followUserId = friendId;
            user.userId = userId + "";
            showProgressbar();
            // Success flips isFollow back to false in the FLAG_UNFOLLOW_FRIEND branch, so the next
            // tap follows again.
            okHttpUtils.enqueueAsyPost("http://portal.example/external/mine/getRemovePoint",FastJsonUtils.toJson(user), "user search", new OkHttpCallBack(this, new HttpResponse(FLAG_UNFOLLOW_FRIEND)));
        }
    }

    /**
     * 清空消息
     */
    private void cleanMsg(){
        if(!TextUtils.isEmpty(friendAccount)){
            // 删除与该用户的会话及聊天记录
            EMClient.getInstance().chatManager().deleteConversation(friendAccount, true);
        }
    }
    /**
     * 添加用户至好友列表
     */
    private void addContact() {


        // 判断是否为当前用户
        if (EMClient.getInstance().getCurrentUser().equals(friendAccount)) {
            // Adding oneself is refused by comparing the logged-in IM user with friendAccount
            // before any contact lookup.
            ToastUtils.show(this, getResources().getString(R.string.toast_not_add_myself));
            return;
        }
        // 判断是否已经是好友
        if (IMChatHelper.getInstance().getContactList().containsKey(friendAccount)) {
            // A contact who is also on the block list only gets a toast; any other existing
            // contact is marked as a friend locally, and no request is sent.
            if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(friendAccount)) {
                ToastUtils.show(this, getResources().getString(R.string.user_already_in_contactlist));
                return;
            } else {
                // 如果已经是好友，修改标记，显示管理按钮，跳入聊天
                setFriend(true);
                // The title text is set to the delete label, mirroring what the delete-friend
                // success path hides again.
                titleRightText.setVisibility(View.VISIBLE);
                titleRightText.setText(getResources().getString(R.string.title_text_delete));
                btnAddFriend.setText(getResources().getString(R.string.text_chat));
                ToastUtils.show(this, getResources().getString(R.string.user_is_already_your_friend));
                return;
            }
        }
        // The IM contact request runs on a new thread so the SDK call does not block the UI
        // thread; only the request is sent here, and isFriend is not changed.
        showProgressbar();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 如果用户名不为空
                    if (!TextUtils.isEmpty(friendAccount)) {
                        // 使用固定的申请理由
                        EMClient.getInstance().contactManager().addContact(friendAccount, getResources().getString(R.string.Add_a_friend));
                        // Views and toasts must be touched on the UI thread, so the outcome is
                        // posted back with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgressbar();
                                ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.send_successful));
                                // RESULT_OK tells the launching screen that a friend request went
                                // out.
                                setResult(RESULT_OK);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any exception from the SDK call ends here, hiding the progress bar and
                    // showing the failure toast.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgressbar();
                            ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.Request_add_buddy_failure));
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * 加入好友，更新服务器
     */
    private void addFriend() {
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId");
        String hxAccount = sp.getPrefString("hxAccount", "");
        if (0 < userId && !TextUtils.isEmpty(hxAccount) && !TextUtils.isEmpty(friendAccount)) {
            UserRequestBean user = new UserRequestBean();
            user.vcUserId = userId + "";
            user.vcUserName = hxAccount;
            user.vcFriendName = friendAccount;
            showProgressbar();
            okHttpUtils.enqueueAsyPost("http://portal.example/external/easemob/getBecomeFriend",FastJsonUtils.toJson(user), "add friend", new OkHttpCallBack(this, new HttpResponse(FLAG_ADDIM_FRIEND)));
        } else {
            ToastUtils.show(this, getResources().getString(R.string.toast_info_null));
        }
    }
    /**
     * 删除好友，更新服务器
     */
    private void deleteFriend() {
        // The server call needs a positive own userId, the own IM account from sp and
        // friendAccount; if any is missing, a toast is shown and nothing is sent.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId");
        String hxAccount = sp.getPrefString("hxAccount", "");
        if (0 < userId && !TextUtils.isEmpty(hxAccount)
                && !TextUtils.isEmpty(friendAccount)) {
            UserRequestBean user = new UserRequestBean();
            user.vcUserId = userId + "";
            user.vcUserName = hxAccount;
            user.vcFriendName = friendAccount;
            showProgressbar();
            // On success, the FLAG_DELETE_FRIEND branch also removes the local conversation and
            // the IM contact, so the local state changes only after the server has confirmed.
            okHttpUtils.enqueueAsyPost("http://portal.example/external/easemob/getRemoveFriend",FastJsonUtils.toJson(user), "add friend", new OkHttpCallBack(this, new HttpResponse(FLAG_DELETE_FRIEND)));
        } else {
            ToastUtils.show(this, getResources().getString(R.string.toast_info_null));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 加载个人圈子列表
    private void initDataCircle(long pageNum, final boolean upRefreshFlag) {
        // Requests one page of the profile owner's circles; it sends nothing while the stored id
        // is empty.
        httpUtils = new OkHttpUtils();
        // The id comes from the static set in initView, not from friendId, so it follows the "id"
        // extra even when a server lookup is used.
        userID = Constant.SHAREDPREFERENCE_ID;
        if (!TextUtils.isEmpty(userID)) {
            showProgressbar();
            CircleListBean circle = new CircleListBean();
            // 个人圈子
            circle.user_id = userID;
            circle.opt_type = "3";
            // Page numbers travel as strings; for example, pageNum 2 is sent as "2".
            circle.page_no = "" + pageNum;
            // OkHttpResponse merges or replaces the circle list depending on upRefreshFlag.
            httpUtils.enqueueAsyPost("http://tourist.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(layoutList, onClickListener, this, new OkHttpResponse(upRefreshFlag)));
        }
    }

    // 加载个人攻略列表
    private void initDataScheme(long pageNum, final boolean upRefreshFlag) {
        // Requests one page of the profile owner's schemes; unlike the circle request, it does not
        // show the progress bar.
        httpUtils = new OkHttpUtils();
        userID = Constant.SHAREDPREFERENCE_ID;
        if (!TextUtils.isEmpty(userID)) {
            SchemeListBean scheme = new SchemeListBean();
            scheme.opt_type = "4";
            scheme.user_id = userID;
            scheme.page_no = "" + pageNum;
            // The reload handler passed here restarts at page 1, and OkHttpResponse1 merges or
            // replaces the scheme list.
            httpUtils.enqueueAsyPost("http://tourist.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(scheme), "scheme list", new OkHttpCallBack(layoutList, onClickListenerScheme, this, new OkHttpResponse1(upRefreshFlag)));
        }
    }
    /**
     * 加载失败后点击重新加载
     */
    View.OnClickListener onClickListenerScheme = new View.OnClickListener() {
        // Reload handler given to the scheme request; a tap on the layout_load view clears the
        // network view and reloads the first scheme page with paging reset.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_load:
                    showProgressbar();
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initDataScheme(pageNum,false);
                    break;
            }
        }
    };
    /**
     * 过滤当前对比集合中已存在的数据
     * @param circleList
     * @return
     */
    private List<CircleDetailsBean> getCircleRealList(List<CircleDetailsBean> circleList) {
        // Drops incoming circles whose sc_id matches one already in the adapter, so page overlap
        // never shows a circle twice; for example, held ids {a, b} with incoming {b, c} return
        // {c}. Entries with an empty sc_id never count as duplicates.
        List<CircleDetailsBean> list = mCircleAdapter.getData();
        List<CircleDetailsBean> raelList = new ArrayList<CircleDetailsBean>();
        if (list != null && list.size() > 0) {
            for (CircleDetailsBean circle: circleList) {
                boolean isSame = false;
                for (CircleDetailsBean cir: list) {
                    if (!TextUtils.isEmpty(circle.sc_id)
                            && !TextUtils.isEmpty(cir.sc_id)) {
                        if (circle.sc_id.equals(cir.sc_id)) {
                            isSame = true;
                            break;
                        }
                    }
                }
                if (!isSame) {
                    raelList.add(circle);
                }
            }
        } else {
            // With an empty adapter, the incoming list itself is returned rather than a copy.
            raelList = circleList;
        }
        return raelList;
    }

    private AdapterView.OnItemClickListener onItemClickListener1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions include the header rows in front of the adapter items, so 3 is
            // subtracted to get the adapter index; the result is kept in clickPos so
            // onActivityResult can patch the same row.
            clickPos = position - 3;
            // select picks which adapter the index refers to, so it must match the adapter
            // currently attached.
            if (select == 1) {
                // 进入圈子详情
                CircleDetailsBean scheme = (CircleDetailsBean) mCircleAdapter.getItem(clickPos);
                Intent intent = new Intent(UserInfoActivity.this, CircleDetailsActivity.class);
                intent.putExtra("circle", scheme);
                // REQUEST_CODE_DETAILS is 5, which onActivityResult handles in its case 5.
                startActivityForResult(intent, REQUEST_CODE_DETAILS);
            }else if(select==0){
                // 攻略
                SchemeDetailsBean scheme = (SchemeDetailsBean) mSchemeAdapter.getItem(clickPos);
                Intent intent = new Intent(UserInfoActivity.this, SchemeDetailsActivity.class);
                // The scheme screen gets only the id, while the circle screen gets the whole bean.
                intent.putExtra("schemeid", scheme.s_id);
                startActivityForResult(intent, REQUEST_CODE_DETAILS);
            }

        }
    };

    private int clickPos;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely; otherwise, requestCode picks the branch, and in
        // case 5 the resultCode alone decides which field of the clicked row changes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Request code 1 updates the clicked scheme's comment count from the "count" extra
                // only on RESULT_OK.
                case 1:
                    // 评论
                    if (RESULT_OK == resultCode
                            ) {

                        // 更新评论数
                        SchemeDetailsBean scheme = mSchemeAdapter.getItem(clickPos);
                        if (scheme != null) {
                            // A missing "count" extra gives 0, which would overwrite the shown
                            // count.
                            int count = data.getIntExtra("count", 0);
                            scheme.discuss_count = "" + count;
                            // replaceData writes the bean back at clickPos, so the row refreshes
                            // in place.
                            mSchemeAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    break;
                // 点赞评论
                case 5:
                    // 评论
                    SchemeDetailsBean scheme = mSchemeAdapter.getItem(clickPos);
                    // The row is looked up once, before the resultCode checks, and each matching
                    // check then patches that same bean.
                    if (10 == resultCode){
                        int count = data.getIntExtra("count", 0);
                        // 更新评论数
                        if (scheme != null) {
                            scheme.discuss_count = "" + count;
                            mSchemeAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    // 删除
                    if (100 == resultCode
                            && pos != 0) {
                        mCircleAdapter.removeData(pos);
                    }
                    // 点赞
                    if (11 == resultCode ) {
                        // The like branches store both the liked flag and the new count, keeping
                        // the icon and number consistent.
                        int count = data.getIntExtra("count", 0);
                        if (scheme != null) {
                            scheme.thumbs = "1";
                            scheme.thumb_count = "" + count;
                            mSchemeAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    // 取消点赞
                    if (12 == resultCode ) {
                        int count = data.getIntExtra("count", 0);
                        if (scheme != null) {
                            scheme.thumbs = "0";
                            scheme.thumb_count = "" + count;
                            mSchemeAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    // 收藏
                    if (13 == resultCode) {
                        if (scheme != null) {
                            // The collect flag changes without any count, since no "count" is read
                            // for these codes.
                            scheme.collect = "1";
                            mSchemeAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    // 取消收藏
                    if (14 == resultCode) {
                        if (scheme != null) {
                            scheme.collect = "0";
                            mSchemeAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    break;
            }

            // The base class receives the result only when the result was not cancelled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 好友及关注操作网络请求回调
     *
     */
    class HttpResponse implements IOkHttpResponse {

        /**
         * One of the private FLAG_ values above, fixed when the callback is created so one class
         * can serve every friend and follow request.
         */
        int flag;

        HttpResponse(int flag) {
            this.flag = flag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null) {
                // Only a non-null body reaches these branches; flag picks the UI change.
                switch (flag) {
                    // 删除
                    case FLAG_DELETE_FRIEND:
                        ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.toast_del_friend_succ));

                        // Friend state is reset locally only after the server has confirmed the
                        // deletion.
                        setFriend(false);
                        btnAddFriend.setText(getResources().getString(R.string.text_add_friend));
                        titleRightText.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                        // The chat history is removed before the IM contact, so it is cleared even
                        // if the contact removal below fails.
                        EMClient.getInstance().chatManager()
                                .deleteConversation(friendAccount, true);
                        // A HyphenateException from deleteContact is caught and dropped, so it
                        // does not undo the UI changes made earlier in this branch.
                        try {
                            EMClient.getInstance().contactManager().deleteContact(friendAccount);
                        } catch (HyphenateException e) {
                        }
                        break;
                    // 关注
                    case FLAG_FOLLOW_FRIEND:
                        ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.toast_follow_friend));
                        // Keeping isFollow in step with the button makes the next tap call
                        // cancelFollow.
                        isFollow = true;
                        btnFollow.setBackgroundResource(R.drawable.bg_button_shape_disable);
                        btnFollow.setText(getResources().getString(R.string.text_cancel_follow));
                        // Result codes 10 and 11 tell the launching screen which follow change
                        // happened.
                        setResult(10);
                        break;
                    // 取消关注
                    case FLAG_UNFOLLOW_FRIEND:
                        ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.toast_unfollow_friend));
                        isFollow = false;
                        // Unfollow restores the blue background that loadUIData uses for the other
                        // state.
                        btnFollow.setBackgroundResource(R.drawable.bg_button_shape_blue_reac);
                        btnFollow.setText(getResources().getString(R.string.text_follow));
                        setResult(11);
                        break;
                    // 添加
                    case FLAG_ADDIM_FRIEND:
                        ToastUtils.show(UserInfoActivity.this, getResources().getString(R.string.toast_add_friend_succ));
                        setFriend(true);
                        btnAddFriend.setText(getResources().getString(R.string.text_chat));
                        titleRightText.setVisibility(View.VISIBLE);
                        titleRightText.setText(getResources().getString(R.string.title_text_delete));
                        setResult(RESULT_OK);
                        break;
                }
            }
        }

        @Override
        public void onResponseFailed() {
            // Any failure hides the progress bar shown before the request; the button and flag
            // states stay as they were.
            hideProgressbar();
        }

    }

    /**
     * 设置是否为好友状态，并显示三个点按钮，是好友显示三个点，不是好友则隐藏
     *
     */
    public void setFriend(boolean friend) {
        // isFriend decides both the title menu and what btn_add_friend does.
        isFriend = friend;
        if (isFriend) {
            titleRightImage.setVisibility(View.VISIBLE);
            titleRightImage.setImageResource(R.mipmap.info_more);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the title bar, so the title
            // does not shift.
            titleRightImage.setVisibility(View.INVISIBLE);
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the title, profile and dialog buttons; dialog buttons arrive here because
            // initDeleteDialog passes this listener to initImgDialog.
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_image:
                    // 显示右上角三个点菜单
                    if (isFriend) {
                        initDeleteDialog();
                        if (mBottomDialog != null) {
                            mBottomDialog.show();
                        }
                    }
                    break;
                case R.id.dialog_bottom_list_btn2:
                    // 删除好友
                    // 隐藏三个点dialog
                    mBottomDialog.dismiss();
                    // The dialog is dismissed first and the server deletion follows.
                    deleteFriend();
                    break;
                case R.id.dialog_bottom_list_cancel:
                    // 关闭三个点dialog
                    mBottomDialog.dismiss();
                    break;
                // 加好友或聊天
                case R.id.btn_add_friend:
                    // 不是好友
                    if (!isFriend) {
                        // A non-friend gets an IM contact request.
                        addContact();
                    } else {
                        // 是好友 跳转到聊天页面
                        Intent intent = new Intent(UserInfoActivity.this, ChatActivity.class);
                        intent.putExtra("nickname", nickname);
                        intent.putExtra("avatar", avatar);
                        // The chat screen's "userId" extra carries the IM account, not the server
                        // id.
                        intent.putExtra("userId", friendAccount);
                        startActivity(intent);
                    }
                    break;
                // 关注好友
                case R.id.btn_follow:
                    // 已经有关注 -> 取消
                    if (isFollow) {
                        // isFollow, set by loadUIData and the follow callbacks, decides which
                        // request goes out.
                        cancelFollow();
                    } else {
                        followUser();
                    }
                    break;
                case R.id.layout_circle:
                    // 晒图
                    Intent intent = new Intent(UserInfoActivity.this, PersonalReportActivity.class);
                    // The report screen is keyed by friendId, which is null until loadUIData or
                    // getFromSever sets it.
                    intent.putExtra("userid", friendId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    View.OnClickListener cleanMsgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 确定
                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();
                    cleanMsg();
                    break;
                // 取消
                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;
            }

        }
    };
    /**
     * Callback for scheme pages; upRefreshFlag tells whether the page comes from a pull-up
     * (appended) or is a first or reload page (replaces).
     */
    class OkHttpResponse1 implements IOkHttpResponse {

        // 上拉下拉标志
        private boolean upRefreshFlag;

        OkHttpResponse1(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // The refresh is completed first, so the footer stops spinning whether or not usable
            // data arrives.
            mListViewScheme.onRefreshComplete();

            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                SchemeListBean list = FastJsonUtils.fromJson(objStr, SchemeListBean.class);
                if (list != null) {
                    // is_last_page "2" sets isLastPage, after which pull-up only shows the
                    // last-page toast; any other value leaves it unchanged.
                    if ("2".equals(list.is_last_page)) {
                        isLastPage = true;
                    }
                    List<SchemeDetailsBean> details = list.strategy_lst;
                    if (details != null && details.size() > 0) {
                        // Any non-empty page removes the network view so the list becomes visible.
                        layoutList.removeView(loadView);
                        if (upRefreshFlag) {
                            mSchemeAdapter.addData(details);
                        } else {
                            mSchemeAdapter.setData(details);
                            // A replaced list jumps to position 0, the first header row.
                            mListViewScheme.getRefreshableView().setSelection(0);
                        }
                    } else if (details != null && details.size() == 0 && !upRefreshFlag) {
                        // An empty first page replaces old content with the empty list; an empty
                        // pull-up page leaves the list untouched.
                        mSchemeAdapter.setData(details);
                        if (loadView != null) {

                        }
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {
            mListViewScheme.onRefreshComplete();
        }
    }

    /**
     * Callback for circle pages; pull-up pages are filtered through getCircleRealList before they
     * are appended, and first pages replace the list.
     */
    class OkHttpResponse implements IOkHttpResponse {

        // 上拉下拉标志
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mListViewScheme.onRefreshComplete();

            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("response===" + objStr);
                    // pageNum advances on every response with a payload, even if it parses to
                    // nothing, which is why the circle pull-up branch does not increment it
                    // itself.
                    pageNum += 1;
                    CircleListBean list = FastJsonUtils.fromJson(objStr, CircleListBean.class);
                    if (list != null) {
                        if ("2".equals(list.is_last_page)) {
                            isLastPage = true;
                        }
                        List<CircleDetailsBean> detailsList = list.circle_list;
                        List<CircleDetailsBean> details = new ArrayList<CircleDetailsBean>();
                        // Only appended pages are filtered against the adapter, because replacing
                        // pages discards the old data anyway.
                        if (upRefreshFlag) {
                            details = getCircleRealList(detailsList);
                        } else {
                            details = detailsList;
                        }
                        if (details != null && details.size() > 0) {
                            if (upRefreshFlag) {
                                // Appended after filtering, so overlap between pages shows no
                                // circle twice.
                                mCircleAdapter.addData(details);
                            } else {
                                mCircleAdapter.setData(details);
                            }
                        } else if (details != null && details.size() == 0 && !upRefreshFlag) {
                            if (loadView != null) {
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {
            // On failure, only the refresh state is completed; pageNum and the list stay
            // unchanged.
            mListViewScheme.onRefreshComplete();
        }

    }
}
