package com.app.free.studio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

/**
 * Notification list whose rows can be swiped aside. A swipe past a third of the row's width
 * selects it; a shorter one lets the row go back. Taps stay ordinary item clicks.
 */
public class SwipeListView extends ListView {

    private LockManagerView.ItemSelectListener listener;
    private final int touchSlop;
    private View row;
    private int position = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setItemSelectListener(LockManagerView.ItemSelectListener itemselectlistener) {
        listener = itemselectlistener;
    }

    /**
     * A drag that starts on a row belongs to the row, so the pager around does not take it.
     */
    public boolean canScrollHorizontally(int direction) {
        // True only between a down on a row and the end of that gesture.
        return row != null;
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        // On ACTION_DOWN this uses the previous downX; the value is not read in that case.
        float dx = motionevent.getX() - downX;
        switch (motionevent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionevent.getX();
                downY = motionevent.getY();
                position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, and children are indexed from the
                // first visible row.
                row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe starts once horizontal travel passes the touch slop and exceeds vertical
                // travel, and only for a press that began on a row.
                if (row != null && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(motionevent.getY() - downY)) {
                    swiping = true;
                    // From here on the parent, e.g. the pager, cannot intercept the rest of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list lets go of the press and the scroll it may have started.
                    MotionEvent cancel = MotionEvent.obtain(motionevent);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    ViewHelper.setTranslationX(row, dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // The row always snaps back. Only a lift past a third of the width selects it:
                    // for a 300 px row, |dx| must exceed 100. The division is integer.
                    ViewHelper.setTranslationX(row, 0.0F);
                    swiping = false;
                    View swiped = row;
                    row = null;
                    if (motionevent.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > swiped.getWidth() / 3 && listener != null) {
                        listener.onItemSelected(position);
                    }
                    // The swipe is consumed, so the list gets no up and fires no item click.
                    return true;
                }
                row = null;
                break;
        }
        return super.onTouchEvent(motionevent);
    }
}
