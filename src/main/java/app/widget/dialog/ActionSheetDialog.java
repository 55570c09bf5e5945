/*
 * Builds and shows a list dialog in code. The with() factory starts the chain, withItemTexts and
 * withItemClicks pair entries by index, and show() creates a new Dialog holding one centred
 * TextView row per text.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog of stacked choices; each choice runs its click and closes the dialog. */
public class ActionSheetDialog {
    private final Context context;
    private String[] texts = new String[0];
    private View.OnClickListener[] clicks = new View.OnClickListener[0];
    /**
     * Replaced by a new Dialog on each show(), so it points to the most recent one.
     */
    public Dialog dialog;

    private ActionSheetDialog(Context context) {
        this.context = context;
    }

    public static ActionSheetDialog with(Context context) {
        return new ActionSheetDialog(context);
    }

    public ActionSheetDialog withItemTexts(String... texts) {
        this.texts = texts;
        return this;
    }

    public ActionSheetDialog withItemClicks(View.OnClickListener... clicks) {
        this.clicks = clicks;
        return this;
    }

    public Dialog show() {
        dialog = new Dialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows follow texts only. A text with no matching click still closes the dialog, and extra
        // clicks are ignored: three texts and two clicks give a third row that only dismisses.
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 40, 0, 40);
            View.OnClickListener click = i < clicks.length ? clicks[i] : null;
            item.setOnClickListener(v -> {
                // The dialog is dismissed before the item's own listener runs.
                dialog.dismiss();
                if (click != null) {
                    click.onClick(v);
                }
            });
            list.addView(item);
        }
        dialog.setContentView(list);
        dialog.show();
        return dialog;
    }
}
