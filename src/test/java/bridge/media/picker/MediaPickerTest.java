package bridge.media.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    Application app = RuntimeEnvironment.getApplication();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    List<String> told = new ArrayList<>();
    MediaCallback callback = new MediaCallback() {
        @Override
        public void success(List<String> fileList) {
            told.addAll(fileList);
        }

        @Override
        public void error(String s) {
            told.add("error " + s);
        }

        @Override
        public void cancel(String s) {
            told.add("cancel " + s);
        }
    };

    /** Answers the system permission dialog the picker opened. */
    void answerPermission(String permission, int answer) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{permission}, asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission);
        else shadowOf(app).denyPermissions(permission);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectPictureAsksPermissionThenHandsOnThePickedFile() throws Exception {
        PermissionUtil.context = app;
        MediaPicker.selectPicture(activity, 7, callback, 0L);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        assertEquals(7, picker.requestCode);
        Uri picked = Uri.parse("content://media/picker/0/images/42");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals("jpeg", new String(Files.readAllBytes(Paths.get(told.get(0)))));
        assertTrue(told.get(0).startsWith(app.getCacheDir().getPath()));
    }

    @Test
    public void deniedPermissionReportsDenial() {
        PermissionUtil.context = app;
        MediaPicker.selectPicture(activity, 7, callback, 0L);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("cancel 权限被拒绝"), told);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
