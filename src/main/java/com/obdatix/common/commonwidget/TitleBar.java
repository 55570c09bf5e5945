/*
 * Builds a title row in code: a horizontal, vertically centred LinearLayout with a back label
 * followed by the title text.
 */
package com.obdatix.common.commonwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A screen's title row: a back button and the title. */
public class TitleBar extends LinearLayout {
    private final TextView back;
    private final TextView title;

    /**
     * The AttributeSet constructor lets layouts inflate this view.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        // No click is set here, so the owner wires it up through getBack().
        back.setText("返回");
        back.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        // The size is in sp, because setTextSize(float) uses that unit.
        title.setTextSize(18);
        addView(back);
        addView(title);
    }

    public TextView getBack() {
        return back;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }
}
