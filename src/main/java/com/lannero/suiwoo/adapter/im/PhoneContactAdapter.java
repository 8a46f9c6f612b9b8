/*
 * Shows one list row per UserResponseBean with a name, an already-added label and an add button,
 * and sends contact requests through the EMClient contact manager. getView binds each row and, for
 * rows not marked as friends, attaches a MyOnClickListener that carries the row's account and
 * ViewHolder into addContact. addContact turns away the signed-in account and accounts already in
 * the contact list on the calling thread. It then runs the request on a new thread and posts the
 * row update, progress bar change and toast back to the UI thread. The context given to the
 * constructor must be a SuiWooBaseActivity, since addContact casts it to one.
 */
package com.lannero.suiwoo.adapter.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.profile.UserResponseBean;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;
import com.hyphenate.chat.EMClient;

public class PhoneContactAdapter extends SuiWooBaseAdapter<UserResponseBean> {
    /**
     * Used to inflate rows, read string resources and show toasts, and cast to Activity and
     * SuiWooBaseActivity in addContact.
     */
    private Context mContext;

    public PhoneContactAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its child views cached in a ViewHolder tag
        // only when no old view is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_item_phone_contact,
                    parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAlreadyAdd = (TextView) convertView.findViewById(R.id.tv_already_add);
            holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserResponseBean user = getItem(position);

        if (user != null) {
            if (!TextUtils.isEmpty(user.user.note)) {
                holder.tvName.setText(user.user.note);
            } else {
                // Clearing the text matters because a recycled row would otherwise keep the
                // previous user's name.
                holder.tvName.setText("");
            }

            // Both views are set in each branch so a recycled row never keeps the previous row's
            // state; with isFriend equal to "1" only the label shows, and with any other value,
            // null included, only the button shows.
            if ("1".equals(user.isFriend)) {
                holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
                holder.btnAdd.setVisibility(View.GONE);
            } else {
                holder.tvAlreadyAdd.setVisibility(View.GONE);
                holder.btnAdd.setVisibility(View.VISIBLE);
                // A new listener is made on every bind, so the button acts on the account and
                // holder of the row bound here.
                holder.btnAdd.setOnClickListener(
                        new MyOnClickListener(user.user.hxAccount, holder));
            }
        }

        return convertView;
    }

    private void addContact(final String hxAccount, final ViewHolder holder) {
        // A request to the signed-in account itself stops here with a toast.
        if (EMClient.getInstance().getCurrentUser().equals(hxAccount)) {
            ToastUtils.show(mContext,
                    mContext.getResources().getString(R.string.toast_not_add_myself));
            return;
        }

        // An account already in the contact list never gets a new request; a toast is shown only
        // when the account is also blacklisted, and otherwise the click does nothing.
        if (IMChatHelper.getInstance().getContactList()
                .containsKey(hxAccount)) {
            if (EMClient.getInstance().contactManager().getBlackListUsernames()
                    .contains(hxAccount)) {
                ToastUtils.show(mContext, mContext.getResources()
                        .getString(R.string.user_already_in_contactlist));
                return;
            }

            return;
        }

        ((SuiWooBaseActivity) mContext).showProgressbar();

        // The request runs on a new thread, and every view, progress bar and toast change is
        // posted back with runOnUiThread, because those must happen on the UI thread.
        new Thread(new Runnable() {
            public void run() {

                try {
                    // s is passed as the second argument of the contact manager's addContact call.
                    String s = mContext.getResources().getString(R.string.Add_a_friend);
                    if (!TextUtils.isEmpty(hxAccount)) {
                        // On success the row switches to the added state without reloading data,
                        // so the adapter's UserResponseBean keeps its old isFriend value.
                        EMClient.getInstance().contactManager().addContact(hxAccount, s);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
                                holder.btnAdd.setVisibility(View.GONE);
                                ((SuiWooBaseActivity) mContext).hideProgressbar();
                                ToastUtils.show(mContext,
                                        mContext.getResources().getString(R.string.send_successful));
                            }
                        });

                    }
                } catch (final Exception e) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        // Any exception from the request ends here, hiding the progress bar and
                        // showing the failure toast.
                        public void run() {
                            ((SuiWooBaseActivity) mContext).hideProgressbar();
                            ToastUtils.show(mContext, mContext.getResources()
                                    .getString(R.string.Request_add_buddy_failure));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Holds the account and holder from the bind in which it was created.
     */
    class MyOnClickListener implements View.OnClickListener {
        String hxAccount;
        ViewHolder viewHolder;

        MyOnClickListener(String hxAccount, ViewHolder holder) {
            this.hxAccount = hxAccount;
            this.viewHolder = holder;
        }

        public void onClick(View view) {
            // Only the btn_add id triggers addContact; any other view id is ignored.
            switch (view.getId()) {
                case R.id.btn_add:
                    addContact(this.hxAccount, this.viewHolder);
                    break;
            }
        }
    }

    /**
     * Caches the three child views of a row so getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvAlreadyAdd;
        Button btnAdd;
    }
}
