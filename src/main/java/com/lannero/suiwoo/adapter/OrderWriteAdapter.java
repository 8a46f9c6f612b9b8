/*
 * Renders rows for an order-entry list from the item_adapter_order_write layout, caching the
 * looked-up views in a holder stored as each row's tag. Every row gets the same fixed ticket name,
 * price and quantity strings whatever its position, and the image view is looked up but never
 * given a picture.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;

/**
 * 订单填写适配器
 */
public class OrderWriteAdapter extends SuiWooBaseAdapter {

    private Context mContext;

    public OrderWriteAdapter(Context context) {
        // Only the context is kept. The rows' content does not depend on the base adapter's items.
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_adapter_order_write, parent, false);
            holder = new ViewHolder();
            holder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_write_name);
            holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_write_price);
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_write_number);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_order_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These fixed strings replace any recycled text, so all rows look identical.
        holder.tvOrderName.setText("晋祠公园门票");
        holder.tvOrderPrice.setText("￥85");
        holder.tvOrderNumber.setText("8");

        return convertView;
    }

    private static final class ViewHolder {
        private TextView tvOrderName;
        private TextView tvOrderPrice;
        private TextView tvOrderNumber;
        private ImageView mImageView;
    }
}
