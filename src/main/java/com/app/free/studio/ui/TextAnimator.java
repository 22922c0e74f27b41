/*
 * Drives the band of several SlideText views from one runnable, posted on the handler of the
 * thread that created this object every 30 ms. Each frame moves each registered text by a quarter
 * of its text size, and the runnable stops reposting once the list is empty.
 */
package com.app.free.studio.ui;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the light band of each started SlideText, again and again, on a handler.
 */
public class TextAnimator {

    private final Handler handler = new Handler();
    private final List<SlideText> texts = new ArrayList<SlideText>();
    private final Runnable frame = new Runnable() {

        public void run() {
            for (SlideText text : texts) {
                text.moveBand(text.getTextSize() / 4);
            }
            if (!texts.isEmpty()) {
                handler.postDelayed(this, 30L);
            }
        }
    };

    public final void start(SlideText text) {
        if (!texts.contains(text)) {
            texts.add(text);
        }
        // Removing before posting keeps a single chain of frames, so starting a second text does
        // not double the speed.
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public final void stop(SlideText text) {
        texts.remove(text);
        if (texts.isEmpty()) {
            handler.removeCallbacks(frame);
        }
    }

    public final void release() {
        texts.clear();
        handler.removeCallbacks(frame);
    }
}
