/*
 * Drives the screens for making, editing, deleting, buying and collecting schemes, and the
 * footprint map, end to end under Robolectric against the test server of JobTestBase, then checks
 * the screens and the server's tables and stored objects. Each screen is built on its own with
 * Robolectric.buildActivity. started() takes the intent a screen launched from its shadow, and
 * result() hands the launched screen's result back, so a test walks the screens in the order a
 * user would. Popups and drop-downs live in their own windows, so helpers reach them through
 * WindowManagerGlobal. The picture tests fill the create screen from album photos served by the
 * Photos provider, and compare the server's stored image objects before and after a publish.
 */
package com.lannero.suiwoo.activity.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.FootMarkActivity;
import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.bean.discover.FootBean;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.bean.discover.SchemeScene;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.bean.Area;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/** C10–C14 of notes/jobs.md: making schemes, my schemes and collections, the footprint map. */
public class SchemeMakeJobsTest extends JobTestBase {

    /** A view of a popup window now shown. */
    static View popupView(int id) {
        // getWindowViews lists the root view of every attached window in the order the windows
        // were added. Searching from the end finds the newest window first, so a popup's view wins
        // over the same id in the activity beneath it.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).findViewById(id) != null) {
                return roots.get(i).findViewById(id);
            }
        }
        // No window holds the id, so callers that click the result would throw a
        // NullPointerException.
        return null;
    }

    /** The list in the window shown last, such as a drop-down. */
    static ListView lastList() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // The last root is the window added most recently. The loop then descends through each
        // level's first child until it meets a ListView. A leaf that is not a ViewGroup on that
        // path throws ClassCastException, and an empty group yields null and then a
        // NullPointerException.
        View view = roots.get(roots.size() - 1);
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ListView) view;
    }

    /** Picks a city in the picker started by intent; returns the picker. */
    static CityPickerActivity pickCity(Intent intent, String name) {
        // setup() runs create, start and resume, so the picker begins loading its cities at once.
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        ListView cities = picker.findViewById(R.id.list_view);
        // The loop below reads the adapter, so the test waits until the list holds more than one
        // item.
        waitFor(() -> cities.getAdapter().getCount() > 1);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object item = cities.getAdapter().getItem(i);
            // Only Area items are compared, so rows of other types are skipped. The first match is
            // tapped. If no name matches, nothing is tapped and the picker is returned as it was.
            if (item instanceof Area && name.equals(((Area) item).name)) {
                tapRow(cities, i);
                break;
            }
        }
        return picker;
    }

    /** The intent an activity started last, after the ones before it. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // getNextStartedActivity removes intents from the shadow's queue, oldest first. Intents
        // for other classes are dropped on the way, so a later call for one of them will not find
        // it.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // The queue ran dry without a matching component.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void result(Activity to, Intent started, Activity from) {
        // Delivers the finished screen's result code and result intent to the launcher, as the
        // answer to the intent it started. This works like onActivityResult, so the launcher must
        // have started that intent, and the finished screen must have set its result.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void c10_createFromThePlusMenuWithTextAndPhotoPublishesAtOnce() throws Exception {
        // addUser returns the new user's id, which logIn then uses as the signed-in user.
        String me = server.addUser("13800138000", "secret12", "小明");
        server.user(me).put("vipGrade", "1"); // the price row shows for this grade
        logIn("13800138000", "secret12", me);
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // The plus button opens a popup menu in its own window, so its scheme entry is found
        // through popupView rather than on the activity.
        discover.findViewById(R.id.base_indicator_add).performClick();
        popupView(R.id.layout_scheme).performClick();
        SchemeCreateActivity create = Robolectric.buildActivity(SchemeCreateActivity.class,
                started(discover, SchemeCreateActivity.class)).setup().get();

        ViewGroup categories = create.findViewById(R.id.id_flowlayout);
        // The three category chips arrive from the server. Clicking before they load would find no
        // chip to pick.
        waitFor(() -> categories.getChildCount() == 3);
        // No category is chosen yet, so "next" must refuse with a toast.
        create.findViewById(R.id.right_text).performClick();
        assertEquals("请选择攻略类型", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("北京三日");
        // The first chip is category "1", as the stored row's cate_id asserts below.
        categories.getChildAt(0).performClick();
        create.findViewById(R.id.layout_city).performClick();
        Intent pick = started(create, CityPickerActivity.class);
        // Picking 北京 gives the city id "101" that the stored row carries.
        result(create, pick, pickCity(pick, "北京"));
        create.findViewById(R.id.layout_money).performClick();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelview);
        // Down, a drag of 10000 pixels upward, then up, fling the wheel far past its end. The
        // amount it settles on is pinned by the "9币" assertion below.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -10000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -10000, 0));
        tap(keptOnScreen(ShadowDialog.getLatestDialog()).findViewById(R.id.sure));
        assertEquals("9币", text(create, R.id.tv_money));
        // With a category, city and price set, "next" now opens the block editor.
        create.findViewById(R.id.right_text).performClick();

        Intent nextIntent = started(create, SchemeCreateNextActivity.class);
        SchemeCreateNextActivity next = Robolectric.buildActivity(SchemeCreateNextActivity.class, nextIntent)
                .setup().get();
        ListView blocks = next.findViewById(R.id.scheme_list);
        // The new text block is the first row after the headers. getView with a null convertView
        // builds a fresh view bound to that block. The assertion on sc_content shows its text
        // reaches the block.
        next.findViewById(R.id.tv_text).performClick();
        ((EditText) blocks.getAdapter().getView(blocks.getHeaderViewsCount(), null, blocks)
                .findViewById(R.id.tv_text)).setText("第一天去故宫");
        next.findViewById(R.id.tv_image).performClick();
        // The first button of the bottom dialog launches the camera. Its result returns an 8×8
        // bitmap in the "data" extra, the thumbnail form that ACTION_IMAGE_CAPTURE answers with.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        Intent camera = shadowOf(next).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(next).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // publishing at once asks a VIP for a price: the field drops its list, a row fills it in
        next.findViewById(R.id.right_text_another).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        // Tapping the spinner opens a drop-down in a new window, which lastList then finds as the
        // newest window.
        tap(price.findViewById(R.id.spinner));
        tapRow(lastList(), 5);
        assertEquals("5", ((TextView) price.findViewById(R.id.spinner)).getText().toString());
        // The price dialog is closed, and the flow goes on through the preview instead.
        tap(price.findViewById(R.id.iv_close));
        next.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();

        Intent previewIntent = started(next, SchemePreviewActivity.class);
        SchemePreviewActivity preview = Robolectric.buildActivity(SchemePreviewActivity.class, previewIntent)
                .setup().get();
        // The preview fetches an upload token before it can send pictures, so the publish tap
        // waits for that request.
        waitFor(() -> !server.requests("/external/alitoken/token").isEmpty());
        waitFor(() -> true);
        preview.findViewById(R.id.layout_create).performClick();
        waitFor(() -> !server.table("schemes").isEmpty());
        waitFor(preview::isFinishing);
        assertEquals("攻略已提交，等待审核", ShadowToast.getTextOfLatestToast()); // as it has a price
        // After publishing, the preview opens the user's own scheme list. started() fails the test
        // if it did not.
        started(preview, MineSchemeActivity.class);
        // A scheme with no label of its own shows under the first label of its category's paid tab.
        SchemeListActivity list = Robolectric.buildActivity(SchemeListActivity.class,
                new Intent().putExtra("schemetype", "1")).setup().get();
        list.findViewById(R.id.text_right).performClick();
        waitFor(() -> SchemeJobsTest.labelList(list, true, 0) != null
                && List.of("北京三日").equals(SchemeJobsTest.titles(SchemeJobsTest.labelList(list, true, 0))));

        // Index 0 of the schemes table is the newest row, the scheme just published.
        JSONObject row = server.table("schemes").get(0);
        assertEquals("北京三日", row.getString("title"));
        assertEquals("1", row.getString("cate_id"));
        assertEquals("101", row.getString("position_go_cityid"));
        assertEquals("1", row.getString("pay_type"));
        assertEquals("9", row.getString("pay_money"));
        List<JSONObject> content = row.getJSONArray("contentlst").toJavaList(JSONObject.class);
        assertEquals("第一天去故宫", content.get(0).getString("sc_content"));
        String picture = content.get(1).getString("sc_content");
        // The picture block holds a URL on the file server. Fetching it must answer 200 with a
        // non-empty body, which shows the bytes were stored.
        assertTrue(picture.startsWith("http://file.travelapp.example/image/"));
        HttpURLConnection get = (HttpURLConnection) new URL(picture).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertEquals(200, get.getResponseCode());
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void c10_aPublishThatFailedGoesThroughWhenTriedAgain() throws Exception {
        signIn("13800138000", "secret12", "小明");
        // The provider registered under authority "media" serves whatever paths this list holds,
        // so the album shows one red photo.
        Photos.paths.clear();
        Photos.paths.add(photo("picture", Color.RED));
        Robolectric.setupContentProvider(Photos.class, "media");
        SchemeCreateNextActivity next = albumPicturesAndTwoTexts();
        // The row count before publishing, so that later counts can be checked against it.
        int schemes = server.table("schemes").size();
        next.findViewById(R.id.right_text_another).performClick();
        // The picture goes up; the publish it then posts waits for the main looper, not run here.
        long end = System.currentTimeMillis() + 10000;
        while (!next.handler.hasMessages(1) && System.currentTimeMillis() < end) { // FLAG_UPDATE_PIC
            Thread.sleep(10);
        }
        // The queued publish message shows that the picture upload has finished before the network
        // goes down.
        assertTrue(next.handler.hasMessages(1));
        try (AutoCloseable down = networkDown()) {
            // The network goes down only after the picture is stored, so only the publish request
            // fails.
            waitForToast("发表攻略失败，请重新发表!");
        }
        Set<String> sent = pictureObjects();
        // Exactly one picture object was stored, and no scheme row was added.
        assertEquals(1, sent.size());
        assertEquals(schemes, server.table("schemes").size());
        // The retry reuses the picture already stored. The new row's first block is a picture
        // (sc_type "2") whose path is that stored object.
        next.findViewById(R.id.right_text_another).performClick();
        waitFor(() -> server.table("schemes").size() > schemes);
        JSONObject picture = server.table("schemes").get(0).getJSONArray("contentlst").getJSONObject(0);
        assertEquals("2", picture.getString("sc_type"));
        assertEquals(sent, Set.of(new URL(picture.getString("sc_content")).getPath()));

        // the network down as the picture goes up: the OSS client fails it on its own thread
        SchemeCreateNextActivity offline = albumPicturesAndTwoTexts();
        try (AutoCloseable down = networkDown()) {
            tap(offline.findViewById(R.id.right_text_another));
            waitForUploadFailure();
        }
        // After the failure the preview button is clickable again, so the user can retry.
        assertTrue(offline.findViewById(R.id.right_text).isClickable());
        // The failed attempt added no row. The only row added so far in this test came from the
        // earlier retry.
        assertEquals(schemes + 1, server.table("schemes").size());
        tap(offline.findViewById(R.id.right_text_another)); // tried again, the picture goes up this time
        waitFor(() -> server.table("schemes").size() > schemes + 1);
        picture = server.table("schemes").get(0).getJSONArray("contentlst").toJavaList(JSONObject.class).stream()
                .filter(block -> "2".equals(block.getString("sc_type"))).findFirst().get();
        assertTrue(pictureObjects().contains(new URL(picture.getString("sc_content")).getPath()));

        // from the preview, two pictures: the first goes up, then the network is down as the second goes up
        Photos.paths.add(photo("picture2", Color.BLUE));
        SchemeCreateNextActivity twoPictures = albumPicturesAndTwoTexts();
        tap(twoPictures.findViewById(R.id.right_text));
        tap(keptOnScreen(ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_bottom_list_btn1));
        SchemePreviewActivity preview = Robolectric.buildActivity(SchemePreviewActivity.class,
                started(twoPictures, SchemePreviewActivity.class)).setup().get();
        waitFor(() -> true); // the upload token
        int stored = pictureObjects().size();
        // This clears older toasts, so waitForUploadFailure can only match a toast from this
        // attempt.
        ShadowToast.reset();
        AutoCloseable down;
        synchronized (preview) { // the first picture's answer, which sends the second, waits for the screen's lock
            tap(preview.findViewById(R.id.layout_create));
            // Inside the lock, the test waits for the first object, then cuts the network and
            // empties the OSS client's pool. The second upload is sent only after the lock is
            // released, so it meets the dead network.
            waitFor(() -> pictureObjects().size() > stored);
            down = networkDown();
            dropUploadConnections(preview);
        }
        try (down) {
            waitForUploadFailure();
        }
        // Only the first picture is stored, and the failed publish added no row.
        assertEquals(stored + 1, pictureObjects().size());
        assertEquals(schemes + 2, server.table("schemes").size());
        tap(preview.findViewById(R.id.layout_create)); // tried again: the second picture goes up, the first stays
        waitFor(preview::isFinishing);
        // The retry adds exactly one row. The first picture is not sent again, yet both picture
        // blocks point at stored objects.
        assertEquals(schemes + 3, server.table("schemes").size());
        List<JSONObject> pictures = server.table("schemes").get(0).getJSONArray("contentlst")
                .toJavaList(JSONObject.class);
        pictures.removeIf(block -> !"2".equals(block.getString("sc_type")));
        assertEquals(2, pictures.size());
        for (JSONObject block : pictures) {
            assertTrue(pictureObjects().contains(new URL(block.getString("sc_content")).getPath()));
        }
    }

    @Test
    public void c10_theCreateScreensRefuseNoTitleOrNoContent() {
        signIn("13800138000", "secret12", "小明");
        // The intent carries a SchemeContentBean, converted by fastjson from this JSON. It has a
        // category and a city but no title, and no blocks are added.
        JSONObject posted = new JSONObject();
        posted.put("cate_id", "1");
        posted.put("position_go_cityid", "101");
        posted.put("position_go_cityname", "北京");
        SchemeCreateNextActivity next = Robolectric.buildActivity(SchemeCreateNextActivity.class, new Intent()
                .putExtra("content", posted.toJavaObject(com.lannero.suiwoo.bean.discover.SchemeContentBean.class)))
                .setup().get();
        next.findViewById(R.id.right_text).performClick();
        // The preview path checks for both a title and content.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
        // The publish-at-once path checks for the title first, with its own message.
        next.findViewById(R.id.right_text_another).performClick();
        assertEquals("请输入攻略标题", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // Neither refusal reached the server's add-content endpoint.
        assertTrue(server.requests("/Tourist/Strategy/strategy_add_content.html").isEmpty());
    }

    private SchemeDetailsActivity openMine(String sId) {
        // REQUEST_EDIT as the intent's flags opens the details as the owner's. The visible details
        // layout shows that the scheme has loaded.
        SchemeDetailsActivity details = Robolectric.buildActivity(SchemeDetailsActivity.class,
                new Intent().putExtra("schemeid", sId).setFlags(SchemeDetailsActivity.REQUEST_EDIT)).setup().get();
        waitFor(() -> details.findViewById(R.id.rl_schemedetails).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void c11_editMyScheme() {
        String me = signIn("13800138000", "secret12", "小明");
        String sId = SchemeJobsTest.publish(server, me, "北京三日", "1", "101", 0, "第一天故宫",
                "http://file.travelapp.example/a.jpg");
        SchemeDetailsActivity details = openMine(sId);
        details.findViewById(R.id.right_image).performClick();
        // The first button of the owner's menu opens the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        Intent editIntent = started(details, SchemeCreateNextActivity.class);
        // The editor is started with flags set to 100.
        assertEquals(100, editIntent.getFlags());

        SchemeCreateNextActivity edit = Robolectric.buildActivity(SchemeCreateNextActivity.class, editIntent)
                .setup().get();
        ((EditText) edit.findViewById(R.id.tv_scheme_name)).setText("北京四日");
        edit.findViewById(R.id.tv_text).performClick();
        ListView blocks = edit.findViewById(R.id.scheme_list);
        ((EditText) blocks.getAdapter().getView(blocks.getAdapter().getCount() - 1, null, blocks)
                .findViewById(R.id.tv_text)).setText("第二天长城");
        blocks.setSelection(1); // the head row scrolls out: the first block is the top row
        // Idling the main looper lets the ListView lay out after setSelection, so getChildAt(0) is
        // the row now shown at the top.
        shadowOf(Looper.getMainLooper()).idle();
        EditText top = blocks.getChildAt(0).findViewById(R.id.tv_text);
        // Editing a row that is on screen, not a fresh getView, checks that typing into a live row
        // also reaches its block.
        top.setText(top.getText() + "（顶行加注）");
        edit.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        Intent previewIntent = started(edit, SchemePreviewActivity.class);
        SchemePreviewActivity preview = Robolectric.buildActivity(SchemePreviewActivity.class, previewIntent)
                .setup().get();
        preview.findViewById(R.id.layout_create).performClick();
        waitFor(preview::isFinishing);
        assertEquals("攻略修改成功", ShadowToast.getTextOfLatestToast());
        // Results flow back in reverse launch order, preview to editor and then editor to details,
        // which makes the details reload the edited scheme.
        result(edit, previewIntent, preview);
        result(details, editIntent, edit);

        waitFor(() -> "北京四日".equals(((android.widget.TextView) details.findViewById(R.id.tv_scheme_name))
                .getText().toString()));
        // The edited first text, the untouched picture and the appended text appear in that order.
        assertEquals(List.of("第一天故宫（顶行加注）", "http://file.travelapp.example/a.jpg", "第二天长城"),
                SchemeJobsTest.blocks(details));
        assertEquals("北京四日", server.table("schemes").get(0).getString("title"));
    }

    @Test
    public void c11_deleteMySchemeAndEditOnlyWithoutATrip() {
        String me = signIn("13800138000", "secret12", "小明");
        String sId = SchemeJobsTest.publish(server, me, "北京三日", "1", "101", 0, "第一天故宫");
        // The true argument makes fastjson's JSONObject keep its keys in insertion order.
        JSONObject fromTrip = new JSONObject(true);
        fromTrip.put("user_id", me);
        fromTrip.put("title", "行程攻略");
        // A my_trav_id marks this scheme as one made from a trip.
        fromTrip.put("my_trav_id", "7");
        String tripId = com.lannero.suiwoo.server.SchemeApi.publish(server, fromTrip).getString("s_id");

        SchemeDetailsActivity trip = openMine(tripId);
        trip.findViewById(R.id.right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        Intent next;
        // The loop drains every intent the trip scheme's menu started. None may be the editor,
        // because a scheme made from a trip cannot be edited.
        while ((next = shadowOf(trip).getNextStartedActivity()) != null) {
            assertTrue(!SchemeCreateNextActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        SchemeDetailsActivity details = openMine(sId);
        details.findViewById(R.id.right_image).performClick();
        // The second menu button asks to delete, and the confirm dialog's positive button carries
        // it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(details::isFinishing);
        // RESULT_DELETE tells the launcher that the scheme is gone. The row is also checked as
        // removed from the server.
        assertEquals(SchemeDetailsActivity.RESULT_DELETE, shadowOf(details).getResultCode());
        assertTrue(server.table("schemes").stream().noneMatch(r -> sId.equals(r.getString("s_id"))));

        MineSchemeActivity mine = Robolectric.buildActivity(MineSchemeActivity.class).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mine.findViewById(R.id.scheme_free_list)).getRefreshableView();
        // Only the trip scheme is left in the user's published list.
        waitFor(() -> SchemeJobsTest.titles(rows).size() == 1);
        assertEquals(List.of("行程攻略"), SchemeJobsTest.titles(rows));
    }

    @Test
    public void c12_myPublishedAndBoughtSchemesOpenTheirDetails() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String bought = SchemeJobsTest.publish(server, author, "故宫一日", "1", "101", 5, "午门", "太和殿", "珍宝馆");
        SchemeJobsTest.publish(server, author, "外滩夜景", "1", "102", 8, "外滩");
        String me = signIn("13800138000", "secret12", "小明");
        String mine = SchemeJobsTest.publish(server, me, "北京三日", "1", "101", 0, "第一天故宫");
        // Crediting 5 coins gives exactly the price of the scheme bought below.
        server.credit(me, 5, "测试充值", null);
        SchemePayActivity pay = Robolectric.buildActivity(SchemePayActivity.class, new Intent()
                .putExtra("schemeid", bought).putExtra("price", "5").setFlags(1)).setup().get();
        // Paying closes the screen once the server accepts, which is the finish awaited next.
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(pay::isFinishing);

        MineSchemeActivity screen = Robolectric.buildActivity(MineSchemeActivity.class).setup().get();
        ListView published = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(R.id.scheme_free_list)).getRefreshableView();
        ListView paid = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(R.id.scheme_buy_list)).getRefreshableView();
        // Both lists load on their own, so the test waits until each holds one title.
        waitFor(() -> SchemeJobsTest.titles(published).size() == 1 && SchemeJobsTest.titles(paid).size() == 1);
        assertEquals(List.of("北京三日"), SchemeJobsTest.titles(published));
        assertEquals(List.of("故宫一日"), SchemeJobsTest.titles(paid));

        // Both lists are tapped at position 1, once through tapRow and once through
        // performItemClick.
        tapRow(published, 1);
        Intent own = started(screen, SchemeDetailsActivity.class);
        assertEquals(mine, own.getStringExtra("schemeid"));
        // The user's own scheme opens in edit mode. The bought one is checked only for its id.
        assertEquals(SchemeDetailsActivity.REQUEST_EDIT, own.getFlags());
        paid.performItemClick(null, 1, 1);
        Intent other = started(screen, SchemeDetailsActivity.class);
        assertEquals(bought, other.getStringExtra("schemeid"));
        SchemeDetailsActivity details = Robolectric.buildActivity(SchemeDetailsActivity.class, other).setup().get();
        // A bought paid scheme shows all three of its blocks.
        waitFor(() -> SchemeJobsTest.blocks(details).size() == 3);
    }

    @Test
    public void c13_myCollectedSchemesTab() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String kept = SchemeJobsTest.publish(server, author, "故宫一日", "1", "101", 0, "午门");
        SchemeJobsTest.publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        String me = signIn("13800138000", "secret12", "小明");
        SchemeDetailsActivity details = Robolectric.buildActivity(SchemeDetailsActivity.class,
                new Intent().putExtra("schemeid", kept)).setup().get();
        waitFor(() -> details.findViewById(R.id.rl_schemedetails).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.layout_scheme_collect).performClick();
        waitFor(() -> !server.table("scheme_collects").isEmpty());
        // a picture kept in the picture viewer (E6, URL_ADDPIC)
        com.lannero.suiwoo.Constant.PICSTORAGEDEADLINETIME = System.currentTimeMillis() / 1000 + 86400;
        com.lannero.suiwoo.Constant.SAVEPIC = 2;
        Robolectric.buildActivity(com.lannero.suiwoo.activity.common.PicturePageActivity.class, new Intent()
                .putExtra("pics", new java.util.ArrayList<>(List.of("http://file.example/p1.jpg")))).setup().get()
                .findViewById(R.id.iv_save).performClick();
        waitFor(() -> !server.table("picstorage").isEmpty());
        // Constant's fields are static and outlive this test, so the deadline is cleared again.
        com.lannero.suiwoo.Constant.PICSTORAGEDEADLINETIME = 0;

        com.lannero.suiwoo.activity.scheme.mycollection.SchemeListCollectActivity collections = Robolectric
                .buildActivity(com.lannero.suiwoo.activity.scheme.mycollection.SchemeListCollectActivity.class)
                .setup().get();
        // Fragment 0 is the collected-schemes tab. Its pull-to-refresh list wraps the ListView
        // that holds the rows.
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) collections.fragmentList.get(0)
                .getView().findViewById(R.id.scheme_listview)).getRefreshableView();
        waitFor(() -> !SchemeJobsTest.titles(rows).isEmpty());
        assertEquals(List.of("故宫一日"), SchemeJobsTest.titles(rows));
        tapRow(rows, 1);
        assertEquals(kept, started(collections, SchemeDetailsActivity.class).getStringExtra("schemeid"));

        android.support.v7.widget.RecyclerView pictures = collections.fragmentList.get(1).getView()
                .findViewById(R.id.recycler);
        // The test waits both for the item and for its laid-out child view, because the tap below
        // needs a real child.
        waitFor(() -> pictures.getAdapter().getItemCount() == 1 && pictures.getChildCount() == 1);
        ((android.support.v4.view.ViewPager) collections.findViewById(R.id.view_pager_sc)).setCurrentItem(1, false);
        tap(pictures.getChildAt(0));
        Intent viewer = started(collections, com.lannero.suiwoo.activity.common.PicturePageActivity.class);
        assertEquals(List.of("http://file.example/p1.jpg"), viewer.getSerializableExtra("pics"));
    }

    /** Taps the map view where the stand-in map draws this point (see com.amap.api.maps.AMap). */
    private static void tapMap(MapView map, double lat, double lng) {
        // Pixels per degree are 256·2^zoom/360, which is about 728.18 at zoom 10. The offset from
        // the view's centre scales the degree difference by that one factor for both axes.
        CameraPosition camera = map.getMap().getCameraPosition();
        double ppd = 256 * Math.pow(2, camera.zoom) / 360;
        float x = (float) (map.getWidth() / 2f + (lng - camera.target.longitude) * ppd);
        // Screen y grows downward while latitude grows upward, hence the minus.
        float y = (float) (map.getHeight() / 2f - (lat - camera.target.latitude) * ppd);
        // A down and an up at the same point, 10 ms apart, count as a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> placeTitles(FootMarkActivity map) {
        AdapterView<?> list = map.findViewById(R.id.listview1);
        List<String> titles = new ArrayList<>();
        // With no adapter yet this returns an empty list, so a waitFor can poll it before the
        // markers load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((SchemeScene) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void c14_theFootprintMapMarkersSearchAndMyFootprints() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String me = signIn("13800138000", "secret12", "小明");
        SchemeJobsTest.publish(server, author, "故宫一日", "1", "101", 0, "午门");
        SchemeJobsTest.publish(server, me, "北京三日", "1", "101", 0, "长城");
        SchemeJobsTest.publish(server, me, "外滩夜景", "1", "102", 0, "外滩");

        FootMarkActivity footmark = Robolectric.buildActivity(FootMarkActivity.class).setup().get();
        MapView map = footmark.findViewById(R.id.map);
        // tv_foot counts the signed-in user's own footprints, two cities here. The author's scheme
        // does not count.
        waitFor(() -> "2".equals(text(footmark, R.id.tv_foot)));
        assertEquals("0.03", text(footmark, R.id.tv_round));
        // Tapping at Beijing's coordinates lists the Beijing schemes of both users, but not the
        // Shanghai one.
        tapMap(map, 39.9042, 116.4074);
        waitFor(() -> placeTitles(footmark).containsAll(List.of("北京三日", "故宫一日")));
        assertTrue(!placeTitles(footmark).contains("外滩夜景"));
        tapRow((AdapterView<?>) footmark.findViewById(R.id.listview1), 0);
        // Table index 1 is the second newest row, 北京三日, so the first map row opens that scheme.
        assertEquals(server.table("schemes").get(1).getString("s_id"),
                started(footmark, SchemeDetailsActivity.class).getStringExtra("schemeid"));

        footmark.findViewById(R.id.right_image).performClick();
        Intent searchIntent = started(footmark, SearchActivity.class);
        // The search screen is opened in its map-search mode.
        assertEquals(SearchActivity.FLAG_SEARCH_SCHEME_MAP, searchIntent.getFlags());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        EditText query = search.findViewById(R.id.title_query);
        query.setText("外滩");
        ListView tips = search.findViewById(R.id.listview);
        waitFor(() -> tips.getAdapter().getCount() == 1);
        tapRow(tips, 0); // the suggestion fills the box and closes the list
        // Choosing a suggestion hides the map layout.
        assertEquals(View.GONE, search.findViewById(R.id.layout_map).getVisibility());
        // The enter key submits the query and finishes the search with a result, which result()
        // then hands back to the map.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        result(footmark, searchIntent, search);
        // The map recentres on the latitude of the answer for 外滩.
        waitFor(() -> Math.abs(map.getMap().getCameraPosition().target.latitude - 31.240018) < 1e-6);
        // Moving the camera sends a fresh area request to the server.
        waitFor(() -> server.requests("/Tourist/Strategy/get_user_area_map.html").size() >= 2);
        tapMap(map, 31.230416, 121.473701);
        waitFor(() -> placeTitles(footmark).contains("外滩夜景"));
        // After the move, the tap at Shanghai lists only Shanghai's scheme.
        assertTrue(!placeTitles(footmark).contains("北京三日"));

        footmark.findViewById(R.id.layout_funs).performClick();
        SchemeEarthActivity earth = Robolectric.buildActivity(SchemeEarthActivity.class,
                started(footmark, SchemeEarthActivity.class)).setup().get();
        // The earth screen shows the same figure as the map's tv_round.
        assertEquals("恭喜您，已绕地球0.03圈", text(earth, R.id.circle_num));

        FootListActivity foot = Robolectric.buildActivity(FootListActivity.class,
                new Intent().putExtra("footcount", "2")).setup().get();
        ListView places = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                foot.findViewById(R.id.listview)).getRefreshableView();
        List<String> visited = new ArrayList<>();
        // Only FootBean items are collected, and the list is rebuilt on each poll. The wait ends
        // once both footprints, Shanghai first, have loaded.
        waitFor(() -> {
            visited.clear();
            for (int i = 0; i < places.getAdapter().getCount(); i++) {
                if (places.getAdapter().getItem(i) instanceof FootBean) {
                    visited.add(((FootBean) places.getAdapter().getItem(i)).view_name);
                }
            }
            return visited.size() == 2;
        });
        assertEquals(List.of("上海", "北京"), visited);
        int first = 0; // a footprint row opens a scheme's details
        // Any rows before the first footprint are not FootBean items, so the loop skips them.
        while (!(places.getAdapter().getItem(first) instanceof FootBean)) {
            first++;
        }
        tapRow(places, first);
        assertEquals(((FootBean) places.getAdapter().getItem(first)).s_id,
                started(foot, SchemeDetailsActivity.class).getStringExtra("schemeid"));

        SchemeChartActivity chart = Robolectric.buildActivity(SchemeChartActivity.class).setup().get();
        ListView days = chart.findViewById(R.id.listview);
        // The chart lists one row per day entry, two here.
        waitFor(() -> days.getAdapter().getCount() == 2);
    }

    @Test
    public void c14_draggingTheMapAsksForTheNewBoxAndOnlyCitiesInsideAnswer() throws Exception {
        String author = server.addUser("13900000001", "secret12", "作者");
        String me = signIn("13800138000", "secret12", "小明");
        SchemeJobsTest.publish(server, author, "故宫一日", "1", "101", 0, "午门");
        SchemeJobsTest.publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        SchemeJobsTest.publish(server, author, "宽窄巷子", "1", "103", 0, "成都");
        String zj = "/Tourist/Strategy/get_user_area_map.html";

        FootMarkActivity footmark = Robolectric.buildActivity(FootMarkActivity.class).setup().get();
        MapView map = footmark.findViewById(R.id.map);
        // Opening the map sends one area request for its first view.
        waitFor(() -> server.requests(zj).size() == 1);
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        // A 150-pixel drag to the left moves the view east, so the next request's start_longitude
        // grows.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 150, y, 0));
        waitFor(() -> server.requests(zj).size() == 2);
        double moved = server.requests(zj).get(1).getDoubleValue("start_longitude")
                - server.requests(zj).get(0).getDoubleValue("start_longitude");
        // The expected shift assumes zoom 10: 150 / (256·1024/360) ≈ 0.206 degrees.
        assertEquals(150 / (256 * Math.pow(2, 10) / 360), moved, 1e-6);

        // The box spans latitude 30 to 32 and longitude 103 to 122, with the field names spelled
        // as the server expects.
        JSONObject box = new JSONObject();
        box.put("user_id", me);
        box.put("start_atitude", "30");
        box.put("start_longitude", "103");
        box.put("end_atitude", "32");
        box.put("end_longitude", "122");
        List<String> inside = new ArrayList<>();
        for (Object marker : postAs(me, zj, box).getJSONObject("obj").getJSONArray("lst")) {
            inside.add(((JSONObject) marker).getString("position_name"));
        }
        // Only 上海 and 成都 fall inside the box, in that order.
        assertEquals(List.of("上海", "成都"), inside);
    }

    /**
     * A create screen for 北京八图 in 北京 with the album's pictures added as blocks, then two
     * texts after them.
     */
    private static SchemeCreateNextActivity albumPicturesAndTwoTexts() {
        // The screen starts with a title and a city, which is enough for the publish checks to
        // pass.
        JSONObject posted = new JSONObject();
        posted.put("title", "北京八图");
        posted.put("position_go_cityid", "101");
        posted.put("position_go_cityname", "北京");
        SchemeCreateNextActivity next = Robolectric.buildActivity(SchemeCreateNextActivity.class, new Intent()
                .putExtra("content", posted.toJavaObject(com.lannero.suiwoo.bean.discover.SchemeContentBean.class)))
                .setup().get();
        waitFor(() -> true); // the upload token
        next.findViewById(R.id.tv_image).performClick();
        // The second dialog button opens the album's folder picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        Intent filesIntent = started(next, com.lannero.suiwoo.activity.circle.ImageFileActivity.class);
        com.lannero.suiwoo.activity.circle.ImageFileActivity files = Robolectric.buildActivity(
                com.lannero.suiwoo.activity.circle.ImageFileActivity.class, filesIntent).setup().get();
        android.widget.GridView folders = files.findViewById(R.id.fileGridView);
        // The Photos provider's pictures appear under a single "Camera" folder, at position 0.
        assertEquals("Camera", folders.getAdapter().getItem(0));
        folders.getAdapter().getView(0, null, folders).performClick();
        Intent albumIntent = started(files, com.lannero.suiwoo.activity.circle.AlbumActivity.class);
        com.lannero.suiwoo.activity.circle.AlbumActivity album = Robolectric.buildActivity(
                com.lannero.suiwoo.activity.circle.AlbumActivity.class, albumIntent).setup().get();
        android.widget.GridView pictures = album.findViewById(R.id.gv_picture);
        // Each picture the provider serves is toggled on, in provider order.
        for (int i = 0; i < Photos.paths.size(); i++) {
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.toggle_button).performClick();
        }
        album.findViewById(R.id.layout_num).performClick();
        // The album's result goes to the folder picker first, then the folder picker's result goes
        // to the editor, undoing the launch chain.
        result(files, albumIntent, album);
        result(next, filesIntent, files);
        ListView blocks = next.findViewById(R.id.scheme_list);
        for (String text : new String[]{"第一天去故宫", "第二天去长城"}) {
            // Each tap appends a text block, which is then the last adapter position.
            next.findViewById(R.id.tv_text).performClick();
            ((EditText) blocks.getAdapter().getView(blocks.getAdapter().getCount() - 1, null, blocks)
                    .findViewById(R.id.tv_text)).setText(text);
        }
        return next;
    }

    /** The local picture of each block of the create screen, in block order (null for a text). */
    private static List<String> picturesOf(SchemeCreateNextActivity next) {
        ListView blocks = next.findViewById(R.id.scheme_list);
        List<String> pictures = new ArrayList<>();
        // Header rows are skipped, so index 0 of the result is the first block. A text block's
        // picPath is null.
        for (int i = blocks.getHeaderViewsCount(); i < blocks.getAdapter().getCount(); i++) {
            pictures.add(((SchemeContentDetails) blocks.getAdapter().getItem(i)).picPath);
        }
        return pictures;
    }

    /**
     * Taps publish with the second batch of pictures held on its pool thread, as a slow thread
     * would be, until two pictures have gone up: the first picture is done, and its chain has gone
     * on, before that batch starts. Meanwhile the held batch lets go of the screen's lock, where it
     * has it. Waits until the scheme is stored and returns the pictures stored for it.
     */
    private Set<String> publishWithTheSecondBatchLate(Activity screen, View publish) throws Exception {
        Set<String> before = pictureObjects();
        int schemes = server.table("schemes").size();
        // The private field is swapped through reflection for a list that stalls one read. The
        // list starts empty, so this relies on the screen filling this same list object when
        // publish is tapped.
        Field pictures = screen.getClass().getDeclaredField("picContentList");
        pictures.setAccessible(true);
        AtomicBoolean held = new AtomicBoolean();
        pictures.set(screen, new ArrayList<SchemeContentDetails>() {
            @Override
            public SchemeContentDetails get(int index) {
                // compareAndSet holds only the first read of index 6, so later reads and retries
                // go straight through.
                if (index == 6 && held.compareAndSet(false, true)) { // the second batch's first picture
                    long end = System.currentTimeMillis() + 10000;
                    try {
                        // The loop waits up to 10 s for two new objects, the first picture and
                        // whatever its chain sends next.
                        while (pictureObjects().size() < before.size() + 2 && System.currentTimeMillis() < end) {
                            // Called while holding the screen's monitor, wait releases it so that
                            // threads synchronised on the screen can go on. sleep would keep them
                            // blocked.
                            if (Thread.holdsLock(screen)) {
                                screen.wait(10);
                            } else {
                                Thread.sleep(10);
                            }
                        }
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.get(index);
            }
        });
        tap(publish);
        waitFor(() -> server.table("schemes").size() > schemes);
        waitFor(screen::isFinishing);
        // This shows that index 6 was read, so the batch really was held.
        assertTrue(held.get());
        assertEquals(schemes + 1, server.table("schemes").size()); // published once
        Set<String> stored = pictureObjects();
        // Objects stored before the publish are removed, leaving only this publish's pictures.
        stored.removeAll(before);
        return stored;
    }

    /** Waits for the toast of a picture the OSS client failed: its error, then the publish-failed words. */
    private static void waitForUploadFailure() {
        // String.valueOf turns a missing toast into "null", which keeps startsWith from throwing
        // before any toast exists.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(ClientException.class.getName())
                && ShadowToast.getTextOfLatestToast().endsWith("发表攻略失败，请重新发表!"));
    }

    /**
     * Drops the connections a screen's picture uploader keeps open, as the network going down does:
     * networkDown drops the app's OkHttp connections, and the OSS client keeps its own.
     */
    private static void dropUploadConnections(Activity screen) throws Exception {
        Object at = screen;
        // Each name is a private field of the object reached so far. getDeclaredField sees only
        // the runtime class's own fields, so a name that is missing or inherited throws
        // NoSuchFieldException.
        for (String name : new String[]{"ossService", "oss", "mOss", "internalRequestOperation", "innerClient"}) {
            Field field = at.getClass().getDeclaredField(name);
            field.setAccessible(true);
            at = field.get(at);
        }
        ((okhttp3.OkHttpClient) at).connectionPool().evictAll();
    }

    private Set<String> pictureObjects() {
        Set<String> paths = new HashSet<>();
        for (String path : server.objectPaths()) {
            // Only objects under an image path count as pictures. A new set is built on each call,
            // so callers may change it.
            if (path.contains("/image/")) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** The newest scheme shows each picture in its own block, stored once among those given. */
    private void assertEachPictureInItsOwnBlock(List<String> pictures, Set<String> stored) throws Exception {
        Set<String> shown = new HashSet<>();
        for (Object o : server.table("schemes").get(0).getJSONArray("contentlst")) {
            JSONObject block = (JSONObject) o;
            // sc_order_no counts from 1, so it maps to the zero-based index of the screen's block
            // list. A null entry marks a text block, type "1".
            String picture = pictures.get(Integer.parseInt(block.getString("sc_order_no")) - 1);
            if (picture == null) {
                assertEquals("1", block.getString("sc_type"));
                continue;
            }
            URL url = new URL(block.getString("sc_content"));
            // add returns false for a path already seen, so each picture must be stored in its own
            // object.
            assertTrue(shown.add(url.getPath()));
            try (InputStream in = url.openStream()) {
                // The top-left pixel is compared channel by channel: blue, green, then red for
                // shifts 0, 8 and 16. Alpha is not compared, and each channel may differ by up to
                // 8.
                int colour = BitmapFactory.decodeStream(in).getPixel(0, 0);
                int expected = BitmapFactory.decodeFile(picture).getPixel(0, 0);
                for (int shift = 0; shift < 24; shift += 8) {
                    assertEquals(expected >> shift & 0xff, colour >> shift & 0xff, 8);
                }
            }
        }
        assertEquals(8, shown.size());
        // Exactly the objects stored by this publish appear, eight in all, one for each album
        // picture.
        assertEquals(stored, shown);
    }

    @Test
    public void c10_eightAlbumPicturesGoUpOnceEachInTheirOwnBlocks() throws Exception {
        signIn("13800138000", "secret12", "小明");
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE,
                Color.BLACK};
        Photos.paths.clear();
        for (int i = 0; i < colours.length; i++) {
            // Eight distinct solid colours let each stored picture be matched to its source by its
            // pixel.
            Photos.paths.add(photo("picture" + i, colours[i]));
        }
        Robolectric.setupContentProvider(Photos.class, "media");

        // through the preview, which shows the ten blocks in their order
        SchemeCreateNextActivity next = albumPicturesAndTwoTexts();
        List<String> pictures = picturesOf(next);
        // The eight album pictures come first, in album order, followed by the two texts.
        assertEquals(Photos.paths, pictures.subList(0, 8));
        next.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn1).performClick();
        SchemePreviewActivity preview = Robolectric.buildActivity(SchemePreviewActivity.class,
                started(next, SchemePreviewActivity.class)).setup().get();
        waitFor(() -> true); // the upload token
        ListView shown = preview.findViewById(R.id.scheme_scenic_listview);
        List<String> order = new ArrayList<>();
        for (int i = shown.getHeaderViewsCount(); i < shown.getCount(); i++) {
            order.add(((SchemeContentDetails) shown.getItemAtPosition(i)).sc_order_no);
        }
        // The preview lists all ten blocks with order numbers 1 through 10.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), order);
        assertEachPictureInItsOwnBlock(pictures,
                publishWithTheSecondBatchLate(preview, preview.findViewById(R.id.layout_create)));

        // at once from the create screen
        SchemeCreateNextActivity again = albumPicturesAndTwoTexts();
        pictures = picturesOf(again);
        assertEachPictureInItsOwnBlock(pictures,
                publishWithTheSecondBatchLate(again, again.findViewById(R.id.right_text_another)));
    }
}
