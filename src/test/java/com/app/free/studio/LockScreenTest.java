/*
 * Robolectric tests of the lock screen as started from LockTestBase, with settings written to the
 * default preferences before start. They check which pager class and page order each lock style
 * gives, how drags of the pager end, and the image helpers of LockSettings (sample size and blur).
 * They also check the cached secure flag and how the background wallpaper is chosen. Each test
 * builds its own activity through start and reads the resulting views, sometimes through private
 * fields.
 */
package com.app.free.studio;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.app.free.studio.customer.LockPager;
import com.app.free.studio.customer.LockViewPager;
import com.app.free.studio.lockscreen.LockSettings;
import com.app.free.studio.ui.SlideText;
import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.xperia.locker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest extends LockTestBase {

    /**
     * Gives the gallery test a real file that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the lock style with PIN type 1 and starts the activity. It then checks the pager
     * class and that page 1, the lock page, shows first. It also checks which side the PIN page
     * lies on, both by its layout position and by the static LockManagerView.pinPage (2 when it is
     * right of the lock page, 0 when left).
     */
    private void assertStartsOnLockPage(int style, Class<?> pagerClass, boolean pinOnRight) {
        prefs().putInt("key_lock_style", style).putInt("key_password_type", 1).commit();
        start();
        assertEquals(pagerClass, pager().getClass());
        assertEquals(1, pager().getCurrentItem());
        // The lock page is taken as the parent of the view with id backgroud, so its left edge can
        // be compared with the PIN pad's.
        View lockPage = (View) lockView.findViewById(R.id.backgroud).getParent();
        assertEquals(pinOnRight, pinView().getLeft() > lockPage.getLeft());
        assertEquals(pinOnRight ? 2 : 0, LockManagerView.pinPage);
    }

    @Test
    public void startsOnLockPageWithLockViewPager() {
        // Style 0 builds a LockViewPager with the PIN page at index 2.
        assertStartsOnLockPage(0, LockViewPager.class, true);
    }

    @Test
    public void startsOnLockPageWithLockPager() {
        // Style 3 builds a LockPager with the PIN page at index 0.
        assertStartsOnLockPage(3, LockPager.class, false);
    }

    @Test
    public void swipeTowardUnlockSideUnlocksAtOnceAndVibrates() {
        // Unlock animation 0. A drag of only 0.3 pages toward the higher index already finishes
        // the activity, with a 30 ms vibration.
        prefs().putInt("key_unlock_animation", 0).commit();
        start();
        fakeDrag(0.3F);
        assertTrue(activity.isFinishing());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(30L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void animatedUnlockFinishesWhenAnimationEnds() {
        // With style 2 and unlock animation 4, the same drag leaves the activity open until the
        // animation has run within the 700 ms idled.
        prefs().putInt("key_lock_style", 2).putInt("key_unlock_animation", 4).commit();
        start();
        fakeDrag(0.3F);
        assertFalse(activity.isFinishing());
        idle(700);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeTowardTransparentPageIsStopped() {
        start();
        ViewPager pager = pager();
        // A real touch sequence is used here rather than fakeDrag, so the pager's own touch
        // handling decides.
        float y = pager.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The finger moves right from x = 10 to at most 90% of the width in steps of a twentieth
        // of it. On a 480 px pager that is 10, 34, … up to 418, which pulls toward the lower
        // index.
        for (int x = 10; x <= pager.getWidth() * 0.9F; x += pager.getWidth() / 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, pager.getWidth() * 0.9F, y, 0));
        // A full second lets any settle animation end. The pager must still be on page 1, with the
        // activity open.
        idle(1000);
        assertFalse(activity.isFinishing());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void sampleSizeKeepsImageAtLeastTargetSize() {
        // Only outWidth and outHeight are filled, as a bounds-only decode would leave them, for a
        // 400 x 800 image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 400;
        options.outHeight = 800;
        assertEquals(1, LockSettings.calculateInSampleSize(options, 400, 800));
        // Halving gives 200 x 400, still at least 200 x 300, so 2 is expected.
        assertEquals(2, LockSettings.calculateInSampleSize(options, 200, 300));
        // Quartering gives 100 x 200, exactly the target, so 4 is expected.
        assertEquals(4, LockSettings.calculateInSampleSize(options, 100, 200));
    }

    @Test
    public void blurSoftensEdgeAndLeavesSource() {
        // A 20 x 20 image, black in columns 0 to 9 and white in columns 10 to 19, so column 9 sits
        // on the edge.
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = LockSettings.blur(source, RuntimeEnvironment.getApplication());
        // The edge pixel must be a mix, neither pure black nor pure white. The source must keep
        // its black there, and column 0, far from the edge, must stay black.
        int grey = Color.red(blurred.getPixel(9, 10));
        assertTrue(grey > 0 && grey < 255);
        assertEquals(Color.BLACK, source.getPixel(9, 10));
        assertEquals(Color.BLACK, blurred.getPixel(0, 10));
    }

    @Test
    public void isSecureFollowsRefresh() {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the preferences before the shadow flips the keyguard, so the value seen by
        // isSecure predates the change.
        LockSettings.getPreferences(context);
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // isSecure still reports the old value after the keyguard became secure, and refresh is
        // what makes it read the new one.
        assertFalse(LockSettings.isSecure());
        LockSettings.refresh();
        assertTrue(LockSettings.isSecure());
    }

    private Bitmap wallpaper() throws Exception {
        // Reads the private "bitmap" field of the drawable behind R.id.background through
        // reflection.
        return (Bitmap) field(lockView.findViewById(R.id.background).getBackground(), "bitmap");
    }

    @Test
    public void bundledWallpaperIsBackgroundWithLockText() throws Exception {
        // Wallpaper choice 1 with a lock text of "Hello".
        prefs().putInt("key_set_wallpaper", 1).putString("key_lock_text", "Hello").commit();
        start();
        Bitmap bitmap = wallpaper();
        // The middle pixel of the shown bitmap is compared with a fixed colour expected of the
        // bundled wallpaper.
        assertEquals(Color.rgb(40, 170, 80), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        SlideText slideText = (SlideText) lockView.findViewById(R.id.slide_text);
        assertEquals("Hello", slideText.getText().toString());
        assertEquals(View.VISIBLE, slideText.getVisibility());
    }

    @Test
    public void galleryWallpaperIsSampledToScreen() throws Exception {
        File file = folder.newFile("gallery.png");
        // A 1400 x 2000 PNG is written to the temporary folder and named as the gallery wallpaper.
        ImageIO.write(new BufferedImage(1400, 2000, BufferedImage.TYPE_INT_RGB), "png", file);
        prefs().putString("key_gallery_wallpaper", file.getPath()).putBoolean("key_unlock_text_display", false).commit();
        start();
        Bitmap bitmap = wallpaper();
        // The decoded bitmap must fit the screen, yet its width times 4 must exceed the screen
        // width. This bounds how far it was sampled down.
        assertTrue(bitmap.getWidth() <= LockSettings.getScreenWidth(activity));
        assertTrue(bitmap.getHeight() <= LockSettings.getScreenHeight(activity));
        assertTrue(bitmap.getWidth() * 4 > LockSettings.getScreenWidth(activity));
        // key_unlock_text_display false hides the lock text as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, lockView.findViewById(R.id.slide_text).getVisibility());
    }

    @Test
    public void missingGalleryFileFallsBackToSystemWallpaper() {
        // A path with no file behind it.
        prefs().putString("key_gallery_wallpaper", "/no/such/file.png").commit();
        start();
        View background = lockView.findViewById(R.id.background);
        // A missing background counts as "" so the class name check does not fail on null. The
        // background must not be the app's WallpaperDrawable, and the activity must stay open.
        assertNotEquals("WallpaperDrawable", background.getBackground() == null ? "" : background.getBackground().getClass().getSimpleName());
        assertFalse(activity.isFinishing());
    }
}
