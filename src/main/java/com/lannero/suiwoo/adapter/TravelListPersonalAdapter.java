/*
 * Shows a user's travel requests as rows of start date, guide type, state and route. getView
 * passes each item through handlerOrder, which builds a new RequestDetails whose fields hold
 * display text instead of raw codes, and binds the row from that copy. The route text is packed
 * into the position_from_provincename field of the copy, so that field means different things on
 * the original and on the converted bean.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.travel.RequestDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description：个人旅行申请列表的适配器
 */
public class TravelListPersonalAdapter extends SuiWooBaseAdapter<RequestDetails>{

    private Context mContext;

    private List<RequestDetails> mList = new ArrayList<>();

    public TravelListPersonalAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_travellist_personal, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.txt_btTime);
            viewHolder.tvGuiderType = (TextView) convertView.findViewById(R.id.txt_btName);
            viewHolder.tvOrderState = (TextView) convertView.findViewById(R.id.txt_btState);
            viewHolder.tvRoute = (TextView) convertView.findViewById(R.id.txt_btAddress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RequestDetails details = getItem(position);

        // Null only when details is null, which the check below guards against.
        RequestDetails orderDetails = handlerOrder(details);

        if(details != null){
            viewHolder.tvStartTime.setText(orderDetails.getPlay_start_datetime());
            viewHolder.tvGuiderType.setText(orderDetails.getGuider_type());
            viewHolder.tvOrderState.setText(orderDetails.getState());
            viewHolder.tvRoute.setText(orderDetails.getPosition_from_provincename());
        }

        return convertView;
    }



    /**
     * 将返回的数据处理
     */
    private RequestDetails handlerOrder(RequestDetails details){
        if(details == null){
            return null;
        }
        RequestDetails orderDetails = new RequestDetails();
        //日期
        String date = details.getPlay_start_datetime();
        // Seconds are converted to milliseconds and formatted as yyyy年MM月dd日.
        long beginDate = Long.parseLong(date)*1000;  //毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String sd = sdf.format(new Date(beginDate));

        //类型
        String guiderType =details.getGuider_type();

        //状态显示
        String state =details.getState();

        // Codes 1, 2 and 3 map to their labels; any other value, including null, becomes the 其他牧童
        // label.
        if("1".equals(guiderType)){
            guiderType = "官方牧童";
        }else if("2".equals(guiderType)){
            guiderType = "旅行社牧童";
        } else if("3".equals(guiderType)){
            guiderType = "闲散牧童";
        }else{
            guiderType = "其他牧童";
        }

        // Only codes 3 and 4 are translated; every other state is shown as its raw value.
        if("3".equals(state)){
            state = "已取消";
        }else if("4".equals(state)){
            state = "已完成";
        }

        //行程路线
        String route = details.getPosition_from_provincename()+details.getPosition_from_cityname()+" — " +details.getPosition_go_provincename() +details.getPosition_go_cityname();

        orderDetails.setPlay_start_datetime(sd);
        orderDetails.setGuider_type(guiderType);
        orderDetails.setState(state);
        // The route reads origin province and city, a dash, then destination province and city,
        // for example "P1C1 — P2C2", and is stored in position_from_provincename of the copy.
        orderDetails.setPosition_from_provincename(route);

        return orderDetails;
    }

    /**
     * Description： ViewHolder的复用
     */
    private static class ViewHolder {
        private TextView tvStartTime;
        private TextView tvGuiderType;
        private TextView tvOrderState;
        private TextView tvRoute;
    }
}
