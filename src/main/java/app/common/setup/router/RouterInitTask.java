package app.common.setup.router;

import android.app.Application;

import app.common.startup.task.InitTask;

/** Routes are the activities' @Route paths; the router library is not part of this build. */
public class RouterInitTask extends InitTask {
    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public String tag() {
        return "RouterInit";
    }
}
