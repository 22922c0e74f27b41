package com.app.free.studio.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.xperia.locker.R;

/**
 * Shown over the lock: says that the camera opens once the phone is unlocked, or, with the
 * emergency extra, the emergency-call text. A tap closes it.
 */
public class TextActivity extends Activity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the text show on top of the device's lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        TextView textView = new TextView(this);
        // Only whether the extra is present matters, not its value.
        textView.setText(getIntent().hasExtra(LockManagerView.extraKey) ? R.string.emergency_text : R.string.camera_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // Black at alpha 0xCC, about 80% opaque, so the lock shows faintly behind it.
        textView.setBackgroundColor(0xCC000000);
        textView.setTextSize(20F);
        // A tap anywhere on the text closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                finish();
            }
        });
        setContentView(textView);
    }
}
