package com.app.free.studio.lockscreen;

import android.view.View;

/**
 * What the lock view asks of the window that shows it.
 */
public interface LockScreenCallback {

    void dismiss();

    /**
     * Takes a View visibility constant for the lock view.
     */
    void hide(int visibility);

    void onUnlockStart();

    View getLockView();
}
