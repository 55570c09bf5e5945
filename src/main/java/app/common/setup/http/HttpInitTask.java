package app.common.setup.http;

import android.app.Application;

import com.obdatix.common.http.CommonLoginInterceptor;
import com.obdatix.common.util.SPUtil;

import app.common.base.AppConfig;
import app.common.startup.task.InitTask;
import app.net.ApiFactory;

/**
 * Builds the app's API client. Its base URL is the setting "app.api.url", else the API host of
 * AppConfig.domain; the "upload" host is the setting "app.upload.url".
 */
public class HttpInitTask extends InitTask {
    @Override
    public void attach(Application context) {
        String api = System.getProperty("app.api.url", "https://api." + AppConfig.domain + "/");
        ApiFactory.getInstance().getMultiHostMap().put("upload", System.getProperty("app.upload.url", "https://upload." + AppConfig.domain));
        ApiFactory.getInstance().init(context, new ApiFactory.NetworkConfig()
                .baseUrl(api)
                .timeout(30)
                .isDebug(AppConfig.debug)
                .canProxy(SPUtil.canProxy(context))
                .loginInterceptor(new CommonLoginInterceptor(context)));
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public String tag() {
        return "HttpInit";
    }
}
