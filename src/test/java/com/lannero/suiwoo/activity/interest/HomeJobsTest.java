/*
 * Robolectric tests for the landing feed, scheme categories, notices and reward, privileges, app
 * update, push messages, the message centre and the hotline, all run against JobTestBase's fake
 * server. Paging is driven by pullUp and pullDown, which call the list's refresh listener
 * directly; pullUp is also used by CollectionJobsTest. Values in Constant are static and outlive a
 * test, so tests reset the ones they check before the action that sets them. Started intents queue
 * up, and nextStarted and startedNames drain them to see what a tap or a push opened.
 */
package com.lannero.suiwoo.activity.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.lannero.suiwoo.activity.profile.dh_packeage.Dh_Activity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeMsgListActivity;
import com.lannero.suiwoo.bean.MessageSchemeBean;
import com.lannero.suiwoo.server.CircleApi;
import com.lannero.suiwoo.server.SchemeApi;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.activity.profile.AboutDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeListActivity;
import com.lannero.suiwoo.fragment.interset.InterestLocalFragment;
import com.lannero.suiwoo.widget.CommonConfirmDialogReward;
import com.lannero.suiwoo.widget.MarqueeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * B1-B7 of notes/jobs.md: the landing feed, scheme categories, notices and reward, app update,
 * push, the message centre and the hotline.
 */
public class HomeJobsTest extends JobTestBase {
    /**
     * The app asks this path for the newest version. Tests count its requests to know a home
     * screen has checked.
     */
    private static final String VERSION = "/Home/Common/is_new_version.html";
    /**
     * The path for paged collection lists. Tests count its requests to see a pull-up reach the
     * server.
     */
    private static final String PAGES = "/Tourist/Strategygather/sg_page_list.html";

