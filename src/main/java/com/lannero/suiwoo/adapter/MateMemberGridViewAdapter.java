/*
 * Fills a grid of travel-mate cells, each showing an avatar loaded through the shared image loader
 * and a name, from the list held by the base adapter as data. Two flags set by the caller decide
 * whether the tail of that list is drawn as action icons instead of members. When isOwner is set,
 * the last two positions become an add icon and a delete icon. When isJoinGroup is set and isOwner
 * is not, only the last position becomes an add icon. Otherwise every position is a member, so
 * callers that use the flags must append placeholder entries to data for the icon cells.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 同行列表适配器
 */

public class MateMemberGridViewAdapter extends SuiWooBaseAdapter<UserDetails> {
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Checked first in getView, so when true it overrides isJoinGroup and reserves the last two
     * positions of data for icons.
     */
    private boolean isOwner = false;
    /**
     * Read only when isOwner is false; it reserves just the last position of data for the add
     * icon.
     */
    private boolean isJoinGroup = false;
    private final int TYPE_MEMBER_LIST = 0;
    private final int TYPE_ONLY_IMAGEVIEW = 1;
    /**
     * getViewTypeCount returns this value, so icon cells and member cells are recycled from the
     * same layout. Each branch of getView therefore has to overwrite the avatar it finds.
     */
    private final int VIEW_TYPE_COUNT = 1;


    public MateMemberGridViewAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // The stub, empty-URI and failure images are all the default avatar, so a member without a
        // usable avatar still gets a picture. RGB_565 stores two bytes per pixel instead of four,
        // and IN_SAMPLE_INT downsamples by a whole-number factor to keep decoded avatars small.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar)
                .showImageOnFail(R.mipmap.image_default_avatar)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the grid apply the cell's layout
            // params without adding the view twice.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gridview_mate_member, parent, false);
            holder = new ViewHolder();
            holder.memberName = (TextView) convertView.findViewById(R.id.tv_mate_name);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, with five entries in data and isOwner set, positions 0 to 2 are members, 3
        // shows the add icon and 4 the delete icon. The entries at 3 and 4 are never read.
        if (isOwner) {
            if (position == data.size() - 1) {
                holder.ivAvatar.setImageResource(R.mipmap.icon_delete_member);
                holder.memberName.setText("");
            } else if (position == data.size() - 2) {
                holder.ivAvatar.setImageResource(R.mipmap.icon_add_member);
                holder.memberName.setText("");
            } else {
                // A null entry leaves the recycled cell showing whatever it held last. An empty
                // nickname falls back to hx_account, and both cases use the same gray text.
                UserDetails memberDetail = data.get(position);
                if (memberDetail != null) {
                    imageLoader.displayImage(memberDetail.avatar, holder.ivAvatar, options);
                    if (TextUtils.isEmpty(memberDetail.nickname)) {
                        holder.memberName.setText(memberDetail.hx_account);
                        holder.memberName.setTextColor(Color.parseColor("#BBBBBB"));
                    } else {
                        holder.memberName.setText(memberDetail.nickname);

                        holder.memberName.setTextColor(Color.parseColor("#BBBBBB"));
                    }
                }
            }

        } else {
            if (isJoinGroup) {
                // For example, with five entries and only isJoinGroup set, positions 0 to 3 are
                // members and 4 is the add icon.
                if (position == data.size() - 1) {
                    holder.ivAvatar.setImageResource(R.mipmap.icon_add_member);
                    holder.memberName.setText("");
                } else {
                    UserDetails memberDetail = data.get(position);
                    if (memberDetail != null) {
                        imageLoader.displayImage(memberDetail.avatar, holder.ivAvatar, options);
                        if (TextUtils.isEmpty(memberDetail.nickname)) {

                            holder.memberName.setText(memberDetail.hx_account);
                            holder.memberName.setTextColor(Color.parseColor("#BBBBBB"));
                        } else {
                            holder.memberName.setText(memberDetail.nickname);
                            holder.memberName.setTextColor(Color.parseColor("#BBBBBB"));

                        }
                    }
                }
            } else {
                // With neither flag set, every position in data is drawn as a member.
                UserDetails memberDetail = data.get(position);
                if (memberDetail != null) {
                    imageLoader.displayImage(memberDetail.avatar, holder.ivAvatar, options);
                    if (TextUtils.isEmpty(memberDetail.nickname)) {

                        holder.memberName.setText(memberDetail.hx_account);
                        holder.memberName.setTextColor(Color.parseColor("#BBBBBB"));
                    } else {
                        holder.memberName.setText(memberDetail.nickname);
                        holder.memberName.setTextColor(Color.parseColor("#BBBBBB"));

                    }
                }
            }
        }


        return convertView;
    }

    /**
     * 是否为群主
     */
    public void setIsOwner(boolean isOwner) {
        // Only getView reads this flag, so visible cells change only after the caller has the list
        // redrawn.
        this.isOwner = isOwner;
    }
    //判断自己是否加入该群组
    public void setIsJoinGroup(boolean isJoinGroup) {
        this.isJoinGroup = isJoinGroup;
    }

    private static class ViewHolder {
        private RoundImageView ivAvatar;
        private TextView memberName;
    }
}
