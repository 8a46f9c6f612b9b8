/*
 * Shows a circle post's pictures in a grid while leaving out the first one, whose image is shown
 * elsewhere. getCount, getItem and getItemId all shift by one so grid position 0 maps to the
 * second picture in the inherited data list. Tapping a cell copies every picture URL, including
 * the first, into the shared Constant.LIST and opens PicturePageActivity at the matching index.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子图片适配器，跳过第一张图片
 */
public class CirclePictureAdapter extends SuiWooBaseAdapter<PictureBean> {
    private Context context;
    private List<String> list = new ArrayList<String>();
    private LayoutInflater inflater;
    private static ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;

    public CirclePictureAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_default_picture) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_default_picture) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .resetViewBeforeLoading(true)// 是否重置ImageView，再载入时
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置缩放比例
                .build();
    }

    @Override
    public int getCount() {
        // One fewer cell than pictures: with 4 pictures in data, the grid shows 3.
        return data.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        // The id matches the index in data, not the grid position.
        return  position + 1;
    }

    @Override
    public PictureBean getItem(int position) {
        // Grid position 0 reads data index 1, so the first picture is never bound to a cell.
        return data.get(position + 1);
    }

    public class ViewHolder {
        private RoundImageView image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_circle_pic, parent, false);
            holder = new ViewHolder();
            holder.image = (RoundImageView) convertView.findViewById(R.id.iv_head_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PictureBean item = getItem(position);
        if (item != null) {
            imageLoader.displayImage(item.pic_url, holder.image, avatarOptions);
        }

        // The listener captures this cell's final position; it is rebuilt on every bind so
        // recycled cells open the right picture.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogMgr.i("fsm", "" + position);
                Intent intent = new Intent(context, PicturePageActivity.class);
                // The shared list is created once and then reused, cleared before each fill so
                // pages never collect URLs from earlier taps.
                if (Constant.LIST == null) {
                    Constant.LIST = new ArrayList<>();
                } else {
                    Constant.LIST.clear();
                }
                // All pictures, including the skipped first one, are copied so the pager can swipe
                // across the whole set.
                for (int i = 0; i < data.size(); i++) {
                    PictureBean item = data.get(i);
                    Constant.LIST.add(item.pic_url);
                }
                intent.putExtra("pics", (Serializable) Constant.LIST);
                // Because the full list is passed, the grid position is shifted back: tapping grid
                // cell 0 opens pager index 1.
                intent.putExtra("position", position + 1);
                Constant.SAVEPIC = 1;
                context.startActivity(intent);
            }
        });

        return convertView;
    }

}
