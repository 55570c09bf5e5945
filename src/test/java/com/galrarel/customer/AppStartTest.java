/*
 * Starts the real application under Robolectric and checks its start-up. The first test checks
 * which init tasks run before and after privacy consent, that each task attaches and inits without
 * throwing, in the order that was logged, that config is fetched from the ACM server, and that the
 * launcher ends up resumed. Two more tests re-run single parts as if in a new process: the crash
 * reporter's init within the hour, and the main task group in a process other than the main one.
 */
package com.galrarel.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obdatix.common.util.SPUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.common.startup.InitTaskGroup;
import app.common.startup.task.InitTask;
import app.init.modules.BuglyInitTask;
import app.init.tasks.MainlyInitTasks;
import app.kit.core.config.ConfigLoader;

/** The app's start: the Application, its start-up tasks, the ACM config and the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void servers() throws Exception {
        // The ACM server is preset with maxCount 200, which the first test waits to read back
        // through ConfigLoader.
        AppHost.startServers();
    }

    @Test
    public void startsApplicationTasksAndLauncher() throws Exception {
        CustomerApp app = AppHost.app();
        System.out.println("application: " + app.getClass().getName());
        ActivityController<Activity> launcher = AppHost.resumeLauncher();
        // before consent only the tasks that need none have run
        for (InitTask task : app.mainlyTasks.tasks) {
            // Before consent a task must have started exactly when it needs no permission; the
            // task's tag is the failure message.
            assertEquals(task.tag(), !task.needPermission(), app.mainlyTasks.started.contains(task));
        }
        assertFalse(SPUtil.getPrivacy(app));
        AppHost.agree();
        assertTrue(SPUtil.getPrivacy(app));
        for (InitTaskGroup group : new InitTaskGroup[]{app.mainlyTasks, app.secondaryTasks}) {
            // After consent, every task in both groups has started.
            assertEquals(group.tasks.size(), group.started.size());
            List<String> attached = new ArrayList<>();
            List<String> inited = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(group.toString())) {
                System.out.println(group + ": " + item.msg + (item.throwable == null ? "" : " FAILED " + item.throwable));
                // Any log item that carries a throwable fails the test, with the log message as
                // the reason.
                assertEquals(item.msg, null, item.throwable);
                // Log lines read "attach <tag>" or "init <tag>", so the second word is the tag.
                if (item.msg.startsWith("attach ")) attached.add(item.msg.split(" ")[1]);
                if (item.msg.startsWith("init ")) inited.add(item.msg.split(" ")[1]);
            }
            List<String> expected = new ArrayList<>();
            for (InitTask task : group.tasks) {
                // Every task must hold currentProcess 1 here, against 2 in the other-process test
                // below.
                assertEquals(1, task.currentProcess);
                expected.add(task.tag());
            }
            assertEquals(expected, attached);
            List<String> order = new ArrayList<>();
            for (InitTask task : group.started) order.add(task.tag());
            // Init order is compared with the group's started list rather than with the order of
            // its task list.
            assertEquals(order, inited);
            assertEquals(expected.size(), inited.size());
        }
        // the ACM config is fetched from the stand-in
        for (int i = 0; i < 100 && !"200".equals(ConfigLoader.getValue("maxCount", "")); i++) Thread.sleep(100);
        System.out.println("acm fetched: " + AppHost.acm.fetched);
        assertEquals("200", ConfigLoader.getValue("maxCount", ""));
        assertTrue(AppHost.acm.fetched.contains("com.obdatix.mobile.android/appConfig"));
        assertTrue(AppHost.acm.fetched.contains("com.obdatix.mobile.android/permission_mjb"));
        Activity activity = launcher.get();
        assertTrue(activity instanceof LoadingActivity);
        // isResumed is called through reflection.
        boolean resumed = ReflectionHelpers.callInstanceMethod(activity, "isResumed");
        System.out.println("launcher: " + activity.getClass().getName() + (resumed ? " resumed" : " not resumed"));
        assertTrue(resumed);
    }

    @Test
    public void restartWithinAnHourStillStartsCrashReporter() throws Exception {
        CustomerApp app = AppHost.app();
        AppHost.idle(); // this start's BuglyInit has run and saved its time
        CrashReport.strategy = null; // a new process, started again within the hour
        BuglyInitTask bugly = new BuglyInitTask();
        // attach is called before init, the same order the group uses.
        bugly.attach(app);
        bugly.init(app);
        assertNotNull(CrashReport.strategy);
    }

    @Test
    public void otherProcessRunsOnlyTasksForEveryProcess() throws Exception {
        CustomerApp app = AppHost.app();
        AppHost.idle();
        // With the process name ending in :remote, the new group must start only AcmInit, and that
        // task must record currentProcess 2.
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        // Runnable::run as the executor runs each task at once on this thread, so started is
        // complete when start returns.
        InitTaskGroup group = new MainlyInitTasks(Runnable::run);
        group.attach(app);
        group.start();
        assertEquals(1, group.started.size());
        assertEquals("AcmInit", group.started.get(0).tag());
        assertEquals(2, group.started.get(0).currentProcess);
    }
}
