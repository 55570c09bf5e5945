/*
 * Each click builds a fresh ClickTrace and replaces the stored last one. remark holds the view's
 * text only for a TextView or a subclass such as Button; any other view stores a trace with no
 * remark. A null text becomes "null" through String.valueOf.
 */
package tracker.click;

import android.view.View;
import android.widget.TextView;

import app.tracker.trace.click.ClickTraceHelper;

/** Records a click as the last click trace. */
public class ClickTracker {
    public static void onClick(View view) {
        ClickTraceHelper.ClickTrace trace = new ClickTraceHelper.ClickTrace();
        if (view instanceof TextView) {
            trace.remark = String.valueOf(((TextView) view).getText());
        }
        ClickTraceHelper.setLastClickTrace(trace);
    }
}
