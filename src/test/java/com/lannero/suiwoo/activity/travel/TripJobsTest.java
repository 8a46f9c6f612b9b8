/*
 * Robolectric tests that drive the trip screens against the in-process `server` fake: each test
 * signs in, seeds data through TripApi, builds activities, taps their views and then checks the
 * toasts shown, the requests recorded and the rows left in the server's tables. Screens opened by
 * a tap are built from the intent returned by nextStarted(), and screens started for a result get
 * that result back through receiveResult, so one test walks a whole flow across activities. The
 * helpers trips, openTrip, day and tapInRow hold the list-unwrapping and scrolling steps that
 * several tests share.
 */
package com.lannero.suiwoo.activity.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.activity.TravelActivity;
import com.lannero.suiwoo.activity.common.CityListActivity;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.widget.uploadPictures.SelectPictureActivity;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.AttractionChildList;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.widget.dropDown.ExpandTabView;
import com.lannero.suiwoo.server.TripApi;
import com.lannero.suiwoo.activity.scheme.MineSchemeActivity;
import com.lannero.suiwoo.activity.scheme.SchemeCreateNextActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** L1-L5 of notes/jobs.md: my trips, planning one, editing it, making it a scheme, a help request. */
public class TripJobsTest extends JobTestBase {

    /**
     * Returns the trip adapter behind the pull-to-refresh list. Its inner ListView wraps the
     * adapter in a HeaderViewListAdapter, so counts taken here leave out the header rows that list
     * positions include.
     */
    @SuppressWarnings("unchecked")
    private static SuiWooBaseAdapter<AttractionChildList> trips(TravelActivity travel) {
        ListView list = ((PullToRefreshListView) travel.findViewById(R.id.listview_travel)).getRefreshableView();
        return (SuiWooBaseAdapter<AttractionChildList>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void l1_myTripsListAndATripIsDeleted() {
        String me = signIn("13800138000", "secret12", "小明");
        // The earlier trip, with two days in one city; a trip planned by another user follows, and
        // it must never be listed.
        TripApi.plan(server, me, 2, "104");
        JSONObject gone = TripApi.plan(server, me, 3, "103", "104");
        TripApi.putOnDay(server, gone, 1, "504");
        TripApi.plan(server, server.addUser("13900139000", "secret12", "阿花"), 1, "101");
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        SuiWooBaseAdapter<AttractionChildList> trips = trips(travel);
        // Two rows, not three: only the signed-in user's trips are listed, so the other user's
        // trip stays out.
        waitFor(() -> trips.getCount() == 2);
        ListView list = ((PullToRefreshListView) travel.findViewById(R.id.listview_travel)).getRefreshableView();
        // Adapter item 0 is the trip planned with cities 103 and 104, and its cities show as
        // comma-joined names.
        assertEquals("成都,丽江", ((TextView) trips.getView(0, null, list).findViewById(R.id.tv_address_line)).getText().toString());
        assertEquals("1", trips.getItem(0).count_view);

        // List position 1 is adapter item 0, one past the header row, so the long press targets
        // the trip that has a spot on day one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // In this confirmation dialog the negative button is the one that carries out the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, trips.getCount());
        // The other two trips stay on the server, and the deleted trip's one spot is removed along
        // with it.
        assertEquals(2, server.table("trips").size());
        assertTrue(server.table("trip_products").isEmpty());
    }

    @Test
    public void l2_planningTakesDaysDateAndCitiesThenOpensTheTrip() {
        String me = signIn("13800138000", "secret12", "小明");
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        tap(travel.findViewById(R.id.relativeLayout_line_planning));
        ReleaseLineActivity release = Robolectric.buildActivity(ReleaseLineActivity.class, nextStarted()).setup().get();
        tap(release.findViewById(R.id.btn_choose_city));
        // Choosing cities is refused until the day count is filled in, and then until a date is
        // set, each refusal shown as its own toast.
        assertEquals("请输入出行天数", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.edit_trip_number)).setText("3");
        tap(release.findViewById(R.id.btn_choose_city));
        assertEquals("请输入出行时间", ShadowToast.getTextOfLatestToast());

        tap(release.findViewById(R.id.edit_trip_date));
        // The date field starts the calendar for a result, so the calendar's result intent is
        // handed straight back to the planning screen.
        Intent toCalendar = shadowOf(release).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, toCalendar).setup().get();
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(2027, 4, 1);
        tap(calendar.findViewById(R.id.right_text));
        shadowOf(release).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        tap(release.findViewById(R.id.btn_choose_city));

        TravelChooseCityActivity cities = Robolectric.buildActivity(TravelChooseCityActivity.class, nextStarted()).setup().get();
        ListView list = cities.findViewById(R.id.listview_city_list);
        // Four cities load. Typing a pinyin spelling narrows the list to one, and clearing the box
        // brings all four back before rows are picked.
        waitFor(() -> list.getAdapter().getCount() == 4);
        EditText filter = cities.findViewById(R.id.filter_edit_city);
        assertEquals("输入城市名或拼音", filter.getHint().toString()); // the box says what it takes, across the screen
        assertEquals(list.getWidth(), filter.getWidth());
        tap(filter);
        filter.setText("lijiang");
        waitFor(() -> list.getAdapter().getCount() == 1);
        filter.setText("");
        tap(cities.findViewById(R.id.btn_my_trip));
        // With no city chosen the trip is not sent: only a toast shows, and no add request reaches
        // the server.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/Tourist/Mytrav/my_trav_add.html").size());
        // Picking rows 2 and 3 selects two cities; the saved trip keeps their names comma-joined,
        // in the order checked below.
        tapRow(list, 2);
        tapRow(list, 3);
        tap(cities.findViewById(R.id.btn_my_trip));
        waitFor(() -> server.table("trips").size() == 1);

        JSONObject trip = server.table("trips").get(0);
        assertEquals(me, trip.getString("user_id"));
        assertEquals("3", trip.getString("trav_day"));
        assertEquals("成都,丽江", trip.getString("city_names"));
        java.util.Calendar start = java.util.Calendar.getInstance();
        // start_date is stored in whole seconds, so it is multiplied by 1000 to give the
        // milliseconds Calendar expects.
        start.setTimeInMillis(trip.getLongValue("start_date") * 1000);
        assertEquals(2027, start.get(java.util.Calendar.YEAR));
        assertEquals(4, start.get(java.util.Calendar.MONTH));
        assertEquals(1, start.get(java.util.Calendar.DAY_OF_MONTH));
        // Saving the trip opens the new trip's screen. The wait lasts until that start is queued,
        // and the mtId extra must equal the id the server gave the trip.
        waitFor(() -> AttractionsListActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent().getClassName()));
        Intent opened = nextStarted();
        assertEquals(trip.getString("mt_id"), opened.getStringExtra("mtId"));

