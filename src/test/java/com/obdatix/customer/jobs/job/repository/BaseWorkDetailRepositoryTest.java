/*
 * Exercises BaseWorkDetailRepository against a local job API server that holds two jobs, one bad
 * word and a module list for the detail page. It checks what each call hands to its observer and,
 * for apply, what the server recorded. Result keeps the value or error a call delivers, and await
 * polls until either is present. Both tests share the static server, so job 8's application made
 * in the second test is what makes its repeated apply fail. The trace start position lives on a
 * singleton, so the second test clears it explicitly before applying.
 */
package com.obdatix.customer.jobs.job.repository;

import static org.junit.Assert.*;

import android.app.Application;

import com.galrarel.customer.AppHost;
import com.google.gson.JsonParser;
import com.obdatix.common.entity.ApplySuccessEntity;
import com.obdatix.common.entity.ApplyVerifyEntity;
import com.obdatix.common.entity.IMAccount;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.service.JobApiServer;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.QtsLifecycleObserver;
import com.qtshe.qtracker.entity.EventEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.kit.trace.TraceHelper;

@RunWith(RobolectricTestRunner.class)
public class BaseWorkDetailRepositoryTest {
    static JobApiServer server;

    @BeforeClass
    public static void startJobApi() throws Exception {
        // The string passed here is the word the server reports back from verifyBadWord, as the
        // first test asserts.
        server = new JobApiServer("赌博");
        server.addJob(7, "周末发传单", 70, "im-70");
        server.addJob(8, "家教", 80, "im-80");
        // A single module entry under page code detail, which getModuleList returns when that page
        // code is requested.
        server.modules.put("detail", List.of(Map.of("moduleCode", "similarJobs")));
        System.setProperty("app.api.url", server.url());
    }

    /** Records what the repository hands to its callback. */
    static class Result<T> extends QtsLifecycleObserver<T> {
        /**
         * Both fields are volatile, so the polling loop in await sees writes made by the callbacks
         * on any thread.
         */
        volatile T value;
        volatile Throwable error;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        Result<T> await() throws InterruptedException {
            // Either field ends the wait, so a failing call shows up as error rather than a hang.
            // Returning this lets a test read value or error in one expression.
            AppHost.await(() -> value != null || error != null);
            return this;
        }
    }

    /**
     * Builds the map that apply takes as its request parameters, holding only partJobId.
     */
    static HashMap<String, String> job(String partJobId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("partJobId", partJobId);
        return params;
    }

    @Test
    public void appliesAndLoadsModulesAndImInfoAtTheJobApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseWorkDetailRepository repository = new BaseWorkDetailRepository(app);
        // City id 310 and type 2 must reach the apply request's extra as userIpTownId 310 and
        // userIpTownType 2, as checked below.
        SPUtil.sp(app).edit().putInt("ipCityId", 310).putInt("ipCityType", 2).commit();
        EventEntity start = new EventEntity();
        start.setEventId("event-1");
        // This start position's event id is expected in the apply request as eventId.
        TraceHelper.getInstance().getBuilder().setStartPosition(start);

        Result<BaseResponse<List<String>>> badWords = new Result<>();
        repository.verifyBadWord("周末赌博", badWords);
        // The server answers with the bad words found in the text, here only the one it was built
        // with.
        assertEquals(List.of("赌博"), badWords.await().value.getData());

        Result<BaseResponse<ApplyVerifyEntity>> verify = new Result<>();
        repository.applyVerify("7", verify);
        // Job 7 has not been applied to yet, so applied comes back false.
        assertEquals(false, verify.await().value.getData().get("applied"));

        Result<BaseResponse<ApplySuccessEntity>> apply = new Result<>();
        repository.apply(job("7"), apply);
        assertTrue(apply.await().value.getSuccess());
        Map<String, String> sent = server.applications.get("7");
        assertEquals("event-1", sent.get("eventId"));
        // Both sides are parsed before comparing, so key order and spacing inside extra do not
        // matter.
        assertEquals(JsonParser.parseString("{\"userIpTownId\":310,\"userIpTownType\":2}"), JsonParser.parseString(sent.get("extra")));

        Result<BaseResponse<List<HomePageModleEntry>>> modules = new Result<>();
        // The page code inside the JSON body selects the module list stored under detail in
        // startJobApi.
        repository.getModuleList("{\"pageCode\":\"detail\"}", modules);
        assertEquals("similarJobs", modules.await().value.getData().get(0).get("moduleCode"));

        Result<BaseResponse<IMAccount>> im = new Result<>();
        repository.startP2PSession(7, im);
        // Job 7 was added with im-70, which the session lookup returns as imAccount.
        assertEquals("im-70", im.await().value.getData().get("imAccount"));
    }

    @Test
    public void refusalsAndFailuresReachTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseWorkDetailRepository repository = new BaseWorkDetailRepository(app);
        // Clears the singleton's start position, which the first test may have set.
        TraceHelper.getInstance().getBuilder().setStartPosition(null);

        // No city known and no start position: extra is "{}" and no eventId is sent.
        Result<BaseResponse<ApplySuccessEntity>> first = new Result<>();
        repository.apply(job("8"), first);
        assertTrue(first.await().value.getSuccess());
        assertEquals("{}", server.applications.get("8").get("extra"));
        assertFalse(server.applications.get("8").containsKey("eventId"));

        Result<BaseResponse<ApplySuccessEntity>> again = new Result<>();
        // A second apply for the same job comes back through onNext with success false and a
        // message, not through onError.
        repository.apply(job("8"), again);
        assertFalse(again.await().value.getSuccess());
        assertEquals("已报名", again.value.getMsg());

        Result<BaseResponse<IMAccount>> unknownJob = new Result<>();
        // No job has id 404; the server's answer is an unsuccessful response rather than an error.
        repository.startP2PSession(404, unknownJob);
        assertFalse(unknownJob.await().value.getSuccess());

        Result<BaseResponse<List<HomePageModleEntry>>> badRequest = new Result<>();
        // A body that is not JSON must end in onError, so only error is expected to be set.
        repository.getModuleList("not json", badRequest);
        assertNotNull(badRequest.await().error);
    }
}
