/*
 * Adapts a list of RequestDetails guide orders to rows of item_triplist_personal. replaceList and
 * addList copy orders in and refresh the list. getView converts each raw order through
 * handlerOrder into a display copy and writes its date, guide type, state and route into a
 * ViewHolder kept in the row's tag.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.order.RequestDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 个人订单
 */

public class TripListPersonalAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and filled only by copying from the lists passed to replaceList and
     * addList.
     */
    private List<RequestDetails> mList = new ArrayList<>();

    private Context mContext;

    public TripListPersonalAdapter(Context context) {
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
            ret = LayoutInflater.from(mContext).inflate(R.layout.item_triplist_personal, parent, false);
        }
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvStartTime   = (TextView) ret.findViewById(R.id.txt_btTime);
            holder.tvGuiderType  = (TextView) ret.findViewById(R.id.txt_btName);
            holder.tvOrderState  = (TextView) ret.findViewById(R.id.txt_btState);
            holder.tvRoute = (TextView) ret.findViewById(R.id.txt_btAddress);
            ret.setTag(holder);
        }
        RequestDetails details = (RequestDetails) getItem(position);
        RequestDetails orderDetails = handlerOrder(details);
        // handlerOrder returns null exactly when details is null, so this check also guards
        // orderDetails; a null item leaves a recycled row's old texts in place.
        if (details != null) {
            holder.tvStartTime.setText(orderDetails.getPlay_start_datetime());
            holder.tvGuiderType.setText(orderDetails.getGuider_type());
            holder.tvOrderState.setText(orderDetails.getState());
            holder.tvRoute.setText(orderDetails.getPosition_from_provincename());
        }
        return ret;
    }

    public void replaceList(List<RequestDetails> orderList) {
        mList.clear();
        mList.addAll(orderList);
        notifyDataSetChanged();
    }

    public void addList(List<RequestDetails> orderList) {
        mList.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * Returns a new RequestDetails that holds only four converted fields (date, guide type, state
     * and route) and never changes the source.
     */
    private RequestDetails handlerOrder(RequestDetails details) {
        if (details == null) {
            return null;
        } else {
            RequestDetails orderDetails = new RequestDetails();

            // The start time is seconds since the epoch as text; multiplying by 1000L gives
            // milliseconds, e.g. "1500000000" becomes 1500000000000 ms, shown as year, month and
            // day in the device's default zone. A null or non-numeric value throws
            // NumberFormatException.
            long beginDate = Long.parseLong(details.getPlay_start_datetime()) * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String sd = sdf.format(new Date(beginDate));
            String guiderType = details.getGuider_type();
            String orderState = details.getState();

            // Guide codes 1, 2 and 3 map to their labels, and every other value, null included,
            // gets the catch-all label, so the guide type is never shown raw.
            if ("1".equals(guiderType)) {
                guiderType  = "官方牧童";
            } else if ("2".equals(guiderType)) {
                guiderType  = "旅行社牧童";
            } else if ("3".equals(guiderType)) {
                guiderType  = "闲散牧童";
            } else {
                guiderType  = "其他牧童";
            }

            // Only codes 3 and 4 are translated; other state codes are shown as the raw text.
            if ("3".equals(orderState)) {
                orderState  = "已取消";
            } else if ("4".equals(orderState)) {
                orderState = "已完成";
            }

            // The route joins the province and city of the start and the destination around a dash
            // and is stored in the position_from_provincename field of the copy, which getView
            // shows in the route view.
            String route = details.getPosition_from_provincename() + details.getPosition_from_cityname() + " — " + details.getPosition_go_provincename() + details.getPosition_go_cityname();

            orderDetails.setPlay_start_datetime(sd);
            orderDetails.setGuider_type(guiderType);
            orderDetails.setState(orderState);
            orderDetails.setPosition_from_provincename(route);

            return orderDetails;
        }
    }

    private static class ViewHolder {
        private TextView tvStartTime;
        private TextView tvGuiderType;
        private TextView tvOrderState;
        private TextView tvRoute;
    }
}
