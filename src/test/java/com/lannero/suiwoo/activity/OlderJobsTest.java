/*
 * Drives the older screens end to end under Robolectric against the replacement server. Each test
 * signs a user in, opens HomePageActivity and, where existing data is needed, writes rows straight
 * into the server's tables. It then clicks through screens built from the intents the app started,
 * and checks both the text shown and the rows the server stored. The tests build each screen
 * themselves, so a screen's result is handed back to its caller by hand with receiveResult.
 * Helpers shape request and mate-trip rows as the app or the guide's app would post them.
 */
package com.lannero.suiwoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.activity.im.ChatActivity;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.interest.HomeJobsTest;
import com.lannero.suiwoo.bean.order.RequestDetails;
import com.lannero.suiwoo.fragment.FirstPageFragment;
import com.lannero.suiwoo.fragment.PersonalFragment;
import com.lannero.suiwoo.fragment.TripFragment;
import com.lannero.suiwoo.widget.CustomDialog;
import com.lannero.suiwoo.support.im.chat.ui.ConversationListFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older screens (notes/jobs.md §13), from HomePageActivity, which the host starts by name.
 */
public class OlderJobsTest extends JobTestBase {

    /** Answers still on their way would close a progress dialog of this test's screens in the next. */
    @After
    public void waitForProgressToClose() {
        // Checks every screen still listed in ActivityController; waitFor fails the test if any
        // progress dialog is still open after its ten-second limit.
        waitFor(() -> ActivityController.mActivityList.stream()
                .noneMatch(a -> a instanceof BaseActivity && ((BaseActivity) a).dialog.isShowing()));
    }

    /** The user openHome signed in. */
    private String me;

    /**
     * Stores the new user's id in me so tests can seed rows owned by them, and returns only once
     * the home screen's opening dialog has closed.
     */
    private HomePageActivity openHome() {
        me = signIn("13800138000", "secret12", "小明");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitFor(() -> !home.dialog.isShowing());
        return home;
    }

    /**
     * Applies the fragment swap a tab click queued before reading which fragment now fills the
     * container.
     */
    private static Class<?> shown(HomePageActivity home) {
        home.getFragmentManager().executePendingTransactions();
        return home.getFragmentManager().findFragmentById(R.id.main_fragment_container).getClass();
    }

    @Test
    public void homePageOpensWithItsFourTabs() {
        HomePageActivity home = openHome();
        assertEquals(TripFragment.class, shown(home));
        // Waits for exactly one version-check request, then checks the version_code it carried.
        waitFor(() -> server.requests("/Home/Common/is_new_version.html").size() == 1);
        assertEquals("1", server.requests("/Home/Common/is_new_version.html").get(0).getString("version_code"));
        org.junit.Assert.assertFalse("no update offered to the current version",
                org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.lannero.suiwoo.widget.CommonConfirmDialog);

        home.findViewById(R.id.ll_homepage).performClick();
        assertEquals(FirstPageFragment.class, shown(home));
        home.findViewById(R.id.ll_message).performClick();
        assertEquals(ConversationListFragment.class, shown(home));
        home.findViewById(R.id.ll_profile).performClick();
        assertEquals(PersonalFragment.class, shown(home));
        home.findViewById(R.id.ll_travel).performClick();
        assertEquals(TripFragment.class, shown(home));
    }

    /** A request as rqmt_add records it, taken by a guide as the guide's app would. */
    private JSONObject takenRequest(String touristId, String guideId) {
        // Seeds a request already taken by the guide (state "2", ordstate "2") straight into the
        // rqmts table, so no app request is involved. The table keeps this same object, so a
        // caller's later put calls change the stored row.
        JSONObject row = new JSONObject();
        row.put("id", "501");
        row.put("reqid", "501");
        row.put("tourister_id", touristId);
        row.put("play_start_datetime", "1767225600");
        row.put("position_from_provincename", "北京");
        row.put("position_from_cityname", "天安门");
        row.put("position_go_provincename", "北京");
        row.put("position_go_cityname", "故宫");
        row.put("position_go_viewname", "故宫");
        row.put("state", "2");
        row.put("guideid", guideId);
        row.put("ordid", "601");
        row.put("price", "200");
        row.put("ordstate", "2");
        server.table("rqmts").add(row);
        return row;
    }

