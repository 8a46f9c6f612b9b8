/*
 * Keeps two lists in step: conversations holds the EMConversation for each row and the adapter
 * holds its text, so a tapped position indexes both. onResume rebuilds both from the chat manager
 * each time the fragment resumes, skipping conversations that have no last message.
 */
package com.lannero.suiwoo.support.im.chat.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannero.suiwoo.activity.im.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The older home's messages tab: one row per conversation with its last message; a row opens
 * the chat.
 */
public class ConversationListFragment extends Fragment {
    /**
     * Must keep the same length and order as the adapter's items.
     */
    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversations.get(position);
                // Group chats also get chatType 2, the value of EaseConstant.CHATTYPE_GROUP;
                // single chats carry no chatType.
                Intent intent = new Intent(getActivity(), ChatActivity.class).putExtra("userId", conversation.conversationId());
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    intent.putExtra("chatType", 2);
                }
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both are cleared together before the refill so positions stay aligned.
        conversations.clear();
        adapter.clear();
        // Rows follow the map's iteration order, not message time.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
                // The last message body must be a text body for this cast; a row reads like
                // "user01: hi".
                adapter.add(conversation.conversationId() + ": "
                        + ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
            }
        }
    }
}
