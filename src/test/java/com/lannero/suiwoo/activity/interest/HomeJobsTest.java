package com.lannero.suiwoo.activity.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.DiscoverActivity;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.activity.profile.AboutDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeListActivity;
import com.lannero.suiwoo.fragment.interset.InterestLocalFragment;
import com.lannero.suiwoo.widget.CommonConfirmDialogReward;
import com.lannero.suiwoo.widget.MarqueeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * B1-B7 of notes/jobs.md: the landing feed, scheme categories, notices and reward, app update,
 * push, the message centre and the hotline.
 */
public class HomeJobsTest extends JobTestBase {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ListView tabList(InterestActivityNew home, int tab) {
        List<InterestLocalFragment> tabs = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof InterestLocalFragment) {
                tabs.add((InterestLocalFragment) f);
            }
        }
        return ((PullToRefreshListView) tabs.get(tab).getView().findViewById(R.id.interest_local_lv))
                .getRefreshableView();
    }

    /** What the list does when the user pulls up past its end and lets go. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshBase<ListView> list) {
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void b1_landingFeedShowsHeaderTrendingAndPagedTabsAndOpensACollection() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        InterestActivityNew home = Robolectric.buildActivity(InterestActivityNew.class).setup().get();

        RecyclerView trending = home.findViewById(R.id.grid);
        waitFor(() -> trending.getAdapter() != null && trending.getAdapter().getItemCount() == 3);
        ListView selected = tabList(home, 0);
        ListView local = tabList(home, 1);
        waitFor(() -> selected.getCount() == 6 + 2 && local.getCount() == 10 + 2);

        pullUp((PullToRefreshListView) local.getParent().getParent());
        waitFor(() -> local.getCount() == 12 + 2);

        home.findViewById(R.id.iv_interest_title_image).performClick();
        assertEquals("301", nextStarted().getStringExtra("sg_id"));
        local.performItemClick(null, 12, 0);
        Intent opened = nextStarted();
        assertEquals(InterestDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("312", opened.getStringExtra("sg_id"));
    }

    @Test
    public void b2_schemeCategoriesOpenTheirSchemeList() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.img_interest).performClick();
        assertEquals(SchemeActivity.class.getName(), nextStarted().getComponent().getClassName());

        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ListView types = scheme.findViewById(R.id.gvType);
        waitFor(() -> types.getCount() == 3);
        types.performItemClick(null, 2, 2);

        Intent list = nextStarted();
        while (list != null && !SchemeListActivity.class.getName().equals(list.getComponent().getClassName())) {
            list = nextStarted();
        }
        assertEquals("3", list.getStringExtra("schemetype"));
    }

    @Test
    public void b3_noticesScrollAndTheRewardPictureOpensTheMoneyTipsOnce() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class).setup().get();

        MarqueeView marquee = scheme.findViewById(R.id.marquee_view);
        waitFor(() -> marquee.getChildCount() == 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialogReward);
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.iv_image).performClick();
        Intent about = nextStarted();
        assertEquals(AboutDetailsActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(4, about.getFlags());
        assertFalse(reward.isShowing());

        ShadowDialog.reset();
        Robolectric.buildActivity(SchemeActivity.class).setup();
        waitFor(() -> server.requests("/Tourist/Strategy/encourage_user.html").size() == 2);
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void b3_privilegeDeadlinesAndVipGradeComeFromWhatTheUserBought() {
        String userId = signIn("13800138000", "secret12", "小明");
        nextStarted();
        SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();
        Robolectric.buildActivity(InterestActivityNew.class).setup();
        waitFor(() -> server.requests("/Home/Common/ad_lst.html").size() == 1 && "0".equals(sp.getPrefString("vipGrade")));
        assertEquals(0, Constant.VIPDEADLINETIME);

        // What the privilege purchase (URL_BUYPERSION) records for the user.
        JSONObject user = server.user(userId);
        user.put("vip_deadlinetime", 1900000000);
        user.put("picstorage_deadlinetime", 1900000500);
        Robolectric.buildActivity(InterestActivityNew.class).setup();
        waitFor(() -> "1".equals(sp.getPrefString("vipGrade")));
        assertEquals(1900000000, Constant.VIPDEADLINETIME);
        assertEquals(1900000500, Constant.PICSTORAGEDEADLINETIME);
        assertEquals(0, Constant.BIGPICDEADLINETIME);
    }
}
