package com.app.free.studio.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The lock text, with a light band that TextAnimator moves across it.
 */
public class SlideText extends TextView {

    private LinearGradient shader;
    private final Matrix matrix = new Matrix();
    private float bandWidth;
    private float offset;

    public SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the band in the current text colour, so the colour is set first.
     */
    public final void startSlideAnimation() {
        int color = getCurrentTextColor();
        // The band is three text heights wide: 40 px text gives a 120 px band.
        bandWidth = getTextSize() * 3;
        // CLAMP fills outside the band with the text colour, so only the band is lit.
        shader = new LinearGradient(0.0F, 0.0F, bandWidth, 0.0F, new int[]{color, Color.WHITE, color},
                new float[]{0.0F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
        // The band starts fully left of the text.
        offset = -bandWidth;
        moveBand(0.0F);
    }

    /**
     * Moves the band by step pixels, starting again from the left past the end of the text.
     */
    final void moveBand(float step) {
        // Does nothing before startSlideAnimation has made the shader.
        if (shader != null) {
            offset += step;
            // Once the band's left edge passes the right end, it starts again fully off to the
            // left.
            if (offset > getWidth()) {
                offset = -bandWidth;
            }
            matrix.setTranslate(offset, 0.0F);
            shader.setLocalMatrix(matrix);
            invalidate();
        }
    }
}
