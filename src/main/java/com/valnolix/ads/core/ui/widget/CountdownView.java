/*
 * The skip control of a splash ad: shows "跳过 N" on a rounded background and counts down from
 * five seconds once started, telling its listener each second and, with isStop, at zero. Taking
 * it off the window stops the count.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import sdk.shared.core.base.util.DensityUtil;

public class CountdownView extends TextView {
    public static final int DEFAULT_DURATION_SECONDS = 5;

    /**
     * The handler is bound to the main looper, so every tick and its setText run on the UI thread
     * whichever thread called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The count starts at 5, so the label reads "跳过 5" even before start.
     */
    private int currTime = DEFAULT_DURATION_SECONDS;
    private CountdownListener countdownListener;
    /**
     * Each run lowers the count by one, relabels, and reposts itself a second later unless the
     * count has reached zero; only then does it tell the listener. Starting from 5, the listener
     * gets (4,false), (3,false), (2,false), (1,false), then (0,true), and nothing more is posted.
     * Because the repost comes first, calling stop inside the callback cancels the next tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currTime--;
            boolean isStop = currTime <= 0;
            updateText();
            if (!isStop) {
                handler.postDelayed(this, 1000);
            }
            if (countdownListener != null) {
                countdownListener.callback(currTime, isStop);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int h = DensityUtil.dpToPx(context, 12);
        int v = DensityUtil.dpToPx(context, 6);
        setPadding(h, v, h, v);
        updateText();
    }

    public void setBgColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(DensityUtil.dpToPx(getContext(), 16));
        setBackground(bg);
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public int getCurrTime() {
        return currTime;
    }

    /**
     * Pending ticks are removed first, so a second start restarts from 5 instead of running two
     * chains that count down twice per second.
     */
    public void start() {
        handler.removeCallbacks(tick);
        currTime = DEFAULT_DURATION_SECONDS;
        updateText();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void updateText() {
        // Math.max keeps the label from ever showing a negative number.
        setText("跳过 " + Math.max(currTime, 0));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public interface CountdownListener {
        void callback(int currTime, boolean isStop);
    }
}
