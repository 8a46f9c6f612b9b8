/*
 * Shows a group trip with its members, and lets the viewer start, cancel or leave it, chat with
 * the group or one member, and add or remove members. onCreate binds the views, wires the
 * listeners and calls initData, which posts the trip id and the current chat account. The reply
 * reaches OkHttpResponse and is rendered by handlerDetailUi, which also sets theOwnerId, groupId
 * and isOwner and appends placeholder grid cells. The click handlers read those fields, so before
 * the first reply they see null or false. Results from the cancel and member-picker screens return
 * through onActivityResult, which either closes this screen or runs initData again to refresh.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.im.GroupPickContactsActivity;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.MateMemberGridViewAdapter;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.bean.group.GroupBean;
import com.lannero.suiwoo.bean.order.OrderMateDetails;
import com.lannero.suiwoo.bean.order.OrderMateDetails.MateMemberDetail;
import com.lannero.suiwoo.bean.order.OrderMateDetails.MateTravelDetail;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.widget.CircleProgressView;
import com.lannero.suiwoo.widget.GridViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripDetailsMateActivity extends BaseActivity {

    // 请求code
    private final static int REQUEST_CODE_CANCEL_ORDER = 1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
     * stay distinct from the others.
     */
    public final static int REQUEST_CODE_ADD_USER = 2;
    public final static int REQUEST_CODE_REMOVE_USER = 3;

    // Add member flag
    public static final int ADD_USER_FLAG = 1;
    // Remove member flag
    public static final int REMOVE_USER_FLAG = 2;

    /**
     * Holds the member list plus the trailing placeholder cells added in handlerDetailUi.
     * onItemClick works out the add and remove cells from adapter.getCount().
     */
    private MateMemberGridViewAdapter adapter;
    private TagFlowLayout mFlowLayout;
    private TagAdapter<String> tagAdapter;
    private GridViewWithScrollview mGvMateMembers;
    private RoundImageView ivAvatar;
    private ImageView ivBack;
    private ImageView ivChatMessage;
    private TextView tvNickName;
    private TextView tvRoute;
    private TextView tvComment;
    private TextView tvStartDate;
    private TextView tvSex;
    private TextView tvStartTrip;
    private TextView tvCancelTrip;
    /**
     * String form of the stored user id. It is compared with each member's user_id to stop a chat
     * with oneself.
     */
    private String userId;
    private String reqId;
    private ScrollView llMeteDetails;
    private LinearLayout llBottomLayout;
    private CircleProgressView circleProgressbar;
    private String theOwnerId;// 行程拥有者
    private String ownerHxAccount;// 行程拥有者环信ID
    private String groupId;// 群聊ID

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private OkHttpUtils okHttpUtils;
    /**
     * Set only in handlerDetailUi, and only when the owner id and user id are both non-empty and
     * the member list is non-empty. Otherwise it keeps its earlier value, which starts as false.
     */
    private boolean isOwner;// 是否是群拥有者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_mate_details);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_avatar)
                .showImageForEmptyUri(R.mipmap.default_avatar)
                .showImageOnFail(R.mipmap.default_avatar).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).build();
        okHttpUtils = new OkHttpUtils();
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mGvMateMembers = (GridViewWithScrollview) findViewById(R.id.publish_with_gridview);
        llMeteDetails = (ScrollView) findViewById(R.id.ll_mate_detail);
        llBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        ivAvatar = (RoundImageView) findViewById(R.id.img_avatar);
        ivBack = (ImageView) findViewById(R.id.publish_back);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        ivChatMessage = (ImageView) findViewById(R.id.iv_chat_message);
        tvRoute = (TextView) findViewById(R.id.tv_route);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvStartTrip = (TextView) findViewById(R.id.tv_start_trip);
        tvCancelTrip = (TextView) findViewById(R.id.tv_cancel_trip);
        circleProgressbar = (CircleProgressView) findViewById(R.id.circleProgressbar);

        adapter = new MateMemberGridViewAdapter(this);
        mGvMateMembers.setAdapter(adapter);
        // The detail area and bottom buttons stay hidden until a reply with trip details makes
        // them visible.
        llMeteDetails.setVisibility(View.GONE);
        llBottomLayout.setVisibility(View.GONE);
    }

    private void setListener() {
        tvStartTrip.setOnClickListener(onClickListener);
        tvCancelTrip.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        ivChatMessage.setOnClickListener(onClickListener);
        mGvMateMembers.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Runs from onCreate and again after a member add or remove succeeds. Each call sends a fresh
     * request and renders the whole screen again. With no "reqid" nothing is fetched and the
     * screen stays hidden.
     */
    private void initData() {
        // 拿到用户Id
        userId = sp.getPrefLong("userId") + "";
        if (getIntent() != null) {
            reqId = getIntent().getStringExtra("reqid");
            if (!TextUtils.isEmpty(reqId)) {
                OrderMateDetails details = new OrderMateDetails();
                details.setCurr_hx_account(sp.getPrefString("hxAccount", ""));
                details.setMatetrv_id(reqId);
                showProgressbar();
                okHttpUtils.enqueueAsyPost(
                        "http://travel-api.example/Tourist/Matetrv/matetrv_detail.html",
                        FastJsonUtils.toJson(details), "order detail",
                        new OkHttpCallBack(TripDetailsMateActivity.this,
                                OkHttpResponse));
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.publish_back:
                    finish();
                    break;
                // groupId is null until a detail reply sets it, so a tap before then passes a null
                // group id to the chat screen.
                case R.id.iv_chat_message:// 群聊
                    Intent mIntent = new Intent(TripDetailsMateActivity.this, ChatActivity.class);
                    mIntent.putExtra("chatType", 2);
                    mIntent.putExtra("userId", groupId);
                    startActivity(mIntent);
                    break;
                // The start request carries only the trip id; on success, startTravelResponse
                // disables both buttons.
                case R.id.tv_start_trip:// 开始行程
                    if (!TextUtils.isEmpty(reqId)) {
                        OrderMateDetails details = new OrderMateDetails();
                        details.setMatetrv_id(reqId);
                        showProgressbar();
                        okHttpUtils.enqueueAsyPost(
                                "http://travel-api.example/Tourist/Matetrv/metetrv_publish.html",
                                FastJsonUtils.toJson(details), "start travel",
                                new OkHttpCallBack(
                                        TripDetailsMateActivity.this,
                                        startTravelResponse));
                    }
                    break;
                case R.id.tv_cancel_trip:// 如果是群主取消行程，否则退出行程
                    if (isOwner) {
                        Intent cancelIntent = new Intent(TripDetailsMateActivity.this, CancelOrderActivity.class);
                        // The cancel screen gets the value 2 through the intent flags, not an
                        // extra. setFlags replaces any flags already set on the intent.
                        cancelIntent.setFlags(2);
                        cancelIntent.putExtra("reqId", reqId);
                        startActivityForResult(cancelIntent, REQUEST_CODE_CANCEL_ORDER);
                    } else {
                        GroupBean quitGroup = new GroupBean();
                        quitGroup.setMatetrv_id(reqId);
                        // hx_accounts takes a comma-terminated list; here it holds only the
                        // current user's chat account, removing that user from the trip.
                        quitGroup.setHx_accounts(SuiWooSharedPreference.getSharedPreference().getPrefString("hxAccount") + ",");
                        showProgressbar();
                        okHttpUtils.enqueueAsyPost("http://travel-api.example/Tourist/Matetrv/metetrv_remove_member.html", FastJsonUtils.toJson(quitGroup), "remove group",
                                new OkHttpCallBack(TripDetailsMateActivity.this, quitGroupResponse));
                    }
                    break;
            }

        }
    };
    /**
     * On success it returns RESULT_OK to whichever screen started this one for a result, then
     * closes, so the caller can refresh its list.
     */
    IOkHttpResponse quitGroupResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(TripDetailsMateActivity.this, "您已成功退出行程");
            setResult(RESULT_OK, null);
            finish();
        }

        @Override
        public void onResponseFailed() {

        }

    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions are counted against the padded list. With 3 real members, an owner sees 5
            // cells: 0–2 open chats, 3 adds and 4 removes. A non-owner sees 4 cells: 0–2 open
            // chats and 3 adds.
            if (isOwner) {// 群拥有者
                if (position == adapter.getCount() - 1) {// 移除群成员
                    Intent removeIntent = new Intent(TripDetailsMateActivity.this,
                            GroupPickContactsActivity.class);
                    removeIntent.putExtra("groupId", groupId);
                    removeIntent.putExtra("reqid", reqId);
                    // addFlags ORs the value into the intent flags, so the picker can tell remove
                    // (2) from add (1) through getFlags.
                    removeIntent.addFlags(REMOVE_USER_FLAG);
                    startActivityForResult(removeIntent, REQUEST_CODE_REMOVE_USER);
                } else if (position == adapter.getCount() - 2
                        && !TextUtils.isEmpty(groupId)) {// 新增群成员
                    Intent addIntent = new Intent(TripDetailsMateActivity.this,
                            GroupPickContactsActivity.class);
                    addIntent.putExtra("groupId", groupId);
                    addIntent.putExtra("reqid", reqId);
                    addIntent.addFlags(ADD_USER_FLAG);
                    startActivityForResult(addIntent, REQUEST_CODE_ADD_USER);

                } else {// 正常聊天
                    UserDetails memberDetail = adapter.getItem(position);
                    // The same message appears when any check fails: a missing item, a missing
                    // account or id, or the member being the viewer. A one-to-one chat passes the
                    // member's chat account as "userId" and sets no "chatType", unlike the group
                    // chat, which sets 2.
                    if (memberDetail == null
                            || TextUtils.isEmpty(memberDetail.hx_account)
                            || TextUtils.isEmpty(userId)
                            || TextUtils.isEmpty(memberDetail.user_id)
                            || userId.equals(memberDetail.user_id)) {
                        ToastUtils.show(TripDetailsMateActivity.this, "您不能跟自己聊天");
                        return;
                    }
                    startActivity(new Intent(TripDetailsMateActivity.this,
                            ChatActivity.class).putExtra("userId",
                            memberDetail.hx_account));
                }
            } else {
                // A non-owner has only one placeholder, so the last cell is always add and there
                // is no remove cell.
                if (position == adapter.getCount() - 1) {// 新增群成员

                    Intent addIntent = new Intent(TripDetailsMateActivity.this,
                            GroupPickContactsActivity.class);
                    addIntent.putExtra("groupId", groupId);
                    addIntent.putExtra("reqid", reqId);
                    addIntent.addFlags(ADD_USER_FLAG);
                    startActivityForResult(addIntent, REQUEST_CODE_ADD_USER);
                } else {// 正常聊天
                    UserDetails memberDetail = adapter.getItem(position);
                    if (memberDetail == null
                            || TextUtils.isEmpty(memberDetail.hx_account)
                            || TextUtils.isEmpty(userId)
                            || TextUtils.isEmpty(memberDetail.user_id)
                            || userId.equals(memberDetail.user_id)) {
                        ToastUtils.show(TripDetailsMateActivity.this, "您不能跟自己聊天");
                        return;
                    }
                    startActivity(new Intent(TripDetailsMateActivity.this,
                            ChatActivity.class).putExtra("userId",
                            memberDetail.hx_account));
                }
            }

        }
    };
    /**
     * Returns quietly on an empty body or a failed decode, leaving the detail area hidden if this
     * is the first load.
     */
    IOkHttpResponse OkHttpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            if (responseBody == null
                    || TextUtils
                    .isEmpty(responseBody.getObj().toString())) {
                return;
            }
            String str = responseBody.getObj().toString();
            LogMgr.d("mate order detail response==obj==" + str);
            OrderMateDetails details = FastJsonUtils.fromJson(
                    str, OrderMateDetails.class);
            if (details != null) {
                handlerDetailUi(details);
            }
        }

        @Override
        public void onResponseFailed() {

        }

    };
    /**
     * Gives both buttons the same gray, unclickable look that handlerDetailUi uses for state "4".
     * A later refresh then shows the same look if the server reports that state.
     */
    IOkHttpResponse startTravelResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(TripDetailsMateActivity.this, "您的旅程已经开始");
            tvStartTrip
                    .setBackgroundResource(R.drawable.bg_button_shape_gray);
            tvStartTrip.setClickable(false);
            tvCancelTrip
                    .setBackgroundResource(R.drawable.bg_button_shape_gray);
            tvCancelTrip.setClickable(false);
        }

        @Override
        public void onResponseFailed() {

        }

    };

    /**
     * A successful cancel passes RESULT_OK up and closes this screen. A successful add or remove
     * fetches the data again. Cancelled results and other codes only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CANCEL_ORDER:
                if (RESULT_OK == resultCode) {// 取消旅程成功
                    setResult(RESULT_OK, null);
                    finish();
                }
                break;
            case REQUEST_CODE_ADD_USER:// 添加群成员
                if (RESULT_OK == resultCode) {// 添加群成员成功
                    initData();
                }
                break;
            case REQUEST_CODE_REMOVE_USER:// 移除群成员
                if (RESULT_OK == resultCode) {// 移除群成员成功
                    initData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders the trip header, sets the owner fields and the bottom buttons, then rebuilds the
     * member grid. theOwnerId must be set in the first block before the member block reads it.
     */
    private void handlerDetailUi(OrderMateDetails details) {
        MateTravelDetail matetrvdetail = details.getMatetrvdetail();
        List<MateMemberDetail> memberDetails = details.getMates();
        if (matetrvdetail != null) {
            llMeteDetails.setVisibility(View.VISIBLE);
            theOwnerId = matetrvdetail.getTourister_id();
            groupId = matetrvdetail.getChx_groupno();
            // 判读是否是群拥有者
            if (!TextUtils.isEmpty(theOwnerId)) {
                llBottomLayout.setVisibility(View.VISIBLE);
                // Reads the user id fresh from the shared preference instead of the userId field;
                // both come from the same "userId" key.
                if (!theOwnerId.equals(SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") + "")) {// 不是群主
                    tvStartTrip.setVisibility(View.GONE);
                    tvCancelTrip.setText("退出行程");
                    tvCancelTrip.setVisibility(View.VISIBLE);

                } else {// 是群主
                    // Only state "4" disables the owner's buttons. Any other value, including
                    // null, makes them orange and clickable again, which resets an earlier
                    // disabled look on refresh.
                    if ("4".equals(matetrvdetail.getState())) {
                        // 行程已开始
                        tvStartTrip
                                .setBackgroundResource(R.drawable.bg_button_shape_gray);
                        tvStartTrip.setClickable(false);
                        tvCancelTrip
                                .setBackgroundResource(R.drawable.bg_button_shape_gray);
                        tvCancelTrip.setClickable(false);
                    } else {
                        tvStartTrip
                                .setBackgroundResource(R.drawable.bg_button_shape_orange);
                        tvStartTrip.setClickable(true);
                        tvCancelTrip
                                .setBackgroundResource(R.drawable.bg_button_shape_orange);
                        tvCancelTrip.setClickable(true);
                    }
                }
            } else {
                // With no owner id the bottom bar still shows, with the buttons as the layout
                // defines them, and isOwner is not changed below.
                llBottomLayout.setVisibility(View.VISIBLE);
            }

            ownerHxAccount = matetrvdetail.getHx_account();
            imageLoader.displayImage(matetrvdetail.getHead_url(), ivAvatar,
                    options);
            if (!TextUtils.isEmpty(matetrvdetail.getNickname())) {
                tvNickName.setText(matetrvdetail.getNickname());
            } else {
                tvNickName.setText(matetrvdetail.getHx_account());
            }
            // The server value is in seconds. Multiplying by 1000L widens the product to long
            // before it is computed, e.g. "1500000000" gives 1500000000000 ms without int
            // overflow.
            long beginDate = Integer.parseInt(matetrvdetail
                    .getPlay_start_datetime()) * 1000L;
            // SimpleDateFormat uses the device's default time zone, so the same timestamp can show
            // a different day on devices in other zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String sd = sdf.format(new Date(beginDate));
            tvStartDate.setText(sd);
            tvRoute.setText(matetrvdetail.getPosition_from_cityname()
                    + matetrvdetail.getPosition_from_countyname() + " - "
                    + matetrvdetail.getPosition_go_cityname()
                    + matetrvdetail.getPosition_go_countyname());
            tvComment.setText(matetrvdetail.getComm());
            // Parsed as a double and truncated toward zero for the progress view, e.g. "66.7"
            // becomes 66.
            Double dd = Double.parseDouble(matetrvdetail
                    .getFinished_person_percent());
            circleProgressbar.setProgress(new Double(dd.doubleValue())
                    .intValue());
            String sex = matetrvdetail.getMate_person_sex();
            // Any value other than "1" or "2", including null, gets the third label.
            if ("1".equals(sex)) {
                tvSex.setText("男");
            } else if ("2".equals(sex)) {
                tvSex.setText("女");
            } else {
                tvSex.setText("不限");
            }
            if (!TextUtils.isEmpty(matetrvdetail.getLabel_names())) {
                String label = matetrvdetail.getLabel_names();
                // A string made only of commas splits into an empty array, so the length check
                // adds no tags in that case.
                String[] strs = label.split(",");
                if (strs != null && strs.length > 0) {
                    // 标签子view
                    initLavelView(strs);
                }
            }
        }

        // An empty or null member list leaves the grid and isOwner as they were.
        if (memberDetails != null && memberDetails.size() > 0) {
            OrderMateDetails orderDetail = new OrderMateDetails();
            // MateMemberDetail is an inner class, so creating one needs an enclosing
            // OrderMateDetails; orderDetail exists only for that. No fields are set on the
            // placeholder.
            MateMemberDetail addMember = orderDetail.new MateMemberDetail();
            String userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") + "";
            if (!TextUtils.isEmpty(theOwnerId)
                    && !TextUtils.isEmpty(userId)) {
                if (theOwnerId.equals(userId)) {// 群拥有者
                    isOwner = true;
                    adapter.setIsOwner(true);
                    // The same placeholder object is appended twice; these become the add cell at
                    // count-2 and the remove cell at count-1 that onItemClick expects.
                    memberDetails.add(addMember);
                    memberDetails.add(addMember);
                } else {// 普通群成员
                    isOwner = false;
                    adapter.setIsOwner(false);
                    memberDetails.add(addMember);
                }
            }
            // A JSON round trip turns each MateMemberDetail into a UserDetails by matching field
            // names. The avatar is then copied by index from head_url, which relies on both lists
            // keeping the same order and size.
            List<UserDetails> members = FastJsonUtils.parseJsonToEntityList(FastJsonUtils.toJson(memberDetails), UserDetails.class);
            for (int i = 0; i < members.size(); i++) {
                members.get(i).avatar = memberDetails.get(i).getHead_url();
            }
            adapter.replaceAllItems(members);// 刷新旅行者
        }
    }

    /**
     * Replaces the flow layout's adapter on every render, so labels from an earlier load are
     * dropped. Each tag view is inflated with attachToRoot false, so the flow layout adds it
     * itself.
     */
    private void initLavelView(String[] mVals) {
        mFlowLayout
                .setAdapter(tagAdapter = new TagAdapter<String>(mVals) {

                    @Override
                    public View getView(XCFlowLayout parent, int position,
                                        String t) {
                        TextView tv = (TextView) LayoutInflater
                                .from(TripDetailsMateActivity.this).inflate(
                                        R.layout.textview_label_selected,
                                        mFlowLayout, false);
                        tv.setText(t);
                        return tv;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
