package com.lannero.suiwoo.activity.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.TravelActivity;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.AttractionChildList;
import com.lannero.suiwoo.server.TripApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L1-L5 of notes/jobs.md: my trips, planning one, editing it, making it a scheme, a help request. */
public class TripJobsTest extends JobTestBase {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static SuiWooBaseAdapter<AttractionChildList> trips(TravelActivity travel) {
        ListView list = ((PullToRefreshListView) travel.findViewById(R.id.listview_travel)).getRefreshableView();
        return (SuiWooBaseAdapter<AttractionChildList>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void l1_myTripsListAndATripIsDeleted() {
        String me = signIn("13800138000", "secret12", "小明");
        TripApi.plan(server, me, 2, "104");
        JSONObject gone = TripApi.plan(server, me, 3, "103", "104");
        TripApi.putOnDay(server, gone, 1, "504");
        TripApi.plan(server, server.addUser("13900139000", "secret12", "阿花"), 1, "101");
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        SuiWooBaseAdapter<AttractionChildList> trips = trips(travel);
        waitFor(() -> trips.getCount() == 2);
        assertEquals("成都,丽江", trips.getItem(0).city_names);
        assertEquals("1", trips.getItem(0).count_view);

        ListView list = ((PullToRefreshListView) travel.findViewById(R.id.listview_travel)).getRefreshableView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, trips.getCount());
        assertEquals(2, server.table("trips").size());
        assertTrue(server.table("trip_products").isEmpty());
    }

    @Test
    public void l2_planningTakesDaysDateAndCitiesThenOpensTheTrip() {
        String me = signIn("13800138000", "secret12", "小明");
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        travel.findViewById(R.id.relativeLayout_line_planning).performClick();
        ReleaseLineActivity release = Robolectric.buildActivity(ReleaseLineActivity.class, next()).setup().get();
        release.findViewById(R.id.btn_choose_city).performClick();
        assertEquals("请输入出行天数", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.edit_trip_number)).setText("3");
        release.findViewById(R.id.btn_choose_city).performClick();
        assertEquals("请输入出行时间", ShadowToast.getTextOfLatestToast());

        release.findViewById(R.id.edit_trip_date).performClick();
        Intent toCalendar = shadowOf(release).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, toCalendar).setup().get();
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(2027, 4, 1);
        calendar.findViewById(R.id.right_text).performClick();
        shadowOf(release).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        release.findViewById(R.id.btn_choose_city).performClick();

        TravelChooseCityActivity cities = Robolectric.buildActivity(TravelChooseCityActivity.class, next()).setup().get();
        ListView list = cities.findViewById(R.id.listview_city_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        cities.findViewById(R.id.btn_my_trip).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/Tourist/Mytrav/my_trav_add.html").size());
        list.getAdapter().getView(2, null, list).performClick();
        list.getAdapter().getView(3, null, list).performClick();
        cities.findViewById(R.id.btn_my_trip).performClick();
        waitFor(() -> server.table("trips").size() == 1);

        JSONObject trip = server.table("trips").get(0);
        assertEquals(me, trip.getString("user_id"));
        assertEquals("3", trip.getString("trav_day"));
        assertEquals("成都,丽江", trip.getString("city_names"));
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTimeInMillis(trip.getLongValue("start_date") * 1000);
        assertEquals(2027, start.get(java.util.Calendar.YEAR));
        assertEquals(4, start.get(java.util.Calendar.MONTH));
        assertEquals(1, start.get(java.util.Calendar.DAY_OF_MONTH));
        Intent opened = next();
        assertEquals(AttractionsListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(trip.getString("mt_id"), opened.getStringExtra("mtId"));

        TravelActivity again = Robolectric.buildActivity(TravelActivity.class).setup().get();
        waitFor(() -> trips(again).getCount() == 1);
    }
}
