/*
 * Adapts a list of PersonOrderH5 orders to rows of the adapter_person_order_list layout. Callers
 * fill the list with replaceList or addList, and each of these refreshes the view. getView then
 * turns each raw order into a display copy through handlerOrder and writes its type, date,
 * description, price and id into a cached ViewHolder. Rows and holders are reused when the list
 * recycles views.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.PersonOrderH5;
import com.lannero.suiwoo.common.util.LogMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 个人订单
 */

public class PersonOrderListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: replaceList and addList copy the elements of the caller's list into
     * it, so later changes to that list do not reach the adapter until one of them is called
     * again.
     */
    private List<PersonOrderH5> mList = new ArrayList<>();

    private Context mContext;

    public PersonOrderListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mList != null) {
            ret = mList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return  mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = LayoutInflater.from(mContext).inflate(R.layout.adapter_person_order_list, parent, false);
        }
        // The holder is stored as the row's tag, so a recycled row skips the findViewById lookups
        // and only needs its texts reset.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvOrderType   = (TextView) ret.findViewById(R.id.per_order_type);
            holder.tvOrderTimes  = (TextView) ret.findViewById(R.id.per_order_times);
            holder.tvOrderState  = (TextView) ret.findViewById(R.id.per_tv_jiudian);
            holder.tvOrderPrice  = (TextView) ret.findViewById(R.id.per_order_price);
            holder.tvOrderNumber = (TextView) ret.findViewById(R.id.per_order_number);
            ret.setTag(holder);
        }
        PersonOrderH5 details = (PersonOrderH5) getItem(position);
        // The display copy, not the raw order, supplies the texts, so the date and the type below
        // are already converted.
        PersonOrderH5 requestDetails = handlerOrder(details);
        holder.tvOrderType.setText(requestDetails.getPro_type());
        holder.tvOrderTimes.setText(requestDetails.getAdd_datetime());
        holder.tvOrderState.setText(requestDetails.getPro_des());
        holder.tvOrderPrice.setText(requestDetails.getPrice()+" 元");
        holder.tvOrderNumber.setText(requestDetails.getPro_id());
        return ret;
    }

    public void replaceList(List<PersonOrderH5> orderList) {
        mList.clear();
        mList.addAll(orderList);
        notifyDataSetChanged();
    }

    public void addList(List<PersonOrderH5> orderList) {
        mList.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * Builds a new PersonOrderH5 for display and leaves the source untouched; only the date,
     * price, description, type and id are copied.
     */
    private PersonOrderH5 handlerOrder(PersonOrderH5 details) {
        if (details == null) {
            return null;
        } else {
            PersonOrderH5 orderDetails = new PersonOrderH5();

            String beginDate = details.getAdd_datetime();
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            // add_datetime holds seconds since the epoch as text; it is parsed as an int and
            // multiplied by 1000L to get milliseconds, e.g. "1000000000" becomes 1000000000000 ms,
            // formatted as month and day in the device's default zone. A null or non-numeric
            // value, or one above Integer.MAX_VALUE, makes parseInt throw NumberFormatException.
            String sd = sdf.format(new Date(Integer.parseInt(beginDate) * 1000L));

            String guiderType = details.getPro_des();
            String price      = details.getPrice();
            String pro_id     = details.getPro_id();
            String pro_type   = details.getPro_type();

            LogMgr.d("=========pro_type========adapter==="+pro_type);

            // Type codes 5, 6 and 7 become their display labels; any other code, including null,
            // is shown unchanged.
            if ("5".equals(pro_type)) {
                pro_type = "景点";
            } else if ("6".equals(pro_type)) {
                pro_type = "酒店";
            } else if ("7".equals(pro_type)) {
                pro_type = "名宿";
            }

            orderDetails.setAdd_datetime(sd);
            orderDetails.setPrice(price);
            orderDetails.setPro_des(guiderType);
            orderDetails.setPro_type(pro_type);
            orderDetails.setPro_id(pro_id);

            return orderDetails;
        }
    }
    private static class ViewHolder {
        private TextView tvOrderType;
        private TextView tvOrderTimes;
        private TextView tvOrderState;
        private TextView tvOrderPrice;
        private TextView tvOrderNumber;
    }
}
