/*
 * Draws the pictures of one album folder as a grid, where each cell shows a thumbnail, a full-cell
 * ToggleButton and a check icon. The checked state is re-read from selectedList on every bind. A
 * tap does not change the selection here; it is handed to the OnItemClickListener, which decides
 * and updates the list. The data list and selectedList are held by reference, so changes made by
 * the caller show after notifyDataSetChanged.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册中一个文件夹的图片网格。每格有一个覆盖整格的开关，点击后交给 OnItemClickListener 决定是否选中。
 * selectedList is the shared selection (Bimp.tempSelectBitmap); a picture in it shows checked.
 */
public class AlbumGridViewAdapter extends SuiWooBaseAdapter<ImageItem> {
    private Activity mContext;
    private ArrayList<ImageItem> selectedList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
    }

    public AlbumGridViewAdapter(Activity context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
        this.mContext = context;
        // The caller's list is used as is rather than copied.
        this.data = dataList;
        // contains() on this list decides the checked state, so the folder's ImageItem objects
        // must be the ones placed in the selection.
        this.selectedList = selectedList;
        imageLoader = ImageLoader.getInstance();
        options = imageOptions(R.mipmap.image_default_picture);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_album_grid, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.ivChoose = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = getItem(position);
        imageLoader.displayImage("file://" + item.getImagePath(), holder.ivImage, options);
        // Both the toggle and the icon are reset from the selection on every bind, because a
        // recycled cell still carries its previous picture's state.
        boolean selected = selectedList.contains(item);
        holder.toggleButton.setChecked(selected);
        holder.ivChoose.setImageResource(selected ? R.mipmap.image_pic_select : R.mipmap.image_pic_unselect);
        // Re-bound each time so the reported position belongs to the cell's current picture.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked is the state after the tap, and the listener may flip it back; it must
                // be set before the grid can be tapped.
                mOnItemClickListener.onItemClick(holder.toggleButton, position,
                        holder.toggleButton.isChecked(), holder.ivChoose);
            }
        });
        return convertView;
    }

    static final class ViewHolder {
        ImageView ivImage;
        ToggleButton toggleButton;
        ImageView ivChoose;
    }
}
