/*
 * Checks when InsuranceUtil.handleInsurance shows the after-apply insurance dialog and when it
 * just runs its continuation. The server holds four jobs that share the popup titles; jobs 21, 22
 * and 24 also carry both button texts, while 23 does not. The tests expect a dialog when the
 * package from installAlipay is installed, the job was applied for through the repository, and
 * both texts exist. They expect the continuation instead when any one of these is missing. The
 * handle helper turns each outcome into a count: 0 means a dialog is up and 1 means it went on.
 */
package com.obdatix.customer.jobs.job.util;

import static org.junit.Assert.*;
import static com.galrarel.customer.AppHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obdatix.common.entity.ApplySuccessEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.customer.jobs.job.dialog.InsuranceDialogAfterApply;
import com.obdatix.customer.jobs.job.repository.BaseWorkDetailRepository;
import com.obdatix.customer.jobs.job.service.JobApiServer;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.QtsLifecycleObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class InsuranceUtilTest {
    @BeforeClass
    public static void startJobApi() throws Exception {
        JobApiServer server = new JobApiServer();
        for (long id : new long[]{21, 22, 23, 24}) {
            Map<String, Object> job = server.addJob(id, "兼职" + id, 2, "im-2");
            job.put("popupMainTitle", "报名成功，送你一份保险");
            job.put("popupSubTitle", "兼职意外险");
            // Job 23 gets no button texts, the case where no dialog is expected.
            if (id != 23) {
                job.put("mainBtn", "免费领取");
                job.put("subBtn", "暂不需要");
            }
        }
        System.setProperty("app.api.url", server.url());
    }

    static void applyFor(long partJobId) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("partJobId", String.valueOf(partJobId));
        // Counts onNext calls, so the helper returns only after the server has answered the apply.
        AtomicInteger answered = new AtomicInteger();
        new BaseWorkDetailRepository(RuntimeEnvironment.getApplication()).apply(params,
                new QtsLifecycleObserver<BaseResponse<ApplySuccessEntity>>() {
                    @Override
                    public void onNext(BaseResponse<ApplySuccessEntity> r) {
                        answered.incrementAndGet();
                    }
                });
        await(() -> answered.get() == 1);
    }

    static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        // Registers the package with Robolectric's package manager, so a lookup by this package
        // name finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /** Runs handleInsurance for the job and waits until it shows a dialog or goes on. */
    static int handle(Activity activity, long partJobId, AtomicInteger goneOn) throws InterruptedException {
        WorkDetailEntity job = new WorkDetailEntity();
        job.partJobId = partJobId;
        // The continuation is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        new InsuranceUtil(activity).handleInsurance(job, () -> {
            goneOn.incrementAndGet();
            return Unit.INSTANCE;
        });
        // Either outcome ends the wait: the continuation ran, or some dialog was shown.
        await(() -> goneOn.get() > 0 || ShadowDialog.getLatestDialog() != null);
        return goneOn.get();
    }

    @Test
    public void showsTheInsuranceDialogAfterAnApply() throws Exception {
        installAlipay();
        applyFor(21);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger goneOn = new AtomicInteger();
        // 0 means handleInsurance showed the dialog and did not continue.
        assertEquals(0, handle(activity, 21, goneOn));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        InsuranceDialogAfterApply dialog = (InsuranceDialogAfterApply) shown;
        assertEquals("报名成功，送你一份保险", dialog.title.getText().toString());
        assertEquals("免费领取", dialog.mainButton.getText().toString());
        // The secondary button must run the continuation that was held back while the dialog was
        // up.
        dialog.subButton.performClick();
        await(() -> goneOn.get() == 1);
    }

    @Test
    public void goesOnWithoutDialogUnlessAppliedWithAlipayAndFullTexts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        applyFor(22);
        // Job 22 has been applied for, but the package is not installed yet.
        assertEquals("no Alipay", 1, handle(activity, 22, new AtomicInteger()));

        installAlipay();
        // Job 24 has full texts and the package is installed, but it was never applied for.
        assertEquals("not applied", 1, handle(activity, 24, new AtomicInteger()));
        applyFor(23);
        assertEquals("no button texts", 1, handle(activity, 23, new AtomicInteger()));
        // None of the three cases left a dialog behind.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
