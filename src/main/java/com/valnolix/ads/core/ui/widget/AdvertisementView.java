/*
 * The "广告" label of an ad, a given height in dp, tagged with the ad's creative id; build hands
 * it back with FrameLayout.LayoutParams set.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import sdk.shared.core.base.util.DensityUtil;

public class AdvertisementView {

    public static class Builder {
        private int height;
        private String creativeId;

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCreativeId(String creativeId) {
            this.creativeId = creativeId;
            return this;
        }

        /**
         * A height never set stays 0 dp; the width wraps the text.
         */
        public View build(Context context) {
            TextView label = new TextView(context);
            label.setText("广告");
            label.setTextColor(Color.WHITE);
            // Size 12 is in sp, the unit setTextSize(float) uses.
            label.setTextSize(12);
            label.setGravity(Gravity.CENTER);
            int pad = DensityUtil.dpToPx(context, 8);
            // Padding is horizontal only; the height comes from the layout params set below.
            label.setPadding(pad, 0, pad, 0);
            GradientDrawable bg = new GradientDrawable();
            // #80000000 is ARGB: black at alpha 0x80, 128 of 255, about half opaque.
            bg.setColor(Color.parseColor("#80000000"));
            bg.setCornerRadius(DensityUtil.dpToPx(context, 4));
            label.setBackground(bg);
            label.setTag(creativeId);
            // FrameLayout params suit a FrameLayout parent; e.g. a height of 16 at density 2
            // becomes 32 px.
            label.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, height)));
            return label;
        }
    }
}
