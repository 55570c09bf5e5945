/*
 * Tests PermissionRequester.requestWebPermission, which checks a section id against the bundled
 * section config loaded in setUp and reports a PermissionResult. The request helper stands in for
 * the system dialog: it idles the main looper so the request intent is started, and checks that
 * the intent asks for exactly the given permission. It then sets Robolectric's grant state to
 * match the answer, feeds the result back to the activity and idles again so the observer receives
 * it. An already granted permission is expected to be reported with no request at all. A section
 * missing from the config is expected to end in an error.
 */
package com.selbevan.qpermission.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.selbevan.qpermission.bean.PermissionResult;
import com.selbevan.qpermission.utils.PermissionManager;
import com.selbevan.qpermission.utils.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.observers.TestObserver;
import permission.request.PermissionRequester;

@RunWith(RobolectricTestRunner.class)
public class SectionPermissionCallbackFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    FragmentActivity activity;

    @Before
    public void setUp() {
        // As QPermissionInitTask does when no remote config is set: the bundled section config.
        PermissionManager.Companion.init(app, "app",
                PermissionUtil.INSTANCE.getPermissionConfigStrListByJsonV2(app, "qts_permission_config.json"), 1, null);
        // A plain FragmentActivity hosts each request and is rebuilt for every test.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Asks for the section's permission and answers the system dialog with the given result. */
    TestObserver<PermissionResult> request(long section, String permission, int answer) {
        TestObserver<PermissionResult> result = PermissionRequester.requestWebPermission(activity, section, permission).test();
        // Idling runs any pending main-thread work, so the request intent has been started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{permission}, asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Robolectric's grant state is set to match the answer, so a later permission check agrees
        // with the result code delivered below.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission);
        else shadowOf(app).denyPermissions(permission);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
        // Delivers the answer to the activity in the form the system uses for a permission request
        // result.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void requestsTheSectionsPermissionAndReportsGrantedOrDenied() {
        TestObserver<PermissionResult> camera = request(1, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        camera.assertComplete();
        assertTrue(camera.values().get(0).isGranted());
        // After the answer, the callback fragment must have been removed from the activity's
        // fragment manager.
        assertNull(activity.getFragmentManager().findFragmentByTag("SectionPermissionCallbackFragment"));

        TestObserver<PermissionResult> storage = request(2, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        storage.assertComplete();
        assertFalse(storage.values().get(0).isGranted());
    }

    @Test
    public void grantedWithoutPromptAndUnknownSectionIsAnError() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TestObserver<PermissionResult> granted = PermissionRequester.requestWebPermission(activity, 1, Manifest.permission.CAMERA).test();
        shadowOf(Looper.getMainLooper()).idle();
        // Already granted: a granted result is emitted and no request intent is started.
        assertTrue(granted.values().get(0).isGranted());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        TestObserver<PermissionResult> unknown = PermissionRequester.requestWebPermission(activity, 99, Manifest.permission.CAMERA).test();
        shadowOf(Looper.getMainLooper()).idle();
        // Section 99 is absent from the config; the error message ends with that section id.
        unknown.assertErrorMessage("权限不足请稍后重试:99");
    }
}
