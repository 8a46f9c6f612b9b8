/*
 * Builds list rows for coupons that can be exchanged, feeding each ExchangeBean's title, validity
 * dates, area, prices and conditions into a recycled holder. One of two constructors picks the
 * host screen, either ExchangeActivity or ExchangeSearchResultActivity, and only that host gets
 * the exchange popup. Tapping the exchange area records the position on ExchangeActivity and asks
 * the host to show a popup for beans with an ec_id. Tapping either of the two info areas opens
 * ExchangeDetailsActivity with the bean's fields as extras. A state of "1" switches the row to the
 * dh_prince_not artwork with the over mark shown.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.dh_packeage.ExchangeActivity;
import com.lannero.suiwoo.activity.profile.dh_packeage.ExchangeDetailsActivity;
import com.lannero.suiwoo.activity.profile.dh_packeage.ExchangeSearchResultActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.common.util.DateUtils;

public class Dh_Adapter extends SuiWooBaseAdapter<ExchangeBean> {

    private Context mContext;
    /**
     * Set only by the first constructor. When it is non-null it receives the tapped position and
     * the popup request, and it takes priority over exchangeSearch.
     */
    private ExchangeActivity exchangeActivity;
    private int pos;
    /**
     * Set only by the second constructor, and used for the popup only when exchangeActivity is
     * null.
     */
    private ExchangeSearchResultActivity exchangeSearch;

    public Dh_Adapter(Context context, ExchangeActivity exchangeActivity) {
        this.mContext = context;
        this.exchangeActivity = exchangeActivity;
    }

    public Dh_Adapter(Context context, ExchangeSearchResultActivity exchangeSearchResultActivity) {
        this.mContext = context;
        this.exchangeSearch = exchangeSearchResultActivity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Views are looked up only when a row is first inflated; a recycled row gets its holder
        // back from the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dh_adapter, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.yhq);
            viewHolder.rlExchange = (RelativeLayout) convertView.findViewById(R.id.rl3);
            viewHolder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
            viewHolder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvJs = (TextView) convertView.findViewById(R.id.dhjs);
            viewHolder.tvPrince = (TextView) convertView.findViewById(R.id.prince);
            viewHolder.tvSuiwB = (TextView) convertView.findViewById(R.id.swb);
            viewHolder.tvRound = (TextView) convertView.findViewById(R.id.round);
            viewHolder.ivOver = (ImageView) convertView.findViewById(R.id.over);
            // layout and rl1 are the same view, both found by R.id.rl1, so the used-up background
            // is drawn on the area that opens the details screen.
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl1);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.dh_prince);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every call so that the captured position matches the row now
        // shown; a recycled row would otherwise act on the coupon it held before.
        viewHolder.rlExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeBean bean = getItem(position);
                if (exchangeActivity != null) {
                    exchangeActivity.setClickPos(position);
                }
                if (bean != null) {
                    // A bean with a null or empty ec_id still records the click position, but no
                    // popup is shown.
                    if (!TextUtils.isEmpty(bean.ec_id)) {
                        if (exchangeActivity != null) {
                            exchangeActivity.showPopupWindowDown(bean);
                        } else if (exchangeSearch != null) {
                            exchangeSearch.showPopupWindowDown(bean);
                        }
                    }
                }
            }
        });

        viewHolder.rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeBean bean = getItem(position);
                if (bean != null) {
                    // Every extra is copied as a plain field value, so the details screen gets the
                    // coupon without another lookup by position.
                    Intent intent = new Intent(mContext, ExchangeDetailsActivity.class);
                    intent.putExtra("ec_id", bean.ec_id);
                    intent.putExtra("suiwoo_coil", bean.suiwoo_coil);
                    intent.putExtra("rmb_coil", bean.rmb_coil);
                    intent.putExtra("use_condition", bean.use_condition);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("start_use_time", bean.start_use_time);
                    intent.putExtra("end_use_time", bean.end_use_time);
                    intent.putExtra("use_area", bean.use_area);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        // rl2 opens the same details screen, with the same extras, as rl1.
        viewHolder.rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeBean bean = getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(mContext, ExchangeDetailsActivity.class);
                    intent.putExtra("ec_id", bean.ec_id);
                    intent.putExtra("suiwoo_coil", bean.suiwoo_coil);
                    intent.putExtra("rmb_coil", bean.rmb_coil);
                    intent.putExtra("use_condition", bean.use_condition);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("start_use_time", bean.start_use_time);
                    intent.putExtra("end_use_time", bean.end_use_time);
                    intent.putExtra("use_area", bean.use_area);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        ExchangeBean bean = getItem(position);
        if (bean != null) {
            // state must be non-null here; "1" selects the dimmed artwork and the over mark, and
            // any other value takes the reset branch.
            if (bean.state.equals("1")) {
                viewHolder.ivOver.setVisibility(View.VISIBLE);
                viewHolder.layout.setBackgroundResource(R.mipmap.dh_prince_not);
                viewHolder.ivImage.setImageResource(R.mipmap.dh_prince_not);
                pos = position;
            } else {
                // A recycled row gives back the used-up look of the coupon it showed before.
                viewHolder.ivOver.setVisibility(View.GONE);
                viewHolder.layout.setBackgroundResource(0);
                viewHolder.ivImage.setImageDrawable(null);
            }

            viewHolder.tvTitle.setText(bean.title);
            // Times are seconds since the epoch, multiplied by 1000 to give milliseconds, so
            // "86400" becomes 86400000 before formatting as yyyy-MM-dd. Only start_use_time is
            // checked, so end_use_time must be numeric whenever a start time is present, or
            // parseLong throws NumberFormatException.
            if (!TextUtils.isEmpty(bean.start_use_time)) {
                viewHolder.tvTime.setText("有效期限：" + DateUtils.transformLongToStr(Long.parseLong(bean.start_use_time) * 1000, "yyyy-MM-dd") + "至"
                        + DateUtils.transformLongToStr(Long.parseLong(bean.end_use_time) * 1000, "yyyy-MM-dd"));
            }
            viewHolder.tvRound.setText("适用范围：" + bean.use_area);
            // The coin amount is shown raw, while the RMB amount below gets a ￥ prefix.
            viewHolder.tvSuiwB.setText(bean.suiwoo_coil);
            viewHolder.tvPrince.setText("￥" + bean.rmb_coil);
            viewHolder.tvJs.setText(bean.use_condition);
        }
        return convertView;
    }

    /**
     * Holds the row's views so that recycled rows skip the findViewById calls.
     */
    static final class ViewHolder {
        TextView tvTitle;//优惠券
        TextView tvTime;//有效期时间
        TextView tvJs;//兑换介绍
        TextView tvPrince;//兑换所需人民币
        TextView tvSuiwB;//兑换所需随我币
        TextView tvRound;//适用范围

        RelativeLayout rl1;
        RelativeLayout rl2;
        RelativeLayout layout;
        RelativeLayout rlExchange;

        ImageView ivImage;
        ImageView ivOver;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

}
