/*
 * Exercises the media picker's flows under Robolectric with a callback that records each outcome
 * into told, as file paths or as "error" and "cancel" strings. answerPermission answers the
 * permission prompts, and each picker or camera activity is answered by feeding a result back to
 * the activity. The main looper is idled after each step so that queued callbacks run. Picked
 * content URIs are backed by registered streams. The tests check the files the picker copies out,
 * the camera file it creates, the video it saves to the album, and the path taken on denial.
 */
package bridge.media.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.selbevan.qpermission.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /**
     * JUnit creates this class anew for each test method, so every test gets its own resumed
     * activity and an empty told list.
     */
    Application app = RuntimeEnvironment.getApplication();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Every callback outcome lands here in order, so one list checks both the success paths and
     * the failures.
     */
    List<String> told = new ArrayList<>();
    MediaCallback callback = new MediaCallback() {
        @Override
        public void success(List<String> fileList) {
            told.addAll(fileList);
        }

        @Override
        public void error(String msg) {
            told.add("error " + msg);
        }

        @Override
        public void cancel(String msg) {
            told.add("cancel " + msg);
        }
    };

    /** Answers the system permission dialog the picker opened. */
    void answerPermission(String permission, int answer) {
        // Idling first lets the picker's permission request reach the activity as a started
        // activity for result.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The request must name exactly this one permission.
        assertArrayEquals(new String[]{permission}, asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The grant or denial is set on the application before the result is delivered, so the
        // recorded permission state agrees with the result.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission);
        else shadowOf(app).denyPermissions(permission);
        // The result intent carries the names and grant codes in the two extras the permission
        // request uses.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        // Idling again runs whatever the picker queued in response to the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectPictureAsksPermissionThenHandsOnThePickedFile() throws Exception {
        // PermissionUtil's static context is set to the test application before the picker is
        // used.
        PermissionUtil.context = app;
        // The picker intent must come back carrying 7 as its request code.
        MediaPicker.selectPicture(activity, 7, callback, 0L);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        assertEquals(7, picker.requestCode);
        Uri picked = Uri.parse("content://media/picker/0/images/42");
        // The content resolver is given a stream for the URI, so the picker can read the bytes of
        // "jpeg" from it.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        // The path handed on is a copy whose content equals the picked stream, and it lies under
        // the cache directory.
        assertEquals("jpeg", new String(Files.readAllBytes(Paths.get(told.get(0)))));
        assertTrue(told.get(0).startsWith(app.getCacheDir().getPath()));
    }

    @Test
    public void deniedPermissionReportsDenial() {
        PermissionUtil.context = app;
        MediaPicker.selectPicture(activity, 7, callback, 0L);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // On denial the callback is told exactly once, through cancel, with its message.
        assertEquals(List.of("cancel 权限被拒绝"), told);
        // After a denial no picker activity is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void takeCameraPictureAsksPermissionThenHandsOnTheCameraFile() throws Exception {
        PermissionUtil.context = app;
        MediaPicker.takeCameraPicture(activity, callback, 0L);
        answerPermission(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output URI must name a file directly in the files directory; the test
        // writes "photo" into it as a camera would.
        File target = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(app.getFilesDir(), target.getParentFile());
        Files.write(target.toPath(), "photo".getBytes());
        // The camera result carries no data intent; the photo is read back from the output file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The path handed on is the camera target itself, not a copy of it.
        assertEquals(List.of(target.getPath()), told);
        assertEquals("photo", new String(Files.readAllBytes(target.toPath())));
    }

    @Test
    public void selectMultiPictureHandsOnEveryPickedFileInOrder() throws Exception {
        PermissionUtil.context = app;
        // The second number, 8, must come back as the picker's request code; 9 is not checked
        // here.
        MediaPicker.selectMultiPicture(activity, 9, 8, callback, 0L);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        assertEquals(8, picker.requestCode);
        ClipData clip = null;
        for (String name : new String[]{"a", "b", "c"}) {
            Uri uri = Uri.parse("content://media/picker/0/images/" + name);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(name.getBytes()));
            // ClipData is created from the first URI and the others are added to it, giving the
            // items a, b and c in that order.
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, told.size());
        for (int i = 0; i < 3; i++) {
            // Each copied file must hold the letter of its own URI, which shows order is kept: i =
            // 1 expects "b".
            assertEquals("abc".substring(i, i + 1), new String(Files.readAllBytes(Paths.get(told.get(i)))));
        }
    }

    @Test
    public void selectVideoHandsOnThePickedVideo() throws Exception {
        MediaPicker.selectVideo(activity, 5, callback);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        assertEquals(5, picker.requestCode);
        Uri picked = Uri.parse("content://media/external/video/media/3");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("mp4".getBytes()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals("mp4", new String(Files.readAllBytes(Paths.get(told.get(0)))));
    }

    @Test
    public void saveVideoToAlbumCopiesTheVideoIntoTheAlbum() throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        // These twelve bytes must come back unchanged in the album copy.
        Files.write(video.toPath(), bytes);
        CompletableFuture<String> saved = new CompletableFuture<>();
        // The callback completes a future so the test can wait on it; onFail turns into an
        // AssertionError that get rethrows.
        MediaPicker.saveVideoToAlbum(activity, 3, video.toURI().toString(), new SaveVideoCallback() {
            @Override
            public void onSuccess(String path) {
                saved.complete(path);
            }

            @Override
            public void onFail(String msg) {
                saved.completeExceptionally(new AssertionError(msg));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // get waits at most 10 s for the save to finish.
        File inAlbum = new File(saved.get(10, TimeUnit.SECONDS));
        // The copy must sit directly in the public DCIM directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), inAlbum.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(inAlbum.toPath()));
        // The saved file must also be handed to the media scanner, and no activity may be started
        // to save it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(inAlbum.getPath()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
