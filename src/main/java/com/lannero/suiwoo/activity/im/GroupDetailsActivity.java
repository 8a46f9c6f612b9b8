/*
 * Shows a chat group's members and lets the user clear its history or leave it. onCreate looks the
 * group up in the local group manager by the "groupId" extra. It decides from the group's owner
 * whether the exit button dissolves the group or leaves it. Member nicknames are listed in the
 * same order as the members list, so a row's position indexes that list. exitGroup runs the server
 * call on a worker thread, and only when the call succeeds does it delete the local conversation
 * and finish with RESULT_OK.
 */
package com.lannero.suiwoo.activity.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊信息: the group's members (a row opens the profile), clearing its chat history, and leaving
 * the group, which its owner dissolves instead. Extras "groupId" and "groupname"; after leaving,
 * the result is RESULT_OK, so the chat closes too.
 */
public class GroupDetailsActivity extends SuiWooBaseActivity {

    private String groupId;
    /**
     * Fixed once in onCreate; both the button's label and the choice in exitGroup read this same
     * flag.
     */
    private boolean isOwner;
    /**
     * Kept so that a tapped row's position can be mapped back to the member's chat account.
     */
    private List<String> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_new_activity_group_details);
        groupId = getIntent().getStringExtra("groupId");
        String groupName = getIntent().getStringExtra("groupname");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Compares the group's owner with the chat account currently signed in.
        isOwner = group.getOwner().equals(EMClient.getInstance().getCurrentUser());
        members = group.getMembers();

        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        // Uses the group's stored name when the "groupname" extra is missing or empty.
        titleText.setText(TextUtils.isEmpty(groupName) ? group.getGroupName() : groupName);
        titleLeftImage.setOnClickListener(onClickListener);

        List<String> names = new ArrayList<String>();
        for (String member : members) {
            // Adds one nickname per member, in order, so list row i belongs to members.get(i).
            names.add(EaseUserUtils.getUserInfo(member).getNick());
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the chat account is known here, so the server userId argument is passed as
                // null.
                userDetailsInfo(members.get(position), null);
            }
        });
        Button btnExit = (Button) findViewById(R.id.btn_exit);
        btnExit.setText(getResources().getString(isOwner ? R.string.im_dismiss_group : R.string.im_exit_group));
        btnExit.setOnClickListener(onClickListener);
        findViewById(R.id.btn_clean).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.btn_clean:
                    // The second argument asks for the stored messages to go along with the
                    // conversation; the toast follows straight after, whatever the outcome.
                    EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                    ToastUtils.show(GroupDetailsActivity.this, getResources().getString(R.string.im_msg_cleaned));
                    break;
                case R.id.btn_exit:
                    exitGroup();
                    break;
            }
        }
    };

    private void exitGroup() {
        // Leaving or dissolving is a server call: it runs off the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (isOwner) {
                        EMClient.getInstance().groupManager().destroyGroup(groupId);
                    } else {
                        EMClient.getInstance().groupManager().leaveGroup(groupId);
                    }
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(GroupDetailsActivity.this, e.getDescription());
                        }
                    });
                    // Returning here skips the conversation cleanup and the RESULT_OK below.
                    return;
                }
                EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is set before finish so that it is the one delivered to the
                        // caller.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }.start();
    }
}
