/*
 * Binds each contact's avatar URL and display name into a row. The row's two views are kept in a
 * ViewHolder tag, so each is looked up only once per inflated row. Avatars load through the shared
 * ImageLoader with options built from the default avatar resource.
 */
package com.lannero.suiwoo.adapter.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 好友列表：头像和昵称（没有昵称时显示环信账号）。
 */
public class ContactAdapter extends SuiWooBaseAdapter<UserProfileDetails> {
    private Activity mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;

    public ContactAdapter(Activity context) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        avatarOptions = imageOptions(R.mipmap.image_default_avatar);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row is searched for its views. Recycled rows get them back from
        // the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_contact, parent, false);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserProfileDetails user = getItem(position);
        imageLoader.displayImage(user.avatar, holder.ivAvatar, avatarOptions);
        // TextUtils.isEmpty covers both null and "", so either falls back to the chat account. For
        // example, nickname "" with hxAccount "u1" shows "u1".
        holder.tvName.setText(TextUtils.isEmpty(user.nickname) ? user.hxAccount : user.nickname);
        return convertView;
    }

    static final class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
    }
}
