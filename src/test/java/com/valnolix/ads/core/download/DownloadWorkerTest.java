/*
 * Serves a 50,000-byte patterned file from an AdServer, starts the download through the
 * DownloadWorker singleton, and blocks on a latch that either completion or failure releases. It
 * then checks the file's path and bytes, and that progress was reported more than once and ended
 * at the full length. Last, it checks that a package-added broadcast for the requested package
 * name marks the task installed. The server is stopped in finally, even when an assertion fails.
 */
package com.valnolix.ads.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galrarel.customer.CustomerApp;
import com.valnolix.ads.core.ValnoLixAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.lib.core.base.download.DownloadTask;
import server.ads.AdServer;

/** A download started through the SDK: fetched from loopback to disk with progress, then marked installed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {
    @Test
    public void downloadsFileWithProgressAndFollowsInstall() throws Exception {
        CustomerApp app = (CustomerApp) RuntimeEnvironment.getApplication();
        ValnoLixAdSdk.init(app);
        AdServer server = new AdServer();
        byte[] bytes = new byte[50000];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits of i * 31, which gives a changing pattern. For
            // example, i = 9 gives 279, which wraps to 23, so a shifted or truncated copy fails
            // the byte comparison.
            bytes[i] = (byte) (i * 31);
        }
        server.add(1, "app1", "region", bytes);
        // The listener may be called from another thread, so results go into a thread-safe list
        // and one-slot arrays that are written before the latch is counted down.
        final List<long[]> progress = new CopyOnWriteArrayList<>();
        final File[] done = new File[1];
        final Exception[] failed = new Exception[1];
        final CountDownLatch end = new CountDownLatch(1);
        try {
            DownloadTask task = DownloadWorker.getInstance().startDownload(server.url() + "/image/app1", "com.example.game", "req-1",
                    new DownloadTask.DownloadListener() {
                        public void onProgress(DownloadTask t, long d, long total) { progress.add(new long[]{d, total}); }
                        public void onComplete(DownloadTask t, File file) { done[0] = file; end.countDown(); }
                        public void onFail(DownloadTask t, Exception e) { failed[0] = e; end.countDown(); }
                    });
            // The 10-second bound turns a stalled download into a failed assertion instead of a
            // hang.
            assertTrue(end.await(10, TimeUnit.SECONDS));
            assertNull(failed[0]);
            // The file is named after the request id req-1, with an .apk suffix.
            assertTrue(done[0].getPath().endsWith("valnolix_download/req-1.apk"));
            assertArrayEquals(bytes, Files.readAllBytes(done[0].toPath()));
            assertTrue(progress.size() > 1);
            long[] last = progress.get(progress.size() - 1);
            // The last progress report has both the downloaded count and the total at the full
            // 50,000 bytes.
            assertEquals(50000, last[0]);
            assertEquals(50000, last[1]);

            assertFalse(task.isInstalled());
            // The package URI names the same package given to startDownload; the main looper is
            // idled so that the receiver runs before the check.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(task.isInstalled());
        } finally {
            server.stop();
        }
    }
}
