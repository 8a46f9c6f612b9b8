/*
 * Adapts a list of RequestMateDetails travel-companion orders to rows of item_triplist_mate.
 * getView converts each raw order through handlerOrder, which also sets the visibility of the
 * row's cancel view from the relation state, the state code and the order's owner. It then fills
 * in the date, route, person count, state, a circular progress value and an avatar loaded by the
 * shared ImageLoader. The cancel view gets a listener carrying the order id, which opens
 * CancelOrderActivity. replaceList and addList are the only ways data enters, and both refresh the
 * list.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.CancelOrderActivity;
import com.lannero.suiwoo.bean.order.RequestMateDetails;
import com.lannero.suiwoo.widget.CircleProgressView;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 结伴游订单
 */

public class TripListMateAdapter extends BaseAdapter {

    private List<RequestMateDetails> mList = new ArrayList<>();

    private Context              mContext;
    /**
     * Universal Image Loader must be initialised with a configuration before displayImage is
     * called; this class does not initialise it.
     */
    private ImageLoader          imageLoader;
    private DisplayImageOptions  options;

    public TripListMateAdapter(Context context) {
        mContext    = context;
        imageLoader = ImageLoader.getInstance();
        // The default avatar is shown while loading, for an empty URL and on failure;
        // resetViewBeforeLoading clears a recycled row's previous avatar before the new one loads,
        // and results are cached in memory and on disk.
        options     = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_avatar)
                .showImageForEmptyUri(R.mipmap.default_avatar)
                .showImageOnFail(R.mipmap.default_avatar)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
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
            ret = LayoutInflater.from(mContext).inflate(R.layout.item_triplist_mate, parent, false);
        }
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tripStartTime  = (TextView) ret.findViewById(R.id.tv_trip_start_time);
            holder.tripAddress    = (TextView) ret.findViewById(R.id.seek_address);
            holder.personNumber   = (TextView) ret.findViewById(R.id.tv_person_number);
            holder.tripState      = (TextView) ret.findViewById(R.id.tv_trip_state);
            holder.tripCancel     = (TextView) ret.findViewById(R.id.tv_trip_cancel);
            holder.mCircleBar     = (CircleProgressView) ret.findViewById(R.id.circleProgressbar);
            holder.ivAvatar       = (RoundImageView) ret.findViewById(R.id.img_personal_avatar);
            ret.setTag(holder);
        }
        RequestMateDetails mateDetails    = (RequestMateDetails) getItem(position);
        // handlerOrder receives the holder's cancel view because it sets that view's visibility
        // while converting the order; for a null item it returns null, and the row keeps whatever
        // a recycled view last showed.
        RequestMateDetails orderDetails   = handlerOrder(mateDetails, holder.tripCancel);
        if (orderDetails != null) {
            holder.tripStartTime.setText(orderDetails.getPlay_start_datetime());
            holder.tripAddress.setText(orderDetails.getPosition_from_cityname());
            holder.personNumber.setText(orderDetails.getMate_person_num()+"人");
            holder.tripState.setText(orderDetails.getState());
            // The percent string is parsed to a double and truncated toward zero for the bar, e.g.
            // "66.7" gives 66; a null or non-numeric value throws.
            Double progress = Double.parseDouble(orderDetails.getFinished_person_percent());
            holder.mCircleBar.setProgress(new Double(progress).intValue());
            imageLoader.displayImage(orderDetails.getHead_url(), holder.ivAvatar, options);
            // A new listener is set on every bind, so a recycled row's cancel view carries the id
            // of the order it now shows rather than the previous one.
            holder.tripCancel.setOnClickListener(new CancelOnClickListener(orderDetails.getId()));
        }
        return ret;
    }

    public void replaceList(List<RequestMateDetails> orderList) {
        mList.clear();
        mList.addAll(orderList);
        notifyDataSetChanged();
    }

    public void addList(List<RequestMateDetails> orderList) {
        mList.addAll(orderList);
        notifyDataSetChanged();
    }

    private RequestMateDetails handlerOrder(RequestMateDetails details, TextView tvCancel) {
        if (details == null) {
            return null;
        } else {
            RequestMateDetails orderDetails = new RequestMateDetails();

            // play_start_datetime is seconds since the epoch as text and is parsed as a long, so
            // values past the int range still work; multiplying by 1000L gives the milliseconds
            // Date expects.
            long beginDate = Long.parseLong(details.getPlay_start_datetime()) * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String sd = sdf.format(new Date(beginDate));
            String orderState = details.getState();

            // relation_state "2" overrides every state code: the row reads as exited and the
            // cancel view is hidden, whatever the order's own state.
            if ("2".equals(details.getRelation_state())) {
                orderState = "已退出";
                tvCancel.setVisibility(View.GONE);
            } else {
                // Code 5 is the only case where cancel can be shown, and only to the order's
                // publisher: tourister_id is compared with the stored userId turned into text,
                // e.g. userId 42 matches "42". Any state code other than 3, 4 or 5 is shown as is
                // and leaves the cancel view's visibility untouched.
                if ("5".equals(orderState)) {
                    orderState = "发布中";
                    // 非结伴玩发布者不显示取消
                    if (!details.getTourister_id().equals(SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") + "")) {
                        tvCancel.setVisibility(View.GONE);
                    } else {
                        tvCancel.setVisibility(View.VISIBLE);
                    }
                }
                if ("4".equals(orderState)) {
                    orderState = "已完成";
                    tvCancel.setVisibility(View.GONE);
                }
                if ("3".equals(orderState)) {
                    orderState = "已取消";
                    tvCancel.setVisibility(View.GONE);
                }
            }

            // The route joins the city and county names of both ends and is stored in the
            // position_from_cityname field of the copy, which getView shows as the address.
            String route = details.getPosition_from_cityname() + details.getPosition_from_countyname() + " - " + details.getPosition_go_cityname() + details.getPosition_go_countyname();

            orderDetails.setPlay_start_datetime(sd);
            orderDetails.setState(orderState);
            orderDetails.setPosition_from_cityname(route);
            orderDetails.setMate_person_num(details.getMate_person_num());
            orderDetails.setFinished_person_percent(details.getFinished_person_percent());
            orderDetails.setId(details.getId());
            orderDetails.setHead_url(details.getHead_url());
            return orderDetails;
        }
    }

    private static class ViewHolder {
        private TextView     tripStartTime;
        private TextView     tripAddress;
        private TextView     personNumber;
        private TextView     tripState;
        private TextView     tripCancel;
        private RoundImageView ivAvatar;
        public CircleProgressView mCircleBar;
    }

    /**
     * Holds one order id and opens CancelOrderActivity from the adapter's context, passing that id
     * under the extra key reqId.
     */
    class CancelOnClickListener implements View.OnClickListener {
        private String reqId;

        public CancelOnClickListener(String reqId) {
            this.reqId = reqId;
        }
        @Override
        public void onClick(View v) {
            Intent cancelIntent = new Intent(mContext, CancelOrderActivity.class);
            cancelIntent.setFlags(2);
            cancelIntent.putExtra("reqId", reqId);
            mContext.startActivity(cancelIntent);
        }
    }
}
