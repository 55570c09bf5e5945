/*
 * The shake prompt of the splash shake screen: a round badge with a phone outline and "摇一摇";
 * startAnimation rocks the phone left and right until hide.
 */
package com.valnolix.ads.core.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.valnolix.ads.R;

import sdk.shared.core.base.util.DensityUtil;

public class ShakeView extends View {
    private final Paint phonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF phoneRect = new RectF();
    private float angle;
    private ValueAnimator animator;

    public ShakeView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.valnolix_shake_bg_80);
        phonePaint.setStyle(Paint.Style.STROKE);
        phonePaint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
        phonePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dpToPx(context, 14));
    }

    public void startAnimation() {
        setVisibility(VISIBLE);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, -20, 20, 0);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void hide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        angle = 0;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() * 0.4f;
        float w = getWidth() * 0.18f;
        float h = getHeight() * 0.3f;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        phoneRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        canvas.drawRoundRect(phoneRect, w / 5, w / 5, phonePaint);
        canvas.restore();
        canvas.drawText("摇一摇", cx, getHeight() * 0.8f, textPaint);
    }
}
