/*
 * Robolectric tests that drive the circle screens end to end against the `server` inherited from
 * JobTestBase. Each test signs in and seeds users, follows and posts through CircleApi or the
 * server's tables. It then builds the activities, taps their views and checks both what the
 * screens show and what the server recorded. The static helpers reach into CircleActivity's tab
 * fragments to get each tab's ListView and its unwrapped adapter. Screens opened by taps are taken
 * from Robolectric's started-activity queue and built by hand, with results handed back through
 * receiveResult. Static picture privileges in Constant and the selection in Bimp.tempSelectBitmap
 * are reset so one test's state does not carry into the next.
 */
package com.lannero.suiwoo.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.CircleActivity;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.fragment.CircleListFamousFragment;
import com.lannero.suiwoo.server.CircleApi;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** E1-E6 of notes/jobs.md: the circle feed, its search, a post's actions, posting, my posts, pictures. */
public class CircleJobsTest extends JobTestBase {
    /**
     * Path of the feed-list endpoint; e2 reads the last recorded request to it to see which search
     * parameter the feed sent.
     */
    private static final String LIST = "/Tourist/circle/circle_list.html";

    /** The posts a feed tab (0 famous, 1 followed) shows. */
    @SuppressWarnings("unchecked")
    private static SuiWooBaseAdapter<CircleDetailsBean> feed(CircleActivity circle, int tab) {
        // The ListView wraps its adapter in a HeaderViewListAdapter because it has header rows, so
        // the cast goes through getWrappedAdapter to reach the SuiWooBaseAdapter holding the
        // posts.
        return (SuiWooBaseAdapter<CircleDetailsBean>) ((HeaderViewListAdapter) list(circle, tab).getAdapter())
                .getWrappedAdapter();
    }

    /**
     * The famous tab (0) lays its list out under circle_listview, while any other tab uses
     * listview; getRefreshableView gives the plain ListView inside the pull-to-refresh widget.
     */
    private static ListView list(CircleActivity circle, int tab) {
        return ((PullToRefreshListView) circle.mFragmentList.get(tab).getView()
                .findViewById(tab == 0 ? R.id.circle_listview : R.id.listview)).getRefreshableView();
    }

    /** The row a feed tab shows at an adapter position (banner rows counted). */
    private static View row(CircleActivity circle, int tab, int position) {
        // Passing a null convertView builds a fresh row that is not attached to the list, but
        // clicks on its child views still reach the adapter's listeners, which is what the tests
        // tap.
        return feed(circle, tab).getView(position, null, list(circle, tab));
    }

    /**
     * Collects each post's sc_des in the adapter's order, giving the feed as a list of texts.
     */
    private static List<String> texts(SuiWooBaseAdapter<CircleDetailsBean> adapter) {
        List<String> texts = new ArrayList<>();
        for (CircleDetailsBean c : adapter.getData()) {
            texts.add(c.sc_des);
        }
        return texts;
    }

    @Test
    public void e1_famousTabPagesEveryPostWithTheBanners() {
        // Twelve posts by another user are more than one page, so the first load and the next-page
        // load can be told apart.
        signIn("13800138000", "secret12", "小明");
        String other = server.addUser("13900139000", "secret12", "阿花");
        for (int i = 1; i <= 12; i++) {
            CircleApi.post(server, other, "第" + i + "条");
        }
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        SuiWooBaseAdapter<CircleDetailsBean> famous = feed(circle, 0);
        // Only the first page arrives at first: 10 of the 12 posts, newest first, which is why the
        // 12th post heads the list.
        waitFor(() -> famous.getData().size() == 10);
        assertEquals("第12条", famous.getData().get(0).sc_des);
        assertEquals("阿花", famous.getData().get(0).nickname);
        // The banner endpoint is hit once per screen build, and the two banners the server holds
        // end up in bannerList.
        assertEquals(1, server.requests("/Home/Common/get_banner.html").size());
        assertEquals(2, circle.bannerList.size());

        CircleListFamousFragment tab = (CircleListFamousFragment) circle.mFragmentList.get(0);
        // Requests the page at the fragment's current pageNum in append mode; the test expects the
        // remaining two posts to be added and the fragment to flag the last page.
        tab.searchData(tab.pageNum, true);
        waitFor(() -> famous.getData().size() == 12);
        assertTrue(tab.isLastPage);
        // The adapter count includes banner rows between posts: with 12 posts, 12 + 11 / 3 = 12 +
        // 3 = 15 rows under Java integer division.
        assertEquals(12 + 11 / 3, famous.getCount());
    }

