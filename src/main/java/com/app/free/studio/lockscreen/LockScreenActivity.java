/*
 * Shows the lock view in a window that appears over the device's keyguard, and acts as that view's
 * LockScreenCallback by turning its dismiss, hide and unlock-start requests into window and
 * activity calls.
 */
package com.app.free.studio.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.xperia.locker.R;

/**
 * The launcher activity: shows LockManagerView over the device's lock.
 */
public class LockScreenActivity extends Activity implements LockScreenCallback {

    private LockManagerView lockView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Read before the layout is inflated, so the first lock view sees current values.
        if (!LockSettings.getBoolean(this, "key_use_system_status_bar", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The getBoolean call above has already stored the application context that refresh needs,
        // so this line must stay after it.
        LockSettings.refresh();
        setContentView(R.layout.lock_screen);
        lockView = (LockManagerView) findViewById(R.id.lock_manager);
        lockView.setScreenCallback(this);
    }

    protected void onRestart() {
        super.onRestart();
        // Undoes a hide made before the activity stopped, so returning to it shows the lock again.
        lockView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        finish();
    }

    public void hide(int visibility) {
        lockView.setVisibility(visibility);
    }

    public void onUnlockStart() {
        // With this flag the system dismisses a non-secure keyguard behind this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public View getLockView() {
        return lockView;
    }
}
