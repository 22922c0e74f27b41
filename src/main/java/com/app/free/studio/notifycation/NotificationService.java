/*
 * Builds notification items from accessibility events and keeps them in a list for the lock view,
 * forwarding each new item to a registered callback. setLockShowing opens and closes the window in
 * which events are kept. saveNotifications replaces the list and marks it saved, and update and
 * reload refresh the time text and icons of the kept items.
 */
package com.app.free.studio.notifycation;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification source when no notification listener is connected: notification-state events
 * of the accessibility service.
 */
public class NotificationService extends AccessibilityService {

    /**
     * Null until the service connects and again after it is destroyed.
     */
    private static NotificationService instance;
    private final ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
    private NotificationCallback callback;
    /**
     * False until setLockShowing(true), so nothing is kept before the lock first shows.
     */
    private boolean lockShowing;
    /**
     * Set by saveNotifications and cleared by the next setLockShowing(false), so one save spares
     * the list from one clear only.
     */
    private boolean saved;

    public static NotificationService getInstance() {
        return instance;
    }

    protected void onServiceConnected() {
        instance = this;
    }

    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void onInterrupt() {
    }

    /**
     * Events are kept only while the lock shows.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || !lockShowing) {
            return;
        }
        NotificationItem item = new NotificationItem();
        item.packageName = String.valueOf(event.getPackageName());
        try {
            PackageManager packageManager = getPackageManager();
            // The title is the posting app's label. If the package cannot be looked up, the
            // package name is used instead.
            item.title = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(item.packageName, 0)));
        } catch (Exception exception) {
            item.title = item.packageName;
        }
        // Joins the event's text pieces with spaces, so the texts "New mail" and "Hi" give "New
        // mail Hi".
        item.text = TextUtils.join(" ", event.getText());
        Parcelable data = event.getParcelableData();
        // When the data is absent or not a Notification, pendingIntent stays null.
        if (data instanceof Notification) {
            item.pendingIntent = ((Notification) data).contentIntent;
        }
        // The time of receipt is used as the post time.
        item.postTime = System.currentTimeMillis();
        item.formatTime(this);
        item.loadIcon(this);
        // Items are only appended, with no key to match, so each event adds its own row.
        notifications.add(item);
        if (callback != null) {
            callback.onNotification(item);
        }
    }

    public ArrayList<NotificationItem> getNotifications() {
        return notifications;
    }

    public void setCallback(NotificationCallback notificationcallback) {
        callback = notificationcallback;
    }

    /**
     * Once the lock goes, the kept items have been seen and are dropped, unless they were saved
     * for a call.
     */
    public void setLockShowing(boolean flag) {
        lockShowing = flag;
        if (!flag) {
            if (!saved) {
                notifications.clear();
            }
            saved = false;
        }
    }

    public void saveNotifications(List<NotificationItem> list) {
        // The copy is taken before clearing because list may be the one getNotifications returned.
        ArrayList<NotificationItem> copy = new ArrayList<NotificationItem>(list);
        notifications.clear();
        notifications.addAll(copy);
        saved = true;
    }

    /**
     * Formats each time again, so a change of the 12 or 24 hour style shows.
     */
    public void update() {
        for (NotificationItem item : notifications) {
            item.formatTime(this);
        }
    }

    public void reload() {
        for (NotificationItem item : notifications) {
            item.loadIcon(this);
        }
    }
}
