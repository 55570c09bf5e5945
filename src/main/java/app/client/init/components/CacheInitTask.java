package app.client.init.components;

import app.common.startup.task.InitTask;

/** A start-up step whose service is not part of this build; it only takes its place in the order. */
public class CacheInitTask extends InitTask {
    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public String tag() {
        return "CacheInit";
    }
}
