package com.lannero.suiwoo.activity;

import static org.junit.Assert.assertEquals;

import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.fragment.FirstPageFragment;
import com.lannero.suiwoo.fragment.PersonalFragment;
import com.lannero.suiwoo.fragment.TripFragment;
import com.lannero.suiwoo.support.im.chat.ui.ConversationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older screens (notes/jobs.md §13), from HomePageActivity, which the host starts by name.
 */
public class OlderJobsTest extends JobTestBase {

    private HomePageActivity openHome() {
        signIn("13800138000", "secret12", "小明");
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    private static Class<?> shown(HomePageActivity home) {
        home.getFragmentManager().executePendingTransactions();
        return home.getFragmentManager().findFragmentById(R.id.main_fragment_container).getClass();
    }

    @Test
    public void homePageOpensWithItsFourTabs() {
        HomePageActivity home = openHome();
        assertEquals(TripFragment.class, shown(home));

        home.findViewById(R.id.ll_homepage).performClick();
        assertEquals(FirstPageFragment.class, shown(home));
        home.findViewById(R.id.ll_message).performClick();
        assertEquals(ConversationListFragment.class, shown(home));
        home.findViewById(R.id.ll_profile).performClick();
        assertEquals(PersonalFragment.class, shown(home));
        home.findViewById(R.id.ll_travel).performClick();
        assertEquals(TripFragment.class, shown(home));
    }
}
