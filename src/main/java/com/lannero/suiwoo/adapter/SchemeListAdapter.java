/*
 * Binds a list of scheme entries to reusable row views, filling in avatar, author name, date,
 * location, category, title, like and comment counts, price and VIP badge. getView recycles rows
 * through a ViewHolder and attaches a fresh click listener to each tappable view on every bind.
 * Like and unlike taps post an async request, and an OkHttpResponse callback that carries the same
 * holder, bean and position flips the icons, adjusts the count on screen and in the bean, then
 * writes the bean back with updateData. Comment taps open the comment list for a result, through
 * the fragment when one was given, else through the activity context. Whether the price row shows
 * depends on typeFlag and isPay, which are read each time a row is bound.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeCommentListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Rows come from the base adapter's item list, read here only through getItem and written back
 * through updateData after a like change.
 */
public class SchemeListAdapter extends SuiWooBaseAdapter<SchemeDetailsBean> {

    /**
     * The listeners cast this to SuiWooBaseActivity for avatar and like taps, and to Activity for
     * comment taps when no fragment is set, so it has to be such an activity.
     */
    private Context mContext;
    /**
     * The two option sets differ only in their placeholder image; both cache in memory and on
     * disk, decode as RGB_565 and clear the view before loading.
     */
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private OkHttpUtils httpUtils;
    /**
     * May be null; when set it starts the comment screen, so the result is delivered to the
     * fragment rather than the activity.
     */
    private Fragment fragment;
    /**
     * Only compared against FLAG_NO_LAYOUT in getView; any other value, including the default 0,
     * hands the price decision to isPay.
     */
    private int typeFlag; //1普通列表标识,2付费列表标识
    /**
     * Applies to every row at once, and only when typeFlag is not FLAG_NO_LAYOUT.
     */
    private boolean isPay;
    /**
     * Passed into OkHttpResponse to pick which branch of onResponseSuccess runs.
     */
    private static final int FLAG_PRAISE = 3;//点赞标识
    private static final int FLAG_CANCEL_PRAISE = 4;//取消点赞标识
    /**
     * Request code for the comment screen; whichever fragment or activity receives the result must
     * check for this value.
     */
    public static final int REQUEST_ADD_COMMENT = 1;
    public static final int FLAG_FREE_LIST = 1;
    public static final int FLAG_PAY_LIST = 2;
    /**
     * In this mode each row's own pay_type decides whether its price shows, instead of the shared
     * isPay switch.
     */
    public static final int FLAG_NO_LAYOUT = 3;

