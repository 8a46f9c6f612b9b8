/*
 * Robolectric tests that drive the collection detail, payment, comment and search screens against
 * the fake server from JobTestBase. Each test signs in, builds activities, taps views, and then
 * checks both what the screens show and what the server stored or was asked. openCollection and
 * tapEpisode reach a collection's episodes. openComments and bar reach the comment screen and its
 * input bar. The collections are expected to come from the server's seed: 301 opens episodes
 * without paying, and 302 costs 30 coins.
 */
package com.lannero.suiwoo.activity.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.emotion.EmotionKeyboard;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;

import com.lannero.suiwoo.activity.scheme.mycollection.SchemeListCollectActivity;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** D1-D4 of notes/jobs.md: browse, pay for, comment on and search guide collections (集). */
public class CollectionJobsTest extends JobTestBase {
    /**
     * Pay requests are counted against this path, which shows whether the app asked to pay or
     * opened an episode directly.
     */
    private static final String PAY = "/Tourist/Strategygather/pay_strategy_gather.html";

    /**
     * setup() takes the activity through create, start and resume, so the detail screen starts
     * loading collection sgId before this returns.
     */
    private static InterestDetailActivity openCollection(String sgId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestDetailActivity.class);
        intent.putExtra("sg_id", sgId);
        return Robolectric.buildActivity(InterestDetailActivity.class, intent).setup().get();
    }

    /** Taps episode n of the collection's grid, once the grid shows it. */
    private static void tapEpisode(InterestDetailActivity detail, int n) {
        // Robolectric never lays out the views itself.
        RecyclerView grid = detail.findViewById(R.id.interest_grid);
        // Each poll measures and lays out the grid again, so rows bound after the server's answer
        // arrives get view holders too. The 4000 by 800 size leaves room for position n to be laid
        // out.
        waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 4000, 800);
            return grid.findViewHolderForAdapterPosition(n) != null;
        });
        // The click goes to the row's picture, not the row itself, because that is the view that
        // opens an episode.
        grid.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.img_pic1).performClick();
    }

    @Test
    public void d1_collectionShowsItsRecommendationsAndEpisodesAndAFreeEpisodeOpens() {
        signIn("13800138000", "secret12", "小明");
        // Discards the intent that signing in started, so the next nextStarted() call returns what
        // this test's taps start.
        nextStarted();
        InterestDetailActivity detail = openCollection("301");

        TextView title = detail.findViewById(R.id.tv_interest_details_title);
        waitFor(() -> "北京文化之旅".equals(title.getText().toString()));
        assertEquals("小编", ((TextView) detail.findViewById(R.id.tv_referee_name_1)).getText().toString());
        assertEquals("老周", ((TextView) detail.findViewById(R.id.tv_referee_name_2)).getText().toString());
        // Collection 301 is expected to have exactly two episodes.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.interest_grid)).getAdapter().getItemCount());
        // No one has commented yet, so the hot-comment block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_hot_comment).getVisibility());

        tapEpisode(detail, 1);
        Intent scheme = nextStarted();
        assertEquals(SchemeDetailsActivity.class.getName(), scheme.getComponent().getClassName());
        assertEquals("502", scheme.getStringExtra("schemeid"));
        // Opening episode 502 made no pay request, so that episode opened without paying.
        assertEquals(0, server.requests(PAY).size());
    }

    @Test
    public void d2_tooFewCoinsLeadsToTheWallet() {
        String userId = signIn("13800138000", "secret12", "小明");
        nextStarted();
        // Ten coins is less than the 30-coin price that the next test reads from tv_pay.
        server.credit(userId, 10, "测试", null);
        InterestDetailActivity detail = openCollection("302");

        tapEpisode(detail, 0);
        // The first dialog's pay button sends one pay request. The server refuses it, and a second
        // dialog opens, which makes two shown dialogs in total.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        waitFor(() -> server.requests(PAY).size() == 1 && ShadowDialog.getShownDialogs().size() == 2);
        // The second dialog's button goes to the wallet instead of paying.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();

        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The refused payment leaves the balance and the buys table untouched.
        assertEquals(10, server.coins(userId));
        assertTrue(server.table("collection_buys").isEmpty());
    }

    @Test
    public void d2_payingOpensTheEpisodeAndLaterVisitsDoNotAskAgain() {
        String userId = signIn("13800138000", "secret12", "小明");
        nextStarted();
        server.credit(userId, 50, "测试", null);
        // HEJI is a static field shared across tests and push handling, so it is reset before
        // waiting for a payment to set it to 1.
        Constant.HEJI = 0;
        InterestDetailActivity detail = openCollection("302");
        waitFor(() -> "30币".equals(((TextView) detail.findViewById(R.id.tv_pay)).getText().toString()));

        tapEpisode(detail, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // 50 coins less the 30-coin price gives 20.
        waitFor(() -> server.coins(userId) == 20);
        waitFor(() -> Constant.HEJI == 1);
        Intent scheme = nextStarted();
        assertEquals(SchemeDetailsActivity.class.getName(), scheme.getComponent().getClassName());
        assertEquals("504", scheme.getStringExtra("schemeid"));

        // The second visit starts from a fresh activity, and episode 0 (503) opens with no dialog.
        InterestDetailActivity again = openCollection("302");
        tapEpisode(again, 0);
        assertEquals("503", nextStarted().getStringExtra("schemeid"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.layout_pay).getVisibility());
        assertFalse(again.findViewById(R.id.tv_pay).isShown());
        // Still only the first pay request, and still 20 coins, so the later visit charged
        // nothing.
        assertEquals(1, server.requests(PAY).size());
        assertEquals(20, server.coins(userId));

        // my collections' 集 tab (C13) lists the bought collection
        SchemeListCollectActivity mine = Robolectric.buildActivity(SchemeListCollectActivity.class).setup().get();
        // Fragment index 2 is the 集 tab of this activity's fragment list.
        ListView ji = mine.fragmentList.get(2).getView().findViewById(R.id.list_ji);
        waitFor(() -> ji.getAdapter().getCount() == 1);
        assertEquals("成都吃货指南", ((InterestDetails) ji.getAdapter().getItem(0)).title);
        // opened for my own schemes, as its tabs read the flag, the title says so
        SchemeListCollectActivity own = Robolectric.buildActivity(SchemeListCollectActivity.class,
                new Intent().setFlags(SchemeListCollectActivity.FLAG_SCHEME_MY)).setup().get();
        assertEquals(own.getString(R.string.text_my_scheme), text(own, R.id.title_text));
    }

    /**
     * The title, des and sg_id extras describe collection 301. The comment button's click opens
     * the input bar, so callers can type straight away.
     */
    private static InterestCommActivity openComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestCommActivity.class);
        intent.putExtra("title", "北京文化之旅");
        intent.putExtra("des", "跟着本地人走");
        intent.putExtra("sg_id", "301");
        InterestCommActivity comments = Robolectric.buildActivity(InterestCommActivity.class, intent).setup().get();
        comments.findViewById(R.id.commentBtn).performClick();
        return comments;
    }

    /**
     * Returns the emotion keyboard of the fragment hosted in fl_emotionview_main, whose etContent
     * and btnSend the tests use to type and send.
     */
    private static EmotionKeyboard bar(InterestCommActivity comments) {
        return ((EmotionMainFragment) comments.getSupportFragmentManager()
                .findFragmentById(R.id.fl_emotionview_main)).mEmotionKeyboard;
    }

    @Test
    public void d3_commentReplyAndDeleteOwnCommentThenTheDetailShowsHotComments() {
        signIn("13800138001", "secret12", "小红");
        InterestCommActivity first = openComments();
        // Sending with an empty box stores nothing.
        bar(first).btnSend.performClick();
        assertEquals(0, server.table("collection_comments").size());
        bar(first).etContent.setText("很有用的集");
        bar(first).btnSend.performClick();
        waitFor(() -> server.table("collection_comments").size() == 1);

        signIn("13800138000", "secret12", "小明");
        InterestCommActivity comments = openComments();
        ListView list = comments.findViewById(R.id.comment_list);
        // The list counts one comment plus one extra row, and position 1 is the first comment.
        waitFor(() -> list.getCount() == 1 + 1);
        // Tapping another user's comment makes the next send a reply to it, stored in that
        // comment's replay_lst.
        list.performItemClick(null, 1, 1);
        bar(comments).etContent.setText("同意");
        bar(comments).btnSend.performClick();
        waitFor(() -> server.table("collection_comments").get(0).getJSONArray("replay_lst").size() == 1);

        // Tapping the comment button again switches the bar back to a new top-level comment.
        comments.findViewById(R.id.commentBtn).performClick();
        bar(comments).etContent.setText("我也来一条");
        bar(comments).btnSend.performClick();
        waitFor(() -> list.getCount() == 2 + 1);
        // The user's own new comment is now at position 1. Tapping it opens a bottom list dialog
        // whose second button deletes it.
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        waitFor(() -> list.getCount() == 1 + 1);
        // After the delete, the stored comment left is the other user's.
        assertEquals("很有用的集", server.table("collection_comments").get(0).getString("des"));

        InterestDetailActivity detail = openCollection("301");
        TextView hot = detail.findViewById(R.id.tv_hot_comment_name);
        waitFor(() -> "小红".equals(hot.getText().toString()));
        // Only one comment exists, so the second hot-comment row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_hot_comment_2).getVisibility());
        assertFalse(detail.findViewById(R.id.tv_hot_comment_name_2).isShown());
    }

    @Test
    public void d4_searchByKeywordOrHotWordKeepsAndClearsHistory() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        InterestActivityNew home = Robolectric.buildActivity(InterestActivityNew.class).setup().get();
        // right_image is the home screen's search button.
        home.findViewById(R.id.right_image).performClick();
        assertEquals(InterestSearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        InterestSearchActivity search = Robolectric.buildActivity(InterestSearchActivity.class).setup().get();
        TagFlowLayout hot = search.findViewById(R.id.id_flowlayout_hot);
        // The hot-word cloud is expected to hold three words.
        waitFor(() -> hot.getChildCount() == 3);
        EditText query = search.findViewById(R.id.title_query);
        tap(query);
        query.setText("本地人");
        // The keyboard's action submits the query and starts the results screen with the keyword
        // under serchName.
        pressKeyboardAction(query);
        Intent results = nextStarted();
        assertEquals("本地人", results.getStringExtra("serchName"));

        InterestSearchResultActivity found = Robolectric.buildActivity(InterestSearchResultActivity.class, results)
                .setup().get();
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.interest_local_lv)).getRefreshableView();
        // The first page gives 10 rows plus two extra rows of the pull-to-refresh list. A pull-up
        // loads the remaining two.
        waitFor(() -> list.getCount() == 10 + 2);
        HomeJobsTest.pullUp((PullToRefreshListView) found.findViewById(R.id.interest_local_lv));
        waitFor(() -> list.getCount() == 12 + 2);
        // Position 12 is the twelfth collection, sg_id 312.
        list.performItemClick(null, 12, 0);
        assertEquals("312", nextStarted().getStringExtra("sg_id"));

        // The third hot word starts a search for it directly.
        hot.getChildAt(2).performClick();
        assertEquals("雪山", nextStarted().getStringExtra("serchName"));

        InterestSearchActivity back = Robolectric.buildActivity(InterestSearchActivity.class).setup().get();
        TagFlowLayout history = back.findViewById(R.id.id_flowlayout);
        // A fresh search screen shows one history entry.
        waitFor(() -> history.getChildCount() == 1);
        // Clearing the history empties the server's search table and hides the flow layout.
        back.findViewById(R.id.history_clear).performClick();
        waitFor(() -> history.getVisibility() != View.VISIBLE);
        assertTrue(server.table("collection_searches").isEmpty());
    }
}
