/*
 * Shows a checkable contact list and turns the user's picks into one of four group actions, chosen
 * by the integer passed as the launching Intent's flags. Contacts come from a local contact table
 * and a friend-list request, or, when removing, from the group's member list. The EMClient group
 * manager supplies the current members into existMembers, which filters the picks. Async results
 * reach the adapter directly or through addHandler. On save, picks go to a server request, to
 * EMClient group creation, or back to the caller as a result.
 */
package com.lannero.suiwoo.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.im.PickContactAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.GroupBean;
import com.lannero.suiwoo.bean.profile.UserGroupDetails;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.db.dao.HxContactDao;
import com.lannero.suiwoo.db.entity.HxContact;
import com.lannero.suiwoo.support.im.chat.EaseUser;
import com.lannero.suiwoo.support.im.chat.EaseUserUtils;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选人页面
 *
 * 用 requestType 区分使用场景：
 * 1 添加群成员，2 移除群成员，3 创建群，4 选择新成员并作为结果返回
 */
public class GroupPickContactsActivity extends SuiWooBaseActivity{
    /**
     * 添加群成员
     */
    public static final int ADD_USER_FLAG=1;
    /**
     * 移除群用户
     */
    public static final int REMOVE_USER_FLAG=2;

    /**
     * 创建群
     */
    public static final int  CREATE_GROUP_FLAG=3;

    /**
     * 选择新成员并返回
     */
    public static final int ADD_GROUP_USER_FLAG=4;

    private ListView listView;
    private PickContactAdapter contactAdapter;
    /**
     * Accounts already in the group, minus the user's own "hxAccount". Starts empty, so in create
     * mode nothing is filtered out; the group callbacks replace it.
     */
    private List<String> existMembers = new ArrayList<>();

    /**
     * Request code for the group-name screen; onActivityResult matches it before calling
     * createGroup.
     */
    private static final int REQUEST_CODE_SET_GROUPNAME=1;

    /**
     * 当前页面参数标识
     */
    private int requestType;

    /**
     * Read from the "reqid" extra and sent as sm_id in the add and remove requests; never read in
     * create mode.
     */
    private String reqId;

    /**
     * Group id from the "groupId" extra; when it is empty, no list is loaded in the non-create
     * modes.
     */
    private String groupId;

    /**
     * Container that receives loadView when the friend list comes back empty.
     */
    private RelativeLayout layoutAll;

    /**
     * Used by the add and remove requests; getGroupUser replaces it, and initDataFromServer uses
     * its own local instance.
     */
    private OkHttpUtils okHttpUtils;

    private HxContactDao contactDao;

    /**
     * Built by initNetLayout in initView; reused as the empty-list prompt, whose layout_load click
     * retries the load.
     */
    private View loadView;

    /**
     * Contacts currently shown, from the local table, the friend-list response or the group-member
     * response, whichever set it last; addUsercallBack sorts it in place.
     */
    private List<EaseUser> allUsers;

