/*
 * Base of the splash ad screens: a full-screen frame that shows the ad image under the controls
 * its subclass adds in initView. The Builder carries the screen's settings (animation, creative id,
 * image) and the skip / complete listeners; the built screen keeps it as adConfig.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class BaseSplashLayout extends FrameLayout {
    public Builder adConfig;
    public boolean withAnimation;
    public String creativeId;
    public CountdownView countdownView;

    public BaseSplashLayout(Context context) {
        super(context);
    }

    public BaseSplashLayout(Context context, Builder builder) {
        super(context);
        adConfig = builder;
        withAnimation = builder.withAnimation;
        creativeId = builder.creativeId;
        initView();
    }

    public abstract void initView();

    public abstract View getHotRegionView();

    public abstract ShakeView getShakeView();

    /**
     * The ad image, filling the screen behind everything added after it.
     */
    public void addImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (adConfig != null && adConfig.image != null) {
            imageView.setImageBitmap(adConfig.image);
        }
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface SkipListener {
        void onSkip();
    }

    public interface CompleteListener {
        void onComplete();
    }

    public abstract static class Builder {
        private boolean withAnimation;
        private String creativeId;
        private Bitmap image;
        private SkipListener skipListener;
        private CompleteListener completeListener;
        private float lastTouchX;
        private float lastTouchY;

        /**
         * Remembers where the last touch went down on a control; the touch is not consumed, so
         * the control's click still fires.
         */
        private final View.OnTouchListener touchEventHandler = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                }
                return false;
            }
        };

        public Builder setWithAnimation(boolean withAnimation) {
            this.withAnimation = withAnimation;
            return this;
        }

        public Builder setCreativeId(String creativeId) {
            this.creativeId = creativeId;
            return this;
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setSkipListener(SkipListener skipListener) {
            this.skipListener = skipListener;
            return this;
        }

        public Builder setCompleteListener(CompleteListener completeListener) {
            this.completeListener = completeListener;
            return this;
        }

        public SkipListener getSkipListener() {
            return skipListener;
        }

        public CompleteListener getCompleteListener() {
            return completeListener;
        }

        public View.OnTouchListener getTouchEventHandler() {
            return touchEventHandler;
        }

        public abstract BaseSplashLayout build(Context context);
    }
}
