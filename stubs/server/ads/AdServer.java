// Stand-in for the ad server on loopback: answers POST /ad with the ads of its own list that match the requested type, and serves their images.
package server.ads;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    private final HttpServer server;
    /** The ads it holds, each in the shape the SDK parses (adType, creativeId, style, imageUrl, ...). */
    public final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    /** The image bytes it serves, by creative id. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** The bodies of the ad requests it received, in order. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad", this::answer);
        server.createContext("/image/", this::image);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds an ad to the list; with image bytes, its imageUrl points at this server. */
    public JSONObject add(int adType, String creativeId, String style, byte[] image) {
        JSONObject ad = new JSONObject();
        ad.put("adType", adType);
        ad.put("creativeId", creativeId);
        ad.put("style", style);
        if (image != null) {
            images.put(creativeId, image);
            ad.put("imageUrl", url() + "/image/" + creativeId);
        }
        ads.add(ad);
        return ad;
    }

    public void clear() {
        ads.clear();
        images.clear();
        requests.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new byte[0], "text/plain");
            return;
        }
        JSONObject request;
        try {
            request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            request = null;
        }
        if (request == null) {
            send(exchange, 400, new byte[0], "text/plain");
            return;
        }
        requests.add(request);
        JSONArray matching = new JSONArray();
        for (JSONObject ad : ads) {
            if (ad.getIntValue("adType") == request.getIntValue("adType")) {
                matching.add(ad);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("ads", matching);
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = images.get(path.substring(path.lastIndexOf('/') + 1));
        if (bytes == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, bytes, "image/png");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
