/*
 * In init, asks the quick-login manager to prepare its login page with a false flag. It needs no
 * permission and reports process 1.
 */
package app.init.modules;

import android.app.Application;

import app.common.login.quick.QuickLoginHelper;
import app.common.startup.task.InitTask;

public class QuickLoginInitTask extends InitTask {
    @Override
    public void init(Application context) {
        QuickLoginHelper.getQuickLoginManager().preLoginPage(context, false);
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
        return "QuickLoginInit";
    }
}