    /**
     * Handles the friend-list response: a non-empty list replaces the shown contacts and is
     * cached, and an empty list shows the no-friend prompt instead.
     */
    IOkHttpResponse httpResponse=new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if (body != null) {
                // The payload object is turned into a string and parsed as a JSON array of
                // UserProfileDetails.
                String responseStr=body.getObj().toString();
                if (!TextUtils.isEmpty(responseStr)) {
                    LogMgr.d("response===" + responseStr);
                    List<UserProfileDetails> list = FastJsonUtils.parseJsonToEntityList(responseStr,UserProfileDetails.class);
                    if (list != null) {
                        if (list.size() > 0) {
                            // The display comes from the fresh server list, and the same raw list
                            // goes to saveContactToDB so the next open can show it at once.
                            allUsers = convertUserDetailsToUser(list);
                            contactAdapter.setData(allUsers);
                            saveContactToDB(list);
                        }else if(list.size()==0){
                            // When loadView is null, nothing is shown for an empty result.
                            if(loadView!=null){
                                setLoadViewParam(loadView,-1,getResources().getString(R.string.text_no_friend),getResources().getString(R.string.text_load_friend),onClickListener);
                                // A View can have only one parent, so it is detached from any
                                // earlier container before being added again; a second empty
                                // response would otherwise fail on addView.
                                ViewGroup viewGroup=(ViewGroup)loadView.getParent();
                                if(viewGroup!=null){
                                    viewGroup.removeView(loadView);
                                }
                                layoutAll.addView(loadView);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Runs after the group is fetched in the two add modes: it records the existing members, sorts
     * the contacts, marks existing members in the adapter and reposts the list through addHandler.
     */
    EMValueCallBack<EMGroup> addUsercallBack=new EMValueCallBack<EMGroup>() {
        @Override
        public void onSuccess(EMGroup em) {
            if(em!=null){
                // The user's own account is removed so it is never treated as a member to skip or
                // to show.
                existMembers=em.getMembers();
                if (existMembers == null)
                    existMembers = new ArrayList<String>();
                else
                    existMembers.remove(sp.getPrefString("hxAccount"));
                if(allUsers!=null&&allUsers.size()>0){
                    // The sort happens in place on the list the adapter may already hold; the
                    // later post makes the adapter take the new order.
                    Collections.sort(allUsers, new Comparator<EaseUser>() {
    
                        @Override
                        public int compare(EaseUser lhs, EaseUser rhs) {
                            // Same initial letter: order by nickname; different letters: "#" goes
                            // last, else by letter. Example: initials B, #, A sort as A, B, #.
                            if(lhs.getInitialLetter().equals(rhs.getInitialLetter()))
                                return lhs.getNick().compareTo(rhs.getNick());
                            else{
                                // The "#" checks come before the plain string compare because "#"
                                // sorts before letters in a String compareTo and would otherwise
                                // come first.
                                if("#".equals(lhs.getInitialLetter())){
                                    return 1;
                                }else if("#".equals(rhs.getInitialLetter())){
                                    return -1;
                                }
                                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                            }
    
                        }
                    });
                }
                // An empty member list leaves the adapter's existing-user marks unset.
                if(existMembers!=null&&existMembers.size()>0){
                    contactAdapter.setExistUser(existMembers);
                }
                // If neither the local table nor the server has filled allUsers yet, nothing is
                // posted and the list keeps its current rows.
                if(allUsers!=null&&allUsers.size()>0){
                    Message message=new Message();
                    message.what=1;
                    message.obj=allUsers;
                    addHandler.sendMessage(message);
                }
            }
        }


        @Override
        public void onError(int i, String s) {

        }
    };

    /**
     * Used when removing: builds the shown list from the group's members (minus the user) so only
     * current members can be picked.
     */
    EMValueCallBack<EMGroup> deleteUsercallBack=new EMValueCallBack<EMGroup>() {
        @Override
        public void onSuccess(EMGroup em) {
            if(em!=null){
                existMembers=em.getMembers();
                if (existMembers == null)
                    existMembers = new ArrayList<String>();
                else{
                    if(existMembers.contains(sp.getPrefString("hxAccount"))){
                        existMembers.remove(sp.getPrefString("hxAccount"));
                    }
                }
                 if(existMembers!=null&&existMembers.size()>0){
                    List<EaseUser>memberList=new ArrayList<EaseUser>();
                    for(String members:existMembers){
                        // Each member account is turned into a display user by
                        // EaseUserUtils.getUserInfo before sorting by the same initial-letter
                        // rule.
                        EaseUser user=EaseUserUtils.getUserInfo(members);
                        memberList.add(user);
                    }
                     if(memberList!=null&&memberList.size()>0){
                         Collections.sort(memberList, new Comparator<EaseUser>() {

                             @Override
                             public int compare(EaseUser lhs, EaseUser rhs) {
                                 if(lhs.getInitialLetter().equals(rhs.getInitialLetter()))
                                     return lhs.getNick().compareTo(rhs.getNick());
                                 else{
                                     if("#".equals(lhs.getInitialLetter())){
                                         return 1;
                                     }else if("#".equals(rhs.getInitialLetter())){
                                         return -1;
                                     }
                                     return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                                 }

                             }
                         });
                         // The sorted members go through addHandler, like in addUsercallBack; in
                         // remove mode this result and the group-member request both set the
                         // adapter, so whichever lands last is what shows.
                         if(memberList!=null&&memberList.size()>0){
                             Message message=new Message();
                             message.what=1;
                             message.obj=memberList;
                             addHandler.sendMessage(message);
                         }
                     }
                }
            }
        }

        @Override
        public void onError(int i, String s) {

        }
    };

    /**
     * Created as a field with no Looper argument, so it is bound to the thread that builds the
     * Activity; posting here makes setData run on that thread. Only what == 1 with a non-null list
     * is handled.
     */
    Handler addHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                if(msg.obj!=null){
                    List<EaseUser>memberList=(List<EaseUser>)msg.obj;
                    contactAdapter.setData(memberList);
                }
            }
        }
    };

    /**
     * Handles the group-member request made in remove mode: parses UserGroupDetails and shows
     * them, minus the user's own account; an empty or unparsable list leaves the rows unchanged.
     */
    IOkHttpResponse response=new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if(body!=null&&!TextUtils.isEmpty(body.getObj().toString())){
                String objstr=body.getObj().toString();
                LogMgr.d("search user response==obj=="+objstr);
                if(!TextUtils.isEmpty(objstr)){
                    List<UserGroupDetails>searchList= FastJsonUtils.parseJsonToEntityList(objstr,UserGroupDetails.class);
                    if(searchList!=null&&searchList.size()>0){
                        // Replaces allUsers as well as the adapter data, so later selection code
                        // sees the same list.
                        allUsers=convertUserGroupToUser(searchList);
                        contactAdapter.setData(allUsers);
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initTitle and setListener; initData runs last because
        // loading needs the adapter, contactDao and requestType set up first.
        init(R.layout.activity_pick_contacts);
        initTitle();
        initView();
        setListener();
        okHttpUtils=new OkHttpUtils();
        contactDao=HxContactDao.getInstance();
        initData();
    }

    private void initView(){
        Intent intent=getIntent();
        if(intent!=null){
            // The mode travels in the Intent flags rather than an extra, so it must be one of
            // ADD_USER_FLAG..ADD_GROUP_USER_FLAG; any other value loads nothing and save does
            // nothing.
            requestType=intent.getFlags();
        }
        listView=(ListView)findViewById(R.id.list);
        layoutAll=(RelativeLayout)findViewById(R.id.layout_list);
        loadView=initNetLayout();
        // The adapter gets the mode too, so row display can depend on it.
        contactAdapter=new PickContactAdapter(this,requestType);
        listView.setAdapter(contactAdapter);
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_save));
        titleText.setText(getResources().getString(R.string.title_activity_pick_contact));
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Creating a group needs no existing group, so the ids are only read in the other modes.
        if(CREATE_GROUP_FLAG!=requestType){
            reqId=getIntent().getStringExtra("reqid");
            groupId=getIntent().getStringExtra("groupId");
        }

        initUserList();
    }

    private void initUserList(){
        // Create: every contact. Add: every contact, then the group to mark existing members.
        // Remove: the group's members only.
        if(CREATE_GROUP_FLAG==requestType){
            initAllUser();
        }else{
            if(!TextUtils.isEmpty(groupId)) {
                // Both loads start together; addUsercallBack sorts and reposts whatever allUsers
                // holds when it arrives.
                if(ADD_USER_FLAG==requestType||ADD_GROUP_USER_FLAG==requestType){
                    initAllUser();
                    addGroupUser();
                }else if(REMOVE_USER_FLAG==requestType){
                    // The group's members are fetched two ways, from the group manager and from
                    // the group-member request, and each result sets the list.
                    EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId,deleteUsercallBack);
                    getGroupUser();
                }
            }
        }
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Builds the list from IMChatHelper's contact map, drops the four "item_..." placeholder
     * entries and the user's own account, then sorts by the same initial-letter rule.
     */
    private void getAllContact(){
        List<EaseUser> allUsers=new ArrayList<EaseUser>();
        for(EaseUser user:IMChatHelper.getInstance().getContactList().values()){
            if(!user.getUsername().equals("item_new_friends")&&!user.getUsername().equals("item_groups")&&!user.getUsername().equals("item_chatroom")&&!user.getUsername().equals("item_robots")
                    &&!user.getUsername().equals(sp.getPrefString("hxAccount"))){
                allUsers.add(user);
            }
        }
        //sort
        Collections.sort(allUsers, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter()))
                    return lhs.getNick().compareTo(rhs.getNick());
                else{
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });
        contactAdapter.setData(allUsers);
    }

