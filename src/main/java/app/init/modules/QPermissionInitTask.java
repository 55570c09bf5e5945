/*
 * Sets up the permission manager and keeps its rules in step with remote configuration. attach
 * starts it with the app name and the "permissionConfigs" value from permission_mjb. When that key
 * has no value, the fallback is the list parsed from the bundled qts_permission_config.json. init
 * fetches the remote config at once and again when privacy is agreed, and runs a one-time mapping
 * when the stored version is not "v1.0".
 */
package app.init.modules;

import android.app.Application;

import com.selbevan.qpermission.utils.PermissionUtil;
import com.obdatix.R;
import com.obdatix.qtsconfigurationcenter.ACMConfiguration;
import com.obdatix.qtsconfigurationcenter.entity.RequestEntity;

import app.common.acm.callback.AcmCallback;
import app.common.base.util.PermissionHelper;
import app.common.startup.task.InitTask;
import app.kit.core.config.ConfigCenter;
import com.selbevan.qpermission.utils.PermissionManager;

import org.jetbrains.annotations.NotNull;

public class QPermissionInitTask extends InitTask {

    /**
     * Fetches permission_mjb from group com.obdatix.mobile.android. On success it re-applies
     * permissionConfigs; errors are ignored.
     */
    private void loadPermissionConfig() {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setKey(ConfigCenter.getKey());
        requestEntity.setDataId("permission_mjb");
        requestEntity.setGroup("com.obdatix.mobile.android");
        ACMConfiguration.getInstance().updateConfigs(requestEntity, new AcmCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(@NotNull String response) {
                // The value is read after the update succeeds, with "" as the default. That string
                // is what gets passed to setupConfig.
                String permissionConfigs = ConfigCenter.getValue("permissionConfigs", "","permission_mjb","com.obdatix.mobile.android");
                PermissionManager.Companion.setupConfig(permissionConfigs);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void attach(Application context) {
        super.attach(context);
        PermissionManager.Companion.init(
                context,
                context.getString(R.string.app_name),
                ConfigCenter.getValue("permissionConfigs", PermissionUtil.INSTANCE.getPermissionConfigStrListByJsonV2(context, "qts_permission_config.json"),"permission_mjb","com.obdatix.mobile.android"),
                1,
                PermissionHelper.INSTANCE);
    }

    @Override
    public void init(Application context) {
        super.init(context);
        loadPermissionConfig();
        // The same fetch is registered again to run when the user agrees to the privacy terms, so
        // the rules can be refreshed after consent as well as at init.
        PermissionManager.Companion.privacyAgreeInit(() -> {
            loadPermissionConfig();
            return null;
        });
        // When checkoutVersion does not match "v1.0", the version is stored first and the existing
        // permission state is then mapped into the QPermission manager.
        if (!PermissionHelper.INSTANCE.checkoutVersion(context, "v1.0")) {
            PermissionHelper.INSTANCE.setupVersion(context);
            PermissionHelper.INSTANCE.mapToQPermission(context);
        }
    }

    @Override
    public String tag() {
        return "QPermissionInit";
    }
}
