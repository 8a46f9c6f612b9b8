/*
 * Shows one circle post passed in through the launching Intent, loads its comments page by page
 * from the server, and lets the user praise or unpraise the post, comment, reply to another user's
 * comment, delete their own comment or the post itself, and share it. onCreate fills the header
 * from the Intent bean, then initComment posts the first page request. OkHttpResponse handles
 * comment pages, while HttpResponse handles each single action, picked by a FLAG_ constant. Paging
 * state lives in pageNum and isLastPage, which only the refresh listener and OkHttpResponse
 * change. The emoji keyboard fragment owns the input field and send button, and the listener last
 * bound to that button decides whether sending creates a comment or a reply.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.adapter.CircleCommentAdapter;
import com.lannero.suiwoo.adapter.CirclePictureAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.discover.CircleComDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleComListBean;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.ListViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionKeyboard;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleDetailsActivity extends SuiWooBaseActivity {
    /**
     * Flags passed to HttpResponse to choose how a successful reply updates the screen; they only
     * need to differ from each other, not follow any order.
     */
    private static final int FLAG_DEL_CIRCLE = 1;//删除摇圈
    private static final int FLAG_DEL_COMMENT = 2;//删除摇圈评论
    private static final int FLAG_PRAISE_CIRCLE = 3;//赞摇圈
    private static final int FLAG_CANCEL_PRAISE = 4;//取消赞摇圈
    private static final int FLAG_ADD_COMMENT = 6;//添加摇圈评论
    private static final int FLAG_REPLY_COMMENT = 5;//回复摇圈评论
    /**
     * Result code set just before finishing once the post is deleted, so a caller that started
     * this activity for a result can tell a deletion happened.
     */
    public static final int RESULT_CODE_DEL = 100;

    private PullToRefreshScrollView scrollView;
    private ListViewWithScrollview listView;
    private RoundImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvTime;
    private TextView tvDel;
    private TextView tvCommentNum;
    private TextView tvPraiseNum;
    private TextView tvContent;
    private LinearLayout layoutComment;
    private LinearLayout layoutPraise;
    //摇圈详情数据
    private String cId;
    private ImageView ivAuth;//是否认证
    private RoundImageView ivHeadPic;
    private GridView gridView;
    private HorizontalScrollView horiScrollview;
    private FrameLayout fl_image;
    private LinearLayout scheme_share_ll;
    private TextView scheme_share_title;
    private TextView scheme_share_content;
    private ImageView scheme_share_image;
    private CircleCommentAdapter adapter;
    private OkHttpUtils httpUtils;
    /**
     * Next comment page to request. It starts at 1, is reset to 1 on pull-down and grows by one
     * after each successful page, so after the first load it already points at page 2.
     */
    private long pageNum = 1;
    /**
     * Set once the server marks a page as last; it blocks further pull-up loads until a pull-down
     * resets it.
     */
    private boolean isLastPage = false;
    /**
     * Author's account and, below, the author's user id, both copied from the Intent bean and
     * passed to userDetailsInfo when the avatar is tapped.
     */
    private String hxAccount;
    private String id;

    private EmotionMainFragment emotionMainFragment;
    private EditText etContent;
    private ImageView ivShare;
    private int position;
    private ImageView ivPraise;
    private ImageView ivCancelPraise;
    /**
     * Picture URLs handed to the picture pager; the list is rebuilt on each tap of the head
     * picture.
     */
    private List<String> list = new ArrayList<>();
    private Handler handler;
    private KeyboardChangeListener mKeyboardChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_circle_details);
        initTitle();
        // Views must be looked up before initUI fills them. initUI must run before initComment
        // because it sets cId, and without cId no comment request is sent. httpUtils is created
        // just before that first request.
        initView();
        initUI();
        httpUtils = new OkHttpUtils();
        initComment(pageNum, false);
        setListener();
        initEmotionMainFragment();
        // Any message this handler receives puts the scroll view into its refreshing state. The
        // delete-comment and reply success branches send an empty message to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                scrollView.setRefreshing(true);
            }
        };
    }
    private void initView() {
        scrollView = (PullToRefreshScrollView)findViewById(R.id.layout_details);
        listView = (ListViewWithScrollview)findViewById(R.id.listview);
        ivAvatar = (RoundImageView)findViewById(R.id.img_avatar);
        tvNickname = (TextView)findViewById(R.id.tv_nickname);
        tvTime = (TextView)findViewById(R.id.tv_time);
        tvDel = (TextView)findViewById(R.id.tv_del);
        tvContent = (TextView)findViewById(R.id.tv_content);
        tvCommentNum = (TextView)findViewById(R.id.tv_comment_num);
        tvPraiseNum = (TextView)findViewById(R.id.tv_praise_num);
        ivPraise = (ImageView)findViewById(R.id.iv_praise);
        ivCancelPraise = (ImageView)findViewById(R.id.iv_cancel_praise);
        layoutComment = (LinearLayout)findViewById(R.id.layout_comment);
        layoutPraise = (LinearLayout)findViewById(R.id.layout_praise);
        ivAuth = (ImageView)findViewById(R.id.iv_auth);
        ivHeadPic = (RoundImageView)findViewById(R.id.iv_head_pic);
        fl_image = (FrameLayout) findViewById(R.id.fl_image);
        gridView = (GridView) findViewById(R.id.grid);
        horiScrollview = (HorizontalScrollView) findViewById(R.id.hori_scrollview);
        scheme_share_title = (TextView) findViewById(R.id.scheme_share_title);
        scheme_share_content = (TextView) findViewById(R.id.scheme_share_content);
        scheme_share_image = (ImageView) findViewById(R.id.scheme_share_image);
        scheme_share_ll = (LinearLayout) findViewById(R.id.scheme_share_ll);
        ivShare = (ImageView)findViewById(R.id.layout_share);

        // The comment list starts hidden and becomes visible only when a page with comments
        // arrives or hideCommentListView finds items in the adapter.
        listView.setVisibility(View.GONE);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page; both are handled by onRefreshListenere.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CircleCommentAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initUI() {
        // The post arrives as a serializable extra under "circle". If it is missing, cId stays
        // null, and every request path checks cId before sending, so nothing loads or can be acted
        // on.
        CircleDetailsBean circle = (CircleDetailsBean)this.getIntent().getSerializableExtra("circle");
        // sp is the preference helper from the base activity; -1 is the default when no user is
        // stored, so the owner test below fails for guests.
        long userId = sp.getPrefLong("userId", -1);
        if (circle != null) {
            cId = circle.sc_id;
            imageLoader.displayImage(circle.avatar, ivAvatar, options);
            if (!TextUtils.isEmpty(circle.add_datetime)) {
                // add_datetime holds seconds, and multiplying by 1000 gives the milliseconds
                // passed to DateUtils, e.g. "60" becomes 60000.
                long beginDate = Long.parseLong(circle.add_datetime) *1000;
                tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
            }
            // The delete button appears only when the stored user id, turned into a string, equals
            // the author's user_id string, e.g. 42 and "42".
            if (0 < userId && !TextUtils.isEmpty(circle.user_id) && circle.user_id.equals("" + userId)) {
                tvDel.setVisibility(View.VISIBLE);
            }
            hxAccount = circle.hx_account;
            id = circle.user_id;
            if (TextUtils.isEmpty(circle.nickname)) {
                tvNickname.setText(circle.hx_account);
            } else {
                tvNickname.setText(circle.nickname);
            }
            if (TextUtils.isEmpty(circle.sc_des)) {
                tvContent.setVisibility(View.GONE);
            }else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(StringUtils.getEmotionContent(1, this, tvContent, circle.sc_des));
            }
            // Counts are shown only when they parse as integers above zero; otherwise the layout's
            // default text stays.
            if (StringUtils.isInteger(circle.discuss_count) && Integer.parseInt(circle.discuss_count) > 0) {
                tvCommentNum.setText(circle.discuss_count);
            }
            if (StringUtils.isInteger(circle.thumbs_count) && Integer.parseInt(circle.thumbs_count) > 0) {
                tvPraiseNum.setText(circle.thumbs_count);
            }
            // A non-empty tc_id shows the cancel icon instead of the praise icon. These two icons
            // are the only praise state the click handler reads later.
            if (!TextUtils.isEmpty(circle.tc_id)) {
                ivPraise.setVisibility(View.GONE);
                ivCancelPraise.setVisibility(View.VISIBLE);
            } else {
                ivPraise.setVisibility(View.VISIBLE);
                ivCancelPraise.setVisibility(View.GONE);
            }
            String vipGrade = circle.vip_grade;
            // vip_grade "1" shows the auth icon with its layout image, "2" shows it with the blue
            // image, and any other value hides it.
            if ("1".equals(vipGrade)) {
                ivAuth.setVisibility(View.VISIBLE);
            } else if ("2".equals(vipGrade)) {
                ivAuth.setVisibility(View.VISIBLE);
                ivAuth.setImageResource(R.mipmap.image_auth_blue);
            } else {
                ivAuth.setVisibility(View.GONE);
            }
            // With pictures, the first one shows in ivHeadPic. The horizontal grid is shown only
            // for two or more pictures, and it receives the whole list, the first picture
            // included.
            if (circle.piclst != null && circle.piclst.size() > 0) {
                scheme_share_ll.setVisibility(View.GONE);
                ivHeadPic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(circle.piclst.get(0).pic_url, ivHeadPic, imageOptions);
                if(circle.piclst.size()==1){
                    horiScrollview.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }else{
                    horiScrollview.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    setGridView(circle.piclst, gridView);
                }
            } else {
                // Without pictures, turn_from 1 shows the forwarded scheme card with its title,
                // text and head picture. Every picture view is then hidden, ivHeadPic included,
                // whatever turn_from is.
                if (circle.turn_from == 1) {
                    ivHeadPic.setVisibility(View.GONE);
                    scheme_share_ll.setVisibility(View.VISIBLE);
                    scheme_share_title.setText(circle.turn_title);
                    scheme_share_content.setText(circle.turn_text);
                    imageLoader.displayImage(circle.turn_headpic, scheme_share_image, imageOptions);
                }
                horiScrollview.setVisibility(View.GONE);
                ivHeadPic.setVisibility(View.GONE);
                fl_image.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
            if (circle != null) {
                // The share data uses the post text, a fixed title, the share link and, if
                // present, the first picture. It is passed to the inherited setShareBean before
                // the share dialog can be opened.
                ShareBean shareBean = new ShareBean();
                shareBean.content = circle.sc_des;
                shareBean.title = getResources().getString(R.string.circle_share_title);
                shareBean.url_link = circle.share_link;
                List<PictureBean> piclst = circle.piclst;
                if (piclst != null && piclst.size() > 0) {
                    shareBean.head_pic = piclst.get(0).pic_url;
                }
                setShareBean(shareBean);
            }
        }
        // Tapping the head picture opens the pager at index 0 with every picture URL of the post;
        // Constant.SAVEPIC is set to 1 before the pager starts.
        ivHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list = new ArrayList<>();
                for(int i=0;i<circle.piclst.size();i++){
                    list.add(String.valueOf(circle.piclst.get(i).pic_url));
                }
                Intent intent=new Intent(CircleDetailsActivity.this, PicturePageActivity.class);
                intent.putExtra("pics", (Serializable) list);
                intent.putExtra("position", 0);
                Constant.SAVEPIC=1;
                startActivity(intent);
            }
        });
        // Tapping the forwarded card opens the scheme details screen, passing turn_id as a string
        // under "schemeid".
        scheme_share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CircleDetailsActivity.this, SchemeDetailsActivity.class);
                intent.putExtra("schemeid",Integer.toString(circle.turn_id));
                startActivity(intent);
            }
        });
    }

    /**
     * Lays the grid out as a single row. The grid gets a width large enough for all items and one
     * column per picture, so the surrounding HorizontalScrollView scrolls it sideways. Widths are
     * dp values scaled by density: for 3 pictures at density 2.0 the grid is 3 * (150 + 4) * 2 =
     * 924 px wide and each column is 150 * 2 = 300 px.
     */
    private void setGridView(List<PictureBean> pict, GridView gridView) {
        int size = pict.size();
        int length = 150;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (size * (length+4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(8); // 设置列表项水平间距
        // NO_STRETCH keeps each column at itemWidth instead of spreading leftover space across
        // columns.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 设置列数量=列表集合数

        // A new picture adapter is created on each call. It is a local variable, separate from the
        // comment adapter field.
        CirclePictureAdapter adapter = new CirclePictureAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setData(pict);

    }

    /**
     * Requests one page of comments for cId. upRefreshFlag travels into OkHttpResponse to choose
     * between appending (pull-up) and replacing (first load or pull-down). Nothing is sent, and no
     * progress bar is shown, when cId is empty.
     */
    private void initComment(long pageNum, boolean upRefreshFlag) {
        if (!TextUtils.isEmpty(cId)) {
            CircleComListBean comment = new CircleComListBean();
            comment.sc_id = cId;
            // page_no is sent as a string, e.g. pageNum 2 becomes "2".
            comment.page_no = "" + pageNum;
            showProgressbar();
            httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_diss_lst.html", FastJsonUtils.toJson(comment),
                    "circle list", new OkHttpCallBack(this, new OkHttpResponse(upRefreshFlag)));
        }
    }

    /**
     * Handles comment page responses. Both outcomes end the refresh animation first, so the pull
     * gesture is released even when nothing new is shown.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            scrollView.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            scrollView.onRefreshComplete();
            // Only a non-empty response object advances pageNum. A missing or empty body leaves
            // paging where it was, so the same page is requested next time.
            if (body != null && body.getObj() != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("response==="+objStr);
                    pageNum ++;
                    CircleComListBean list = FastJsonUtils.fromJson(objStr, CircleComListBean.class);
                    if (list!= null) {
                        String isEnd = list.is_last_page;
                        // The server marks the last page with "2". Any other value leaves
                        // isLastPage unchanged, so only a pull-down clears it.
                        if ("2".equals(isEnd)) {
                            isLastPage = true;
                        }
                        //刷新摇圈的评论数
                        if (StringUtils.isInteger(list.discuss_count) && Integer.parseInt(list.discuss_count) > 0) {
                            // Both counters are refreshed from every page. A zero or non-numeric
                            // count puts back the plain label text from resources.
                            tvCommentNum.setText(list.discuss_count);
                        }else {
                            tvCommentNum.setText(getResources().getString(R.string.title_activity_comment));
                        }
                        //刷新摇圈的赞数
                        if (StringUtils.isInteger(list.thumbs_count) && Integer.parseInt(list.thumbs_count) > 0) {
                            tvPraiseNum.setText(list.thumbs_count);
                        }else {
                            tvPraiseNum.setText(getResources().getString(R.string.text_praise));
                        }
                        // A page with no comments changes neither the list visibility nor the
                        // adapter, so comments already loaded stay on screen.
                        List<CircleComDetailsBean> details = list.circle_diss_lst;
                        if (details != null && details.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            List<CircleComDetailsBean> coms = handlerCommentList(details);
                            if (coms != null && coms.size() > 0) {
                                // Pull-up pages are appended; any other load replaces the adapter
                                // data.
                                if (upRefreshFlag) {
                                    adapter.addData(coms);
                                }else {
                                    adapter.setData(coms);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the single-action requests. flag picks the screen update, and pos, which defaults to
     * -1, is the list row of a comment being deleted. onResponseFailed is empty, so a failed
     * request leaves the screen as it was.
     */
    class HttpResponse implements IOkHttpResponse {
        private int flag;
        private int pos = -1;

        HttpResponse(int flag) {
            this.flag = flag;
        }

        HttpResponse(int flag, int pos) {
            this.flag = flag;
            this.pos = pos;
        }

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if (body != null) {
                String objStr = "";
                if (body != null && body.getObj() != null) {
                    objStr = body.getObj().toString();
                }
                // Each branch runs only when a body arrived. objStr falls back to an empty string
                // when the body has no object.
                switch (flag) {
                    case FLAG_DEL_CIRCLE:
                        ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_del_circle));
                        // The result code is set before finish so that it is delivered to the
                        // caller.
                        setResult(RESULT_CODE_DEL);
                        finish();
                        break;
                    case FLAG_DEL_COMMENT:          //删除评论
                        ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_del_comment));
                        // A row is removed only when a real position was given.
                        // hideCommentListView then hides the list if that row was the last
                        // comment.
                        if (pos >= 0) {
                            adapter.removeData(pos);
                            hideCommentListView();
                        }
                        //评论数-1
                        if (StringUtils.isInteger(tvCommentNum.getText().toString().trim()) && Integer.parseInt(tvCommentNum.getText().toString().trim()) > 1) {
                            // The counter drops by one only when it reads above 1, e.g. "3"
                            // becomes "2". At "1", or for a non-numeric value, it returns to the
                            // plain comment label instead of showing "0".
                            tvCommentNum.setText("" + (Integer.parseInt(tvCommentNum.getText().toString().trim())-1));
                        }else {
                            tvCommentNum.setText(getResources().getString(R.string.title_activity_comment));
                        }
                        // The empty message makes the handler put the scroll view into its
                        // refreshing state.
                        handler.sendEmptyMessage(0);
                        break;
                    case FLAG_PRAISE_CIRCLE:               //赞摇圈
                        // Praise success flips the icons so the next tap cancels. A numeric count
                        // goes up by one, e.g. "5" to "6", and any value that doesn't parse as an
                        // integer becomes "1".
                        ivPraise.setVisibility(View.GONE);
                        ivCancelPraise.setVisibility(View.VISIBLE);
                        //赞数+1
                        if (StringUtils.isInteger(tvPraiseNum.getText().toString().trim())) {
                            tvPraiseNum.setText("" + (Integer.parseInt(tvPraiseNum.getText().toString().trim())+1));
                        }else {
                            tvPraiseNum.setText("1");
                        }
                        ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_praise_cir_succ));
                        break;
                    case FLAG_CANCEL_PRAISE:              //取消赞
                        // Cancel success flips the icons back. A count above 1 drops by one, and a
                        // count of 1 returns to the plain praise label instead of "0".
                        ivPraise.setVisibility(View.VISIBLE);
                        ivCancelPraise.setVisibility(View.GONE);
                        //赞数-1
                        if (StringUtils.isInteger(tvPraiseNum.getText().toString().trim()) && Integer.parseInt(tvPraiseNum.getText().toString().trim()) > 1) {
                            tvPraiseNum.setText("" + (Integer.parseInt(tvPraiseNum.getText().toString().trim())-1));
                        }else {
                            tvPraiseNum.setText(getResources().getString(R.string.text_praise));
                        }
                        ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_cancel_praise_cir));
                        break;
                    // A reply only clears the input and triggers the handler's refresh; the
                    // comment counter is left unchanged.
                    case FLAG_REPLY_COMMENT:
                        etContent = emotionMainFragment.mEmotionKeyboard.etContent;
                        if (etContent != null) {
                            etContent.setText("");
                        }
                        handler.sendEmptyMessage(0);
                        break;
                    // A new comment clears the input and raises the counter the same way praise
                    // does. The server's returned comment is added to the list only if it parses
                    // and a stored "userAvatar" exists, because the avatar is filled in locally.
                    // The list is then shown and scrolled to the bottom.
                    case FLAG_ADD_COMMENT:          //添加评论
                        ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_create_comment_succ));
                        etContent = emotionMainFragment.mEmotionKeyboard.etContent;
                        if (etContent != null) {
                            etContent.setText("");
                            //评论数+1
                            if (StringUtils.isInteger(tvCommentNum.getText().toString().trim())) {
                                tvCommentNum.setText("" + (Integer.parseInt(tvCommentNum.getText().toString().trim())+1));
                            }else {
                                tvCommentNum.setText("1");
                            }
                            if (!TextUtils.isEmpty(objStr)) {
                                CircleComDetailsBean com = FastJsonUtils.fromJson(objStr, CircleComDetailsBean.class);
                                String avatar = sp.getPrefString("userAvatar");
                                if (com != null && !TextUtils.isEmpty(avatar)) {
                                    com.avatar = avatar;
                                    adapter.addData(com);
                                    hideCommentListView();
                                    ((ScrollView) scrollView.getRefreshableView()).fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shared click listener for the header views, the title back button, the keyboard send button
     * and both buttons of the delete-post dialog. Most branches first close the emoji keyboard
     * layout so it does not stay over the next screen or dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    finish();
                    break;
                // Tapping the comment area points the keyboard's send button back at this
                // listener. This replaces any reply listener set by a comment tap, so the next
                // send creates a top-level comment.
                case R.id.layout_comment:
                    if (emotionMainFragment != null) {
                        Button btnSend = emotionMainFragment.mEmotionKeyboard.btnSend;
                        if (btnSend != null) {
                            btnSend.setOnClickListener(onClickListener);
                        }
                    }
                    break;
                // Reached only after layout_comment has rebound the send button. Empty or
                // whitespace-only text shows a toast and sends nothing.
                case R.id.bar_btn_send:
                    etContent = emotionMainFragment.mEmotionKeyboard.etContent;
                    if (etContent != null) {
                        String contentStr = etContent.getText().toString().trim();
                        if (TextUtils.isEmpty(contentStr)) {
                            ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_add_comment));
                        }else {
                            if (emotionMainFragment != null) {
                                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                            }
                            if (!TextUtils.isEmpty(cId)) {
                                createComment(cId, contentStr);
                            }
                        }
                    }
                    break;
                // The two icons decide the action: the praise icon showing sends a praise, and the
                // cancel icon showing sends a cancel. If both or neither are visible, nothing is
                // sent.
                case R.id.layout_praise:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    if (ivPraise.getVisibility() == View.VISIBLE && View.GONE == ivCancelPraise.getVisibility()) {
                        praiseCircle(true);
                    }
                    if (View.GONE == ivPraise.getVisibility() && ivCancelPraise.getVisibility() == View.VISIBLE) {
                        praiseCircle(false);
                    }
                    break;
                case R.id.img_avatar:
                    userDetailsInfo(hxAccount, id);
                    break;
                // The share dialog is built by the inherited initShareDialog and is shown only if
                // it exists.
                case R.id.layout_share:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    initShareDialog();
                    if (mShareDialog != null) {
                        mShareDialog.show();
                    }
                    break;
                // Opens the confirmation dialog for deleting the post. Its buttons were given this
                // same listener, so they land in the two dialog cases below.
                case R.id.tv_del:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    initDelCircleDialog();
                    if (mBottomDialog != null) {
                        mBottomDialog.show();
                    }
                    break;
                // Confirm in the delete-post dialog dismisses it and sends the delete. The
                // activity finishes only when the server replies with success.
                case R.id.dialog_bottom_list_btn2:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    mBottomDialog.dismiss();
                    delCircle();
                    break;
                case R.id.dialog_bottom_list_cancel:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    mBottomDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Pull-down restarts paging from page 1 and replaces the list. Pull-up asks for pageNum, which
     * already points past the last loaded page. If the last page was reached, pull-up only ends
     * the animation and shows a toast.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListenere = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageNum=1;
            isLastPage=false;
            initComment(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!isLastPage) {
                initComment(pageNum, true);
            } else {
                scrollView.onRefreshComplete();
                ToastUtils.show(CircleDetailsActivity.this, getResources().getString(R.string.toast_last_page));
            }
        }
    };

    /**
     * Must run after initView and initTitle, since every view bound here comes from them;
     * titleLeftImage is set up by initTitleView.
     */
    private void setListener() {
        ivAvatar.setOnClickListener(onClickListener);
        titleLeftImage.setOnClickListener(onClickListener);
        layoutComment.setOnClickListener(onClickListener);
        layoutPraise.setOnClickListener(onClickListener);
        scrollView.setOnRefreshListener(onRefreshListenere);
        ivShare.setOnClickListener(onClickListener);
        tvDel.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Tapping the user's own comment opens a delete dialog bound to its dis_id and row. Tapping
     * someone else's comment opens the emoji keyboard and binds its send button to a reply to that
     * comment. Guests, whose stored userId is not above 0, get no action.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos is the ListView row; it is used as the adapter index here and later in
            // removeData.
            CircleComDetailsBean comment = (CircleComDetailsBean)adapter.getItem(pos);
            long userId = sp.getPrefLong("userId", -1);
            if (comment != null && 0 < userId) {
                if (comment.user_id.equals("" + userId)) {          //是自己
                    initDelCommentDialog(comment.dis_id, pos);
                    if (mBottomDialog != null) {
                        mBottomDialog.show();
                    }
                }else {                                             //不是自己
                    if (emotionMainFragment != null && emotionMainFragment.mEmotionKeyboard != null) {
                        EmotionKeyboard keyboard = emotionMainFragment.mEmotionKeyboard;
                        if (keyboard != null) {
                            keyboard.showAllLayout();
                            keyboard.setSendOnClickListener(new RepleyClickListener(comment));
                        }
                    }
                }
            }
        }
    };

    /**
     * Send listener for replies. It keeps the tapped comment so that sending addresses that
     * comment's author.
     */
    class RepleyClickListener implements View.OnClickListener {
        private CircleComDetailsBean comment;

        RepleyClickListener(CircleComDetailsBean comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (comment != null) {
                replyComment(comment);
            }
        }
    }

    /**
     * When the soft keyboard closes and the keyboard object has not set isChangeKeyBoard, the
     * emoji layout is hidden too.
     */
    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            if(emotionMainFragment != null && !isShow && emotionMainFragment.mEmotionKeyboard != null && !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
            }
        }
    };

    /**
     * Attaches the emoji input fragment in fl_emotionview_main. layoutComment is bound to show the
     * keyboard, and the scroll view is bound both as content and to hide it. Most click handlers
     * read mEmotionKeyboard from this fragment.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        bundle.putInt("showBarType", 2);
        //若不是悬浮窗，请设置软件盘的监听
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        // The listener watches keyboard visibility for this activity, so a closing keyboard can
        // close the emoji layout through keyBoardListener.
        mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);
        emotionMainFragment = new EmotionMainFragment();
        emotionMainFragment.bindShowKeyboard(layoutComment);
        emotionMainFragment.bindContentView(scrollView);
        emotionMainFragment.bindHideKeyboard(scrollView);
        emotionMainFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_circle_details));
    }

    /**
     * Sends the delete for the whole post. FLAG_DEL_CIRCLE makes the success handler show a toast,
     * set RESULT_CODE_DEL and finish.
     */
    private void delCircle() {
        if (!TextUtils.isEmpty(cId)) {
            CircleDetailsBean circle = new CircleDetailsBean();
            circle.sc_id = cId;
            showProgressbar();
            httpUtils.enqueueAsyPost("http://api.example/Tourist/Circle/circle_del.html", FastJsonUtils.toJson(circle),
                    "circle list", new OkHttpCallBack(this, new HttpResponse(FLAG_DEL_CIRCLE)));
        }
    }

    /**
     * Deletes one comment by dis_id. pos is kept in HttpResponse so the matching row is removed
     * only after the server confirms.
     */
    private void delCircleCom(String comId, int pos) {
        if (!TextUtils.isEmpty(cId)) {
            CircleComDetailsBean circle = new CircleComDetailsBean();
            circle.sc_id = cId;
            circle.dis_id = comId;
            showProgressbar();
            httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_diss_del.html", FastJsonUtils.toJson(circle),
                    "circle list", new OkHttpCallBack(this, new HttpResponse(FLAG_DEL_COMMENT, pos)));
        }
    }

    /**
     * Posts a reply to the given comment's author, using the stored user id, account and nickname.
     * Nothing is sent when cId is empty, no user is stored, or the target comment lacks a user id
     * or account. Empty text shows a toast instead. Each nickname is included only when it is
     * non-empty.
     */
    private void replyComment(CircleComDetailsBean comment) {
        if (!TextUtils.isEmpty(cId)) {
            long userId = sp.getPrefLong("userId", -1);
            String hxAccount = sp.getPrefString("hxAccount");
            String nickname = sp.getPrefString("nickname");
            String replyId = comment.user_id;
            String replyHxAccount = comment.user_hx_account;
            String replyNickname = comment.user_nickname;
            CircleComDetailsBean circle = new CircleComDetailsBean();
            if (userId > 0 && !TextUtils.isEmpty(hxAccount) && !TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(replyHxAccount)) {
                EditText etContent = emotionMainFragment.mEmotionKeyboard.etContent;
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_add_comment));
                }else {
                    EmotionKeyboard keyBoard = emotionMainFragment.mEmotionKeyboard;
                    if (keyBoard != null) {
                        keyBoard.hideAllLayout();
                    }
                    showProgressbar();
                    circle.sc_id = cId;
                    circle.user_id = "" + userId;
                    circle.user_hx_account = hxAccount;
                    circle.replay_user_id = replyId;
                    circle.replay_user_hx_account = replyHxAccount;
                    if (!TextUtils.isEmpty(nickname)) {
                        circle.user_nickname = nickname;
                    }
                    if (!TextUtils.isEmpty(replyNickname)) {
                        circle.replay_user_nickname = replyNickname;
                    }
                    circle.des = content;
                    // Replies use the same endpoint as new comments. The replay_user fields are
                    // what make handlerCommentList treat the reply as a child.
                    httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_diss_add.html", FastJsonUtils.toJson(circle),
                            "add comment", new OkHttpCallBack(this, new HttpResponse(FLAG_REPLY_COMMENT)));
                }
            }
        }
    }

    /**
     * Creates a top-level comment and returns silently unless a positive stored userId and a
     * non-empty account exist. No replay_user fields are set, so on reload the comment is treated
     * as a parent.
     */
    private void createComment(String cId, String contentStr) {
        long userId = sp.getPrefLong("userId", -1);
        String nickname = sp.getPrefString("nickname");
        String hxAcount = sp.getPrefString("hxAccount");
        if (0 < userId && !TextUtils.isEmpty(hxAcount)) {
            if (emotionMainFragment != null) {
                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
            }
            showProgressbar();
            CircleComDetailsBean comment = new CircleComDetailsBean();
            comment.sc_id = cId;
            comment.des = contentStr;
            comment.user_id = "" + userId;
            comment.user_hx_account = hxAcount;
            if (!TextUtils.isEmpty(nickname)) {
                comment.user_nickname = nickname;
            }
            httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_diss_add.html", FastJsonUtils.toJson(comment),
                    "add comment", new OkHttpCallBack(this, new HttpResponse(FLAG_ADD_COMMENT)));
        }
    }

    /**
     * Praise and cancel use the same endpoint, told apart by opt_type "1" or "2". They carry
     * different flags so the success handler updates the icons and counter in the right direction.
     * Guests and an empty cId send nothing.
     */
    private void praiseCircle(boolean isPraise) {
        long userId = sp.getPrefLong("userId", -1);
        if (!TextUtils.isEmpty(cId) && 0 < userId) {
            CircleDetailsBean circle = new CircleDetailsBean();
            circle.circle_id = cId;
            circle.user_id = "" + userId;
            showProgressbar();
            if (isPraise) {
                circle.opt_type = "1";
                httpUtils.enqueueAsyPost("http://api.example/Tourist/Circle/thumbs_count.html", FastJsonUtils.toJson(circle),
                        "circle list", new OkHttpCallBack(this, new HttpResponse(FLAG_PRAISE_CIRCLE)));
            }else {
                circle.opt_type = "2";
                httpUtils.enqueueAsyPost("http://api.example/Tourist/Circle/thumbs_count.html", FastJsonUtils.toJson(circle),
                        "circle list", new OkHttpCallBack(this, new HttpResponse(FLAG_CANCEL_PRAISE)));
            }
        }
    }

    /**
     * Builds the inherited bottom dialog with this activity's main click listener, then restyles
     * its two text rows.
     */
    private void initDelCircleDialog() {
        initImgDialog(onClickListener, getResources().getString(R.string.text_del_circle),
                getResources().getString(R.string.title_text_delete), null);
        tvContentFirst.setTextSize(13);
        tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        tvContentSecond.setTextSize(14);
        tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
    }

    /**
     * Same dialog as for the post, but its clicks go to an OnCommnetClickListener holding the
     * comment id and row.
     */
    private void initDelCommentDialog(String id, int pos) {
        initImgDialog(new OnCommnetClickListener(id, pos), getResources().getString(R.string.text_del_comment),
                getResources().getString(R.string.title_text_delete), null);
        tvContentFirst.setTextSize(13);
        tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        tvContentSecond.setTextSize(14);
        tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
    }

    /**
     * 隐藏评论列表控件
     */
    private void hideCommentListView() {
        // Sets visibility in both directions from the adapter count, so the same call also shows
        // the list after a comment is added.
        if (adapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Groups a page of comments into parents with their replies. A comment is a parent when it has
     * no reply-target account or nickname and has text; every other comment is a child. Each child
     * whose replay_user_id equals a parent's user_id goes into that parent's replyList, so one
     * child can appear under several parents by the same author. A child with no matching parent
     * on this page is left out. Example: A (user 7, text), B (replies to 7), C (replies to 9)
     * gives [A with [B]].
     */
    private List<CircleComDetailsBean> handlerCommentList(List<CircleComDetailsBean> details) {
        List<CircleComDetailsBean> result = null;
        if (details != null && details.size() > 0) {
            result = new ArrayList<>();
            List<CircleComDetailsBean> parents = new ArrayList<>();
            List<CircleComDetailsBean> childs = new ArrayList<>();
            for (CircleComDetailsBean comment : details) {
                if (TextUtils.isEmpty(comment.replay_user_hx_account) && TextUtils.isEmpty(comment.replay_user_nickname)
                        && !TextUtils.isEmpty(comment.des)) {
                    parents.add(comment);
                }else {
                    childs.add(comment);
                }
            }
            if (parents != null && parents.size() > 0) {
                for (CircleComDetailsBean parent : parents) {
                    List<CircleComDetailsBean> childList = new ArrayList<>();
                    for (CircleComDetailsBean child : childs) {
                        if (!TextUtils.isEmpty(child.replay_user_id) && !TextUtils.isEmpty(parent.user_id) && child.replay_user_id.equals(parent.user_id)) {
                            childList.add(child);
                        }
                    }
                    if (childList.size() > 0) {
                        parent.replyList = childList;
                    }
                    // Parents keep their server order; a parent with no matching replies keeps
                    // whatever replyList it already had.
                    result.add(parent);
                }
            }
        }
        // Returns null for a null or empty input and an empty list when no parents are found; the
        // caller checks for both before touching the adapter.
        return result;
    }

    /**
     * Click listener for the delete-comment dialog. Confirm dismisses the dialog and sends the
     * delete with the stored id and row; cancel only dismisses it.
     */
    class OnCommnetClickListener implements View.OnClickListener {
        private String id;
        private int pos;

        OnCommnetClickListener(String id, int pos) {
            this.id = id;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
           switch (v.getId()) {
               case R.id.dialog_bottom_list_btn2:
                   mBottomDialog.dismiss();
                   delCircleCom(id, pos);
                   break;
               case R.id.dialog_bottom_list_cancel:
                   mBottomDialog.dismiss();
                   break;
           }
        }
    }
}
