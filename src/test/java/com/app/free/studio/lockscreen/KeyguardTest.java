/*
 * Robolectric tests of what the lock screen does with the system around it. These cover the camera
 * button drag, the KeyguardService bound through the shadow application, app widgets and unlock
 * tones, a ringing call, screen on and off broadcasts, the auto-lock delay and the text activity.
 * Shadows stand in for the keyguard, package manager, telephony, app widgets and device policy.
 * Each test writes its preferences, then calls start, acts through touches, clicks or broadcasts,
 * and reads started intents from the shadow application.
 */
package com.app.free.studio.lockscreen;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.free.studio.LockTestBase;
import com.app.free.studio.notifycation.NotificationService;
import com.app.free.studio.settings.TextActivity;
import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.xperia.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyguardTest extends LockTestBase {

    /**
     * The still-image camera action, compared with the action of started intents.
     */
    private static final String CAMERA = "android.media.action.STILL_IMAGE_CAMERA";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The real service, handed to the view's bindService.
     */
    private KeyguardService bindKeyguard() {
        // A real KeyguardService whose binder is registered for its component name, so a
        // bindService call from the view connects to this instance.
        KeyguardService service = Robolectric.setupService(KeyguardService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyguardService.class), service.onBind(null));
        return service;
    }

    private void setSecure() {
        // Makes the keyguard report itself secure.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    private void setPin() {
        // PIN type 1 with PIN 1234.
        prefs().putInt("key_password_type", 1).putString("key_password", "1234").commit();
    }

    /**
     * Drags the camera button up by the given part of the view's height.
     */
    private void cameraDrag(float part) {
        // Presses at the centre of the camera button's on-screen rectangle and moves straight up
        // in a single step, then releases there. With a 800 px view and part 0.5 the finger ends
        // 400 px higher.
        Rect button = new Rect();
        lockView.findViewById(R.id.camera_btn).getGlobalVisibleRect(button);
        float x = button.exactCenterX();
        float y = button.exactCenterY();
        float up = y - part * lockView.getHeight();
        long time = SystemClock.uptimeMillis();
        lockView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        lockView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, up, 0));
        lockView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, up, 0));
    }

    /**
     * Takes the next started activity off the shadow's queue, or null when none is left. Each call
     * consumes one intent.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cameraDragOpensCameraAndUnlocks() {
        start();
        // A drag of half the view's height opens the camera at once, and the lock ends within 600
        // ms.
        cameraDrag(0.5F);
        assertEquals(CAMERA, started().getAction());
        idle(600);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortCameraDragScrollsBack() {
        start();
        // A fifth of the height is too short. The view scrolls back to 0 and nothing starts.
        cameraDrag(0.2F);
        assertEquals(0, lockView.getScrollY());
        assertNull(started());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraDragWithSecurePinOpensCameraAfterRightPin() {
        setPin();
        setSecure();
        start();
        // With a PIN on a secure keyguard, the drag goes to the PIN page (index 2) instead of
        // starting the camera.
        cameraDrag(0.5F);
        assertEquals(2, pager().getCurrentItem());
        assertNull(started());
        // The right PIN carries out the pending camera start, so the next started intent is the
        // camera.
        enterPin("1234");
        assertEquals(CAMERA, started().getAction());
    }

    @Test
    public void cameraDragWithPinNotSecureHidesLockForFirstCameraApp() {
        // One camera app resolves the camera action, so the view can name its package.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(CAMERA), camera);
        KeyguardService service = bindKeyguard();
        setPin();
        start();
        cameraDrag(0.5F);
        assertEquals("com.example.camera", service.getCameraPackage());
        assertEquals("com.example.camera", started().getPackage());
        // Without a secure keyguard, the camera package is passed to the bound service and the
        // started intent is aimed at it. The lock view is hidden as GONE.
        assertEquals(View.GONE, lockView.getVisibility());
    }

    @Test
    public void cameraDragWithPinCustomStyleAndSecureShowsText() {
        setPin();
        setSecure();
        // A PIN, a secure keyguard and a custom style together make the drag start TextActivity
        // instead of the camera.
        prefs().putBoolean("key_custom_style", true).commit();
        start();
        cameraDrag(0.5F);
        assertEquals(TextActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void tapOnEmptyAreaOpensCameraThenPinPageInStyleOne() {
        bindKeyguard();
        setPin();
        prefs().putString("key_widget_app", "com.example.widget").putInt("key_lock_style", 1).commit();
        start();
        // In style 1 with a widget app set, a tap on the empty area starts the camera at once.
        // After idling, the pager shows page 0.
        lockView.findViewById(R.id.empty).performClick();
        assertEquals(CAMERA, started().getAction());
        idle(0);
        assertEquals(0, pager().getCurrentItem());
        enterPin("1234");
        // The right PIN then starts the camera a second time, read as the next intent in the
        // queue.
        assertEquals(CAMERA, started().getAction());
    }

    @Test
    public void boundServiceShowsWidgetAndPlaysUnlockSound() {
        // Widget id 7 is bound to a provider whose initial layout is R.layout.transparent, so the
        // view can add it under R.id.widgets_here.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "Widget");
        info.initialLayout = R.layout.transparent;
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);
        bindKeyguard();
        prefs().putInt("key_widget_id", 7).putInt("key_unlock_sound", 2).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        start();
        assertEquals(1, ((FrameLayout) lockView.findViewById(R.id.widgets_here)).getChildCount());
        lockView.unlock();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void ringingCallSavesNotificationsAndEndsLock() throws Exception {
        NotificationService notifications = Robolectric.setupService(NotificationService.class);
        try {
            // onServiceConnected is not public, so it is called through reflection to start the
            // accessibility service.
            Method connected = NotificationService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(notifications);
            KeyguardService keyguard = bindKeyguard();
            prefs().putInt("key_unlock_sound", 1).commit();
            start();
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setPackageName(app.getPackageName());
            // An accessibility notification event from this app's own package, which the service
            // records.
            notifications.onAccessibilityEvent(event);
            idle(0);
            // A ringing call state plus the PHONE_STATE broadcast makes the lock screen finish.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
            idle(0);
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();
            // After the activity is destroyed, the service still holds the one notification.
            assertEquals(1, notifications.getNotifications().size());
            keyguard.playUnlockSound();
            // With sound choice 1, playUnlockSound plays no tone.
            assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        } finally {
            // Stops the service even when an assertion fails, so it does not carry into other
            // tests.
            notifications.onDestroy();
        }
    }

    @Test
    public void screenOffStopsLiveViewAndTextAndScreenOnStartsThem() throws Exception {
        start();
        Object liveView = lockView.findViewById(R.id.liveView);
        // The private texts list is read once and kept, so the same list object is checked after
        // each broadcast.
        List<?> texts = (List<?>) field(field(lockView, "textAnimator"), "texts");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse((Boolean) field(liveView, "running"));
        assertTrue(texts.isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue((Boolean) field(liveView, "running"));
        // Screen off stops the live view and empties the text list. Screen on restarts it with one
        // text.
        assertEquals(1, texts.size());
    }

    private boolean lockedAfterDelay(int delay) {
        // Makes DevicePolicy an active device admin, so the app is allowed to lock the device.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DevicePolicy.class));
        prefs().putInt("key_screen_off_delay", delay).commit();
        start();
        // Ten seconds of idling is past a 5000 ms delay, so the keyguard is expected to be locked
        // by then. A delay of 0 leaves auto-lock off.
        idle(10000);
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    @Test
    public void autoLockLocksAfterDelay() {
        assertTrue(lockedAfterDelay(5000));
    }

    @Test
    public void autoLockOffWithoutDelay() {
        assertFalse(lockedAfterDelay(0));
    }

    @Test
    public void emergencyTextActivity() {
        start();
        // true asks for the emergency text. The intent carries LockManagerView.extraKey as both
        // the extra's name and its value.
        lockView.openTextActivity(true);
        Intent intent = started();
        assertEquals(LockManagerView.extraKey, intent.getStringExtra(LockManagerView.extraKey));
        // The intent that was started is used to build the TextActivity, which must show the
        // emergency text.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.emergency_text), textOf(text));
    }

    private static String textOf(TextActivity activity) {
        // The text is read from the first child of the activity's content frame.
        return ((TextView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
