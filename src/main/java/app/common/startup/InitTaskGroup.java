/*
 * A base class for an ordered group of start-up tasks. attach builds the list and runs each task's
 * attach on the calling thread. start and onPrivacyAgreed queue runReady, which starts every task
 * that is eligible and not yet started. start requires attach first, because runReady reads
 * application and tasks.
 */
package app.common.startup;

import android.app.Application;
import android.util.Log;

import com.obdatix.common.util.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.common.startup.task.InitTask;

/**
 * Runs its tasks in the order they were added: attach at once, then preInit and init on the
 * executor. Tasks that need permission wait for privacy consent.
 */
public abstract class InitTaskGroup {
    public final Executor executor;
    public final List<InitTask> tasks = new ArrayList<>();
    /**
     * Records the tasks already run, so a second runReady pass, for example after consent, skips
     * them.
     */
    public final List<InitTask> started = new ArrayList<>();
    public Application application;

    public InitTaskGroup(Executor executor) {
        this.executor = executor;
    }

    public abstract void addTasks(Application context);

    public void onTaskStart(InitTask task) {
    }

    public void onTaskEnd(InitTask task) {
    }

    public void add(InitTask task) {
        tasks.add(task);
    }

    public void attach(Application context) {
        application = context;
        addTasks(context);
        // The main process is named after the package, giving 1. Any other process, such as one
        // named "pkg:remote", gives 2.
        int currentProcess = context.getPackageName().equals(Application.getProcessName()) ? 1 : 2;
        for (InitTask task : tasks) {
            // The value is set before the runsHere check, because that check reads it.
            task.currentProcess = currentProcess;
            if (runsHere(task)) {
                try {
                    Log.i(toString(), "attach " + task.tag() + " in process " + currentProcess);
                    task.attach(context);
                } catch (Throwable e) {
                    Log.e(toString(), task.tag() + " attach failed", e);
                }
            }
        }
    }

    public void start() {
        executor.execute(this::runReady);
    }

    /** Starts the tasks that waited for privacy consent. */
    public void onPrivacyAgreed() {
        executor.execute(this::runReady);
    }

    /**
     * A task with process() 1 runs only in the main process. A task with process() 2 runs in every
     * process.
     */
    private boolean runsHere(InitTask task) {
        return task.process() == 2 || task.currentProcess == 1;
    }

    /**
     * Synchronized, so two queued passes cannot start the same task twice.
     */
    private synchronized void runReady() {
        // Consent is read once per pass. A task needing permission is skipped now and picked up by
        // the pass that onPrivacyAgreed queues.
        boolean agreed = SPUtil.getPrivacy(application);
        for (InitTask task : tasks) {
            if (started.contains(task) || !runsHere(task) || (task.needPermission() && !agreed)) {
                continue;
            }
            // The task is marked started before it runs, so one that throws is not retried on a
            // later pass.
            started.add(task);
            onTaskStart(task);
            try {
                Log.i(toString(), "init " + task.tag());
                task.preInit(application);
                // preInit always comes before init for the same task, and tasks run one after
                // another in the order they were added.
                task.init(application);
            } catch (Throwable e) {
                Log.e(toString(), task.tag() + " init failed", e);
            }
            onTaskEnd(task);
        }
    }
}
