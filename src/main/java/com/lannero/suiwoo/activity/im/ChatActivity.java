/*
 * Hosts one conversation screen, either a single chat or a group chat. It reads the peer account
 * or group id, the display name and the chat type from the launching Intent, and sets the title
 * bar from them. It then places a ChatFragment in the container, passing it the same extras.
 * onCreate must run initData before initTitle, because the title depends on the fields initData
 * fills. The right title icon opens group details or the user's profile, and a RESULT_OK back from
 * group details closes this screen.
 */
package com.lannero.suiwoo.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.UserInfoActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

/**
 * 聊天Activity
 */
public class ChatActivity extends SuiWooBaseActivity{

    /**
     * Set in initData and cleared in onDestroy, so it points at the live chat screen only between
     * those two calls and is null otherwise.
     */
    public static ChatActivity activityInstance;
    private final static int REQUEST_CODE_GROUP_DETAIL = 1;

    /**
     * toChatUsername holds the peer's account for a single chat and the group id for a group chat;
     * onEnterToChatDetails sends it on as "groupId".
     */
    private String toChatUsername,nickname,avatar,groupName;
    /**
     * 1 means single chat and 2 means group chat; initData falls back to 1 when the extra is
     * missing.
     */
    private int chatType;
    private BaseChatFragment chatFragment ;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        init(R.layout.im_activity_chat);

        initData();
        initTitle();
        initView();
        setListener();
    }

    @Override
    protected void onResume(){
        super.onResume();


    }


    private void initData(){
        if(getIntent()!=null){
            activityInstance = this;
            Intent intent = getIntent();
            toChatUsername = intent.getStringExtra("userId");   // 环信账号
            nickname = intent.getStringExtra("nickname");
            avatar = intent.getStringExtra("avatar");
            chatType = intent.getIntExtra("chatType", 1);
            intent.getStringExtra("forward_msg_id");
        }
    }

    private void initView(){
        chatFragment = new ChatFragment();
        // The fragment gets every extra of this Intent, so it sees the same "userId" and
        // "chatType" that this activity read.
        chatFragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction().replace(R.id.container,chatFragment).commit();
    }


    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.VISIBLE);
        groupName = getIntent().getStringExtra("tv_group_title");
        // With an empty peer id, or a chatType other than 1 or 2, the title text is not set, but
        // both icons stay visible.
        if(!TextUtils.isEmpty(toChatUsername)){
            // 单聊
            if(chatType == 1){
                // The name falls back to the account, e.g. an empty nickname with account "u100"
                // shows "u100".
                if(TextUtils.isEmpty(nickname)){
                    titleText.setText(toChatUsername);
                }else{
                    titleText.setText(nickname);
                }
                titleRightImage.setImageResource(R.mipmap.icon_friend);
            }

            // 群聊
            if (chatType == 2) {
                EMClient.getInstance().groupManager().getGroup(toChatUsername);
                // The group title appears only when the caller supplied "tv_group_title", as
                // GroupListActivity does.
                if(groupName!=null){
                    titleText.setText(groupName);
                    titleText.setLines(1);
                    titleText.setSingleLine(true);
                }
                titleRightImage.setImageResource(R.mipmap.group_chat);
            }
        }
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightImage.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_image:
                    // Any other chatType makes the right icon do nothing.
                    if(chatType==2)
                        onEnterToChatDetails();
                    if(chatType == 1)
                        onEnterToUserInfo();
                    break;
            }
        }
    };


    // 进入群聊详情
    private void onEnterToChatDetails() {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        // The group is looked up in the client's local group manager; if it is not there, a toast
        // is shown and no details screen opens.
        if (group == null) {
            ToastUtils.show(this, getResources().getString(R.string.gorup_not_found));
            return;
        }
        startActivityForResult(new Intent(this, GroupDetailsActivity.class)
                .putExtra("groupId", toChatUsername).putExtra("groupname",groupName), REQUEST_CODE_GROUP_DETAIL);
    }

    // 进入个人详情页
    private void onEnterToUserInfo() {
        if(!TextUtils.isEmpty(toChatUsername))
        startActivity(new Intent(this,UserInfoActivity.class).putExtra("hxaccount",toChatUsername).setFlags(2));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before super.onActivityResult is reached.
        if(resultCode==RESULT_CANCELED)
            return;
        switch (requestCode) {
            case REQUEST_CODE_GROUP_DETAIL:
                if (RESULT_OK == resultCode) {
                    finish();
                }

                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }
}
