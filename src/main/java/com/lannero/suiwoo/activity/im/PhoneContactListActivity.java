/*
 * Matches the device phone book against registered users on the server. readPhoneBook reads every
 * name and number from the contacts provider and strips each number to digits, keeping at most the
 * last 11. initData posts that list with the user id, then turns the reply's friend and non-friend
 * lists into UserResponseBean rows for PhoneContactAdapter. Friends come first, marked "1"; the
 * others follow, marked "0".
 */
package com.lannero.suiwoo.activity.im;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.im.PhoneContactAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.PhoneContactBean;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserResponseBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录: the phone book's numbers are matched on the server against registered users; each
 * match shows the name the server gives it (note) with an add button, or "already added" for a
 * friend (PhoneContactAdapter).
 */
public class PhoneContactListActivity extends SuiWooBaseActivity {

    private PhoneContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_new_activity_phone_contact_list);
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_im_phone_contact));
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new PhoneContactAdapter(this);
        listView.setAdapter(adapter);
        initData();
    }

    /**
     * The phone book's entries, with the numbers reduced to their last 11 digits.
     */
    private List<PhoneContactBean> readPhoneBook() {
        List<PhoneContactBean> book = new ArrayList<PhoneContactBean>();
        // The projection fixes the column order: index 0 is the display name and index 1 is the
        // number.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Every non-digit is dropped, and only the last 11 digits are kept; for example,
                // "+86 139 1234 5678" becomes "8613912345678" (13 digits) and then "13912345678",
                // while shorter numbers are kept whole.
                String number = cursor.getString(1).replaceAll("\\D", "");
                PhoneContactBean entry = new PhoneContactBean();
                entry.vcLinkName = cursor.getString(0);
                entry.vcTelPhone = number.length() > 11 ? number.substring(number.length() - 11) : number;
                book.add(entry);
            }
            // The cursor is closed once all rows are read; a null cursor simply yields an empty
            // book.
            cursor.close();
        }
        return book;
    }

    private void initData() {
        // The body is a map serialized to JSON, with the user id under "vcUserId" and the whole
        // phone book under "addbook".
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("vcUserId", "" + userId);
        request.put("addbook", readPhoneBook());
        showProgressbar();
        new OkHttpUtils().enqueueAsyPost("http://portal.example/portal/external/addbook/getAddbook",
                FastJsonUtils.toJson(request), "phone contact", new OkHttpCallBack(this, new IOkHttpResponse() {
                    @Override
                    public void onResponseSuccess(HttpResponseBody body) {
                        // The reply's obj is parsed back into PhoneContactBean, whose isFriend and
                        // notFriend lists carry the matched users.
                        PhoneContactBean result = FastJsonUtils.fromJson(body.getObj().toString(), PhoneContactBean.class);
                        List<UserResponseBean> rows = new ArrayList<UserResponseBean>();
                        if (result != null) {
                            // The order is fixed: friends are added first, each marked "1", then
                            // everyone else, marked "0".
                            addRows(rows, result.isFriend, "1");
                            addRows(rows, result.notFriend, "0");
                        }
                        // A null reply still sets an empty list, so the tv_empty view shows.
                        adapter.setData(rows);
                    }

                    @Override
                    public void onResponseFailed() {
                    }
                }));
    }

    /**
     * Wraps each user in a row tagged with the friend flag; a null list adds nothing.
     */
    private static void addRows(List<UserResponseBean> rows, List<UserProfileDetails> users, String isFriend) {
        if (users != null) {
            for (UserProfileDetails user : users) {
                UserResponseBean row = new UserResponseBean();
                row.user = user;
                row.isFriend = isFriend;
                rows.add(row);
            }
        }
    }
}
