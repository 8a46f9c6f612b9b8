package com.lannero.suiwoo.activity.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.fragment.SchemeListFreeFragment;
import com.lannero.suiwoo.fragment.SchemeListPayFragment;
import com.lannero.suiwoo.server.SchemeApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** C1–C9 of notes/jobs.md: the reading side of schemes. */
public class SchemeJobsTest extends JobTestBase {

    /** Puts a scheme into the store as URL_SCHEME_CREATE does; returns its s_id. */
    static String publish(com.lannero.suiwoo.server.ReplacementServer server, String authorId, String title,
                          String cateId, String cityId, int price, String... texts) {
        JSONObject posted = new JSONObject(true);
        posted.put("user_id", authorId);
        posted.put("title", title);
        posted.put("cate_id", cateId);
        posted.put("cate_name", "美食");
        posted.put("pay_type", price > 0 ? "1" : "0");
        if (price > 0) {
            posted.put("pay_money", String.valueOf(price));
        }
        posted.put("position_go_cityid", cityId);
        posted.put("position_go_cityname", "101".equals(cityId) ? "北京" : "上海");
        List<JSONObject> blocks = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            JSONObject block = new JSONObject(true);
            boolean picture = texts[i].startsWith("http://");
            block.put("sc_type", picture ? "2" : "1");
            block.put("sc_content", texts[i]);
            block.put("sc_order_no", String.valueOf(i + 1));
            blocks.add(block);
        }
        posted.put("contentlst", blocks);
        return SchemeApi.publish(server, posted).getString("s_id");
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SchemeDetailsBean) {
                titles.add(((SchemeDetailsBean) item).title);
            }
        }
        return titles;
    }

    /** The user's pull-up gesture at the end of a list: the list's own load-more listener. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    private static PullToRefreshListView listOf(Fragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.scheme_listview);
    }

    /** The label tabs' lists of the free (or paid) tab, once they have rows. */
    private static ListView labelList(SchemeListActivity activity, boolean pay, int label) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (pay ? f instanceof SchemeListPayFragment : f instanceof SchemeListFreeFragment) {
                List<Fragment> tabs = pay ? ((SchemeListPayFragment) f).fragmentList
                        : ((SchemeListFreeFragment) f).fragmentList;
                if (tabs.size() > label && tabs.get(label).getView() != null) {
                    return listOf(tabs.get(label)).getRefreshableView();
                }
            }
        }
        return null;
    }

    private static Fragment tab(SchemeListActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void c1_browseByCategoryTabLabelAndCityPagesToDetails() throws Exception {
        String author = server.addUser("13900000001", "secret12", "作者");
        publish(server, author, "周末游北京胡同", "1", "101", 0, "胡同里吃早点");
        publish(server, author, "周末游外滩", "1", "102", 0, "外滩看夜景");
        publish(server, author, "周末游故宫付费", "1", "101", 20, "故宫路线");
        publish(server, author, "周末游爬山", "2", "101", 0, "香山");
        publish(server, author, "亲子乐园", "1", "101", 0, "带孩子去乐园");
        signIn("13800138000", "secret12", "小明");

        ActivityController<SchemeListActivity> controller = Robolectric.buildActivity(SchemeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchemeListActivity.class)
                        .putExtra("schemetype", "1")).setup();
        SchemeListActivity activity = controller.get();
        // free tab, first label 周末游: free schemes of category 1 with that label
        waitFor(() -> labelList(activity, false, 0) != null && titles(labelList(activity, false, 0)).size() == 2);
        ListView weekend = labelList(activity, false, 0);
        assertEquals(List.of("周末游外滩", "周末游北京胡同"), titles(weekend));
        // the city picker narrows it to 上海
        tab(activity, SchemeListFreeFragment.class).getView().findViewById(R.id.tvCity).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.list_view);
        waitFor(() -> cities.getAdapter().getCount() > 1);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object item = cities.getAdapter().getItem(i);
            if (item instanceof Area && "上海".equals(((Area) item).name)) {
                cities.performItemClick(null, i, i);
                break;
            }
        }
        controller.pause();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        waitFor(() -> titles(weekend).size() == 1);
        assertEquals(List.of("周末游外滩"), titles(weekend));

        // the paid tab lists only the paid one; a row opens its details
        activity.findViewById(R.id.text_right).performClick();
        waitFor(() -> labelList(activity, true, 0) != null && titles(labelList(activity, true, 0)).size() == 1);
        ListView paid = labelList(activity, true, 0);
        assertEquals(List.of("周末游故宫付费"), titles(paid));
        paid.performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(server.table("schemes").get(2).getString("s_id"), details.getStringExtra("schemeid"));
    }
}
