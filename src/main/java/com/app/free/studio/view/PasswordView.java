/*
 * Builds a PIN pad in code: a prompt, a line of bullets that mirrors the digits typed, and four
 * rows of buttons whose tags carry their digit, with a null tag meaning delete. Each click edits
 * the entry buffer. When a digit brings the buffer up to the length of the "key_password" stored
 * through LockSettings, check compares and clears it. A match makes the LockManagerView open the
 * camera and unlock, launch the selected notification, or unlock, according to the pending flags
 * set beforehand. setDimAlpha paints a black layer under the keys.
 */
package com.app.free.studio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.free.studio.lockscreen.LockSettings;
import com.app.free.studio.xperia.locker.R;

/**
 * The PIN pad: a prompt, a dot for each digit entered and the keys 0 to 9 and delete. Once as many
 * digits as the saved PIN are entered, it is checked.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

    /**
     * Four rows of key labels. The null in the last row becomes the delete key, and its button
     * gets a null tag that onClick reads as delete.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"0", null}};

    /**
     * Set through setLockManager. check calls it on a right PIN, so it has to be set before a PIN
     * can match.
     */
    private LockManagerView lockManager;
    private final TextView prompt;
    private final TextView dots;
    private final StringBuilder entered = new StringBuilder();
    /**
     * Set by the lock screen before the pad is used. check reads both flags and clears them only
     * after a right PIN, so a wrong PIN leaves the pending action in place.
     */
    private boolean cameraPending;
    private boolean notificationPending;
    private float dimAlpha;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        prompt = new TextView(context);
        prompt.setText(R.string.enter_pin);
        prompt.setTextColor(Color.WHITE);
        prompt.setTextSize(20F);
        addView(prompt);
        dots = new TextView(context);
        dots.setTextColor(Color.WHITE);
        dots.setTextSize(28F);
        addView(dots);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button button = new Button(context);
                // The key without a digit is delete.
                if (key == null) {
                    button.setText(R.string.delete);
                } else {
                    button.setText(key);
                }
                button.setTag(key);
                button.setOnClickListener(this);
                line.addView(button);
            }
            addView(line);
        }
    }

    public final void setLockManager(LockManagerView lockmanagerview) {
        lockManager = lockmanagerview;
    }

    public final void setCameraPending(boolean flag) {
        cameraPending = flag;
    }

    public final void setNotificationPending(boolean flag) {
        notificationPending = flag;
    }

    /**
     * In alpha mode the dim is drawn here, behind the keys.
     */
    public final void setDimAlpha(float f) {
        dimAlpha = f;
        invalidate();
    }

    protected void dispatchDraw(Canvas canvas) {
        // dimAlpha from 0 to 1 becomes the alpha byte of a black fill: 0.5 gives (int) 127.5 =
        // 127. The fill is drawn before super.dispatchDraw, so the keys paint over it.
        canvas.drawColor(Color.argb((int) (255F * dimAlpha), 0, 0, 0));
        super.dispatchDraw(canvas);
    }

    public void onClick(View view) {
        String key = (String) view.getTag();
        if (key == null) {
            if (entered.length() > 0) {
                entered.deleteCharAt(entered.length() - 1);
            }
        } else {
            entered.append(key);
            // Typing a new digit replaces a wrong-PIN message left by the last check.
            prompt.setText(R.string.enter_pin);
        }
        // Read again on every click, so a PIN changed in settings applies from the next key.
        String password = LockSettings.getString(getContext(), "key_password", "");
        // Only a digit can start a check, and it starts as soon as the length reaches the stored
        // PIN's. With PIN 1234, the fourth digit checks whatever the four digits are.
        if (key != null && entered.length() >= password.length()) {
            check(password);
        }
        // Runs after check, which empties the buffer, so no bullets remain after a check. With
        // "12" entered it shows two bullets, each followed by a space.
        dots.setText(entered.toString().replaceAll(".", "\u2022 "));
    }

    /**
     * The right PIN carries out what is pending, or unlocks. A wrong one only says so.
     */
    private void check(String password) {
        // The comparison has to come before setLength(0), which empties the buffer it reads.
        boolean right = password.equals(entered.toString());
        entered.setLength(0);
        if (!right) {
            prompt.setText(R.string.wrong_pin);
            return;
        }
        // A pending camera wins over a pending notification. In that case the camera opens first
        // and the lock is then dropped.
        if (cameraPending) {
            lockManager.openCamera(null);
            lockManager.unlock();
        } else if (notificationPending) {
            lockManager.launchSelectedNotification();
        } else {
            lockManager.unlock();
        }
        cameraPending = false;
        notificationPending = false;
    }
}
