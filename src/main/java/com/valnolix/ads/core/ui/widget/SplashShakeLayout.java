/*
 * Builds a splash ad screen that prompts the user to shake the phone rather than tap a banner.
 * initView adds the ad image, then a shake control near the bottom centre, then the ad label at
 * the top-left and the skip countdown at the top-right, both below the status bar. getShakeView
 * returns the control and getHotRegionView returns null. When withAnimation is set, the shake
 * animation starts as the control is added, starts again on each attach and is hidden on detach.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import sdk.shared.core.base.util.AndroidVersion;
import sdk.shared.core.base.util.DensityUtil;

public class SplashShakeLayout extends BaseSplashLayout {

    /**
     * Assigned in addShakeView, so it stays null until initView has run.
     */
    public ShakeView shakeView;

    public SplashShakeLayout(Context context) {
        super(context);
    }

    public SplashShakeLayout(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    public void initView() {
        setClipChildren(false);
        addImageView();

        addShakeView();
        addAdvertisementView();
        addSkipView();
    }

    @Override
    public View getHotRegionView() {
        // This screen has no tap region, so callers must handle null.
        return null;
    }

    @Override
    public ShakeView getShakeView() {
        return shakeView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarting here means an attach that follows a detach, which hid the control, brings the
        // animation back.
        if (shakeView != null && withAnimation) {
            shakeView.startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Static shake controls are left untouched on detach.
        if (shakeView != null && withAnimation) {
            shakeView.hide();
        }
    }

    /**
     * 添加摇一摇区域
     */
    private void addShakeView() {
        ShakeView view = new ShakeView(getContext());

        // A 110dp square, which is 330px at density 3, raised 82dp above the bottom edge.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 110), DensityUtil.dpToPx(getContext(), 110));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.bottomMargin = DensityUtil.dpToPx(getContext(), 82);

        view.setLayoutParams(params);

        addView(view);

        // Starts before the control is attached; onAttachedToWindow calls startAnimation again.
        if (withAnimation) {
            view.startAnimation();
        }
        shakeView = view;
    }

    /**
     * 添加跳过控件
     */
    private void addSkipView() {
        countdownView = new CountdownView(getContext());

        countdownView.setTextColor(Color.parseColor("#FFFFFFFF"));
        countdownView.setTextSize(14);
        countdownView.setBgColor(Color.parseColor("#80000000"));

        // adConfig must already be set because it is dereferenced directly; the callbacks below
        // check it again when they run.
        countdownView.setOnTouchListener(adConfig.getTouchEventHandler());
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adConfig != null && adConfig.getSkipListener() != null) {
                    adConfig.getSkipListener().onSkip();
                }
            }
        });
        countdownView.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void callback(int currTime, boolean isStop) {
                // Only the stop callback triggers onComplete; ticks are ignored.
                if (isStop) {
                    if (adConfig != null && adConfig.getCompleteListener() != null) {
                        adConfig.getCompleteListener().onComplete();
                    }
                }
            }
        });
        countdownView.start();

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT with no vertical part resolves to top. The top margin clears the status bar: at
        // density 2 with a 48px bar, that is 22 + 48 = 70px.
        params.gravity = Gravity.RIGHT;
        params.rightMargin = DensityUtil.dpToPx(getContext(), 20);
        params.topMargin = DensityUtil.dpToPx(getContext(), 11) + AndroidVersion.getStatusBarHeight(getContext());

        addView(countdownView, params);
    }

    /**
     * 添加广告标识
     */
    private void addAdvertisementView() {
        AdvertisementView.Builder builder = new AdvertisementView.Builder()
                .setHeight(31)
                .setCreativeId(creativeId);

        View advertisementView = builder.build(getContext());

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) advertisementView.getLayoutParams();

        // Gravity keeps whatever build() set; these margins match the skip control's top offset so
        // the two line up.
        params.leftMargin = DensityUtil.dpToPx(getContext(), 20);
        params.topMargin = DensityUtil.dpToPx(getContext(), 11) + AndroidVersion.getStatusBarHeight(getContext());
        advertisementView.setLayoutParams(params);

        addView(advertisementView);
    }

    /**
     * Overrides build so callers get a SplashShakeLayout.
     */
    public static class Builder extends BaseSplashLayout.Builder {

        @Override
        public SplashShakeLayout build(Context context) {
            return new SplashShakeLayout(context, this);
        }
    }
}
