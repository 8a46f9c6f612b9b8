/*
 * Drives the social screens through Robolectric against the test server from JobTestBase, with two
 * or three registered users. Each test seeds rows straight into server tables or acts through
 * EMClient as another account, then opens activities with start or from the Intent returned by
 * nextStarted. It checks view text, toasts, server request logs and table rows, and awaits
 * asynchronous results with waitFor. EMClient holds one signed-in chat account at a time, so
 * helpers that act as someone else save getCurrentUser and sign back in afterwards; my screens
 * must be opened while signed in as me.
 */
package com.lannero.suiwoo.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.activity.interest.HomeJobsTest;
import com.lannero.suiwoo.activity.profile.FunsListActivity;
import com.lannero.suiwoo.activity.profile.PersonalReportActivity;
import com.lannero.suiwoo.activity.profile.UserInfoActivity;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.fragment.PersonalCircleListFragment;
import com.lannero.suiwoo.server.CircleApi;
import com.lannero.suiwoo.server.SchemeApi;
import com.lannero.suiwoo.support.im.chat.ui.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * G1-G6 of notes/jobs.md: another user's profile, follow and fan lists, friends and
 * conversations, groups, one-to-one chat and a user's photo report. The second user is played
 * through the server's store and the chat stand-in, as a second device would.
 */
public class SocialJobsTest extends JobTestBase {
    /**
     * Server user id of the signed-in account, set by twoUsers; its chat account is hx(me).
     */
    private String me;
    /**
     * Server user id of the second account, which is never signed in on the server side and is
     * only played through EMClient and server tables.
     */
    private String other;

    /** Registers 小B (13900000002) and signs in as 小A (13900000001). */
    private void twoUsers() {
        // Added straight to the server store, so this user exists without any sign-in of their
        // own.
        other = server.addUser("13900000002", "secret12", "小B");
        me = signIn("13900000001", "secret12", "小A");
    }

    /**
     * Chat account name for a server user id, e.g. user id 7 gives hx_7; every EMClient call in
     * these tests addresses users this way.
     */
    private static String hx(String userId) {
        return "hx_" + userId;
    }

