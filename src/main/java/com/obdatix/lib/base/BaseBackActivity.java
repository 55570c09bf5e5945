/*
 * Sets the subclass's layout first and only then calls initView, so initView can find the layout's
 * views. When the screen has an action bar, it shows the up arrow, and tapping that arrow finishes
 * the screen.
 */
package com.obdatix.lib.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

/** A screen with its layout and a back arrow in the action bar that closes it. */
public abstract class BaseBackActivity extends FragmentActivity {
    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
