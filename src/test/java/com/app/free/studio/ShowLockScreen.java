/*
 * Starts the lock screen under Robolectric with native graphics, so drawing produces real pixels.
 * It first connects the notification listener and posts one notification, then starts the
 * activity. It prints the page order, the lock text and each notification row built from the
 * list's adapter. Finally it draws the window's decor view into a bitmap saved as a PNG.
 */
package com.app.free.studio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.free.studio.notifycation.NotificationListenerServiceImp;
import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.xperia.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the Android host here: prints what the lock screen shows and
 * writes a picture of it to target/lock_screen.png. Not part of the test run; the README says how
 * to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowLockScreen extends LockTestBase {

    /**
     * Runs as a JUnit test only so Robolectric can host it, and asserts nothing.
     */
    @Test
    public void show() throws Exception {
        NotificationListenerServiceImp listener = Robolectric.setupService(NotificationListenerServiceImp.class);
        listener.onListenerConnected();
        // Posted before start, so the notification already exists when the lock screen builds its
        // list.
        listener.onNotificationPosted(notification(1, "Messages", "See you at eight"));
        start();
        idle(100);
        // pinPage 2 means the PIN page is at index 2 and the transparent page at 0, and 0 the
        // other way round.
        System.out.println("pages: " + (LockManagerView.pinPage == 2 ? "transparent | lock | PIN" : "PIN | lock | transparent")
                + ", showing page " + pager().getCurrentItem() + " (lock)");
        System.out.println("lock text: " + ((TextView) lockView.findViewById(R.id.slide_text)).getText());
        ListView list = (ListView) lockView.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each item, so
            // rows off screen can be read as well.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("notification: " + ((TextView) row.findViewById(R.id.title)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.subtitle)).getText() + " at " + ((TextView) row.findViewById(R.id.time)).getText());
        }
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size after start and 100 ms of idling.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A path relative to the working directory. Its target folder has to exist, or
        // FileOutputStream throws.
        File file = new File("target/lock_screen.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + file.getAbsolutePath());
        // Disconnects the listener that was connected at the start.
        listener.onListenerDisconnected();
    }
}
