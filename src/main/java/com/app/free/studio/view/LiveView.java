package com.app.free.studio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The live layer over the wallpaper: a few translucent dots drifting slowly upward while it runs.
 */
public class LiveView extends View {

    /**
     * Start positions as fractions of the width and height, x then y.
     */
    private static final float[] DOTS = {0.2F, 0.3F, 0.7F, 0.15F, 0.5F, 0.6F, 0.3F, 0.85F, 0.85F, 0.7F};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private float drift;
    private final Runnable frame = new Runnable() {

        public void run() {
            // Rises 0.002 every 40 ms frame, so one full cycle takes 500 frames, about 20 s.
            drift = (drift + 0.002F) % 1.0F;
            invalidate();
            if (running) {
                postDelayed(this, 40L);
            }
        }
    };

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White at alpha 60 of 255.
        paint.setColor(Color.argb(60, 255, 255, 255));
    }

    public final void setRunning(boolean flag) {
        running = flag;
        // Removing first keeps a second chain from starting when it is set on twice.
        removeCallbacks(frame);
        if (flag) {
            postDelayed(frame, 40L);
        }
    }

    protected void onDraw(Canvas canvas) {
        // The radius is one thirtieth of the width.
        float radius = getWidth() / 30.0F;
        // DOTS is read in pairs, so its length must stay even.
        for (int i = 0; i < DOTS.length; i += 2) {
            // Each dot drifts at its own speed and comes back in at the bottom.
            float y = (DOTS[i + 1] + 1.0F - drift * (1 + i % 3) % 1.0F) % 1.0F;
            // Adding 1 keeps the value positive before the last modulo. A start of 0.3 at drift
            // 0.5 and speed 1 gives 0.8.
            canvas.drawCircle(DOTS[i] * getWidth(), y * getHeight(), radius, paint);
        }
    }
}