    /**
     * Nothing loads unless hasUserInfo() is true; the userId it guards is the key for both the
     * table lookup and the request.
     */
    private void initAllUser(){
        if(hasUserInfo()){
            // Cached rows for this user are shown at once; with none, a progress bar is shown
            // while the request runs.
            List<HxContact> contacts=contactDao.getUsersById(userId+"");
            if(contacts!=null&&contacts.size()>0){
                allUsers=convertHxContactToUser(contacts);
                contactAdapter.setData(allUsers);
            }else{
                showProgressbar();
            }
            // The server is always asked too, so cached rows get replaced by the fresh list.
            initDataFromServer();
        }
    }

    /**
     * Copies account, avatar and nickname into display users; an empty avatar or nickname is left
     * unset rather than set to "".
     */
    private List<EaseUser> convertHxContactToUser(List<HxContact> contacts){
        List<EaseUser> users=new ArrayList<>();
        for(HxContact con:contacts){
            String hxName=con.friendHxAccount;
            EaseUser user=new EaseUser(hxName);
            if(!TextUtils.isEmpty(con.friendAvatar)){
                user.setAvatar(con.friendAvatar);
            }
            if(!TextUtils.isEmpty(con.friendNickName)){
                user.setNick(con.friendNickName);
            }
            users.add(user);
        }
        return users;
    }

