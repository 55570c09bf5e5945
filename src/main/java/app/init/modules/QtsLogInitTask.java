/*
 * Starts LogUtil in preInit with debug off, a level argument of 1 and logKey. It needs no
 * permission and reports process 1.
 */
package app.init.modules;

import android.app.Application;

import app.common.log.LogUtil;
import app.common.startup.task.InitTask;

public class QtsLogInitTask extends InitTask {
    public static final String logKey = "YOUR_LOG_KEY";

    @Override
    public void preInit(Application context) {
        super.preInit(context);
        LogUtil.init(context, Boolean.FALSE, 1, logKey);
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public int process() {
        return 1;
    }

    @Override
    public String tag() {
        return "QtsLogInit";
    }
}
