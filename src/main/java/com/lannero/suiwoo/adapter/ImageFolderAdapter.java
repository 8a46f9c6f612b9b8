/*
 * Groups the device's pictures by folder and shows each folder with a cover, its name and its
 * picture count. The constructor loads everything once through AlbumHelper into an
 * insertion-ordered map, then uses the map's keys as the adapter data. Pictures already in
 * Bimp.tempSelectBitmap keep their existing ImageItem, so the album grid's contains() check still
 * finds them. Tapping a folder puts its picture list in the static AlbumActivity.dataList, then
 * starts AlbumActivity for result.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.AlbumActivity;
import com.lannero.suiwoo.activity.circle.AlbumHelper;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册文件夹列表：手机图片按所在文件夹分组，每格显示封面、文件夹名和图片数。
 * Tapping a folder hands its pictures to AlbumActivity.dataList and opens AlbumActivity for result
 * (request code 100, which ImageFileActivity relays).
 */
public class ImageFolderAdapter extends SuiWooBaseAdapter<String> {
    /**
     * The request code under which AlbumActivity reports back to the hosting activity.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    private Activity mContext;
    /**
     * Insertion order is kept, so folders appear in the order their first picture is met while
     * reading.
     */
    private LinkedHashMap<String, ArrayList<ImageItem>> folders = new LinkedHashMap<String, ArrayList<ImageItem>>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ImageFolderAdapter(Activity context) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        options = imageOptions(R.mipmap.image_default_picture);
        // Must run before data is built from the map's keys.
        loadFolders();
        data = new ArrayList<String>(folders.keySet());
    }

    /**
     * 读取手机图片，最新的在前，按文件夹分组
     */
    private void loadFolders() {
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(mContext);
        for (String[] image : helper.getImages()) {
            // Each entry gives the picture path at index 0 and the folder name at index 1; a
            // folder's list is created the first time it is met.
            ArrayList<ImageItem> images = folders.get(image[1]);
            if (images == null) {
                images = new ArrayList<ImageItem>();
                folders.put(image[1], images);
            }
            images.add(imageItemOf(image[0]));
        }
    }

    /**
     * A picture already picked keeps its ImageItem, since the album finds the selection by identity
     * (Bimp.tempSelectBitmap.contains).
     */
    private ImageItem imageItemOf(String path) {
        // Matched by path: reusing the picked object, rather than an equal new one, is what lets
        // identity-based lookups find it.
        for (ImageItem picked : Bimp.tempSelectBitmap) {
            if (path.equals(picked.getImagePath())) {
                return picked;
            }
        }
        ImageItem item = new ImageItem();
        item.setImagePath(path);
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_image_folder, parent, false);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tvFolderName = (TextView) convertView.findViewById(R.id.tv_folder_name);
            holder.tvFileNum = (TextView) convertView.findViewById(R.id.tv_file_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String folderName = getItem(position);
        final ArrayList<ImageItem> images = folders.get(folderName);
        // Every folder has at least one picture, since a list is created only while adding one, so
        // index 0 (the first picture read) is always there.
        imageLoader.displayImage("file://" + images.get(0).getImagePath(), holder.ivCover, options);
        holder.tvFolderName.setText(folderName);
        holder.tvFileNum.setText(mContext.getString(R.string.text_picture_count, images.size()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pictures go through a static field, which must be set before the activity
                // starts.
                AlbumActivity.dataList = images;
                Intent intent = new Intent(mContext, AlbumActivity.class);
                intent.putExtra("folderName", folderName);
                // Started from the hosting activity, so its onActivityResult receives request code
                // 100.
                mContext.startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        });
        return convertView;
    }

    static final class ViewHolder {
        ImageView ivCover;
        TextView tvFolderName;
        TextView tvFileNum;
    }
}