    @Test
    public void e1_followedTabShowsOnlyFollowedAuthorsAndReloadsAfterANewPost() {
        String me = signIn("13800138000", "secret12", "小明");
        String followed = server.addUser("13900139000", "secret12", "阿花");
        String stranger = server.addUser("13700137000", "secret12", "路人");
        JSONObject follow = new JSONObject();
        follow.put("user_id", me);
        follow.put("to_user_id", followed);
        // The follow is written straight into the server's follows table, so only the followed
        // user's post can appear in tab 1.
        server.table("follows").add(follow);
        CircleApi.post(server, followed, "关注的人", "http://files.example/a.png", "http://files.example/b.png");
        CircleApi.post(server, stranger, "陌生人");
        ActivityController<CircleActivity> controller = Robolectric.buildActivity(CircleActivity.class).setup();
        CircleActivity circle = controller.get();
        SuiWooBaseAdapter<CircleDetailsBean> self = feed(circle, 1);
        waitFor(() -> self.getData().size() == 1);
        assertEquals("关注的人", self.getData().get(0).sc_des);
        ViewPager pager = circle.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        forgetStarted();
        // The pager is moved to tab 1 first so that the tap lands on the visible followed list;
        // the started intent carries the tapped post under the "circle" extra.
        tapRow(list(circle, 1), 1); // the list's header row comes first
        assertEquals("关注的人", ((CircleDetailsBean) nextStarted().getSerializableExtra("circle")).sc_des);
        // Switching back to tab 0 here lets the check below prove that the new intent, not this
        // test, moves the pager to tab 1.
        pager.setCurrentItem(0, false);

        CircleApi.post(server, followed, "新的一条");
        SuiWooSharedPreference.getSharedPreference().setPrefString("vipGrade", "");
        // Delivering a new intent flagged with RESULT_CODE_CERATE, as after a post, is expected to
        // reload the followed feed and show tab 1; the new post then comes first.
        controller.newIntent(new Intent(circle, CircleActivity.class).setFlags(CircleActivity.RESULT_CODE_CERATE));
        waitFor(() -> self.getData().size() == 2);
        assertEquals(1, ((ViewPager) circle.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("新的一条", self.getData().get(0).sc_des);
    }

    @Test
    public void e2_searchByNameOrPhoneFindsTheirPosts() {
        signIn("13800138000", "secret12", "小明");
        CircleApi.post(server, server.addUser("13900139000", "secret12", "阿花"), "阿花的圈子");
        CircleApi.post(server, server.addUser("13700137000", "secret12", "路人"), "路人的圈子");
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        SuiWooBaseAdapter<CircleDetailsBean> famous = feed(circle, 0);
        waitFor(() -> famous.getData().size() == 2);

        // The search icon opens SearchCircleActivity for a result; the test builds that screen
        // from the captured intent.
        circle.findViewById(R.id.right_image).performClick();
        Intent open = shadowOf(circle).getNextStartedActivityForResult().intent;
        SearchCircleActivity search = Robolectric.buildActivity(SearchCircleActivity.class, open).setup().get();
        EditText query = search.findViewById(R.id.title_query);
        // An empty query shows a toast and keeps the search screen open; only a non-empty one
        // finishes it.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        query.setText("13700");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());

        // The search's result intent is handed back to CircleActivity as its activity result,
        // which triggers a filtered reload of the famous tab.
        shadowOf(circle).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> famous.getData().size() == 1);
        assertEquals("路人的圈子", famous.getData().get(0).sc_des);
        // A phone prefix is enough to match, and the query reaches the server as the namephone
        // parameter of the latest list request.
        assertEquals("13700", server.requests(LIST).get(server.requests(LIST).size() - 1).getString("namephone"));
    }

    /**
     * Opens the details screen straight from a bean in the "circle" extra, skipping the feed, so
     * tests can shape the post themselves.
     */
    private CircleDetailsActivity details(CircleDetailsBean post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailsActivity.class).putExtra("circle", post);
        return Robolectric.buildActivity(CircleDetailsActivity.class, intent).setup().get();
    }

