/*
 * Exercises the reading side of schemes: lists with category, label, city and paging, search,
 * details with paid blocks, likes and collects, comments and replies, paying and tipping, the
 * big-picture privilege, forwarding to the circle and outside sharing. Each test seeds users and
 * schemes into the in-memory server through `publish`, which builds a posted scheme and hands it
 * to `SchemeApi.publish`, then signs in and builds activities with Robolectric. Results of child
 * screens are fed back with `receiveResult`, and waits poll until asynchronous loads settle.
 * Static helpers read titles or content blocks out of adapters, find the label tabs' lists among
 * the fragment manager's fragments, and reach the pull-up listener and popup windows through
 * reflection. `Constant.BIGPICDEADLINETIME` is static state shared with the app, set and reset by
 * the picture test.
 */
package com.lannero.suiwoo.activity.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.WBShareActivity;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.activity.CircleActivity;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.bean.discover.CommentDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.activity.profile.UserInfoActivity;
import com.lannero.suiwoo.fragment.SchemeListFreeFragment;
import com.lannero.suiwoo.fragment.SchemeListPayFragment;
import com.lannero.suiwoo.server.SchemeApi;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** C1–C9 of notes/jobs.md: the reading side of schemes. */
public class SchemeJobsTest extends JobTestBase {

    /** Puts a scheme into the store as URL_SCHEME_CREATE does; returns its s_id. */
    static String publish(com.lannero.suiwoo.server.ReplacementServer server, String authorId, String title,
                          String cateId, String cityId, int price, String... texts) {
        // The true argument makes fastjson keep keys in insertion order.
        JSONObject posted = new JSONObject(true);
        posted.put("user_id", authorId);
        posted.put("title", title);
        posted.put("cate_id", cateId);
        posted.put("cate_name", "美食");
        // A price above 0 marks the scheme paid and adds pay_money; 0 or less posts a free scheme
        // without a price.
        posted.put("pay_type", price > 0 ? "1" : "0");
        if (price > 0) {
            posted.put("pay_money", String.valueOf(price));
        }
        posted.put("position_go_cityid", cityId);
        // Only "101" is named 北京; every other city id is posted as 上海.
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
        // The id comes from the server's answer, so tests use it to open or look up the scheme.
        return SchemeApi.publish(server, posted).getString("s_id");
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Walks every adapter position, headers and footers included; only SchemeDetailsBean items
        // add a title, so non-bean positions are skipped.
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
        // The private field holds the listener the list calls on a pull-up; calling it directly
        // triggers the same load-more without a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    private static PullToRefreshListView listOf(Fragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.scheme_listview);
    }

