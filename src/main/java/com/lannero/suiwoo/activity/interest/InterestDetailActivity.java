/*
 * Shows the detail screen for one interest collection, identified by the "sg_id" extra from the
 * launching intent. onCreate binds the views and reads the stored user id. Each onResume rebuilds
 * the image options and adapters, then posts a detail request. okHttpResponse parses the reply
 * into mData and fills the header, recommenders, three horizontal lists, up to three hot comments
 * and the share data. Episode tiles either open SchemeDetailsActivity directly or, when pay_state
 * is "0", show a pay dialog that calls payJi; its OkHttpResponse1 then opens the scheme or points
 * the user to WalletActivity. Several fields are shared across these callbacks, so initData must
 * run before any response or tile click.
 */
package com.lannero.suiwoo.activity.interest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.activity.utils.MyUtil;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.bean.discover.InterestDetailsJson;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 兴趣汇详情
 */

public class InterestDetailActivity extends SuiWooBaseActivity implements View.OnClickListener{
    /**
     * Receives the first hot comment's avatar, loaded with avatarOptions, only when the comment
     * list has three or more entries.
     */
    private RoundImageView img_avatar;
    private TextView tv_referee_name_1,tv_referee_details_1, tv_referee_content_1,
                     tv_referee_name_2,tv_referee_details_2,tv_referee_content_2,
                     tv_pay,tv_hot_comment_number,tv_hot_comment_time,
                     tv_hot_comment_content,tv_hot_comment_name,tv_interest_details_title,tv_title_describe,
                     tv_hot_comment_time_2,tv_hot_comment_content_2,tv_hot_comment_name_2,
                     tv_hot_comment_time_3,tv_hot_comment_content_3,tv_hot_comment_name_3,tv_title_time;


    private ExpandableTextView tv_details_content;
    private LinearLayout tv_details_content_ctrl,layout_pay,interest_comm_more,
                       ll_referee_2,ll_referee,ll_hot_comment,ll_hot_comment_2,ll_hot_comment_3;
    /**
     * Collection key read from the launching intent; it goes into every detail request built by
     * initData.
     */
    private String sg_id;
    /**
     * Static and reassigned to the library singleton on every initData; the adapters and both
     * response handlers read it, so it must be set before any tile is bound or any reply arrives.
     */
    public static ImageLoader  imageLoader;
    /**
     * The two option sets are built with identical settings in initData and stay null until the
     * first onResume, which always runs before any response can use them.
     */
    public  DisplayImageOptions options,avatarOptions;
    private ImageView ri_image_title,right_image,iv_title_background,left_image,iv_foot;
    /**
     * Last successfully parsed detail reply; null until the first success, so onClick checks it
     * before opening comments. The episode adapter reads it on every bind.
     */
    private InterestDetailsJson mData;
    /**
     * Recreated on every initData and filled by okHttpResponse only when the matching list in the
     * reply is non-empty.
     */
    private GridViewAdapter    gridViewAdapter;
    /**
     * One class serves two lists: gridAdapterInterest shows lookrecommlst and gridOther shows
     * samecatelst.
     */
    private GridViewAdapterInterest   gridAdapterInterest,gridOther;
    private RecyclerView      interest_grid_class,interest_grid,interest_grid_other;
    private OkHttpUtils                 okHttpUtils;
    /**
     * Falls back to -1 when no "userId" preference exists; it is then sent to the server as the
     * string "-1".
     */
    private long userId;
    private RoundImageView iv_hot_comment,iv_hot_comment_2,iv_hot_comment_3,img_referee_1,img_referee_2;
    private View referee_line_2,line_hot_comment_3,line_hot_comment_2;
    /**
     * Copies of gather fields taken in okHttpResponse so OkHttpResponse1 can fill its dialog
     * without reaching into mData. schemeid is set when a paid episode tile is tapped and read
     * after the purchase reply.
     */
    private String tvText_tltle,ivImage,tvText_text,tvText_money,schemeid;

