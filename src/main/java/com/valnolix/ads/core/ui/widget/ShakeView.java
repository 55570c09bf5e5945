/*
 * The shake prompt of a splash ad: a phone mark over "摇一摇" on a round translucent background;
 * startAnimation shows it and rocks the phone mark, hide stops that and hides it.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnolix.ads.R;

import sdk.shared.core.base.util.DensityUtil;

/**
 * The whole prompt is built in code as a centered vertical stack: the phone mark, then the text 6
 * dp below it.
 */
public class ShakeView extends LinearLayout {
    private final View phoneView;

    public ShakeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.valnolix_shake_bg_80);

        // The phone mark is a plain View with a white rounded-rectangle background, 22 by 38 dp.
        // It is the only child that animates.
        phoneView = new View(context);
        GradientDrawable phone = new GradientDrawable();
        phone.setColor(Color.WHITE);
        phone.setCornerRadius(DensityUtil.dpToPx(context, 4));
        phoneView.setBackground(phone);
        addView(phoneView, new LayoutParams(DensityUtil.dpToPx(context, 22), DensityUtil.dpToPx(context, 38)));

        TextView text = new TextView(context);
        text.setText("摇一摇");
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dpToPx(context, 6);
        addView(text, params);
    }

    /**
     * Shows the view, then rocks the phone mark between -20 and 20 degrees around its own center,
     * 300 ms each way, reversing until cleared. Each call makes a new RotateAnimation that
     * replaces the one already on the mark.
     */
    public void startAnimation() {
        setVisibility(VISIBLE);
        RotateAnimation rock = new RotateAnimation(-20, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rock.setDuration(300);
        rock.setRepeatMode(Animation.REVERSE);
        rock.setRepeatCount(Animation.INFINITE);
        phoneView.startAnimation(rock);
    }

    public void hide() {
        // The animation is cleared before the view is hidden, so it does not keep running on the
        // gone view. startAnimation brings both back.
        phoneView.clearAnimation();
        setVisibility(GONE);
    }
}
