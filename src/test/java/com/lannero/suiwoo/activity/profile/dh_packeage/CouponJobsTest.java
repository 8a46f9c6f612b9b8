/*
 * Drives the coupon screens through Robolectric against the in-memory `server` and the sign-in,
 * tap, wait and started-intent helpers of `JobTestBase`, then checks both the text on screen and
 * the server's tables. The static helpers unwrap the `ListView` inside a pull-to-refresh view,
 * count and build its data rows without header or footer positions, and read texts from views.
 * Most tests follow one screen to the next by building each activity from the intent the previous
 * one started. Exchanges go through the details screen's confirm popup and wait for a different
 * popup to replace it. Coins are credited first so the server can charge for the exchange.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.interest.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J1-J4 of notes/jobs.md: browsing, searching and exchanging coupons for coins, my coupons, and a
 * merchant redeeming a coupon's code.
 */
public class CouponJobsTest extends JobTestBase {

    /**
     * Latest popup shown anywhere in the application; callers compare it by identity to tell the
     * confirm popup from the popup that follows it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list of a pull-to-refresh view and the number of its rows without header and footer. */
    private static ListView list(View root, int id) {
        // The cast requires the id to name a PullToRefreshListView; the inner ListView is where
        // the adapter and the header and footer counts live.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // A ListView with headers or footers wraps its adapter, so the count includes them; for
        // example, 4 positions with one header and one footer leave 2 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // Offsetting by the header count makes index 0 the first data row; the null convertView
        // builds a fresh view, independent of what the list has on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text under a view, in order. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Depth-first: a TextView adds its own text and stops, a ViewGroup recurses into its
        // children in order, and any other view adds nothing.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** ExchangeDetailsActivity as a coupon row opens it (Dh_Adapter's extras). */
    private static Intent detailsOf(JSONObject coupon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailsActivity.class);
        // These are the extras copied from the coupon's fields, so the details screen is built as
        // if a list row had opened it.
        for (String key : new String[]{"ec_id", "suiwoo_coil", "rmb_coil", "use_condition", "title",
                "start_use_time", "end_use_time", "use_area"}) {
            intent.putExtra(key, coupon.getString(key));
        }
        return intent;
    }

    /** Exchanges a seed coupon on its details screen; returns the popup that answers. */
    private PopupWindow exchangeOnDetails(String ecId) {
        // Relies on the seed coupons being stored in ec_id order from 1, so ec_id "2" is read from
        // index 1.
        JSONObject coupon = server.table("coupons").get(Integer.parseInt(ecId) - 1);
        ExchangeDetailsActivity details = Robolectric.buildActivity(ExchangeDetailsActivity.class, detailsOf(coupon))
                .setup().get();
        tap(details.findViewById(R.id.btn_exchange));
        // The popup answering the exchange button is the confirmation; its ture view confirms.
        PopupWindow confirm = popup();
        tap(confirm.getContentView().findViewById(R.id.ture));
        // Waits until the latest popup is no longer the confirmation, that is, until the server's
        // answer has produced the result popup that is returned.
        waitFor(() -> popup() != confirm);
        return popup();
    }

    @Test
    public void j1_browseCouponsAndExchangeCoinsForOne() {
        String userId = signedIn("13800138000", "secret12", "小明");
        // 100 coins before the exchange, so the 80-coin price below leaves a known balance.
        server.credit(userId, 100, "平台赠送", null);
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.img_exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, nextStarted()).setup().get();
        // Five category fragments; index 0 is the one holding the two food coupons.
        assertEquals(5, exchange.fragmentList.size());
        ListView food = list(exchange.fragmentList.get(0).getView(), R.id.dh_listview);
        waitFor(() -> rows(food) == 2);
        // A row built from the adapter is used only to read its texts.
        View hotpot = row(food, 0);
        assertEquals("火锅100元代金券", text(hotpot, R.id.yhq));
        assertEquals("80", text(hotpot, R.id.swb));

        // Clicks need the row the list really laid out: the first data row sits at adapter
        // position getHeaderViewsCount(), and subtracting the first visible position turns that
        // into a child index.
        View shown = food.getChildAt(food.getHeaderViewsCount() - food.getFirstVisiblePosition());
        tap(shown.findViewById(R.id.rl1));
        Intent toDetails = nextStarted();
        assertEquals(ExchangeDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        ExchangeDetailsActivity details = Robolectric.buildActivity(ExchangeDetailsActivity.class, toDetails).setup().get();
        waitFor(() -> "蜀香火锅".equals(text(details, R.id.tv_exchange_apply_name)));
        tap(details.findViewById(R.id.rl_exchange_more));
        ExchangeDetailsContentActivity content = Robolectric.buildActivity(ExchangeDetailsContentActivity.class,
                nextStarted()).setup().get();
        // The content screen's own pull-to-refresh list loads its two rows asynchronously.
        waitFor(() -> rows(list(content.getWindow().getDecorView(), R.id.scheme_scenic_listview)) == 2);

        // rl3 on the same laid-out row starts the exchange, which again goes through a confirm
        // popup.
        tap(shown.findViewById(R.id.rl3));
        PopupWindow confirm = popup();
        tap(confirm.getContentView().findViewById(R.id.ture));
        waitFor(() -> popup() != confirm);
        assertEquals("火锅100元代金券", text(popup().getContentView(), R.id.dh_yhq));
        // The result popup's intent view leads on to the user's own coupons.
        tap(popup().getContentView().findViewById(R.id.intent));

        assertEquals(Dh_Activity.class.getName(), nextStarted().getComponent().getClassName());
        // 100 credited minus the 80-coin price leaves 20.
        assertEquals(20, server.coins(userId));
        JSONObject mine = server.table("my_coupons").get(0);
        assertEquals("1", mine.getString("ec_id"));
        // The exchange code stored for the new coupon is exactly ten digits.
        assertTrue(mine.getString("use_order_no").matches("\\d{10}"));
    }