    /**
     * Fills the emotion keyboard's text field and clicks its send button, the same path a user
     * takes to comment.
     */
    private static void send(EmotionMainFragment bar, String text) {
        bar.mEmotionKeyboard.etContent.setText(text);
        bar.mEmotionKeyboard.btnSend.performClick();
    }

    @Test
    public void e3_inDetailsALikeTogglesAndACommentIsAddedAndDeleted() {
        String me = signIn("13800138000", "secret12", "小明");
        SuiWooSharedPreference.getSharedPreference().setPrefString("userAvatar", "http://files.example/me.png");
        String other = server.addUser("13900139000", "secret12", "阿花");
        CircleApi.post(server, other, "洱海边的日落");
        for (int i = 1; i <= 4; i++) {
            CircleApi.post(server, other, "第" + i + "条");
        }
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        SuiWooBaseAdapter<CircleDetailsBean> famous = feed(circle, 0);
        waitFor(() -> famous.getData().size() == 5);
        forgetStarted();
        // Posts come newest first, so the earliest post is the fifth; its comment area opens the
        // details screen.
        row(circle, 0, 5).findViewById(R.id.layout_comment).performClick(); // the 5th post, after a banner row
        CircleDetailsActivity details = open(CircleDetailsActivity.class, nextStarted());
        assertEquals("洱海边的日落", text(details, R.id.tv_content));
        // The delete control stays hidden because the post belongs to another user; e5 checks the
        // opposite case.
        assertEquals(View.GONE, details.findViewById(R.id.tv_del).getVisibility());

        // Drains the intents this screen started while opening, so the next one read is the one
        // the avatar tap starts.
        while (shadowOf(details).getNextStartedActivity() != null) {
            // the screens opened before
        }
        details.findViewById(R.id.img_avatar).performClick();
        Intent profile = shadowOf(details).getNextStartedActivity();
        // The avatar opens the author's profile, passing the author's user id as the "id" extra.
        assertEquals(other, profile.getStringExtra("id"));

        // Praise toggles: the first tap adds a thumb row and shows "1", and the second tap removes
        // the row again.
        details.findViewById(R.id.layout_praise).performClick();
        TextView praises = details.findViewById(R.id.tv_praise_num);
        waitFor(() -> "1".equals(praises.getText().toString()));
        assertEquals(1, server.table("circle_thumbs").size());
        details.findViewById(R.id.layout_praise).performClick();
        waitFor(() -> server.table("circle_thumbs").isEmpty());

        // Tapping the comment area shows the emotion bar hosted in fl_emotionview_main; sending
        // adds a comment row owned by the signed-in user.
        details.findViewById(R.id.layout_comment).performClick();
        EmotionMainFragment bar = (EmotionMainFragment) details.getSupportFragmentManager().findFragmentById(R.id.fl_emotionview_main);
        send(bar, "真美");
        ListView comments = details.findViewById(R.id.listview);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) details.findViewById(R.id.tv_comment_num)).getText().toString());
        assertEquals(me, server.table("circle_comments").get(0).getString("user_id"));

        // Tapping a comment opens a bottom dialog whose second button deletes it, which empties
        // both the list and the server table.
        tapRow(comments, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 0);
        assertTrue(server.table("circle_comments").isEmpty());

        // A post marked as forwarded from a scheme (turn_from 1) makes the share area open that
        // scheme, passing turn_id 7 as the string "7".
        CircleDetailsBean forward = famous.getItem(0);
        forward.turn_from = 1;
        forward.turn_id = 7;
        forward.turn_title = "丽江两日";
        CircleDetailsActivity shared = details(forward);
        shared.findViewById(R.id.scheme_share_ll).performClick();
        assertEquals("7", shadowOf(shared).getNextStartedActivity().getStringExtra("schemeid"));

    }

    @Test
    public void e3_withoutBannersARowOrItsCommentTapOpensThatPost() {
        signIn("13800138000", "secret12", "小明");
        // With the banners cleared, adapter positions map straight to posts; only the ListView's
        // own header row shifts tap positions.
        server.table("banners").clear();
        String other = server.addUser("13900139000", "secret12", "阿花");
        CircleApi.post(server, other, "第二条");
        CircleApi.post(server, other, "第一条", "http://files.example/a.png", "http://files.example/b.png");
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        waitFor(() -> feed(circle, 0).getData().size() == 2);
        forgetStarted();
        // ListView position 1 is the first post after the header, the newest one with pictures,
        // while adapter position 1 used below is the second post.
        tapRow(list(circle, 0), 1); // the list's header row comes first
        assertEquals("第一条", ((CircleDetailsBean) nextStarted().getSerializableExtra("circle")).sc_des);
        row(circle, 0, 1).findViewById(R.id.layout_comment).performClick();
        assertEquals("第二条", ((CircleDetailsBean) nextStarted().getSerializableExtra("circle")).sc_des);
    }

    @Test
    public void e3_eachTabsCommentBarShowsAndSends() {
        String me = signIn("13800138000", "secret12", "小明");
        String followed = server.addUser("13900139000", "secret12", "阿花");
        server.table("follows").add(new JSONObject().fluentPut("user_id", me).fluentPut("to_user_id", followed));
        CircleApi.post(server, followed, "关注的人");
        ActivityController<CircleActivity> controller = Robolectric.buildActivity(CircleActivity.class).setup();
        CircleActivity circle = controller.get();
        // Both tabs must be loaded because the test comments from each one in turn through the
        // same bar.
        waitFor(() -> feed(circle, 0).getData().size() == 1 && feed(circle, 1).getData().size() == 1);
        EmotionMainFragment bar = (EmotionMainFragment) circle.getSupportFragmentManager().findFragmentById(R.id.fl_emotionview_main);

        View famousRow = row(circle, 0, 0);
        famousRow.findViewById(R.id.layout_comment).performClick(); // the first tap opens the details
        famousRow.findViewById(R.id.layout_comment).performClick();
        // After the second tap the activity's own send button is shown, so the comment goes
        // through the feed screen rather than the details screen.
        assertTrue(circle.findViewById(R.id.bar_btn_send).isShown());
        send(bar, "好看");
        waitFor(() -> server.table("circle_comments").size() == 1);

        // Pausing and resuming between the two comments checks that the bar still sends for the
        // other tab's post after a lifecycle pass.
        controller.pause().resume();
        row(circle, 1, 0).findViewById(R.id.layout_comment).performClick();
        assertTrue(circle.findViewById(R.id.bar_btn_send).isShown());
        send(bar, "真好");
        waitFor(() -> server.table("circle_comments").size() == 2);
    }

    @Test
    public void e3_myOwnPostIsDeletedInlineAndGoneFromTheFeed() {
        String me = signIn("13800138000", "secret12", "小明");
        CircleApi.post(server, me, "要删的");
        CircleApi.post(server, me, "留着的");
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        SuiWooBaseAdapter<CircleDetailsBean> famous = feed(circle, 0);
        waitFor(() -> famous.getData().size() == 2);
        // Same list that list(circle, 0) returns, spelled out.
        ListView list = ((PullToRefreshListView) circle.mFragmentList.get(0).getView()
                .findViewById(R.id.circle_listview)).getRefreshableView();

        View row = famous.getView(1, null, list);
        row.findViewById(R.id.layout_praise).performClick();
        waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.tv_praise_num)).getText().toString()));
        // thumbs_count is held as a string, and the praise on the row updates the bean as well as
        // the row's count view.
        assertEquals("1", famous.getItem(1).thumbs_count);

        // Deleting one's own post goes through the bottom dialog's second button; afterwards the
        // post and its thumb are gone from the server, not only from the feed.
        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        waitFor(() -> famous.getData().size() == 1);
        assertEquals("留着的", famous.getItem(0).sc_des);
        assertEquals(1, server.table("circles").size());
        assertTrue(server.table("circle_thumbs").isEmpty());
    }

    @Test
    public void e4_postTextWithAlbumPicturesShowsInTheFeed() throws Exception {
        String me = signIn("13800138000", "secret12", "小明");
        // Photos is a static list of image paths served as a content provider under the media
        // authority, so the album screens list these two generated pictures.
        Photos.paths.clear();
        Photos.paths.add(photo("sea", Color.BLUE));
        Photos.paths.add(photo("hill", Color.GREEN));
        Robolectric.setupContentProvider(Photos.class, "media");
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        // The add button opens a popup window; its circle entry starts several screens, and the
        // loop skips ahead to CreateCircleActivity.
        circle.findViewById(R.id.base_indicator_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_circle).performClick();
        Intent intent = nextStarted();
        while (!CreateCircleActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        ActivityController<CreateCircleActivity> createController =
                Robolectric.buildActivity(CreateCircleActivity.class, intent).setup();
        CreateCircleActivity create = createController.get();
        // Publishing with neither text nor pictures is refused with a toast and nothing is sent.
        create.findViewById(R.id.right_text).performClick();
        assertEquals("请输入动态内容或添加图片", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.iv_add_pic).performClick();
        // The bottom dialog's second button leads to the folder list, then the first folder leads
        // to the album where both pictures are toggled on and confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_btn2).performClick();
        Intent toFolders = shadowOf(create).getNextStartedActivityForResult().intent;
        ImageFileActivity folders = Robolectric.buildActivity(ImageFileActivity.class, toFolders).setup().get();
        GridView folderGrid = folders.findViewById(R.id.fileGridView);
        folderGrid.getAdapter().getView(0, null, folderGrid).performClick();
        Intent toAlbum = shadowOf(folders).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        GridView grid = album.findViewById(R.id.gv_picture);
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
        }
        album.findViewById(R.id.layout_num).performClick();
        // Results are handed back in the order the screens would close: the album to the folders,
        // then the folders to the create screen.
        shadowOf(folders).receiveResult(toAlbum, shadowOf(album).getResultCode(), null);
        shadowOf(create).receiveResult(toFolders, shadowOf(folders).getResultCode(), null);
        GridView pics = create.findViewById(R.id.gv_pics);
        // Width of the picture grid while it holds two pictures, kept to compare against after one
        // is removed in the gallery.
        int twoWide = pics.getLayoutParams().width;
        assertEquals(2, pics.getAdapter().getCount());

        // Clicking the second picture opens the gallery screen, whose right-hand title action is
        // tapped before returning.
        pics.performItemClick(null, 1, 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nextStarted()).setup().get();
        gallery.findViewById(R.id.right_text).performClick();
        // The full stop and restart cycle runs the create screen's restart and resume callbacks,
        // after which the grid is expected to be half as wide, one picture instead of two.
        createController.pause().stop().restart().start().resume();
        assertEquals(twoWide / 2, pics.getLayoutParams().width);

        ((EditText) create.findViewById(R.id.et_content)).setText("第一次发圈");
        create.findViewById(R.id.right_text).performClick();
        waitFor(() -> server.table("circles").size() == 1);
        JSONObject post = server.table("circles").get(0);
        assertEquals(me, post.getString("user_id"));
        assertEquals("第一次发圈", post.getString("sc_des"));
        // The stored picture URL points at the upload host, and the upload token is fetched once
        // for the whole publish.
        String url = post.getJSONArray("piclst").getJSONObject(0).getString("pic_url");
        assertTrue(url.startsWith("http://files.example/image/"));
        assertEquals(1, server.requests("/external/alitoken/token").size());
        waitFor(create::isFinishing);
        assertEquals("动态发布成功", ShadowToast.getTextOfLatestToast());

        SuiWooBaseAdapter<CircleDetailsBean> famous = feed(circle, 0);
        CircleListFamousFragment tab = (CircleListFamousFragment) circle.mFragmentList.get(0);
        // Reloads the famous tab from page 1 without appending, so the new post and its uploaded
        // picture URL appear.
        tab.initData(1, false);
        waitFor(() -> famous.getData().size() == 1);
        assertEquals(url, famous.getItem(0).piclst.get(0).pic_url);
    }

    @Test
    public void e4_aPublishWhosePicturesCannotGoUpEndsAndCanBeTriedAgain() throws Exception {
        signIn("13800138000", "secret12", "小明");
        ImageItem gone = new ImageItem(); // a picture whose file isn't there any more
        // The path names a file in the cache dir that is never written.
        gone.setImagePath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        Bimp.tempSelectBitmap.add(gone);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, it decodes to nothing
        try {
            CreateCircleActivity offline;
            // The network is down only while the screen is built, so its upload-token request
            // fails; the try-with-resources restores the network afterwards.
            try (AutoCloseable down = networkDown()) { // down as the screen opens: no upload token
                offline = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
            }
            tap(offline.findViewById(R.id.right_text));
            assertEquals("发表圈子失败，请重新发送!", ShadowToast.getTextOfLatestToast());
            // A failed publish must leave the publish button clickable so the user can send again.
            assertTrue("publish tappable again without a token", offline.findViewById(R.id.right_text).isClickable());

            CreateCircleActivity online = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
            // This screen was built online, so the test waits for its single token request before
            // publishing with the missing file.
            waitFor(() -> server.requests("/external/alitoken/token").size() == 1);
            tap(online.findViewById(R.id.right_text));
            assertTrue("publish tappable again after a failed upload", online.findViewById(R.id.right_text).isClickable());

            // a picture that fails at the OSS server: the failure comes on the OSS client's thread
            Bimp.tempSelectBitmap.clear();
            ImageItem sea = new ImageItem();
            sea.setImagePath(photo("sea", Color.BLUE));
            Bimp.tempSelectBitmap.add(sea);
            // Clearing earlier toasts lets the wait below match only the failure raised by this
            // publish.
            ShadowToast.reset();
            try (AutoCloseable down = networkDown()) {
                tap(online.findViewById(R.id.right_text));
                waitFor(() -> ShadowToast.showedToast("发表圈子失败，请重新发送!"));
            }
            assertTrue("publish tappable again after a failed upload", online.findViewById(R.id.right_text).isClickable());
            assertTrue(server.table("circles").isEmpty());
        } finally {
            // Bimp.tempSelectBitmap is static, so the selection is cleared even when an assertion
            // fails, or later tests would start with these pictures.
            Bimp.tempSelectBitmap.clear();
        }
    }

    @Test
    public void e5_myPostsListOnlyMineAndOpenTheirDetails() {
        String me = signIn("13800138000", "secret12", "小明");
        CircleApi.post(server, me, "我的旅行", "http://files.example/a.png", "http://files.example/b.png");
        CircleApi.post(server, server.addUser("13900139000", "secret12", "阿花"), "别人的");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        forgetStarted();
        profile.findViewById(R.id.layout_my_circle).performClick();
        // The profile's my-circle entry opens CircleListPersonalActivity; the test builds it from
        // the captured intent.
        CircleListPersonalActivity mine = Robolectric.buildActivity(CircleListPersonalActivity.class, nextStarted()).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
        // HeaderViewListAdapter also counts header and footer rows, so the wrapped adapter is
        // checked on its own and must hold exactly the one post of the signed-in user.
        waitFor(() -> list.getAdapter().getCount() > 2);
        SuiWooBaseAdapter<?> adapter = (SuiWooBaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCount());

        // Position 1 skips the header row; the details screen is opened for a result and, for
        // one's own post, shows the delete control.
        tapRow(list, 1);
        Intent open = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals("我的旅行", ((CircleDetailsBean) open.getSerializableExtra("circle")).sc_des);
        CircleDetailsActivity details = Robolectric.buildActivity(CircleDetailsActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_del).getVisibility());
    }

    /**
     * Picture privileges live in static Constant fields; zeroing them after each test keeps one
     * test's deadline or mode from reaching the next.
     */
    @After
    public void noPrivilege() {
        Constant.PICSTORAGEDEADLINETIME = 0;
        Constant.SAVEPIC = 0;
    }

    private static PicturePageActivity viewer(Intent intent) {
        return Robolectric.buildActivity(PicturePageActivity.class, intent).setup().get();
    }

    @Test
    public void e6_withPictureStorageSaveWritesTheFileAndCollectKeepsThePicture() {
        String me = signIn("13800138000", "secret12", "小明");
        // The deadline is in seconds: now / 1000 + 30 * 86400 puts it 2,592,000 seconds, thirty
        // days, in the future.
        Constant.PICSTORAGEDEADLINETIME = System.currentTimeMillis() / 1000 + 30 * 86400;
        CircleDetailsBean post = new CircleDetailsBean();
        JSONObject row = CircleApi.post(server, me, "两张图", "http://files.example/a.png", "http://files.example/b.png");
        post.sc_id = row.getString("sc_id");
        post.user_id = me;
        post.piclst = new ArrayList<>();
        for (String url : new String[]{"http://files.example/a.png", "http://files.example/b.png"}) {
            PictureBean p = new PictureBean();
            p.pic_url = url;
            post.piclst.add(p);
        }
        CircleDetailsActivity details = details(post);
        // Tapping the head picture opens the viewer on the first of the post's two pictures, and
        // the title tracks the page as "index/total".
        details.findViewById(R.id.iv_head_pic).performClick();
        PicturePageActivity pictures = viewer(shadowOf(details).getNextStartedActivity());
        TextView title = pictures.findViewById(R.id.title_text);
        assertEquals("1/2", title.getText().toString());
        ((ViewPager) pictures.findViewById(R.id.page_pic)).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
        // In this mode the viewer shows the save text and hides the collect icon; saving writes
        // exactly one file into the external Download directory.
        assertEquals(View.GONE, pictures.findViewById(R.id.iv_save).getVisibility());
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        pictures.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, downloads.listFiles().length);

        // a scheme's picture opens the viewer with collecting
        Constant.SAVEPIC = 2;
        ArrayList<String> pics = new ArrayList<>();
        pics.add("http://files.example/b.png");
        PicturePageActivity scheme = viewer(new Intent(details, PicturePageActivity.class).putExtra("pics", pics));
        assertEquals(View.GONE, scheme.findViewById(R.id.tv_save).getVisibility());
        scheme.findViewById(R.id.iv_save).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        scheme.findViewById(R.id.iv_save).performClick();
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("picstorage").size());
        assertEquals("http://files.example/b.png", server.table("picstorage").get(0).getString("pic_url"));

        CircleApi.post(server, me, "没有图"); // the two-picture post is row 1 of the feed
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        waitFor(() -> feed(circle, 0).getData().size() == 2);
        forgetStarted();
        row(circle, 0, 1).findViewById(R.id.iv_head_pic).performClick();
        // Opening the pictures from a feed row gives the same viewer, starting at the first of
        // two.
        assertEquals("1/2", text(viewer(nextStarted()), R.id.title_text));
    }

    @Test
    public void e6_pastTheDeadlineSaveAndCollectStayHidden() {
        signIn("13800138000", "secret12", "小明");
        // A deadline one day in the past (now / 1000 - 86400 seconds) hides both controls
        // whichever picture mode is set, as the loop checks for SAVEPIC 1 and 2.
        Constant.PICSTORAGEDEADLINETIME = System.currentTimeMillis() / 1000 - 86400;
        ArrayList<String> pics = new ArrayList<>();
        pics.add("http://files.example/a.png");
        for (int savePic = 1; savePic <= 2; savePic++) {
            Constant.SAVEPIC = savePic;
            PicturePageActivity pictures = viewer(new Intent(RuntimeEnvironment.getApplication(),
                    PicturePageActivity.class).putExtra("pics", pics));
            assertEquals(View.GONE, pictures.findViewById(R.id.tv_save).getVisibility());
            assertEquals(View.GONE, pictures.findViewById(R.id.iv_save).getVisibility());
        }
    }
}
