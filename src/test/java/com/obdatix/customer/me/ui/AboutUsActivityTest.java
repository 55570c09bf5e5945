package com.obdatix.customer.me.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.base.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void showsVersionChannelAndCopyrightFromTheAppConfig() {
        SPUtil.sp(RuntimeEnvironment.getApplication()).edit().putString("channel", "store").commit();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", activity.getTitle().toString());
        // The -store suffix comes from the channel written above, joined to the version with a
        // hyphen.
        assertEquals("Obdatix 3.0.13-store", ((TextView) activity.findViewById(R.id.tv_name_version)).getText().toString());
        assertEquals("Obdatix 版权所有", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        // Without this check, the comparison below would also pass if both strings were empty.
        assertFalse(AppConfig.copyrightText.isEmpty());
        assertEquals(AppConfig.copyrightText, ((TextView) activity.findViewById(R.id.tv_copyright)).getText().toString());
    }
}
