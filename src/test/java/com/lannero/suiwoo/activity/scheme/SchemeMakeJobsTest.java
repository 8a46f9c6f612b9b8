package com.lannero.suiwoo.activity.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.bean.Area;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** C10–C14 of notes/jobs.md: making schemes, my schemes and collections, the footprint map. */
public class SchemeMakeJobsTest extends JobTestBase {

    /** A view of a popup window now shown. */
    static View popupView(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        @SuppressWarnings("unchecked")
        List<View> roots = (List<View>) global.getClass().getMethod("getWindowViews").invoke(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).findViewById(id) != null) {
                return roots.get(i).findViewById(id);
            }
        }
        return null;
    }

    /** Picks a city in the picker started by intent; returns the picker. */
    static CityPickerActivity pickCity(Intent intent, String name) {
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        ListView cities = picker.findViewById(R.id.list_view);
        waitFor(() -> cities.getAdapter().getCount() > 1);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object item = cities.getAdapter().getItem(i);
            if (item instanceof Area && name.equals(((Area) item).name)) {
                cities.performItemClick(null, i, i);
                break;
            }
        }
        return picker;
    }

    /** The intent an activity started last, after the ones before it. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void result(Activity to, Intent started, Activity from) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void c10_createFromThePlusMenuWithTextAndPhotoPublishesAtOnce() throws Exception {
        signIn("13800138000", "secret12", "小明");
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.base_indicator_add).performClick();
        popupView(R.id.layout_scheme).performClick();
        SchemeCreateActivity create = Robolectric.buildActivity(SchemeCreateActivity.class,
                started(discover, SchemeCreateActivity.class)).setup().get();

        ViewGroup categories = create.findViewById(R.id.id_flowlayout);
        waitFor(() -> categories.getChildCount() == 3);
        create.findViewById(R.id.right_text).performClick();
        assertEquals("请选择攻略类型", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("北京三日");
        categories.getChildAt(0).performClick();
        create.findViewById(R.id.layout_city).performClick();
        Intent pick = started(create, CityPickerActivity.class);
        result(create, pick, pickCity(pick, "北京"));
        create.findViewById(R.id.right_text).performClick();

        Intent nextIntent = started(create, SchemeCreateNextActivity.class);
        SchemeCreateNextActivity next = Robolectric.buildActivity(SchemeCreateNextActivity.class, nextIntent)
                .setup().get();
        ListView blocks = next.findViewById(R.id.scheme_list);
        next.findViewById(R.id.tv_text).performClick();
        ((EditText) blocks.getAdapter().getView(blocks.getHeaderViewsCount(), null, blocks)
                .findViewById(R.id.tv_text)).setText("第一天去故宫");
        next.findViewById(R.id.tv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        Intent camera = shadowOf(next).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(next).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        next.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();

        Intent previewIntent = started(next, SchemePreviewActivity.class);
        SchemePreviewActivity preview = Robolectric.buildActivity(SchemePreviewActivity.class, previewIntent)
                .setup().get();
        waitFor(() -> !server.requests("/external/alitoken/token").isEmpty());
        waitFor(() -> true);
        preview.findViewById(R.id.layout_create).performClick();
        waitFor(() -> !server.table("schemes").isEmpty());
        waitFor(preview::isFinishing);
        assertEquals("攻略发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", started(preview, SchemeListActivity.class).getStringExtra("schemetype"));

        JSONObject row = server.table("schemes").get(0);
        assertEquals("北京三日", row.getString("title"));
        assertEquals("1", row.getString("cate_id"));
        assertEquals("101", row.getString("position_go_cityid"));
        List<JSONObject> content = row.getJSONArray("contentlst").toJavaList(JSONObject.class);
        assertEquals("第一天去故宫", content.get(0).getString("sc_content"));
        String picture = content.get(1).getString("sc_content");
        assertTrue(picture.startsWith("http://file.travelapp.example/image/"));
        HttpURLConnection get = (HttpURLConnection) new URL(picture).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertEquals(200, get.getResponseCode());
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void c10_theCreateScreensRefuseNoTitleOrNoContent() {
        signIn("13800138000", "secret12", "小明");
        JSONObject posted = new JSONObject();
        posted.put("cate_id", "1");
        posted.put("position_go_cityid", "101");
        posted.put("position_go_cityname", "北京");
        SchemeCreateNextActivity next = Robolectric.buildActivity(SchemeCreateNextActivity.class, new Intent()
                .putExtra("content", posted.toJavaObject(com.lannero.suiwoo.bean.discover.SchemeContentBean.class)))
                .setup().get();
        next.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
        next.findViewById(R.id.right_text_another).performClick();
        assertEquals("请输入攻略标题", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertTrue(server.requests("/Tourist/Strategy/strategy_add_content.html").isEmpty());
    }
}
