package app.common.startup.task;

import android.app.Application;

/**
 * One start-up step. attach runs while the group is built; preInit and init run when the group
 * starts, and only after privacy consent when needPermission is true. process 1 runs in the main
 * process only, 2 in every process; currentProcess is 1 in the main process.
 */
public abstract class InitTask {
    public int currentProcess;

    public void attach(Application context) {
    }

    public void preInit(Application context) {
    }

    public void init(Application context) {
    }

    public boolean needPermission() {
        return true;
    }

    public int process() {
        return 1;
    }

    public abstract String tag();
}