    /**
     * Same mapping as convertHxContactToUser, but from the friend-list response fields.
     */
    private List<EaseUser> convertUserDetailsToUser(List<UserProfileDetails> contacts){
        List<EaseUser> users=new ArrayList<>();
        for(UserProfileDetails con:contacts){
            String hxName=con.hxAccount;
            EaseUser user=new EaseUser(hxName);
            if(!TextUtils.isEmpty(con.avatar)){
                user.setAvatar(con.avatar);
            }
            if(!TextUtils.isEmpty(con.nickname)){
                user.setNick(con.nickname);
            }
            users.add(user);
        }
        return users;
    }

    /**
     * Maps group-member records to display users and skips the user's own account, so a group of
     * three with the user gives two rows.
     */
    private List<EaseUser> convertUserGroupToUser(List<UserGroupDetails> contacts){
        List<EaseUser> users=new ArrayList<>();
        for(UserGroupDetails con:contacts){
            String hxName=con.vcHxAccount;
            // The pref is read for each record; records whose account equals it are dropped.
            if(!sp.getPrefString("hxAccount").equals(hxName)){
                EaseUser user=new EaseUser(hxName);
                if(!TextUtils.isEmpty(con.vcHead)){
                    user.setAvatar(con.vcHead);
                }
                if(!TextUtils.isEmpty(con.vcNickName)){
                    user.setNick(con.vcNickName);
                }
                users.add(user);
            }
        }
        return users;
    }

    private void initDataFromServer(){
        // A local OkHttpUtils is used here, so the field keeps whatever instance it held.
        OkHttpUtils okHttpUtils=new OkHttpUtils();
        UserRequestBean requestBean=new UserRequestBean();
        requestBean.vcUserId =userId+"";
        okHttpUtils.enqueueAsyPost("http://portal.example/portal/external/easemob/getGoodFriendList",FastJsonUtils.toJson(requestBean),"friend list",new OkHttpCallBack(layoutAll,onClickListener,this,httpResponse));
    }

