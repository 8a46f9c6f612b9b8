/*
 * Shows one trip request, fetched by the "reqid" intent extra, and lets the tourist call or
 * message the guide, open the map, pay by Alipay and start a star rating. Each onResume hides the
 * scroll view and posts the request id. The OkHttpResponse callback parses the reply into
 * OrderDetails and stores the phone and the details object in fields. handlerDetailUi then stores
 * the order id and route names and shows or hides sections by the request, order and evaluation
 * state strings. onClick reads those stored fields, so calling, messaging and paying do nothing
 * until a response has filled them.
 */
package com.lannero.suiwoo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.bean.order.OrderDetails;
import com.lannero.suiwoo.bean.order.RequestDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.support.pay.IPayNotifyCallbk;
import com.lannero.suiwoo.support.pay.alipay.AlipayPayment;
import com.lannero.suiwoo.widget.CustomDialog;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 行程详情界面
 */
public class TripDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutPay;              //支付控件
    private RadioButton mButtonZhi;               //支付宝支付
    private RadioButton mButtonWei;               //微信支付
    private RadioButton mButtonKa;                //银行卡支付
    private TextView tvGuiderName;                //牧童名字
    private TextView tvOrderNumber;               //订单数量
    private ImageView ivPhone;                    //打电话
    private ImageView ivMessage;                  //发消息
    private ImageView ivBack;                     //返回键
    private ImageView ivGoMap;                    //地图按钮
    private TextView tvRoute;                     //行程线路
    private TextView tvComment;                   //行程评论
    private TextView tvPrice;                     //订单价格
    private TextView tvGuiderType;                //牧童类型
    private TextView tvStartDate;                 //行程日期
    private TextView tvFinishComment;             //完成的评论
    private TextView tvConfirm;                   //确认支付
    private CheckBox cbGradeFirst;                //选择等级
    private CheckBox cbGradeSecond;               //等级二
    private CheckBox cbGradeThird;                //等级三
    private CheckBox cbGradeForth;                //等级四
    private CheckBox cbGradeFifth;                //等级五
    /**
     * These boxes only display a saved rating. handlerFinishedEvaluate fills them, and they get no
     * click listener, unlike the cbGrade boxes above, which open the rating screen.
     */
    private CheckBox cbGradeFirstFinish;          //完成的等级
    private CheckBox cbGradeSecondFinish;         //完成的等级二
    private CheckBox cbGradeThirdFinish;          //完成的等级三
    private CheckBox cbGradeForthFinish;          //完成的等级四
    private CheckBox cbGradeFifthFinish;          //完成的等级五
    private LinearLayout mLayoutCheck;            //选中评论类型
    private LinearLayout mLayoutNotEvaluate;      //未评价
    private LinearLayout mLayoutFinishEvaluate;   //已经评价
    private LinearLayout llConfirm;               //支付类型选择
    private ScrollView svDetailsInfo;             //行程详情
    private RelativeLayout rlPrice;               //订单价格
    private RelativeLayout rlGuiderInfo;          //牧童信息
    /**
     * Shows the saved rating tags; initLavelView gives it a new adapter each time.
     */
    private TagFlowLayout mFlowLayout;
    private TagAdapter<String> mAdapter;
    private DisplayImageOptions options;          //图片参数设置
    private RoundImageView ivAvatar;               //图片

    /**
     * Set only when the order state is "2" and the response carries a non-empty order id. Payment
     * is reachable only while it is non-empty, and a later response without an id keeps the old
     * value.
     */
    private String orderid;                      //订单Id
    /**
     * Taken from the detail response and used both as the dial number and as the chat userId, so
     * both buttons do nothing until a response arrives.
     */
    private String phone;                        //打电话和发消息电话
    /**
     * Read from the "reqid" extra on every onResume; pay also requires it, and it is passed on to
     * the map screen.
     */
    private String reqId;                        //行程单Id
    /**
     * Held as a field so DialogOnClickListener can dismiss the dialog that onClick showed.
     */
    private CustomDialog customDialog;
    private ImageLoader imageLoader;
    /**
     * The four route fields are copied in handlerDetailUi and only read when the map button is
     * tapped.
     */
    private String fromProvince;                 //出发省份
    private String fromCity;                     //出发城市
    private String goProvince;                   //目的地省份
    private String goCity;                       //目的地城市

    /**
     * Starts as an empty OrderDetails, so a star box tapped before any response still passes a
     * non-null object to the rating screen; each parsed response replaces it.
     */
    private OrderDetails orderDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        // initView must run before setListener, since setListener calls methods on the views it
        // finds.
        initView();
        setListener();
        orderDetails=new OrderDetails();
        imageLoader = ImageLoader.getInstance();
        // Built here because onCreate runs before onResume, so the options exist before the
        // response handler passes them to displayImage; the default avatar covers loading, an
        // empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_avatar)    //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_avatar)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_avatar)       //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .resetViewBeforeLoading(true)             //设置图片加载前是否重置图片显示的控件
                .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
                .build();                                   //创建配置过得DisplayImageOption对象
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the details are fetched again, for example after
        // the rating screen closes.
        initData();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        svDetailsInfo = (ScrollView) findViewById(R.id.sv_detalis_info);     //行程详情页面
        mFlowLayout = (TagFlowLayout) findViewById(R.id.lavel_flowlayout_finish);    // 完成评价的标签流标布局
        mLayoutPay = (LinearLayout) findViewById(R.id.linear_pay);            //支付控件
        mLayoutNotEvaluate = (LinearLayout) findViewById(R.id.linear_star);  //未评价控件
        mLayoutCheck = (LinearLayout) findViewById(R.id.linear_check_box);    // 评价选择界面
        llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);               //支付确认
        mLayoutFinishEvaluate = (LinearLayout) findViewById(R.id.evaluate_finished_view);
        rlGuiderInfo = (RelativeLayout) findViewById(R.id.rl_guider_info);     //牧童信息控件哟啊根据情况来选择显示
        mButtonZhi = (RadioButton) findViewById(R.id.radio_zfb);          //支付宝
        tvGuiderName = (TextView) findViewById(R.id.guider_name);           //牧童信息
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);     //牧童信息(订单数量)
        tvRoute = (TextView) findViewById(R.id.tv_route);                     //行程路线
        tvComment = (TextView) findViewById(R.id.tv_comment);                 //行程评论
        tvPrice = (TextView) findViewById(R.id.tv_price);                     //订单价格
        tvGuiderType = (TextView) findViewById(R.id.guider_type);             //牧童类型
        tvStartDate = (TextView) findViewById(R.id.tv_startdate);             //行程时间
        tvFinishComment = (TextView) findViewById(R.id.tv_evaluate_comment);     //完成评论
        rlPrice = (RelativeLayout) findViewById(R.id.rl_price);               //待付支控件
        tvConfirm = (TextView) findViewById(R.id.txt_pay);                     //支付确认
        ivPhone = (ImageView) findViewById(R.id.img_phone);                  //电话
        ivMessage = (ImageView) findViewById(R.id.img_message);              //消息
        ivGoMap = (ImageView) findViewById(R.id.iv_go_map);                  //更多查看
        cbGradeFirst = (CheckBox) findViewById(R.id.cb_grade_first);        //评价等级一
        cbGradeSecond = (CheckBox) findViewById(R.id.cb_grade_second);      //评价等级二
        cbGradeThird = (CheckBox) findViewById(R.id.cb_grade_third);        //评价等级三
        cbGradeForth = (CheckBox) findViewById(R.id.cb_grade_forth);        //评价等级四
        cbGradeFifth = (CheckBox) findViewById(R.id.cb_grade_fifth);        //评价等级五
        cbGradeFirstFinish = (CheckBox) findViewById(R.id.cb_grade_first_finish);             //完成评价等级一
        cbGradeSecondFinish= (CheckBox) findViewById(R.id.cb_grade_second_finish);            //完成评价等级二
        cbGradeThirdFinish= (CheckBox) findViewById(R.id.cb_grade_third_finish);              //完成评价等级三
        cbGradeForthFinish= (CheckBox) findViewById(R.id.cb_grade_forth_finish);              //完成评价等级四
        cbGradeFifthFinish= (CheckBox) findViewById(R.id.cb_grade_fifth_finish);              //完成评价等级五
        ivBack = (ImageView) findViewById(R.id.trip_details_back);           //返回
        ivAvatar = (RoundImageView) findViewById(R.id.img_avatar);           //头像
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Only these views react to taps, and all of their handling lives in onClick.
        tvConfirm.setOnClickListener(this);
        mButtonZhi.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        cbGradeFirst.setOnClickListener(this);
        cbGradeSecond.setOnClickListener(this);
        cbGradeThird.setOnClickListener(this);
        cbGradeForth.setOnClickListener(this);
        cbGradeFifth.setOnClickListener(this);
        ivGoMap.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Stays hidden until a successful response makes it visible; with no reqid extra nothing
        // is requested and the details stay hidden.
        svDetailsInfo.setVisibility(View.GONE);
        if (getIntent() != null) {
            reqId  = getIntent().getStringExtra("reqid");     //行程单Id
            if (!TextUtils.isEmpty(reqId)) {
                RequestDetails order=new RequestDetails();
                order.setReqid(reqId);
                // The request body is the JSON form of a RequestDetails holding only the request
                // id, and the reply goes to the OkHttpResponse field below.
                showProgressbar();
                OkHttpUtils okHttpUtils = new OkHttpUtils();
                okHttpUtils.enqueueAsyPost(
                        "https://api.example/Tourist/Rqmt/rqmt_detail.html",
                        FastJsonUtils.toJson(order),
                        "order ongoing detail",
                        new OkHttpCallBack(TripDetailsActivity.this, OkHttpResponse));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_phone:       //电话
                // A dial dialog appears only once a response has supplied a phone number.
                if (!TextUtils.isEmpty(phone)) {
                    customDialog = new CustomDialog(this, R.mipmap.call_phone, phone, "取消", "拨打", new DialogOnClickListener(phone));
                    customDialog.show();
                }
                break;
            case R.id.img_message:     //消息
                if (!TextUtils.isEmpty(phone)) {
                    // The same phone number doubles as the chat partner id.
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", phone));
                }
                break;
            case R.id.cb_grade_first:    //评价一颗星
                // Each star box checks itself and every lower box and clears the higher ones, so
                // tapping the third leaves three checked and two cleared. setIntent then opens the
                // rating screen with that count.
                cbGradeFirst.setChecked(true);
                cbGradeSecond.setChecked(false);
                cbGradeThird.setChecked(false);
                cbGradeForth.setChecked(false);
                cbGradeFifth.setChecked(false);
                setIntent(1);
                break;
            case R.id.cb_grade_second:    //评价两颗星
                cbGradeFirst.setChecked(true);
                cbGradeSecond.setChecked(true);
                cbGradeThird.setChecked(false);
                cbGradeForth.setChecked(false);
                cbGradeFifth.setChecked(false);
                setIntent(2);
                break;
            case R.id.cb_grade_third:     //评价三颗星
                cbGradeFirst.setChecked(true);
                cbGradeSecond.setChecked(true);
                cbGradeThird.setChecked(true);
                cbGradeForth.setChecked(false);
                cbGradeFifth.setChecked(false);
                setIntent(3);
                break;
            case R.id.cb_grade_forth:     //评价四颗星
                cbGradeFirst.setChecked(true);
                cbGradeSecond.setChecked(true);
                cbGradeThird.setChecked(true);
                cbGradeForth.setChecked(true);
                cbGradeFifth.setChecked(false);
                setIntent(4);
                break;
            case R.id.cb_grade_fifth:     //评价五颗星
                cbGradeFirst.setChecked(true);
                cbGradeSecond.setChecked(true);
                cbGradeThird.setChecked(true);
                cbGradeForth.setChecked(true);
                cbGradeFifth.setChecked(true);
                setIntent(5);
                break;
            case R.id.trip_details_back:     //返回键
                finish();
                break;
            case R.id.iv_go_map:      //进入地图
                // The extras keyed "fromCity" and "goCity" carry the province names, while
                // "fromPosition" and "goPosition" carry the city names.
                Intent intent=new Intent(TripDetailsActivity.this,ContactCowboyActivity.class);
                intent.putExtra("reqid",reqId);
                intent.putExtra("fromCity",fromProvince);
                intent.putExtra("fromPosition",fromCity);
                intent.putExtra("goCity",goProvince);
                intent.putExtra("goPosition",goCity);
                startActivity(intent);
                break ;
            case R.id.radio_zfb:    //支付宝支付
                // Alipay is the only payment button given a listener, and the tap just keeps it
                // checked.
                mButtonZhi.setChecked(true);
                break;
            case R.id.txt_pay:        //确认支付
                // Payment starts only when the last response marked the order as awaiting payment
                // and supplied its id.
                if(!TextUtils.isEmpty(orderid)){
                    pay();
                }
                break;
        }
    }

    /**
     * 支付
     */
    private void pay() {
        AlipayPayment alipayPayment = new AlipayPayment();
        // Besides the orderid that onClick checks, the request id must also be set.
        if(!TextUtils.isEmpty(reqId)){
            // The amount is parsed from the price text view, so it must hold a plain number such
            // as "120.5", or parseDouble throws NumberFormatException. The deadline argument is
            // now plus 30 * 60 * 1000 = 1,800,000 ms, thirty minutes ahead.
            alipayPayment.alipay(TripDetailsActivity.this, "支付", "支付宝支付",
                    Double.valueOf(Double.parseDouble(tvPrice.getText().toString().trim())),
                    orderid,
                    System.currentTimeMillis() + 30 * 60 * 1000,
                    new IPayNotifyCallbk() {
                        @Override
                        public void onEvent(int type, Object param) {
                            LogMgr.d("PAY_TYPE_ALIPAY:type:" + type);
                            // Codes 1, 2 and 3 each show a toast; any other code is only logged.
                            switch (type) {
                                case 1:     //支付成功
                                    ToastUtils.show(TripDetailsActivity.this, "您已经支付成功");
                                    break;
                                case 2:     //支付结果确认中
                                    ToastUtils.show(TripDetailsActivity.this, "支付宝支付结果确认中");
                                    break;
                                case 3:     //支付失败
                                    ToastUtils.show(TripDetailsActivity.this, "支付宝支付失败");
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * 跟进等级得到评价类型
     * @param grade
     */
    private void setIntent(int grade) {
        // An int overload, not Activity.setIntent. It starts EvaluateActivity with the chosen star
        // count and the current details object, which putExtra accepts only as a Serializable or
        // Parcelable.
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("grade", grade);
        intent.putExtra("orderDetail", orderDetails);
        startActivity(intent);
    }

    /**
     * 进行ui处理
     * @param details
     */
    private void handlerDetailUi(OrderDetails details) {
        // The route is the departure province and city, a dash, then the destination province and
        // city, with no space between province and city.
        tvRoute.setText(details.getPosition_from_provincename() + details.getPosition_from_cityname() + " — " + details.getPosition_go_provincename() + details.getPosition_go_cityname());  //旅行路线
        if (!TextUtils.isEmpty(details.getComm())) {
            tvComment.setText(details.getComm());
        }
        // The start time arrives as a string of seconds; it is parsed as an int and multiplied by
        // 1000L in long arithmetic, so "1500000000" becomes 1,500,000,000,000 ms. A non-numeric
        // string, or one above 2147483647, makes parseInt throw.
        long beginDate = Integer.parseInt(details.getPlay_start_datetime()) * 1000L;
        // Formatted in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String sd = sdf.format(new Date(beginDate));
        tvStartDate.setText(sd);
        imageLoader.displayImage(details.getAvatar(), ivAvatar, options);
        fromProvince=details.getPosition_from_provincename();        //出发省份
        fromCity=details.getPosition_from_cityname();                //出发城市
        goProvince=details.getPosition_go_provincename();           //目的地省份
        goCity=details.getPosition_go_cityname();                  //目的地城市
        // Request states "1" and "3" hide the guide block; every other state, including null,
        // shows it.
        if ("1".equals(details.getReqstate())) {    //牧童未接单
            rlGuiderInfo.setVisibility(View.GONE);
        } else if ("3".equals(details.getReqstate())) { //超时未接单
            rlGuiderInfo.setVisibility(View.GONE);
        } else { //牧童已接单
            rlGuiderInfo.setVisibility(View.VISIBLE);
            // Falls back to the chat account name when no nickname is set.
            if (TextUtils.isEmpty(details.getNickname())) {
                tvGuiderName.setText(details.getHx_account());
            } else {
                tvGuiderName.setText(details.getNickname());
            }
            // Guide types "1" to "3" map to named labels, and anything else gets the generic
            // label.
            if ("1".equals(details.getGuider_type())) {
                tvGuiderType.setText("官方牧童");
            } else if ("2".equals(details.getGuider_type())) {
                tvGuiderType.setText("旅行社牧童");
            } else if ("3".equals(details.getGuider_type())) {
                tvGuiderType.setText("闲散牧童");
            } else {
                tvGuiderType.setText("其他牧童");
            }
            // A missing total order count is shown as 0.
            if (!TextUtils.isEmpty(details.getTotall_order())) {           //订单总数量
                tvOrderNumber.setText(details.getTotall_order());
            } else {
                tvOrderNumber.setText("0");
            }
        }
        // The map button appears only when the request state is exactly "2".
        if ("2".equals(details.getReqstate())) {     //求単状态已经接單 才能去地圖
            ivGoMap.setVisibility(View.VISIBLE);
        }else{
            ivGoMap.setVisibility(View.GONE);
        }
        // Order state "2" means awaiting payment: the pay section, price and confirm button show,
        // and the button text embeds the price, so a price of "120" gives "确认支付120元".
        if ("2".equals(details.getOrdstate())) {   //待支付
            if(!TextUtils.isEmpty(details.getOrdid()))
            orderid=details.getOrdid();
            mLayoutPay.setVisibility(View.VISIBLE);
            rlPrice.setVisibility(View.VISIBLE);
            llConfirm.setVisibility(View.VISIBLE);      //显示支付选择
            tvPrice.setText(details.getPrice());
            tvConfirm.setText("确认支付" + details.getPrice() + "元");
        } else if ("3".equals(details.getOrdstate()) || "5".equals(details.getOrdstate())) {   //订单已支付 或支付成功
            rlPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(details.getPrice());
            mLayoutPay.setVisibility(View.GONE);
            llConfirm.setVisibility(View.GONE);      //隐藏支付选择
        } else {      //订单未产生
            rlPrice.setVisibility(View.GONE);
            mLayoutPay.setVisibility(View.GONE);
            llConfirm.setVisibility(View.GONE);
        }
        // Evaluation state "2" shows the saved rating and "1" shows the star boxes for rating;
        // anything else hides both.
        if ("2".equals(details.getState_evaluate())) {        //已经已经评论
            mLayoutNotEvaluate.setVisibility(View.GONE);
            mLayoutFinishEvaluate.setVisibility(View.VISIBLE);
            handlerFinishedEvaluate(details);
        } else if ("1".equals(details.getState_evaluate())) {  //待评论
            mLayoutNotEvaluate.setVisibility(View.VISIBLE);
            mLayoutFinishEvaluate.setVisibility(View.GONE);
        } else {                                               //未产生订单
            mLayoutNotEvaluate.setVisibility(View.GONE);
            mLayoutFinishEvaluate.setVisibility(View.GONE);
        }
    }
    /**
     * 处理完围评论 ui数据
     * @param details
     */
    public void handlerFinishedEvaluate(OrderDetails details) {
        //对等级进行设置
        int grade = Integer.parseInt(details.getEvaluate_grade());
        // The grade string is parsed as an int. Each value from 1 to 5 checks that many boxes
        // starting from the first, and any other value checks none. Boxes are only set to checked
        // here, never cleared.
        if (1 == grade) {
            cbGradeFirstFinish.setChecked(true);
        }
        if (2 == grade) {
            cbGradeFirstFinish.setChecked(true);
            cbGradeSecondFinish.setChecked(true);
        }
        if (3 == grade) {
            cbGradeFirstFinish.setChecked(true);
            cbGradeSecondFinish.setChecked(true);
            cbGradeThirdFinish.setChecked(true);
        }
        if (4 == grade) {
            cbGradeFirstFinish.setChecked(true);
            cbGradeSecondFinish.setChecked(true);
            cbGradeThirdFinish.setChecked(true);
            cbGradeForthFinish.setChecked(true);
        }
        if (5 == grade) {
            cbGradeFirstFinish.setChecked(true);
            cbGradeSecondFinish.setChecked(true);
            cbGradeThirdFinish.setChecked(true);
            cbGradeForthFinish.setChecked(true);
            cbGradeFifthFinish.setChecked(true);
        }
     //   初始化评论标签
        if (!TextUtils.isEmpty(details.getEvaluate_tagnames())) {
            // Tags come as one comma-separated string, so "a,b" yields two labels. A string of
            // only commas such as "," yields an empty array, which the length check skips.
            String[] tagArray = details.getEvaluate_tagnames().split(",");
            if (tagArray != null && tagArray.length > 0) {
                initLavelView(tagArray);
            }
        }
        // The comment is trimmed before the empty check, so a whitespace-only comment leaves the
        // text view as it was.
        if (!TextUtils.isEmpty(details.getEvaluate_comm().trim())) {
            tvFinishComment.setText(details.getEvaluate_comm().trim());
        }
    }
    /**
     * 初始化标签流标布局
     *
     * @param tagArray
     */
    private void initLavelView(String[] tagArray) {
        // A new adapter replaces the previous one on every call, so the labels come only from the
        // latest response.
        mAdapter = new TagAdapter<String>(tagArray) {
            @Override
            public View getView(XCFlowLayout parent, int position, String t) {
                // Inflated with attachToRoot false, so the view is returned unattached and not
                // added to mFlowLayout here.
                TextView tv = (TextView) LayoutInflater.from(TripDetailsActivity.this).inflate(R.layout.textview_label_selected,
                        mFlowLayout, false);
                tv.setText(t);
                return tv;
            }
        };
        mFlowLayout.setAdapter(mAdapter);
    }
    /**
     * 获取订单详情时的Okhttp回调处理
     */
    IOkHttpResponse OkHttpResponse = new IOkHttpResponse() {

        // A failed request does nothing here, so the details stay hidden.
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // The body's obj must render to a non-empty string, and that string is parsed as JSON
            // into OrderDetails.
            if (null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("order detail response==obj==" + objStr);
                OrderDetails details = FastJsonUtils.fromJson(objStr, OrderDetails.class);
                if (details != null) {
                    // Only a successfully parsed object reveals the details, replaces the object
                    // passed to the rating screen and sets the phone used by the call and chat
                    // buttons.
                    svDetailsInfo.setVisibility(View.VISIBLE);
                    orderDetails=details;
                    phone=details.getPhone();
                    handlerDetailUi(details);
                }
            }
        }
    };
    /**
     * 开启新弹框的监听器
     */
    class DialogOnClickListener implements View.OnClickListener {

        /**
         * The phone number to dial.
         */
        private String content;

        public DialogOnClickListener(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // The positiveButton id dismisses the dialog. The negativeButton id builds a tel: URI
            // from the number and starts the call only when CALL_PHONE is already granted;
            // otherwise the tap does nothing.
            switch (v.getId()) {
                case R.id.positiveButton:
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
                case R.id.negativeButton:
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + content));
                    if (ActivityCompat.checkSelfPermission(TripDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                    }
                    break;
            }
        }
    }

    /**
     * 行程结束的 OkHttpResponse回调处理
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {

        // This second callback differs from OkHttpResponse only by the case of its name. On
        // success it ignores the body, shows an ended-trip toast, hides the payment section and
        // shows the star boxes for rating.
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(TripDetailsActivity.this, "您的行程已经结束");
            mLayoutPay.setVisibility(View.GONE);
            mLayoutNotEvaluate.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
