package com.app.free.studio.notifycation;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * One row of the lock screen's notification list.
 */
public class NotificationItem {

    /**
     * "" when the source gives no key.
     */
    public String key = "";
    public String title;
    public String text;
    /**
     * The post time as shown.
     */
    public String time;
    public Drawable icon;
    public PendingIntent pendingIntent;
    public long postTime;
    public String packageName;

    /**
     * Formats the post time in the device's 12 or 24 hour style.
     */
    final void formatTime(Context context) {
        // Uses postTime, so postTime must be set first.
        time = DateFormat.getTimeFormat(context).format(new Date(postTime));
    }

    final void loadIcon(Context context) {
        try {
            // If the icon cannot be loaded, the exception is caught and the icon keeps its earlier
            // value.
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
