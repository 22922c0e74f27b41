/*
 * Robolectric tests of the PIN page with PIN 1234 stored before each test. The first drives the
 * pager to the PIN page, types a wrong and then the right PIN on the pad's buttons, and checks the
 * prompt and that the activity ends. The second waits for the view's private blur task and checks
 * that the blurred wallpaper fades in as the PIN page is dragged in.
 */
package com.app.free.studio;

import android.os.AsyncTask;
import android.view.View;

import com.app.free.studio.xperia.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PinTest extends LockTestBase {

    @Before
    public void setPin() {
        // PIN type 1 with PIN 1234, written before each test so start reads it.
        prefs().putInt("key_password_type", 1).putString("key_password", "1234").commit();
    }

    @Test
    public void wrongPinIsRefusedAndRightPinUnlocks() {
        start();
        // 0.6 pages toward the higher index passes the halfway point, so the pager settles on page
        // 2, the PIN page.
        fakeDrag(0.6F);
        idle(0);
        assertEquals(2, pager().getCurrentItem());
        enterPin("0000");
        assertFalse(activity.isFinishing());
        ArrayList<View> shown = new ArrayList<View>();
        pinView().findViewsWithText(shown, activity.getString(R.string.wrong_pin), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view, the prompt, shows the wrong-PIN text after "0000".
        assertEquals(1, shown.size());
        enterPin("1234");
        // 600 ms lets the unlock run out before the activity is checked.
        idle(600);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blurredWallpaperShowsAsPinPageComesIn() throws Exception {
        start();
        AsyncTask<?, ?, ?> blurTask = (AsyncTask<?, ?, ?>) field(lockView, "blurTask");
        // Polls up to 500 times 10 ms, about 5 s, running the main looper each time so the task's
        // result is delivered on it.
        for (int i = 0; i < 500 && blurTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            idle(0);
        }
        View wallpaper = lockView.findViewById(R.id.wallpaper);
        // While the lock page shows, the blurred layer is fully transparent.
        assertEquals(0.0F, wallpaper.getAlpha(), 0.0F);
        fakeDrag(0.6F);
        // After the drag and 200 ms, the layer has a background and is more than half visible.
        idle(200);
        assertNotNull(wallpaper.getBackground());
        assertTrue(wallpaper.getAlpha() > 0.5F);
    }
}
