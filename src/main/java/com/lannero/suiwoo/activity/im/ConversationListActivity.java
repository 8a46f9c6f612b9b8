package com.lannero.suiwoo.activity.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.support.im.chat.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表: the signed-in user's chats, newest first, with the unread counts and the last
 * messages. A row opens the chat, a long press deletes it, and the title's right text opens the
 * contact list.
 */
public class ConversationListActivity extends SuiWooBaseActivity {

    private ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_new_activity_conversation_list);
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_im_conversation_list));
        titleRightText.setText(getResources().getString(R.string.title_im_contact_list));
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteConversation(adapter.getItem(position).conversationId());
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        adapter.setData(list);
    }

    private static boolean isGroup(EMConversation conversation) {
        return conversation.getType() == EMConversation.EMConversationType.GroupChat;
    }

    /**
     * The group's name, or the other user's nickname.
     */
    private static String getName(EMConversation conversation) {
        String id = conversation.conversationId();
        if (isGroup(conversation)) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            return group == null ? id : group.getGroupName();
        }
        return EaseUserUtils.getUserInfo(id).getNick();
    }

    private void openChat(EMConversation conversation) {
        Intent intent = new Intent(this, ChatActivity.class).putExtra("userId", conversation.conversationId());
        if (isGroup(conversation)) {
            intent.putExtra("chatType", 2).putExtra("tv_group_title", getName(conversation));
        } else {
            intent.putExtra("nickname", getName(conversation));
        }
        startActivity(intent);
    }

    private void deleteConversation(final String id) {
        new AlertDialog.Builder(this).setItems(new String[]{getResources().getString(R.string.title_text_delete)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMClient.getInstance().chatManager().deleteConversation(id, true);
                        initData();
                    }
                }).show();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    startActivity(new Intent(ConversationListActivity.this, ContactListActivity.class));
                    break;
            }
        }
    };

    /**
     * A row: the name with the unread count, and the last message.
     */
    private class ConversationAdapter extends SuiWooBaseAdapter<EMConversation> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMConversation conversation = getItem(position);
            int unread = conversation.getUnreadMsgCount();
            String name = getName(conversation);
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(unread > 0 ? name + " (" + unread + ")" : name);
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
            return convertView;
        }
    }
}
