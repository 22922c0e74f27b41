package com.app.free.studio.customer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * Pager whose swiping can be switched off in the middle of a drag.
 *
 * <p>Switching it off ends the drag in progress, so the pager settles back on its page. The next
 * touch down switches swiping on again.</p>
 */
public class LockPager extends ViewPager {

    /**
     * Starts on; each touch down sets it on again, whatever was set during the last gesture.
     */
    private boolean swipeEnabled = true;

    public LockPager(Context context) {
        super(context);
    }

    public final void setSwipeEnabled(boolean enabled) {
        // Only the change from on to off cancels, so turning it off twice sends no second cancel.
        if (swipeEnabled && !enabled) {
            // A cancel ends the drag and sends the pager back to its current page.
            MotionEvent cancel = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        swipeEnabled = enabled;
    }

    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        // Every new gesture starts with swiping on.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            swipeEnabled = true;
        }
        // While off, the pager never takes the touch from its children.
        return swipeEnabled && super.onInterceptTouchEvent(motionevent);
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            swipeEnabled = true;
        }
        // While off, the ViewPager never sees the event, so it cannot scroll.
        return swipeEnabled && super.onTouchEvent(motionevent);
    }
}