    /** Picks a day in the calendar a screen started with this intent, and hands its answer back. */
    private static void pickDate(Activity screen, Intent intent, int year, int month, int day) {
        // The DatePicker counts months from zero, hence month - 1: picking month 5 sets index 4,
        // which is May.
        CalendarActivity calendar = open(CalendarActivity.class, intent);
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        calendar.findViewById(R.id.right_text).performClick();
        // Delivers the calendar's result code and intent to the screen as onActivityResult would
        // receive them.
        shadowOf(screen).receiveResult(intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    /** The day a posted time in seconds falls on. */
    private static String day(String seconds) {
        // Posted times are in seconds, so they are multiplied by 1000 for Date and formatted in
        // the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    }

    @Test
    public void o5_requestAGuideFromTheTravelTab() {
        HomePageActivity home = openHome();
        home.findViewById(R.id.txt_call_cowboy).performClick();
        ReleaseTripActivity release = open(ReleaseTripActivity.class, nextStarted());

        release.findViewById(R.id.linear_calendar_item).performClick();
        // Picks 20 May 2027, which later shows on the screen as "2027年5月20日".
        pickDate(release, nextStarted(), 2027, 5, 20);
        release.findViewById(R.id.ll_destination).performClick();
        Intent addressIntent = nextStarted();
        AddressActivity address = open(AddressActivity.class, addressIntent);
        ListView spots = ((PullToRefreshListView) address.findViewById(R.id.address_listview)).getRefreshableView();
        // The spots load from the server; waiting for more than two rows makes sure row 1 is a
        // real spot.
        waitFor(() -> spots.getAdapter().getCount() > 2);
        // Position 1 is the first spot after the pull-to-refresh header row; the address screen
        // finishes as soon as a spot is picked.
        spots.performItemClick(null, 1, 1);
        assertTrue(address.isFinishing());
        shadowOf(release).receiveResult(addressIntent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("故宫", text(release, R.id.txt_end_wei));

        release.findViewById(R.id.rl_position).performClick();
        Intent mapIntent = nextStarted();
        BaiduMapActivity map = open(BaiduMapActivity.class, mapIntent);
        ((EditText) map.findViewById(R.id.et_search)).setText("天安门");
        map.findViewById(R.id.iv_search).performClick();
        ListView places = map.findViewById(R.id.lv_address);
        // The search for 天安门 must come back with exactly one place before that place is picked.
        waitFor(() -> places.getCount() == 1);
        places.performItemClick(null, 0, 0);
        shadowOf(release).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("2027年5月20日", text(release, R.id.tv_start_time));
        assertEquals("天安门", text(release, R.id.tv_position));
        ((EditText) release.findViewById(R.id.et_comment)).setText("要会讲历史");

        release.findViewById(R.id.btnReleaseTrip).performClick();
        waitForToast("您的行程已发布，请耐心等待！");
        // The stored request carries fields the app derived from the picks: the view id from the
        // spot, and the start province, city and county from the map place.
        JSONObject row = server.table("rqmts").get(0);
        assertEquals("故宫", row.getString("position_go_viewname"));
        assertEquals("201", row.getString("position_go_viewid"));
        assertEquals("北京", row.getString("position_from_provincename"));
        assertEquals("北京", row.getString("position_from_cityname"));
        assertEquals("东城区", row.getString("position_from_countyname"));
        assertEquals("要会讲历史", row.getString("comm"));
        assertEquals("2027-05-20", day(row.getString("play_start_datetime")));
        // A request that has just been posted is stored with state "1" and the release screen
        // closes.
        assertEquals("1", row.getString("state"));
        assertTrue(release.isFinishing());
    }

    @Test
    public void o5_aRequestWithoutPlacesIsRefused() {
        openHome().findViewById(R.id.txt_call_cowboy).performClick();
        ReleaseTripActivity release = open(ReleaseTripActivity.class, nextStarted());
        release.findViewById(R.id.btnReleaseTrip).performClick();
        waitForToast("请选择出发地");
        assertEquals(0, server.table("rqmts").size());
    }

    @Test
    public void o6_trackTheTakenOrderChatAndCancel() {
        String guide = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        // Seeded after openHome, because the row needs me; the travel tab click below reloads the
        // trip card.
        takenRequest(me, guide);
        home.findViewById(R.id.ll_travel).performClick();
        waitFor(() -> home.findViewById(R.id.linear_tourist_swim).isShown());
        // A seeded state of "2" shows as 已接单 on the card.
        assertEquals("已接单", text(home, R.id.tv_order_state));

        home.findViewById(R.id.linear_tourist_swim).performClick();
        ContactCowboyActivity track = open(ContactCowboyActivity.class, nextStarted());
        waitFor(() -> "老王".equals(text(track, R.id.tv_guider_name)));
        // The map's content description spells out the route from the seeded province and city
        // names.
        assertEquals("北京天安门 → 北京故宫", track.findViewById(R.id.baidu_map).getContentDescription());
        track.findViewById(R.id.ll_message).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat extra is the guide's chat account, not their server userId.
        assertEquals(server.user(guide).getString("hxAccount"), chat.getStringExtra("userId"));

        track.findViewById(R.id.txt_cancel_order).performClick();
        CancelOrderActivity cancel = open(CancelOrderActivity.class, nextStarted());
        cancel.findViewById(R.id.button_tijiao_mt).performClick();
        // Submitting without a reason is refused at once, with no wait for any answer.
        assertEquals("请您选择取消原因，我们会改善不足的地方！", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) cancel.findViewById(R.id.check_way_one)).setChecked(true);
        ((EditText) cancel.findViewById(R.id.edit_way_mt)).setText("行程有变");
        cancel.findViewById(R.id.button_tijiao_mt).performClick();
        // A cancelled request ends with state "3".
        waitFor(() -> "3".equals(server.table("rqmts").get(0).getString("state")));
        assertTrue(server.table("rqmts").get(0).getString("cancle_resone").contains("行程有变"));
        // The stored reason joins the ticked reason's label and the typed text with a semicolon.
        assertEquals("联系不上牧童;行程有变", server.table("rqmts").get(0).getString("cancle_resone"));
    }

    /** Two requests the guide took for me, the second one finished (state 4); returns that one. */
    private JSONObject openAndFinishedRequests(String guideId) {
        // Both rows start as copies with reqid 501 and ordid 601; only the second is given id 502
        // and state "4".
        takenRequest(me, guideId);
        JSONObject done = takenRequest(me, guideId);
        done.put("id", "502");
        done.put("state", "4");
        return done;
    }

    /** TripFragment → my trips: the guide orders of the user, the open one first. */
    private TripListActivity openMyTrips(HomePageActivity home) {
        home.findViewById(R.id.image_view_trips).performClick();
        TripListActivity trips = open(TripListActivity.class, nextStarted());
        // Waits for the dialog to close and for at least two rqmt_list requests, one for the open
        // order and one for the history list.
        waitFor(() -> !trips.dialog.isShowing() && server.requests("/Tourist/Rqmt/rqmt_list.html").size() > 1);
        return trips;
    }

    @Test
    public void o10_myTripsListTheOpenAndTheClosedOrders() {
        String guide = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        openAndFinishedRequests(guide);

        TripListActivity trips = openMyTrips(home);
        // The open order fills the top card, while the finished one is the only row in the history
        // list.
        waitFor(() -> "已接单".equals(text(trips, R.id.tv_state)));
        ListView history = ((PullToRefreshListView) trips.findViewById(R.id.dingdan_listview)).getRefreshableView();
        assertEquals(1, rows(history));
    }

    @Test
    public void o10_myTripsComeBackToTheFirstPageOfTheHistory() {
        String guide = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        for (int i = 1; i <= 12; i++) {
            // fluentPut returns the row itself, so put chains onto it; the rows get ids 701 to
            // 712, all finished.
            takenRequest(me, guide).fluentPut("id", String.valueOf(700 + i)).put("state", "4");
        }
        tap(home.findViewById(R.id.image_view_trips));
        org.robolectric.android.controller.ActivityController<TripListActivity> screen =
                Robolectric.buildActivity(TripListActivity.class, nextStarted()).setup();
        PullToRefreshListView list = screen.get().findViewById(R.id.dingdan_listview);
        ListView history = list.getRefreshableView();
        // The first page holds 10 rows; pulling up loads the remaining 2.
        waitFor(() -> rows(history) == 10);
        HomeJobsTest.pullUp(list);
        waitFor(() -> rows(history) == 12);

        screen.pause().resume();
        // Pausing and resuming reloads the history; the wait ends once the count moves away from
        // 12.
        waitFor(() -> rows(history) != 12);
        assertEquals(10, rows(history));
        // After the reload the list is back to page one, 10 rows, and the first row after the
        // header is id 712, so the newest rows come first.
        assertEquals("712", ((RequestDetails) history.getAdapter().getItem(history.getHeaderViewsCount())).getId());
    }

    @Test
    public void o7_payEndsUnpaidAndAFinishedOrderIsRatedOnce() {
        String guide = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        JSONObject done = openAndFinishedRequests(guide);
        // The finished order gets its own order id 602, ordstate "3", and state_evaluate "1",
        // which makes it open to rating.
        done.put("ordid", "602");
        done.put("ordstate", "3");
        done.put("state_evaluate", "1");
        TripListActivity trips = openMyTrips(home);

        trips.findViewById(R.id.layout_weiwanchen).performClick();
        TripDetailsActivity toPay = open(TripDetailsActivity.class, nextStarted());
        // The open order shows the pay button and the map link but no rating box.
        waitFor(() -> toPay.findViewById(R.id.txt_pay).isShown());
        assertFalse(toPay.findViewById(R.id.cb_grade_fifth).isShown());
        assertTrue(toPay.findViewById(R.id.iv_go_map).isShown());
        toPay.findViewById(R.id.txt_pay).performClick();
        // Payment fails in the test run, and the order's ordstate stays "2".
        waitForToast("支付宝支付失败");
        assertEquals("2", server.table("rqmts").get(0).getString("ordstate"));

        ListView history = ((PullToRefreshListView) trips.findViewById(R.id.dingdan_listview)).getRefreshableView();
        // Position 1 is the finished order, the first row after the header.
        history.performItemClick(null, 1, 1);
        TripDetailsActivity finished = open(TripDetailsActivity.class, nextStarted());
        waitFor(() -> finished.findViewById(R.id.cb_grade_fifth).isShown());
        assertFalse(finished.findViewById(R.id.txt_pay).isShown());
        finished.findViewById(R.id.cb_grade_fifth).performClick();
        Intent rate = nextStarted();
        EvaluateActivity evaluate = open(EvaluateActivity.class, rate);
        // The rating screen loads its labels once; the text is typed only after that load and the
        // dialog have finished.
        waitFor(() -> server.requests("/Tourist/Rqmt/label_list.html").size() == 1 && !evaluate.dialog.isShowing());
        ((EditText) evaluate.findViewById(R.id.et_comment)).setText("讲得很好");
        evaluate.findViewById(R.id.tv_commit).performClick();
        waitForToast("您已经对牧童做出了评价，感谢您对游伴的支持！");
        // The server writes into the same row object that done still holds, so the grade, the
        // comment and state_evaluate "2" can be read from it.
        assertEquals("5", done.getString("evaluate_grade"));
        assertEquals("讲得很好", done.getString("evaluate_comm"));
        assertEquals("2", done.getString("state_evaluate"));

        // Opening the same intent again shows the server refusing a second rating and leaving the
        // first comment in place.
        EvaluateActivity again = open(EvaluateActivity.class, rate);
        ((EditText) again.findViewById(R.id.et_comment)).setText("再评一次");
        again.findViewById(R.id.tv_commit).performClick();
        waitForToast("该订单不能评价");
        assertEquals("讲得很好", done.getString("evaluate_comm"));
    }

    @Test
    public void o1_theWebHomeBooksAHotelAndPaymentEndsUnpaid() throws Exception {
        HomePageActivity home = openHome();
        home.findViewById(R.id.ll_homepage).performClick();
        home.getFragmentManager().executePendingTransactions();
        WebView web = (WebView) home.findViewById(R.id.webView);
        assertEquals("http://203.0.113.10:8001/", shadowOf(web).getLastLoadedUrl());

        // Calls the page's JavaScript bridge directly, the way the web home would call it with a
        // hotel's name, type, id and price.
        Object page = shadowOf(web).getJavascriptInterface("AndroidWebView");
        java.lang.reflect.Method book = page.getClass().getMethod("showInfoFromJs", String.class, String.class, String.class, String.class);
        book.setAccessible(true);
        book.invoke(page, "湖景酒店", "6", "88", "300");
        HotelDetailsH5Activity hotel = open(HotelDetailsH5Activity.class, nextStarted());
        // The price "300" shows as "300 元" and type "6" shows as 酒店; an order row is stored with
        // the hotel name.
        waitFor(() -> "300 元".equals(text(hotel, R.id.hotel_price)));
        assertEquals("酒店", text(hotel, R.id.hotel_type));
        JSONObject order = server.table("orders").get(0);
        assertEquals("湖景酒店", order.getString("pro_des"));

        hotel.findViewById(R.id.btn_pay_hotel).performClick();
        waitForToast("支付宝支付失败");
        // A failed payment leaves the order at state "1".
        assertEquals("1", order.getString("state"));

        // the page asks for a call on the WebView's bridge thread; the call dialog shows
        java.lang.reflect.Method call = page.getClass().getMethod("callPhone", String.class);
        call.setAccessible(true);
        // Any exception thrown on the other thread is collected here; getCause unwraps the
        // reflective wrapper so the real error is the one checked.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.invoke(page, "02888880001");
            } catch (ReflectiveOperationException e) {
                failed[0] = e.getCause();
            }
        });
        bridge.start();
        // Joining first means the call has returned before the looper runs, so the dialog can only
        // show if the app posted it to the main thread.
        bridge.join();
        assertEquals(null, failed[0]);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void o11_thePersonalCentreLeadsOnAndLogsOut() {
        HomePageActivity home = openHome();
        home.findViewById(R.id.ll_profile).performClick();
        home.getFragmentManager().executePendingTransactions();
        // The personal tab shows the nickname given at sign-in.
        assertEquals("小明", text(home, R.id.tv_nickname));

        home.findViewById(R.id.personal_frag_linear).performClick();
        assertEquals(com.lannero.suiwoo.activity.profile.ProfileDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.per_set).performClick();
        assertEquals(com.lannero.suiwoo.activity.profile.SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.relative_password_alter).performClick();
        assertEquals(com.lannero.suiwoo.activity.profile.UpdatePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject order = new JSONObject();
        order.put("ordid", "701");
        order.put("pro_des", "湖景酒店");
        order.put("price", "300");
        order.put("pro_type", "6");
        order.put("tourister_id", me);
        order.put("state", "1");
        order.put("add_datetime", "1767225600");
        // Seeded directly into the orders table with tourister_id me, so the order list shows it
        // as one row.
        server.table("orders").add(order);
        home.findViewById(R.id.relative_order_list).performClick();
        PersonalOrderListActivity orders = open(PersonalOrderListActivity.class, nextStarted());
        waitFor(() -> !orders.dialog.isShowing());
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_list_listView)).getRefreshableView();
        assertEquals(1, rows(list));

        home.findViewById(R.id.per_exit).performClick();
        // Logging out sends deleteJPush once, carrying this user's id.
        waitFor(() -> server.requests("/api/jpush/deleteJPush").size() == 1);
        assertEquals(me, server.requests("/api/jpush/deleteJPush").get(0).getString("userId"));
        // Each check takes the next started intent off the queue, so earlier intents are drained
        // until the login screen turns up.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && com.lannero.suiwoo.activity.profile.LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void o12_messagesAndLines() {
        String friend = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        // Sending a message through the chat client creates the conversation the messages tab then
        // lists.
        com.hyphenate.chat.EMClient.getInstance().chatManager().sendMessage(
                com.hyphenate.chat.EMMessage.createTxtSendMessage("明天见", server.user(friend).getString("hxAccount")));
        home.findViewById(R.id.ll_message).performClick();
        home.getFragmentManager().executePendingTransactions();
        // The conversation fragment's root view is the list itself.
        ListView conversations = (ListView) home.getFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        assertTrue(conversations.getAdapter().getItem(0).toString().endsWith("明天见"));
        conversations.performItemClick(null, 0, 0);
        // Tapping a conversation starts the chat with the friend's chat account as "userId".
        assertEquals(server.user(friend).getString("hxAccount"), nextStarted().getStringExtra("userId"));

        home.findViewById(R.id.ll_travel).performClick();
        home.getFragmentManager().executePendingTransactions();
        waitFor(() -> !home.dialog.isShowing());
        home.findViewById(R.id.swim_message).performClick();
        YouMessageActivity messages = open(YouMessageActivity.class, nextStarted());
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.message_listview)).getRefreshableView();
        // Position 1 is the first message after the header.
        rows.performItemClick(null, 1, 1);
        assertEquals(YouMessageInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Walks from the avatar through the mate-trip, with-you and used-line screens down to the
        // screen for adding a line.
        home.findViewById(R.id.user_image).performClick();
        MateTripActivity mates = open(MateTripActivity.class, nextStarted());
        mates.findViewById(R.id.linear_layout_lvyou).performClick();
        WithYouActivity withYou = open(WithYouActivity.class, nextStarted());
        withYou.findViewById(R.id.text_guanli).performClick();
        UsedLineActivity lines = open(UsedLineActivity.class, nextStarted());
        lines.findViewById(R.id.button_addline).performClick();
        assertEquals(AddLineActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void o4_forgotPasswordSendsACodeAndTheNewPasswordLogsIn() {
        String userId = server.addUser("13800138000", "secret12", "小明");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.forgot_register_phone)).setText("13800138000");
        forgot.findViewById(R.id.forgot_get_code).performClick();
        waitForToast("短信已经发送到手机上，请注意查收");
        ((EditText) forgot.findViewById(R.id.forgot_sms_verify)).setText("12345678");
        forgot.findViewById(R.id.button_forgot_password).performClick();
        // The wrong code is refused by the time the click returns, since the toast is checked
        // without any wait.
        assertEquals("您输入的验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.forgot_sms_verify)).setText(smsCode());
        forgot.findViewById(R.id.button_forgot_password).performClick();

        com.lannero.suiwoo.activity.profile.ResetPasswordActivity reset =
                open(com.lannero.suiwoo.activity.profile.ResetPasswordActivity.class, nextStarted());
        ((EditText) reset.findViewById(R.id.et_pwd_new)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_pwd_new_confirm)).setText("newpass1");
        reset.findViewById(R.id.btn_submit).performClick();
        waitForToast("密码重置成功");
        // The server stores the new password, and the login below succeeds only once the app holds
        // this user's id.
        assertEquals("newpass1", server.user(userId).getString("password"));

        com.lannero.suiwoo.activity.profile.LoginActivity login =
                Robolectric.buildActivity(com.lannero.suiwoo.activity.profile.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("newpass1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> com.lannero.suiwoo.SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") == Long.parseLong(userId));
    }

    /** The code the SMS brought (the server prints it; its store keeps it). */
    private String smsCode() {
        // The store is emptied before each test, so the first code row is the one this test asked
        // for.
        return server.table("smscodes").get(0).getString("code");
    }

    /** AreaListActivity then the newer CountryListActivity, started from caller's last request: a city and its district. */
    private static void pickPlace(Activity caller, String city, String district) {
        // Takes the caller's latest for-result start, which was the area list.
        Intent areaIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        AreaListActivity areas = open(AreaListActivity.class, areaIntent);
        ListView cities = (ListView) areas.findViewById(R.id.country_lvcountry);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        tapRow(cities, indexOf(cities, city));
        Intent countryIntent = shadowOf(areas).getNextStartedActivityForResult().intent;
        com.lannero.suiwoo.activity.common.CountryListActivity countries =
                open(com.lannero.suiwoo.activity.common.CountryListActivity.class, countryIntent);
        ListView districts = (ListView) countries.findViewById(R.id.country_lvcountry);
        waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
        tapRow(districts, indexOf(districts, district));
        // Results are handed back from the inside out: the district list answers the area list
        // first, then the area list answers the caller.
        shadowOf(areas).receiveResult(countryIntent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        shadowOf(caller).receiveResult(areaIntent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    /**
     * Finds a row by its AreaBean name and fails the test when no row has that name.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.lannero.suiwoo.bean.AreaBean) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no place " + name);
    }

    @Test
    public void o8_postAnOlderMateTripThatTheNewerListsShow() {
        HomePageActivity home = openHome();
        String hxAccount = com.lannero.suiwoo.SuiWooSharedPreference.getSharedPreference().getPrefString("hxAccount");
        home.findViewById(R.id.txt_travel_together).performClick();
        ReleaseTripMateActivity release = open(ReleaseTripMateActivity.class, nextStarted());
        tap(release.findViewById(R.id.rl_position));
        // Picks Huangpu in Shanghai as the start, then Dongcheng in Beijing as the destination;
        // the label joins city and district.
        pickPlace(release, "上海", "黄浦区");
        tap(release.findViewById(R.id.ll_destination));
        pickPlace(release, "北京", "东城区");
        assertEquals("北京东城区", text(release, R.id.txt_end_wei));
        tap(release.findViewById(R.id.linear_calendar_item));
        pickDate(release, shadowOf(release).getNextStartedActivityForResult().intent, 2027, 10, 1);
        ((EditText) release.findViewById(R.id.et_person_num)).setText("3");
        ((EditText) release.findViewById(R.id.et_comment)).setText("一起逛故宫");
        tap(release.findViewById(R.id.btnReleaseTrip));
        waitForToast("您的行程已发布，请耐心等待！");

        JSONObject mate = server.table("mates").get(0);
        // Stored ids: Dongcheng as 10101 and Huangpu as 10201, the same ids olderMate posts.
        assertEquals("10101", mate.getString("position_go_countyid"));
        assertEquals("10201", mate.getString("position_from_countyid"));
        assertEquals("2027-10-01", day(mate.getString("play_start_datetime")));
        // The new trip's chat group starts with the poster alone.
        assertEquals(java.util.Collections.singletonList(hxAccount), groupOf(mate.getString("sm_id")));
        com.lannero.suiwoo.activity.mate.MateListActivity newer = Robolectric.buildActivity(
                com.lannero.suiwoo.activity.mate.MateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.lannero.suiwoo.activity.mate.MateListActivity.class)
                        .setFlags(com.lannero.suiwoo.activity.mate.MateListActivity.FLAG_SELF_MATE)).setup().get();
        ListView mine = ((PullToRefreshListView) newer.findViewById(R.id.mate_listview)).getRefreshableView();
        waitFor(() -> rows(mine) == 1);
        assertEquals("一起逛故宫", ((com.lannero.suiwoo.bean.discover.MateDetailsBean) mine.getAdapter().getItem(1)).title);
    }

    /** What ReleaseTripMateActivity posts for userId: from Shanghai Huangpu to a district of Beijing. */
    private String olderMate(String userId, String comm, String countyId, String countyName) {
        // Every trip starts from Shanghai Huangpu (city 102, county 10201) at the same time; only
        // the destination district and the comment vary.
        JSONObject body = new JSONObject();
        body.put("tourister_id", userId);
        body.put("play_start_datetime", "1804464000");
        body.put("comm", comm);
        body.put("mate_person_num", "3");
        body.put("mate_person_sex", "0");
        body.put("cuser_type", "1");
        body.put("chx_account", server.user(userId).getString("hxAccount"));
        body.put("position_from_cityid", "102");
        body.put("position_from_cityname", "上海");
        body.put("position_from_countyid", "10201");
        body.put("position_from_countyname", "黄浦区");
        body.put("position_go_cityid", "101");
        body.put("position_go_cityname", "北京");
        body.put("position_go_countyid", countyId);
        body.put("position_go_countyname", countyName);
        return post(userId, "/Tourist/Matetrv/matetrv_add.html", body).getString("sm_id");
    }

    /** Posts as the app does for userId (through the proxy); returns the obj of a success. */
    private JSONObject post(String userId, String path, JSONObject body) {
        JSONObject answer = postAs(userId, path, body);
        // Fails with the whole answer as the message when success is false.
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getJSONObject("obj");
    }

    private JSONObject mate(String smId) {
        // Fails with NoSuchElementException when no mates row has that sm_id.
        return server.table("mates").stream().filter(m -> smId.equals(m.getString("sm_id"))).findFirst().get();
    }

    /** The members of the trip's chat group in the chat stand-in. */
    private List<String> groupOf(String smId) {
        return com.hyphenate.chat.EMClient.getInstance().groupManager().getGroup(mate(smId).getString("chx_groupno")).getMembers();
    }

    private static int rows(ListView list) {
        // Counts data rows only: an adapter count of 3 with one header and no footer gives 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void o9_searchViewJoinRemoveAndStartAnOlderMateTrip() throws Exception {
        String friend = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        server.user(me).put("avatar", "file://" + photo("face", android.graphics.Color.GREEN));
        // The friendship is stored in both directions, so the friend shows in the picker.
        server.table("friends").add(new JSONObject().fluentPut("user_id", me).fluentPut("friend_id", friend));
        server.table("friends").add(new JSONObject().fluentPut("user_id", friend).fluentPut("friend_id", me));
        String smId = olderMate(me, "一起逛故宫", "10101", "东城区");
        // A second trip to another district, which the Huangpu-to-Dongcheng search below must
        // leave out.
        olderMate(me, "去颐和园划船", "10102", "海淀区");

        home.findViewById(R.id.user_image).performClick();
        MateTripActivity mates = open(MateTripActivity.class, nextStarted());
        tap(mates.findViewById(R.id.linear_layout_mate));
        SearchMateTripActivity search = open(SearchMateTripActivity.class, nextStarted());
        tap(search.findViewById(R.id.tv_from_city));
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("cityname", "上海").putExtra("countryid", 10201L).putExtra("countryname", "黄浦区"));
        tap(search.findViewById(R.id.tv_go_city));
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("cityname", "北京").putExtra("countryid", 10101L).putExtra("countryname", "东城区"));
        tap(search.findViewById(R.id.search_button_info));
        SearchMateTripListActivity found = open(SearchMateTripListActivity.class, nextStarted());
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.together_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        tapRow(list, 1);

        TripDetailsMateActivity details = open(TripDetailsMateActivity.class, nextStarted());
        waitFor(() -> "一起逛故宫".equals(text(details, R.id.tv_comment)));
        assertEquals("上海黄浦区 - 北京东城区", text(details, R.id.tv_route));
        android.widget.GridView grid = (android.widget.GridView) details.findViewById(R.id.publish_with_gridview);
        // One member gives 3 cells: their own cell, then the add cell and the remove cell.
        assertEquals(3, grid.getAdapter().getCount());
        // my cell shows my own picture
        waitFor(() -> shadowOf(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.img_avatar))
                .getDrawable()).getCreatedFromResId() != R.mipmap.image_default_avatar);
        tap(grid.getChildAt(1)); // every cell shows at once: the scroll view, not the grid, scrolls
        Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
        com.lannero.suiwoo.activity.im.GroupPickContactsActivity picker =
                open(com.lannero.suiwoo.activity.im.GroupPickContactsActivity.class, add);
        ListView friends = (ListView) picker.findViewById(R.id.list);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        ((android.widget.CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.checkbox)).setChecked(true);
        picker.findViewById(R.id.right_text).performClick();
        waitFor(picker::isFinishing);
        // Members are kept in joining order, and each chat account is "hx_" followed by the
        // userId.
        assertEquals(java.util.Arrays.asList("hx_" + me, "hx_" + friend), groupOf(smId));
        // The picker's result is handed back as RESULT_OK with no data, and the grid reloads to 4
        // cells.
        shadowOf(details).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // 老王 has no avatar: his cell, the add cell before, shows the default one
        waitFor(() -> shadowOf(((android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.img_avatar))
                .getDrawable()).getCreatedFromResId() == R.mipmap.image_default_avatar);

        // With two members, cell 3 is the remove cell.
        tap(grid.getChildAt(3));
        Intent remove = shadowOf(details).getNextStartedActivityForResult().intent;
        picker = open(com.lannero.suiwoo.activity.im.GroupPickContactsActivity.class, remove);
        ListView members = (ListView) picker.findViewById(R.id.list);
        // The remove picker lists only the other member, so there is one row to untick.
        waitFor(() -> members.getAdapter().getCount() == 1);
        ((android.widget.CheckBox) members.getAdapter().getView(0, null, members).findViewById(R.id.checkbox)).setChecked(false);
        picker.findViewById(R.id.right_text).performClick();
        waitFor(picker::isFinishing);
        assertEquals(java.util.Collections.singletonList("hx_" + me), groupOf(smId));
        // Removing a member also leaves a single row for this trip in mate_members.
        assertEquals(1, server.table("mate_members").stream().filter(m -> smId.equals(m.getString("sm_id"))).count());

        tap(details.findViewById(R.id.tv_start_trip));
        waitForToast("您的旅程已经开始");
        // Starting the trip stores state "1" on the mates row.
        assertEquals("1", mate(smId).getString("state"));
    }

    @Test
    public void o10_theMateTripsTabListsMyTripsAndIQuitOne() {
        String owner = server.addUser("13900139000", "secret12", "老王");
        HomePageActivity home = openHome();
        String smId = olderMate(owner, "一起逛故宫", "10101", "东城区");
        olderMate(owner, "去颐和园划船", "10102", "海淀区");
        // Joins the owner's first trip as me through the join endpoint, with my chat account.
        post(me, "/Tourist/Matetrv/matetrv_join.html", new JSONObject().fluentPut("sm_id", smId).fluentPut("hx_accounts", "hx_" + me));

        TripListActivity trips = openMyTrips(home);
        tap(trips.findViewById(R.id.book_button_together));
        trips.getFragmentManager().executePendingTransactions();
        ListView list = ((PullToRefreshListView) trips.findViewById(R.id.together_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        tapRow(list, 1);
        TripDetailsMateActivity details = open(TripDetailsMateActivity.class, nextStarted());
        // A member who is not the owner sees 退出行程 on the cancel button.
        waitFor(() -> "退出行程".equals(text(details, R.id.tv_cancel_trip)));
        tap(details.findViewById(R.id.tv_cancel_trip));
        waitForToast("您已成功退出行程");
        // After quitting, the owner is the only one left in the group, and mate_members holds one
        // row for the trip.
        assertEquals(java.util.Collections.singletonList("hx_" + owner), groupOf(smId));
        assertEquals(1, server.table("mate_members").stream().filter(m -> smId.equals(m.getString("sm_id"))).count());
    }
}
