/*
 * Binds InterestDetails items to list rows, showing each item's title and its crossrange_pic_url
 * image. Rows are reused through a ViewHolder stored in the view's tag, so the view lookups run
 * once per inflated row. Items come from the inherited getItem of SuiWooBaseAdapter.
 */
package com.lannero.suiwoo.activity.scheme.mycollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.widget.OvalImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class JiAdapter extends SuiWooBaseAdapter<InterestDetails> {

    private Context mContext;
    /**
     * Static, so all instances share it; each constructor assigns it ImageLoader.getInstance()
     * again.
     */
    private static ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;


    public JiAdapter(Context paramContext) {
        this.mContext = paramContext;
        imageLoader = ImageLoader.getInstance();

        // The default avatar stands in for loading, empty and failed images. EXACTLY_STRETCHED
        // scales the bitmap up or down to the exact target view size.
        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar) // 使用图片未下载完成时默认显示的图片
                .showImageForEmptyUri(R.mipmap.image_default_avatar)//使用图片地址为空时的显示图片
                .showImageOnFail(R.mipmap.image_default_avatar)//使用图片加载失败显示的图片
                .cacheInMemory(true) // 缓存在内存中
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true) // 缓存到磁盘
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the data changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the three lookups happen only for a new row; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row layout's root params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ji_adapter, null);
            holder.ivAvatar = (OvalImageView) convertView.findViewById(R.id.img_avatar);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.j_title);
            holder.iv_zj_image = (OvalImageView) convertView.findViewById(R.id.zj_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InterestDetails comment = getItem(position);
        // A null item leaves the recycled row showing its previous title and image.
        if (null != comment) {
            imageLoader.displayImage(comment.crossrange_pic_url, holder.iv_zj_image, avatarOptions);
            holder.tvTitle.setText(comment.title);
        }

        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        OvalImageView ivAvatar;
        OvalImageView iv_zj_image;
        TextView tvTitle;

    }


}