    /**
     * Gathers the InterestLocalFragment tabs in the fragment manager's order and returns the inner
     * ListView of the one at index tab.
     */
    private static ListView tabList(InterestActivityNew home, int tab) {
        List<InterestLocalFragment> tabs = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof InterestLocalFragment) {
                tabs.add((InterestLocalFragment) f);
            }
        }
        return ((PullToRefreshListView) tabs.get(tab).getView().findViewById(R.id.interest_local_lv))
                .getRefreshableView();
    }

    /** What the list does when the user pulls up past its end and lets go. */
    public static void pullUp(PullToRefreshBase<ListView> list) {
        // Calls the listener the app registered, so paging runs without a touch gesture.
        refreshListener(list).onPullUpToRefresh(list);
    }

    /** What the list does when the user pulls down from its top and lets go. */
    public static void pullDown(PullToRefreshBase<ListView> list) {
        refreshListener(list).onPullDownToRefresh(list);
    }

    /**
     * Reads the library's private mOnRefreshListener2 field by reflection. If that field is
     * renamed, every pull helper fails with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(PullToRefreshBase<ListView> list) {
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            listener.setAccessible(true);
            return (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A pull up let go as the list takes it: refreshing first, then its listener. */
    private static void pullUpAndLetGo(PullToRefreshListView list) {
        // Puts the list into its refreshing state first, as a real release does, so a test can
        // check that the app ends it.
        list.setRefreshing(false);
        pullUp(list);
    }

    @Test
    public void b1_landingFeedShowsHeaderTrendingAndPagedTabsAndOpensACollection() throws Exception {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        InterestActivityNew home = Robolectric.buildActivity(InterestActivityNew.class).setup().get();

        RecyclerView trending = home.findViewById(R.id.grid);
        waitFor(() -> trending.getAdapter() != null && trending.getAdapter().getItemCount() == 3);
        ListView selected = tabList(home, 0);
        ListView local = tabList(home, 1);
        // Each count adds two rows that the pull-to-refresh list itself adds to its ListView.
        waitFor(() -> selected.getCount() == 6 + 2 && local.getCount() == 10 + 2);

        // The second page's rows gone from the server: the pull-up's answer is an empty page,
        // and the footer stops refreshing.
        PullToRefreshListView more = (PullToRefreshListView) local.getParent().getParent();
        List<JSONObject> collections = server.table("collections");
        // Rows 10 and 11 form the second page of 10. Removing them makes the next page empty, and
        // they are added back after the check.
        List<JSONObject> later = new ArrayList<>(collections.subList(10, 12));
        collections.removeAll(later);
        // Counts the requests so far, so the wait below sees exactly one more.
        int asked = server.requests(PAGES).size();
        pullUpAndLetGo(more);
        waitFor(() -> server.requests(PAGES).size() == asked + 1);
        assertEquals(10 + 2, local.getCount());
        assertFalse(more.isRefreshing());
        collections.addAll(later);
        // A pull-up that fails stops refreshing too.
        int toasts = ShadowToast.shownToastCount();
        // networkDown() stays in force until the try block closes it.
        try (AutoCloseable down = networkDown()) {
            pullUpAndLetGo(more);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertFalse(more.isRefreshing());

        // With the rows restored, this plain pull-up loads them: 12 rows plus 2.
        pullUp(more);
        waitFor(() -> local.getCount() == 12 + 2);

        // The header image opens collection 301.
        home.findViewById(R.id.iv_interest_title_image).performClick();
        assertEquals("301", nextStarted().getStringExtra("sg_id"));
        tap(home.findViewById(R.id.rl_interest_local));
        // Robolectric never draws, so the pager's smooth scroll to that tab ends only in a
        // frame's computeScroll, as it does on a device.
        home.findViewById(R.id.one_vp).computeScroll();
        // Row 12 is the twelfth collection, sg_id 312.
        tapRow(local, 12);
        Intent opened = nextStarted();
        assertEquals(InterestDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("312", opened.getStringExtra("sg_id"));
    }

    @Test
    public void b2_schemeCategoriesOpenTheirSchemeList() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.img_interest).performClick();
        assertEquals(SchemeActivity.class.getName(), nextStarted().getComponent().getClassName());

        for (String id : new String[]{"4", "5"}) {
            // Two more category rows make five, so the last one lies below the screen.
            server.table("scheme_types").add(new JSONObject().fluentPut("cate_id", id).fluentPut("cate_type", "1")
                    .fluentPut("cate_pic", "http://file.example/seed/type" + id + "_720x300.jpg"));
        }
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ListView types = scheme.findViewById(R.id.gvType);
        waitFor(() -> types.getCount() == 5);
        tapRow(types, 4); // below the screen's end: the page scrolls to it

        Intent list = nextStarted();
        // Skips intents started on the way, such as the one from scrolling, until the scheme list
        // itself.
        while (list != null && !SchemeListActivity.class.getName().equals(list.getComponent().getClassName())) {
            list = nextStarted();
        }
        assertEquals("5", list.getStringExtra("schemetype"));
    }

    @Test
    public void b3_noticesScrollAndTheRewardPictureOpensTheMoneyTipsOnce() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class).setup().get();

        MarqueeView marquee = scheme.findViewById(R.id.marquee_view);
        waitFor(() -> marquee.getChildCount() == 2);
        // below the categories: the page scrolls to show them whole
        scrollIntoSight(marquee);
        Rect seen = new Rect();
        // The marquee is fully visible only if its visible rectangle is as tall as the view.
        assertTrue(marquee.getGlobalVisibleRect(seen) && seen.height() == marquee.getHeight());
        // The reward dialog is expected to appear on its own after the screen loads.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialogReward);
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.iv_image).performClick();
        Intent about = nextStarted();
        assertEquals(AboutDetailsActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(4, about.getFlags());
        // Tapping the picture closes the dialog as well as opening the about screen.
        assertFalse(reward.isShowing());

        // Clears the recorded dialogs, so the assertNull below sees only the second visit's
        // dialogs.
        ShadowDialog.reset();
        Robolectric.buildActivity(SchemeActivity.class).setup();
        // The second visit asks encourage_user again, making two requests in all, yet shows no
        // dialog.
        waitFor(() -> server.requests("/Tourist/Strategy/encourage_user.html").size() == 2);
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void b3_privilegeDeadlinesAndVipGradeComeFromWhatTheUserBought() {
        String userId = signIn("13800138000", "secret12", "小明");
        nextStarted();
        SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();
        Robolectric.buildActivity(InterestActivityNew.class).setup();
        // Before any purchase the grade is 0 and the VIP deadline stays 0.
        waitFor(() -> server.requests("/Home/Common/ad_lst.html").size() == 1 && "0".equals(sp.getPrefString("vipGrade")));
        assertEquals(0, Constant.VIPDEADLINETIME);

        // VIP and the picture store bought with coins (URL_BUYPERSION).
        server.credit(userId, 500, "测试充值", null);
        // Privilege types 1 and 2, bought with the 500 credited coins, are VIP and the picture
        // store.
        for (String type : new String[]{"1", "2"}) {
            JSONObject buy = new JSONObject();
            buy.put("user_id", userId);
            buy.put("priv_type", type);
            postAs(userId, "/Home/Privilege/privilege.html", buy);
        }
        // Reads the user after both purchases, so the deadlines below are the stored ones.
        JSONObject user = server.user(userId);
        Robolectric.buildActivity(InterestActivityNew.class).setup();
        waitFor(() -> "1".equals(sp.getPrefString("vipGrade")));
        assertEquals(user.getLongValue("vip_deadlinetime"), Constant.VIPDEADLINETIME);
        assertEquals(user.getLongValue("picstorage_deadlinetime"), Constant.PICSTORAGEDEADLINETIME);
        // Deadlines are in seconds, so the current time is divided by 1000 before comparing.
        assertTrue(Constant.PICSTORAGEDEADLINETIME > System.currentTimeMillis() / 1000);
        // The big-picture privilege was not bought, so its deadline stays 0.
        assertEquals(0, Constant.BIGPICDEADLINETIME);
    }

    /**
     * Sets the server's version code, opens a home screen and waits for that screen's own version
     * request. The waitFor(() -> true) that follows leaves room for the answer to be handled
     * before the caller checks for dialogs.
     */
    private void openHomeWithServerVersion(String verCode) {
        server.table("version").get(0).put("ver_code", verCode);
        int asked = server.requests(VERSION).size();
        Robolectric.buildActivity(InterestActivityNew.class).setup();
        waitFor(() -> server.requests(VERSION).size() == asked + 1);
        waitFor(() -> true);
    }

    @Test
    public void b4_onlyANewerVersionAsksAndTheDownloadedPackageIsCheckedBeforeInstalling() throws Exception {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        // Codes 0 and 1 are not newer than the app's, so neither shows a prompt or fetches a
        // download token.
        openHomeWithServerVersion("0");
        openHomeWithServerVersion("1");
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        assertEquals(0, server.requests("/external/alitoken/token").size());

        openHomeWithServerVersion("2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        // Confirming replaces the prompt with the download dialog and its progress bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar progress = download.findViewById(R.id.update_progress);
        waitFor(() -> progress.getProgress() == 100 && !download.isShowing());

        // The seed's package is not this app's signed package, so the code refuses to install it.
        waitFor(() -> !new File(Constant.APP_APK_PATH, "suiwoo_tourist.apk").exists());
        // Drains every started intent, and none may be the ACTION_VIEW that would install the
        // package.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }

        // The file host's length is not the object's: to it "?dl=1" is a query, so it gives the
        // length of v2.apk, twice the package, while OSS serves the object "v2.apk?dl=1", the
        // package. The bar stops at half, and the package is still checked and refused.
        byte[] apk = Base64.getDecoder().decode(server.table("objects").get(0).getString("base64"));
        putObject("v2.apk", Arrays.copyOf(apk, 2 * apk.length));
        putObject("v2.apk%3Fdl=1", apk);
        server.table("version").get(0).put("av_app_url", "http://file.example/v2.apk?dl=1");
        openHomeWithServerVersion("2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        // tap() is used here, not a plain performClick.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> !again.isShowing());
        assertEquals(50, ((ProgressBar) again.findViewById(R.id.update_progress)).getProgress());
        assertFalse(new File(Constant.APP_APK_PATH, "suiwoo_tourist.apk").exists());
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }

    /** Stores an object on the server as an OSS upload does: a PUT of its (URL-encoded) key. */
    private static void putObject(String key, byte[] body) throws IOException {
        // The PUT goes to the fake file host, which must answer 200 for the object to count as
        // stored.
        HttpURLConnection put = (HttpURLConnection) new URL("http://file.example/" + key).openConnection();
        put.setDoOutput(true);
        put.setRequestMethod("PUT");
        try (OutputStream out = put.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Builds the broadcast the push library would deliver: the app's package category, and the
     * message JSON under EXTRA_EXTRA. It returns after one waitFor, so the receiver has run before
     * the caller asserts.
     */
    private static void push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.addCategory("com.lannero.suiwoo");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor(() -> true);
    }

    @Test
    public void b5_eachPushMessageTypeDoesItsPart() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        // Opening this screen shows the reward dialog. It is dismissed and the records cleared, so
        // later dialog checks see only what pushes show.
        Robolectric.buildActivity(SchemeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialogReward);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        Constant.MESSAGENUM = 0;
        Constant.HEJI = 0;
        Constant.EXCHANGE = 0;

        // A type-1 message sets SCHEME_COUNT to its msgnum of 3 and raises HAVEMESG to 1.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":\"1\",\"msgnum\":\"3\"}");
        assertEquals(3, Constant.SCHEME_COUNT);
        assertEquals(1, Constant.HAVEMESG);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":\"2\",\"msgnum\":\"4\"}");
        assertEquals(4, Constant.CIRCLE_COUNT);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":\"3\"}");
        assertEquals(1, Constant.HEJI);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":\"4\"}");
        assertEquals(1, Constant.EXCHANGE);
        // A type-0 message with a picture URL shows the reward dialog.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":\"0\",\"picurl\":\"http://file.example/p.jpg\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonConfirmDialogReward);
        // A type-16 message sets vipGrade to 1 and shows a confirm dialog.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":\"16\"}");
        assertEquals("1", SuiWooSharedPreference.getSharedPreference().getPrefString("vipGrade"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);

        // Drops an intent left in the queue, so the checks below see only intents started by
        // opening notifications.
        nextStarted();
        // Opening a notification of type 1 or 2 starts the message list. Type 4 starts
        // Dh_Activity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msgtype\":\"1\"}");
        assertTrue(startedNames().contains(SchemeMsgListActivity.class.getName()));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msgtype\":\"2\"}");
        assertTrue(startedNames().contains(SchemeMsgListActivity.class.getName()));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msgtype\":\"4\"}");
        assertTrue(startedNames().contains(Dh_Activity.class.getName()));
    }

    /**
     * Calls nextStarted() until it returns null, so the queue is empty afterwards.
     */
    private static List<String> startedNames() {
        List<String> names = new ArrayList<>();
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void b6_likesAndCommentsOfOthersOnMySchemeAreListed() {
        String me = signIn("13800138000", "secret12", "小明");
        nextStarted();
        // My scheme and circle post, as URL_SCHEME_CREATE and URL_CIRCLE_ADD store them.
        JSONObject mine = new JSONObject();
        mine.put("user_id", me);
        mine.put("title", "我的攻略");
        // publish and post store the scheme and circle post directly on the server and return the
        // new rows.
        String sId = SchemeApi.publish(server, mine).getString("s_id");
        String scId = CircleApi.post(server, me, "我的动态").getString("sc_id");
        JSONObject other = server.user(server.addUser("13800138001", "secret12", "小红"));
        JSONObject like = new JSONObject();
        like.put("pro_id", sId);
        like.put("user_id", other.getString("userId"));
        like.put("opt_type", "1");
        postAs(other.getString("userId"), "/Tourist/Strategy/thumbs_and_collect.html", like);
        JSONObject comment = new JSONObject();
        comment.put("strategy_id", sId);
        comment.put("user_id", other.getString("userId"));
        comment.put("des", "写得好");
        postAs(other.getString("userId"), "/Tourist/Strategy/strategy_discuss.html", comment);
        // The user's own like is stored too, but it is not expected to appear among the four
        // messages.
        JSONObject myOwnLike = new JSONObject(like);
        myOwnLike.put("user_id", me);
        postAs(me, "/Tourist/Strategy/thumbs_and_collect.html", myOwnLike);
        JSONObject praise = new JSONObject();
        praise.put("circle_id", scId);
        praise.put("user_id", other.getString("userId"));
        praise.put("opt_type", "1");
        postAs(other.getString("userId"), "/Tourist/Circle/thumbs_count.html", praise);
        JSONObject reply = new JSONObject();
        reply.put("sc_id", scId);
        reply.put("user_id", other.getString("userId"));
        reply.put("des", "好看");
        postAs(other.getString("userId"), "/Tourist/circle/circle_diss_add.html", reply);

        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.left_image).performClick();
        assertEquals(SchemeMsgListActivity.class.getName(), nextStarted().getComponent().getClassName());
        SchemeMsgListActivity messages = Robolectric.buildActivity(SchemeMsgListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.comment_listview)).getRefreshableView();
        // Four messages plus the list's two extra rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 2);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        // The messages are listed newest first.
        assertEquals(Arrays.asList("小红评论了你的动态", "小红赞了你的动态", "小红评论了你的攻略《我的攻略》",
                "小红赞了你的攻略《我的攻略》"), titles);
        assertEquals("1", ((MessageSchemeBean.MessageScheme) list.getAdapter().getItem(1)).thumbs_count);

        // Tapping it opens the scheme and reads that message; clearing reads the rest.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent scheme = nextStarted();
        assertEquals(SchemeDetailsActivity.class.getName(), scheme.getComponent().getClassName());
        assertEquals(sId, scheme.getStringExtra("schemeid"));
        // Reading that message removes it, leaving three, and the read request carries opttype 1.
        waitFor(() -> list.getAdapter().getCount() == 3 + 2);
        assertEquals("1", server.requests("/Tourist/Msg/read_msg.html").get(0).getString("opttype"));
        // The right-hand button clears the rest with opttype 2, leaving only the two extra rows.
        messages.findViewById(R.id.right_text).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2", server.requests("/Tourist/Msg/read_msg.html").get(1).getString("opttype"));
    }

    @Test
    public void b7_theCooperationTileCallsTheHotline() throws Exception {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.img_cooperation).performClick();
        // The tile shows a confirm popup, and its right button places the call.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_back_right).performClick();

        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        // ACTION_CALL needs CALL_PHONE, so the test also checks that the package requests it.
        assertTrue(Arrays.asList(discover.getPackageManager().getPackageInfo(discover.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }
}
