/*
 * Lists the groups the user belongs to in a pull-to-refresh list. initData reads groups from the
 * client's local cache, and it runs on every onResume and after a successful group creation.
 * getGroupFromServer first syncs joined groups from the server and then calls initData. Tapping a
 * row opens ChatActivity as a group chat, passing "chatType" 2, the group id as "userId" and the
 * name as "tv_group_title", which are the extras ChatActivity reads. The title buttons go back,
 * start group creation, or open the notification screen.
 */
package com.lannero.suiwoo.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.im.GroupAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 *@description 群组列表
 */
public class GroupListActivity extends SuiWooBaseActivity {

    private PullToRefreshListView groupListView;
    private GroupAdapter groupAdapter;
    private LinearLayout layoutNotifycation;
    private final static int REQUEST_CODE_CREATE_GROUP = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_activity_group_list);

        initView();
        initTitle();
        setListener();
    }

    private void initView(){
        layoutNotifycation =(LinearLayout) findViewById(R.id.layout_notifycation);
        groupListView = (PullToRefreshListView) findViewById(R.id.listview);
        // With mode DISABLED, the list offers no pull gesture, so onRefreshListener only takes
        // effect if the mode is changed.
        groupListView.setMode(PullToRefreshBase.Mode.DISABLED);
        groupAdapter  = new GroupAdapter(this);
        groupListView.setAdapter(groupAdapter);
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.group_meet);
        titleText.setText(getResources().getString(R.string.group_chat));
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        layoutNotifycation.setOnClickListener(onClickListener);
        titleRightImage.setOnClickListener(onClickListener);
        groupListView.setOnItemClickListener(onItemClick);
        groupListView.setOnRefreshListener(onRefreshListener);
        groupListView.setOnTouchListener(onTouchListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_image:
                    Intent intent = new Intent(GroupListActivity.this, GroupPickContactsActivity.class);
                    intent.addFlags(3);
                    startActivityForResult(intent,REQUEST_CODE_CREATE_GROUP);
                    break;
                case R.id.layout_notifycation:
                    startActivity(new Intent(GroupListActivity.this, FriendsNotifyActivity.class).setFlags(2));
                    break;
            }
        }

    };

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touch only hides the keyboard. Returning false lets the list still handle
            // scrolling and clicks.
            hiddenInputMethod();
            return false;
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // This is the only caller of the server sync for groups.
            getGroupFromServer();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
            intent.putExtra("chatType", 2);
            // The pull-to-refresh list puts its header at position 0, so rows are shifted by one,
            // e.g. the first group arrives as position 1 and maps to adapter index 0.
            intent.putExtra("userId", ((EMGroup)groupAdapter.getItem(position-1)).getGroupId());
            intent.putExtra("tv_group_title",((EMGroup)groupAdapter.getItem(position-1)).getGroupName());
            // Request code 0 has no case in onActivityResult; the list is refreshed instead by
            // onResume when the user returns.
            startActivityForResult(intent,0);
        }
    };

    /**
     * This reads only the locally cached groups and makes no network request.
     */
    private void initData(){
        //   获取本地群组
        List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
        // A null result leaves the adapter's previous data in place.
        if(grouplist!=null)
            groupAdapter.setData(grouplist);
    }

    private void getGroupFromServer(){
        try {
            // If the server sync throws, initData is skipped, a toast is shown, and the list keeps
            // its current data.
            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            initData();
        } catch (HyphenateException e) {
            ToastUtils.show(this,getResources().getString(R.string.Failed_to_get_group_chat_information));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloading on every resume picks up groups joined, left or created while another screen
        // was on top.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before super.onActivityResult is called.
        if(resultCode== RESULT_CANCELED)
            return;
        switch (requestCode){
            case REQUEST_CODE_CREATE_GROUP:
                if(RESULT_OK==resultCode) {
                        initData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
