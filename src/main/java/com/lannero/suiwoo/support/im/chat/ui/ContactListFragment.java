/*
 * Builds a plain list of chat contacts in code and fills it with the account names the server
 * returns, fetched on a worker thread. Tapping a row opens ChatActivity with that account as the
 * "userId" extra.
 */
package com.lannero.suiwoo.support.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.support.im.easeui.ui.EaseBaseFragment;

import java.util.List;

/**
 * The signed-in user's chat contacts; a row opens the chat with that contact.
 */
public class ContactListFragment extends EaseBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The contacts come from the server, off the UI thread.
        new Thread() {
            @Override
            public void run() {
                // A blocking server call, which is why it runs on this worker thread; the list
                // stays empty until it returns.
                final List<String> contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
                // Posting through the list hands the adapter change back to the UI thread, where
                // the adapter must be changed.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(contacts);
                    }
                });
            }
        }.start();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the tapped position indexes the adapter
                // directly.
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", adapter.getItem(position)));
            }
        });
        return listView;
    }
}