    /** The label tabs' lists of the free (or paid) tab, once they have rows. */
    static ListView labelList(SchemeListActivity activity, boolean pay, int label) {
        // Takes the first free or paid tab fragment whose label fragment at that index has a view;
        // returns null until then, so callers wrap it in waitFor.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (pay ? f instanceof SchemeListPayFragment : f instanceof SchemeListFreeFragment) {
                List<Fragment> tabs = pay ? ((SchemeListPayFragment) f).fragmentList
                        : ((SchemeListFreeFragment) f).fragmentList;
                // The size check keeps the lookup from going past the label fragments created so
                // far, and a null view means the pager has not made, or has dropped, that page.
                if (tabs.size() > label && tabs.get(label).getView() != null) {
                    return listOf(tabs.get(label)).getRefreshableView();
                }
            }
        }
        return null;
    }

    private static boolean saysNoScheme(Fragment label) {
        // A label without a view yields null and so counts as not saying it.
        TextView none = label.getView() == null ? null : label.getView().findViewById(R.id.base_load_text);
        // isShown also needs every ancestor visible, so a hidden empty-state text does not count.
        return none != null && none.isShown() && "暂无攻略".equals(none.getText().toString());
    }

    private static Fragment tab(SchemeListActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type in the fragment manager's order, or null.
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
        server.table("schemes").get(0).put("sml_id", "2"); // a label of its own, as a seeded scheme has
        server.table("schemes").get(3).put("sml_id", "1"); // 周末游外滩
        signIn("13800138000", "secret12", "小明");

        ActivityController<SchemeListActivity> controller = Robolectric.buildActivity(SchemeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchemeListActivity.class)
                        .putExtra("schemetype", "1")).setup();
        SchemeListActivity activity = controller.get();
        // free tab, first label 周末游: free schemes of category 1 with that label
        waitFor(() -> labelList(activity, false, 0) != null && titles(labelList(activity, false, 0)).size() == 2);
        ListView weekend = labelList(activity, false, 0);
        // The later-published scheme is expected first.
        assertEquals(List.of("周末游外滩", "周末游北京胡同"), titles(weekend));
        // the city picker narrows it to 上海
        tab(activity, SchemeListFreeFragment.class).getView().findViewById(R.id.tvCity).performClick();
        // The city tab opens the picker, and its intent is kept to pair the result with.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.list_view);
        waitFor(() -> cities.getAdapter().getCount() > 1);
        // after the hot cities' row, the places in pinyin order
        List<String> names = new ArrayList<>();
        for (int i = 1; i < cities.getAdapter().getCount(); i++) {
            names.add(((Area) cities.getAdapter().getItem(i)).name);
        }
        assertEquals(List.of("北京", "成都", "东城区", "古城区", "海淀区", "黄浦区", "锦江区", "丽江", "浦东新区", "上海", "武侯区"), names);
        // the filter box takes a word; an unknown city says so
        EditText filter = picker.findViewById(R.id.filter_edit);
        tap(filter);
        filter.setText("火星");
        View none = picker.findViewById(R.id.tv_noresult);
        // Requires a laid-out no-result view of nonzero size, not just a visible flag.
        waitFor(() -> none.isShown() && none.getWidth() > 0 && none.getHeight() > 0);
        // Emptying the filter brings back the full list, so 上海 can be found and tapped.
        filter.setText("");
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object item = cities.getAdapter().getItem(i);
            if (item instanceof Area && "上海".equals(((Area) item).name)) {
                tapRow(cities, i);
                break;
            }
        }
        // Pausing, delivering the result and resuming follows the lifecycle order of an activity
        // returning from the picker.
        controller.pause();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        // The same ListView now keeps only the 上海 scheme.
        waitFor(() -> titles(weekend).size() == 1);
        assertEquals(List.of("周末游外滩"), titles(weekend));
        // 亲子, 摄影 and back: the pager makes 周末游's view again, with its rows
        ViewPager labels = tab(activity, SchemeListFreeFragment.class).getView().findViewById(R.id.schemlist_pager);
        // Two pages away, page 0 lies beyond the ViewPager's default one-page offscreen limit, so
        // its view is dropped and later made again.
        labels.setCurrentItem(1, false);
        labels.setCurrentItem(2, false);
        Fragment photography = ((SchemeListFreeFragment) tab(activity, SchemeListFreeFragment.class)).fragmentList.get(2);
        waitFor(() -> saysNoScheme(photography)); // 摄影 has none in 上海
        labels.setCurrentItem(0, false);
        // The list is looked up again because the page's view was recreated rather than reusing
        // the old ListView.
        waitFor(() -> labelList(activity, false, 0) != null);
        assertEquals(List.of("周末游外滩"), titles(labelList(activity, false, 0)));
        // While page 0 is current, page 2 is beyond the limit, so moving there makes its view
        // afresh.
        labels.setCurrentItem(2, false); // made again, the empty page still says so
        waitFor(() -> photography.getView() != null);
        assertTrue(saysNoScheme(photography));

        // the paid tab lists only the paid one; a row opens its details
        activity.findViewById(R.id.text_right).performClick();
        waitFor(() -> labelList(activity, true, 0) != null && titles(labelList(activity, true, 0)).size() == 1);
        ListView paid = labelList(activity, true, 0);
        assertEquals(List.of("周末游故宫付费"), titles(paid));
        // Position 1 is the first row after the list's header position.
        paid.performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchemeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the paid scheme's id under the extra schemeid.
        assertEquals(server.table("schemes").get(2).getString("s_id"), details.getStringExtra("schemeid"));
    }

    @Test
    public void c2_searchFromTheListIconFindsTitleOrTextAndRefusesAnEmptyWord() {
        String author = server.addUser("13900000001", "secret12", "作者");
        publish(server, author, "周末游外滩", "1", "102", 0, "外滩看夜景");
        publish(server, author, "北京胡同", "1", "101", 0, "胡同里吃烤鸭");
        signIn("13800138000", "secret12", "小明");
        SchemeListActivity list = Robolectric.buildActivity(SchemeListActivity.class,
                new Intent().putExtra("schemetype", "1")).setup().get();
        list.findViewById(R.id.right_image).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        // The search kind travels in the intent's flags, not in an extra.
        assertEquals(SearchActivity.FLAG_SEARCH_SCHEME, searchIntent.getFlags());
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger opens the screen
        SchemeActivity home = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        tap(home.findViewById(R.id.title_query));
        // The home screen's query field opens the same kind of search.
        assertEquals(SearchActivity.FLAG_SEARCH_SCHEME, shadowOf(home).getNextStartedActivity().getFlags());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        GridView hot = search.findViewById(R.id.gv_hot);
        // Waits for the hot words to load into the grid.
        waitFor(() -> hot.getAdapter().getCount() >= 2);
        EditText query = search.findViewById(R.id.title_query);
        tap(query);
        // Submitting with no text only shows a toast and starts nothing.
        pressKeyboardAction(query);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        tap(query);
        query.setText("烤鸭");
        pressKeyboardAction(query);

        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals(SchemeListSearchActivity.class.getName(), found.getComponent().getClassName());
        SchemeListSearchActivity results = Robolectric.buildActivity(SchemeListSearchActivity.class, found)
                .setup().get();
        ListView rows = ((PullToRefreshListView) results.findViewById(R.id.scheme_listview)).getRefreshableView();
        waitFor(() -> !titles(rows).isEmpty());
        assertEquals(List.of("北京胡同"), titles(rows));
        // Only one list request carried search_word, so the empty submission never reached the
        // server.
        assertEquals(1, server.requests("/Tourist/Strategy/strategy_list.html").stream()
                .filter(r -> r.containsKey("search_word")).count());
    }

    private SchemeDetailsActivity openDetails(String sId) {
        SchemeDetailsActivity details = Robolectric.buildActivity(SchemeDetailsActivity.class,
                new Intent().putExtra("schemeid", sId)).setup().get();
        // The content container becomes visible once the details have loaded.
        waitFor(() -> details.findViewById(R.id.rl_schemedetails).getVisibility() == View.VISIBLE);
        return details;
    }

    static List<String> blocks(SchemeDetailsActivity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.scheme_scenic_listview)).getRefreshableView();
        List<String> blocks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only content block items count; header and footer positions are skipped.
            if (list.getAdapter().getItem(i) instanceof SchemeContentDetails) {
                blocks.add(((SchemeContentDetails) list.getAdapter().getItem(i)).sc_content);
            }
        }
        return blocks;
    }

    @Test
    public void c3_detailsShowTitleAuthorBadgeAndOnlyTwoBlocksOfAnUnboughtPaidScheme() {
        String author = server.addUser("13900000001", "secret12", "作者");
        // vipGrade "1" is what makes the author's iv_auth badge visible.
        server.user(author).put("vipGrade", "1");
        String paid = publish(server, author, "故宫一日", "1", "101", 30,
                "早上八点进午门", "http://file.travelapp.example/a.jpg", "中午吃御膳", "下午看珍宝馆");
        String free = publish(server, author, "外滩夜景", "1", "102", 0, "外滩", "南京路", "豫园");
        String payer = server.addUser("13900000002", "secret12", "老李"); // no avatar
        // A payer is recorded directly in the table; this user has no avatar.
        server.table("scheme_payers").add(new JSONObject().fluentPut("s_id", paid).fluentPut("user_id", payer));
        signIn("13800138000", "secret12", "小明");

        SchemeDetailsActivity details = openDetails(paid);
        assertEquals("故宫一日", text(details, R.id.tv_scheme_name));
        assertEquals("作者", text(details, R.id.tv_author_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_auth).getVisibility());
        // Of the four blocks of the unbought paid scheme only the first two are listed.
        assertEquals(List.of("早上八点进午门", "http://file.travelapp.example/a.jpg"), blocks(details));
        assertEquals("30币酬金", text(details, R.id.tv_pay));
        // Opening the details counted one browse on the scheme.
        assertEquals("1", server.table("schemes").get(1).getString("browse_count"));
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.scheme_scenic_listview)).getRefreshableView();
        list.setSelection(list.getCount() - 2); // the footer that lists who paid, above the pull-up row
        // The first child of the payers' flow layout is the one payer; its avatar opens that
        // user's profile.
        tap(((ViewGroup) details.findViewById(R.id.id_flowlayout)).getChildAt(0).findViewById(R.id.img_avatar));
        Intent payerInfo = shadowOf(details).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), payerInfo.getComponent().getClassName());
        assertEquals(payer, payerInfo.getStringExtra("id"));

        details = openDetails(free);
        assertEquals(List.of("外滩", "南京路", "豫园"), blocks(details));
    }

    @Test
    public void c4_likeAndCollectToggleOnDetailsAndOnAListRow() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        String me = signIn("13800138000", "secret12", "小明");
        // This is the live server row, so its counts can be read after each request.
        JSONObject row = server.table("schemes").get(0);

        SchemeDetailsActivity details = openDetails(sId);
        details.findViewById(R.id.layout_scheme_praise).performClick();
        waitFor(() -> "1".equals(text(details, R.id.tv_praise_num)));
        assertEquals("1", row.getString("thumb_count"));
        // A second click on praise undoes the like, bringing the count back to 0.
        details.findViewById(R.id.layout_scheme_praise).performClick();
        waitFor(() -> "0".equals(text(details, R.id.tv_praise_num)));
        assertEquals("0", row.getString("thumb_count"));
        details.findViewById(R.id.layout_scheme_collect).performClick();
        waitFor(() -> "1".equals(text(details, R.id.tv_collect_num)));
        assertEquals("1", row.getString("coll_count"));
        // Collecting records the signed-in user in scheme_collects.
        assertEquals(me, server.table("scheme_collects").get(0).getString("user_id"));

        SchemeListSearchActivity search = Robolectric.buildActivity(SchemeListSearchActivity.class,
                new Intent().putExtra("searchword", "外滩")).setup().get();
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.scheme_listview)).getRefreshableView();
        waitFor(() -> !titles(rows).isEmpty());
        // Position 1 is the first data row; the view is built from the adapter, not taken from the
        // screen.
        View item = rows.getAdapter().getView(1, null, rows);
        item.findViewById(R.id.iv_praise).performClick();
        waitFor(() -> "1".equals(row.getString("thumb_count")));
        // The row updates its own count in place after the like succeeds.
        waitFor(() -> "1".equals(((TextView) item.findViewById(R.id.tv_praise_num)).getText().toString()));
        item.findViewById(R.id.iv_cancel_praise).performClick();
        waitFor(() -> "0".equals(row.getString("thumb_count")));
    }

    /** The footer of the details list: pay button, payers and comments. */
    static View footer(SchemeDetailsActivity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.scheme_scenic_listview)).getRefreshableView();
        // Walks down from the last adapter position and returns the first view holding btn_pay;
        // the loop ends only by returning, so it serves lists whose adapter has that footer.
        for (int i = list.getAdapter().getCount() - 1; ; i--) {
            View view = list.getAdapter().getView(i, null, list);
            if (view.findViewById(R.id.btn_pay) != null) {
                return view;
            }
        }
    }

    @Test
    public void c6_payingUnlocksTheBlocksAndATipReachesTheAuthor() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String paid = publish(server, author, "故宫一日", "1", "101", 30, "午门", "太和殿", "珍宝馆");
        String free = publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        String me = signIn("13800138000", "secret12", "小明");
        server.credit(me, 50, "测试充值", null);

        SchemeDetailsActivity details = openDetails(paid);
        footer(details).findViewById(R.id.btn_pay).performClick();
        Intent payIntent = shadowOf(details).getNextStartedActivity();
        // Flags value 1 marks buying a paid scheme, as the too-few-coins test also builds it.
        assertEquals(1, payIntent.getFlags());
        assertEquals("30", payIntent.getStringExtra("price"));
        SchemePayActivity pay = Robolectric.buildActivity(SchemePayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        // The result code and intent are read only once the pay screen has finished.
        waitFor(pay::isFinishing);
        shadowOf(details).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // After the result arrives, all three blocks are listed without reopening.
        assertEquals(List.of("午门", "太和殿", "珍宝馆"), blocks(details));
        // 50 credited minus the price of 30 leaves 20, and the author receives the 30.
        assertEquals(20, server.coins(me));
        assertEquals(30, server.coins(author));
        SchemeDetailsActivity again = openDetails(paid);
        assertEquals(List.of("午门", "太和殿", "珍宝馆"), blocks(again));
        // Reopened, the footer lists the one payer.
        assertEquals(1, ((ViewGroup) footer(again).findViewById(R.id.id_flowlayout)).getChildCount());

        details = openDetails(free);
        footer(details).findViewById(R.id.btn_pay).performClick();
        payIntent = shadowOf(details).getNextStartedActivity();
        pay = Robolectric.buildActivity(SchemePayActivity.class, payIntent).setup().get();
        ViewGroup amounts = pay.findViewById(R.id.id_flowlayout);
        // The third amount chip is 3 coins: the balances go from 20 to 17 and from 30 to 33.
        amounts.getChildAt(2).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        SchemePayActivity tip = pay;
        waitFor(tip::isFinishing);
        shadowOf(details).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // A dialog is shown on the details screen after the tip.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(17, server.coins(me));
        assertEquals(33, server.coins(author));
    }

    @Test
    public void c6_tooFewCoinsOpensTheWalletAndChangesNothing() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String paid = publish(server, author, "故宫一日", "1", "101", 30, "午门", "太和殿", "珍宝馆");
        String me = signIn("13800138000", "secret12", "小明");
        // 10 coins, less than the price of 30.
        server.credit(me, 10, "测试充值", null);

        SchemePayActivity pay = Robolectric.buildActivity(SchemePayActivity.class, new Intent()
                .putExtra("schemeid", paid).putExtra("price", "30").setFlags(1)).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        // The pay screen answers with a dialog instead of charging.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Its positive button leads to the wallet screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        List<Intent> wallets = new ArrayList<>();
        waitFor(() -> {
            Intent started;
            // Drains every started intent on each poll and keeps only the wallet ones, whatever
            // else was started.
            while ((started = shadowOf(pay).getNextStartedActivity()) != null) {
                if (WalletActivity.class.getName().equals(started.getComponent().getClassName())) {
                    wallets.add(started);
                }
            }
            return !wallets.isEmpty();
        });
        Intent wallet = wallets.get(0);
        // The wallet gets the balance of 10 under countm.
        assertEquals("10", wallet.getStringExtra("countm"));
        // Balances and payers are unchanged after the refused payment.
        assertEquals(10, server.coins(me));
        assertEquals(0, server.coins(author));
        assertTrue(server.table("scheme_payers").isEmpty());
    }

    private static void send(SchemeDetailsActivity details, String text) {
        EmotionMainFragment bar = (EmotionMainFragment) details.getSupportFragmentManager()
                .findFragmentById(R.id.fl_emotionview_main);
        // Writes straight into the emotion keyboard's field and presses its send button, as the
        // comment bar does.
        bar.mEmotionKeyboard.etContent.setText(text);
        bar.mEmotionKeyboard.btnSend.performClick();
    }

    private static void confirmBottomDialog() {
        // btn2 of the bottom list dialog confirms; the callers then wait for the deletion on the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
    }

    @Test
    public void c5_commentReplyAndDeleteOnTheDetailsBar() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        signIn("13800138000", "secret12", "小明");
        JSONObject row = server.table("schemes").get(0);
        SchemeDetailsActivity details = openDetails(sId);
        ListView comments = footer(details).findViewById(R.id.comment_list);

        details.findViewById(R.id.layout_scheme_comment).performClick();
        // Text made only of spaces is refused with a toast.
        send(details, "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // A real comment is stored, counted on the scheme and shown as a row of the footer's list.
        send(details, "好攻略");
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals("好攻略", server.table("scheme_comments").get(0).getString("des"));
        assertEquals("1", row.getString("discuss_count"));
        assertEquals("1", text(details, R.id.tv_comment_num));

        // The reply button needs the comment's laid-out child view.
        waitFor(() -> comments.getChildCount() == 1);
        // After reply is tapped, the next send goes out as a reply to this comment.
        tap(comments.getChildAt(0).findViewById(R.id.btn_reply));
        send(details, "谢谢");
        ListView replies = comments.getChildAt(0).findViewById(R.id.list_reply);
        waitFor(() -> replies.getAdapter().getCount() == 1);
        assertEquals("谢谢", server.table("scheme_replies").get(0).getString("des"));
        // Tapping the reply row opens the bottom dialog that deletes it.
        tapRow(replies, 0);
        confirmBottomDialog();
        waitFor(() -> server.table("scheme_replies").isEmpty());
        waitFor(() -> replies.getAdapter().getCount() == 0);

        // Deleting the comment brings discuss_count back to "0".
        tapRow(comments, 0);
        confirmBottomDialog();
        waitFor(() -> server.table("scheme_comments").isEmpty());
        waitFor(() -> comments.getAdapter().getCount() == 0);
        assertEquals("0", row.getString("discuss_count"));
        // Reopening the details must not bring the comment back.
        assertTrue(openDetails(sId) != null && server.table("scheme_comments").isEmpty());
    }

    @Test
    public void c5_theListRowsCommentIconAddsACommentThroughItsOwnScreen() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        signIn("13800138000", "secret12", "小明");
        SchemeCommentListActivity list = Robolectric.buildActivity(SchemeCommentListActivity.class,
                new Intent().putExtra("schemeid", sId)).setup().get();
        // The add-comment button starts its own screen, whose result is handed back below.
        list.findViewById(R.id.layout_add_comment).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddCommentActivity screen = Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
        screen.findViewById(R.id.right_text).performClick();
        // An empty submit shows a toast and leaves the screen open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_comment_content)).setText("收藏了");
        screen.findViewById(R.id.right_text).performClick();
        waitFor(screen::isFinishing);
        shadowOf(list).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.comment_listview)).getRefreshableView();
        // More than two positions because the header and footer are counted; the new comment is
        // item 1.
        waitFor(() -> rows.getAdapter().getCount() > 2);
        Object first = rows.getAdapter().getItem(1);
        // The stored comment carries the signed-in user's nickname.
        assertEquals("收藏了", ((CommentDetailsBean) first).des);
        assertEquals("小明", ((CommentDetailsBean) first).nickname);
    }

    /** The picture block's view in the details list. */
    private static View pictureRow(SchemeDetailsActivity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.scheme_scenic_listview)).getRefreshableView();
        // Returns the iv_pic view of the first picture block; the loop ends only by returning.
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SchemeContentDetails && "2".equals(((SchemeContentDetails) item).sc_type)) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.iv_pic);
            }
        }
    }

    /** A view of a popup window now shown. */
    private static View popupView(int id) throws Exception {
        // Reflection into WindowManagerGlobal lists the root views of all windows, popups
        // included, so a view of a shown popup can be found by id; null if no root holds it.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        @SuppressWarnings("unchecked")
        List<View> roots = (List<View>) global.getClass().getMethod("getWindowViews").invoke(global);
        for (View root : roots) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void c7_bigPicturesOpenWithinThePrivilegeAndOfferItAfterTheDeadline() throws Exception {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩",
                "http://file.travelapp.example/bund.jpg");
        String me = signIn("13800138000", "secret12", "小明");
        server.credit(me, 150, "测试充值", null);
        SchemeDetailsActivity details = openDetails(sId);
        // In seconds, the unit the deadline is compared in.
        long now = System.currentTimeMillis() / 1000;

        // A deadline one hour ahead lets a picture tap open the picture page.
        Constant.BIGPICDEADLINETIME = now + 3600;
        pictureRow(details).performClick();
        Intent pictures = shadowOf(details).getNextStartedActivity();
        assertEquals(PicturePageActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(List.of("http://file.travelapp.example/bund.jpg"), pictures.getSerializableExtra("pics"));

        // A deadline two days past stops the picture page from opening and offers the privilege in
        // a popup.
        Constant.BIGPICDEADLINETIME = now - 2 * 86400;
        pictureRow(details).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertTrue(next == null || !PicturePageActivity.class.getName().equals(next.getComponent().getClassName()));
        // pop_back_right buys the privilege.
        popupView(R.id.pop_back_right).performClick();
        waitFor(() -> !server.requests("/Home/Privilege/privilege.html").isEmpty());
        JSONObject buy = server.requests("/Home/Privilege/privilege.html").get(0);
        // The purchase sends priv_type "3" with a price of 150, which spends all 150 credited
        // coins.
        assertEquals("3", buy.getString("priv_type"));
        assertEquals("150", buy.getString("coil"));
        // A successful purchase moves the deadline past now.
        waitFor(() -> Constant.BIGPICDEADLINETIME > now);
        assertEquals(0, server.coins(me));
        // The server stores the same new deadline for the user.
        assertEquals(String.valueOf(Constant.BIGPICDEADLINETIME), server.user(me).getString("bigpic_deadlinetime"));
        pictureRow(details).performClick();
        assertEquals(PicturePageActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The field is static, so it is reset to keep it from leaking into other tests.
        Constant.BIGPICDEADLINETIME = 0;
    }

    @Test
    public void c8_forwardingASchemePostsItToTheCircleWithTheUsersWords() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩看夜景",
                "http://file.travelapp.example/bund.jpg");
        String me = signIn("13800138000", "secret12", "小明");
        SchemeDetailsActivity details = openDetails(sId);
        // right_image opens the share dialog, whose scheme entry starts the forward screen.
        details.findViewById(R.id.right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_scheme).performClick();
        Intent shareIntent = shadowOf(details).getNextStartedActivity();
        assertEquals("外滩夜景", shareIntent.getStringExtra("title"));

        SchemeShareActivity share = Robolectric.buildActivity(SchemeShareActivity.class, shareIntent).setup().get();
        ((EditText) share.findViewById(R.id.scheme_share_feel)).setText("推荐给大家");
        share.findViewById(R.id.right_text).performClick();
        waitFor(() -> "攻略转发成功".equals(ShadowToast.getTextOfLatestToast()));
        // The circle post records the user, their words, the scheme as turn_id with turn_from "1",
        // and the scheme's picture as turn_headpic.
        JSONObject post = server.table("circles").get(0);
        assertEquals(me, post.getString("user_id"));
        assertEquals("推荐给大家", post.getString("sc_des"));
        assertEquals(sId, post.getString("turn_id"));
        assertEquals("1", post.getString("turn_from"));
        assertEquals("http://file.travelapp.example/bund.jpg", post.getString("turn_headpic"));

        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ListView feed = ((PullToRefreshListView) circle.mFragmentList.get(0).getView()
                .findViewById(R.id.circle_listview)).getRefreshableView();
        // More than two positions because the header and footer are counted; the post is at
        // position 1.
        waitFor(() -> feed.getAdapter().getCount() > 2);
        View row = feed.getAdapter().getView(1, null, feed);
        assertEquals("外滩夜景", ((TextView) row.findViewById(R.id.scheme_share_title)).getText().toString());
        // The shared block opens the scheme's details by its id.
        row.findViewById(R.id.scheme_share_ll).performClick();
        Intent open = shadowOf(circle).getNextStartedActivity();
        assertEquals(sId, open.getStringExtra("schemeid"));
        openDetails(open.getStringExtra("schemeid"));
    }

    @Test
    public void c9_sharingOutsideTheAppReportsTheFailure() {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩看夜景");
        signIn("13800138000", "secret12", "小明");
        SchemeDetailsActivity details = openDetails(sId);
        for (int platform : new int[]{R.id.base_share_wechat, R.id.base_share_qq, R.id.base_share_sina}) {
            // Reset for each platform so the previous platform's toast cannot satisfy the wait.
            ShadowToast.reset();
            details.findViewById(R.id.right_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(platform).performClick();
            waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Built without an intent, WBShareActivity finishes at once.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }

    @Test
    public void c1_theListPagesTenAtATime() throws Exception {
        String author = server.addUser("13900000001", "secret12", "作者");
        // Twelve schemes: one full page of ten and two more.
        for (int i = 1; i <= 12; i++) {
            publish(server, author, "周末游第" + i + "站", "1", "101", 0, "路线");
        }
        signIn("13800138000", "secret12", "小明");
        SchemeListActivity activity = Robolectric.buildActivity(SchemeListActivity.class,
                new Intent().putExtra("schemetype", "1")).setup().get();
        // The first page holds ten titles.
        waitFor(() -> labelList(activity, false, 0) != null && titles(labelList(activity, false, 0)).size() == 10);
        pullUp(listOf(((SchemeListFreeFragment) tab(activity, SchemeListFreeFragment.class)).fragmentList.get(0)));
        waitFor(() -> titles(labelList(activity, false, 0)).size() == 12);
        // The twelfth title is the first published.
        assertEquals("周末游第1站", titles(labelList(activity, false, 0)).get(11));
    }

    @Test
    public void c3_theDetailsCommentsArePaged() throws Exception {
        String author = server.addUser("13900000001", "secret12", "作者");
        String sId = publish(server, author, "外滩夜景", "1", "102", 0, "外滩");
        signIn("13800138000", "secret12", "小明");
        SchemeDetailsActivity writer = openDetails(sId);
        writer.findViewById(R.id.layout_scheme_comment).performClick();
        // Waiting after each send fixes the order of the eleven comments.
        for (int i = 1; i <= 11; i++) {
            int count = i;
            send(writer, "评论" + i);
            waitFor(() -> server.table("scheme_comments").size() == count);
        }
        SchemeDetailsActivity details = openDetails(sId);
        ListView comments = footer(details).findViewById(R.id.comment_list);
        // The first comment page holds ten.
        waitFor(() -> comments.getAdapter().getCount() == 10);
        waitFor(() -> comments.getChildCount() == 10); // the list in the footer shows every row
        // Newest first: the eleventh comment is item 0.
        assertEquals("评论11", ((CommentDetailsBean) comments.getAdapter().getItem(0)).des);
        // The pull-up on the details' outer list loads the next comment page into the footer's
        // list.
        pullUp((PullToRefreshListView) details.findViewById(R.id.scheme_scenic_listview));
        waitFor(() -> comments.getAdapter().getCount() == 11);
        // The oldest comment ends the list at index 10.
        assertEquals("评论1", ((CommentDetailsBean) comments.getAdapter().getItem(10)).des);
    }
}
