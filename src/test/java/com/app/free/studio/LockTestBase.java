package com.app.free.studio;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.app.free.studio.lockscreen.LockScreenActivity;
import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.view.PasswordView;
import com.app.free.studio.xperia.locker.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, after the settings a test gives.
 */
public abstract class LockTestBase {

    protected ActivityController<LockScreenActivity> controller;
    protected LockScreenActivity activity;
    protected LockManagerView lockView;

    /**
     * Tests commit settings here before start(), so the app reads them as it starts.
     */
    protected static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    protected void start() {
        // setup() runs the activity through create, start, resume and visible. idle(0) then runs
        // what those posted.
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        activity = controller.get();
        lockView = (LockManagerView) activity.getLockView();
        idle(0);
    }

    /**
     * Lets the animations a test started run out: the animation library keeps them between tests
     * and waits for them before it runs new ones.
     */
    @After
    public void finishAnimations() {
        idle(1000);
    }

    protected static void idle(long millis) {
        // Moves the paused main looper's clock on by millis and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected ViewPager pager() {
        // The pager is the first child of the viewpagerLayout view.
        return (ViewPager) ((ViewGroup) lockView.findViewById(R.id.viewpagerLayout)).getChildAt(0);
    }

    protected PasswordView pinView() {
        return (PasswordView) lockView.findViewById(R.id.ios7_pin_password);
    }

    /**
     * Presses the PIN pad's keys one by one.
     */
    protected void enterPin(String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<View>();
            // Keys are found by their label, and the first view with that text is pressed.
            pinView().findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
        idle(0);
    }

    /**
     * A fake drag of the pager by the given number of pages, positive toward the higher index.
     */
    protected void fakeDrag(float pages) {
        ViewPager pager = pager();
        pager.beginFakeDrag();
        // A negative drag moves the content left, toward the higher index. 0.6 pages on a 1080 px
        // pager is -648 px.
        pager.fakeDragBy(-pages * pager.getWidth());
        pager.endFakeDrag();
    }

    /**
     * A notification of this app, as the system hands it to the listener; its tap opens "open.row" + id.
     */
    protected static StatusBarNotification notification(int id, String title, String text) {
        Application app = RuntimeEnvironment.getApplication();
        // The id as request code keeps the PendingIntents of different ids apart. FLAG_IMMUTABLE
        // is required when targeting Android 12 and up.
        PendingIntent intent = PendingIntent.getActivity(app, id, new Intent("open.row" + id), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "lock").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentIntent(intent).build();
        return new StatusBarNotification(app.getPackageName(), app.getPackageName(), id, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * Reads a field declared on the object's own class, private or not; inherited fields are not
     * found.
     */
    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