    /**
     * The steps run in a fixed order: the window feature must be requested before setContentView,
     * and initView needs the inflated layout. okHttpUtils must exist before onResume calls
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interest_detail);
        sg_id = this.getIntent().getStringExtra("sg_id");
        okHttpUtils=new OkHttpUtils();
        userId = SuiWooSharedPreference.getSharedPreference().
                getPrefLong("userId", -1);
        initView();

    }

    /**
     * Reloading here, not in onCreate, refreshes prices, pay state and comments whenever the user
     * returns, for example after buying or commenting in another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Handles the detail reply on the request callback. It converts body.getObj() to a string,
     * parses it as InterestDetailsJson and, if parsing yields an object, fills every section of
     * the screen from its gather field.
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // Continues only when there is a body and its object renders as non-empty text;
            // otherwise the screen keeps whatever it showed before.
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("onResponseSuccess==", body.getObj().toString());
                    InterestDetailsJson interests = FastJsonUtils.fromJson(objStr, InterestDetailsJson.class);
                    if(interests!=null) {
                        // The price text is the coil value followed by the 币 suffix. The episode
                        // adapter writes the same text again on each bind when payment is
                        // required.
                        tv_pay.setText(interests.gather.coil+"币");
                    }
                    if(interests!=null){
                        // mData must be assigned before initDataView, because initDataView reads
                        // only mData. The tvText_* copies and ivImage below feed the
                        // insufficient-balance dialog built in OkHttpResponse1.
                        mData=interests;
                        initDataView();
                        tvText_money=mData.gather.coil;
                        tvText_text=mData.gather.des;
                        tvText_tltle=mData.gather.title;
                        ivImage=mData.gather.crossrange_pic_url;
                        tv_hot_comment_number.setText("查看并评论");
                        // The footer banner uses the general options, so the default avatar image
                        // appears while loading or on failure.
                        imageLoader.displayImage(interests.gather.foot_banenr_pic,iv_foot, options);
                    }
                    // Recommender block: with two or more entries the first two are shown. With
                    // exactly one, the second row and its divider are hidden. With a null or empty
                    // list, the whole block is hidden. GONE is never reset anywhere in this class,
                    // so a later reload keeps a hidden row hidden.
                    if(interests!=null&&interests.gather.recomend_lst!=null&&interests.gather.recomend_lst.size()>0){
                        if (interests.gather.recomend_lst != null) {
                            if (interests.gather.recomend_lst.size() >= 2) {
                                tv_referee_name_1.setText(interests.gather.recomend_lst.get(0).recommand_person);
                                // getEmotionContent receives the target TextView as well as the
                                // text; its first argument is always 1 throughout this file.
                                tv_referee_content_1.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_referee_content_1, interests.gather.recomend_lst.get(0).des));
                                tv_referee_name_2.setText(interests.gather.recomend_lst.get(1).recommand_person);
                                tv_referee_content_2.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_referee_content_2, interests.gather.recomend_lst.get(1).des));
                            } else if (interests.gather.recomend_lst.size() >= 1) {
                                tv_referee_name_1.setText(interests.gather.recomend_lst.get(0).recommand_person);
                                tv_referee_content_1.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this, tv_referee_content_1, interests.gather.recomend_lst.get(0).des));
                                tv_referee_content_1.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_referee_content_1, interests.gather.recomend_lst.get(0).des));
                                referee_line_2.setVisibility(View.GONE);
                                ll_referee_2.setVisibility(View.GONE);
                            } else {
                                ll_referee.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        ll_referee.setVisibility(View.GONE);
                    }

                    // Each list gets its adapter only when the reply has at least one item. An
                    // empty list leaves that RecyclerView without an adapter on the first load, or
                    // with the previous screen's adapter after a reload.
                    if(interests!=null&&interests.gather.strategy_lst!=null&&interests.gather.strategy_lst.size()>0) {
                        gridViewAdapter.setData( interests.gather.strategy_lst);
                        interest_grid.setAdapter(gridViewAdapter);
                    }
                    if(interests!=null&&interests.gather.samecatelst!=null&&interests.gather.samecatelst.size()>0) {
                        gridOther.setData(interests.gather.samecatelst);
                        interest_grid_other.setAdapter(gridOther);
                    }
                    if(interests!=null&&interests.gather.lookrecommlst!=null&&interests.gather.lookrecommlst.size()>0) {
                        gridAdapterInterest.setData(interests.gather.lookrecommlst);
                        interest_grid_class.setAdapter(gridAdapterInterest);
                    }
                    // Hot comments: up to three entries are shown in fixed slots, and unused slots
                    // and their dividers are hidden. add_datetime must be a decimal string in
                    // seconds; it is multiplied by 1000 to give milliseconds for MyUtil.getDay,
                    // e.g. "1500000000" becomes 1500000000000.
                    if(interests!=null&&interests.gather.disslst!=null&&interests.gather.disslst.size()>0){
                        if(interests.gather.disslst.size()>=3){
                            tv_hot_comment_time.setText(MyUtil.getDay(Long.parseLong(interests.gather.disslst.get(0).add_datetime)*1000));
                            tv_hot_comment_content.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_hot_comment_content, interests.gather.disslst.get(0).des));
                            tv_hot_comment_name.setText(interests.gather.disslst.get(0).nickname);
                            imageLoader.displayImage(interests.gather.disslst.get(0).avatar,iv_hot_comment, avatarOptions);
                            // Only in the three-or-more case does the first commenter's avatar
                            // also fill img_avatar, and only here are the first comment's images
                            // loaded with avatarOptions.
                            imageLoader.displayImage(interests.gather.disslst.get(0).avatar,img_avatar, avatarOptions);
                            tv_hot_comment_time_2.setText(MyUtil.getDay(Long.parseLong(interests.gather.disslst.get(1).add_datetime)*1000));
                            tv_hot_comment_content_2.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_hot_comment_content_2, interests.gather.disslst.get(1).des));
                            tv_hot_comment_name_2.setText(interests.gather.disslst.get(1).nickname);
                            imageLoader.displayImage(interests.gather.disslst.get(1).avatar,iv_hot_comment_2, options);
                            tv_hot_comment_time_3.setText(MyUtil.getDay(Long.parseLong(interests.gather.disslst.get(2).add_datetime)*1000));
                            tv_hot_comment_content_3.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_hot_comment_content_3, interests.gather.disslst.get(2).des));
                            tv_hot_comment_name_3.setText(interests.gather.disslst.get(2).nickname);
                            imageLoader.displayImage(interests.gather.disslst.get(2).avatar,iv_hot_comment_3, options);
                        }else if(interests.gather.disslst.size()>=2){
                            tv_hot_comment_time.setText(MyUtil.getDay(Long.parseLong(interests.gather.disslst.get(0).add_datetime)*1000));
                            tv_hot_comment_content.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_hot_comment_content, interests.gather.disslst.get(0).des));
                            tv_hot_comment_name.setText(interests.gather.disslst.get(0).nickname);
                            imageLoader.displayImage(interests.gather.disslst.get(0).avatar,iv_hot_comment, options);
                            tv_hot_comment_time_2.setText(MyUtil.getDay(Long.parseLong(interests.gather.disslst.get(1).add_datetime)*1000));
                            tv_hot_comment_content_2.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_hot_comment_content_2, interests.gather.disslst.get(1).des));
                            tv_hot_comment_name_2.setText(interests.gather.disslst.get(1).nickname);
                            imageLoader.displayImage(interests.gather.disslst.get(1).avatar,iv_hot_comment_2, options);
                            ll_hot_comment_3.setVisibility(View.GONE);
                            line_hot_comment_3.setVisibility(View.GONE);
                        }else if(interests.gather.disslst.size()>=1){
                            tv_hot_comment_time.setText(MyUtil.getDay(Long.parseLong(interests.gather.disslst.get(0).add_datetime)*1000));
                            tv_hot_comment_content.setText(StringUtils.getEmotionContent(1, InterestDetailActivity.this,tv_hot_comment_content, interests.gather.disslst.get(0).des));
                            tv_hot_comment_name.setText(interests.gather.disslst.get(0).nickname);
                            imageLoader.displayImage(interests.gather.disslst.get(0).avatar,iv_hot_comment, options);
                            ll_hot_comment_3.setVisibility(View.GONE);
                            line_hot_comment_3.setVisibility(View.GONE);
                            ll_hot_comment_2.setVisibility(View.GONE);
                            line_hot_comment_2.setVisibility(View.GONE);
                        }else{
                            ll_hot_comment.setVisibility(View.GONE);
                        }
                    }else{
                        ll_hot_comment.setVisibility(View.GONE);
                    }
                    // Share data comes from the same gather: its description, title, share URL and
                    // wide picture. setShareBean stores it for the share dialog opened from
                    // right_image.
                    if(mData!=null) {
                        InterestDetails inter = mData.gather;
                        ShareBean shareBean = new ShareBean();
                        shareBean.content = inter.des;
                        shareBean.title = inter.title;
                        shareBean.url_link = inter.share_url;
                        shareBean.head_pic =inter.crossrange_pic_url;
                        setShareBean(shareBean);
                    }
                }
            }
        }
        // Failures are ignored, so the views keep their layout defaults or the data from the
        // previous successful load.
        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Looks up every view once and wires the four clickable views (expand control, back, share,
     * more comments) to this activity's onClick. It must run after setContentView.
     */
    private void initView() {
        iv_title_background=(ImageView)findViewById(R.id.iv_title_background);
        ri_image_title=(ImageView)findViewById(R.id.ri_image_title);
        tv_interest_details_title=(TextView)findViewById(R.id.tv_interest_details_title);
        tv_title_describe=(TextView)findViewById(R.id.tv_title_describe);
        tv_title_time=(TextView)findViewById(R.id.tv_title_time);
        tv_details_content=(ExpandableTextView)findViewById(R.id.tv_details_content);
        tv_details_content_ctrl=(LinearLayout)findViewById(R.id.tv_details_content_ctrl);
        tv_details_content_ctrl.setOnClickListener(this);
        interest_grid=(RecyclerView)findViewById(R.id.interest_grid);

        tv_referee_name_1=(TextView)findViewById(R.id.tv_referee_name_1);
        tv_referee_details_1=(TextView)findViewById(R.id.tv_referee_details_1);
        tv_referee_content_1=(TextView)findViewById(R.id.tv_referee_content_1);
        img_referee_1=(RoundImageView)findViewById(R.id.img_referee_1);
        tv_referee_name_2=(TextView)findViewById(R.id.tv_referee_name_2);
        tv_referee_details_2=(TextView)findViewById(R.id.tv_referee_details_2);
        tv_referee_content_2=(TextView)findViewById(R.id.tv_referee_content_2);
        img_referee_2=(RoundImageView)findViewById(R.id.img_referee_2);

        interest_grid_class=(RecyclerView)findViewById(R.id.interest_grid_class);
        tv_pay=(TextView)findViewById(R.id.tv_pay);
        tv_hot_comment_number=(TextView)findViewById(R.id.tv_hot_comment_number);
        tv_hot_comment_time=(TextView)findViewById(R.id.tv_hot_comment_time);
        tv_hot_comment_content=(TextView)findViewById(R.id.tv_hot_comment_content);
        tv_hot_comment_name=(TextView)findViewById(R.id.tv_hot_comment_name);
        iv_hot_comment=(RoundImageView)findViewById(R.id.iv_hot_comment);
        tv_hot_comment_time_2=(TextView)findViewById(R.id.tv_hot_comment_time_2);
        tv_hot_comment_content_2=(TextView)findViewById(R.id.tv_hot_comment_content_2);
        tv_hot_comment_name_2=(TextView)findViewById(R.id.tv_hot_comment_name_2);
        iv_hot_comment_2=(RoundImageView)findViewById(R.id.iv_hot_comment_2);
        tv_hot_comment_time_3=(TextView)findViewById(R.id.tv_hot_comment_time_3);
        tv_hot_comment_content_3=(TextView)findViewById(R.id.tv_hot_comment_content_3);
        tv_hot_comment_name_3=(TextView)findViewById(R.id.tv_hot_comment_name_3);
        iv_hot_comment_3=(RoundImageView)findViewById(R.id.iv_hot_comment_3);
        interest_grid_other=(RecyclerView)findViewById(R.id.interest_grid_other);
        iv_foot=(ImageView)findViewById(R.id.iv_foot);

        left_image=(ImageView)findViewById(R.id.left_image);
        right_image=(ImageView)findViewById(R.id.right_image);
        left_image.setOnClickListener(this);
        right_image.setOnClickListener(this);

        layout_pay=(LinearLayout)findViewById(R.id.layout_pay);
        interest_comm_more=(LinearLayout)findViewById(R.id.interest_comm_more);
        interest_comm_more.setOnClickListener(this);

        ll_referee_2=(LinearLayout)findViewById(R.id.ll_referee_2);
        referee_line_2=findViewById(R.id.referee_line_2);
        ll_referee=(LinearLayout)findViewById(R.id.ll_referee);
        ll_hot_comment_3=(LinearLayout)findViewById(R.id.ll_hot_comment_3);
        line_hot_comment_3=findViewById(R.id.line_hot_comment_3);

        ll_hot_comment_2=(LinearLayout)findViewById(R.id.ll_hot_comment_2);
        line_hot_comment_2=findViewById(R.id.line_hot_comment_2);
        ll_hot_comment=(LinearLayout)findViewById(R.id.ll_hot_comment);
        img_avatar=(RoundImageView)findViewById(R.id.img_avatar);
        // Each RecyclerView gets its own horizontal LinearLayoutManager, because a layout manager
        // can be attached to only one RecyclerView at a time.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        interest_grid.setLayoutManager(lm);
        LinearLayoutManager lmclass = new LinearLayoutManager(this);
        lmclass.setOrientation(LinearLayoutManager.HORIZONTAL);
        interest_grid_class.setLayoutManager(lmclass);
        LinearLayoutManager lmother = new LinearLayoutManager(this);
        lmother.setOrientation(LinearLayoutManager.HORIZONTAL);
        interest_grid_other.setLayoutManager(lmother);


    }
    /**
     * Builds the image options, fresh adapters and the request body, then posts the detail request
     * asynchronously. Both option sets show the default avatar as stub, for empty URIs and on
     * failure. They cache in memory and on disk and decode RGB_565 bitmaps, which use half the
     * memory of ARGB_8888, subsampled by an integer factor.
     */
    private void initData() {
        options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_avatar).showImageForEmptyUri(R.mipmap.image_default_avatar).showImageOnFail(R.mipmap.image_default_avatar).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_avatar).showImageForEmptyUri(R.mipmap.image_default_avatar).showImageOnFail(R.mipmap.image_default_avatar).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        // The request body is an InterestDetails carrying only user_id (the stored id as text) and
        // sg_id, serialized to JSON.
        InterestDetails interest = new InterestDetails();
        interest.user_id = userId+"";
        interest.sg_id=sg_id;
        // The adapters are created before the request is sent, because okHttpResponse calls
        // setData on them as soon as the reply arrives.
        gridViewAdapter = new GridViewAdapter();
        gridAdapterInterest = new GridViewAdapterInterest();
        gridOther = new GridViewAdapterInterest();
        okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Strategygather/sg_detail.html", FastJsonUtils.toJson(interest), "point list", new OkHttpCallBack(InterestDetailActivity.this, okHttpResponse));
    }
    /**
     * Fills the header from mData, so it must be called only after mData is set. Glide blurs the
     * wide picture with radius 25 and then center-crops it into the background. add_datetime in
     * seconds is multiplied by 1000 and formatted with the year-month-day pattern.
     */
    private void initDataView() {
        Glide.with(this).load(mData.gather.crossrange_pic_url)
                .bitmapTransform(new BlurTransformation(this,25),new CenterCrop(this))
                .into(iv_title_background);
        imageLoader.displayImage(mData.gather.pic_url,ri_image_title, options);
        tv_interest_details_title.setText(mData.gather.title);
        tv_title_describe.setText(mData.gather.second_title);
        tv_title_time.setText(DateUtils.transformLongToStr(Long.parseLong(mData.gather.add_datetime)*1000,"yyyy年MM月dd日"));
        tv_details_content.setText(mData.gather.des);
    }
    /**
     * Dispatches clicks from the views registered in initView. tv_details_content_ctrl has no case
     * here, so its clicks do nothing in this method.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
            case R.id.right_image:
                // initShareDialog and mShareDialog come from the base activity; the dialog is
                // shown only if building it produced one.
                initShareDialog();
                if (mShareDialog != null) {
                    mShareDialog.show();
                }
                break;
            // The comments screen needs the loaded title, description and sg_id, so the tap is
            // ignored until the first successful reply.
            case R.id.interest_comm_more:
                if (mData == null) {
                    break;
                }
                Intent inte = new Intent(this,InterestCommActivity.class);
                inte.putExtra("title",mData.gather.title);
                inte.putExtra("des",mData.gather.des);
                inte.putExtra("sg_id",mData.gather.sg_id);
                startActivity(inte);

                break;
        }
    }
    /**
     * Opens another instance of this screen for a given collection id by putting it under the same
     * "sg_id" key that onCreate reads. The related-list tiles use it to move between collections.
     */
    public void   startActivity(Context context, String sg_id){
            Intent intent = new Intent(context, InterestDetailActivity.class);
            intent.putExtra("sg_id",sg_id);
            context.startActivity(intent);
    }

    /**
     * Binds episode tiles from strategy_lst. Each bind decides from mData.gather.pay_state whether
     * tapping an episode opens it directly or first asks for payment. Binding also changes the
     * activity-level pay bar.
     */
    class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder> {
        private List<SchemeDetailsBean> mDatas;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(InterestDetailActivity.this).inflate(R.layout.item_interest_scheme, parent, false);
                MyViewHolder holder = new MyViewHolder(view);
                return holder;
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final SchemeDetailsBean interestDetails = mDatas.get(position);
            if(interestDetails!=null){
                imageLoader.displayImage(interestDetails.head_pic,holder.ivImage, options);
                // The label numbers episodes from one: position 0 is formatted from 1 and shown
                // between the 第 and 集 characters.
                holder.tvNum.setText("第"+StringUtils.formatIntToString(position+1)+"集");
                // pay_state "0" means payment is needed. The adapter is attached only after mData
                // is set, so mData is non-null here. Every bind sets layout_pay again to the same
                // state, since all items share one gather.
                if("0".equals(mData.gather.pay_state)){
                    layout_pay.setVisibility(View.VISIBLE);
                    tv_pay.setText(mData.gather.coil+"币");
                    holder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saves the tapped episode's id in the activity, because
                            // OkHttpResponse1 reads schemeid to open that episode once the
                            // purchase succeeds.
                            schemeid=interestDetails.s_id;
                            View v=LayoutInflater.from(InterestDetailActivity.this).inflate(R.layout.ji_pay_layout,null);
                            AlertDialog.Builder builder= new AlertDialog.Builder(InterestDetailActivity.this);
                            builder.setView(v);
                            builder.setTitle("");
                            ImageView ivPic=(ImageView)v.findViewById(R.id.head_pic);
                            ImageView ivClose=(ImageView)v.findViewById(R.id.close);
                            TextView tvTitle=(TextView)v.findViewById(R.id.tv_title);
                            TextView tvText=(TextView)v.findViewById(R.id.tv_text);
                            TextView tvMoney=(TextView)v.findViewById(R.id.tv_money);
                            Button btnPay=(Button)v.findViewById(R.id.btn_pay);
                            imageLoader.displayImage(mData.gather.crossrange_pic_url, ivPic, options);
                            tvTitle.setText(mData.gather.title);
                            tvText.setText(mData.gather.des);
                            tvMoney.setText(mData.gather.coil);
                            // builder.show() returns the dialog it created, so both buttons can
                            // dismiss that same instance.
                            final  AlertDialog dialog= builder.show();
                            btnPay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The purchase is for the whole collection (gather.sg_id), not
                                    // the episode. The tapped position goes along so the reply
                                    // handler can look up the matching entry.
                                    payJi(mData.gather.sg_id,position);
                                    dialog.dismiss();
                                }
                            });
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    });
                }else{
                    // INVISIBLE hides the pay bar but keeps its space in the layout. Tiles then
                    // open the episode directly by its s_id.
                    layout_pay.setVisibility(View.INVISIBLE);
                    holder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in=new Intent(InterestDetailActivity.this, SchemeDetailsActivity.class);
                            in.putExtra("schemeid",interestDetails.s_id);
                            startActivity(in);
                        }
                    });
                }
            }

        }
        /**
         * mDatas stays null until setData; the adapter is attached only after setData receives a
         * non-empty list, so the count is read only once data is present.
         */
        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setData(List<SchemeDetailsBean> interestDetails) {
            mDatas = interestDetails;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public MyViewHolder(View view) {
                super(view);
                ivImage=(RoundImageView)view.findViewById(R.id.img_pic1);
                tvNum=(TextView)view.findViewById(R.id.tv_num);
            }
            RoundImageView ivImage;
            TextView tvNum;
        }
    }
    /**
     * Binds collection tiles showing a picture and title. A tap opens a new detail screen for that
     * item's sg_id, so one class serves both the same-category list and the recommended list.
     */
    class GridViewAdapterInterest extends RecyclerView.Adapter<GridViewAdapterInterest.MyViewHolder> {
        private List<InterestDetails> mDatas;
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(InterestDetailActivity.this).inflate(R.layout.item_interest_trends, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final InterestDetails interestDetails = mDatas.get(position);
            if(interestDetails!=null){
                imageLoader.displayImage(interestDetails.pic_url,holder.ivImage, options);
                holder.tvNum.setText(interestDetails.title);
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(InterestDetailActivity.this,interestDetails.sg_id);

                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setData(List<InterestDetails> interestDetails) {
            mDatas = interestDetails;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public MyViewHolder(View view) {
                super(view);
                ivImage=(RoundImageView)view.findViewById(R.id.img_pic1);
                tvNum=(TextView)view.findViewById(R.id.tv_name);
            }
            RoundImageView ivImage;
            TextView tvNum;
        }
    }
    /**
     * Posts a purchase request for collection id with the user id re-read from preferences, or -1
     * if none is stored. The reply goes to an OkHttpResponse1 that remembers pos.
     */
    private void payJi(String id,final int pos) {
        long userId = SuiWooSharedPreference.getSharedPreference().
                getPrefLong("userId", -1);
        InterestDetails intereBean = new InterestDetails();
        intereBean.user_id = userId + "";
        intereBean.sg_id=id;
        LogMgr.i("fsm", "userid" + userId + "--->id" + id);
        okHttpUtils.enqueueAsyPost("http://api.example//Tourist/Strategygather/pay_strategy_gather.html", FastJsonUtils.toJson(intereBean), "Exange list",
                new OkHttpCallBack(this, new OkHttpResponse1(InterestDetailActivity.this,pos)));
    }
    /**
     * Inner class, so it reads the activity's schemeid, tvText_* fields, ivImage and imageLoader,
     * all set earlier by okHttpResponse and the episode tile click.
     */
    class OkHttpResponse1 implements IOkHttpResponse {
        private Context context;
        private int pos;
        OkHttpResponse1(Context context,int pos) {
            this.context = context;
            this.pos=pos;
        }
        @Override
        public void onResponseFailed() {
        }
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    // A reply that reports success and whose text has no "no_money" substring
                    // counts as a completed purchase. It sets Constant.HEJI to 1 and opens the
                    // episode saved in schemeid.
                    if(body.getSuccess() && !objStr.contains("no_money")){
                        Constant.HEJI =1;
                        Intent i=new Intent(context, SchemeDetailsActivity.class);
                        i.putExtra("schemeid",schemeid);
                        context.startActivity(i);
                    }else{
                        // Otherwise the reply is parsed as InterestBean, and the entry at the
                        // tapped episode index decides the outcome. lst must have more than pos
                        // entries, and a no_money value of "1" leads to the insufficient-balance
                        // dialog.
                        InterestBean interests= FastJsonUtils.fromJson(objStr, InterestBean.class);
                        if(interests!=null&&interests.lst != null && interests.lst.size() > 0){
                            final List<InterestDetails> list1=interests.lst;
                            if(list1.get(pos).no_money.equals("1")){
                                View v=LayoutInflater.from(context).inflate(R.layout.ji_pay_layout,null);
                                AlertDialog.Builder builder= new AlertDialog.Builder(context);
                                builder.setView(v);
                                builder.setTitle("");
                                ImageView ivPic=(ImageView)v.findViewById(R.id.head_pic);
                                ImageView ivClose=(ImageView)v.findViewById(R.id.close);
                                TextView tvTitle=(TextView)v.findViewById(R.id.tv_title);
                                TextView tvText=(TextView)v.findViewById(R.id.tv_text);
                                TextView tvMoney=(TextView)v.findViewById(R.id.tv_money);
                                Button btnPay=(Button)v.findViewById(R.id.btn_pay);
                                // ivImage here is the String field holding the collection's wide
                                // picture URL, captured in okHttpResponse, not an image view.
                                imageLoader.displayImage(ivImage, ivPic, options);
                                tvTitle.setText(tvText_tltle);
                                tvText.setText(tvText_text);
                                tvMoney.setText(tvText_money);
                                // The pay button sends the user to WalletActivity without
                                // dismissing this dialog.
                                btnPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent inte=new Intent(context,WalletActivity.class);
                                        context.startActivity(inte);
                                    }
                                });
                                ivClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                // Shown through the builder without keeping a reference, so only
                                // the back action or an outside tap closes it, since the close
                                // icon's handler does nothing.
                                builder.show();
                            }
                        }
                    }
                }
            }

        }
    }
}
