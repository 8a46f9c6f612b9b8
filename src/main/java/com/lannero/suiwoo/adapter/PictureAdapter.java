package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 已选图片的网格（发布圈子页面），每格显示一张本地图片。
 */
public class PictureAdapter extends SuiWooBaseAdapter<ImageItem> {
    private Activity mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PictureAdapter(Activity context) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture)
                .showImageForEmptyUri(R.mipmap.image_default_picture)
                .showImageOnFail(R.mipmap.image_default_picture)
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_picture, parent, false);
        }
        ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
        imageLoader.displayImage("file://" + getItem(position).getImagePath(), ivPicture, options);
        return convertView;
    }
}
