/*
 * Background of the splash hot region: a translucent dark pill whose white border pulses while
 * started.
 */
package com.valnolix.ads.core.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import sdk.shared.core.base.util.DensityUtil;

public class AnimatedBorderRegionDrawable extends Drawable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    /**
     * Starts at 1 so the border is fully opaque until start() runs; stop() leaves it at its last
     * animated value.
     */
    private float phase = 1f;

    public AnimatedBorderRegionDrawable(Context context) {
        fill.setColor(Color.parseColor("#80000000"));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(DensityUtil.dpToPx(context, 2));
    }

    public void start() {
        // Cancelling any earlier animator first keeps two animators from driving phase at once.
        stop();
        // Phase runs from 0.3 to 1 in 800 ms and back, forever: a full pulse takes 1600 ms, and
        // the border alpha swings between 76 and 255.
        animator = ValueAnimator.ofFloat(0.3f, 1f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            // invalidateSelf asks the host view to redraw, and draw then reads the new phase.
            invalidateSelf();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by half the stroke keeps the border inside the bounds; e.g. a 4 px stroke
        // insets 2 px on each side.
        float inset = border.getStrokeWidth() / 2f;
        rect.set(getBounds());
        rect.inset(inset, inset);
        // A radius of half the height rounds the short sides into semicircles, giving the pill
        // shape.
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, fill);
        // The fill is drawn first so the border sits on top of it.
        border.setAlpha((int) (255 * phase));
        canvas.drawRoundRect(rect, radius, radius, border);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill takes the given alpha; the border's alpha is reset from phase on every
        // draw.
        fill.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        border.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
