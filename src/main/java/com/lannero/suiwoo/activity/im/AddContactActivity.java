/*
 * Looks up one account on the server and offers to add the result as a chat contact. Tapping the
 * title's right text calls search(), which posts the signed-in userId with the typed account. A
 * response that carries a user is stored in found, and the result row is then shown with the
 * nickname, or the chat account when the nickname is empty. The result row reads found.user, and
 * it is shown only after a search whose answer carried a user. addContact checks the local contact
 * list and sends the request on a worker thread, then posts the outcome toast back to the UI
 * thread.
 */
package com.lannero.suiwoo.activity.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.bean.profile.UserResponseBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;

/**
 * 添加好友: looks a user up on the server by the typed account and shows them; their row opens
 * the profile and the add button sends a friend request.
 */
public class AddContactActivity extends SuiWooBaseActivity {

    private EditText etSearch;
    private View layoutResult;
    private TextView tvName;
    private View btnAdd;
    /**
     * The latest search answer; each successful response overwrites it, even with null or an
     * answer without a user, though the result row stays hidden in that case.
     */
    private UserResponseBean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_new_activity_add_contact);
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_im_add_contact));
        titleRightText.setText(getResources().getString(R.string.title_search));
        etSearch = (EditText) findViewById(R.id.et_search);
        layoutResult = findViewById(R.id.layout_result);
        tvName = (TextView) findViewById(R.id.tv_name);
        btnAdd = findViewById(R.id.btn_add);
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        layoutResult.setOnClickListener(onClickListener);
        btnAdd.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves the back arrow, the search text, the result row and the add button, told
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    search(etSearch.getText().toString().trim());
                    break;
                case R.id.layout_result:
                    // Passes both the chat account and the server userId of the user the last
                    // search showed.
                    userDetailsInfo(found.user.hxAccount, found.user.userId);
                    break;
                case R.id.btn_add:
                    addContact(found.user.hxAccount);
                    break;
            }
        }
    };

    /**
     * An empty or all-blank input only raises a toast and sends nothing, because the text is
     * trimmed before this check.
     */
    private void search(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(this, getResources().getString(R.string.text_input_search));
            return;
        }
        hiddenInputMethod();
        // Hides the previous result first, so the row never shows a user from an older search
        // while the new request is running or after it fails.
        layoutResult.setVisibility(View.GONE);
        UserRequestBean user = new UserRequestBean();
        // Concatenating with an empty string sends the id as text, whatever its declared type.
        user.vcUserId = "" + userId;
        user.vcFriendName = account;
        showProgressbar();
        new OkHttpUtils().enqueueAsyPost("http://portal.example/portal/external/easemob/getFriend",
                FastJsonUtils.toJson(user), "user search", new OkHttpCallBack(this, new IOkHttpResponse() {
                    @Override
                    public void onResponseSuccess(HttpResponseBody body) {
                        // The response's obj is turned back into JSON text with toString and then
                        // parsed into the bean.
                        found = FastJsonUtils.fromJson(body.getObj().toString(), UserResponseBean.class);
                        if (found == null || found.user == null) {
                            ToastUtils.show(AddContactActivity.this, getResources().getString(R.string.text_no_search));
                            return;
                        }
                        tvName.setText(TextUtils.isEmpty(found.user.nickname) ? found.user.hxAccount : found.user.nickname);
                        // Only an isFriend of exactly "1" hides the add button; any other value,
                        // null included, shows it.
                        btnAdd.setVisibility("1".equals(found.isFriend) ? View.GONE : View.VISIBLE);
                        layoutResult.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponseFailed() {
                    }
                }));
    }

    private void addContact(final String account) {
        // Runs on the UI thread before any worker starts, so adding one's own account gives a
        // toast at once and sends no request.
        if (account.equals(EMClient.getInstance().getCurrentUser())) {
            ToastUtils.show(this, getResources().getString(R.string.toast_not_add_myself));
            return;
        }
        // The contact list and the request are server calls: they run off the UI thread.
        new Thread() {
            @Override
            public void run() {
                int text;
                // An account already in the local contact list is answered from that list alone,
                // with no request to the server.
                if (IMChatHelper.getInstance().getContactList().containsKey(account)) {
                    text = R.string.user_is_already_your_friend;
                } else {
                    try {
                        EMClient.getInstance().contactManager().addContact(account, getResources().getString(R.string.Add_a_friend));
                        text = R.string.send_successful;
                    } catch (HyphenateException e) {
                        // Any failure of the request maps to the one failure string; the
                        // exception's details are not shown.
                        text = R.string.Request_add_buddy_failure;
                    }
                }
                // The string is resolved on the worker thread; only showing the toast has to
                // happen on the UI thread.
                final String toast = getResources().getString(text);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddContactActivity.this, toast);
                    }
                });
            }
        }.start();
    }
}
