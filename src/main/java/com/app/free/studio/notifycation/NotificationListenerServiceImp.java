/*
 * Collects the system's posted notifications into a list for the lock view and forwards each new
 * one to a registered callback. The static instance is set only between connect and disconnect or
 * destroy, so LockSettings.useNotificationListener can test whether the listener is live.
 */
package com.app.free.studio.notifycation;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notification source while the system has this listener connected.
 */
public class NotificationListenerServiceImp extends NotificationListenerService {

    private static NotificationListenerServiceImp instance;
    /**
     * getNotifications hands out this list itself, not a copy, so changes made by either side are
     * seen by both.
     */
    private final ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
    private NotificationCallback callback;

    public static NotificationListenerServiceImp getInstance() {
        return instance;
    }

    public void onListenerConnected() {
        instance = this;
    }

    public void onListenerDisconnected() {
        instance = null;
    }

    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * An update of a kept notification replaces it.
     */
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        NotificationItem item = new NotificationItem();
        item.key = sbn.getKey();
        // A missing title or text becomes an empty string rather than null.
        item.title = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        item.text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        item.postTime = sbn.getPostTime();
        item.packageName = sbn.getPackageName();
        item.pendingIntent = notification.contentIntent;
        item.formatTime(this);
        item.loadIcon(this);
        // Reuses the removal path to drop an older item with this key before appending, so the
        // list holds one item per key, in order of the latest post.
        onNotificationRemoved(sbn);
        notifications.add(item);
        if (callback != null) {
            callback.onNotification(item);
        }
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
        for (Iterator<NotificationItem> iterator = notifications.iterator(); iterator.hasNext(); ) {
            if (iterator.next().key.equals(sbn.getKey())) {
                iterator.remove();
            }
        }
    }

    public ArrayList<NotificationItem> getNotifications() {
        return notifications;
    }

    public void setCallback(NotificationCallback notificationcallback) {
        callback = notificationcallback;
    }

    /**
     * Keeps a copy of the lock's list, so the next lock screen shows it again.
     */
    public void saveNotifications(List<NotificationItem> list) {
        // The copy is taken first because list may be the very list getNotifications returned, and
        // clearing it before copying would empty both.
        ArrayList<NotificationItem> copy = new ArrayList<NotificationItem>(list);
        notifications.clear();
        notifications.addAll(copy);
    }
}