    @Test
    public void j1_aRowReusedForAnUnusedCouponDropsTheUsedUpStamp() {
        signedIn("13800138000", "secret12", "小明");
        // A remaining count of "0" makes the first food coupon's row show its used-up stamp.
        server.table("coupons").get(0).put("totality_num", "0");
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ListView food = list(exchange.fragmentList.get(0).getView(), R.id.dh_listview);
        waitFor(() -> rows(food) == 2);
        View usedUp = row(food, 0);
        assertEquals(View.VISIBLE, usedUp.findViewById(R.id.over).getVisibility());
        // Passing the used-up row as convertView imitates the list recycling it for the second
        // coupon, which must hide the stamp and clear the dh_prince image again.
        View reused = food.getAdapter().getView(food.getHeaderViewsCount() + 1, usedUp, food);
        assertEquals("胡同咖啡买一送一券", text(reused, R.id.yhq));
        assertEquals(View.GONE, reused.findViewById(R.id.over).getVisibility());
        assertEquals(null, ((ImageView) reused.findViewById(R.id.dh_prince)).getDrawable());
    }

    @Test
    public void j2_searchShowsHistoryAndHotWordsAndFindsCoupons() {
        signedIn("13800138000", "secret12", "小明");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger opens the screen
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        tap(exchange.findViewById(R.id.title_query));
        Intent toSearch = nextStarted();
        assertEquals(ExchangeSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        ExchangeSearchActivity search = Robolectric.buildActivity(ExchangeSearchActivity.class, toSearch).setup().get();
        // The instanceof check is false while findViewById still returns null; the flow layout is
        // ready once its five hot words are added.
        waitFor(() -> search.findViewById(R.id.id_flowlayout_signpost) instanceof ViewGroup
                && ((ViewGroup) search.findViewById(R.id.id_flowlayout_signpost)).getChildCount() == 5);

        EditText query = search.findViewById(R.id.title_query);
        tap(query);
        query.setText("咖啡");
        // The keyboard's action key submits the query and starts the result screen.
        pressKeyboardAction(query);
        Intent toResult = nextStarted();
        // The query travels under the extra key serchName.
        assertEquals("咖啡", toResult.getStringExtra("serchName"));
        ExchangeSearchResultActivity result = Robolectric.buildActivity(ExchangeSearchResultActivity.class, toResult)
                .setup().get();
        ListView found = list(result.fragmentList.get(0).getView(), R.id.dh_listview);
        waitFor(() -> rows(found) == 1);
        assertEquals("胡同咖啡买一送一券", text(row(found, 0), R.id.yhq));

        // Reopened with the same intent, the search screen must now list the submitted word among
        // its history.
        ExchangeSearchActivity again = Robolectric.buildActivity(ExchangeSearchActivity.class, toSearch).setup().get();
        View history = again.findViewById(R.id.id_flowlayout);
        waitFor(() -> texts(history).contains("咖啡"));
        // The word also shows in the id_flowlayout_island layout, and id_flowlayout_aircraft holds
        // a seeded word.
        assertTrue(texts(again.findViewById(R.id.id_flowlayout_island)).contains("咖啡"));
        assertTrue(texts(again.findViewById(R.id.id_flowlayout_aircraft)).contains("丽江"));

        // Clearing history hides the layout and empties the server's search table.
        tap(again.findViewById(R.id.history_clear));
        waitFor(() -> history.getVisibility() == View.INVISIBLE);
        assertEquals(0, server.table("exchange_searches").size());
    }

    @Test
    public void j3_myCouponsShowThreeTabsWithCounts() {
        String userId = signedIn("13800138000", "secret12", "小明");
        server.credit(userId, 100, "平台赠送", null);
        // One coupon exchanged, so the unused tab should count exactly one.
        exchangeOnDetails("2");

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.layout_dh).performClick();
        Dh_Activity mine = Robolectric.buildActivity(Dh_Activity.class, nextStarted()).setup().get();
        // Each tab label carries its count in parentheses, filled after the list loads.
        waitFor(() -> "未使用(1)".equals(text(mine, R.id.text_not_use)));

        assertEquals("已使用(0)", text(mine, R.id.text_used));
        assertEquals("已过期(0)", text(mine, R.id.text_unuse));
        ListView unused = list(mine.fragmentList.get(0).getView(), R.id.notuse_listview);
        waitFor(() -> rows(unused) == 1);
        // The row prefixes the stored exchange code.
        assertEquals("兑换码：" + server.table("my_coupons").get(0).getString("use_order_no"),
                text(row(unused, 0), R.id.dhm));

        // the whole list came at once: pulling up adds no copies
        String lastPage = mine.getString(R.string.toast_last_page);
        HomeJobsTest.pullUp(mine.fragmentList.get(0).getView().findViewById(R.id.notuse_listview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the toast is posted 1 s later
        // Waiting for either outcome means extra rows fail at the count assertion instead of
        // timing out.
        waitFor(() -> lastPage.equals(ShadowToast.getTextOfLatestToast()) || rows(unused) != 1);
        assertEquals(1, rows(unused));
        assertEquals(lastPage, ShadowToast.getTextOfLatestToast());
    }

    /** TenantExchangeActivity as the profile's merchant row opens it, for the signed-in user. */
    private TenantExchangeActivity tenantPage() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.layout_teanet).performClick();
        return Robolectric.buildActivity(TenantExchangeActivity.class, nextStarted()).setup().get();
    }

