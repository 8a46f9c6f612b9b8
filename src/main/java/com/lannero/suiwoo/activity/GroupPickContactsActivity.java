/*
 * Lets the user pick people to add to or remove from a chat group, chosen by the intent's flags
 * value: 1 lists the user's contacts for adding, anything else lists the group's current members
 * for removal. onCreate fetches the group from the server on a background thread, then on the UI
 * thread builds existMembers and fills a checkbox adapter with either list, sorted by initial
 * letter. Each row's checked state is kept in the adapter's isCheckedArray, indexed by position.
 * save() joins the checked usernames with commas and posts them with reqId to the server; a
 * successful reply shows a toast, sets RESULT_OK and finishes.
 */
package com.lannero.suiwoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.group.GroupBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.DemoHelper;
import com.lannero.suiwoo.support.im.easeui.adapter.EaseContactAdapter;
import com.lannero.suiwoo.support.im.easeui.domain.EaseUser;
import com.lannero.suiwoo.support.im.easeui.utils.EaseUserUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupPickContactsActivity extends BaseActivity {
    private ListView listView;
    private PickContactAdapter contactAdapter;
    private List<String> existMembers;
    private String groupId;
    /**
     * Not read anywhere in this class.
     */
    private static final int REQUEST_CODE_SET_GROUPNAME = 1;
    /**
     * 1 means add members from the contact list; any other value means remove existing members.
     */
    private int requestType;
    private OkHttpUtils okHttpUtils;
    private String reqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts);
        listView = (ListView) findViewById(R.id.list);
        okHttpUtils = new OkHttpUtils();

        Intent intent = getIntent();
        if (intent != null) {
            // The mode comes from the intent's flags, not an extra, so the caller must put 1 there
            // with setFlags or addFlags to get the add flow.
            requestType = intent.getFlags();
        }
        // Sent to the server as matetrv_id with every add or remove request.
        reqId = getIntent().getStringExtra("reqid");
        groupId = getIntent().getStringExtra("groupId");
        // The server fetch blocks, so it runs off the UI thread; the list is built only after it
        // returns, inside runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //获取群组详情
                    EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    //调用主线程不阻塞ui
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(groupId)) {
                                EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                                existMembers = group.getMembers();
                            }
                            // When groupId is empty, no group is read and existMembers is still
                            // null; an empty list lets the later contains() checks run.
                            if (existMembers == null) {
                                existMembers = new ArrayList<String>();
                            }
                            List<EaseUser> alluserList = new ArrayList<EaseUser>();
                            //请求码为1时显示通讯录展示群组添加成员
                            if (1 == requestType) {
                                // Skips the contact map's placeholder entries, whose usernames are
                                // the fixed keys tested below, so only real contacts can be
                                // picked.
                                for (EaseUser user : DemoHelper.getInstance().getContactList().values()) {
                                    if (!user.getUsername().equals("item_new_friends") &
                                            !user.getUsername().equals("item_groups") &
                                            !user.getUsername().equals("item_chatroom") &
                                            !user.getUsername().equals("item_robots")) {
                                        alluserList.add(user);
                                    }
                                }
                                contactAdapter = new PickContactAdapter(
                                        GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                                listView.setAdapter(contactAdapter);
                                contactAdapter.setHandlerType(1);
                                // Orders by initial letter and then by nick within a letter, with
                                // "#" always after every letter; for initials A, #, B the result
                                // is A, B, #.
                                Collections.sort(alluserList, new Comparator<EaseUser>() {
                                    @Override
                                    public int compare(EaseUser lhs, EaseUser rhs) {
                                        if (lhs.getInitialLetter().equals(
                                                rhs.getInitialLetter())) {
                                            return lhs.getNick().compareTo(rhs.getNick());
                                        } else {
                                            if ("#".equals(lhs.getInitialLetter())) {
                                                return 1;
                                            } else if ("#".equals(rhs.getInitialLetter())) {
                                                return -1;
                                            }
                                            return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                                        }

                                    }
                                });
                                //请求码为2时显示群组成员展示群组删除成员
                            } else if (existMembers != null && existMembers.size() > 0) {
                                List<EaseUser> memberList = new ArrayList<EaseUser>();
                                for (String member : existMembers) {
                                    EaseUser user = EaseUserUtils.getUserInfo(member);
                                    memberList.add(user);
                                }
                                contactAdapter = new PickContactAdapter(
                                        GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, memberList);
                                listView.setAdapter(contactAdapter);
                                contactAdapter.setHandlerType(2);
                                Collections.sort(memberList, new Comparator<EaseUser>() {
                                    @Override
                                    public int compare(EaseUser lhs, EaseUser rhs) {
                                        if (lhs.getInitialLetter().equals(
                                                rhs.getInitialLetter())) {
                                            return lhs.getNick().compareTo(rhs.getNick());
                                        } else {
                                            if ("#".equals(lhs.getInitialLetter())) {
                                                return 1;
                                            } else if ("#".equals(rhs.getInitialLetter())) {
                                                return -1;
                                            }
                                            return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                                        }

                                    }
                                });
                            }
                            // A row tap toggles its checkbox, which fires the listener set in
                            // getView and so updates isCheckedArray for that position.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                                    checkBox.toggle();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Click handler bound from the layout; every value of requestType other than 1 takes the
     * remove path.
     */
    public void save(View v) {
        if (1 == requestType) {
            addUsersToGroup();
        } else {
            removeUsersFromGroup();
        }
    }

    /**
     * 添加群成员
     */
    private void addUsersToGroup() {
        final String addMembers;
        String members = getToBeHandlerMembers();
        // The request goes out only when there is a group id and at least one selected name; an
        // empty selection does nothing, with no message.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(addMembers = members)) {
            GroupBean groupBean = new GroupBean();
            groupBean.setMatetrv_id(reqId);
            groupBean.setHx_accounts(addMembers);
            showProgressbar();
            LogMgr.d("&&&&&&&&&===" + FastJsonUtils.toJson(groupBean));
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matetrv_join.html", FastJsonUtils.toJson(groupBean), "add user", new OkHttpCallBack(this, addUserHttpResponse));
        }
    }

    /**
     * 删除群成员
     */
    private void removeUsersFromGroup() {
        final String removeMembers;
        String members = getToBeHandlerMembers();
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(removeMembers = members)) {
            GroupBean groupBean = new GroupBean();
            groupBean.setMatetrv_id(reqId);
            groupBean.setHx_accounts(removeMembers);
            showProgressbar();
            LogMgr.d("&&&&&&&&&===" + FastJsonUtils.toJson(groupBean));
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/metetrv_remove_member.html", FastJsonUtils.toJson(groupBean), "remove user", new OkHttpCallBack(this, removeUserHttpResponse));
        }
    }


    /**
     * Walks every adapter position and returns the checked usernames as "a,b," with a trailing
     * comma, or "" when there is no adapter. Add mode drops names already in existMembers and
     * remove mode keeps only those in it: with a and b checked and existMembers = [b], add mode
     * returns "a," and remove mode returns "b,".
     */
    private String getToBeHandlerMembers() {
        String username;
        StringBuffer userNames = new StringBuffer();
        if (contactAdapter == null) {
            return userNames.toString();
        }
        int length = contactAdapter.isCheckedArray.length;
        for (int i = 0; i < length; i++) {
            username = contactAdapter.getItem(i).getUsername();
            if ((1 == requestType) && contactAdapter.isCheckedArray[i] && !existMembers.contains(username)) {
                userNames.append(username + ",");
            }
            if (2 == requestType && contactAdapter.isCheckedArray[i] && existMembers.contains(username)) {
                userNames.append(username + ",");
            }
        }
        return userNames.toString();
    }

    /**
     * Adds one checkbox per row to the contact list, with its checked flags held in isCheckedArray
     * so they survive row views being reused while scrolling.
     */
    private class PickContactAdapter extends EaseContactAdapter {
        private boolean[] isCheckedArray;
        private int handlerType;

        public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users);
            // One flag per list entry, all false at first; the array length is also the loop bound
            // in getToBeHandlerMembers.
            isCheckedArray = new boolean[users.size()];
        }

        public void setHandlerType(int type) {
            handlerType = type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final EaseUser easeUser = getItem(position);
            final String username = easeUser.getUsername();
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            if (checkBox != null) {
                // A reused row view still carries the listener for its old position; clearing it
                // first stops the setChecked calls below from writing into that position's flag.
                checkBox.setOnCheckedChangeListener(null);
                if (2 == handlerType) {//初始化群组成员列表
                    checkBox.setChecked(isCheckedArray[position]);
                    if (existMembers != null) {
                        checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                    }
                    // The signed-in user's own row, found by the stored memberId, is drawn with
                    // the unchecked icon and starts unchecked.
                    if (username.equals(sp.getPrefString("memberId"))) {//对自己隐藏
                        checkBox.setButtonDrawable(R.mipmap.em_dx_checkbox_off);
                        checkBox.setChecked(false);
                    }
                    checkBox.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    isCheckedArray[position] = isChecked;
                                }
                            });

                } else {//初始化通讯录
                    // Current members get the fixed checked icon, so in add mode they look already
                    // chosen.
                    if (existMembers != null && existMembers.contains(username)) {
                        checkBox.setButtonDrawable(R.mipmap.em_dx_checkbox_on);
                    } else {
                        checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                    }
                    // Current members start checked and flagged, but getToBeHandlerMembers leaves
                    // them out in add mode, so they are never sent again.
                    if (existMembers.contains(username)) {
                        checkBox.setChecked(true);
                        isCheckedArray[position] = true;
                    } else {
                        checkBox.setChecked(isCheckedArray[position]);
                    }
                    checkBox.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    //已在群中的成员始终保持勾选
                                    if (existMembers.contains(username)) {
                                        checkBox.setChecked(true);
                                        isChecked = true;
                                    }
                                    isCheckedArray[position] = isChecked;
                                }
                            }

                    );
                }
            }
            return view;
        }
    }

    public void back(View view) {
        finish();
    }


    /**
     * On success, tells the user the invite went through, returns RESULT_OK to the caller and
     * closes; a failure does nothing here.
     */
    IOkHttpResponse addUserHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(GroupPickContactsActivity.this, "您已经成功邀请好友加入群");
            setResult(RESULT_OK);
            finish();
        }
    };
    /**
     * Same as the add handler, with a removal message.
     */
    IOkHttpResponse removeUserHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(GroupPickContactsActivity.this, "您已经成功移除群成员");
            setResult(RESULT_OK);
            finish();
        }
    };

}
