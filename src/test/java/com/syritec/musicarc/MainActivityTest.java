/*
 * Starts MainActivity and checks that it opens on HomeFragment without a toast. Each bottom tab
 * click must leave exactly one non-hidden fragment of the expected class, and each click's report
 * must reach BackendStub. After the screen is destroyed, the history and my fragments must no
 * longer be registered on the EventBus. visibleFragment() is the shared check that exactly one
 * fragment shows.
 */
package com.syritec.musicarc;

import android.app.Fragment;
import android.os.Looper;

import com.syritec.musicarc.activity.MainActivity;
import com.syritec.musicarc.fragment.HistoryFragment;
import com.syritec.musicarc.fragment.HomeFragment;
import com.syritec.musicarc.fragment.MyFragment;
import com.syritec.musicarc.fragment.VIPFragment;
import com.syritec.musicarc.utils.Contants;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void startShowsHomeAndTabsSwitchFragmentsAndReport() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts toasts shown during startup; it has to be none.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(HomeFragment.class, visibleFragment(main).getClass());
        int[] tabs = {R.id.tv_history, R.id.tv_vip, R.id.tv_my, R.id.tv_home};
        Class<?>[] shown = {HistoryFragment.class, VIPFragment.class, MyFragment.class, HomeFragment.class};
        String[] reports = {Contants.report_event_button_transiton, Contants.report_event_button_vip,
                Contants.report_event_button_my, Contants.report_event_button_home};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], visibleFragment(main).getClass());
        }
        // The reports are sent asynchronously, so this polls up to 100 times 50 ms until all four
        // have arrived.
        for (int i = 0; i < 100 && !BackendStub.clicks().containsAll(java.util.Arrays.asList(reports)); i++) {
            Thread.sleep(50);
        }
        assertTrue(BackendStub.clicks().containsAll(java.util.Arrays.asList(reports)));

        // closing the screen takes the history and my tabs off the event bus
        java.util.List<Fragment> tabFragments = main.getFragmentManager().getFragments();
        screen.pause().stop().destroy();
        for (Fragment fragment : tabFragments) {
            if (fragment instanceof HistoryFragment || fragment instanceof MyFragment) {
                assertFalse(EventBus.getDefault().isRegistered(fragment));
            }
        }
    }

    /**
     * Returns the one fragment that is not hidden, fails if a second one is visible, and returns
     * null if none is.
     */
    private static Fragment visibleFragment(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(null, visible);
                visible = fragment;
            }
        }
        return visible;
    }
}
