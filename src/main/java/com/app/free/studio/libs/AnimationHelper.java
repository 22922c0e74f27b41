/*
 * Builds property animations on a view with the nineoldandroids library and reports their end to
 * one shared listener. Each public method chooses the properties and their from and to values,
 * then hands the animators to play, which runs them together as one set with a common duration and
 * start delay.
 */
package com.app.free.studio.libs;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The unlock animations. Each one tells the listener once, when it ends.
 */
public class AnimationHelper {

    public interface AnimationListener {
        void onAnimationEnd();
    }

    /**
     * One listener serves every animation and is read when a set ends, not when it starts, so
     * replacing it mid-animation redirects the pending end call, and null silences it.
     */
    private AnimationListener listener;

    public final void setListener(AnimationListener animationlistener) {
        listener = animationlistener;
    }

    public final void fadeIn(View view, long duration, long delay) {
        play(duration, delay, ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F));
    }

    public final void fadeOut(View view, long duration, long delay) {
        play(duration, delay, ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F));
    }

    public final void zoomOut(View view, long duration, long delay) {
        play(duration, delay, ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.0F),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.0F));
    }

    public final void flipOut(View view) {
        play(500L, 0L, ObjectAnimator.ofFloat(view, "rotationY", 0.0F, 90.0F),
                ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F));
    }

    /**
     * Direction 0 slides to the left, 1 to the right.
     */
    public final void slideOut(View view, long duration, int direction) {
        float width = view.getWidth();
        // Width is read at call time. For example, a 480 pixel wide view with direction 0 moves
        // from 0 to -480, fully past its left edge, and any direction other than 0 goes right.
        play(duration, 0L, ObjectAnimator.ofFloat(view, "translationX", 0.0F, direction == 0 ? -width : width));
    }

    /**
     * Mode 0 shrinks the view, 1 grows it, both fading out.
     */
    public final void scaleOut(View view, long duration, int mode) {
        // Any mode other than 0 grows the view to twice its size, which explode relies on by
        // passing 1.
        float scale = mode == 0 ? 0.0F : 2.0F;
        play(duration, 0L, ObjectAnimator.ofFloat(view, "scaleX", 1.0F, scale),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0F, scale),
                ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F));
    }

    /**
     * Direction 0 turns clockwise, 1 counter-clockwise, fading out.
     */
    public final void rotateOut(View view, long duration, int direction) {
        // A full turn ends at the starting angle, so only the fade hides the view.
        play(duration, 0L, ObjectAnimator.ofFloat(view, "rotation", 0.0F, direction == 0 ? 360F : -360F),
                ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F));
    }

    /**
     * Grows and fades at once.
     */
    public final void explode(View view) {
        scaleOut(view, 500L, 1);
    }

    private void play(long duration, long delay, Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // Setting the duration on the set applies it to every child, so all animators in one call
        // run in step.
        set.setDuration(duration);
        // Only fadeIn, fadeOut and zoomOut let the caller choose the delay; the others pass 0.
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        set.start();
    }
}
