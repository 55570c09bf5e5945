/*
 * Drives the browse-mode flow under Robolectric against a local job API server that holds one job.
 * Its URL is published once per class, and for each test RxJava io work runs on the calling
 * thread, then is reset afterwards. The first test declines the launcher's dialog and follows the
 * started intent into BrowseModelActivity, through its job list, to the setting screen and out
 * again on an ExitEvent. The second test unchecks the setting screen's switch and expects both the
 * setting screen and an open browse screen to finish. The io override must be in place before any
 * screen is built, so that RxBus subscriptions exist once each activity is created.
 */
package com.galrarel.customer.browsemodel;

import static org.junit.Assert.*;
import static com.galrarel.customer.AppHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.galrarel.customer.AppHost;
import com.galrarel.customer.CustomerApp;
import com.galrarel.customer.R;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.commonwidget.TitleBar;
import com.obdatix.customer.jobs.job.service.JobApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.common.startup.InitTaskGroup;
import app.common.startup.task.InitTask;
import eventbus.RxBus;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import lib.common.base.event.ExitEvent;

@RunWith(RobolectricTestRunner.class)
public class BrowseModeTest {
    @BeforeClass
    public static void startJobApi() throws Exception {
        JobApiServer server = new JobApiServer();
        server.addJob(1, "周末发传单", 11, "im-11");
        // Set before any test builds a screen, so the screens in both tests can reach the server
        // that holds job 1.
        System.setProperty("app.api.url", server.url());
    }

    /** RxBus subscribes on io; run io work in place so a screen listens once it is created. */
    @Before
    public void ioInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetIo() {
        // RxJavaPlugins.reset clears the io handler set in ioInPlace, along with any other hook,
        // so the trampoline does not carry over into other test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void declineOpensBrowseModeWhichShowsJobsThroughTheHolderAndLeavesOnExit() throws Exception {
        Activity launcher = AppHost.resumeLauncher().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(launcher.isFinishing());
        assertFalse(SPUtil.getPrivacy(launcher));
        CustomerApp app = AppHost.app();
        for (InitTaskGroup group : new InitTaskGroup[]{app.mainlyTasks, app.secondaryTasks}) {
            // Every task is checked: a task must have started exactly when it needs no permission.
            // The task's tag is the assertion message, so a failure names the task.
            for (InitTask task : group.tasks) assertEquals(task.tag(), !task.needPermission(), group.started.contains(task));
        }
        Intent browse = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BrowseModelActivity.class.getName(), browse.getComponent().getClassName());
        // setup() runs create, start and resume, so the title bar and the entry toast are already
        // in place for the checks that follow.
        BrowseModelActivity activity = Robolectric.buildActivity(BrowseModelActivity.class, browse).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        assertEquals("浏览模式", titleBar.getTitle().toString());
        assertEquals(View.GONE, titleBar.getBack().getVisibility());
        assertEquals("您已进入浏览模式", ShadowToast.getTextOfLatestToast());

        ViewGroup container = activity.findViewById(R.id.fl_container);
        // The job list fills fl_container after a server round trip, so the test waits for tv_sign
        // to exist before it reads the first title, which is the job added in startJobApi.
        await(() -> activity.findViewById(R.id.tv_sign) != null);
        assertEquals("周末发传单", ((TextView) container.findViewById(R.id.tv_title)).getText().toString());
        // Tapping tv_sign is expected to start BrowseModeSettingActivity.
        activity.findViewById(R.id.tv_sign).performClick();
        assertEquals(BrowseModeSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The activity must react to an ExitEvent posted on the bus; its finish may land after the
        // post returns, hence the await rather than a direct check.
        RxBus.getInstance().post(new ExitEvent());
        await(activity::isFinishing);
    }

    @Test
    public void settingScreenSwitchesBrowseModeOff() throws Exception {
        BrowseModelActivity browse = Robolectric.buildActivity(BrowseModelActivity.class).setup().get();
        BrowseModeSettingActivity setting = Robolectric.buildActivity(BrowseModeSettingActivity.class).setup().get();
        TitleBar titleBar = setting.findViewById(R.id.titleBar);
        assertEquals("浏览模式", titleBar.getTitle().toString());
        // The switch is taken as the first child of fl_container, so a layout that puts another
        // view before it breaks this cast.
        Switch browseMode = (Switch) ((ViewGroup) setting.findViewById(R.id.fl_container)).getChildAt(0);
        assertTrue(browseMode.isChecked());

        // Unchecking finishes the setting screen before setChecked returns. The browse screen
        // built above is only awaited, because its finish may come later.
        browseMode.setChecked(false);
        assertTrue(setting.isFinishing());
        await(browse::isFinishing);

        BrowseModeSettingActivity again = Robolectric.buildActivity(BrowseModeSettingActivity.class).setup().get();
        ((TitleBar) again.findViewById(R.id.titleBar)).getBack().performClick();
        assertTrue(again.isFinishing());
    }
}
