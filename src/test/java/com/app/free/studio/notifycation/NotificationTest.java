/*
 * Robolectric tests that check how posted notifications become rows in the lock screen's list, and
 * how opening a row unlocks the screen. Before each test, the listener service is connected and
 * one notification with id 1 ("Mail"/"First") is posted before any test calls start(). Each test
 * first adjusts the keyguard or prefs, then calls start() and idles so the list settles. It reads
 * rows through the adapter, and ends with assertOpened when a row should launch.
 */
package com.app.free.studio.notifycation;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.free.studio.LockTestBase;
import com.app.free.studio.xperia.locker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends LockTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationListenerServiceImp listener;

    @Before
    public void connectListener() {
        listener = Robolectric.setupService(NotificationListenerServiceImp.class);
        listener.onListenerConnected();
        // Posted before start(), so the first test's two-row count shows that notifications
        // received before the lock view exists are kept.
        listener.onNotificationPosted(notification(1, "Mail", "First"));
    }

    @After
    public void disconnect() {
        listener.onListenerDisconnected();
        // Only the accessibility test creates a NotificationService, so the instance can be null
        // here.
        if (NotificationService.getInstance() != null) {
            NotificationService.getInstance().onDestroy();
        }
    }

    private ListView list() {
        return (ListView) lockView.findViewById(R.id.list);
    }

    private String row(int position, int id) {
        // Asking the adapter for a fresh view (null convertView) reads a row's text without
        // depending on which children are laid out.
        View view = list().getAdapter().getView(position, null, list());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertOpened(int id) {
        // For id 1 the launched action must be "open.row1". Finishing is checked only after 600 ms
        // of idling, so a delayed finish still passes.
        assertEquals("open.row" + id, shadowOf(app).getNextStartedActivity().getAction());
        idle(600);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keptAndPostedNotificationsAreRows() {
        start();
        listener.onNotificationPosted(notification(2, "Chat", "Second"));
        idle(0);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Mail", row(0, R.id.title));
        assertEquals("First", row(0, R.id.subtitle));
        assertFalse(row(0, R.id.time).isEmpty());
        assertEquals("Second", row(1, R.id.subtitle));
    }

    @Test
    public void secureModeUpdatesByKeyAndIgnoresEmptyKey() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        start();
        // Reusing id 1 must replace the existing row rather than add one. The keyless
        // NotificationItem must be dropped, leaving the count at 1.
        listener.onNotificationPosted(notification(1, "Mail", "Changed"));
        lockView.onNotification(new NotificationItem());
        idle(0);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Changed", row(0, R.id.subtitle));
    }

    @Test
    public void tapOnRowOpensItAndUnlocks() {
        start();
        // Idling lets the list lay out, so getChildAt(0) returns a real row.
        idle(100);
        list().performItemClick(list().getChildAt(0), 0, 0);
        assertOpened(1);
    }

    @Test
    public void swipeAcrossRowOpensItAndUnlocks() {
        start();
        idle(100);
        View row = list().getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Touches go through the row's vertical middle, in window coordinates, so the decor view
        // routes them to that row.
        float y = at[1] + row.getHeight() / 2;
        View root = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of width/16 each cover 10/16 of the row. For a 320-px row, that is 20-px
            // steps and 200 px in total.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, at[0] + 10 + step * row.getWidth() / 16, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, at[0] + 10 + 10 * row.getWidth() / 16, y, 0));
        assertOpened(1);
    }

    @Test
    public void withPasswordTapGoesToPinPageAndOpensAfterRightPin() {
        // With password type 1 set, a tap must switch the pager to page 2 and start nothing until
        // the right PIN is entered.
        prefs().putInt("key_password_type", 1).putString("key_password", "1234").commit();
        start();
        idle(100);
        list().performItemClick(list().getChildAt(0), 0, 0);
        assertEquals(2, pager().getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());
        enterPin("1234");
        assertOpened(1);
    }

    @Test
    public void withoutListenerRowsComeFromAccessibilityService() {
        // Disconnecting the listener leaves the accessibility event as the only source. Its
        // package name yields the app-name title and its text the subtitle.
        listener.onListenerDisconnected();
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onServiceConnected();
        start();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(app.getPackageName());
        event.getText().add("Hello");
        service.onAccessibilityEvent(event);
        idle(0);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Hello", row(0, R.id.subtitle));
        assertEquals(app.getString(R.string.app_name), row(0, R.id.title));
    }
}
