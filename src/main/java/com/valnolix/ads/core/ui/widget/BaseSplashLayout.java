/*
 * Base of the splash ad screens: built from a Builder that carries the ad's image, creative id,
 * animation choice and the skip / countdown-end listeners, it lays out its children in initView.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Each concrete splash style builds its children in initView. The Builder constructor copies the
 * animation flag and creative id into fields before calling initView, so initView can read
 * adConfig, withAnimation and creativeId. Java runs this constructor before a subclass's field
 * initializers and constructor body, so values those set are not there yet when initView runs.
 */
public abstract class BaseSplashLayout extends FrameLayout {
    /**
     * Holds the whole Builder so subclasses can reach its listeners and touch handler after
     * construction. It stays null when the context-only constructor is used.
     */
    public Builder adConfig;
    public boolean withAnimation;
    public String creativeId;
    public CountdownView countdownView;

    /**
     * This constructor neither sets a config nor calls initView. adConfig and creativeId stay
     * null, withAnimation stays false, and countdownView stays null until a subclass fills them
     * in.
     */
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

    public abstract ShakeView getShakeView();

    public abstract View getHotRegionView();

    /**
     * Adds a full-size, center-cropped ImageView as the next child. With no config or no image it
     * still adds an empty ImageView, so the children keep the same order. Children added later
     * draw on top of it in this FrameLayout.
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

    /**
     * Each setter returns the same Builder for chaining, and each concrete style supplies build.
     * The outer class reads withAnimation, creativeId and image directly, which Java allows for a
     * nested class's private fields. Only the listeners and the touch handler have getters.
     */
    public abstract static class Builder {
        private boolean withAnimation;
        private String creativeId;
        private Bitmap image;
        private SkipListener skipListener;
        private CompleteListener completeListener;
        private OnTouchListener touchEventHandler;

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

        public Builder setTouchEventHandler(OnTouchListener touchEventHandler) {
            this.touchEventHandler = touchEventHandler;
            return this;
        }

        public SkipListener getSkipListener() {
            return skipListener;
        }

        public CompleteListener getCompleteListener() {
            return completeListener;
        }

        public OnTouchListener getTouchEventHandler() {
            return touchEventHandler;
        }

        public abstract BaseSplashLayout build(Context context);
    }
}
