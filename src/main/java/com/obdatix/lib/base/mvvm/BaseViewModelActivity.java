package com.obdatix.lib.base.mvvm;

import androidx.fragment.app.FragmentActivity;

/** Base of the app's screens: an activity with a lifecycle and the support fragment manager. */
public class BaseViewModelActivity extends FragmentActivity {
}
