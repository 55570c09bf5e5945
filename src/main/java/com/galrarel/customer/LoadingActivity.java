/*
 * Launcher screen that shows only the app name and asks for privacy consent if none is stored.
 */
package com.galrarel.customer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrarel.customer.browsemodel.BrowseModelActivity;
import com.obdatix.common.util.SPUtil;

/** The launcher screen: asks for privacy consent once, then lets the waiting start-up tasks run; a decline opens browse mode. */
public class LoadingActivity extends FragmentActivity {
    public AlertDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        setContentView(name);
        // The dialog appears only while the stored flag is false, which is its default.
        if (!SPUtil.getPrivacy(this)) {
            // The dialog can't be cancelled, so the user must press one of its two buttons.
            privacyDialog = new AlertDialog.Builder(this)
                    .setMessage("请阅读并同意用户协议与隐私政策")
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, which) -> {
                        // The consent is saved before the app is told, so later launches skip the
                        // dialog.
                        SPUtil.setPrivacy(this, true);
                        ((CustomerApp) getApplication()).onPrivacyAgreed();
                    })
                    .setNegativeButton("不同意", (dialog, which) -> {
                        // A decline stores nothing, so the dialog appears again on the next
                        // launch.
                        startActivity(new Intent(this, BrowseModelActivity.class));
                        finish();
                    })
                    .show();
        }
    }
}
