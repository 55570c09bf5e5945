/*
 * The tapping hand of the animated region banner: the hand picture with rings that spread from
 * its fingertip and fade, repeating once startAnimation has run.
 */
package com.valnolix.ads.core.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valnolix.ads.core.ValnoLixAssets;

import android.view.View;

public class RippleHandView extends View {
    private final Bitmap hand;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect handRect = new Rect();
    private float fraction;
    private ValueAnimator animator;

    public RippleHandView(Context context) {
        super(context);
        hand = ValnoLixAssets.getAsset2Bitmap(context, "valnolix/ic_hand.png");
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setColor(Color.WHITE);
    }

    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tipX = getWidth() * 0.35f;
        float tipY = getHeight() * 0.3f;
        ripplePaint.setStrokeWidth(getWidth() * 0.05f);
        ripplePaint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(tipX, tipY, getWidth() * 0.4f * fraction, ripplePaint);
        if (hand != null) {
            handRect.set(0, getHeight() / 4, getWidth(), getHeight());
            canvas.drawBitmap(hand, null, handRect, null);
        }
    }
}
