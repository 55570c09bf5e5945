/*
 * Sets up the ACM configuration client and fetches startup configuration groups. In attach, the
 * client is given a network configuration aimed at the acm host for AppConfig.domain. The
 * ConfigCenter version control, the app and cert groups, and ConfigLoader are then run in that
 * order. In init, an extra jobConfig/miniAPP group is fetched, but only for process 1.
 */
package app.init.modules;

import android.app.Application;

import com.obdatix.common.util.SPUtil;
import com.obdatix.qtsconfigurationcenter.ACMConfiguration;

import app.common.base.AppConfig;
import app.net.ApiFactory;
import app.common.startup.task.InitTask;
import app.kit.core.config.ConfigCenter;
import app.kit.core.config.ConfigLoader;

/**
 * acm初始化、配置获取
 */

public class AcmInitTask extends InitTask {
    @Override
    public void attach(Application context) {
        ACMConfiguration.init(context);
        ApiFactory.NetworkConfig configuration = new ApiFactory.NetworkConfig().baseUrl("https://acm." + AppConfig.domain)
                .timeout(30)
                .canProxy(SPUtil.canProxy(context));
        // This runs after ACMConfiguration.init and before any ConfigCenter request in this
        // method.
        ACMConfiguration.getInstance().initNetworkConfig(configuration);

        ConfigCenter.getVersionControl();
        ConfigCenter.updateConfigs(AppConfig.appGroup, "certGroup", null);
        ConfigLoader.loadConfig();
    }

    public void init(Application context) {
        super.init(context);
        // attach fetches its groups with no check on currentProcess, but this extra group is
        // requested only when currentProcess equals 1.
        if (currentProcess == 1) {
            ConfigCenter.updateConfigs("jobConfig", "miniAPP", null);
        }
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public int process() {
        return 2;
    }

    @Override
    public String tag() {
        return "AcmInit";
    }
}
