// Stand-in for the job API server (IJobService, CommonService) on loopback: keeps jobs and applications and answers from them.
package com.obdatix.customer.jobs.job.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class JobApiServer {
    private final HttpServer server;
    private final List<String> badWords = new ArrayList<>();
    /** partJobId -> job: title, companyId, imAccount, insurance texts. */
    public final Map<String, Map<String, Object>> jobs = new ConcurrentHashMap<>();
    /** partJobId -> the fields its application was sent with. */
    public final Map<String, Map<String, String>> applications = new ConcurrentHashMap<>();
    /** pageCode -> the modules of that page. */
    public final Map<String, List<Map<String, Object>>> modules = new ConcurrentHashMap<>();

    public JobApiServer(String... badWords) throws IOException {
        for (String word : badWords) this.badWords.add(word);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/job/badWord/verify", f -> ok(findBadWords(f.get("text"))));
        route("/job/apply/verify", f -> {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("partJobId", f.get("partJobId"));
            v.put("applied", applications.containsKey(f.get("partJobId")));
            return jobs.containsKey(f.get("partJobId")) ? ok(v) : fail(404, "职位不存在");
        });
        route("/job/apply", this::apply);
        route("/job/apply/successPage", f -> applications.containsKey(f.get("partJobId"))
                ? ok(jobs.get(f.get("partJobId"))) : fail(404, "未报名"));
        route("/job/module/list", f -> {
            JsonObject params = JsonParser.parseString(f.get("params")).getAsJsonObject();
            return ok(modules.getOrDefault(params.get("pageCode").getAsString(), new ArrayList<>()));
        });
        route("/job/insurance/info", this::insurance);
        route("/im/company/byPartJob", f -> {
            Map<String, Object> job = jobs.get(f.get("partJobId"));
            if (job == null) return fail(404, "职位不存在");
            Map<String, Object> im = new LinkedHashMap<>();
            im.put("companyId", job.get("companyId"));
            im.put("imAccount", job.get("imAccount"));
            return ok(im);
        });
        route("/job/browse/list", f -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : jobs.entrySet()) {
                Map<String, Object> work = new LinkedHashMap<>();
                work.put("partJobId", Long.parseLong(e.getKey()));
                work.put("title", e.getValue().get("title"));
                list.add(work);
            }
            return ok(list);
        });
        server.start();
    }

    /** The base URL the app's "app.api.url" setting points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, Object> addJob(long partJobId, String title, long companyId, String imAccount) {
        Map<String, Object> job = new ConcurrentHashMap<>();
        job.put("partJobId", partJobId);
        job.put("title", title);
        job.put("companyId", companyId);
        job.put("imAccount", imAccount);
        jobs.put(String.valueOf(partJobId), job);
        return job;
    }

    private List<String> findBadWords(String text) {
        List<String> found = new ArrayList<>();
        for (String word : badWords) if (text != null && text.contains(word)) found.add(word);
        return found;
    }

    private Map<String, Object> apply(Map<String, String> f) {
        String id = f.get("partJobId");
        if (!jobs.containsKey(id)) return fail(404, "职位不存在");
        if (applications.putIfAbsent(id, f) != null) return fail(4001, "已报名");
        Map<String, Object> v = new LinkedHashMap<>(f);
        v.put("partJobApplyId", applications.size());
        return ok(v);
    }

    /** Offered only for a job applied to that has insurance texts (popupMainTitle, popupSubTitle, mainBtn, subBtn). */
    private Map<String, Object> insurance(Map<String, String> f) {
        Map<String, Object> job = jobs.get(f.get("jobId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("doRecommend", job != null && applications.containsKey(f.get("jobId")) && job.containsKey("popupMainTitle"));
        if (Boolean.TRUE.equals(data.get("doRecommend"))) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("appPopupMainTitle", job.get("popupMainTitle"));
            config.put("appPopupSubTitle", job.get("popupSubTitle"));
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("insuranceProductSceneIdStr", "scene-" + f.get("jobId"));
            product.put("insuranceConfig", config);
            Map<String, Object> scene = new LinkedHashMap<>();
            scene.put("insurancePopupMainBtn", job.get("mainBtn"));
            scene.put("insurancePopupSubBtn", job.get("subBtn"));
            data.put("recommendProduct", product);
            data.put("sceneConfig", scene);
        }
        return ok(data);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 4000);
        r.put("success", true);
        r.put("msg", "ok");
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("success", false);
        r.put("msg", msg);
        return r;
    }

    private void route(String path, Function<Map<String, String>, Map<String, Object>> handler) {
        server.createContext(path, exchange -> {
            try {
                byte[] body = new Gson().toJson(handler.apply(form(exchange))).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
