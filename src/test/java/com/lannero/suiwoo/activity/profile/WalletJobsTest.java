/*
 * Drives the wallet, top-up, prepaid-card, coin-privilege and web-store screens through
 * Robolectric against the base class's in-process server, then checks both the screens and the
 * server's tables and balances. Each test signs in, seeds coins with server.credit, and follows
 * the app's own navigation: a click records a started Intent, nextStarted hands it over, and the
 * test builds the next activity from it. Work done off the main thread is awaited with waitFor
 * polling, never assumed finished. The private helpers read UI state the public API hides, such as
 * private fields, popups, loaded URLs and WebView JavaScript bridges.
 */
package com.lannero.suiwoo.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.VipTqActivity;
import com.lannero.suiwoo.activity.order.OrderListActivity;
import com.lannero.suiwoo.activity.profile.dh_packeage.ExchangeDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeProductListActivity;
import com.lannero.suiwoo.activity.travel.AttractionsListActivity;
import com.lannero.suiwoo.activity.travel.MyShoppingCartActivity;
import com.lannero.suiwoo.activity.travel.ShoppingMallActivity;
import com.lannero.suiwoo.bean.discover.ProductDetailsBean;
import com.lannero.suiwoo.bean.discover.ProductListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * I1-I5 of notes/jobs.md: the wallet, top-ups by Alipay, WeChat and prepaid card, and privileges
 * bought with coins.
 */
public class WalletJobsTest extends JobTestBase {

    /** The texts of a list row as its adapter draws it. */
    private static String row(ListAdapter adapter, int position, ListView parent) {
        // Passing null as the recycled view makes the adapter inflate a fresh row, so the text
        // does not depend on which rows are on screen; callers add the header count because the
        // list's adapter counts header rows.
        View view = adapter.getView(position, null, parent);
        return ((TextView) view.findViewById(R.id.mx_title)).getText() + " "
                + ((TextView) view.findViewById(R.id.mx_num)).getText();
    }

    @Test
    public void i1_walletShowsBalancePackagesAndRecords() {
        String userId = signedIn("13800138000", "secret12", "小明");
        server.credit(userId, 120, "平台赠送", null);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile loads the balance asynchronously, so the test polls until the 120 just
        // credited appears.
        waitFor(() -> "120".equals(((TextView) profile.findViewById(R.id.tv_wallet)).getText().toString()));

        profile.findViewById(R.id.layout_wallet).performClick();
        Intent toWallet = nextStarted();
        assertEquals(WalletActivity.class.getName(), toWallet.getComponent().getClassName());
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, toWallet).setup().get();
        GridView packages = wallet.findViewById(R.id.GridView);
        ListView records = ((PullToRefreshListView) wallet.findViewById(R.id.money_list)).getRefreshableView();
        // Holding more items than headers plus footers means at least one record row has arrived,
        // not just the pull-to-refresh decorations.
        waitFor(() -> packages.getAdapter() != null
                && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());

        assertEquals("120币", ((TextView) wallet.findViewById(R.id.tv_price_total)).getText().toString());
        assertEquals(3, packages.getAdapter().getCount());
        assertEquals("收入《平台赠送》 +120", row(records.getAdapter(), records.getHeaderViewsCount(), records));
        // The second package is chosen; its extras carry 30 yuan and 330 coins, which is what the
        // top-up screen receives.
        tapRow(packages, 1);
        tap(wallet.findViewById(R.id.btn_pay));
        Intent toTopUp = nextStarted();
        assertEquals(CashTopUpActivity.class.getName(), toTopUp.getComponent().getClassName());
        assertEquals("30", toTopUp.getStringExtra("rmbmoney"));
        assertEquals("330", toTopUp.getStringExtra("swbmoney"));