    private static void redeem(TenantExchangeActivity page, String code, String toast) {
        // Reset so a toast left by an earlier call with the same text cannot satisfy this wait.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.edit)).setText(code);
        tap(page.findViewById(R.id.sure));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j4_merchantRedeemsACouponCode() {
        String userId = signedIn("13800138000", "secret12", "小明");
        server.credit(userId, 100, "平台赠送", null);
        exchangeOnDetails("1");
        String code = server.table("my_coupons").get(0).getString("use_order_no");

        // Switches to the merchant account that owns the exchanged coupon.
        signedIn("13900000001", "shop1234", "蜀香火锅");
        TenantExchangeActivity page = tenantPage();
        ListView coupons = list(page.getWindow().getDecorView(), R.id.list);
        waitFor(() -> rows(coupons) == 2);
        // row 0 is the merchant's coupon whose remaining count reads 49.
        assertEquals("49", text(row(coupons, 0), R.id.remain));

        redeem(page, code, "兑换成功");
        // The server marks a redeemed coupon with state "1".
        assertEquals("1", server.table("my_coupons").get(0).getString("state"));
        // The merchant's list refreshes its use count to 1 after the redemption.
        waitFor(() -> "1".equals(text(row(coupons, 0), R.id.use)));
        // A second try with the same code is refused, as is a code the server never issued.
        redeem(page, code, "该兑换码已使用");
        redeem(page, "1234567890", "兑换码不存在");
    }

    @Test
    public void couponStates_unusedThenUsedOrPastValidity() {
        String userId = signedIn("13800138000", "secret12", "小明");
        server.credit(userId, 200, "平台赠送", null);
        exchangeOnDetails("1");
        exchangeOnDetails("4");
        JSONObject laundry = server.table("my_coupons").get(0);
        JSONObject hotpot = server.table("my_coupons").get(1);
        // Moves the first stored coupon's end time 86400 seconds, one day, before now in epoch
        // seconds; for example now 1000000 gives 913600, so it counts as past validity.
        laundry.put("end_use_time", String.valueOf(System.currentTimeMillis() / 1000 - 86400));

        signedIn("13900000001", "shop1234", "蜀香火锅");
        TenantExchangeActivity page = tenantPage();
        redeem(page, hotpot.getString("use_order_no"), "兑换成功");
        // The two redemptions give one used coupon and one rejected as past its validity.
        redeem(page, laundry.getString("use_order_no"), "该兑换码已过期");

        // Back as the coupon owner; forgetStarted drops intents queued by the merchant's screens.
        logIn("13800138000", "secret12", userId);
        forgetStarted();
        Dh_Activity mine = Robolectric.buildActivity(Dh_Activity.class).setup().get();
        // Expected split: nothing unused, one used, one past validity.
        waitFor(() -> "已过期(1)".equals(text(mine, R.id.text_unuse)));
        assertEquals("未使用(0)", text(mine, R.id.text_not_use));
        assertEquals("已使用(1)", text(mine, R.id.text_used));
        ListView used = list(mine.fragmentList.get(1).getView(), R.id.used_listview);
        ListView expired = list(mine.fragmentList.get(2).getView(), R.id.unuse_listview);
        waitFor(() -> rows(used) == 1 && rows(expired) == 1);
        // The used row shows its used stamp and the expired row its already_day view.
        assertEquals(View.VISIBLE, row(used, 0).findViewById(R.id.used).getVisibility());
        assertEquals(View.VISIBLE, row(expired, 0).findViewById(R.id.already_day).getVisibility());
    }
}
