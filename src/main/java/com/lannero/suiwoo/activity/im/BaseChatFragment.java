/*
 * onCreateView reads the arguments and wires the list and the send button. refresh runs on every
 * resume and after each send; it loads the conversation from the IM client, marks it read and
 * redraws. The field messages is replaced by each refresh and read by both the adapter and the
 * click handler. Subclasses react to taps on others' messages by overriding onAvatarClick.
 */
package com.lannero.suiwoo.activity.im;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: the messages of a chat with a user or a group, an input box and a send button.
 * Arguments: "userId" (the user's chat account or the group id) and "chatType" (1 one-to-one,
 * 2 group; 1 when missing). Showing the chat marks its messages read.
 */
public class BaseChatFragment extends Fragment {

    protected String toChatUsername;
    protected int chatType;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private EditText etMessage;
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_new_fragment_chat, container, false);
        // getArguments() must be set before the fragment is shown, or this throws.
        toChatUsername = getArguments().getString("userId");
        chatType = getArguments().getInt("chatType", 1);
        etMessage = (EditText) view.findViewById(R.id.et_message);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps on the user's own messages are ignored.
                String from = messages.get(position).getFrom();
                if (!from.equals(EMClient.getInstance().getCurrentUser())) {
                    onAvatarClick(from);
                }
            }
        });
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(etMessage.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * A click on another user's message.
     */
    protected void onAvatarClick(String username) {
    }

    private void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getActivity(), getString(R.string.toast_input_content));
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // A new text message is one-to-one by default, so only the group case sets a type.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Clears the box and re-reads the conversation so the sent message is listed.
        etMessage.setText("");
        refresh();
    }

    private void refresh() {
        // The last argument, true, creates the conversation when none exists, so a first chat
        // still gets one. The type must match chatType, or a different conversation is read.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        messages = conversation.getAllMessages();
        // Runs on every refresh, so opening the chat or sending a message clears its unread count.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
    }

    /**
     * One line a message: the user's own on the right, others' on the left, prefixed in a group
     * by the sender's name.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are bare TextViews, reused when the list hands one back. Every setter below
            // runs each time, so a reused row keeps nothing of its old message.
            TextView view = convertView == null ? new TextView(getActivity()) : (TextView) convertView;
            EMMessage message = messages.get(position);
            // The cast requires each message to carry a text body.
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            boolean mine = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
            view.setPadding(24, 12, 24, 12);
            view.setGravity(mine ? Gravity.END : Gravity.START);
            // Own messages and one-to-one chats show the text alone; in a group, a message hi from
            // a sender with nick N shows N：hi.
            view.setText(mine || chatType != 2 ? text
                    : EaseUserUtils.getUserInfo(message.getFrom()).getNick() + "：" + text);
            return view;
        }
    }
}
