/*
 * Shows pickable contacts, each row with an avatar, nickname and check box, and keeps each row's
 * checked state in isCheckedArray by position. handlerType picks the rule set. In mode 3 the
 * states change freely, in modes 1 and 4 accounts passed to setExistUser are held checked, and in
 * mode 2 every account except the owner from preferences starts checked. setData must run before
 * rows are drawn, since it sizes the array that getView reads and writes, and callers read the
 * result through getIsCheckedArray.
 */
package com.lannero.suiwoo.adapter.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.support.im.chat.EaseUser;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PickContactAdapter extends SuiWooBaseAdapter<EaseUser> {

    private Context mContext;

    /**
     * One slot per data item, indexed by list position; rebuilt by setData and written by the
     * check box listeners.
     */
    private boolean[] isCheckedArray;
    /**
     * Set in the constructor with no setter; getView has branches only for 1, 2, 3 and 4, and any
     * other value leaves the check box untouched.
     */
    private int handlerType;
    /**
     * Account names from setExistUser; created in the constructor, then only cleared and refilled,
     * so it is never null.
     */
    private List<String> existUser;

    /**
     * Static, so all instances share it, and each constructor call reassigns it to the ImageLoader
     * singleton.
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions avatarOptions;


    public PickContactAdapter(Context context, int handlerType) {
        this.mContext = context;
        this.handlerType = handlerType;
        existUser = new ArrayList<>();

        imageLoader = ImageLoader.getInstance();

        // The default avatar covers loading, an empty URI and failure; resetViewBeforeLoading
        // clears a recycled view's old picture, and RGB_565 uses two bytes per pixel instead of
        // four.
        avatarOptions = new DisplayImageOptions.Builder()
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
    public void setData(List<EaseUser> data) {
        super.setData(data);
        // The array is reallocated to the new size, so earlier selections are dropped. In mode 2
        // every entry except the owner account starts true. data must not be null.
        isCheckedArray = new boolean[data.size()];
        // Example: with three users where the second is the owner, the array becomes true, false,
        // true; a null entry stays false.
        if (2 == handlerType) {
            String owner = SuiWooSharedPreference.getSharedPreference().getPrefString("hxAccount");
            for (int i = 0; i < data.size(); i++) {
                EaseUser user = data.get(i);
                isCheckedArray[i] = user != null && !user.getUsername().equals(owner);
            }
        }
    }

    /**
     * 现有群资料相应的群员
     */
    public void setExistUser(List<String> data) {
        // The list's contents are copied, so later changes to the caller's list have no effect
        // here; passing null makes addAll throw.
        existUser.clear();
        existUser.addAll(data);
    }

    public boolean[] getIsCheckedArray() {
        // Returns null for both an unset and an empty array, so a single null check tells callers
        // there is no data.
        return (isCheckedArray != null &&
                isCheckedArray.length > 0) ? isCheckedArray : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its child views cached in the tag only when
        // none is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_item_pick_contact,
                    parent, false);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EaseUser easeUser = getItem(position);
        if (easeUser != null) {
            final String hxName = easeUser.getUsername();
            String userName = easeUser.getNick();


            holder.nameView.setText(userName);

            // A null or empty avatar URL shows the default avatar set in avatarOptions.
            imageLoader.displayImage(easeUser.getAvatar(), holder.avatar, avatarOptions);

            // In this mode the box is restored from isCheckedArray and changes are written back.
            if (handlerType == 3) {
                holder.checkBox.setButtonDrawable(R.drawable.bg_im_checkbox_selector);
                // Detaching the old listener first stops setChecked from firing a recycled row's
                // previous listener, which would write into another position's slot.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(isCheckedArray[position]);
                // The listener captures position from this bind, so it updates the slot of the row
                // now shown.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isCheckedArray[position] = isChecked;
                    }
                });
            }

            if (1 == handlerType || 4 == handlerType) {
                holder.checkBox.setOnCheckedChangeListener(null);
                // Existing members get the fixed on icon and are forced checked in both the view
                // and the array, so getIsCheckedArray reports them as selected.
                if (existUser != null && existUser.contains(hxName)) {
                    holder.checkBox.setButtonDrawable(R.mipmap.icon_checkbox_on);
                    holder.checkBox.setChecked(true);
                    isCheckedArray[position] = true;
                } else {
                    holder.checkBox.setButtonDrawable(R.drawable.bg_im_checkbox_selector);
                    holder.checkBox.setChecked(isCheckedArray[position]);
                }

                final ViewHolder holder1 = holder;
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // existing members stay checked
                        if (existUser.contains(hxName)) {
                            // Unchecking an existing member is undone: setChecked(true) calls this
                            // listener again, and that call stores true.
                            isChecked = true;
                            holder1.checkBox.setChecked(true);
                        }

                        isCheckedArray[position] = isChecked;
                    }
                });
            }

            if (2 == handlerType) {
                // The owner account from preferences is set unchecked. Every other row restores
                // its saved state, which starts checked.
                String owner = SuiWooSharedPreference.getSharedPreference().getPrefString("hxAccount");

                holder.checkBox.setOnCheckedChangeListener(null);
                // hxName is dereferenced here, so getUsername() must return a non-null name in
                // this mode.
                if (hxName.equals(owner)) {
                    holder.checkBox.setButtonDrawable(R.mipmap.icon_checkbox_off);
                    holder.checkBox.setChecked(false);
                    isCheckedArray[position] = false;
                } else {
                    holder.checkBox.setButtonDrawable(R.mipmap.icon_checkbox_on);
                    holder.checkBox.setChecked(isCheckedArray[position]);
                }

                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isCheckedArray[position] = isChecked;
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Caches a row's avatar, name and check box so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        RoundImageView avatar;
        TextView nameView;
        CheckBox checkBox;
    }
}
