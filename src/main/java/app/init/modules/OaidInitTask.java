/*
 * Gets the device OAID during preInit. It first starts ZXManager and sets up the ZX id. Only if
 * DeviceInfoUtil still has no OAID does it choose a provider: the ZX route when AppConfig.flavor
 * is in the built-in or remotely listed ZX flavors, otherwise the msa route, which loads its
 * native library.
 */
package app.init.modules;

import android.app.Application;
import android.text.TextUtils;

import com.zx.sdk.api.ZXManager;

import app.common.base.AppConfig;
import app.common.base.util.DeviceInfoUtil;
import app.common.base.util.FlavorConfig;
import app.common.startup.task.InitTask;
import app.kit.core.config.ConfigLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class OaidInitTask extends InitTask {

    /**
     * @Desc: msa获取oaid
     */
    private void initMsaOaid(final Application context) {
        // loadLibrary throws UnsatisfiedLinkError if the library is missing. That error is not
        // caught here, so it propagates out of preInit.
        System.loadLibrary("msaoaidsec");
        DeviceInfoUtil.dealMiitDeviceId(context);
    }

    private void initZxOaid(Application application) {
        DeviceInfoUtil.getOaidByZX(application);
    }

    private void initOaid(Application application) {
        // The list is wrapped in an ArrayList because Arrays.asList is fixed-size and the addAll
        // below would throw UnsupportedOperationException.
        List<String> flavors = new ArrayList<>(Arrays.asList(FlavorConfig.zxFlavors.split(",")));
        String flavorsNew = ConfigLoader.getValue("useZXIdFlavor", "");
        if (!TextUtils.isEmpty(flavorsNew)) {
            flavors.addAll(Arrays.asList(flavorsNew.split(",")));
        }
        boolean isZxFlavor = false;
        // Example: zxFlavors "a,b", a remote value of "c" and a flavor of "c" give the ZX route. A
        // flavor of "d" gives the msa route. Objects.equals also tolerates a null flavor.
        for (String flavor : flavors) {
            if (Objects.equals(flavor, AppConfig.flavor)) {
                isZxFlavor = true;
                break;
            }
        }
        if (isZxFlavor) {
            initZxOaid(application);
        } else {
            initMsaOaid(application);
        }
    }

    @Override
    public void preInit(Application context) {
        // ZX库初始化获取oaid
        ZXManager.init(context);
        DeviceInfoUtil.setupZXId(context);
        if (TextUtils.isEmpty(DeviceInfoUtil.getDeviceOaid(context))) {
            initOaid(context);
        }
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
        return "OaidInit";
    }
}
