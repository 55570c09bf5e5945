package app.client.init.modules;

import app.common.startup.task.InitTask;

/** A start-up step whose service is not part of this build; it only takes its place in the order. */
public class ConfigInitTask extends InitTask {
    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public String tag() {
        return "ConfigInit";
    }
}
