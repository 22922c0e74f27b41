package com.app.free.studio.lockscreen;

import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Bound by the lock view while it shows: hosts the widget, plays the unlock sound and keeps the
 * camera app that was last chosen.
 */
public class KeyguardService extends Service {

    /**
     * A local binder: only callers in the same process can reach the service through it.
     */
    public class KeyguardBinder extends Binder {

        public KeyguardService getService() {
            return KeyguardService.this;
        }
    }

    /**
     * Widgets hosted here are kept by the system under this host id, so it must not change.
     */
    private static final int HOST_ID = 1024;
    /**
     * Sound n plays the tone at index n - 1, wrapping around.
     */
    private static final int[] TONES = {ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK,
            ToneGenerator.TONE_PROP_BEEP2, ToneGenerator.TONE_PROP_PROMPT};

    private final KeyguardBinder binder = new KeyguardBinder();
    private AppWidgetHost widgetHost;
    private ToneGenerator toneGenerator;
    private int unlockSound;
    private boolean inCall;
    private boolean cameraLaunched;

    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Stops widget updates and frees the tone generator if either was ever made.
     */
    public void onDestroy() {
        if (widgetHost != null) {
            widgetHost.stopListening();
        }
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }

    /**
     * Must run before createWidgetView, which uses the host. Calling it again keeps the host it
     * already has.
     */
    public void initialize() {
        if (widgetHost == null) {
            widgetHost = new AppWidgetHost(this, HOST_ID);
            widgetHost.startListening();
        }
    }

    public AppWidgetHostView createWidgetView(int widgetId) {
        return widgetHost.createView(this, widgetId, AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId));
    }

    public void setUnlockSound(int sound) {
        unlockSound = sound;
    }

    /**
     * Silent while a call is on or once the camera was launched from the lock.
     */
    public void playUnlockSound() {
        // 0 or a negative setting means no sound.
        if (unlockSound <= 0 || inCall || cameraLaunched) {
            return;
        }
        if (toneGenerator == null) {
            // Made on first use and reused, at volume 80 out of 100.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
        // Sound 1 plays index 0 and sound 5 wraps back to index 0. The tone lasts 150 ms.
        toneGenerator.startTone(TONES[(unlockSound - 1) % TONES.length], 150);
    }

    public void setInCall(boolean flag) {
        inCall = flag;
    }

    public void markCameraLaunched() {
        // Nothing in this class sets it back to false, so the sound stays off for the rest of the
        // service's life.
        cameraLaunched = true;
    }

    public void onCameraOpened() {
        markCameraLaunched();
    }

    /**
     * Keeps the screen lit for a few seconds while the camera app starts.
     */
    public void prepareCamera() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The 5000 ms timeout releases the lock by itself, so no release call is made.
        powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "lock:camera").acquire(5000L);
    }

    public void setCameraPackage(String packageName) {
        // apply writes in the background. The value is stored in the shared settings, so later
        // instances read it too.
        LockSettings.getPreferences(this).edit().putString("key_camera_package", packageName).apply();
    }

    public String getCameraPackage() {
        // null until a camera app has been chosen.
        return LockSettings.getString(this, "key_camera_package", null);
    }
}
