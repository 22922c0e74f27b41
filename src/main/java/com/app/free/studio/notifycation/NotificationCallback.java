package com.app.free.studio.notifycation;

/**
 * Told of each notification that arrives while the lock shows.
 */
public interface NotificationCallback {

    /**
     * Called by the source service after each item is added to its list.
     */
    void onNotification(NotificationItem item);
}
