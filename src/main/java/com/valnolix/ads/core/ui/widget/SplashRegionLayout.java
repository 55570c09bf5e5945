/*
 * Builds a splash ad screen whose tap target is a wide banner near the bottom edge. initView adds,
 * in order, the ad image, the banner, the countdown skip control and the ad label. The inherited
 * withAnimation flag chooses between two styles. One is an animated border with a rippling hand,
 * and the border is stopped on detach. The other is a static background with a hand bitmap. The
 * banner is exposed through getHotRegionView, and this screen reports no shake view. Taps on the
 * skip control and the end of the countdown are forwarded to the listeners held by adConfig.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolix.ads.R;
import com.valnolix.ads.core.ValnoLixAssets;

import sdk.shared.core.base.util.DensityUtil;

/**
 * 开屏 点击热区广告布局
 */
public class SplashRegionLayout extends BaseSplashLayout {

    /**
     * The text gets this id so the hand view can be laid out RIGHT_OF it; it only needs to be
     * unique among the banner's children.
     */
    public static final int REGION_TEXT_ID = 1002;

    /**
     * Assigned at the end of addRegionLayout, so it stays null until initView has run.
     */
    public View hotRegionView;

    /**
     * Non-null only when withAnimation was true while the banner was built; it is kept so
     * onDetachedFromWindow can stop it.
     */
    public AnimatedBorderRegionDrawable regionDrawable;

    public SplashRegionLayout(Context context) {
        super(context);
    }

    public SplashRegionLayout(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    public void initView() {
        // Lets children draw beyond this view's bounds; the banner container turns clipping off
        // for its own children as well.
        setClipChildren(false);
        addImageView();
        addRegionLayout();
        addSkipView();
        addAdvertisementView();
    }

    @Override
    public ShakeView getShakeView() {
        // This layout has no shake control, so callers of getShakeView must accept null here.
        return null;
    }

    private int getBottomLogoHeight() {
        // Always 0, so every bottom margin below is just its dp value.
        return 0;
    }

    @Override
    public View getHotRegionView() {
        return hotRegionView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when the static background was chosen, in which case there is no animation to stop.
        if (regionDrawable != null) {
            regionDrawable.stop();
        }
    }

    /**
     * 添加点击热区
     */
    private void addRegionLayout() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setClipChildren(false);

        // Full width less 25dp on each side, and 70dp tall; at density 3 that is 210px high, with
        // 75px side margins.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 70));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.leftMargin = DensityUtil.dpToPx(getContext(), 25);
        params.rightMargin = DensityUtil.dpToPx(getContext(), 25);
        // At density 2 this is 155px above the bottom edge, which keeps the banner clear of the
        // 20dp row used by the skip control and the ad label.
        params.bottomMargin = DensityUtil.dpToPx(getContext(), 77.5f) + getBottomLogoHeight();

        // The border animation starts here, before the view is attached; only onDetachedFromWindow
        // stops it.
        if (withAnimation) {
            regionDrawable = new AnimatedBorderRegionDrawable(getContext());
            layout.setBackground(regionDrawable);
            regionDrawable.start();
        } else {
            layout.setBackgroundResource(R.drawable.valnolix_region_bg_80);
        }

        TextView regionText = createRegionText();
        View hands = createHands();

        layout.addView(regionText);
        layout.addView(hands);

        addView(layout, params);

        // Kept so getHotRegionView can return the whole banner, text and hand together, as the tap
        // target.
        hotRegionView = layout;
    }

    /**
     * The hand is 42dp wide and as tall as the banner. It sits 12dp to the right of the text and
     * is aligned to the banner's bottom.
     */
    private View createHands() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 42), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.RIGHT_OF, REGION_TEXT_ID);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = DensityUtil.dpToPx(getContext(), 12);
        View handsView;
        if (withAnimation) {
            RippleHandView handView = new RippleHandView(getContext());
            handsView = handView;

            handsView.setLayoutParams(params);
            // The ripple animation starts as soon as the view is created, not when it is attached.
            handView.startAnimation();
        } else {
            ImageView handView = new ImageView(getContext());
            handsView = handView;

            handView.setImageBitmap(ValnoLixAssets.getAsset2Bitmap(getContext(), "valnolix/ic_hand.png"));
            handsView.setLayoutParams(params);
        }
        return handsView;
    }

    private TextView createRegionText() {
        TextView view = new TextView(getContext());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text is centred in the banner, and the hand view is positioned relative to it
        // through REGION_TEXT_ID.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setId(REGION_TEXT_ID);
        view.setLayoutParams(params);

        view.setText("点击查看详情");
        view.setTextColor(Color.WHITE);
        // Given in sp, so the label follows the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        view.setGravity(Gravity.CENTER);

        return view;
    }

    /**
     * 添加跳过控件
     */
    private void addSkipView() {
        countdownView = new CountdownView(getContext());

        countdownView.setTextColor(Color.parseColor("#FFFFFFFF"));
        countdownView.setTextSize(14);
        countdownView.setBgColor(Color.parseColor("#80000000"));

        // adConfig is dereferenced directly here, so it must already be set; the two callbacks
        // below check it again when they run.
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
                // Intermediate ticks are ignored, and only the stop callback reports completion.
                if (isStop) {
                    if (adConfig != null && adConfig.getCompleteListener() != null) {
                        adConfig.getCompleteListener().onComplete();
                    }
                }
            }
        });
        // The countdown starts while the view is being built, not when it becomes visible.
        countdownView.start();

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom-right corner, inset 20dp from each edge.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.rightMargin = DensityUtil.dpToPx(getContext(), 20);
        params.bottomMargin = DensityUtil.dpToPx(getContext(), 20) + getBottomLogoHeight();

        addView(countdownView, params);
    }

    /**
     * 添加广告标识
     */
    private void addAdvertisementView() {
        // The label is 31dp tall and is tagged with this ad's creativeId.
        AdvertisementView.Builder builder = new AdvertisementView.Builder()
                .setHeight(31)
                .setCreativeId(creativeId);

        View advertisementView = builder.build(getContext());

        // This cast relies on build() having attached FrameLayout.LayoutParams to the view.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) advertisementView.getLayoutParams();

        // With only BOTTOM set, horizontal gravity falls back to the start side; the 20dp insets
        // mirror the skip control on the opposite corner.
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = DensityUtil.dpToPx(getContext(), 20);
        params.bottomMargin = DensityUtil.dpToPx(getContext(), 20) + getBottomLogoHeight();
        advertisementView.setLayoutParams(params);

        addView(advertisementView);
    }

    /**
     * Overrides build so callers get a SplashRegionLayout built from this builder's settings.
     */
    public static class Builder extends BaseSplashLayout.Builder {

        @Override
        public SplashRegionLayout build(Context context) {
            return new SplashRegionLayout(context, this);
        }
    }
}