        // A fresh my-trips screen lists the new trip, which shows it was stored for this user.
        TravelActivity again = Robolectric.buildActivity(TravelActivity.class).setup().get();
        waitFor(() -> trips(again).getCount() == 1);
    }

    /** Opens a trip from my trips, as the list's row does. */
    private AttractionsListActivity openTrip() {
        // Expects the signed-in user to have exactly one trip, so list position 1 (just past the
        // header) is that trip.
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        waitFor(() -> trips(travel).getCount() == 1);
        tapRow(((PullToRefreshListView) travel.findViewById(R.id.listview_travel)).getRefreshableView(), 1);
        AttractionsListActivity trip = Robolectric.buildActivity(AttractionsListActivity.class, nextStarted()).setup().get();
        ListView days = trip.findViewById(R.id.listView_attractions_list);
        // Returns only once the day rows have loaded, so callers can read day() at once.
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        return trip;
    }

    /** The products list of a day's row. */
    private static ListView day(AttractionsListActivity trip, int day) {
        // Day numbers start at 1, so day 1 is row 0. The row view is built fresh from the adapter,
        // so its product list shows the current data, not whatever row happens to be on screen.
        ListView days = trip.findViewById(R.id.listView_attractions_list);
        return days.getAdapter().getView(day - 1, null, days).findViewById(R.id.lv_day_products);
    }

    @Test
    public void l3_aDaysSpotIsDeletedDescribedAndTheCoverChanged() throws Exception {
        String me = signIn("13800138000", "secret12", "小明");
        JSONObject planned = TripApi.plan(server, me, 2, "104");
        // Two days, with two spots on day one and none on day two; the test checks these counts
        // before the delete.
        TripApi.putOnDay(server, planned, 1, "501", "503");
        AttractionsListActivity trip = openTrip();
        assertEquals(2, ((ListView) trip.findViewById(R.id.listView_attractions_list)).getAdapter().getCount());
        ListView dayOne = day(trip, 1);
        assertEquals(2, dayOne.getAdapter().getCount());
        assertEquals(0, day(trip, 2).getAdapter().getCount());

        // Day lists have no header, so position 0 is the first spot, and the dialog's negative
        // button confirms the delete.
        dayOne.getOnItemLongClickListener().onItemLongClick(dayOne, null, 0, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton));
        waitFor(() -> server.table("trip_products").size() == 1);
        waitFor(() -> day(trip, 1).getAdapter().getCount() == 1);
        assertEquals("腊排骨火锅", ((ProsChildDetails) day(trip, 1).getAdapter().getItem(0)).title);

        ListView days = trip.findViewById(R.id.listView_attractions_list);
        // Uses the row actually laid out on screen, not a fresh one from day(), so the tap reaches
        // the row's own view.
        ListView shownDay = days.getChildAt(0).findViewById(R.id.lv_day_products);
        tap(shownDay.getChildAt(0).findViewById(R.id.relative_add_text));
        SpotTextDescriptionActivity text = Robolectric.buildActivity(SpotTextDescriptionActivity.class, nextStarted()).setup().get();
        ((EditText) text.findViewById(R.id.edit_text_description)).setText("一定要尝尝");
        tap(text.findViewById(R.id.right_text));
        waitFor(text::isFinishing);
        // After the delete one product is left, at index 0, and the saved description is stored on
        // it.
        assertEquals("一定要尝尝", server.table("trip_products").get(0).getString("pro_des"));

        // External storage is reported as mounted before the cover change starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(trip.findViewById(R.id.tv_changepic));
        // The second dialog button picks from the gallery, which is confirmed by the ACTION_PICK
        // intent it starts.
        tap(keptOnScreen(ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_bottom_list_btn2));
        Intent pick = shadowOf(trip).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a file URI to a generated yellow image. The screen uploads it and stores the
        // uploaded address as the trip's head_pic, so the wait lasts until that field is no longer
        // empty.
        shadowOf(trip).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo("cover", Color.YELLOW)))));
        waitFor(() -> !server.table("trips").get(0).getString("head_pic").isEmpty());
        assertTrue(server.table("trips").get(0).getString("head_pic").startsWith("http://files.example/image/"));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view in the row at a list position, the row scrolled into sight first. */
    private static void tapInRow(ListView list, int position, int viewId) {
        // ListView keeps child views only for visible rows. If the row is off screen, setSelection
        // scrolls to it and the looper runs long enough for layout to place it.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Child indexes count from the first visible row. For example, with row 2 first on screen,
        // position 3 is child 1.
        tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId));
    }

    @Test
    public void l3_productsFilteredByCategoryAreAddedToADay() {
        String me = signIn("13800138000", "secret12", "小明");
        JSONObject planned = TripApi.plan(server, me, 2, "104");
        // The one spot is put on day two, so the two products added later become that day's second
        // and third.
        TripApi.putOnDay(server, planned, 2, "502");
        AttractionsListActivity trip = openTrip();
        // The first tap on the animated icon hides the action and the second shows it again, so
        // the add action can then be tapped.
        assertTrue(trip.findViewById(R.id.tv_add_attractions).isShown()); // 更多's actions start shown
        tap(trip.findViewById(R.id.iv_right_animation));
        assertFalse(trip.findViewById(R.id.tv_add_attractions).isShown());
        tap(trip.findViewById(R.id.iv_right_animation));
        tap(trip.findViewById(R.id.tv_add_attractions));
        TravelAddAttractionsActivity add = Robolectric.buildActivity(TravelAddAttractionsActivity.class, nextStarted()).setup().get();
        ListView products = ((PullToRefreshListView) add.findViewById(R.id.listView_add_attractions)).getRefreshableView();
        // Five products load, and the wrapped list adds 2 rows that are not products. The same 2
        // appear in the filtered count below.
        waitFor(() -> products.getAdapter().getCount() == 5 + 2);

        ExpandTabView tabs = add.findViewById(R.id.expandtab_view);
        // The category tab is opened only after the category request has been made, so its popup
        // has rows to show.
        waitFor(() -> server.requests("/Home/Common/cate_lst.html").size() == 1);
        tap(tabs.getChildAt(1));
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_left);
        assertEquals(4, categories.getAdapter().getCount());
        // Category row 2 sends cate_id 3. That is the second product request, after the first
        // unfiltered load, and it narrows the list to three products.
        tapRow(categories, 2);
        waitFor(() -> products.getAdapter().getCount() == 3 + 2);
        assertEquals("3", server.requests("/Home/Common/pro_lst.html").get(1).getString("cate_id"));

        // Positions 1 and 3 are the first and third product rows, and position 0 is the list's
        // leading row.
        tapInRow(products, 1, R.id.radio_btn_add);
        tapInRow(products, 3, R.id.radio_btn_add);
        tap(add.findViewById(R.id.btn_complete));
        // Completing opens a popup with one row per trip day. Two days give two rows, and row 1 is
        // day two.
        ListView dayRows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view_number);
        assertEquals(2, dayRows.getAdapter().getCount());
        tapRow(dayRows, 1);
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Adding finishes this screen and reopens the trip, which is built here from the queued
        // intent.
        AttractionsListActivity back = Robolectric.buildActivity(AttractionsListActivity.class, nextStarted()).setup().get();
        ListView days = back.findViewById(R.id.listView_attractions_list);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 2);
        ListView dayTwo = day(back, 2);
        assertEquals(3, dayTwo.getAdapter().getCount());
        // Day two already held one spot, so the two added products take orders 2 and 3 after it.
        assertEquals("2", ((ProsChildDetails) dayTwo.getAdapter().getItem(1)).pro_order);
        assertEquals("3", ((ProsChildDetails) dayTwo.getAdapter().getItem(2)).pro_order);
    }

    @Test
    public void l4_aTripBecomesASchemeOnceWithItsForewordAndSpots() throws Exception {
        String me = signIn("13800138000", "secret12", "小明");
        JSONObject planned = TripApi.plan(server, me, 2, "104");
        TripApi.putOnDay(server, planned, 1, "501", "601");
        TripApi.putOnDay(server, planned, 2, "503");
        // The shared photo list is reset and filled with three generated images. A content
        // provider registered under the "media" authority then serves them to the picture picker.
        Photos.paths.clear();
        Photos.paths.add(photo("snow", Color.WHITE));
        Photos.paths.add(photo("lake", Color.BLUE));
        Photos.paths.add(photo("town", Color.RED));
        Robolectric.setupContentProvider(Photos.class, "media");
        AttractionsListActivity trip = openTrip();
        tap(trip.findViewById(R.id.tv_generate_strategy));
        StrategyIntroductionActivity intro = Robolectric.buildActivity(StrategyIntroductionActivity.class, nextStarted()).setup().get();
        // Waits for the trip's existing-scheme lookup to finish before tapping publish.
        waitFor(() -> server.requests("/Tourist/Strategy/strategy_find.html").size() == 1);
        tap(intro.findViewById(R.id.right_text));
        // Publishing checks the title first and the photos next, with one toast per missing field.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.edit_title_strategy)).setText("丽江两日");
        ((EditText) intro.findViewById(R.id.edit_content_strategy)).setText("雪山和古城");
        tap(intro.findViewById(R.id.right_text));
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        GridView grid = intro.findViewById(R.id.gridview);
        // The first grid cell starts the picture picker for a result. Its three rows are the three
        // seeded photos, and all three are picked.
        tap(grid.getChildAt(0).findViewById(R.id.child_iv));
        Intent toPictures = shadowOf(intro).getNextStartedActivityForResult().intent;
        SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class, toPictures).setup().get();
        GridView phone = (GridView) ((ViewGroup) pictures.findViewById(R.id.base_content)).getChildAt(0);
        tapRow(phone, 0);
        tapRow(phone, 1);
        tapRow(phone, 2);
        tap(pictures.findViewById(R.id.right_text));
        shadowOf(intro).receiveResult(toPictures, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        // The schemes table may already hold seeded rows, so the new scheme is counted relative to
        // this starting size.
        int seeded = server.table("schemes").size();
        tap(intro.findViewById(R.id.right_text));
        waitFor(() -> server.table("schemes").size() == seeded + 1);
        waitFor(() -> "攻略发表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SchemeActivity.class.getName(), nextStarted().getComponent().getClassName());

        JSONObject scheme = server.table("schemes").get(0);
        assertEquals(me, scheme.getString("user_id"));
        assertEquals(planned.getString("mt_id"), scheme.getString("my_trav_id"));
        assertEquals("丽江两日", scheme.getString("title"));
        // The cover must be an uploaded image address, and the content below must name the spots
        // from both days.
        assertTrue(scheme.getString("head_pic").startsWith("http://file.travelapp.example/image/"));
        String content = scheme.getJSONArray("contentlst").toJSONString();
        assertTrue(content.contains("玉龙雪山") && content.contains("古城花间客栈") && content.contains("腊排骨火锅"));
        Set<String> pictureKeys = new HashSet<>(); // each picture is uploaded under its own key
        for (Object block : scheme.getJSONArray("contentlst")) {
            // Blocks of sc_type 2 are pictures, and sc_content holds each one's uploaded key.
            // Three photos give three distinct keys.
            if ("2".equals(((JSONObject) block).getString("sc_type"))) {
                pictureKeys.add(((JSONObject) block).getString("sc_content"));
            }
        }
        assertEquals(3, pictureKeys.size());
        // getPicPath is called 4000 times on one path from 8 threads. A total of 4003 distinct
        // keys means every call returned a new key and none matched the three already uploaded.
        ExecutorService pool = Executors.newFixedThreadPool(8); // pictures named on several threads at once
        List<Future<String>> named = new ArrayList<>();
        for (int i = 0; i < 4000; i++) {
            named.add(pool.submit(() -> intro.getPicPath(Photos.paths.get(0))));
        }
        for (Future<String> key : named) {
            pictureKeys.add(key.get());
        }
        pool.shutdown();
        assertEquals(4003, pictureKeys.size());
        MineSchemeActivity mine = Robolectric.buildActivity(MineSchemeActivity.class).setup().get();
        ListView published = ((PullToRefreshListView) mine.findViewById(R.id.scheme_free_list)).getRefreshableView();
        // More than two rows means the list has loaded past its header, and the new scheme is the
        // row at position 1.
        waitFor(() -> published.getCount() > 2);
        assertEquals("丽江两日", ((SchemeDetailsBean) published.getItemAtPosition(1)).title);
        // Opens the scheme's details with the REQUEST_EDIT flag, then waits for the details layout
        // to become visible before reading it.
        SchemeDetailsActivity details = Robolectric.buildActivity(SchemeDetailsActivity.class, new Intent()
                .putExtra("schemeid", scheme.getString("s_id")).setFlags(SchemeDetailsActivity.REQUEST_EDIT)).setup().get();
        waitFor(() -> details.findViewById(R.id.rl_schemedetails).getVisibility() == android.view.View.VISIBLE);
        ListView shown = ((PullToRefreshListView) details.findViewById(R.id.scheme_scenic_listview)).getRefreshableView();
        assertTrue("the scheme's content rows show", shown.getAdapter() != null
                && shown.getCount() > shown.getHeaderViewsCount() + shown.getFooterViewsCount());
        // Scrolls the list so its header is laid out; isShown on the name would fail on a detached
        // header.
        scrollIntoSight(shown);
        TextView name = details.findViewById(R.id.tv_scheme_name); // in the list's header
        assertTrue("the header shows", name != null && name.isShown());
        assertEquals("丽江两日", name.getText().toString());
        // Choosing the first menu action must not start the scheme-creation screen. The loop
        // drains every queued start until nextStarted() returns null.
        details.findViewById(R.id.right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        for (Intent started; (started = nextStarted()) != null; ) {
            assertTrue(!SchemeCreateNextActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // Opening the intro again for the same trip prefills the existing title. Publishing again
        // must leave the scheme count at one more than the seeded size, so a trip becomes a scheme
        // only once.
        StrategyIntroductionActivity again = Robolectric.buildActivity(StrategyIntroductionActivity.class,
                new Intent(trip, StrategyIntroductionActivity.class).putExtra("my_trav_id", planned.getString("mt_id"))).setup().get();
        EditText title = again.findViewById(R.id.edit_title_strategy);
        waitFor(() -> "丽江两日".equals(title.getText().toString()));
        tap(again.findViewById(R.id.right_text));
        waitFor(() -> true);
        assertEquals(seeded + 1, server.table("schemes").size());
    }

    @Test
    public void l5_aHelpRequestNeedsTextAndCityThenIsStored() {
        String me = signIn("13800138000", "secret12", "小明");
        ReleaseTravelPersonalActivity help = Robolectric.buildActivity(ReleaseTravelPersonalActivity.class).setup().get();
        tap(help.findViewById(R.id.btnReleaseTrip));
        // Publishing checks the note first and the city next, one toast each, and sends nothing to
        // the server until both are given.
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.et_comment)).setText("想找个向导带我们去泸沽湖");
        tap(help.findViewById(R.id.btnReleaseTrip));
        assertEquals("请选择出行城市", ShadowToast.getTextOfLatestToast());

        tap(help.findViewById(R.id.ll_destination));
        Intent toCities = shadowOf(help).getNextStartedActivityForResult().intent;
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, toCities).setup().get();
        ListView list = cities.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The row is found by its city name, not a fixed position, so the order of the city list
        // does not matter.
        for (int i = 0; i < 4; i++) {
            if ("丽江".equals(((AreaBean) list.getAdapter().getItem(i)).getName())) {
                tapRow(list, i);
            }
        }
        // Forwards both the result code and the result intent the city list set, as the system
        // would on return.
        shadowOf(help).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(0, server.requests("/Tourist/CallHelp/call_add.html").size());
        tap(help.findViewById(R.id.btnReleaseTrip));
        waitFor(help::isFinishing);
        assertEquals("您的行程已发布，请耐心等待！", ShadowToast.getTextOfLatestToast());
        JSONObject request = server.table("help_requests").get(0);
        assertEquals(me, request.getString("user_id"));
        // The city id 104 is the same one the trips in this class are planned with, and the stored
        // city name is 丽江.
        assertEquals("104", request.getString("city_id"));
        assertEquals("丽江", request.getString("city_name"));
        assertEquals("想找个向导带我们去泸沽湖", request.getString("content"));
    }
}
