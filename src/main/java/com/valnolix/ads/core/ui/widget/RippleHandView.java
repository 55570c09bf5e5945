/*
 * A tapping hand for the splash hot region: a white dot with rings spreading out from it while
 * the animation runs; it stops when the view leaves the window.
 */
package com.valnolix.ads.core.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class RippleHandView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Runs from 0 to 1 in each animation cycle; onDraw derives the ring's radius and fade from it.
     */
    private float phase;

    public RippleHandView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    /**
     * Any earlier animator is cancelled first, so only one drives phase. Each 1200 ms cycle
     * repeats until stopAnimation or detach.
     */
    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // max is half the shorter side. The ring grows from 0.3 to 1.0 of max while its alpha
        // falls from 255 to 0. In a 100x60 view, max is 30. At phase 0.5 the ring has radius 19.5,
        // alpha 127 and stroke 3 px, and the dot has radius 9.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(max / 10f);
        paint.setAlpha((int) (255 * (1 - phase)));
        canvas.drawCircle(cx, cy, max * (0.3f + 0.7f * phase), paint);
        // The dot is drawn last at full alpha, so it sits over the ring. Alpha is reset because
        // the same Paint was just faded for the ring.
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, max * 0.3f, paint);
    }
}
