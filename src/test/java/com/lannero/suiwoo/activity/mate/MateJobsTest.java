/*
 * Exercises the mate-trip screens end to end under Robolectric, checking both what each screen
 * shows and what the test server stores. createMate and join post straight to the server with
 * postAs to seed trips and memberships; the tests then build activities, hand each started intent
 * to the next screen through nextStarted or getNextStartedActivityForResult, and return picker
 * answers with receiveResult. Server replies arrive asynchronously, so every check that depends on
 * one waits with waitFor instead of asserting at once. signIn and logIn set the user whose view of
 * a trip each screen shows, and groupOf reads the chat group that the server keeps in step with
 * trip membership.
 */
package com.lannero.suiwoo.activity.mate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.PartnerActivity;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.activity.interest.HomeJobsTest;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.activity.im.ConversationListActivity;
import com.lannero.suiwoo.activity.im.GroupPickContactsActivity;
import com.lannero.suiwoo.adapter.MateListAdapter;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * F1-F9 of notes/jobs.md: mate trips (结伴) browsed, searched, joined, edited, chatted in,
 * created, listed and cancelled.
 */
public class MateJobsTest extends JobTestBase {
    /**
     * Used both to seed trips and, in the validation test, to count how many create requests the
     * screen actually sent.
     */
    private static final String CREATE = "/Tourist/Matetrv/matetrv_add.html";

    /** What CreateMateActivity posts for a trip starting today; returns its sm_id. */
    private String createMate(String ownerId, String title, String cateId, String cityId, String countyId) {
        // Builds the same fields the create screen sends, so trips seeded here look to every list
        // and details screen like ones made through the UI.
        JSONObject mate = new JSONObject();
        mate.put("cuser_id", ownerId);
        mate.put("title", title);
        mate.put("content", title + "的内容");
        mate.put("mate_person_num", "3");
        // Seconds, not milliseconds: 5,250 ms since the epoch becomes 5 after the integer
        // division.
        mate.put("play_start_datetime", String.valueOf(System.currentTimeMillis() / 1000));
        mate.put("position_go_cityid", cityId);
        // A null county leaves the key out entirely rather than storing a null value.
        if (countyId != null) {
            mate.put("position_go_countyid", countyId);
        }
        mate.put("cate_id", cateId);
        // Only two categories can come out of here: "11" gives 徒步 and every other id gives 自驾.
        mate.put("cate_name", "11".equals(cateId) ? "徒步" : "自驾");
        JSONObject answer = postAs(ownerId, CREATE, mate);
        // The message is the server's whole reply, so a refused create fails the test with the
        // server's own explanation.
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        // Safe to read obj here only because success was asserted on the line before.
        return answer.getJSONObject("obj").getString("sm_id");
    }

