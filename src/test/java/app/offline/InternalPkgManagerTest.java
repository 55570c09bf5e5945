package app.offline;

import android.app.Activity;
import android.app.Application;

import com.obdatix.offline.widget.EnhOfflineWebView;
import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.OfflineProjectInfo;
import com.obdatix.offline.info.OfflineUpdateInfo;
import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.PayloadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.offline.config.NewConfigStore;
import app.offline.flow.ApplyReplaceFlow;
import app.offline.flow.ReplaceFlow;
import app.offline.flow.SubPackageUnzipFlow;
import app.offline.flow.UnzipFlow;
import app.offline.url.OfflineUrlMatcher;
import app.offline.model.ClientParams;
import app.offline.util.BisPathUtils;
import offline.packageinfo.ProjectInfoCallback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InternalPkgManagerTest {

    static OfflineUpdateInfo update(long id, int version) {
        OfflineUpdateInfo info = new OfflineUpdateInfo();
        info.id = id;
        info.version = version;
        info.project = new OfflineProjectInfo();
        info.project.name = "home";
        info.project.entry = "index.html";
        info.project.url = "http://localhost/home/index.html";
        return info;
    }

    static void zip(long id, String html) throws IOException {
        File zip = new File(BisPathUtils.getBisDir("home"), id + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String cur() throws IOException {
        return new String(Files.readAllBytes(new File(BisPathUtils.getCurHtmlPath("home", "index.html")).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appStartUnpacksBuiltInPackageAndUrlResolvesToIt() throws Exception {
        Application app = OfflineTestApp.start();
        File entry = new File(BisPathUtils.getCurHtmlPath("home", "index.html"));
        assertTrue(entry.exists());
        assertEquals(1, NewConfigStore.getInstance().get("home").versionCode);
        assertEquals("file://" + entry.getAbsolutePath() + "?a=1#top",
                new OfflineUrlMatcher().matching(null, "http://localhost/home/index.html?a=1#top"));
        assertEquals("http://localhost/other/index.html",
                new OfflineUrlMatcher().matching(null, "http://localhost/other/index.html"));
        assertEquals(1, OfflineConfigCache.getInstance().getOfflineConfig("home").version);
        List<Object> answers = new ArrayList<>();
        ProjectInfoCallback<OfflineProjectInfo> callback = new ProjectInfoCallback<OfflineProjectInfo>() {
            public void onSuccess(OfflineProjectInfo data) { answers.add(data.getEntryName()); }
            public void onFail(Throwable ex) { answers.add(ex); }
        };
        new OfflinePackageQuery().requestPackageInfo("http://localhost/home/index.html", "1", callback);
        new OfflinePackageQuery().requestPackageInfo("http://localhost/home/index.html", "9", callback);
        assertEquals("index.html", answers.get(0));
        assertTrue(answers.get(1) instanceof IllegalStateException);

        zip(2, "v2");
        ResourceFlow flow = new ResourceFlow(update(2, 2), null, UnzipFlow::new, SubPackageUnzipFlow::new, ReplaceFlow::new);
        flow.start();
        assertTrue(flow.finished);
        assertEquals("v2", cur());
        assertEquals(2, NewConfigStore.getInstance().get("home").versionCode);
        assertFalse(new File(BisPathUtils.getBisDir("home"), "2.zip").exists());

        // A later app version's start leaves the newer downloaded package in place.
        InternalPkgManager.init(app, "offweb", null, null, new OfflineParams(new ClientParams().versionCode(5)));
        assertTrue(BisPathUtils.hasProcessInternalPkg(5));
        assertEquals("v2", cur());
    }

    @Test
    public void openPackageIsNotReplacedUnlessForcedThenPagesReload() throws Exception {
        Application app = OfflineTestApp.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnhOfflineWebView page = new EnhOfflineWebView(activity);
        page.loadUrl("http://localhost/home/index.html");
        assertTrue(OfflineConfig.getInstance().getPageManager().isInUse("home"));

        zip(4, "v4");
        ResourceFlow flow = new ResourceFlow(update(4, 4), null, UnzipFlow::new, ReplaceFlow::new);
        flow.start();
        assertNotNull(flow.error);
        assertTrue(cur().contains("<h1>home</h1>"));
        assertEquals(4, OfflinePackageQuery.getNewOffPkgInfo("home").versionCode);

        zip(5, "v5");
        assertTrue(new File(BisPathUtils.getBisDir("home"), "old/earlier").mkdirs());
        OfflineUpdateInfo forced = update(5, 5);
        forced.project.forceRefresh = true;
        int reloads = shadowOf(page).getReloadInvocations();
        flow = new ResourceFlow(forced, null, UnzipFlow::new, ApplyReplaceFlow::new);
        flow.start();
        assertTrue(flow.finished);
        assertEquals("v5", cur());
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        page.destroy();
        assertFalse(OfflineConfig.getInstance().getPageManager().isInUse("home"));
    }

    @Test
    public void badZipIsReportedAsError() throws Exception {
        OfflineTestApp.start();
        File bad = new File(BisPathUtils.getBisDir("home"), "3.zip");
        Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        int before = QPM.getOfflineProbe().getRecords().size();
        ResourceFlow flow = new ResourceFlow(update(3, 3), null, UnzipFlow::new, ApplyReplaceFlow::new);
        flow.start();
        assertFalse(flow.finished);
        assertNotNull(flow.error);
        assertTrue(cur().contains("<h1>home</h1>"));
        boolean unzipFailure = false, h5Error = false;
        for (PayloadBean bean : QPM.getOfflineProbe().getRecords().subList(before, QPM.getOfflineProbe().getRecords().size())) {
            Map<?, ?> fields = (Map<?, ?>) bean.getOfflineBean();
            unzipFailure |= "UnzipFailure".equals(bean.getType()) && Integer.valueOf(0).equals(fields.get("level"));
            h5Error |= "H5Log".equals(bean.getType()) && Integer.valueOf(0).equals(fields.get("level"))
                    && String.valueOf(fields.get("msg")).startsWith("home");
        }
        assertTrue(unzipFailure);
        assertTrue(h5Error);
        assertTrue(bad.exists());
    }
}