    /**
     * Leaves typeFlag at 0 and isPay false, so no row shows a price until setPay(true) or
     * setFlag(FLAG_NO_LAYOUT) is called.
     */
    public SchemeListAdapter(Context context, Fragment fragment) {
        mContext = context;
        this.fragment = fragment;
        imageLoader = ImageLoader.getInstance();
        httpUtils = new OkHttpUtils();
        // 头像 down image options
        avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar).showImageOnFail(R.mipmap.image_default_avatar)
                .cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        //论坛图片 down image options
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_picture)
                .showImageForEmptyUri(R.mipmap.image_default_picture).showImageOnFail(R.mipmap.image_default_picture)
                .cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public SchemeListAdapter(Context context, Fragment fragment, int flag) {
        this(context, fragment);
        typeFlag = flag;
    }

    /**
     * Does not refresh the list itself; rows already on screen keep their price state until they
     * are bound again.
     */
    public void setFlag(int flag) {
        this.typeFlag = flag;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, and its looked-up views are
        // kept in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_list, null);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
            holder.tvSchemeTitle = (TextView) convertView.findViewById(R.id.tv_scheme_nickname);
            holder.tvSchemeTime = (TextView) convertView.findViewById(R.id.tv_scheme_time);
            holder.ivSchemePosition = (ImageView) convertView.findViewById(R.id.iv_scheme_position);
            holder.tvSchemePosition = (TextView) convertView.findViewById(R.id.tv_scheme_position);
            holder.tvSchemeContent = (TextView) convertView.findViewById(R.id.tv_scheme_content);
            holder.tvSchemePraiseNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
            holder.tvSchemeCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.tvSchemePay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.ivSchemeImage = (ImageView) convertView.findViewById(R.id.iv_scheme_image);
            holder.ivSchemePraise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.ivSchemeCancelPraise = (ImageView) convertView.findViewById(R.id.iv_cancel_praise);
            holder.ivSchemeComment = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_auth);
            holder.layoutPay = (LinearLayout) convertView.findViewById(R.id.layout_pay);
            holder.tvCate = (TextView) convertView.findViewById(R.id.tv_cate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item returns the row without rebinding it or attaching listeners.
        SchemeDetailsBean scheme = getItem(position);
        if (scheme != null) {
            // Because the options reset the view before loading, a recycled row does not flash the
            // previous picture, and an empty uri shows the default image.
            imageLoader.displayImage(scheme.user_head_pic, holder.ivAvatar, avatarOptions);// 头像
            imageLoader.displayImage(scheme.head_pic, holder.ivSchemeImage, imageOptions);// 论坛图片
            // Falls back to the hx account when the nickname is empty or null.
            if (TextUtils.isEmpty(scheme.user_nickname)) {
                holder.tvSchemeTitle.setText(scheme.user_hx_account);
            } else {
                holder.tvSchemeTitle.setText(scheme.user_nickname);
            }
            // The stored time is in seconds and is scaled to milliseconds, so "1500000000" becomes
            // 1500000000000; text that is not a number makes parseLong throw.
            if (!TextUtils.isEmpty(scheme.add_datatime)) {
                holder.tvSchemeTime.setText(DateUtils.transformLongToStr((Long.parseLong(scheme.add_datatime) * 1000), "yyyy-MM-dd"));
            }
            // The city takes precedence over the area; with neither, the icon is hidden and the
            // text cleared so a recycled row drops its old location.
            if (!TextUtils.isEmpty(scheme.city_names)) {
                holder.ivSchemePosition.setVisibility(View.VISIBLE);
                holder.tvSchemePosition.setText(scheme.city_names);
            } else if (!TextUtils.isEmpty(scheme.area_names)) {
                holder.ivSchemePosition.setVisibility(View.VISIBLE);
                holder.tvSchemePosition.setText(scheme.area_names);
            }else{
                holder.ivSchemePosition.setVisibility(View.GONE);
                holder.tvSchemePosition.setText("");
            }
            // The category is shown behind a fixed text prefix and hidden when empty.
            if(!TextUtils.isEmpty(scheme.cate_name)){
                holder.tvCate.setVisibility(View.VISIBLE);
                holder.tvCate.setText("六境." + scheme.cate_name);
            }else{
                holder.tvCate.setVisibility(View.GONE);
            }
            holder.tvSchemeContent.setText(scheme.title);
            // The counts are strings from the bean and are shown as-is, not formatted as numbers.
            holder.tvSchemePraiseNum.setText(scheme.thumb_count);
            holder.tvSchemeCommentNum.setText(scheme.discuss_count);

            holder.tvSchemeContent.setText(scheme.title);
            holder.tvSchemePraiseNum.setText(scheme.thumb_count);
            holder.tvSchemeCommentNum.setText(scheme.discuss_count);
            // Exactly one of the like and unlike icons is visible, so the visible one tells the
            // listener which request to send.
            if ("1".equals(scheme.thumbs)) {//是否赞过 0否 1是
                holder.ivSchemePraise.setVisibility(View.GONE);
                holder.ivSchemeCancelPraise.setVisibility(View.VISIBLE);
            } else {
                holder.ivSchemePraise.setVisibility(View.VISIBLE);
                holder.ivSchemeCancelPraise.setVisibility(View.GONE);
            }
            //是否显示付费
            if (FLAG_NO_LAYOUT == typeFlag) {
                // The price text is pay_money passed through StringUtils.subZeroAndDot, followed
                // by the coin suffix.
                if ("1".equals(scheme.pay_type)) {//1按篇购买标识
                    holder.layoutPay.setVisibility(View.VISIBLE);
                    String pay_money = StringUtils.subZeroAndDot(scheme.pay_money);
                    holder.tvSchemePay.setText(pay_money+"币");
                } else {
                    holder.layoutPay.setVisibility(View.GONE);
                }
            } else {
                // Outside the no-layout mode, isPay shows or hides the price for all rows alike.
                if (isPay) {
                    holder.layoutPay.setVisibility(View.VISIBLE);
                    String pay_money = StringUtils.subZeroAndDot(scheme.pay_money);
                    holder.tvSchemePay.setText(pay_money + "币");
                } else {
                    holder.layoutPay.setVisibility(View.GONE);
                }
            }
            // Any grade other than "1" or "2", including null, hides the badge.
            String grade = scheme.user_vip_grade;
            if ("1".equals(grade)) {//0普通用户,1黄金vip,2钻石vip
                holder.ivAuth.setVisibility(View.VISIBLE);
                holder.ivAuth.setImageResource(R.mipmap.image_auth);
            } else if ("2".equals(grade)) {
                holder.ivAuth.setVisibility(View.VISIBLE);
                holder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
            } else {
                holder.ivAuth.setVisibility(View.GONE);
            }

            // Listeners are rebuilt on each bind so they hold this bind's bean, position and
            // holder; only the avatar listener gets the hx account, the others pass null.
            holder.ivAvatar.setOnClickListener(new MyOnCLickListener(scheme, position, scheme.user_hx_account, holder));
            holder.ivSchemePraise.setOnClickListener(new MyOnCLickListener(scheme, position, null, holder));
            holder.ivSchemeCancelPraise.setOnClickListener(new MyOnCLickListener(scheme, position, null, holder));
            holder.ivSchemeComment.setOnClickListener(new MyOnCLickListener(scheme, position, null, holder));
            holder.tvSchemeCommentNum.setOnClickListener(new MyOnCLickListener(scheme, position, null, holder));
        }
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row can be rebound without looking them up again.
     */
    static final class ViewHolder {
        RoundImageView ivAvatar;
        TextView tvSchemeTitle;
        TextView tvSchemeTime;
        ImageView ivSchemePosition;
        TextView tvSchemePosition;
        TextView tvSchemeContent;
        TextView tvSchemePraiseNum;
        TextView tvSchemeCommentNum;
        TextView tvSchemePay;
        ImageView ivSchemeImage;
        ImageView ivSchemePraise;
        ImageView ivSchemeCancelPraise;
        ImageView ivSchemeComment;
        ImageView ivAuth;
        LinearLayout layoutPay;
        TextView tvCate;
    }

    /**
     * One listener class serves every tappable view and dispatches on the clicked view's id.
     */
    private class MyOnCLickListener implements View.OnClickListener {
        SchemeDetailsBean scheme;
        ViewHolder viewHolder;
        String hxAccount;
        int pos;
        String infoId;
        String id;

        /**
         * Reads s_id and user_id at construction, so the bean must be non-null, which getView
         * checks before creating listeners.
         */
        MyOnCLickListener(SchemeDetailsBean scheme, int pos, String hxAccount, ViewHolder holder) {
            this.scheme = scheme;
            this.id = scheme.s_id;
            this.viewHolder = holder;
            this.hxAccount = hxAccount;
            this.pos = pos;
            this.infoId = scheme.user_id;
        }

        @Override
        public void onClick(View v) {
            // A negative stored id, including the -1 default when none is saved, means no
            // logged-in user, and the tap is ignored; so is a tap on a row with an empty s_id.
            long user_id = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
            if (!TextUtils.isEmpty(id) && 0 <= user_id) {
                // A new request body is built per tap holding the scheme id as pro_id, the current
                // user id as text and the operation type.
                SchemeListBean userInfo = new SchemeListBean();
                String url ="";
                switch (v.getId()) {
                    case R.id.img_avatar:
                        // User details open only when the row has an hx account, passing the
                        // author's user id along with it.
                        if(!TextUtils.isEmpty(hxAccount)){
                            ((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount, infoId);
                        }
                        break;
                    case R.id.iv_praise:
                        userInfo.pro_id = id;
                        userInfo.user_id = user_id + "";
                        // The icon is made unclickable while the request is in flight so a second
                        // tap cannot post again; onResponseSuccess makes it clickable again.
                        viewHolder.ivSchemePraise.setClickable(false);
                        ((SuiWooBaseActivity) mContext).showProgressbar();
                        url = "http://api.example/Tourist/Strategy/thumbs_and_collect.html";
                        // Like and unlike share one endpoint and differ only in opt_type, "1" for
                        // like and "2" for unlike.
                        userInfo.opt_type = "1";
                        // The callback is wrapped in OkHttpCallBack with the context, and the
                        // response object carries the flag, holder, bean and position back to the
                        // result handler.
                        httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(userInfo), "scheme list",
                                new OkHttpCallBack(mContext, new OkHttpResponse(FLAG_PRAISE, viewHolder, scheme, pos)));
                        break;
                    case R.id.iv_cancel_praise:
                        userInfo.pro_id = id;
                        userInfo.user_id = user_id + "";
                        viewHolder.ivSchemeCancelPraise.setClickable(false);
                        ((SuiWooBaseActivity) mContext).showProgressbar();
                        url = "http://api.example/Tourist/Strategy/thumbs_and_collect.html";
                        userInfo.opt_type = "2";
                        httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(userInfo), "scheme list",
                                new OkHttpCallBack(mContext, new OkHttpResponse(FLAG_CANCEL_PRAISE, viewHolder, scheme, pos)));
                        break;
                    // The comment icon and the comment count both open the same comment list for
                    // this scheme.
                    case R.id.iv_comment:
                    case R.id.tv_comment_num:
                        Intent intent = new Intent(mContext, SchemeCommentListActivity.class)
                                .putExtra("schemeid", id);
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, REQUEST_ADD_COMMENT);
                        } else {
                            ((Activity) mContext).startActivityForResult(intent, REQUEST_ADD_COMMENT);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Applies the outcome of a like or unlike request to both the row views and the backing bean.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private int flag;
        private ViewHolder viewHolder;
        private SchemeDetailsBean scheme;
        private int pos;

        /**
         * The flag is one of FLAG_PRAISE or FLAG_CANCEL_PRAISE and selects the branch in
         * onResponseSuccess.
         */
        OkHttpResponse(int flag, ViewHolder holder, SchemeDetailsBean scheme, int position) {
            this.flag = flag;
            this.viewHolder = holder;
            this.scheme = scheme;
            this.pos = position;
        }

        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            String message = "";
            // The on-screen count is parsed from the TextView and raised by one, for example "7"
            // to "8", while the bean's own thumb_count is raised separately so the next bind shows
            // the same number.
            if (FLAG_PRAISE == flag) {
                viewHolder.ivSchemePraise.setClickable(true);
                viewHolder.ivSchemePraise.setVisibility(View.GONE);
                viewHolder.ivSchemeCancelPraise.setVisibility(View.VISIBLE);
                viewHolder.tvSchemePraiseNum.setText(
                        (Integer.parseInt(viewHolder.tvSchemePraiseNum.getText().toString().trim()) + 1) + "");
                message = mContext.getResources().getString(R.string.toast_praise_succ);
                scheme.thumbs = "1";
                scheme.thumb_count = Integer.parseInt(scheme.thumb_count) + 1 + "";
                // Writes the changed bean back at its original position so the liked state
                // survives scrolling and rebinding.
                updateData(pos, scheme);
            }
            // Both counts are lowered only when above zero, so "3" becomes "2" but "0" stays "0";
            // a count that is not a number makes parseInt throw.
            if (FLAG_CANCEL_PRAISE == flag) {
                viewHolder.ivSchemeCancelPraise.setClickable(true);
                viewHolder.ivSchemePraise.setVisibility(View.VISIBLE);
                viewHolder.ivSchemeCancelPraise.setVisibility(View.GONE);
                int praiseNum = Integer.parseInt(viewHolder.tvSchemePraiseNum.getText().toString().trim());
                if (praiseNum > 0)
                    viewHolder.tvSchemePraiseNum
                            .setText((Integer.parseInt(viewHolder.tvSchemePraiseNum.getText().toString().trim()) - 1) + "");
                message = mContext.getResources().getString(R.string.toast_cancel_praise);
                scheme.thumbs = "0";
                if (Integer.parseInt(scheme.thumb_count) > 0) {
                    scheme.thumb_count = (Integer.parseInt(scheme.thumb_count) - 1) + "";
                } else {
                    scheme.thumb_count = 0 + "";
                }
                updateData(pos, scheme);
            }
            // The message stays empty if the flag matches neither branch; otherwise it is the like
            // or unlike confirmation string.
            ToastUtils.show(mContext, message);
        }
    }

}
