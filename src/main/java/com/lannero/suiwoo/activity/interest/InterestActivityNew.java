/*
 * Builds the topic discovery screen: a featured topic header, a horizontal strip of three topics,
 * and a two-page tab pager of topic fragments, plus bottom navigation. onCreate fires three
 * independent asynchronous POSTs through one shared OkHttpUtils: the topic list, which fills the
 * header, the cross picture and the strip and sets mData; account notices, which set global
 * deadline values and the stored VIP grade; and a version check. When the version check reports a
 * newer build, a second request fetches storage credentials and then starts the upgrade. Every
 * click that opens a topic goes through the startActivity(Context, String) overload with the
 * topic's sg_id.
 */
package com.lannero.suiwoo.activity.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.FootMarkActivity;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.utils.MyUtil;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.NotificationBean;
import com.lannero.suiwoo.bean.VersionBean;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PackageUtil;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.fragment.interset.InterestLocalFragment;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.SuiwoScrollView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 发现话题界面
 */
public class InterestActivityNew extends SuiWooBaseActivity implements View.OnClickListener {

    private ImageView iv_interest_title_image;
    private RelativeLayout rl_interest_local;
    private RelativeLayout rl_interest_selected;
    private TextView interest_local;
    private TextView interest_selected;
    private TextView interest_local_botton;
    private TextView interest_selected_botton;
    /**
     * Public and written by the scroll listener in initView; outside code can read it together
     * with isShow.
     */
    public SuiwoScrollView sv_interst;
    private ImageView iv_interest_title_image_background;
    private ImageView iv_cross_pic;

    /**
     * Created only in initData when a positive userId is stored, so it stays null when no user is
     * logged in and the topic request is never sent.
     */
    private GridViewAdapter adapterGrid;
    private RecyclerView gridView;
    private static final int JITYPE = 1;
    private ViewPager one_vp;
    /**
     * Holds the two pager pages in order; MyAdapter keeps this same list instance, not a copy.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private OkHttpUtils okHttpUtils;
    /**
     * Set by the scroll listener to true once the tab row has reached the top of the scroll view;
     * other code can read it to see whether the tabs sit at the top.
     */
    public boolean isShow=false;
    private OssService ossService;
    /**
     * Download address taken from the version response; httpResponse reads it later, so it must be
     * set before the credential request is sent.
     */
    private String mAv_app_url;

