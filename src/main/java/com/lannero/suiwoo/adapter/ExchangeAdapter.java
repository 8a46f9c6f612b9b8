/*
 * Builds list rows for coupons the user already holds, showing title, validity dates, area,
 * exchange code, price and conditions. Each call first clears the used and expired marks and the
 * dimmed artwork, then sets them again from the bean. A state of "1" shows the used mark.
 * Otherwise, if the current time in seconds is past end_use_time, the expired mark appears
 * instead. Both cases use the dh_prince_not artwork.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.common.util.DateUtils;

public class ExchangeAdapter extends SuiWooBaseAdapter<ExchangeBean> {

    private Context mContext;

    public ExchangeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_adapter, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.yhq);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvJs = (TextView) convertView.findViewById(R.id.dhjs);
            viewHolder.tvPrince = (TextView) convertView.findViewById(R.id.prince);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.dhm);
            viewHolder.tvRound = (TextView) convertView.findViewById(R.id.round);
            viewHolder.ivAlrdayTime = (ImageView) convertView.findViewById(R.id.already_day);
            viewHolder.ivUsed = (ImageView) convertView.findViewById(R.id.used);

            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.dh_prince);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExchangeBean bean = getItem(position);
        // end_use_time is parsed before any other work, so every row needs a numeric value in
        // seconds; a null or non-numeric value throws here.
        long time = Long.parseLong(bean.end_use_time);
        // A recycled row drops the marks and artwork of the coupon it showed before.
        viewHolder.ivUsed.setVisibility(View.GONE);
        viewHolder.ivAlrdayTime.setVisibility(View.GONE);
        viewHolder.layout.setBackgroundResource(0);
        viewHolder.ivImage.setImageDrawable(null);
        // The used state takes priority, so a coupon that is used and also past its end time shows
        // only the used mark.
        if (bean.state.equals("1")) {
            viewHolder.ivUsed.setVisibility(View.VISIBLE);
            viewHolder.layout.setBackgroundResource(R.mipmap.dh_prince_not);
            viewHolder.ivImage.setImageResource(R.mipmap.dh_prince_not);
        } else {
            // Current time in seconds, matching end_use_time. With an end of 1000, a time of 1001
            // is expired, while 1000 is still valid because the test is strictly greater.
            Long sysTime = System.currentTimeMillis() / 1000;
            if (sysTime > time) {
                viewHolder.ivAlrdayTime.setVisibility(View.VISIBLE);
                viewHolder.layout.setBackgroundResource(R.mipmap.dh_prince_not);
                viewHolder.ivImage.setImageResource(R.mipmap.dh_prince_not);
            }
        }

        if (bean != null) {
            viewHolder.tvTitle.setText(bean.title);
            if (!TextUtils.isEmpty(bean.start_use_time)) {
                // Seconds are multiplied by 1000 for the formatter. Only the start time is checked
                // for emptiness, but the end time was already parsed above.
                viewHolder.tvTime.setText("有效期限：" + DateUtils.transformLongToStr(Long.parseLong(bean.start_use_time) * 1000, "yyyy-MM-dd") + "至"
                        + DateUtils.transformLongToStr(Long.parseLong(bean.end_use_time) * 1000, "yyyy-MM-dd"));
            }
            viewHolder.tvRound.setText("适用范围：" + bean.use_area);
            // Shows use_order_no as the code the user presents when redeeming.
            viewHolder.tvNum.setText("兑换码：" + bean.use_order_no);
            viewHolder.tvPrince.setText("￥" + bean.rmb_coil);
            viewHolder.tvJs.setText(bean.use_condition);
        }

        return convertView;
    }

    /**
     * Keeps the row's views for reuse when a row is recycled.
     */
    static class ViewHolder {
        ImageView ivAlrdayTime;
        ImageView ivUsed;
        ImageView ivImage;

        TextView tvTitle;//优惠券
        TextView tvTime;//有效期时间
        TextView tvJs;//兑换介绍
        TextView tvPrince;//兑换所需人民币
        TextView tvNum;//兑换码
        TextView tvRound;//适用范围

        RelativeLayout layout;
    }
}
