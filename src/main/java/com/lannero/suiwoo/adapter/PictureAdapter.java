/*
 * Binds each selected ImageItem to one grid cell. The picture is loaded from its local path
 * through the shared ImageLoader, using display options built once from the default picture
 * resource.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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
        options = imageOptions(R.mipmap.image_default_picture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_picture, parent, false);
        }
        // There is no view holder, so the ImageView is looked up again on every bind, including on
        // recycled cells.
        ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
        imageLoader.displayImage("file://" + getItem(position).getImagePath(), ivPicture, options);
        return convertView;
    }
}
