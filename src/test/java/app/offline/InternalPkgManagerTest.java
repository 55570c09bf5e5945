/*
 * Tests the offline web-package pipeline for a project named "home". The cases cover unpacking the
 * built-in package at start-up, matching URLs to the unpacked entry file, ResourceFlow runs
 * assembled from unzip, sub-package and replace steps, and a remote path where a config published
 * through AppHost.acm names zip files served by a MockWebServer. Shared helpers build update
 * records, write zips into the project's directory, read the stored version and the current entry
 * HTML, and scan the probe's record list for error reports. Each test first starts the app through
 * OfflineTestApp or AppHost.started before touching package state.
 */
package app.offline;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galrarel.customer.AppHost;
import com.obdatix.offline.widget.EnhOfflineWebView;
import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineModuleInfo;
import com.obdatix.offline.info.OfflineProjectInfo;
import com.obdatix.offline.info.OfflineUpdateInfo;
import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.PayloadBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.base.AppConfig;
import app.common.base.util.offline.OfflineConfigHelper;
import app.offline.config.NewConfigStore;
import app.offline.flow.ApplyReplaceFlow;
import app.offline.flow.ReplaceFlow;
import app.offline.flow.SubPackageUnzipFlow;
import app.offline.flow.UnzipFlow;
import app.offline.url.OfflineUrlMatcher;
import app.offline.model.ClientParams;
import app.offline.util.BisPathUtils;
import app.offline.util.JsonUtils;
import offline.packageinfo.ProjectInfoCallback;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InternalPkgManagerTest {
    @BeforeClass
    public static void servers() throws Exception {
        // The servers are started once for the whole class, before any test's app start.
        AppHost.startServers();
    }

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

    /**
     * Builds a one-entry archive in memory. try-with-resources closes the ZipOutputStream, which
     * writes the archive's central directory, before toByteArray runs; without that the bytes
     * would not be a complete zip.
     */
    static byte[] zip(String html) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(html.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * The file is named after the id, so update(2, 2) pairs with 2.zip. The first test checks that
     * this file is gone after a successful flow.
     */
    static void zip(long id, String html) throws IOException {
        Files.write(new File(BisPathUtils.getBisDir("home"), id + ".zip").toPath(), zip(html));
    }

    /**
     * Returns 0 when the store has no entry for home.
     */
    static int version() {
        OffPkgInfo info = NewConfigStore.getInstance().get("home");
        return info == null ? 0 : info.versionCode;
    }

    /** Whether an error record of the type, about home for H5 logs, came after the first ones. */
    static boolean reported(int from, String type) {
        // toArray copies the records into an array, so the scan runs over a fixed snapshot. The
        // from argument is a count taken earlier, so only newer records are examined. For H5Log
        // records, the message must also start with "home".
        Object[] records = QPM.getOfflineProbe().getRecords().toArray();
        for (int i = from; i < records.length; i++) {
            PayloadBean bean = (PayloadBean) records[i];
            Map<?, ?> fields = (Map<?, ?>) bean.getOfflineBean();
            if (type.equals(bean.getType()) && Integer.valueOf(0).equals(fields.get("level"))
                    && (!"H5Log".equals(type) || String.valueOf(fields.get("msg")).startsWith("home"))) {
                return true;
            }
        }
        return false;
    }

    /** The ACM stand-in's offlineConfig names home's package (id = version) at the zip server's path. */
    static void offlineConfig(MockWebServer zips, int version, String path, boolean forceRefresh) {
        // For example, offlineConfig(zips, 3, "/3.zip", false) publishes a single-entry list with
        // id 3, version 3, and the server's URL for /3.zip, stored under "upgradeConfigs".
        OfflineUpdateInfo info = update(version, version);
        info.url = zips.url(path).toString();
        info.project.forceRefresh = forceRefresh;
        AppHost.acm.put(AppConfig.appGroup, OfflineConfigHelper.DATA_ID, "upgradeConfigs",
                JSON.parseArray(JsonUtils.toJson(Collections.singletonList(info))));
    }

    static String cur() throws IOException {
        // Reads the unpacked entry as UTF-8; it throws if the entry file does not exist.
        return new String(Files.readAllBytes(new File(BisPathUtils.getCurHtmlPath("home", "index.html")).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appStartUnpacksBuiltInPackageAndUrlResolvesToIt() throws Exception {
        Application app = OfflineTestApp.start();
        // Only the running app version is marked as processed; version 0 is not.
        assertTrue(BisPathUtils.hasProcessInternalPkg(AppConfig.versionCode));
        assertFalse(BisPathUtils.hasProcessInternalPkg(0));
        File entry = new File(BisPathUtils.getCurHtmlPath("home", "index.html"));
        assertTrue(entry.exists());
        assertEquals(1, NewConfigStore.getInstance().get("home").versionCode);
        // The query and fragment are carried unchanged onto the file URL, and percent-encoded
        // characters such as %26 and %3D stay encoded.
        assertEquals("file://" + entry.getAbsolutePath() + "?a=1#top",
                new OfflineUrlMatcher().matching(null, "http://localhost/home/index.html?a=1#top"));
        assertEquals("file://" + entry.getAbsolutePath() + "?q=a%26b%3Dc#/r?k=x%26y",
                new OfflineUrlMatcher().matching(null, "http://localhost/home/index.html?q=a%26b%3Dc#/r?k=x%26y"));
        // A project with no package keeps its web URL.
        assertEquals("http://localhost/other/index.html",
                new OfflineUrlMatcher().matching(null, "http://localhost/other/index.html"));
        assertEquals(1, OfflineConfigCache.getInstance().getOfflineConfig("home").version);
        List<Object> answers = new ArrayList<>();
        ProjectInfoCallback<OfflineProjectInfo> callback = new ProjectInfoCallback<OfflineProjectInfo>() {
            public void onSuccess(OfflineProjectInfo data) { answers.add(data.getEntryName()); }
            public void onFail(Throwable ex) { answers.add(ex); }
        };
        // Both answers are checked right after these calls, so each callback must have run before
        // requestPackageInfo returns. Version "1" matches the stored package, while "9" fails.
        new OfflinePackageQuery().requestPackageInfo("http://localhost/home/index.html", "1", callback);
        new OfflinePackageQuery().requestPackageInfo("http://localhost/home/index.html", "9", callback);
        assertEquals("index.html", answers.get(0));
        assertTrue(answers.get(1) instanceof IllegalStateException);

        zip(2, "v2");
        // With 2.zip present, the flow is expected to install v2, record version 2, and delete the
        // zip.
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
        // Loading the page marks its project as in use, which is what the non-forced replace below
        // runs into.
        assertTrue(OfflineConfig.getInstance().getPageManager().isInUse("home"));

        zip(4, "v4");
        ResourceFlow flow = new ResourceFlow(update(4, 4), null, UnzipFlow::new, ReplaceFlow::new);
        flow.start();
        // The replace fails while the page is open, so the original built-in HTML stays. The new
        // package's info is still recorded as version 4.
        assertNotNull(flow.error);
        assertTrue(cur().contains("<h1>home</h1>"));
        assertEquals(4, OfflinePackageQuery.getNewOffPkgInfo("home").versionCode);

        zip(5, "v5");
        // An existing old/earlier directory is present when the forced replace runs, and the
        // replace must still finish.
        assertTrue(new File(BisPathUtils.getBisDir("home"), "old/earlier").mkdirs());
        OfflineUpdateInfo forced = update(5, 5);
        forced.project.forceRefresh = true;
        // The reload is expected to be posted to the main looper, so the count is taken now and
        // compared only after idling it.
        int reloads = shadowOf(page).getReloadInvocations();
        flow = new ResourceFlow(forced, null, UnzipFlow::new, ApplyReplaceFlow::new);
        flow.start();
        assertTrue(flow.finished);
        assertEquals("v5", cur());
        assertEquals(5, version());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        page.destroy();
        // Destroying the page releases the in-use mark.
        assertFalse(OfflineConfig.getInstance().getPageManager().isInUse("home"));
    }

    @Test
    public void failedReplaceOrMissingSubPackageEndsFlowWithOneError() throws Exception {
        OfflineTestApp.start();
        // No unpacked "new" directory, so the replacer reports false.
        ResourceFlow flow = new ResourceFlow(update(7, 7), null, ReplaceFlow::new);
        flow.start();
        assertFalse(flow.finished);
        assertNotNull(flow.error);

        OfflineModuleInfo missing = new OfflineModuleInfo();
        missing.name = "sub";
        List<Throwable> errors = new ArrayList<>();
        // onError is overridden to count calls. Exactly one error is expected, and the stored
        // version must stay at 1.
        flow = new ResourceFlow(update(8, 8), Collections.singletonList(missing), SubPackageUnzipFlow::new) {
            @Override
            public void onError(Throwable e) {
                errors.add(e);
            }
        };
        flow.start();
        assertFalse(flow.finished);
        assertEquals(1, errors.size());
        assertEquals(1, version());
    }

    @Test
    public void badZipIsReportedAsError() throws Exception {
        OfflineTestApp.start();
        // The name 3.zip matches update id 3, so the unzip step reads these invalid bytes.
        File bad = new File(BisPathUtils.getBisDir("home"), "3.zip");
        Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        // Records are counted before the flow so that reported() examines only what this failure
        // adds.
        int before = QPM.getOfflineProbe().getRecords().size();
        ResourceFlow flow = new ResourceFlow(update(3, 3), null, UnzipFlow::new, ApplyReplaceFlow::new);
        flow.start();
        assertFalse(flow.finished);
        assertNotNull(flow.error);
        assertTrue(cur().contains("<h1>home</h1>"));
        assertTrue(reported(before, "UnzipFailure"));
        assertTrue(reported(before, "H5Log"));
        // Unlike the successful flow, a failed unzip leaves the zip on disk.
        assertTrue(bad.exists());
    }

    @Test
    public void offlineConfigNamingNewerPackageIsDownloadedAndApplied() throws Exception {
        MockWebServer zips = new MockWebServer();
        Map<String, byte[]> served = new HashMap<>();
        served.put("/2.zip", zip("v2"));
        served.put("/3.zip", zip("v3"));
        served.put("/bad.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        // Responses are chosen by request path, and unknown paths get a 404, so /missing.zip fails
        // at download.
        zips.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = served.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        try {
            offlineConfig(zips, 2, "/2.zip", false);
            Activity activity = AppHost.started();
            // The started app fetches the config, downloads 2.zip and installs it. The test waits
            // for both the version and the processed mark.
            AppHost.await(() -> version() == 2 && BisPathUtils.hasProcessInternalPkg(AppConfig.versionCode));
            assertEquals("v2", cur());

            offlineConfig(zips, 3, "/3.zip", false);
            // The page's offlinePackageUpdate bridge call, with an empty JSON argument, triggers a
            // new config check that brings in v3.
            AppHost.call(AppHost.page(activity), "offlinePackageUpdate", "{}");
            AppHost.await(() -> version() == 3);
            assertEquals("v3", cur());

            int before = QPM.getOfflineProbe().getRecords().size();
            // A 404 download is expected to produce only an H5Log error, while the corrupt zip
            // below produces both UnzipFailure and H5Log. Neither changes the installed v3.
            offlineConfig(zips, 4, "/missing.zip", false);
            OfflineConfigHelper.requestConfig();
            AppHost.await(() -> reported(before, "H5Log"));
            int beforeBad = QPM.getOfflineProbe().getRecords().size();
            offlineConfig(zips, 5, "/bad.zip", false);
            OfflineConfigHelper.requestConfig();
            AppHost.await(() -> reported(beforeBad, "UnzipFailure") && reported(beforeBad, "H5Log"));
            assertEquals(3, version());
            assertEquals("v3", cur());

            // A forced config swaps an open page's package, records its version and reloads the page
            // on the main thread; asked again, the same config downloads and reloads nothing.
            List<Thread> reloads = new CopyOnWriteArrayList<>();
            // Each reload records the thread it was called on instead of reloading, so the test
            // can check how many reloads happened and on which thread.
            EnhOfflineWebView page = new EnhOfflineWebView(activity) {
                @Override
                public void reload() {
                    reloads.add(Thread.currentThread());
                }
            };
            page.loadUrl("http://localhost/home/index.html");
            served.put("/6.zip", zip("v6"));
            offlineConfig(zips, 6, "/6.zip", true);
            OfflineConfigHelper.requestConfig();
            AppHost.await(() -> version() == 6 && !reloads.isEmpty());
            assertEquals("v6", cur());
            int downloads = zips.getRequestCount();
            int fetched = AppHost.acm.fetched.size();
            OfflineConfigHelper.requestConfig();
            // The wait covers both a new fetch and the config side going idle. Idling the main
            // looper afterwards lets any posted reload run before the counts are compared.
            AppHost.await(() -> AppHost.acm.fetched.size() > fetched && AppHost.acmIdle());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(downloads, zips.getRequestCount());
            // Exactly one reload, made on the main thread, means the repeated identical config
            // triggered no second swap.
            assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), reloads);
            page.destroy();
        } finally {
            // An empty list is published so that the forced config does not reach later tests;
            // this runs even if an assertion fails.
            AppHost.acm.put(AppConfig.appGroup, OfflineConfigHelper.DATA_ID, "upgradeConfigs", new JSONArray());
            zips.shutdown();
        }
    }
}
