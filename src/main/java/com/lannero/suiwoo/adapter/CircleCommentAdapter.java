/*
 * Binds circle comments, with nested replies, into list rows. getView reuses a ViewHolder stored
 * as the row's tag, then calls loadData to fill the avatar, display name, content, VIP badge and
 * time. When a comment has replies, loadData builds a fresh CircleCommentAdapter for the row's
 * inner list, so replies of replies render through the same code one level deeper. Each avatar
 * click goes through the inner listener class, which opens the user's details on the hosting
 * activity.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.CircleComDetailsBean;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.widget.ListViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 圈子评论适配器
 */
public class CircleCommentAdapter extends SuiWooBaseAdapter<CircleComDetailsBean> {

    /**
     * Used to inflate rows, to format emotion text and, on avatar click, cast to
     * SuiWooBaseActivity, so the context passed in must be that activity.
     */
    private Context mContext;
    /**
     * Static, so the outer adapter and every nested reply adapter share one field; each
     * constructor simply reassigns the same singleton.
     */
    private static ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;

    public CircleCommentAdapter(Context context) {
        super();
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        // Every avatar state (loading, empty URI, failure) falls back to the default avatar;
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_default_avatar) // 设置图片加载/解码过程中错误时候显示的图片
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for a new row; recycled rows reuse the holder saved
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.item_circle_comment, null);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_user);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_auth);
            holder.commentList = (ListViewWithScrollview) convertView.findViewById(R.id.comment_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleComDetailsBean comment = getItem(position);
        // A null item leaves the recycled row showing whatever it held before.
        if (comment != null) {
            loadData(comment, holder);
        }
        return convertView;
    }

    static final class ViewHolder {
        RoundImageView ivAvatar;
        TextView tvUser;
        TextView tvTime;
        TextView tvContent;
        ImageView ivAuth;
        ListViewWithScrollview commentList;
    }

    private void loadData(final CircleComDetailsBean comment, ViewHolder holder) {
        imageLoader.displayImage(comment.avatar, holder.ivAvatar, avatarOptions);
        // Rows with no nickname show the account string instead, so the name line is never left
        // blank just because the nickname is missing.
        if (TextUtils.isEmpty(comment.user_nickname)) {
            holder.tvUser.setText(comment.user_hx_account);
        } else {
            holder.tvUser.setText(comment.user_nickname);
        }
        StringBuffer sb = new StringBuffer();

        List<CircleComDetailsBean> childs = comment.replyList;
        holder.tvContent.setText(StringUtils.getEmotionContent(1, mContext, holder.tvContent, comment.des));

        // Each bind with replies creates a new adapter for the inner list and hands it the reply
        // list, so nesting depth follows the data.
        if (childs != null && childs.size() > 0) {
            holder.commentList.setVisibility(View.VISIBLE);
            CircleCommentAdapter adapter = new CircleCommentAdapter(mContext);
            holder.commentList.setAdapter(adapter);
            adapter.setData(childs);
        } else {
            holder.commentList.setVisibility(View.GONE);
        }

        // VIP grade "1" shows image_auth, "2" shows image_auth_blue, and any other value,
        // including null, hides the badge.
        String vipGrade = comment.vip_grade;
        if ("1".equals(vipGrade)) {
            holder.ivAuth.setVisibility(View.VISIBLE);
            holder.ivAuth.setImageResource(R.mipmap.image_auth);
        } else if ("2".equals(vipGrade)) {
            holder.ivAuth.setVisibility(View.VISIBLE);
            holder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
        } else {
            holder.ivAuth.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(comment.add_datetime)) {
            // add_datetime holds seconds, so it is scaled to milliseconds, e.g. "1500000000"
            // becomes 1500000000000 before formatting as yyyy-MM-dd HH:mm.
            long beginDate = Long.parseLong(comment.add_datetime) * 1000;
            String date = DateUtils.transformLongToStr(beginDate,"yyyy-MM-dd HH:mm");
            holder.tvTime.setText(date);
        }
        // A new listener is attached on every bind so the click always carries the account and id
        // of the comment now in this row.
        holder.ivAvatar.setOnClickListener(new onClickListener(comment.user_hx_account, comment.user_id));
    }

    /**
     * Holds one comment's account and id and opens that user's details when the avatar is tapped.
     */
    class onClickListener implements View.OnClickListener {

        private String hxAccount;
        private String id;

        private onClickListener(String hxAccount, String id) {
            this.hxAccount = hxAccount;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing when the account is empty; the id may still be null and is passed
            // through as-is.
            if (!TextUtils.isEmpty(hxAccount)) {
                ((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount, id);
            }
        }
    }

}
