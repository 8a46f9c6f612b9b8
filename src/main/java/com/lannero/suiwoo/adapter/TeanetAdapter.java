/*
 * Renders exchange coupon rows, showing validity dates, scope, price, condition, and used, total
 * and remaining counts from a TenantDetail item. Each row also has up and down arrow images whose
 * visibility depends on the row's place in the list. That place is judged against the static
 * TenantExchangeActivity.listsize rather than this adapter's own count, so that value must match
 * the displayed list. isEnabled turns off the row at pos.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.dh_packeage.TenantExchangeActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ExchangeTenantBean;
import com.lannero.suiwoo.common.util.DateUtils;

public class TeanetAdapter extends SuiWooBaseAdapter<ExchangeTenantBean.TenantDetail> {

    private Context mContext;
    /**
     * Never assigned in this class, so it stays 0 and isEnabled disables the first row.
     */
    private int pos;

    public TeanetAdapter(Context context) {
        this.mContext =context;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.tenant_adapter, null);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.time);
            viewHolder.tvJs = (TextView) view.findViewById(R.id.num);
            viewHolder.tvPrince = (TextView) view.findViewById(R.id.money);
            viewHolder.tvRound = (TextView) view.findViewById(R.id.round);
            viewHolder.ivUpup = (ImageView) view.findViewById(R.id.tean_up_up);
            viewHolder.ivUpDown = (ImageView) view.findViewById(R.id.tenant_up);
            viewHolder.ivDownUp = (ImageView) view.findViewById(R.id.tean_down_up);
            viewHolder.ivDowndown = (ImageView) view.findViewById(R.id.tean_down_down);
            viewHolder.tvRemain_num = (TextView) view.findViewById(R.id.remain);
            viewHolder.tvTotality_num = (TextView) view.findViewById(R.id.totality);
            viewHolder.tvUse_num= (TextView) view.findViewById(R.id.use);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ExchangeTenantBean.TenantDetail exchangeBean = getItem(position);
        if (exchangeBean != null) {
            // The first row hides both upward arrows; every other row shows them, which also
            // restores views recycled from row 0.
            if(position == 0){
                viewHolder.ivUpDown.setVisibility(View.GONE);
                viewHolder.ivUpup.setVisibility(View.GONE);
            } else {
                viewHolder.ivUpDown.setVisibility(View.VISIBLE);
                viewHolder.ivUpup.setVisibility(View.VISIBLE);
            }

            // Example: with listsize 3, row 2 hides both downward arrows; with listsize 1, the
            // single row keeps them because the condition also needs more than one row.
            if(position == TenantExchangeActivity.listsize -1 && TenantExchangeActivity.listsize >1){
                viewHolder.ivDowndown.setVisibility(View.GONE);
                viewHolder.ivDownUp.setVisibility(View.GONE);
            } else {
                viewHolder.ivDowndown.setVisibility(View.VISIBLE);
                viewHolder.ivDownUp.setVisibility(View.VISIBLE);
            }

            // Times are Unix seconds, multiplied by 1000 into milliseconds before formatting as
            // yyyy-MM-dd; for example, 1500000000 becomes 1500000000000. end_use_time is parsed
            // only when start_use_time is present.
            if (!TextUtils.isEmpty(exchangeBean.start_use_time)) {
                viewHolder.tvTime.setText("有效期限：" + DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time) * 1000, "yyyy-MM-dd") + "至" + DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time) * 1000, "yyyy-MM-dd")
                );
            }
            viewHolder.tvRound.setText("适用范围：" + exchangeBean.use_area);
            viewHolder.tvPrince.setText("￥" + exchangeBean.rmb_coil);
            viewHolder.tvJs.setText(exchangeBean.use_condition);
            viewHolder.tvUse_num.setText(exchangeBean.use_num);
            viewHolder.tvTotality_num.setText(exchangeBean.totality_num);
            viewHolder.tvRemain_num.setText(exchangeBean.remain_num);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Because pos is 0, position 0 is not clickable; other positions defer to the base
        // adapter.
        if (position == pos) {
            return false;
        }
        return super.isEnabled(position);
    }

    static final class ViewHolder {
        TextView tvTime;
        TextView tvJs;
        TextView tvPrince;
        TextView tvRound;
        ImageView ivUpup;
        ImageView ivDownUp;
        ImageView ivDowndown;
        ImageView ivUpDown;
        TextView tvTotality_num;
        TextView tvRemain_num;
        TextView tvUse_num;
    }
}
