/*
 * Builds timeline rows, each with a title, a date split into year, month-day and hour-minute, an
 * avatar from head_pic, and a horizontal strip of names. For each row, vnames is split on commas
 * into a new list. setGridView then sizes that row's GridView to hold every name in a single row
 * and attaches a fresh FootListBqAdapter filled with the names. mContext must be an Activity,
 * because setGridView reads display density through its window manager.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.FootBean;
import com.lannero.suiwoo.common.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FootListAdapter extends SuiWooBaseAdapter<FootBean> {

    private Context mContext;
    /**
     * Replaced on every row bound, so it holds only the names of the row drawn last.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Static and shared by every instance; each constructor sets it to the ImageLoader singleton
     * again.
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions options;

    public FootListAdapter(Context context) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        // The default avatar is shown while loading, for an empty URI and on failure, with memory
        // and disk caching on.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar)
                .showImageOnFail(R.mipmap.image_default_avatar)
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_foot_list, null);
            viewHolder.tvSchemeTime_year = (TextView) convertView.findViewById(R.id.year);
            viewHolder.tvSchemeTime_yue = (TextView) convertView.findViewById(R.id.yue);
            viewHolder.tvSchemeTime_hour = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvSchemeView = (TextView) convertView.findViewById(R.id.tv_view);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.zj_image);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.grid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FootBean bean = getItem(position);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.title)) {
                viewHolder.tvSchemeView.setText(bean.title);
            }
            // add_datetime is in seconds and is multiplied by 1000 for the formatter. The same
            // instant is printed three times in different patterns to fill the three labels.
            if (!TextUtils.isEmpty(bean.add_datetime)) {
                viewHolder.tvSchemeTime_year.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000, "yyyy"));
                viewHolder.tvSchemeTime_yue.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000, "MM-dd "));
                viewHolder.tvSchemeTime_hour.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000, "HH:mm"));
            }
            // vnames must be non-null. split drops trailing empty parts, so "a,b," gives two
            // names, while an empty string still gives one empty name.
            String[] str = bean.vnames.split(",");
            list = new ArrayList<>();
            for (int i = 0; i < str.length; i++) {
                list.add(str[i]);
            }
            setGridView(list, viewHolder.gridView);
            imageLoader.displayImage(bean.head_pic, viewHolder.ivAvatar, options);
        }

        return convertView;
    }

    /**
     * Lays every name out in one row of fixed-width columns, so the grid can be wider than the
     * screen.
     */
    private void setGridView(List<String> imageArray, android.widget.GridView gridView) {
        int size = imageArray.size();
        int length = 150;
        // Requires mContext to be an Activity, or the cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        float density = dm.density;
        // Each column takes 150 dp plus 4 dp, converted to pixels. With 3 names at density 2, the
        // grid is 3 * 154 * 2 = 924 px wide and each column is 300 px.
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params); // 重点
        gridView.setColumnWidth(itemWidth); // 重点
        gridView.setHorizontalSpacing(1); // 间距
        // NO_STRETCH keeps columns at itemWidth, and setting numColumns to size puts every name on
        // one row.
        gridView.setStretchMode(android.widget.GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 重点
        // A new adapter is made for each bind, so a recycled row's grid never keeps the names from
        // its earlier row.
        FootListBqAdapter adapter = new FootListBqAdapter(mContext);
        gridView.setAdapter(adapter);
        adapter.setData(imageArray);
    }

    /**
     * Holds the row's views so that recycled rows skip the findViewById calls.
     */
    static final class ViewHolder {
        TextView tvSchemeTime_year;
        TextView tvSchemeTime_yue;
        TextView tvSchemeTime_hour;
        TextView tvSchemeView;
        ImageView ivAvatar;
        GridView gridView;
    }
}