        // Opened with no extras, the wallet must still fetch the balance itself.
        WalletActivity noCount = Robolectric.buildActivity(WalletActivity.class).setup().get(); // as the exchange screens open it
        waitFor(() -> "120币".equals(text(noCount, R.id.tv_price_total)));
    }
    /** CashTopUpActivity as WalletActivity opens it for a package, once its order number is in. */
    private CashTopUpActivity topUp(String rmb, String coins) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashTopUpActivity.class);
        intent.putExtra("rmbmoney", rmb);
        intent.putExtra("swbmoney", coins);
        CashTopUpActivity topUp = Robolectric.buildActivity(CashTopUpActivity.class, intent).setup().get();
        // mOrderno is filled once the order request returns, and paying before that would act on
        // no order, so callers only get the screen after it is set.
        waitFor(() -> field(topUp, "mOrderno") != null);
        return topUp;
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass fails here; the reflective error becomes an AssertionError so the test
            // fails instead of erroring.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void i2_alipayTopUpEndsUnpaid() {
        String userId = signedIn("13800138000", "secret12", "小明");
        CashTopUpActivity topUp = topUp("30", "330");
        assertEquals(server.table("orders").get(0).getString("orderno"), field(topUp, "mOrderno"));
        assertEquals("30", server.table("orders").get(0).getString("money"));

        // The payment method must be picked before btn_pay, which acts on the current choice.
        tap(topUp.findViewById(R.id.linear_wallet_alipay));
        tap(topUp.findViewById(R.id.btn_pay));
        // No Alipay answer is queued for this pay, and the screen reports failure.
        waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, server.coins(userId));
        // State "0" shows the order stays unpaid and no coins are added.
        assertEquals("0", server.table("orders").get(0).getString("state"));
        assertTrue(!topUp.isFinishing());
    }

    @Test
    public void i2_alipayResultsPaidAndBeingConfirmedAreReportedButAddNoCoins() {
        String userId = signedIn("13800138000", "secret12", "小明");
        CashTopUpActivity topUp = topUp("30", "330");
        tap(topUp.findViewById(R.id.linear_wallet_alipay));

        // "8000" gives the confirming toast and keeps the screen; "9000" gives the success toast
        // and finishes it; in both cases the balance stays 0, so the client never credits coins
        // itself.
        PayTask.answerNextPay("8000");
        tap(topUp.findViewById(R.id.btn_pay));
        waitFor(() -> "支付宝支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!topUp.isFinishing());
        PayTask.answerNextPay("9000");
        tap(topUp.findViewById(R.id.btn_pay));
        waitFor(() -> "支付宝支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topUp.isFinishing());
        assertEquals(0, server.coins(userId));
    }

    @Test
    public void i3_wechatTopUpGetsItsPrepayAndStaysUnpaid() {
        String userId = signedIn("13800138000", "secret12", "小明");
        CashTopUpActivity topUp = topUp("10", "100");

        tap(topUp.findViewById(R.id.linear_wallet_wxpay));
        tap(topUp.findViewById(R.id.btn_pay));
        // A WeChat pay shows no toast here, so the test waits for the prepay request reaching the
        // server instead.
        waitFor(() -> server.requests("/Home/Common/unifiedorder.html").size() == 1);

        JSONObject order = server.table("orders").get(0);
        // The prepay's log_id must be the order number that topUp created.
        assertEquals(order.getString("orderno"), server.requests("/Home/Common/unifiedorder.html").get(0).getString("log_id"));
        assertEquals("0", order.getString("state"));
        assertEquals(0, server.coins(userId));
        assertTrue(!topUp.isFinishing());
    }

    private CardRechargeActivity cardPage() {
        CashTopUpActivity topUp = topUp("10", "100");
        // The card option does not pay; it starts the card screen, whose Intent is checked before
        // building it.
        tap(topUp.findViewById(R.id.linear_wallet_cardpay));
        Intent toCard = nextStarted();
        assertEquals(CardRechargeActivity.class.getName(), toCard.getComponent().getClassName());
        return Robolectric.buildActivity(CardRechargeActivity.class, toCard).setup().get();
    }

    private void recharge(CardRechargeActivity page, String cardNo, String password, String toast) {
        // Clearing the last toast keeps one left over from an earlier attempt with the same text
        // from satisfying the wait.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.edit_card_nick_name)).setText(cardNo);
        ((EditText) page.findViewById(R.id.edit_card_password)).setText(password);
        tap(page.findViewById(R.id.tv_recharge));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void i4_prepaidCardAddsItsCoins() {
        String userId = signedIn("13800138000", "secret12", "小明");
        CardRechargeActivity page = cardPage();

        recharge(page, "SW30000001", "730455", "充值成功");

        // The top-up screen was opened for the 100-coin package yet 330 coins arrive, so the
        // amount comes from the card, not the package.
        assertEquals(330, server.coins(userId));
        assertTrue(page.isFinishing());
        assertEquals("4", server.table("paylog").get(0).getString("kind"));
    }

    @Test
    public void i4_wrongOrUsedCardIsRefusedWithTheServersMessage() {
        String userId = signedIn("13800138000", "secret12", "小明");
        CardRechargeActivity page = cardPage();
        // Four attempts but three requests: the empty card number is refused on the device without
        // calling the server.
        recharge(page, "SW10000001", "000000", "卡号或密码错误");
        recharge(page, "", "482913", "卡号不能为空");
        recharge(page, "SW10000001", "482913", "充值成功");
        // A fresh card screen is needed because the successful recharge finished the previous one.
        recharge(cardPage(), "SW10000001", "482913", "该充值卡已被使用");

        // Only the third attempt succeeds, so the balance is the 100 coins that card adds.
        assertEquals(100, server.coins(userId));
        assertEquals(3, server.requests("/Tourist/Strategy/recharge_coil.html").size());
    }

    @Test
    public void i4_freeCardServesTwicePerAccount() {
        String userId = signedIn("13800138000", "secret12", "小明");
        // Each try gets its own card screen; only the first adds coins, leaving 100, and the later
        // refusals carry the server's messages.
        recharge(cardPage(), "SWFREE2017", "888888", "充值成功");
        recharge(cardPage(), "SWFREE2017", "888888", "已充值，且不可以继续使用免费卡卷充值，一个账号最多使用2次");
        CardRechargeActivity third = cardPage();
        recharge(third, "SWFREE2017", "888888", "已超过免费卡卷充值上限");

        assertEquals(100, server.coins(userId));
        assertTrue(!third.isFinishing());
    }
    /** The popup window shown last, or null. */
    private static PopupWindow popup() {
        // Popups are told apart by identity: a new one means the app answered.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** VipTqActivity as the discover screen's privilege tile opens it, with a privilege bought. */
    private VipTqActivity buyPrivilege(int position) {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.img_permission).performClick();
        VipTqActivity vip = Robolectric.buildActivity(VipTqActivity.class, nextStarted()).setup().get();
        ListView cards = vip.findViewById(R.id.permision_list);
        tapRow(cards, position);
        // getChildAt indexes visible children, hence subtracting the first visible position; a
        // non-zero width proves the tick was laid out, not just flagged visible.
        View tick = cards.getChildAt(position - cards.getFirstVisiblePosition()).findViewById(R.id.select);
        assertTrue("chosen tick", tick.isShown() && tick.getWidth() > 0);
        tap(vip.findViewById(R.id.btn_vip));
        PopupWindow confirm = popup();
        tap(confirm.getContentView().findViewById(R.id.pop_back_right));
        // Confirming replaces the confirm popup with the answer popup, which callers then read
        // through popup().
        waitFor(() -> popup() != confirm);
        return vip;
    }

    @Test
    public void i5_privilegeBoughtWithCoinsShowsItsDeadlineAndASpendInTheWallet() {
        // Both deadlines live in static fields, so they are reset first to keep values left by
        // another test from passing the checks.
        Constant.VIPDEADLINETIME = 0;
        Constant.PICSTORAGEDEADLINETIME = 0;
        String userId = signedIn("13800138000", "secret12", "小明");
        server.credit(userId, 500, "平台赠送", null);

        VipTqActivity vip = buyPrivilege(1);

        assertEquals("恭喜您已开通私密相册",
                ((TextView) popup().getContentView().findViewById(R.id.text)).getText().toString());
        // 500 credited minus the 300 the privilege costs leaves 200.
        assertEquals(200, server.coins(userId));
        long deadline = Long.parseLong(server.user(userId).getString("picstorage_deadlinetime"));
        // Buying copies the server's picture-storage deadline into the static field and leaves the
        // VIP deadline at 0.
        assertEquals(deadline, Constant.PICSTORAGEDEADLINETIME);
        assertEquals(0, Constant.VIPDEADLINETIME);
        ListView cards = vip.findViewById(R.id.permision_list);
        String shown = ((TextView) cards.getAdapter().getView(1, null, cards).findViewById(R.id.vip_time)).getText().toString();
        // The pattern accepts 364 or 365 days.
        assertTrue(shown, shown.matches("有效期:36[45]天"));
        // The list redraws on the main looper, so it is advanced briefly before the owned badge is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View owned = cards.getChildAt(1 - cards.getFirstVisiblePosition()).findViewById(R.id.image_have);
        assertTrue("owned badge", owned.isShown() && owned.getWidth() > 0);
        assertEquals("11", server.table("paylog").get(0).getString("kind"));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        tap(profile.findViewById(R.id.layout_wallet));
        ListView records = ((PullToRefreshListView) open(WalletActivity.class, nextStarted())
                .findViewById(R.id.money_list)).getRefreshableView();
        waitFor(() -> records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
        // The newest record shows the privilege spend as -300, matching the drop from 500 to 200.
        assertEquals("购买图库特权 -300", row(records.getAdapter(), records.getHeaderViewsCount(), records));
        View num = records.getAdapter().getView(records.getHeaderViewsCount(), null, records).findViewById(R.id.mx_num);
        // The colour is checked on a freshly inflated row, so it comes from the adapter, not from
        // a recycled view.
        assertEquals(0xfffa3939, ((TextView) num).getCurrentTextColor());
    }
    /** Waits for the next screen the app starts. */
    private static Intent awaitStarted() {
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // Intent out of the polling condition.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void notEnoughCoins_privilegeAndCouponLeadToTheWallet() {
        Constant.VIPDEADLINETIME = 0;
        String userId = signedIn("13800138000", "secret12", "小明");
        server.credit(userId, 100, "平台赠送", null);

        buyPrivilege(0);
        // With 100 coins the privilege cannot be bought, and the answer popup offers the top-up
        // button instead.
        tap(popup().getContentView().findViewById(R.id.cz));
        Intent fromPrivilege = awaitStarted();
        assertEquals(WalletActivity.class.getName(), fromPrivilege.getComponent().getClassName());
        // The wallet receives the current balance in countm.
        assertEquals("100", fromPrivilege.getStringExtra("countm"));
        assertEquals(0, Constant.VIPDEADLINETIME);

        // Extras are built as a coupon row builds them, for the seed coupon at index 5.
        JSONObject course = server.table("coupons").get(5);
        Intent toDetails = new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailsActivity.class);
        for (String key : new String[]{"ec_id", "suiwoo_coil", "rmb_coil", "use_condition", "title", "start_use_time",
                "end_use_time", "use_area"}) {
            toDetails.putExtra(key, course.getString(key));
        }
        ExchangeDetailsActivity details = Robolectric.buildActivity(ExchangeDetailsActivity.class, toDetails).setup().get();
        tap(details.findViewById(R.id.btn_exchange));
        PopupWindow confirm = popup();
        tap(confirm.getContentView().findViewById(R.id.ture));
        waitFor(() -> popup() != confirm);
        // The second popup answers that coins are short; its button leads to the wallet.
        tap(popup().getContentView().findViewById(R.id.ture));
        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertEquals(100, server.coins(userId));
        assertEquals(0, server.table("my_coupons").size());
        // The single paylog row is the initial credit; neither purchase recorded a spend.
        assertEquals(1, server.table("paylog").size());
    }

    /** Signs in an account the platform gave the special right (isSpecialRight "1"). */
    private void signInWithSpecialRight() {
        // The special-right flag is set on the server before logIn, so the session the app loads
        // carries it.
        String userId = server.addUser("13900000001", "shop1234", "蜀香火锅");
        server.user(userId).put("isSpecialRight", "1");
        logIn("13900000001", "shop1234", userId);
        // Intents started during sign-in are dropped so the next nextStarted returns the test's
        // own navigation.
        forgetStarted();
    }

    private static String loaded(android.app.Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Calls the page's AndroidWebView bridge as the page's JavaScript does. */
    private static void js(android.app.Activity screen, int webViewId, String method, String arg) {
        // Robolectric's WebView shadow keeps the objects registered with addJavascriptInterface,
        // looked up here by the name the page uses.
        Object bridge = shadowOf((WebView) screen.findViewById(webViewId)).getJavascriptInterface("AndroidWebView");
        try {
            // Only a method declared on the bridge's own class taking one String is found; the
            // call goes to it directly, as a JavaScript call would.
            java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(bridge, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void k1_businessRowOpensTheBusinessCentre() {
        signedIn("13800138000", "secret12", "小明");
        ProfileActivity plain = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Without the special right the business row is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.layout_business).getVisibility());

        signInWithSpecialRight();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_business).getVisibility());
        profile.findViewById(R.id.layout_business).performClick();
        Intent toPage = nextStarted();
        // uriPath 11 tells OrderListActivity which page to load, checked by its last loaded URL.
        assertEquals(11, toPage.getIntExtra("uriPath", -1));
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, toPage).setup().get();
        assertEquals("http://portal.travelapp.example/swportal/external/auth/getAuthIndex", loaded(page, R.id.wb_store_order));
    }

    @Test
    public void k2_moneyRowOpensTheGiveCoinsPage() {
        signInWithSpecialRight();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.layout_money).performClick();
        Intent toPage = nextStarted();
        assertEquals(13, toPage.getIntExtra("uriPath", -1));
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, toPage).setup().get();
        assertEquals("http://mngp.travelapp.example/p/money.html", loaded(page, R.id.wb_store_order));
    }

    @Test
    public void k3_storePagesPayWithAlipayOrWechatAndEndUnpaid() {
        String userId = signedIn("13800138000", "secret12", "小明");
        // All three screens host store pages and answer the same bridge call with a payment.
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("uriPath", 2);
        android.app.Activity[] pages = {
                Robolectric.buildActivity(OrderListActivity.class, orders).setup().get(),
                Robolectric.buildActivity(ShoppingMallActivity.class).setup().get(),
                Robolectric.buildActivity(MyShoppingCartActivity.class).setup().get()};
        int[] webViews = {R.id.wb_store_order, R.id.wv_shopping_mall, R.id.wb_shopping_cart};
        for (int i = 0; i < pages.length; i++) {
            ShadowToast.reset();
            // An Alipay request with no queued answer ends in the failure toast, as in i2.
            js(pages[i], webViews[i], "showInfoFromJsssTwo", "{\"log_id\":\"8801\",\"need_pay\":\"58.00\",\"paytype\":\"alipay\"}");
            waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
            js(pages[i], webViews[i], "showInfoFromJsssTwo", "{\"log_id\":\"8801\",\"need_pay\":\"58.00\",\"paytype\":\"wechat\"}");
            // An effectively final copy of i + 1 lets the lambda use it; each page adds one WeChat
            // prepay request, so the count after page i is i + 1.
            int paid = i + 1;
            waitFor(() -> server.requests("/Home/Common/unifiedorder.html").size() == paid);
            // Each prepay carries the log_id the page's JSON gave.
            assertEquals("8801", server.requests("/Home/Common/unifiedorder.html").get(i).getString("log_id"));
        }
        assertEquals(0, server.coins(userId));
    }

    @Test
    public void k4_mallCartAndProductPagesLoadWithTheUser() {
        String userId = signedIn("13800138000", "secret12", "小明");
        // The user's token is appended to each store URL with the user id.
        String token = server.user(userId).getString("vcToken");
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
        assertEquals("http://shop.tourapp.example/Home/Index/index?uid=" + userId + "&token=" + token + "&gotype=1",
                loaded(mall, R.id.wv_shopping_mall));

        AttractionsListActivity trip = Robolectric.buildActivity(AttractionsListActivity.class).setup().get();
        trip.findViewById(R.id.right_image).performClick();
        MyShoppingCartActivity cart = Robolectric.buildActivity(MyShoppingCartActivity.class, nextStarted()).setup().get();
        assertEquals("http://shop.tourapp.example/Home/Mall/cart?uid=" + userId + "&token=" + token + "&gotype=4",
                loaded(cart, R.id.wb_shopping_cart));

        ProductDetailsBean product = new ProductDetailsBean();
        product.title = "古城客栈";
        product.cate_name = "住宿";
        product.mobile_fan = "128";
        product.pro_detail_path = "http://shop.tourapp.example/Home/Goods/detail/id/7";
        ProductListBean day = new ProductListBean();
        day.day_num = "1";
        day.pros = new ArrayList<>(Collections.singletonList(product));
        Intent toOrder = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("uriPath", 3).putExtra("detailPath", product.pro_detail_path)
                .putExtra("productlist", new ArrayList<>(Collections.singletonList(day)));
        OrderListActivity order = Robolectric.buildActivity(OrderListActivity.class, toOrder).setup().get();
        // showInfoFromJs with "6" makes the product page start the scheme product list.
        js(order, R.id.wb_store_order, "showInfoFromJs", "6");
        SchemeProductListActivity products = Robolectric.buildActivity(SchemeProductListActivity.class, nextStarted())
                .setup().get();
        ExpandableListView list = products.findViewById(R.id.scheme_product_listview);
        list.expandGroup(0);
        // performItemClick takes flat positions, in which the expanded group's header comes before
        // its child, so the child's flat position is computed rather than assumed.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getAdapter().getView(child, null, list), child, 0);
        Intent toProduct = nextStarted();
        assertEquals(6, toProduct.getIntExtra("uriPath", -1));
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, toProduct).setup().get();
        // The product URL gets uid, gotype=6 and the token in that order.
        assertEquals(product.pro_detail_path + "?uid=" + userId + "&gotype=6&token=" + token,
                loaded(page, R.id.wb_store_order));
    }
}
