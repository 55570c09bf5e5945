package app.offline.url;

import android.net.Uri;
import android.text.TextUtils;

import com.obdatix.offline.info.OffPkgInfo;

import app.offline.OfflinePackageQuery;
import app.offline.OfflineConfig;
import app.offline.log.LogFacade;
import app.offline.util.BisPathUtils;
import app.offline.util.UrlUtil;

import java.io.File;

public class OfflineUrlMatcher implements UrlMatcher {
    public static final String TAG = "b";

    /**
     * url离线匹配
     */
    @Override
    public String matching(String bis, String urlOrig) {
        Uri url = null;
        try {
            url = Uri.parse(urlOrig);
            // A blank bis is derived from the parsed URL; a failure here is logged and leads to
            // returning the URL unchanged below.
            if (TextUtils.isEmpty(bis)) {
                bis = UrlUtil.getUrlOffKey(url);
            }
        } catch (Exception e) {
            LogFacade.e(TAG, e);
        }
        if (url == null || TextUtils.isEmpty(bis)) {
            return urlOrig;//没有匹配成功
        }
        // Both config checks must pass before any package lookup is done.
        if (!OfflineConfig.getInstance().isEnable(bis, true)) {
            LogFacade.i(TAG, "match url:" + bis + " is disabled by sp");
            return urlOrig;
        }

        if (OfflineConfig.getInstance().isDisable(bis)) {
            LogFacade.i(TAG, "match url:" + bis + " is disabled by user");
            return urlOrig;
        }

        // Package info without an entry name counts as no package.
        OffPkgInfo offPkgInfo = OfflinePackageQuery.getCurOffPkgInfo(bis);
        if (offPkgInfo == null || TextUtils.isEmpty(offPkgInfo.entryName)) {
            // 没有离线包信息
            return urlOrig;
        }
        // The entry file is resolved under the current package directory for bis, and the rewrite
        // happens only when that file already exists.
        File f = new File(BisPathUtils.getCurPkgPath(bis) + File.separator + offPkgInfo.entryName);
        if (!f.exists()) {
            LogFacade.i(TAG, "\u79bb\u7ebf\u5305html\u6587\u4ef6\u4e0d\u5b58\u5728: " + f.getAbsolutePath());
            return urlOrig;
        }
        LogFacade.d(TAG, "\u79bb\u7ebfhtml\u6587\u4ef6\u5730\u5740\uff1a" + f.getAbsolutePath());
        // url不带?时没有参数部分
        int queryStart = urlOrig.indexOf("?");
        String params = queryStart >= 0 ? urlOrig.substring(queryStart) : "";
        //拼接替换
        String hash = url.getEncodedFragment();
        if (params.contains("#")) {
            params = url.getEncodedQuery();
            return "file://" + f.getAbsolutePath() + "?" + params + "#" + hash;
        } else {
            if (!TextUtils.isEmpty(hash)) {
                return "file://" + f.getAbsolutePath() + "#" + hash;
            } else {
                return "file://" + f.getAbsolutePath() + params;
            }
        }
    }

}
