/*
 * Background of the animated region banner: a translucent dark pill with a white border and a
 * bright segment that runs round the border while started.
 */
package com.valnolix.ads.core.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import sdk.shared.core.base.util.DensityUtil;

public class AnimatedBorderRegionDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path border = new Path();
    private final Path segment = new Path();
    private float fraction;
    private ValueAnimator animator;

    public AnimatedBorderRegionDrawable(Context context) {
        fillPaint.setColor(Color.parseColor("#80000000"));
        float stroke = DensityUtil.dpToPx(context, 2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(stroke);
        borderPaint.setColor(Color.parseColor("#99FFFFFF"));
        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setStrokeWidth(stroke * 1.5f);
        lightPaint.setColor(Color.WHITE);
    }

    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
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
        float inset = borderPaint.getStrokeWidth();
        rect.set(getBounds());
        rect.inset(inset, inset);
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        border.reset();
        border.addRoundRect(rect, radius, radius, Path.Direction.CW);
        PathMeasure measure = new PathMeasure(border, true);
        float length = measure.getLength();
        if (length > 0) {
            float start = fraction * length;
            float end = start + length / 5;
            segment.reset();
            measure.getSegment(start, Math.min(end, length), segment, true);
            if (end > length) {
                measure.getSegment(0, end - length, segment, true);
            }
            canvas.drawPath(segment, lightPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
