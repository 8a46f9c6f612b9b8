/*
 * Fills rows of a circle message list, each showing the post's first picture, description, like
 * count, comment count and post time. getView inflates a row once, keeps its views in a ViewHolder
 * tag, then overwrites every field from the MessageCircle item at that position. Counts above 99
 * collapse to a shared "more" string, and the time string is built from a seconds timestamp.
 */
package com.lannero.suiwoo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.MessageCircleBean;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 圈子 消息列表
 */

public class CircleMsgListAdapter extends SuiWooBaseAdapter<MessageCircleBean.MessageCircle> {

    private SuiWooSharedPreference sp;
    private Context mContext;
    private OkHttpUtils okHttpUtils;
    private EmotionMainFragment emotionFragment;
    public Dialog mBottomDialog;
    public TextView tvContentFirst;
    public TextView tvContentSecond;
    /**
     * Static and public, so every instance shares and reassigns the same loader singleton.
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions avatarOptions;

    public CircleMsgListAdapter(Context context) {
        super();
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        okHttpUtils = new OkHttpUtils();
        sp = SuiWooSharedPreference.getSharedPreference();

        // Unlike the comment list, these rows fall back to the default picture, not the default
        // avatar, for loading, empty and failed images.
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
    public long getItemId(int position) {
        return position;
    }

    public void setEmotionFragment(EmotionMainFragment emotionFragment) {
        this.emotionFragment = emotionFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.item_circle_msg, null);
            viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageCircleBean.MessageCircle scheme = getItem(position);
        if (scheme != null) {
            // Only the first picture of piclst is shown; a null or empty list hides the image
            // view.
            if (scheme.piclst == null || scheme.piclst.size() <= 0) {
                viewHolder.ivAvatar.setVisibility(View.GONE);
            } else {
                // a recycled row may have hidden the image before
                viewHolder.ivAvatar.setVisibility(View.VISIBLE);
                imageLoader.displayImage(scheme.piclst.get(0).pic_url, viewHolder.ivAvatar, avatarOptions);
            }

            // The title is explicitly cleared when empty so a recycled row does not keep another
            // post's text.
            if (!TextUtils.isEmpty(scheme.sc_des)) {
                viewHolder.tvTitle.setText(scheme.sc_des);
            } else {
                viewHolder.tvTitle.setText("");
            }
            // The like count shows as-is up to 99; e.g. "120" shows R.string.msg_text_more while
            // "45" shows "45".
            if (!TextUtils.isEmpty(scheme.thumbs_num)) {
                // isInteger is checked before parseInt, so a non-numeric value is shown raw
                // instead of throwing NumberFormatException.
                if (StringUtils.isInteger(scheme.thumbs_num) && Integer.parseInt(scheme.thumbs_num) > 99) {
                    viewHolder.tvPraise.setText(mContext.getResources().getString(R.string.msg_text_more));
                }else {
                    viewHolder.tvPraise.setText(scheme.thumbs_num);
                }
            }
            if (!TextUtils.isEmpty(scheme.dis_num)) {
                // The comment count follows the same rule: numbers over 99 become the "more"
                // string, everything else is shown as given.
                if (StringUtils.isInteger(scheme.dis_num) && Integer.parseInt(scheme.dis_num) > 99) {
                    viewHolder.tvComment.setText(mContext.getResources().getString(R.string.msg_text_more));
                }else {
                    viewHolder.tvComment.setText(scheme.dis_num);
                }
            }
            if (!TextUtils.isEmpty(scheme.add_datetime)) {
                // Seconds are multiplied by 1000 to get the milliseconds DateUtils formats.
                long beginDate = Long.parseLong(scheme.add_datetime) * 1000;
                String date = DateUtils.transformLongToStr(beginDate,"yyyy-MM-dd HH:mm");
                viewHolder.tvTime.setText(date);
            }
        }
        return convertView;
    }

    static final class ViewHolder {
        RoundImageView ivAvatar;
        TextView tvTitle;
        TextView tvPraise;
        TextView tvComment;
        TextView tvTime;
    }
}