    /**
     * Latest topic list from the server: item 0 backs the header image and item 4 backs the cross
     * picture. It stays empty until the first successful response, which is why the click handlers
     * check its size first.
     */
    private List<InterestDetails> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_interest_new);
        initTitleView();
        // Must be created before getNotification, initData and updateVersion, because all three
        // send through this instance.
        okHttpUtils = new OkHttpUtils();
        titleText.setText(getResources().getString(R.string.title_interest));
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setImageResource(R.mipmap.mark_serch);
        initBottom();
        setListener();
        getNotification();
        // initView runs before initData so the image views and the list exist before the
        // asynchronous topic response arrives and fills them.
        initView();
        initData();
        updateVersion();
    }

    private void initData() {
        // A default of -1 means no user is stored; the check below then skips both the adapter and
        // the request.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        if (0 < userId) {
            adapterGrid = new GridViewAdapter();
            showProgressbar();
            InterestBean interest = new InterestBean();
            interest.user_id = "" + userId;
            // The request asks for the topic list with the user id as a string; the response is
            // handled by okHttpResponse.
            interest.opt_type = "10";

            okHttpUtils.enqueueAsyPost("http://api.travelapp.example//Tourist/Strategygather/sg_page_list.html",
                    FastJsonUtils.toJson(interest), "point list",
                    new OkHttpCallBack(this, okHttpResponse));

        }
    }

    /**
     * 获取通知
     */
    private void getNotification() {
        // hasUserInfo and the userId used in the body come from the base activity.
        if (hasUserInfo()) {
            NotificationBean notify = new NotificationBean();
            notify.user_id = "" + userId;
            okHttpUtils.enqueueAsyPost("http://api.travelapp.example/Home/Common/ad_lst.html", FastJsonUtils.toJson(notify),
                    "update version", new OkHttpCallBack(this, notificaOkHttpResponse));
        }
    }

    private void updateVersion() {
        VersionBean versionBean = new VersionBean();
        // The version request carries the stored user id, the app's version code and fixed type
        // codes; the reply goes to versionokHttpResponse.
        versionBean.setUser_id("" + SuiWooSharedPreference.getSharedPreference().getPrefLong("userId"));
        versionBean.setUser_type("1");
        versionBean.setVersion_code("" + PackageUtil.getVersionCode(this));
        versionBean.setModel_type("2");
        String deviceId = SystemUtil.getDeviceId(this);
        // The device id is sent only when one could be read; otherwise mac_address stays unset.
        if (!TextUtils.isEmpty(deviceId)) {
            versionBean.mac_address = deviceId;
        }
        LogMgr.d("version info==" + FastJsonUtils.toJson(versionBean));
        okHttpUtils.enqueueAsyPost("http://api.travelapp.example/Home/Common/is_new_version.html",
                FastJsonUtils.toJson(versionBean), "update version",
                new OkHttpCallBack(this, versionokHttpResponse));
    }

    private void initView() {
        interest_local_botton = (TextView) findViewById(R.id.interest_local_botton);
        interest_selected_botton = (TextView) findViewById(R.id.interest_selected_botton);
        rl_interest_local = (RelativeLayout) findViewById(R.id.rl_interest_local);
        rl_interest_selected = (RelativeLayout) findViewById(R.id.rl_interest_selected);
        sv_interst = (SuiwoScrollView) findViewById(R.id.sv_interst);
        iv_interest_title_image_background=(ImageView)findViewById(R.id.iv_interest_title_image_background);
        iv_interest_title_image = (ImageView) findViewById(R.id.iv_interest_title_image);
        iv_interest_title_image.setOnClickListener(this);
        iv_cross_pic = (ImageView) findViewById(R.id.iv_cross_pic);
        interest_selected = (TextView) findViewById(R.id.interest_selected);
        interest_local = (TextView) findViewById(R.id.interest_local);
        iv_cross_pic.setOnClickListener(this);

        // Giving the header background focus on creation keeps the scroll view from jumping to a
        // focusable child further down.
        iv_interest_title_image_background.setFocusable(true);
        iv_interest_title_image_background.setFocusableInTouchMode(true);
        iv_interest_title_image_background.requestFocus();
        // On every scroll, compares the top of the scroll view in window coordinates with the top
        // of the tab row on screen. For example, with the scroll view at y=200 and the tab row at
        // y=203, the gap is 3, which is under 5, so isShow becomes true.
        sv_interst .setOnScrollListener(new SuiwoScrollView.OnScrollListener(){
            @Override
            public void onScroll(int scrollY) {
                int[] location = new int[2] ;
                sv_interst.getLocationInWindow(location);
                int y=location[1];

                rl_interest_local.getLocationOnScreen(location);
                int y1=location[1];
              if(y1-y<5){
                  isShow=true;
              }else{
                  isShow=false;
              }

            }

        });



        rl_interest_local.setOnClickListener(this);
        rl_interest_selected.setOnClickListener(this);

        gridView = (RecyclerView) findViewById(R.id.grid);

        // The three-item topic strip scrolls horizontally through a linear layout manager.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(lm);

        one_vp = (ViewPager) findViewById(R.id.one_vp);
        // Both pages are InterestLocalFragment and differ only by the type passed in: type 1 is
        // page 0, reached from the selected tab, and type 2 is page 1, reached from the local tab.
        InterestLocalFragment interestLocalFragment = new InterestLocalFragment();
        interestLocalFragment.setInterestActivityNew(this,1);
        fragmentList.add(interestLocalFragment);
        InterestLocalFragment interestLocalFragment1 = new InterestLocalFragment();
        interestLocalFragment1.setInterestActivityNew(this,2);
        fragmentList.add(interestLocalFragment1);

        one_vp.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        one_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the tab styling the same way the tab clicks in onClick do: on
                // page 0 the selected tab is dark with its underline shown, and on page 1 the
                // local tab is.
                int currentItem = one_vp.getCurrentItem();
                if (currentItem == 0) {
                    interest_local_botton.setVisibility(View.INVISIBLE);
                    interest_local.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                    interest_selected_botton.setVisibility(View.VISIBLE);
                    interest_selected.setTextColor(getResources().getColor(R.color.common_title_txt));

                } else if (currentItem == 1) {
                    interest_local_botton.setVisibility(View.VISIBLE);
                    interest_local.setTextColor(getResources().getColor(R.color.common_title_txt));
                    interest_selected_botton.setVisibility(View.INVISIBLE);
                    interest_selected.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sizes the pager to fill the screen below the fixed content: for example, on a 1920px
        // display with a 72px bar and 148dp = 444px at 3x density, the pager gets 1920 - 72 - 444
        // = 1404px.
        ViewGroup.LayoutParams params = one_vp.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int navBar = MyUtil.getBarHeight(this);
        int v= MyUtil.dip2px(this,148.0F);
        height=height-navBar-v;
        params.height = height;
        one_vp.setLayoutParams(params);


    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // These indicator views come from the base activity, set up by initBottom, which runs
        // earlier in onCreate.
        indicatorCircle.setOnClickListener(this);
        indicatorProfile.setOnClickListener(this);
        indicatorPartner.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_image:
                intent = new Intent(this, InterestSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_interest_title_image:
                // Both image clicks do nothing until the topic list has loaded; the cross picture
                // also needs at least five topics so that index 4 exists.
                if (mData.size() > 0) {
                    startActivity(this, mData.get(0).sg_id);
                }
                break;
            case R.id.iv_cross_pic:
                if (mData.size() > 4) {
                    startActivity(this, mData.get(4).sg_id);
                }
                break;
            case R.id.rl_interest_selected:
                interest_local_botton.setVisibility(View.INVISIBLE);
                interest_local.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                interest_selected_botton.setVisibility(View.VISIBLE);
                interest_selected.setTextColor(getResources().getColor(R.color.common_title_txt));
                // Clicking a tab styles it and moves the pager; the onPageSelected listener then
                // applies the same styling again.
                one_vp.setCurrentItem(0);
                break;
            case R.id.rl_interest_local:
                interest_local_botton.setVisibility(View.VISIBLE);
                interest_local.setTextColor(getResources().getColor(R.color.common_title_txt));
                interest_selected_botton.setVisibility(View.INVISIBLE);
                interest_selected.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                one_vp.setCurrentItem(1);
                break;
            case R.id.indicator_circle:
                startActivity(new Intent(this, FootMarkActivity.class));
                break;
            case R.id.indicator_partner:
                startActivity(new Intent(this, DiscoverActivity.class));
                break;
            case R.id.indicator_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 获取推荐或热门数据成功回调
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        // Handles the topic list: topic 0 fills the blurred header background and the header
        // image, topic 4 fills the cross picture, and topics 1 to 3 fill the horizontal strip.
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if (body == null || TextUtils.isEmpty(body.getObj().toString())) {
                return;
            }

            String objStr = body.getObj().toString();
            if (!TextUtils.isEmpty(objStr)) {
                LogMgr.d("onResponseSuccess==", body.getObj().toString());
                InterestBean interests = FastJsonUtils.fromJson(objStr, InterestBean.class);
                if (null != interests && null != interests.lst && interests.lst.size() > 0) {

                    // The same picture is loaded twice: Glide blurs it with radius 25 and
                    // centre-crops it into the background, while the sharp version goes to the
                    // title image below.
                    Glide.with(InterestActivityNew.this).load(interests.lst.get(0).crossrange_pic_url).bitmapTransform(new BlurTransformation(InterestActivityNew.this,25), new CenterCrop(InterestActivityNew.this)).into(iv_interest_title_image_background);
                    imageLoader.displayImage(interests.lst.get(0).crossrange_pic_url, iv_interest_title_image, options);
                    // With fewer than five topics the cross picture keeps whatever it showed
                    // before.
                    if (interests.lst.size() > 4) {
                        imageLoader.displayImage(interests.lst.get(4).lst_cross_pic_url, iv_cross_pic, options);
                    }

                    // mData is replaced only when the list is non-empty, so an empty response
                    // leaves the earlier topics clickable.
                    mData = interests.lst;

                    List<InterestDetails> interestDetails = new ArrayList<InterestDetails>();

                    // Picks indices 1, 2 and 3. For example, a list of six topics gives a strip of
                    // items 1 to 3, while item 0 is the header, item 4 is the cross picture, and
                    // item 5 is not shown here.
                    for (int i = 0; i < interests.lst.size(); i++) {
                        if (i >= 1 && i < 4) {
                            interestDetails.add(interests.lst.get(i));
                        }
                    }

                    // setData must run before setAdapter, because getItemCount reads mDatas
                    // without a null check.
                    adapterGrid.setData(interestDetails);
                    gridView.setAdapter(adapterGrid);

                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Stores the account deadline values from the notice response in static Constant fields, where
     * other screens can read them.
     */
    IOkHttpResponse notificaOkHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if (body == null || TextUtils.isEmpty(body.getObj().toString())) {
                return;
            }

            String objStr = body.getObj().toString();
            LogMgr.d("Login response==obj==" + objStr);

            if (!TextUtils.isEmpty(objStr)) {
                NotificationBean notify = FastJsonUtils.fromJson(objStr, NotificationBean.class);
                if (null != notify) {
                    Constant.VIPDEADLINETIME = notify.vip_deadlinetime;
                    Constant.BIGPICDEADLINETIME = notify.bigpic_deadlinetime;
                    Constant.PICSTORAGEDEADLINETIME = notify.picstorage_deadlinetime;

                    // The stored VIP grade is "1" whenever the VIP deadline is any non-zero value;
                    // the date itself is not compared with the current time.
                    if (Constant.VIPDEADLINETIME != 0L) {
                        // 保存当前Vip等级
                        SuiWooSharedPreference.getSharedPreference().setPrefString("vipGrade", "1");
                    } else {
                        SuiWooSharedPreference.getSharedPreference().setPrefString("vipGrade", "0");
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Adapter for the horizontal strip; every item uses the same layout, and clicking its image
     * opens that topic's detail screen.
     */
    class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder> {

        private List<InterestDetails> mDatas;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(InterestActivityNew.this).inflate(
                    R.layout.item_interest_trends, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The click listener closes over this item's InterestDetails; a rebound holder gets a
            // new listener, so clicks always follow the current item.
            final InterestDetails interestDetails = mDatas.get(position);
            if (interestDetails != null) {
                imageLoader.displayImage(interestDetails.pic_url, holder.ivImage, options);
                holder.tvNum.setText(interestDetails.title);

                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(InterestActivityNew.this, interestDetails.sg_id);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            RoundImageView ivImage;
            TextView tvNum;

            public MyViewHolder(View view) {
                super(view);
                ivImage = (RoundImageView) view.findViewById(R.id.img_pic1);
                tvNum = (TextView) view.findViewById(R.id.tv_name);
            }

        }

        public void setData(List<InterestDetails> interestDetails) {
            mDatas = interestDetails;

        }
    }

    /*****
     * 最新最热数据的适配器
     *****/
    class GridViewAdapter1 extends SuiWooBaseAdapter<InterestDetails> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * List-style adapter that reuses convertView: the holder is stored in the view's tag on
         * first inflation and read back when the view is recycled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(InterestActivityNew.this).inflate(
                        R.layout.item_interest_trends, null);
                viewHolder.ivImage = (RoundImageView) convertView.findViewById(R.id.img_pic1);
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Unlike the RecyclerView adapter, this binding sets no click listener on the image.
            final InterestDetails interestDetails = (InterestDetails) getItem(position);
            if (interestDetails != null) {
                imageLoader.displayImage(interestDetails.pic_url, viewHolder.ivImage, options);
                viewHolder.tvNum.setText(interestDetails.title);
            }
            return convertView;
        }

        final class ViewHolder {
            RoundImageView ivImage;
            TextView tvNum;
        }

    }

    /**
     * Opens InterestDetailActivity with the topic id in the "sg_id" extra; it launches through the
     * given context, not necessarily this activity.
     */
    public void startActivity(Context context, String sg_id) {
        Intent intent = new Intent(context, InterestDetailActivity.class);
        intent.putExtra("sg_id", sg_id);
        context.startActivity(intent);
    }

    /**
     * Handles the version check: only an is_new_version value of exactly "1" goes on to request
     * storage credentials, and the must-upgrade flag is carried along in the httpResponse
     * instance.
     */
    IOkHttpResponse versionokHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {

            if (body == null || TextUtils.isEmpty(body.getObj().toString())) {
                return;
            }

            String objStr = body.getObj().toString();
            if (!TextUtils.isEmpty(objStr)) {
                VersionBean versionBean = FastJsonUtils.fromJson(objStr, VersionBean.class);
                // fromJson is expected to return a bean here, since it is read without a null
                // check.
                if ("1".equals(versionBean.getIs_new_version())) {
                    //有新版本
                    mAv_app_url = versionBean.getAv_app_url();
                    okHttpUtils.enqueueAsyPost("http://portal.travelapp.example/swportal/external/alitoken/token", "", "",
                            new OkHttpCallBack(InterestActivityNew.this, new httpResponse(versionBean.getIs_must_upt())));
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Second step of the upgrade: parses the returned credentials into FileBeans, builds the
     * OssService with them, and hands it the end of the saved download address together with the
     * must-upgrade flag.
     */
    class httpResponse implements IOkHttpResponse {
        String isMustUpgrade;

        httpResponse(String isMustUpgrade) {
            this.isMustUpgrade = isMustUpgrade;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            String objStr = body.getObj().toString();
            FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
            ossService = initOSS(InterestActivityNew.this, "file.travelapp.example", "swfile", mFileBeans);
            LogMgr.d("=======mAv_app_url======" + mAv_app_url);
            // Takes the last 11 characters of mAv_app_url; for example, an address of 40
            // characters gives characters 29 to 39. The address must be non-null and at least 11
            // characters long.
            String subStr = mAv_app_url.substring(mAv_app_url.length() - 11, mAv_app_url.length());
            LogMgr.d("================" + subStr);
            // ossService is kept in a field, so the service built from the newest credentials
            // replaces any earlier one.
            ossService.updateVersion(subStr, isMustUpgrade);
        }

        @Override
        public void onResponseFailed() {

        }
    }

    /**
     * Serves pages straight from the given list by position, so the page count is the size of that
     * list.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList = new ArrayList<Fragment>();

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