    /** Signs the chat stand-in in as another account, as that user's own device would. */
    private static void chatAs(String account) {
        // Uses the account name as its password as well; onError raises AssertionError with the
        // chat error text, while success and progress are ignored.
        EMClient.getInstance().login(account, account, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Friends on the server and in chat, as a request accepted through the app leaves them. */
    private void makeFriends(String a, String b) throws Exception {
        // Writes one row per direction, so a friendship is two rows in the friends table, the same
        // count g1 expects after a request accepted through the app.
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            JSONObject row = new JSONObject();
            row.put("user_id", pair[0]);
            row.put("friend_id", pair[1]);
            server.table("friends").add(row);
        }
        // Saved so the chat handshake below can switch accounts and still hand the caller back the
        // session it had.
        String current = EMClient.getInstance().getCurrentUser();
        // The invitation has to come from b's session and be accepted from a's, hence the login
        // before each call.
        chatAs(hx(b));
        EMClient.getInstance().contactManager().addContact(hx(a), "");
        chatAs(hx(a));
        EMClient.getInstance().contactManager().acceptInvitation(hx(b));
        // Restores the caller's session; without it later screens would open as a.
        chatAs(current);
    }

    /**
     * Reads a user's contacts as the chat server holds them by briefly signing in as that user;
     * the caller's session is restored before returning, so it can be called in the middle of a
     * test.
     */
    private List<String> contactsOf(String userId) {
        String current = EMClient.getInstance().getCurrentUser();
        chatAs(hx(userId));
        List<String> contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
        chatAs(current);
        return contacts;
    }

    /**
     * Runs Robolectric's setup (create, start, resume) on an activity built from the given intent
     * and returns the instance; flags and extras on the intent are what the screen sees.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens another user's profile as the base's userDetailsInfo does. */
    private UserInfoActivity profileOf(String userId) {
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserInfoActivity.class).setFlags(2).putExtra("hxaccount", hx(userId)).putExtra("id", userId));
        // Waits until the nickname view equals the server's stored nickname, so callers inspect
        // buttons only after the profile data has arrived.
        waitFor(() -> server.user(userId).getString("nickname").equals(text(info, R.id.tv_nickname)));
        return info;
    }

    /** The first list row that is a scheme or a circle post (headers and footers skipped). */
    private static Object firstRow(ListView list) {
        // Walks adapter positions, which include header and footer views, so the first bean may
        // sit past position 0; returns null when no scheme or circle bean is present.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SchemeDetailsBean || item instanceof CircleDetailsBean) {
                return item;
            }
        }
        return null;
    }

    private boolean follows(String userId, String toUserId) {
        // True if any row matches both ids in this direction; a follow by toUserId of userId alone
        // does not count.
        for (JSONObject row : server.table("follows")) {
            if (row.getString("user_id").equals(userId) && row.getString("to_user_id").equals(toUserId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void g1_profileFollowsUnfollowsAndSendsAFriendRequest() {
        twoUsers();
        // fastjson's ordered JSONObject keeps the keys in insertion order.
        JSONObject scheme = new JSONObject(true);
        scheme.put("user_id", other);
        scheme.put("title", "小B的攻略");
        SchemeApi.publish(server, scheme);
        CircleApi.post(server, other, "小B的圈子");
        UserInfoActivity info = profileOf(other);
        // The first scheme-list request the profile sent must ask for the other user's schemes
        // with opt_type 4.
        JSONObject schemes = server.requests("/Tourist/Strategy/strategy_list.html").get(0);
        assertEquals(other, schemes.getString("user_id"));
        assertEquals("4", schemes.getString("opt_type"));
        ListView rows = ((PullToRefreshListView) info.findViewById(R.id.scheme_listview)).getRefreshableView();
        waitFor(() -> firstRow(rows) instanceof SchemeDetailsBean);
        assertEquals("小B的攻略", ((SchemeDetailsBean) firstRow(rows)).title);
        // The circles tab reuses the same list view, so the same rows reference is polled until a
        // circle bean replaces the scheme.
        info.findViewById(R.id.info_qz).performClick();
        waitFor(() -> firstRow(rows) instanceof CircleDetailsBean);
        assertEquals("小B的圈子", ((CircleDetailsBean) firstRow(rows)).sc_des);
        // Not yet friends, so the friend button still shows its add label.
        assertEquals("加为好友", text(info, R.id.btn_add_friend));

        // Each click toggles: the first writes a follows row and changes the label, the second
        // removes it; waiting on the label before checking the table makes sure the request has
        // come back.
        info.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> "取消关注".equals(text(info, R.id.btn_follow)));
        assertTrue(follows(me, other));
        info.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> "关注".equals(text(info, R.id.btn_follow)));
        assertTrue(!follows(me, other));

        // The friend request is then checked from the receiver's side.
        info.findViewById(R.id.btn_add_friend).performClick();
        waitFor(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Switching to the other chat account first makes notices list that account's incoming
        // requests, which must hold exactly my chat account.
        chatAs(hx(other));
        assertEquals(List.of(hx(me)), notices(1));
    }

    @Test
    public void g1_pullingUpTheProfilesCirclesLoadsTheirNextPage() {
        twoUsers();
        // Eleven posts, one more than the first page shows: the wait below expects 10 data rows,
        // so the eleventh only appears after a page-2 request.
        for (int i = 1; i <= 11; i++) {
            CircleApi.post(server, other, "小B的圈子" + i);
        }
        PullToRefreshListView list = profileOf(other).findViewById(R.id.scheme_listview);
        ListView rows = list.getRefreshableView();
        // The circles tab is found inside the list's own views, so it belongs to a header of the
        // list.
        tap(rows.findViewById(R.id.info_qz));
        // Counts data rows only, by taking header and footer views off getCount.
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10);
        HomeJobsTest.pullUp(list);
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11);
        List<JSONObject> circles = server.requests("/Tourist/circle/circle_list.html");
        // The latest circle-list request must be the one for page 2.
        assertEquals("2", circles.get(circles.size() - 1).getString("page_no"));
    }

    @Test
    public void g1_friendRequestAcceptedThenDeletedInStoreAndChat() {
        twoUsers();
        // The other user sends the invitation from their own session; the checked exception from
        // addContact is rethrown as AssertionError since this test declares no throws clause.
        chatAs(hx(other));
        try {
            EMClient.getInstance().contactManager().addContact(hx(me), "加个好友");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        chatAs(hx(me));

        // Flags 1 opens the friend-request list for the signed-in account, here me.
        FriendsNotifyActivity notify = start(FriendsNotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendsNotifyActivity.class).setFlags(1));
        ListView requests = notify.findViewById(R.id.listview);
        // Row 0 is built straight from the adapter and its agree button clicked; the click
        // listener runs without the row being attached.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.btn_agree).performClick();
        waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        // An accepted request leaves the list at once.
        assertEquals(0, requests.getAdapter().getCount());
        // Accepting writes both directions, two rows.
        assertEquals(2, server.table("friends").size());
        assertEquals(hx(other), contactsOf(me).get(0));
        assertEquals(hx(me), contactsOf(other).get(0));
        // Flags 3 is the mode the group list opens this picker with (see g4); it lists current
        // friends, here only the other user's nickname.
        ListView picker = start(GroupPickContactsActivity.class, new Intent().setFlags(3)).findViewById(R.id.list);
        waitFor(() -> picker.getAdapter().getCount() == 1);
        assertEquals("小B", ((TextView) row(picker, 0).findViewById(R.id.name)).getText().toString());

        UserInfoActivity info = profileOf(other);
        assertEquals("发消息", text(info, R.id.btn_add_friend));
        // The profile's right image opens a bottom dialog whose second button deletes the friend.
        info.findViewById(R.id.right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        waitFor(() -> "好友已删除".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting removes both friend rows and both chat contact entries, and the profile's
        // button returns to the add label without reopening the screen.
        assertEquals(0, server.table("friends").size());
        assertTrue(contactsOf(me).isEmpty());
        assertTrue(contactsOf(other).isEmpty());
        assertEquals("加为好友", text(info, R.id.btn_add_friend));
    }

    @Test
    public void g2_followBackFromTheFansListChangesBothListsAndTheCounts() {
        twoUsers();
        // One follow from the other user to me makes them my only fan.
        JSONObject fan = new JSONObject();
        fan.put("user_id", other);
        fan.put("to_user_id", me);
        server.table("follows").add(fan);

        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        // The counts come in asynchronously, so the wait is on the fan count before the follow
        // count is read.
        waitFor(() -> "1".equals(text(profile, R.id.tv_funs)));
        assertEquals("0", text(profile, R.id.tv_collect));
        profile.findViewById(R.id.layout_funs).performClick();
        // The click only launches an intent; the next screen is built from it by hand.
        FunsListActivity fans = start(FunsListActivity.class, nextStarted());
        waitFor(() -> "粉丝(1)".equals(text(fans, R.id.title_text)));
        ListView rows = fans.findViewById(R.id.listview);
        // Following back from the fan row adds the me to other row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follows(me, other));

        profile.findViewById(R.id.layout_collect).performClick();
        FunsListActivity followed = start(FunsListActivity.class, nextStarted());
        waitFor(() -> "关注(1)".equals(text(followed, R.id.title_text)));
        ListView followedRows = followed.findViewById(R.id.listview);
        assertEquals("小B", ((TextView) followedRows.getAdapter().getView(0, null, followedRows)
                .findViewById(R.id.tv_nickname)).getText().toString());

        // The same button on the followed list unfollows, and the title count drops to 0.
        followedRows.getAdapter().getView(0, null, followedRows).findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "关注(0)".equals(text(followed, R.id.title_text)));
        assertTrue(!follows(me, other));
        // A fresh profile shows the follow count back at 0 while the fan count stays 1, since the
        // other user's follow row was never touched.
        ProfileActivity again = start(ProfileActivity.class, new Intent());
        waitFor(() -> "0".equals(text(again, R.id.tv_collect)) && "1".equals(text(again, R.id.tv_funs)));
    }

    /** The phone book: 小B's number (a friend), 小C's (not yet) and one nobody registered. */
    public static class PhoneBook extends RowsProvider {
        /**
         * Three phone contacts: one written with country code, spaces and dashes that g3 expects
         * to match the other user's plain registered number, one matching the third user, and one
         * matching nobody, which g3 expects to be left out.
         */
        @Override
        protected List<Object[]> rows() {
            return List.of(new Object[]{"老同学", "+86 139-0000-0002"}, new Object[]{"同事", "13900000003"},
                    new Object[]{"陌生人", "13700000009"});
        }
    }

    /**
     * Passes null as convertView so the adapter inflates a fresh row for the position, independent
     * of what the ListView has laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The names FriendsNotifyActivity lists: friend requests (flags 1) or group invitations (2). */
    private static List<String> notices(int flags) {
        // Opens a new FriendsNotifyActivity for the signed-in chat account, so callers switch
        // accounts first to read someone else's notices.
        ListView rows = start(FriendsNotifyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FriendsNotifyActivity.class).setFlags(flags)).findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // Collects the tv_name text of every row in adapter order; empty when there are no
        // notices.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((TextView) row(rows, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void g3_conversationsLeadToContactsAddContactRequestsAndThePhoneBook() throws Exception {
        twoUsers();
        // Registered but never made a friend, so the add-contact search can find a non-friend.
        String third = server.addUser("13900000003", "secret12", "小C");
        makeFriends(me, other);
        chatAs(hx(other));
        // A message from the other user to me gives my conversation list one entry.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", hx(me)));
        chatAs(hx(me));

        // The click launches the conversation list; the screen is then built from that intent.
        start(ProfileActivity.class, new Intent()).findViewById(R.id.layout_frident).performClick();
        ConversationListActivity conversations = start(ConversationListActivity.class, nextStarted());
        ListView chats = conversations.findViewById(R.id.listview);
        // The row title ends in " (1)" and its second line shows the message text.
        assertTrue(((TextView) row(chats, 0).findViewById(android.R.id.text1)).getText().toString().endsWith(" (1)"));
        assertEquals("你好", ((TextView) row(chats, 0).findViewById(android.R.id.text2)).getText().toString());
        // Tapping the conversation launches a chat whose userId extra is the other user's chat
        // account.
        tapRow(chats, 0);
        assertEquals(hx(other), nextStarted().getStringExtra("userId"));

        conversations.findViewById(R.id.right_text).performClick();
        ContactListActivity contacts = start(ContactListActivity.class, nextStarted());
        ListView friends = contacts.findViewById(R.id.listview);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        assertEquals("小B", ((TextView) row(friends, 0).findViewById(R.id.tv_name)).getText().toString());
        // The notification entry must launch FriendsNotifyActivity with flags 1, the same mode
        // notices(1) uses.
        contacts.findViewById(R.id.layout_notifycation).performClick();
        Intent notify = nextStarted();
        assertEquals(FriendsNotifyActivity.class.getName(), notify.getComponent().getClassName());
        assertEquals(1, notify.getFlags());

        contacts.findViewById(R.id.right_text).performClick();
        AddContactActivity add = start(AddContactActivity.class, nextStarted());
        ((EditText) add.findViewById(R.id.et_search)).setText("13900000003");
        add.findViewById(R.id.right_text).performClick();
        // The search result shows the third user's nickname once the server answers.
        waitFor(() -> "小C".equals(text(add, R.id.tv_name)));
        // The add button is tapped while another thread holds the contact manager's lock; the tap
        // has to return before that second is up.
        whileChatServerIsSlow(EMClient.getInstance().contactManager(), () -> tap(add.findViewById(R.id.btn_add)));
        waitForToast("好友请求已发送");
        // The request is checked from the third user's side, then my session is restored before
        // opening my own screens.
        chatAs(hx(third));
        assertEquals(List.of(hx(me)), notices(1));
        chatAs(hx(me));

        // A one-element array lets the lambda hand back the activity it starts, since a lambda
        // cannot assign a local variable.
        ContainerActivity[] mine = new ContainerActivity[1];
        whileChatServerIsSlow(EMClient.getInstance().contactManager(),
                () -> mine[0] = start(ContainerActivity.class, new Intent().setFlags(1)));
        // The chat contact list is the first child placed in the container's fl_conversation
        // frame.
        ListView chatContacts = (ListView) ((ViewGroup) mine[0].findViewById(R.id.fl_conversation)).getChildAt(0);
        waitFor(() -> chatContacts.getCount() == 1);
        tapRow(chatContacts, 0);
        // Tapping the chat contact opens a chat with the other user's chat account.
        assertEquals(hx(other), nextStarted().getStringExtra("userId"));

        // Registers PhoneBook under the contacts authority, so the phone-book screen's queries
        // read its three rows.
        Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
        contacts.findViewById(R.id.layout_match_contact).performClick();
        PhoneContactListActivity book = start(PhoneContactListActivity.class, nextStarted());
        ListView matches = book.findViewById(R.id.listview);
        // Two of the three entries come back: the number nobody registered is dropped.
        waitFor(() -> matches.getAdapter().getCount() == 2);
        assertEquals("老同学", ((TextView) row(matches, 0).findViewById(R.id.tv_name)).getText().toString());
        // The friend's row shows the already-added marker, while the registered non-friend gets an
        // add button.
        assertEquals(View.VISIBLE, row(matches, 0).findViewById(R.id.tv_already_add).getVisibility());
        assertEquals("同事", ((TextView) row(matches, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row(matches, 1).findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void g3_searchingAnUnknownAccountFindsNobody() {
        twoUsers();
        AddContactActivity add = start(AddContactActivity.class, new Intent());
        // An empty search only toasts; the later check that exactly one getFriend request was sent
        // shows it sent none.
        add.findViewById(R.id.right_text).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_search)).setText("13700000009");
        add.findViewById(R.id.right_text).performClick();
        waitFor(() -> server.requests("/external/easemob/getFriend").size() == 1 && "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        // With no match the result layout stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.layout_result).getVisibility());
    }

    @Test
    public void g4_aGroupOfTickedFriendsIsCreatedListedAndShowsItsMembers() throws Exception {
        twoUsers();
        String third = server.addUser("13900000003", "secret12", "小C");
        makeFriends(me, other);
        makeFriends(me, third);

        // Opens my group list from the profile, then the picker from the group list's right image.
        start(ProfileActivity.class, new Intent()).findViewById(R.id.layout_group).performClick();
        GroupListActivity groups = start(GroupListActivity.class, nextStarted());
        groups.findViewById(R.id.right_image).performClick();
        Intent pickIntent = nextStarted();
        // The group list starts the picker with flags 3.
        assertEquals(3, pickIntent.getFlags());
        GroupPickContactsActivity pick = start(GroupPickContactsActivity.class, pickIntent);
        ListView friends = pick.findViewById(R.id.list);
        waitFor(() -> friends.getAdapter().getCount() == 2);
        // The other user's row is found by nickname rather than by position, and only that row is
        // ticked.
        for (int i = 0; i < 2; i++) {
            View row = row(friends, i);
            if ("小B".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                tapRow(friends, i);
            }
        }
        // Confirming the picker launches the name screen, whose result is needed before a group is
        // made.
        pick.findViewById(R.id.right_text).performClick();
        Intent nameIntent = nextStarted();
        GroupSetNameActivity setName = start(GroupSetNameActivity.class, nameIntent);
        ((EditText) setName.findViewById(R.id.et_name)).setText("周末爬山");
        setName.findViewById(R.id.right_text).performClick();
        // The name screen's result intent is handed back to the picker by hand, since Robolectric
        // does not route results between activities built separately.
        shadowOf(pick).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(setName).getResultIntent());
        waitFor(pick::isFinishing);
        assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
        EMGroup group = EMClient.getInstance().groupManager().getAllGroups().get(0);
        assertEquals("周末爬山", group.getGroupName());
        // Members are me and the other user only; the third friend was not ticked.
        assertEquals(Arrays.asList(hx(me), hx(other)), group.getMembers());
        chatAs(hx(other));
        // The other user's group-invitation list shows the new group's name.
        assertEquals(List.of("周末爬山"), notices(2));
        chatAs(hx(me));

        // Tells the group list its picker finished OK so it reloads; the wait and the tap use
        // position 1, past whatever sits at position 0.
        shadowOf(groups).receiveResult(pickIntent, Activity.RESULT_OK, null);
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getCount() > 1 && list.getItemAtPosition(1) instanceof EMGroup);
        tapRow(list, 1);
        ChatActivity chat = start(ChatActivity.class, nextStarted());
        assertEquals("周末爬山", text(chat, R.id.title_text));
        chat.findViewById(R.id.right_image).performClick();
        GroupDetailsActivity details = start(GroupDetailsActivity.class, nextStarted());
        assertEquals("周末爬山", text(details, R.id.title_text));
        // The details list shows both members.
        assertEquals(2, ((ListView) details.findViewById(R.id.listview)).getAdapter().getCount());
        // Exiting is tapped while another thread holds the group manager's lock; the screen must
        // finish with RESULT_OK and leave no group behind.
        whileChatServerIsSlow(EMClient.getInstance().groupManager(), () -> tap(details.findViewById(R.id.btn_exit)));
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());
    }

    /**
     * Takes a step while the chat server is slow to answer: another thread holds the chat
     * stand-in's lock for a second. The step must end before that, as a screen never waits on
     * the server.
     */
    private static void whileChatServerIsSlow(Object busy, Runnable step) throws InterruptedException {
        // held lets the step start only once the other thread owns the lock; without it the step
        // could run before the lock is taken and prove nothing.
        CountDownLatch held = new CountDownLatch(1);
        // Set only after the full second, so if it is already true when the step returns, the step
        // blocked on the lock until it was released.
        AtomicBoolean answered = new AtomicBoolean();
        Thread slow = new Thread(() -> {
            synchronized (busy) {
                held.countDown();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException clears.
                    Thread.currentThread().interrupt();
                }
                answered.set(true);
            }
        });
        slow.start();
        held.await();
        step.run();
        assertFalse("the screen waited for the chat server", answered.get());
        // join waits for the lock to be released before the test goes on, so later steps never
        // meet it held.
        slow.join();
    }

    @Test
    public void g4_aGroupNeedsANameAndTheServerListsItsMembers() throws Exception {
        twoUsers();
        makeFriends(me, other);
        // Flags 3 opens the picker on my friends, here just the other user.
        GroupPickContactsActivity pick = start(GroupPickContactsActivity.class, new Intent().setFlags(3));
        ListView friends = pick.findViewById(R.id.list);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        tapRow(friends, 0);
        pick.findViewById(R.id.right_text).performClick();
        // The name screen's result is faked with an empty name; the picker must reject it with a
        // toast and create no group.
        shadowOf(pick).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("data", ""));
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());

        // A group made straight through the manager with the other user as its only invited
        // member.
        EMGroup group = EMClient.getInstance().groupManager().createGroup("老友", "", new String[]{hx(other)}, "",
                new EMGroupManager.EMGroupOptions());
        // Flags 2 with the groupId extra opens the picker on that group's members; one row, the
        // other user's nickname.
        GroupPickContactsActivity remove = start(GroupPickContactsActivity.class,
                new Intent().setFlags(2).putExtra("groupId", group.getGroupId()));
        ListView members = remove.findViewById(R.id.list);
        waitFor(() -> members.getAdapter().getCount() == 1);
        assertEquals("小B", ((TextView) row(members, 0).findViewById(R.id.name)).getText().toString());
    }

    private static String message(ListView list, int position) {
        // Each chat row is itself a TextView here, so the row view is cast directly.
        return ((TextView) row(list, position)).getText().toString();
    }

    @Test
    public void g5_aTextMessageReachesTheFriendAndTheReplyShowsOnMine() throws Exception {
        twoUsers();
        makeFriends(me, other);
        // Being friends, the profile's friend button opens a chat, and the click launches
        // ChatActivity.
        profileOf(other).findViewById(R.id.btn_add_friend).performClick();
        // Kept as a controller so this screen can be paused and resumed later.
        ActivityController<ChatActivity> mine = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup();
        assertEquals("小B", text(mine.get(), R.id.title_text));
        ListView myList = mine.get().findViewById(R.id.listview);
        // Sending an empty box only toasts; the later count of 1 shows nothing was added.
        mine.get().findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) mine.get().findViewById(R.id.et_message)).setText("晚上好");
        mine.get().findViewById(R.id.btn_send).performClick();
        assertEquals(1, myList.getAdapter().getCount());
        assertEquals("晚上好", message(myList, 0));

        // The other user's side: their conversation list and chat both show my message.
        chatAs(hx(other));
        ListView theirChats = start(ConversationListActivity.class, new Intent()).findViewById(R.id.listview);
        assertEquals("晚上好", ((TextView) row(theirChats, 0).findViewById(android.R.id.text2)).getText().toString());
        ChatActivity theirs = start(ChatActivity.class, new Intent().putExtra("userId", hx(me)));
        ListView theirList = theirs.findViewById(R.id.listview);
        assertEquals("晚上好", message(theirList, 0));
        ((EditText) theirs.findViewById(R.id.et_message)).setText("好呀");
        theirs.findViewById(R.id.btn_send).performClick();

        // Back to my session before my chat screen is touched again.
        chatAs(hx(me));
        // The reply shows on my list after a pause and resume; the two rows are my message, then
        // theirs.
        mine.pause().resume();
        assertEquals(2, myList.getAdapter().getCount());
        assertEquals("好呀", message(myList, 1));
    }

    @Test
    public void g6_theProfilesCircleRowOpensThatUsersPhotoReport() {
        twoUsers();
        // A post with one picture, so its row shows an image.
        CircleApi.post(server, other, "雪山", "http://files.example/snow.png");
        profileOf(other).findViewById(R.id.layout_circle).performClick();
        Intent report = nextStarted();
        assertEquals(PersonalReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(other, report.getStringExtra("userid"));
        ActivityController<PersonalReportActivity> screen = Robolectric.buildActivity(PersonalReportActivity.class, report).setup();
        PersonalReportActivity shown = screen.get();
        // Waits for the report's circle-list request for the other user with opt_type 3.
        waitFor(() -> server.requests("/Tourist/circle/circle_list.html").stream()
                .anyMatch(r -> "3".equals(r.getString("opt_type")) && other.equals(r.getString("user_id"))));
        // The post list lives in the view of the PersonalCircleListFragment found among the
        // fragment manager's fragments.
        PullToRefreshListView list = shown.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalCircleListFragment).findFirst().get().getView()
                .findViewById(R.id.listview);
        ListView posts = list.getRefreshableView();
        // Three positions with the post at position 1, one non-post view on each side of it.
        waitFor(() -> posts.getCount() == 3);
        View post = posts.getAdapter().getView(1, null, posts);
        assertEquals("雪山", ((CircleDetailsBean) posts.getItemAtPosition(1)).sc_des);
        // The picture view is visible because the post carries an image.
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_head_pic).getVisibility());

        // The post deleted from its details (result 100) leaves the list, though it is the first row.
        ((ViewPager) shown.findViewById(R.id.pager)).setCurrentItem(1, false); // swiped to the posts
        // Tapping the post launches its details screen, whose result is delivered below.
        tapRow(posts, 1);
        Intent details = nextStarted();
        assertEquals(CircleDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Result code 100 is delivered without data.
        shadowOf(shown).receiveResult(details, 100, null);
        assertNull("the deleted post is still listed", firstRow(posts));

        // A pull-down brings the post back from the server; once it is gone there, one clears the rows.
        HomeJobsTest.pullDown(list);
        waitFor(() -> firstRow(posts) != null);
        // Clearing the table and recording the request count lets the wait pick out the reload's
        // own request rather than an earlier one.
        server.table("circles").clear();
        int sent = server.requests("/Tourist/circle/circle_list.html").size();
        HomeJobsTest.pullDown(list);
        waitFor(() -> server.requests("/Tourist/circle/circle_list.html").size() > sent);
        // The empty reload must leave no post row.
        assertNull("the old post stays after an empty reload", firstRow(posts));

        // Leaving within the second after a pull-up on the last page throws nothing.
        HomeJobsTest.pullUp(list);
        // Tears the screen down right after the pull-up; idling the main looper for two seconds
        // then runs whatever the pull-up left queued, which must not throw with the screen gone.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
