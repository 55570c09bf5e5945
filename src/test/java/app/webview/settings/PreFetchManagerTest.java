package app.webview.settings;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdatix.offline.preFetch.entity.FetchParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.offline.OfflineTestApp;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreFetchManagerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        PreFetchManager.getInstance().destroy();
        PreFetchManager.instance = null;
        server.shutdown();
    }

    /** Does what the pre-fetch page's script does: fetch the data and hand it over through the bridge. */
    private void pageFetches(FetchParams params) throws Exception {
        String body;
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url("/api/detail?id=42")).build()).execute()) {
            body = response.body().string();
        }
        JSONObject message = new JSONObject();
        message.put("preFetchParams", params);
        message.put("result", JSON.parse(body));
        PreFetchManager.getInstance().jsBridgeManager.dispatch("setPreFetchResult", message.toJSONString(), answer -> { });
    }

    private List<String> pageAsks(FetchParams params) {
        List<String> answers = new ArrayList<>();
        PreFetchManager.getInstance().jsBridgeManager.dispatch("startPreFetch", JSON.toJSONString(params), answers::add);
        return answers;
    }

    @Test
    public void preFetchStoresLoopbackResponseAndHandsItToThePage() throws Exception {
        OfflineTestApp.start();
        server.enqueue(new MockResponse().setBody("{\"jobId\":42}"));
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreFetchManager manager = PreFetchManager.getInstance();
        manager.init(activity, server.url("/prefetch.html").toString(), " test-ua");
        assertTrue(manager.getWebView().getSettings().getUserAgentString().endsWith(" test-ua"));

        String page = "app://main#/detail?id=42";
        FetchParams params = PreFetchManager.getPreFetchParams(page);
        assertEquals("/detail", params.preFetchKey);
        manager.preFetch(page, params);
        ShadowLooper.idleMainLooper();
        String script = shadowOf(manager.getWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("'pagePreFetch'") && script.contains("\"preFetchKey\":\"/detail\"") && script.contains("\"id\":\"42\""));

        pageFetches(params);
        String key = PreFetchManager.getPreFetchLocalDataKey(params);
        assertNotNull(PreFetchStore.getPreResult(key));
        List<String> answers = pageAsks(params);
        assertEquals(1, answers.size());
        assertEquals(42, JSON.parseObject(answers.get(0)).getJSONObject("data").getIntValue("jobId"));
        assertNull(PreFetchStore.getPreResult(key));
        assertEquals("/api/detail?id=42", server.takeRequest().getPath());
    }

    @Test
    public void pageAskingFirstIsAnsweredWhenTheResultArrives() throws Exception {
        OfflineTestApp.start();
        server.enqueue(new MockResponse().setBody("{\"jobId\":7}"));
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreFetchManager.getInstance().init(activity, server.url("/prefetch.html").toString(), "");
        FetchParams params = PreFetchManager.getPreFetchParams("app://main#/list");
        assertNull(PreFetchManager.getPreFetchParams("app://main/list"));

        List<String> answers = pageAsks(params);
        assertTrue(answers.isEmpty());
        assertTrue(PreFetchStore.getRequestStart(PreFetchManager.getPreFetchLocalDataKey(params)));
        pageFetches(params);
        assertEquals(1, answers.size());
        assertEquals(7, JSON.parseObject(answers.get(0)).getJSONObject("data").getIntValue("jobId"));
        assertNull(PreFetchStore.getResponseCallBack(PreFetchManager.getPreFetchLocalDataKey(params)));
        assertNull(PreFetchStore.getPreResult(PreFetchManager.getPreFetchLocalDataKey(params)));
    }
}
