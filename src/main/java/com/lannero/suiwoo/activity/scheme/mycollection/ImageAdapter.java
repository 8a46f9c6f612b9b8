/*
 * Feeds a RecyclerView with one picture cell per ImageBean.ImageList entry and loads each pic_url
 * through the shared Universal Image Loader instance. The owner replaces the list with setData or
 * appends a page with addData, and each call refreshes every row. One OnItemClickListener, if set
 * before binding, receives the cell view and its position.
 */
package com.lannero.suiwoo.activity.scheme.mycollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.ImageBean;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片的适配器
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context mContext;
    private ImageLoader imageLoader;
    private OkHttpUtils httpUtils;
    private DisplayImageOptions imageOptions;
    /**
     * Starts empty so getItemCount is 0 before setData. After setData it is the caller's own list
     * object, so addData appends to that list.
     */
    private List<ImageBean.ImageList> data = new ArrayList<ImageBean.ImageList>();
    private List<String> list = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ImageAdapter(Context paramContext) {
        this.mContext = paramContext;

        imageLoader = ImageLoader.getInstance();
        httpUtils = new OkHttpUtils();
        // Same loader options as the share screen: default picture for loading, empty or failed
        // images, memory and disc caching, RGB_565, and whole-number downscaling.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture) // 使用图片未下载完成时默认显示的图片
                .showImageForEmptyUri(R.mipmap.image_default_picture)//使用图片地址为空时的显示图片
                .showImageOnFail(R.mipmap.image_default_picture)//使用图片加载失败显示的图片
                .cacheInMemory(true) // 缓存在内存中
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true) // 缓存到磁盘
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        // 对图片进行压缩显示
                .build();
    }

    /**
     * Replaces the list by reference; the caller's later changes show up at the next refresh.
     */
    public void setData(List<ImageBean.ImageList> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public ImageBean.ImageList getItem(int pos) {
        // Returns null for an empty list or a null entry at pos.
        if (data.size() <= 0 || data.get(pos) == null) {
            return null;
        }


        return data.get(pos);
    }

    public void addData(List<ImageBean.ImageList> data) {
        // notifyDataSetChanged rebinds every row, not just the appended range.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout's root params are dropped and RecyclerView
        // supplies default ones.
        View localView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.iamge_adapter, null);
        ImageViewHolder hotViewHolder = new ImageViewHolder(localView);


        return hotViewHolder;
    }


    @Override
    public void onBindViewHolder(final ImageViewHolder view, final int position) {

        ImageBean.ImageList hot = data.get(position);
        // A null entry loads nothing, so a recycled cell keeps whatever image it showed before.
        if (null != hot) {
            imageLoader.displayImage(hot.pic_url, view.ivPic, imageOptions);

        }

        // A listener set after a row is bound only reaches that row at its next rebind.
        if (mOnItemClickListener != null) {
            view.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; because every data change calls
                    // notifyDataSetChanged, rows are rebound and that value stays current.
                    mOnItemClickListener.onItemClick(view.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

    }

    public interface OnItemClickListener {
        public void onItemClick(View paramView, int paramInt);
    }

    /**
     * Looks up the picture view and the checkbox once for each inflated cell.
     */
    static final class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        CheckBox ivCheck;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.image_pic);
            ivCheck = (CheckBox) itemView.findViewById(R.id.piccheck);
        }
    }

}
