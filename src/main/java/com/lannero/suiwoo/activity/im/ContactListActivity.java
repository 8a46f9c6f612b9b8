/*
 * Shows the signed-in user's friend list. initData first loads the contacts cached by HxContactDao
 * under the current userId and shows them at once, or shows a progress bar when none are cached.
 * Either way it then requests the list from the server. A successful response replaces the adapter
 * data. A non-empty list is also written back to the cache on a background thread, by clearing and
 * then inserting. An empty list shows a "no friend" layout whose reload button runs initData
 * again. A RESULT_OK from the notification or detail screens triggers a fresh server fetch.
 */
package com.lannero.suiwoo.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.UserInfoActivity;
import com.lannero.suiwoo.adapter.im.ContactAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.db.dao.HxContactDao;
import com.lannero.suiwoo.db.entity.HxContact;

import java.util.ArrayList;
import java.util.List;

/**
 *@description 联系人Activity
 */
public class ContactListActivity extends SuiWooBaseActivity {


    private ListView listviewContact;
    private ContactAdapter adapter;
    private LinearLayout layoutNotifycation,layoutMatchContact;
    private HxContactDao contactDao;
    private RelativeLayout layoutAll;
    /**
     * Built by initNetLayout; it is reused as the empty-list placeholder and is added to or
     * removed from layoutAll as needed.
     */
    private View loadView;  // 无网络布局
    // 意图
    private static final int REQUEST_CODE_DETAILS = 1;
    private static final int REQUEST_CODE_NOTIFY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_activity_contact_list);

        initTitle();
        initView();
        setListener();
        // Runs last because it needs the adapter and contactDao that initView creates.
        initData();
    }

    private void initView(){
        layoutNotifycation =(LinearLayout) findViewById(R.id.layout_notifycation);
        layoutMatchContact = (LinearLayout) findViewById(R.id.layout_match_contact);
        listviewContact = (ListView) findViewById(R.id.listview);
        layoutAll = (RelativeLayout) findViewById(R.id.layout_list);
        loadView = initNetLayout();
        adapter  = new ContactAdapter(this);
        listviewContact.setAdapter(adapter);
        contactDao = HxContactDao.getInstance();
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightImageAnother.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_im_add_contact));
        titleRightImageAnother.setImageResource(R.mipmap.icon_add_friend);
        titleText.setText(getResources().getString(R.string.title_im_contact_list));
    }

    /******************************************获取联系人**********************************************************/
    private void initData(){
        // Both the cache read and the server request are skipped when hasUserInfo() is false, so
        // the list stays empty.
        if(hasUserInfo()){
            // 读取数据库
            List<HxContact>  list = contactDao.getUsersById(""+userId);
            if(list!=null&&list.size()>0){
                List<UserProfileDetails> userDetail = convertHxContactToUser(list);
                adapter.setData(userDetail);
            }else{
                // 显示进度条
                showProgressbar();
            }
            // 从服务器获取好友数据
           initDataFromServer();

        }

    }


    /**
     * 从服务器拿数据
     */
    private void initDataFromServer(){
        OkHttpUtils httpUtils = new OkHttpUtils();
        UserRequestBean user = new UserRequestBean();
        user.vcUserId =""+userId;
        // The request body is the JSON of a UserRequestBean carrying only the user id. The result
        // comes back through httpResponse.
        httpUtils.enqueueAsyPost("http://portal.example/portal/external/easemob/getGoodFriendList",FastJsonUtils.toJson(user),"friend list",new OkHttpCallBack(layoutAll,onClickListener,this,httpResponse));

    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            LogMgr.d("******onResponseSuccess");
            if(response!=null){
                Object obj = response.getObj();
                String json = obj.toString();
                if(!TextUtils.isEmpty(json)){
                    LogMgr.d("response==="+json);
                    // The response object's string form is parsed as a JSON array of
                    // UserProfileDetails.
                    List<UserProfileDetails> friendList = FastJsonUtils.parseJsonToEntityList(json,UserProfileDetails.class);
                    if(friendList!=null){
                        if(friendList.size()>0){
                            // 加到联系人列表
                            adapter.setData(friendList);
                            // Only non-empty lists reach the cache, so an empty server result
                            // leaves the previously cached rows untouched.
                            saveContactToDB(friendList); // 将数据更新到数据库中
                        }else if(friendList.size()==0){
                            adapter.setData(friendList);
                            if(loadView!=null){
                                setLoadViewParam(loadView,-1,getResources().getString(R.string.text_no_friend),getResources().getString(R.string.text_load_friend),onClickListener);
                                // 添加到layout布局中
                                ViewGroup vg = (ViewGroup) loadView.getParent();
                                if(vg!=null)
                                    vg.removeView(loadView);
                                layoutAll.addView(loadView);
                            }
                        }

                    }

                }
            }
        }

        @Override
        public void onResponseFailed() { }
    };

    /**
     *  将联系人存入数据库中
     * @param contactList  服务器取得的最新联系人列表
     */
    private void saveContactToDB(final List<UserProfileDetails> contactList){
        new Thread(){
          public void run(){
            super.run();
            // A stored id of -1, the default when none is saved, makes the method skip the cache
            // update.
            long uid =  sp.getPrefLong("userId",-1);
            if(contactList!=null&&contactList.size()>0&&uid>=0){
                List<HxContact> hxContactList = new ArrayList<>();
                for(UserProfileDetails user : contactList){
                    HxContact hxContact = new HxContact();
                    hxContact.userId = ""+uid;
                    hxContact.friendId = user.userId;
                    // Avatar and nickname are copied only when non-empty, so empty values leave
                    // the HxContact fields at their defaults.
                    if(!TextUtils.isEmpty(user.avatar))
                        hxContact.friendAvatar = user.avatar;
                    if(!TextUtils.isEmpty(user.nickname))
                       hxContact.friendNickName = user.nickname;
                     hxContact.friendHxAccount = user.hxAccount;
                    hxContactList.add(hxContact);
                }
                // 先将原本的数据清空
                contactDao.clearData(""+uid);
                contactDao.insertContactList(hxContactList);
            }
        }
        }.start();
    }

    /**
     *  将数据库查询数据转换为UserProfileDetails对象
     * @param dbList  从数据库中查询的数据
     */
    private List<UserProfileDetails> convertHxContactToUser(List<HxContact> dbList){
        // This is the reverse of the mapping in saveContactToDB, so a cached contact shows the
        // same fields the server list showed.
        List<UserProfileDetails> user = new ArrayList<>();
        for(HxContact hx : dbList){
            UserProfileDetails userDetail = new UserProfileDetails();
            userDetail.userId = hx.friendId;
            userDetail.avatar = hx.friendAvatar;
            userDetail.hxAccount = hx.friendHxAccount;
            userDetail.nickname = hx.friendNickName;
            user.add(userDetail);
        }
        return user;
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        titleRightImageAnother.setOnClickListener(onClickListener);
        layoutNotifycation.setOnClickListener(onClickListener);
        layoutMatchContact.setOnClickListener(onClickListener);
        listviewContact.setOnItemClickListener(onItemClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.right_text:
                case R.id.right_image_another:
                    startActivity(new Intent(ContactListActivity.this,AddContactActivity.class));
                    break;
                case R.id.layout_notifycation:
                    startActivityForResult(new Intent(ContactListActivity.this,FriendsNotifyActivity.class)
                            .setFlags(1),REQUEST_CODE_NOTIFY);
                    break;
                case R.id.left_image:
                    finish();
                    break;
                case R.id.layout_match_contact:
                    Intent intent = new Intent(ContactListActivity.this,PhoneContactListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_DETAILS);
                    break;
                // 重新请求数据
                case R.id.layout_load:
                    hiddenInputMethod();
                    layoutAll.removeView(loadView);
                    initData();
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            // Rows without an hxAccount are ignored, because the profile screen is opened by that
            // account.
            if(adapter.getItem(position)!=null){
                UserProfileDetails user = (UserProfileDetails) adapter.getItem(position);
                if(user != null){
                    String username = user.hxAccount;
                    if(!TextUtils.isEmpty(username))
                        startActivityForResult(new Intent(ContactListActivity.this,UserInfoActivity.class).putExtra("hxaccount",username).putExtra("id",user.userId).setFlags(2),REQUEST_CODE_DETAILS);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before the refresh and before super.onActivityResult.
        if(resultCode==RESULT_CANCELED)
            return;
        switch (requestCode) {
            case REQUEST_CODE_DETAILS:
            case REQUEST_CODE_NOTIFY:
                if(resultCode == RESULT_OK)
                    initDataFromServer();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
