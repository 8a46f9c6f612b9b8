/*
 * Shows a timeline of DayContent entries in which each row has an avatar, a title and a date
 * header. The header appears only when a row's date differs from the previous row's, so
 * consecutive entries on one date share a single header. Tapping a row's title area opens
 * SchemeDetailsActivity for that entry's s_id. Avatars load through the shared ImageLoader using
 * one set of display options built in the constructor.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.DayContent;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SchemeChartListAdapter extends SuiWooBaseAdapter<DayContent> {

    /**
     * Static, so every instance of this adapter shares the ImageLoader singleton that the
     * constructor assigns.
     */
    private static ImageLoader imageLoader;
    private Context mContext;
    private DisplayImageOptions avatarOptions;

    public SchemeChartListAdapter(Context context) {
        mContext = context;

        imageLoader = ImageLoader.getInstance();
        // Stub, empty-URI and failure images are all the default avatar. RGB_565 with
        // IN_SAMPLE_INT decoding keeps the bitmaps small for the avatar slot.
        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar)
                .showImageOnFail(R.mipmap.image_default_avatar)
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The count is the size of the data list inherited from SuiWooBaseAdapter, so rows come
        // only from what was set on that base list.
        return data.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_chart_list, null);
            viewHolder.tvData = (TextView) view.findViewById(R.id.tv_data);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.ivAvatar = (RoundImageView) view
                    .findViewById(R.id.img_avatar);
            viewHolder.layoutTitle = (LinearLayout) view
                    .findViewById(R.id.layout_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        DayContent content = getItem(position);

        if (content != null) {

            imageLoader.displayImage(content.user_head_pic, viewHolder.ivAvatar,
                    avatarOptions);

            viewHolder.tvTitle.setText(content.title);
            String currentStr = content.strdt;
            // The first row compares against a single space, which makes its header show unless
            // its own date is exactly " ". For dates "A", "A", "B" the headers show at rows 0 and
            // 2 and are hidden at row 1.
            String previewStr = (position-1)>=0?getItem(position - 1).strdt:" ";
            if (!previewStr.equals(currentStr)) {
                viewHolder.tvData.setVisibility(View.VISIBLE);
                viewHolder.tvData.setText(currentStr);
            } else {
                viewHolder.tvData.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so a recycled row always opens the entry
            // it currently shows rather than the one it showed before.
            viewHolder.layoutTitle.setOnClickListener(new OnClickListener(
                    content.s_id));
        }
        return view;
    }

    static final class ViewHolder {
        TextView tvData, tvTitle;
        RoundImageView ivAvatar;
        LinearLayout layoutTitle;
    }

    class OnClickListener implements View.OnClickListener {

        private String id;

        private OnClickListener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // An empty id makes the tap do nothing. Otherwise the id goes to the details screen as
            // the "schemeid" extra.
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent(mContext, SchemeDetailsActivity.class);
                intent.putExtra("schemeid", id);
                mContext.startActivity(intent);

            }
        }
    }
}
