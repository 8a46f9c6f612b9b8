/*
 * Shows one row per OrderDetail held by the base adapter, with the product image loaded from the
 * pro_des field and the type, id, date and price texts. Before binding, handlerOrder builds a
 * display copy of each order. That copy turns the date field from Unix seconds into a
 * month-and-day string and maps numeric product-type codes to Chinese labels. Every row's delete
 * button is wired to one shared listener that dispatches by view id to deleteOrder.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.OrderDetail;
import com.lannero.suiwoo.common.util.LogMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单列表页适配器
 */
public class OrderListAdapter extends SuiWooBaseAdapter<OrderDetail> {
    private Context mContext;

    /**
     * The state, title and order-number views are looked up here, but getView does not fill them,
     * so they keep the text from the layout.
     */
    private static class ViewHolder {
        private TextView tvOrderType;
        private TextView tvOrderState;
        private TextView tvOrderTitle;
        private TextView tvOrderNumber;
        private TextView tvOrderInfo;
        private TextView tvNumberInfo;
        private TextView tvTotalPrice;
        private ImageView ivOrderImage;
        private Button btnDeleteOrder;
    }

    /**
     * Static, so all instances share this field. Each constructor sets it to the same loader
     * singleton.
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions options;


    public OrderListAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // The default picture covers stub, empty-URI and failed loads. RGB_565 and IN_SAMPLE_INT
        // keep decoded order images small.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture)
                .showImageForEmptyUri(R.mipmap.image_default_picture)
                .showImageOnFail(R.mipmap.image_default_picture)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order_list, parent, false);
            holder.tvOrderType = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvOrderInfo = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tvNumberInfo = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.ivOrderImage = (ImageView) convertView.findViewById(R.id.iv_order_image);
            holder.btnDeleteOrder = (Button) convertView.findViewById(R.id.btn_delete_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the row as it was. The pro_des field is passed as the image URI; the
        // texts come from the converted copy that handlerOrder makes, as in PersonOrderListAdapter.
        OrderDetail orderDetails = getItem(position);
        if (orderDetails != null) {
            imageLoader.displayImage(orderDetails.getPro_des(), holder.ivOrderImage, options);
            OrderDetail shown = handlerOrder(orderDetails);
            holder.tvOrderType.setText(shown.getPro_type());
            holder.tvOrderNumber.setText(shown.getPro_id());
            holder.tvOrderInfo.setText(shown.getAdd_datetime());
            // The price string is shown as given, with a " 元" suffix appended.
            holder.tvTotalPrice.setText(shown.getPrice() + " 元");
        }

        // One listener instance serves every row. It receives only the clicked view, not the row
        // position.
        holder.btnDeleteOrder.setOnClickListener(onClickListener);
        return convertView;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is dispatched by view id, so only the delete button reaches
            // deleteOrder.
            switch (v.getId()) {
                case R.id.btn_delete_order:
                    deleteOrder();
                    break;
                default:
                    break;
            }
        }
    };

    private void deleteOrder() {

    }

    /**
     * 将订单数据转化为展示的内容
     */
    private OrderDetail handlerOrder(OrderDetail orderDetails) {
        // Returns null for a null order. getView checks for null before calling, so that path is
        // not reached from there.
        if (orderDetails == null) {
            return null;
        }
        OrderDetail details = new OrderDetail();
        String beginDate = orderDetails.getAdd_datetime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        // add_datetime must be a decimal string of Unix seconds. For example, "86400" becomes
        // 86400000 ms, and the long literal 1000l keeps that product from overflowing int. A null,
        // non-numeric or out-of-int-range string throws NumberFormatException and aborts getView.
        String sd = sdf.format(new Date(Integer.parseInt(beginDate) * 1000l));

        String guiderType = orderDetails.getPro_des();
        String price = orderDetails.getPrice();
        String pro_id = orderDetails.getPro_id();
        String pro_type = orderDetails.getPro_type();
        LogMgr.d("=========pro_type========adapter===" + pro_type);
        // Codes "5", "6" and "7" map to three Chinese category labels. Any other value, including
        // null, is passed through unchanged.
        if ("5".equals(pro_type)) {
            pro_type = "景点";
        } else if ("6".equals(pro_type)) {
            pro_type = "酒店";
        } else if ("7".equals(pro_type)) {
            pro_type = "名宿";
        }
        // The copy carries only these five fields, so anything else on OrderDetail is not shown
        // through it.
        details.setAdd_datetime(sd);
        details.setPrice(price);
        details.setPro_des(guiderType);
        details.setPro_type(pro_type);
        details.setPro_id(pro_id);
        return details;
    }
}
