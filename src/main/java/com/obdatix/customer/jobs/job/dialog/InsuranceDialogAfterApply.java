/*
 * Shows an insurance offer after an apply. setData fills the texts, and the main button opens
 * alipayUrl in a new task. The owner must forward its activity's onStop and onResume: a stop after
 * the jump arms the dialog, and the next resume dismisses it.
 */
package com.obdatix.customer.jobs.job.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatix.common.entity.InsuranceData;

/**
 * Offers the insurance after an apply: the main button opens Alipay at the given link, the other
 * closes. Coming back from Alipay closes the dialog.
 */
public class InsuranceDialogAfterApply extends Dialog {
    public final TextView title;
    public final TextView subTitle;
    public final Button mainButton;
    public final Button subButton;
    /**
     * Set once the main button has started the link.
     */
    private boolean jumped;
    /**
     * Copied from jumped on each stop, so it is true only when a stop follows the jump.
     */
    private boolean left;

    public InsuranceDialogAfterApply(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        subTitle = new TextView(context);
        mainButton = new Button(context);
        subButton = new Button(context);
        root.addView(title);
        root.addView(subTitle);
        root.addView(mainButton);
        root.addView(subButton);
        setContentView(root);
        // The secondary button only dismisses the dialog and is wired before any data arrives.
        subButton.setOnClickListener(v -> dismiss());
    }

    /**
     * The texts come from data.recommendProduct.insuranceConfig and data.sceneConfig, so both must
     * be non-null.
     */
    public void setData(String partJobId, InsuranceData data, String alipayUrl) {
        title.setText(data.recommendProduct.insuranceConfig.appPopupMainTitle);
        subTitle.setText(data.recommendProduct.insuranceConfig.appPopupSubTitle);
        mainButton.setText(data.sceneConfig.insurancePopupMainBtn);
        subButton.setText(data.sceneConfig.insurancePopupSubBtn);
        mainButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
            // NEW_TASK lets startActivity work when the dialog's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // Set after startActivity, so a link no app can open throws before the flag is set.
            jumped = true;
        });
    }

    public void onActivityStop() {
        // A stop before any jump leaves left false, so returning then keeps the dialog open.
        left = jumped;
    }

    public void onActivityResume() {
        // When left is false, the resume leaves the dialog as it is.
        if (left) {
            dismiss();
        }
    }
}
