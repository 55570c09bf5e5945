// Stand-in for the upload server on loopback: stores each multipart file part it receives and answers with the URL it serves the file at.
package server.upload;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadServer {
    private final HttpServer server;
    private final File dir;
    /** The text fields of the uploads, by field name. */
    public final Map<String, String> fields = new ConcurrentHashMap<>();
    /** The stored files' URLs, in the order they came. */
    public final List<String> stored = new CopyOnWriteArrayList<>();

    public UploadServer(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload/image", exchange -> upload(exchange, "image"));
        server.createContext("/upload/video", exchange -> upload(exchange, "video"));
        server.createContext("/files/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File file(String url) {
        return new File(dir, url.substring(url.lastIndexOf('/') + 1));
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange, String kind) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        JSONObject answer = new JSONObject();
        String fileUrl = null;
        if ("POST".equals(exchange.getRequestMethod()) && b >= 0) {
            // ISO-8859-1 maps each byte to one char, so file bytes pass through unchanged.
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            String delimiter = "--" + type.substring(b + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String headers = part.substring(0, end);
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename == null) {
                    if (name != null) fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else if (fileUrl == null) {
                    String stored = System.nanoTime() + "_" + new File(filename).getName();
                    Files.write(new File(dir, stored).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                    fileUrl = url() + "/files/" + stored;
                    this.stored.add(fileUrl);
                }
            }
        }
        if (fileUrl == null) {
            answer.put("success", false);
            answer.put("code", 4000);
            answer.put("msg", "no file part");
        } else {
            JSONObject data = new JSONObject();
            if ("image".equals(kind)) {
                data.put("imageUrl", fileUrl);
                data.put("imageMax", fileUrl);
                data.put("imageMin", fileUrl);
            } else {
                data.put("videoUrl", fileUrl);
                data.put("thumbUrl", "");
            }
            answer.put("success", true);
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", data);
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = file(exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