    /**
     * Rewrites the cached contact table off the main thread: all rows for this user are deleted
     * and then the new list is inserted.
     */
    private void saveContactToDB(final List<UserProfileDetails> list){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // A missing "userId" pref reads as -1, which fails the uid >= 0 check and skips
                // the whole write.
                long uid=sp.getPrefLong("userId",-1L);
                if(list!=null&&list.size()>0&&uid>=0){
                    List<HxContact> contacts=new ArrayList<>();
                    for(UserProfileDetails user:list){
                        HxContact contact=new HxContact();
                        contact.userId=uid+"";
                        contact.friendId=user.userId;
                        if(!TextUtils.isEmpty(user.avatar)){
                            contact.friendAvatar=user.avatar;
                        }
                        if(!TextUtils.isEmpty(user.nickname)){
                            contact.friendNickName=user.nickname;
                        }
                        contact.friendHxAccount=user.hxAccount;
                        contacts.add(contact);
                    }

                    // Clearing before inserting keeps only the latest list; friends removed on the
                    // server do not linger in the cache.
                    contactDao.clearData(uid+"");
                    contactDao.insertContactList(contacts);
                }

            }
        }.start();
    }

    /**
     * 从服务器获取群信息，得到已有群成员
     */
    private void addGroupUser(){
        // The result goes to addUsercallBack, which fills existMembers so already-joined contacts
        // are skipped on save.
        EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId,addUsercallBack);
    }

    /**
     * 获取群成员列表（移除群成员时）
     */
    private void getGroupUser(){
        // Shows a progress bar before the request; the result is handled by response.
        if(!TextUtils.isEmpty(groupId)){
            okHttpUtils=new OkHttpUtils();
            UserRequestBean userRequestBean=new UserRequestBean();
            userRequestBean.vcGroupId=groupId;
            showProgressbar();
            okHttpUtils.enqueueAsyPost("http://portal.example/portal/external/easemob/getGroupUserList",FastJsonUtils.toJson(userRequestBean),"user search",new OkHttpCallBack(this,response));
        }
    }

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // A row tap toggles that row's checkbox, so tapping the row or the box picks the
            // contact.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.toggle();
        }
    };

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    save();
                    break;
                // The retry control on the empty-list prompt removes the prompt and repeats the
                // local and server load.
                case R.id.layout_load:
                    layoutAll.removeView(loadView);
                    initAllUser();
                    break;
            }
        }
    };

    /**
     * On a successful add request the user sees a toast and the caller gets RESULT_OK; a failed
     * response leaves the screen open.
     */
    IOkHttpResponse addUserHttpResponse=new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(GroupPickContactsActivity.this,getResources().getString(R.string.toast_add_user_mate));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Same as addUserHttpResponse for the remove request.
     */
    IOkHttpResponse removeUserHttpResponse=new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(GroupPickContactsActivity.this,getResources().getString(R.string.toast_remove_user_mate));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * 选完后点保存回调
     */
    public void save() {
        // Only one branch can match because the four flags differ; create mode goes to the name
        // screen and continues in onActivityResult.
        if(CREATE_GROUP_FLAG==requestType) {
            startActivityForResult(new Intent(this, GroupSetNameActivity.class), REQUEST_CODE_SET_GROUPNAME);
        }if (ADD_USER_FLAG==requestType){
            addUsersToGroup();

        }else if(REMOVE_USER_FLAG==requestType){
            removeUsersFromGroup();
        }else if(ADD_GROUP_USER_FLAG==requestType){
            addUsers();
        }
    }

    /**
     * 返回选中的新成员
     */
    private void addUsers(){
        // Returns the picks not already in existMembers under "newmembers" as a String array,
        // without any server call.
        setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[]{})));
        finish();
    }

    /**
     * 添加成员
     */
    private void addUsersToGroup(){
        // Empty picks give "", so the isEmpty check skips the request; a null from
        // getToBeHandlerMembers is skipped the same way.
        String hxAccounts=getToBeHandlerMembers();
        if(!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(hxAccounts)){
            GroupBean groupBean=new GroupBean();
            groupBean.sm_id=reqId;
            groupBean.hx_accounts=hxAccounts;
            showProgressbar();
            LogMgr.d("&&&&&&&&&==="+FastJsonUtils.toJson(groupBean));
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matetrv_join.html", FastJsonUtils.toJson(groupBean),"add user",new OkHttpCallBack(this,addUserHttpResponse));
        }
    }

    /**
     * 移除群用户
     */
    private void removeUsersFromGroup(){
        String hxAccounts=getToBeHandlerMembers();
        if(!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(hxAccounts)){
            GroupBean groupBean=new GroupBean();
            groupBean.sm_id=reqId;
            groupBean.hx_accounts=hxAccounts;
            showProgressbar();
            LogMgr.d("&&&&&&&&&==="+FastJsonUtils.toJson(groupBean));
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matetrv_remove_member.html", FastJsonUtils.toJson(groupBean), "remove user", new OkHttpCallBack(this, removeUserHttpResponse));
        }
    }

    /**
     * 创建群
     * @param groupName 群名称
     */
    private void createGroup(final String groupName){
        showProgressbar();
        new Thread(){
            @Override
            public void run() {
            // Only checked contacts not in existMembers are invited; in create mode existMembers
            // is still its initial empty list, so every checked contact is.
            List<String> members = getToBeAddMembers();
            if (members != null) {

                    String[] newmembers = members.toArray(new String[members.size()]);

                try {
                    // 创建群
                        EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                    // New groups are capped at 200 members through the group options.
                    option.maxUsers = 200;

                    String reason = GroupPickContactsActivity.this.getResources().getString(R.string.invite_join_group);
                    // The invitation text is the current user, the invite string and the group
                    // name joined without separators.
                    reason = EMClient.getInstance().getCurrentUser() +reason +groupName;
                    EMClient.getInstance().groupManager().createGroup(groupName, "", newmembers, reason, option);
                        // createGroup blocks on this worker thread and throws HyphenateException
                        // on failure; the toast, hideProgressbar and finish are posted to the UI
                        // thread because they touch the screen.
                        runOnUiThread(new Runnable() {
                        @Override
                            public void run() {
                            hideProgressbar();
                            ToastUtils.show(GroupPickContactsActivity.this, getResources().getString(R.string.succ_to_create_groups));
                            setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } catch (HyphenateException e) {
                        // On failure the screen stays open with the picks intact, so the user can
                        // save again.
                        runOnUiThread(new Runnable() {
                        @Override
                            public void run() {
                            hideProgressbar();
                                ToastUtils.show(GroupPickContactsActivity.this, getResources().getString(R.string.Failed_to_create_groups));
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * 选人后获取到待处理的组员，以逗号拼接
     */
    private String getToBeHandlerMembers() {
        // Builds a comma-joined account list with a trailing comma. Example in add mode: checked a
        // and b, existing b gives "a,".
        StringBuffer stringBuffer=new StringBuffer();
        // Index i of the checked array is read as adapter position i, so both must describe the
        // same rows.
        if (contactAdapter.getIsCheckedArray() == null)
            return null;
        int totalLength = contactAdapter.getIsCheckedArray().length;
        for (int i = 0; i < totalLength; i++) {
            String name=contactAdapter.getItem(i).getUsername();
            // Add mode keeps checked contacts not yet in the group.
            if (ADD_USER_FLAG==requestType&&contactAdapter.getIsCheckedArray()[i])
                if(!existMembers.contains(name))
                    stringBuffer.append(name+",");
            // Remove mode keeps unchecked rows that are current members. Example: members a, b, c
            // with b checked gives "a,c,".
            if (REMOVE_USER_FLAG==requestType&&!contactAdapter.getIsCheckedArray()[i])
                if(existMembers.contains(name))
                    stringBuffer.append(name+",");
            if (CREATE_GROUP_FLAG==requestType&&contactAdapter.getIsCheckedArray()[i])
                stringBuffer.append(name + ",");
        }

        // With no match the result is "", which the callers treat as nothing to send.
        return stringBuffer.toString();
    }

    /**
     * 选人后获取到新成员组
     */
    private List<String> getToBeAddMembers() {
        // Checked contacts not already in existMembers, in list order; used for the returned
        // result and for group creation.
        List<String> members = new ArrayList<String>();
        int length = contactAdapter.getIsCheckedArray().length;
        for (int i = 0; i < length; i++) {
            String username =contactAdapter.getItem(i).getUsername();

            // The existMembers check keeps existing members from being added again.
            if ( contactAdapter.getIsCheckedArray()[i] && !existMembers.contains(username)) {
                members.add(username);
            }
        }
        return members;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored entirely, including the super call.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_SET_GROUPNAME:
                    if (resultCode == RESULT_OK) { // 设置群名称
                        // The group name comes back in the "data" extra; an empty name shows a
                        // toast and no group is created.
                        String groupName = data.getStringExtra("data");
                        if (TextUtils.isEmpty(groupName))
                            ToastUtils.show(this,getResources().getString(R.string.toast_not_input_group_name));
                        else
                            createGroup(groupName);
                    }
                    break;
                default:
                    break;
            }
            // Every non-cancelled result, whatever its request code, is passed on to the base
            // class after this handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
