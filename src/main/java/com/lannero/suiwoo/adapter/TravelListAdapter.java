/*
 * Displays travel itinerary rows, each built from an AttractionChildList. getView first passes the
 * item through handlerOrder, which produces a fresh bean holding display-ready text: a formatted
 * start date, a trimmed city or area list and a label combining days with a city count. getView
 * then loads the head picture with Universal Image Loader, using one placeholder image while
 * loading, for an empty URI and on failure, and fills the date, summary and route text. When an
 * item has no city names, its area names are used for both counting and display.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.AttractionChildList;
import com.lannero.suiwoo.common.util.LogMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description：旅行列表的适配器
 */
public class TravelListAdapter extends SuiWooBaseAdapter<AttractionChildList> {
    private Context mContext;

    /**
     * 加载图片的配置
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public TravelListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_travellist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvCityAttractions = (TextView) convertView.findViewById(R.id.tv_city_attractions);
            viewHolder.tvAddressLine = (TextView) convertView.findViewById(R.id.tv_address_line);
            viewHolder.ivItemFigure = (ImageView) convertView.findViewById(R.id.iv_image_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AttractionChildList info = (AttractionChildList) getItem(position);

        // The row is bound from this converted copy, not from the original item.
        AttractionChildList requestDetails = handlerOrder(info);
        // 获取加载图片实例
        imageLoader = ImageLoader.getInstance();
        // 设置图片加载的属性
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.bg_item_add_att) //设置图片正在下载的时候默认加载的图片
                .showImageForEmptyUri(R.mipmap.bg_item_add_att)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.bg_item_add_att) //设置图片加载/解码过程中错误时临时显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .build();

        imageLoader.displayImage(requestDetails.getHead_pic(), viewHolder.ivItemFigure, options);

        //时间格式
        viewHolder.tvTime.setText(requestDetails.getStart_date());
        //天数和城市信息
        viewHolder.tvCityAttractions.setText(requestDetails.getTrav_day());
        // Falls back to area_names, which handlerOrder sets on the copy only when city_names is
        // empty.
        if(!TextUtils.isEmpty(requestDetails.getCity_names())){
            //路线
            viewHolder.tvAddressLine.setText(requestDetails.getCity_names());
        }else{
            viewHolder.tvAddressLine.setText(requestDetails.area_names);
        }
        return convertView;
    }


    /***
     * 把每条item获取的详情头指定到另一个容器
     *
     * @param childList 网络请求下来的开放行程 数据列表
     * @return childList 最终的获取详情需要的返回Demo
     */
    private AttractionChildList handlerOrder(AttractionChildList childList) {
        if (childList == null) {
            return null;
        }
        //mt_id
        String mt_id = childList.getMt_id();
        //行程时间
        String start_date = childList.getStart_date();
        // start_date is Unix seconds, converted here to milliseconds.
        long beginDate = Long.parseLong(start_date) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sd = sdf.format(new Date(beginDate));
        String sub = sd.substring(0, 1);
        // A formatted date is kept only if its year starts with 2; otherwise today's date is
        // shown. For example, start_date "0" formats to 1970-01-01, which starts with 1, so the
        // current date replaces it.
        if ("2".equals(sub)) {
            SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd");
            sd = sdf22.format(new Date(beginDate));
            LogMgr.d("=====sd===1111===" + sub);
        } else {
            Date curDate = new Date(System.currentTimeMillis());
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            sd = sdf.format(curDate);
            LogMgr.d("=====sd===22222===" + sub);
        }

        //行程天数
        String trav_day = childList.getTrav_day();

        //城市或者带途景点
        String city_names = childList.getCity_names();
        //图片链接地址
        String head_pic = childList.getHead_pic();

        //区域
        String area_names=childList.area_names;
        String substring = "";
        String[] strs = {};
        if (!TextUtils.isEmpty(city_names)) {
            //去除字符串末尾的逗号
            substring = city_names.substring(0, city_names.length() - 1);
            //字符串切割成数组
            strs = city_names.split("[,]");
            LogMgr.d("====substring======" + substring);
        } else {
            // The same trimming and splitting is applied to area_names; this branch is taken
            // whenever city_names is null or empty.
            substring = area_names.substring(0, area_names.length() - 1);
            //字符串切割成数组
            strs = area_names.split("[,]");
            LogMgr.d("====substring======" + substring);
        }

        //添加到另一个beam中，后面需要传值给详情
        AttractionChildList attChild = new AttractionChildList();
        LogMgr.d("======String [] strs=====" + strs.length);
        attChild.setStart_date(sd);
        if(!TextUtils.isEmpty(city_names)){
            attChild.setCity_names(substring);
        }else{
            attChild.area_names=substring;
        }
        // Example: trav_day "3" with two entries gives "3天2个城市".
        attChild.setTrav_day(trav_day + "天" + strs.length + "个城市");
        attChild.setHead_pic(head_pic);
        attChild.setMt_id(mt_id);
        return attChild;
    }

    /**
     * Description： ViewHolder的复用
     */
    private static class ViewHolder {
        private TextView tvTime;
        private TextView tvCityAttractions;
        private TextView tvAddressLine;
        private ImageView ivItemFigure;
    }
}