    /** The titles a mate list shows. */
    private static List<String> titles(PullToRefreshListView list) {
        // PullToRefreshListView wraps the app adapter in a HeaderViewListAdapter; unwrapping it
        // counts trip rows only, leaving out the header. That header is why tapRow positions on
        // these lists start at 1 for the first trip.
        MateListAdapter adapter = (MateListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
                .getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).title);
        }
        return titles;
    }

    /**
     * Needs the fragment's view to exist; getView() returns null before the page is created, which
     * is why the hiking wait checks it first.
     */
    private static PullToRefreshListView listOf(Fragment fragment) {
        return (PullToRefreshListView) fragment.getView().findViewById(R.id.mate_listview);
    }

    @Test
    public void f1_browseByCategoryAndCityOpensTheDetails() {
        // signIn returns the new user's id and leaves that user signed in for the screens built
        // afterwards.
        String owner = signIn("13800000001", "secret12", "老王");
        // Ten trips plus the three below make 13, so the first load (10 rows) and the pull-up (13
        // rows) show the list arriving in two pages.
        for (int i = 0; i < 10; i++) {
            createMate(owner, "北京自驾" + i, "12", "101", null);
        }
        createMate(owner, "爬青城山", "11", "103", "10302");
        createMate(owner, "川西自驾", "12", "103", null);
        createMate(owner, "香山徒步", "11", "101", "10102");

        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // The footmark button starts PartnerActivity, whose intent nextStarted hands to the
        // controller kept for the pause and resume later.
        discover.findViewById(R.id.img_footmark).performClick();
        ActivityController<PartnerActivity> controller = Robolectric.buildActivity(PartnerActivity.class, nextStarted())
                .setup();
        PartnerActivity partner = controller.get();
        ViewPager pager = (ViewPager) partner.findViewById(R.id.pager);
        // The tabs come from a server call, so the pager's adapter is empty or missing until four
        // pages exist.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("徒步", pager.getAdapter().getPageTitle(2));
        // Captured once; index 0 is the first page, which lists trips of every category and city.
        List<Fragment> fragments = partner.getSupportFragmentManager().getFragments();
        waitFor(() -> titles(listOf(fragments.get(0))).size() == 10);
        // The trip created last is listed first, so 香山徒步 leads the first page.
        assertEquals("香山徒步", titles(listOf(fragments.get(0))).get(0));
        HomeJobsTest.pullUp(listOf(fragments.get(0)));
        waitFor(() -> titles(listOf(fragments.get(0))).size() == 13);

        pager.setCurrentItem(2, false);
        // Of the 13 trips only 爬青城山 and 香山徒步 carry cate_id "11", hence two rows on this page.
        Fragment hiking = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        waitFor(() -> hiking.getView() != null && titles(listOf(hiking)).size() == 2);

        partner.findViewById(R.id.right_image).performClick();
        Intent pick = nextStarted();
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.list_view);
        // The picker's city list loads asynchronously; filtering before it arrives would leave the
        // search results empty.
        waitFor(() -> cities.getAdapter().getCount() > 1);
        ((EditText) picker.findViewById(R.id.filter_edit)).setText("cd"); // the city's initials
        ListView result = (ListView) picker.findViewById(R.id.search_result);
        waitFor(() -> result.getAdapter().getCount() > 0);
        tapRow(result, 0);
        // The picker's own result intent is delivered to PartnerActivity as if the picker had
        // finished.
        shadowOf(partner).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Pausing and resuming is what makes the page reload its rows with the newly chosen city.
        controller.pause().resume();
        // With the city filter, only the hiking trip in city 103, 爬青城山, is left.
        waitFor(() -> titles(listOf(hiking)).size() == 1);
        assertEquals("爬青城山", titles(listOf(hiking)).get(0));
        assertEquals("成都", ((TextView) partner.findViewById(R.id.right_text)).getText().toString());

        // Position 1 because the pull-to-refresh header sits at 0.
        tapRow(listOf(hiking).getRefreshableView(), 1);
        Intent details = shadowOf(partner).getNextStartedActivity();
        assertEquals(MateDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The intent must carry the stored sm_id of the tapped trip under the "mateid" extra.
        assertEquals(server.table("mates").get(2).getString("sm_id"), details.getStringExtra("mateid"));

        pager.setCurrentItem(0, false); // the 徒步 page's view goes, and comes again with its rows
        pager.setCurrentItem(2, false);
        waitFor(() -> titles(listOf(hiking)).size() == 1);
    }

    /** MateDetailsActivity as a list row opens it, once its details have arrived. */
    private ActivityController<MateDetailsActivity> openDetails(String smId) {
        // Counting detail requests first means the wait below needs a fresh request for this
        // screen, not an earlier one from another screen.
        int before = server.requests("/Tourist/matetrv/matetrv_detail.html").size();
        ActivityController<MateDetailsActivity> controller = Robolectric.buildActivity(MateDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MateDetailsActivity.class)
                        .putExtra("mateid", smId).putExtra("nickname", "老王")).setup();
        // A non-empty member count shows the detail reply has been bound, so callers may read any
        // field at once.
        waitFor(() -> server.requests("/Tourist/matetrv/matetrv_detail.html").size() > before
                && ((TextView) controller.get().findViewById(R.id.tv_mate_scale)).getText().length() > 0);
        return controller;
    }

    /**
     * The text reads members over the limit, e.g. "1/3" for a new trip: the owner counts as one of
     * the three set by mate_person_num.
     */
    private static String scale(Activity details) {
        return ((TextView) details.findViewById(R.id.tv_mate_scale)).getText().toString();
    }

    /** The stored trip. */
    private JSONObject mate(String smId) {
        for (JSONObject mate : server.table("mates")) {
            if (mate.getString("sm_id").equals(smId)) {
                return mate;
            }
        }
        throw new AssertionError("no trip " + smId);
    }

    /** The members of the trip's chat group in the chat stand-in. */
    private List<String> groupOf(String smId) {
        // The trip's chx_groupno names its chat group; members appear as "hx_" followed by the
        // user id.
        return EMClient.getInstance().groupManager().getGroup(mate(smId).getString("chx_groupno")).getMembers();
    }

    @Test
    public void f3_anotherUserJoinsAndQuitsAndTheGroupFollows() {
        String owner = signIn("13800000001", "secret12", "老王");
        String smId = createMate(owner, "爬青城山", "11", "103", null);
        // Signing in the second user makes the details screen a non-owner's view, with the owner
        // controls hidden.
        String member = signIn("13800000002", "secret12", "小李");

        MateDetailsActivity details = openDetails(smId).get();
        assertEquals("1/3", scale(details));
        assertEquals("爬青城山", ((TextView) details.findViewById(R.id.txt_companion_title)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.layout_onwer).getVisibility());
        assertFalse(details.findViewById(R.id.btn_cancel_mate).isShown());

        // Joining goes through the server, so the count changes only once the reply arrives.
        details.findViewById(R.id.btn_join_mate).performClick();
        waitFor(() -> "2/3".equals(scale(details)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_chat).getVisibility());
        assertTrue(groupOf(smId).contains("hx_" + member));
        // Two rows: the owner's own membership plus the new member's.
        assertEquals(2, server.table("mate_members").size());

        details.findViewById(R.id.btn_quit_mate).performClick();
        waitFor(() -> "1/3".equals(scale(details)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_join_mate).getVisibility());
        // Quitting removes the member from both the trip and the chat group, leaving only the
        // owner.
        assertEquals(Collections.singletonList("hx_" + owner), groupOf(smId));
    }

    @Test
    public void f3_onlyTheOwnerFinishesAfterTheConfirm() {
        String owner = signIn("13800000001", "secret12", "老王");
        String smId = createMate(owner, "爬青城山", "11", "103", null);
        signIn("13800000002", "secret12", "小李");

        MateDetailsActivity notOwner = openDetails(smId).get();
        notOwner.findViewById(R.id.btn_over_mate).performClick();
        // The dialog's negativeButton is the confirm here; the server then refuses a non-owner,
        // and the trip's state stays "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        waitFor(() -> "只有发起人可以结束结伴".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", mate(smId).getString("state"));

        // logIn puts the owner back as the current user without creating a new account.
        logIn("13800000001", "secret12", owner);
        MateDetailsActivity details = openDetails(smId).get();
        View finish = details.findViewById(R.id.btn_over_mate);
        assertTrue(finish.isShown() && finish.isClickable());
        finish.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // Only the owner's finish closes the screen, with RESULT_FINISH_MATE as its result and
        // state "3" stored.
        waitFor(details::isFinishing);
        assertEquals("结伴已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(MateDetailsActivity.RESULT_FINISH_MATE, shadowOf(details).getResultCode());
        assertEquals("3", mate(smId).getString("state"));
    }

    @Test
    public void f4_theOwnerEditsTheTextAndChangesTheCover() throws Exception {
        String owner = signIn("13800000001", "secret12", "老王");
        String smId = createMate(owner, "爬青城山", "11", "103", null);
        ActivityController<MateDetailsActivity> controller = openDetails(smId);
        MateDetailsActivity details = controller.get();

        details.findViewById(R.id.btn_edit_content).performClick();
        // The editor is started for a result, so its intent comes from the for-result queue, not
        // nextStarted.
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        EditorContentActivity editor = Robolectric.buildActivity(EditorContentActivity.class, edit).setup().get();
        assertEquals("爬青城山", ((EditText) editor.findViewById(R.id.edit_mate_title)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_mate_title)).setText("爬峨眉山");
        ((EditText) editor.findViewById(R.id.edit_mate_content)).setText("金顶看日出");
        // The editor saves on its own; the null result sent back only tells the details screen to
        // reload and show the new text.
        editor.findViewById(R.id.right_text).performClick();
        waitFor(editor::isFinishing);
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> "爬峨眉山".equals(((TextView) details.findViewById(R.id.txt_companion_title)).getText().toString()));
        assertEquals("金顶看日出", ((TextView) details.findViewById(R.id.tv_mate_content)).getText().toString());

        details.findViewById(R.id.tv_changepic).performClick();
        // Button 1 of the bottom dialog starts the capture intent whose result is answered next.
        details.mBottomDialog.findViewById(R.id.dialog_bottom_list_btn1).performClick();
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        // The "data" extra holds an 8×8 bitmap, the shape a camera thumbnail result takes.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload and the trip update both complete asynchronously, so the cover URL is stored
        // only after a delay.
        waitFor(() -> !mate(smId).getString("head_pic_url").isEmpty());
        String cover = mate(smId).getString("head_pic_url");
        assertTrue(cover, cover.startsWith("http://file.example/image/"));
        // A real HTTP request checks that the uploaded image can actually be fetched at the stored
        // URL.
        HttpURLConnection stored = (HttpURLConnection) new URL(cover).openConnection();
        assertEquals(200, stored.getResponseCode());
        // A memory-cache entry for the URL shows the details screen has loaded the new cover
        // through ImageLoader.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(cover, ImageLoader.getInstance().getMemoryCache())
                .isEmpty());
    }

    /** Clicks the view that starts a picker and hands its answer back. */
    private static void answer(Activity screen, int viewId, Intent data) {
        // The tapped view must start an activity for a result, or the lookup below finds nothing
        // and throws.
        tap(screen.findViewById(viewId));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A row's own click of a popup list's adapter (the rows hold their click listener). */
    private static void pickRow(PopupWindow popup, int position) {
        // The listener sits on each row's item_btn1, not on the ListView, so performItemClick
        // would pick nothing; a freshly built row is clicked instead.
        ListView list = (ListView) popup.getContentView().findViewById(R.id.zb_lx);
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_btn1).performClick();
    }

    @Test
    public void f7_createFromThePlusMenu() throws Exception {
        String owner = signIn("13800000001", "secret12", "老王");
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.base_indicator_add).performClick();
        // The plus button opens a popup menu, and its layout_partner entry starts
        // CreateMateActivity.
        latestPopup().getContentView().findViewById(R.id.layout_partner)
                .performClick();
        CreateMateActivity create = Robolectric.buildActivity(CreateMateActivity.class, nextStarted()).setup().get();

        ((EditText) create.findViewById(R.id.edit_activity_theme)).setText("玉龙雪山");
        ((EditText) create.findViewById(R.id.edit_activity_content)).setText("一起看雪");
        // The type popup lists categories fetched once on start; opening it earlier would show an
        // empty list.
        waitFor(() -> server.requests("/Home/Common/get_swcate_lst.html").size() == 1);
        tap(create.findViewById(R.id.zb_lx_layout));
        waitFor(() -> ((ListView) latestPopup().getContentView()
                .findViewById(R.id.zb_lx)).getAdapter().getCount() == 2);
        // Row 1 of the two categories is 自驾, as the stored cate_name confirms below.
        pickRow(latestPopup(), 1);
        View personNum = create.findViewById(R.id.layout_create_person_num);
        tap(personNum);
        // The row opened by the tap must be at least as tall as its first child plus padding, or
        // its contents are cut off.
        assertTrue("结伴人数 is squeezed", personNum.getHeight() >= personNum.getPaddingTop()
                + ((ViewGroup) personNum).getChildAt(0).getHeight() + personNum.getPaddingBottom());
        // Row 2 of the person popup stores mate_person_num "4".
        pickRow(latestPopup(), 2);

        tap(create.findViewById(R.id.layout_create_line));
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.list_view);
        waitFor(() -> cities.getAdapter().getCount() > 1);
        ((EditText) picker.findViewById(R.id.filter_edit)).setText("古城");
        ((ListView) picker.findViewById(R.id.search_result)).performItemClick(null, 0, 0);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        tap(create.findViewById(R.id.layout_end_date));
        Intent date = shadowOf(create).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, date).setup().get();
        // Tomorrow passes the check that rejects an end date before today.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.right_text).performClick();
        shadowOf(create).receiveResult(date, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        tap(create.findViewById(R.id.iv_add_pic));
        create.mBottomDialog.findViewById(R.id.dialog_bottom_list_btn1).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        // Every field is filled, so this submit reaches the server and the screen closes on
        // success.
        create.findViewById(R.id.right_text).performClick();
        waitFor(create::isFinishing);
        assertEquals("结伴发布成功", ShadowToast.getTextOfLatestToast());
        // The only stored trip is the one just created, so index 0 is safe.
        JSONObject mate = server.table("mates").get(0);
        assertEquals("玉龙雪山", mate.getString("title"));
        assertEquals("自驾", mate.getString("cate_name"));
        assertEquals("4", mate.getString("mate_person_num"));
        assertEquals("104", mate.getString("position_go_cityid"));
        assertEquals("古城区", mate.getString("position_go_countyname"));
        assertEquals(owner, mate.getString("cuser_id"));
        // Trips made through this screen are stored with state "2", unlike the "1" of trips seeded
        // by createMate.
        assertEquals("2", mate.getString("state"));
        assertEquals(Collections.singletonList("hx_" + owner), groupOf(mate.getString("sm_id")));
        String cover = mate.getString("head_pic_url");
        assertTrue(cover, cover.startsWith("http://file.example/image/"));
        assertEquals(200, ((HttpURLConnection) new URL(cover).openConnection()).getResponseCode());
    }

    @Test
    public void f7_theCreateScreenRefusesMissingFieldsAndAPastEndDate() {
        signIn("13800000001", "secret12", "老王");
        CreateMateActivity create = Robolectric.buildActivity(CreateMateActivity.class).setup().get();
        View submit = create.findViewById(R.id.right_text);

        // The end date is checked first, so an empty form names that field.
        submit.performClick();
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // The month extra is 1-based: Calendar.MONTH 0 is sent as 1.
        answer(create, R.id.layout_end_date, new Intent().putExtra("year", day.get(Calendar.YEAR))
                .putExtra("month", day.get(Calendar.MONTH) + 1).putExtra("day", day.get(Calendar.DAY_OF_MONTH)));
        submit.performClick();
        assertEquals("截止日期不能早于今天", ShadowToast.getTextOfLatestToast());
        // Moving back by one day gives today, which the check accepts.
        day.add(Calendar.DAY_OF_MONTH, 1);
        answer(create, R.id.layout_end_date, new Intent().putExtra("year", day.get(Calendar.YEAR))
                .putExtra("month", day.get(Calendar.MONTH) + 1).putExtra("day", day.get(Calendar.DAY_OF_MONTH)));
        submit.performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        Area city = new Area("成都", "chengdu");
        city.id = "103";
        city.p_type = "1";
        // Only the Area's id and p_type are set, enough for the screen to accept a destination.
        answer(create, R.id.layout_create_line, new Intent().putExtra("area", city));
        submit.performClick();
        assertEquals("请输入结伴主题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edit_activity_theme)).setText("宽窄巷子");
        submit.performClick();
        assertEquals("请输入结伴内容", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.edit_activity_content)).setText("吃火锅");
        // The checks so far run on the device without a request; the missing person count is
        // refused only by the server, hence the wait.
        submit.performClick();
        waitFor(() -> "请选择结伴人数".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one create request, from this last submit, shows that none of the earlier
        // refusals reached the server, and nothing was stored.
        assertEquals(1, server.requests(CREATE).size());
        assertTrue(server.table("mates").isEmpty());
    }

    /** What MateDetailsActivity posts when userId joins smId. */
    private void join(String userId, String smId) {
        JSONObject body = new JSONObject();
        body.put("sm_id", smId);
        // The chat account is "hx_" plus the user id, the same form groupOf compares against.
        body.put("hx_accounts", "hx_" + userId);
        assertTrue(postAs(userId, "/Tourist/Matetrv/matetrv_join.html", body).getBooleanValue("success"));
    }

    @Test
    public void f2_searchShowsTheHotTripsAndTheMatchingOnes() {
        String owner = signIn("13800000001", "secret12", "老王");
        String hot = createMate(owner, "爬青城山", "11", "103", null);
        createMate(owner, "川西自驾", "12", "103", null);
        createMate(owner, "香山徒步", "11", "101", null);
        // addUser creates 小李 without signing in, so one join makes 爬青城山 the only trip with more
        // than one member.
        join(server.addUser("13800000002", "secret12", "小李"), hot);
        // The searcher is a third user who is in no trip.
        signIn("13800000003", "secret12", "小张");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                        .setFlags(SearchActivity.FLAG_SEARCH_MATE)).setup().get();
        GridView hotWords = (GridView) search.findViewById(R.id.gv_hot);
        waitFor(() -> hotWords.getVisibility() == View.VISIBLE);
        // The hot grid lists only the trip someone has joined.
        assertEquals(1, hotWords.getAdapter().getCount());
        assertEquals("爬青城山", ((MateDetailsBean) hotWords.getAdapter().getItem(0)).title);

        search.titleQuery.setText("山");
        // Enter in the query field starts the result screen with the word under "searchword".
        search.titleQuery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent found = nextStarted();
        assertEquals("山", found.getStringExtra("searchword"));
        MateListSearchActivity list = Robolectric.buildActivity(MateListSearchActivity.class, found).setup().get();
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.mate_listview);
        waitFor(() -> titles(rows).size() == 2);
        // Both trips whose titles contain 山 match, newest first; 川西自驾 does not match.
        assertEquals(Arrays.asList("香山徒步", "爬青城山"), titles(rows));

        // Position 2 is the second trip row after the header, the hot trip.
        tapRow(rows.getRefreshableView(), 2);
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MateDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(hot, details.getStringExtra("mateid"));
    }

    @Test
    public void f5_theOwnerAddsAFriendAndRemovesAMember() {
        String friend = server.addUser("13800000002", "secret12", "小李");
        String owner = signIn("13800000001", "secret12", "老王");
        String smId = createMate(owner, "爬青城山", "11", "103", null);
        // The friendship is stored in both directions, each as a row owned by one user.
        server.table("friends").add(new JSONObject().fluentPut("user_id", owner).fluentPut("friend_id", friend));
        server.table("friends").add(new JSONObject().fluentPut("user_id", friend).fluentPut("friend_id", owner));
        MateDetailsActivity details = openDetails(smId).get();
        GridView grid = (GridView) details.findViewById(R.id.member_gridview);
        // Grid cells are the members followed by an add cell and a remove cell: one member gives 3
        // cells, with the add cell at position 1.
        assertEquals(3, grid.getAdapter().getCount());

        tapRow(grid, 1);
        Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(GroupPickContactsActivity.ADD_USER_FLAG, add.getFlags());
        GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class, add).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.list);
        // The add picker lists the owner's friends, here only 小李.
        waitFor(() -> friends.getAdapter().getCount() == 1);
        tapRow(friends, 0);
        picker.findViewById(R.id.right_text).performClick();
        waitFor(picker::isFinishing);
        shadowOf(details).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> "2/3".equals(scale(details)));
        // Two members now give 4 cells, so the remove cell moves to position 3.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("hx_" + owner, "hx_" + friend), groupOf(smId));

        // Robolectric never draws, so the smooth scroll to the top that the reload started ends
        // only in a frame's computeScroll, as it does on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Runs the frame step by hand so the scroll that the reload started can settle.
        details.findViewById(R.id.layout_mate_detail).computeScroll();
        assertEquals("the remove cell shows", 3, grid.getLastVisiblePosition());
        tapRow(grid, 3);
        Intent remove = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(GroupPickContactsActivity.REMOVE_USER_FLAG, remove.getFlags());
        picker = Robolectric.buildActivity(GroupPickContactsActivity.class, remove).setup().get();
        ListView members = (ListView) picker.findViewById(R.id.list);
        // The remove picker fills its list from one group-members request, which must arrive
        // before rows can be counted.
        waitFor(() -> server.requests("/external/easemob/getGroupUserList").size() == 1);
        waitFor(() -> members.getAdapter().getCount() == 1);
        tapRow(members, 0);
        members.invalidateViews(); // the list lays its rows out again, binding each in its own view
        // Runs the layout passes posted by invalidateViews before the selection is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.right_text).performClick();
        waitFor(picker::isFinishing);
        shadowOf(details).receiveResult(remove, Activity.RESULT_OK, null);
        waitFor(() -> "1/3".equals(scale(details)));
        assertEquals(Collections.singletonList("hx_" + owner), groupOf(smId));
    }

    @Test
    public void f6_aTextInTheTripsGroupChatReachesTheOtherMember() {
        String owner = signIn("13800000001", "secret12", "老王");
        String smId = createMate(owner, "爬青城山", "11", "103", null);
        String member = signIn("13800000002", "secret12", "小李");
        join(member, smId);
        MateDetailsActivity details = openDetails(smId).get();
        details.findViewById(R.id.btn_chat).performClick();
        Intent chat = nextStarted();
        // Chat type 2 with the group id as "userId" opens the trip's group chat, not a one-to-one
        // chat.
        assertEquals(2, chat.getIntExtra("chatType", 1));
        assertEquals(mate(smId).getString("chx_groupno"), chat.getStringExtra("userId"));
        ChatActivity memberChat = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ((EditText) memberChat.findViewById(R.id.et_message)).setText("明早八点集合");
        memberChat.findViewById(R.id.btn_send).performClick();

        logIn("13800000001", "secret12", owner);
        ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView rows = (ListView) conversations.findViewById(R.id.listview);
        // Builds row 0 fresh from the adapter so its text is read without the list being laid out.
        View row = rows.getAdapter().getView(0, null, rows);
        // The conversation shows the trip title with one unread message in brackets.
        assertEquals("爬青城山 (1)", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("明早八点集合", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        MateDetailsActivity ownerDetails = openDetails(smId).get();
        assertFalse(ownerDetails.findViewById(R.id.btn_join_mate).isShown());
        // On the owner's screen, where join is hidden, this button starts the group chat.
        ownerDetails.findViewById(R.id.btn_cancel_mate).performClick();
        ChatActivity ownerChat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
        ListView messages = (ListView) ownerChat.findViewById(R.id.listview);
        assertEquals(1, messages.getAdapter().getCount());
        // Each message line is the sender's chat account, a full-width colon, then the text.
        assertEquals("hx_" + member + "：明早八点集合",
                ((TextView) messages.getAdapter().getView(0, null, messages)).getText().toString());
    }

    @Test
    public void f8_myTravelListsTheTripsICreatedOrJoined() {
        String other = signIn("13800000002", "secret12", "小李");
        String joined = createMate(other, "爬青城山", "11", "103", null);
        createMate(other, "川西自驾", "12", "103", null);
        String me = signIn("13800000001", "secret12", "老王");
        createMate(me, "香山徒步", "11", "101", null);
        // The current user owns one trip and has joined another; 川西自驾, in neither, must stay off
        // the list.
        join(me, joined);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.layout_my_travel).performClick();
        Intent mine = shadowOf(profile).getNextStartedActivity();
        // FLAG_SELF_MATE turns the list into the current user's own trips, created or joined.
        assertEquals(MateListActivity.FLAG_SELF_MATE, mine.getFlags());
        MateListActivity list = Robolectric.buildActivity(MateListActivity.class, mine).setup().get();
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.mate_listview);
        waitFor(() -> titles(rows).size() == 2);
        assertEquals(Arrays.asList("香山徒步", "爬青城山"), titles(rows));

        // Position 2 is the second trip after the header, the joined one.
        tapRow(rows.getRefreshableView(), 2);
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MateDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(joined, details.getStringExtra("mateid"));
    }

    @Test
    public void f9_theOwnerCancelsWithAReason() {
        String owner = signIn("13800000001", "secret12", "老王");
        String smId = createMate(owner, "爬青城山", "11", "103", null);
        // Started directly, with the trip's sm_id under "reqId" and FLAG_CANCEL_MATE as its flags.
        CancelMateActivity cancel = Robolectric.buildActivity(CancelMateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CancelMateActivity.class)
                        .setFlags(CancelMateActivity.FLAG_CANCEL_MATE).putExtra("reqId", smId)).setup().get();
        // Submitting with no reason only shows a toast; the single cancel request counted at the
        // end shows it sent nothing.
        cancel.findViewById(R.id.button_tijiao_mt).performClick();
        assertEquals("请您选择取消原因，我们会改善不足的地方！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) cancel.findViewById(R.id.check_way)).setChecked(true);
        ((CheckBox) cancel.findViewById(R.id.check_way_two)).setChecked(true);
        ((EditText) cancel.findViewById(R.id.edit_way_mt)).setText("下雨");
        // The reasons are joined with ";" in checkbox order, with the typed text last, giving
        // "时间有变;目的地有变;下雨".
        cancel.findViewById(R.id.button_tijiao_mt).performClick();
        waitFor(() -> "您的行程已结束".equals(ShadowToast.getTextOfLatestToast()));
        // After success the screen goes on to PartnerActivity, and the trip is stored with state
        // "4".
        assertEquals(PartnerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("4", mate(smId).getString("state"));
        assertTrue(mate(smId).getString("cancle_resone").endsWith(";下雨"));
        assertEquals("时间有变;目的地有变;下雨", mate(smId).getString("cancle_resone"));
        assertEquals(1, server.requests("/Tourist/matetrv/matetrv_cancle.html").size());
    }
}
