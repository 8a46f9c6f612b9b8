/*
 * Lists either pending friend requests or pending group invitations, choosing between them by the
 * flags the starting Intent carries. initData copies the chosen map from IMChatHelper into
 * NotifyAdapter, and a row tap opens either the group chat or the requester's profile. Agreeing to
 * a friend request first posts the friendship to the server. Only once the server answers is the
 * request accepted through IMChatHelper; the result is then set to RESULT_OK and the list is
 * re-read. The mode read in onCreate drives the title, the row click, the row name and whether
 * each row's agree button is visible.
 */
package com.lannero.suiwoo.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.EaseUserUtils;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通知: flags 1 (from the contact list) lists the friend requests received, each with an agree
 * button; flags 2 (from the group list) lists the group invitations received. Agreeing makes
 * the two friends on the server and in chat, and the result becomes RESULT_OK.
 */
public class FriendsNotifyActivity extends SuiWooBaseActivity {

    /**
     * Any other flags value, including 0, puts the screen in friend-request mode.
     */
    private static final int FLAG_GROUP = 2;
    private int flag;
    private NotifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_new_activity_friends_notify);
        // The caller picks the mode with Intent.setFlags rather than an extra, so the whole flags
        // int is compared against FLAG_GROUP.
        flag = getIntent().getFlags();
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(flag == FLAG_GROUP ? R.string.title_im_group_notify
                : R.string.title_im_friends_notify));
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new NotifyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry key is the group id in group mode and the requester's username
                // otherwise.
                String key = adapter.getItem(position).getKey();
                if (flag == FLAG_GROUP) {
                    // chatType 2 opens ChatActivity as a group conversation, with the group id
                    // passed as "userId" and the group's name as its title.
                    startActivity(new Intent(FriendsNotifyActivity.this, ChatActivity.class).putExtra("chatType", 2)
                            .putExtra("userId", key).putExtra("tv_group_title", getGroupName(key)));
                } else {
                    userDetailsInfo(key, null);
                }
            }
        });
        initData();
    }

    private void initData() {
        // Both maps are keyed by group id or username, and each value is the message shown under
        // the name.
        Map<String, String> notices = flag == FLAG_GROUP ? IMChatHelper.getInstance().getGroupInvitations()
                : IMChatHelper.getInstance().getFriendRequests();
        // The entries are copied into a list so the adapter can reach them by position; this also
        // runs after a successful agree, so the rows reflect whatever IMChatHelper now holds.
        adapter.setData(new ArrayList<Map.Entry<String, String>>(notices.entrySet()));
    }

    /**
     * Looks the group up in the chat SDK's group manager by id; both the row name and the chat
     * title come from here.
     */
    private static String getGroupName(String groupId) {
        return EMClient.getInstance().groupManager().getGroup(groupId).getGroupName();
    }

    /**
     * Records the friendship on the server, then accepts the request in chat.
     */
    private void agree(final String username) {
        // The request names the current user by id and chat account, plus the friend's username,
        // and is sent as JSON.
        UserRequestBean user = new UserRequestBean();
        user.vcUserId = "" + userId;
        user.vcUserName = sp.getPrefString("hxAccount");
        user.vcFriendName = username;
        showProgressbar();
        new OkHttpUtils().enqueueAsyPost("http://portal.example/portal/external/easemob/getBecomeFriend",
                FastJsonUtils.toJson(user), "add friend", new OkHttpCallBack(this, new IOkHttpResponse() {
                    @Override
                    public void onResponseSuccess(HttpResponseBody body) {
                        try {
                            // The chat-side accept runs only after the server has recorded the
                            // friendship; if it throws, the SDK's description is toasted and the
                            // method returns before RESULT_OK is set or the list is refreshed.
                            IMChatHelper.getInstance().acceptInvitation(username);
                        } catch (HyphenateException e) {
                            ToastUtils.show(FriendsNotifyActivity.this, e.getDescription());
                            return;
                        }
                        ToastUtils.show(FriendsNotifyActivity.this, getResources().getString(R.string.toast_add_friend_succ));
                        // RESULT_OK tells the opener that the friend list may have changed.
                        setResult(RESULT_OK);
                        initData();
                    }

                    @Override
                    public void onResponseFailed() {
                    }
                }));
    }

    /**
     * A row: who (the requester or the group) and the message; friend requests have the agree
     * button.
     */
    private class NotifyAdapter extends SuiWooBaseAdapter<Map.Entry<String, String>> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.im_new_item_notify, parent, false);
            }
            // Captured as final so the agree button's listener sends this row's username.
            final String key = getItem(position).getKey();
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(flag == FLAG_GROUP ? getGroupName(key)
                    : EaseUserUtils.getUserInfo(key).getNick());
            ((TextView) convertView.findViewById(R.id.tv_reason)).setText(getItem(position).getValue());
            View btnAgree = convertView.findViewById(R.id.btn_agree);
            // Group invitations have no agree action here, so their button is hidden.
            btnAgree.setVisibility(flag == FLAG_GROUP ? View.GONE : View.VISIBLE);
            // Rows are recycled, so the listener is set on every bind; otherwise a reused row
            // would agree to the username it showed before.
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agree(key);
                }
            });
            return convertView;
        }
    }
}
