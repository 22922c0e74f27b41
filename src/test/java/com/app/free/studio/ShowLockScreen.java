package com.app.free.studio;

import android.app.Application;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.service.notification.StatusBarNotification;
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
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationListenerServiceImp listener = Robolectric.setupService(NotificationListenerServiceImp.class);
        listener.onListenerConnected();
        Notification notification = new Notification.Builder(app, "lock").setContentTitle("Messages")
                .setContentText("See you at eight").setSmallIcon(android.R.drawable.ic_dialog_email).build();
        listener.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        start();
        idle(100);
        System.out.println("pages: " + (LockManagerView.pinPage == 2 ? "transparent | lock | PIN" : "PIN | lock | transparent")
                + ", showing page " + pager().getCurrentItem() + " (lock)");
        System.out.println("lock text: " + ((TextView) lockView.findViewById(R.id.slide_text)).getText());
        ListView list = (ListView) lockView.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("notification: " + ((TextView) row.findViewById(R.id.title)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.subtitle)).getText() + " at " + ((TextView) row.findViewById(R.id.time)).getText());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/lock_screen.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + file.getAbsolutePath());
        listener.onListenerDisconnected();
    }
}
