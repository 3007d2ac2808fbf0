package com.telvitra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telvitra.TestDevice.tap;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.telvitra.R;
import com.telvitra.fragment.CoolVideoFragment;
import com.telvitra.fragment.EarnFragment;
import com.telvitra.fragment.GameFragment;
import com.telvitra.fragment.UserFragment;
import com.telvitra.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A3: the main screen opens on the games tab, and each tab of the bottom bar (android:onClick
 * onClickSelect) shows its own fragment and hides the others.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void eachTabShowsItsFragment() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
        MainFragmentActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout bottomLayout = (LinearLayout) activity.findViewById(R.id.bottomLayout);
        assertEquals(4, bottomLayout.getChildCount());
        assertShown(activity, GameFragment.class);
        assertTrue(bottomLayout.getChildAt(0).isSelected());

        Class<?>[] tabs = {GameFragment.class, EarnFragment.class, CoolVideoFragment.class, UserFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            // taps closer than 350 ms apart (wall clock) are ignored
            Thread.sleep(400);
            tap(bottomLayout.getChildAt(i));
            assertShown(activity, tabs[i]);
            assertTrue(bottomLayout.getChildAt(i).isSelected());
        }
        // double back exits: the first press says how
        activity.onBackPressed();
        assertEquals("再按一次退出" + activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    private static void assertShown(MainFragmentActivity activity, Class<?> shown) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        boolean found = false;
        for (Fragment fragment : fragments) {
            if (fragment.getClass() == shown) {
                found = true;
                assertTrue(shown.getSimpleName() + " visible", fragment.isVisible());
                assertTrue(fragment.getView() != null && fragment.getView().getParent() != null);
            } else {
                assertFalse(fragment.getClass().getSimpleName() + " hidden", fragment.isVisible());
            }
        }
        assertTrue(shown.getSimpleName() + " added", found);
    }
}
