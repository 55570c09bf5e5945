/*
 * The splash skip control: a round badge showing "跳过" and the seconds left, with a ring that
 * shrinks as the countdown runs. start counts down once a second from the duration (5 s); each
 * tick goes to the listener, the last one with isStop true.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import sdk.shared.core.base.util.DensityUtil;

public class CountdownView extends View {
    private static final int DEFAULT_DURATION = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int duration = DEFAULT_DURATION;
    private int currTime = DEFAULT_DURATION;
    private boolean running;
    private CountdownListener countdownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            currTime--;
            invalidate();
            boolean isStop = currTime <= 0;
            if (isStop) {
                running = false;
            } else {
                handler.postDelayed(this, 1000);
            }
            if (countdownListener != null) {
                countdownListener.callback(currTime, isStop);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        bgPaint.setColor(Color.parseColor("#80000000"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(12);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        currTime = duration;
        running = true;
        invalidate();
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtil.dpToPx(getContext(), 40);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, bgPaint);
        float inset = progressPaint.getStrokeWidth() / 2;
        arcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        canvas.drawArc(arcRect, -90, 360f * currTime / duration, false, progressPaint);
        float lineHeight = textPaint.getFontSpacing();
        canvas.drawText("跳过", cx, cy - 0.1f * lineHeight, textPaint);
        canvas.drawText(currTime + "s", cx, cy + 0.9f * lineHeight, textPaint);
    }

    public interface CountdownListener {
        void callback(int currTime, boolean isStop);
    }
}
