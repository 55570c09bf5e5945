/*
 * Each test goes through pick. It starts the app, sends the request from a WebView page, runs the
 * main looper so the picker opens, answers the picker with an activity result and parses the
 * page's JSON answer. The tests check the code field: 0 with the uploaded image's URL after an
 * album pick, 2 after a cancelled pick, and 1 when the upload server answers 500. AppHost's
 * servers start once for the class. The upload host is restored after the failing-upload test so
 * later tests upload normally.
 */
package app.bridge.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrarel.customer.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.net.ApiFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** chooseImage from a page of the started app: the album pick is uploaded to the stand-in, or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMediaBridgeTest {
    /**
     * Asks for one item from the album only. The bizType in uploadParams is expected to reach the
     * upload's form fields in the first test.
     */
    private static final String ALBUM = "{\"method\":\"selectAll\",\"params\":{\"count\":1,\"sourceTypes\":[\"album\"],"
            + "\"uploadParams\":{\"bizType\":\"health\"}}}";

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Calls chooseImage with the request and answers the picker with the given result; returns the page's answer. */
    private JSONObject pick(String request, int resultCode, Intent result) throws Exception {
        Activity activity = AppHost.started();
        // Storage write permission is granted before the call so the pick runs with it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView page = AppHost.page(activity);
        String before = AppHost.send(page, "chooseImage", request);
        // Running the main looper's pending tasks lets the bridge start the picker before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", picker);
        // The picker's result code and intent are delivered to the activity as if the picker had
        // returned.
        shadowOf(activity).receiveResult(picker.intent, resultCode, result);
        String answer = AppHost.answer(page, before);
        assertNotNull("page got no answer", answer);
        return JSON.parseObject(answer);
    }

    @Test
    public void pickedImageIsUploadedAndPageGetsItsUrl() throws Exception {
        File image = new File(AppHost.app().getCacheDir(), "photo.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
        Files.write(image.toPath(), bytes);
        JSONObject answer = pick(ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(answer.toString(), 0, answer.getIntValue("code"));
        String url = answer.getJSONArray("data").getJSONObject(0).getString("imageUrl");
        // The returned URL must be the last one the upload server stored, and the stored file must
        // match the picked bytes exactly.
        assertEquals(AppHost.upload.stored.get(AppHost.upload.stored.size() - 1), url);
        assertArrayEquals(bytes, Files.readAllBytes(AppHost.upload.file(url).toPath()));
        assertEquals("health", AppHost.upload.fields.get("bizType"));
    }

    @Test
    public void cancelledPickAnswersWithError() throws Exception {
        // The upload count is taken first, so a cancelled pick must leave it unchanged.
        int uploads = AppHost.upload.stored.size();
        JSONObject answer = pick(ALBUM, Activity.RESULT_CANCELED, null);
        assertEquals(2, answer.getIntValue("code"));
        assertEquals(uploads, AppHost.upload.stored.size());
    }

    @Test
    public void failedVideoUploadAnswersWithErrorAndHidesLoading() throws Exception {
        MockWebServer server = new MockWebServer();
        // The only queued response is a 500, so the first upload request fails.
        server.enqueue(new MockResponse().setResponseCode(500));
        // The "upload" host is pointed at this server; the finally block puts back
        // AppHost.upload.url().
        ApiFactory.getInstance().getMultiHostMap().put("upload", server.url("/").toString());
        File video = new File(AppHost.app().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        try {
            JSONObject answer = pick("{\"method\":\"chooseVideo\",\"params\":{}}", Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(video)));
            assertEquals(answer.toString(), 1, answer.getIntValue("code"));
            // The latest dialog must be a ProgressDialog that is no longer showing, so loading was
            // shown and then dismissed after the failure.
            assertEquals(ProgressDialog.class, ShadowDialog.getLatestDialog().getClass());
            assertFalse("loading still shown", ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.shutdown();
            ApiFactory.getInstance().getMultiHostMap().put("upload", AppHost.upload.url());
        }
    }
}
