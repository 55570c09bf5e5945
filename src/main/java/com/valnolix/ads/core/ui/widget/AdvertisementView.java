/*
 * The "广告" label every splash screen shows: white text on a translucent dark pill, its height
 * given in dp, tagged with the ad's creative id. build hands it out with FrameLayout.LayoutParams.
 */
package com.valnolix.ads.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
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

        public View build(Context context) {
            TextView label = new TextView(context);
            label.setText("广告");
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setGravity(Gravity.CENTER);
            int heightPx = DensityUtil.dpToPx(context, height);
            int padding = DensityUtil.dpToPx(context, 10);
            label.setPadding(padding, 0, padding, 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#80000000"));
            background.setCornerRadius(heightPx / 2f);
            label.setBackground(background);
            label.setTag(creativeId);
            label.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, heightPx));
            return label;
        }
    }
}
