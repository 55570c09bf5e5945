/*
 * One HTTP request of the ads SDK: GET, or POST when it has a body. enqueue runs it on a worker
 * thread and reports start, success (any 2xx) or a classified failure to the NetCallback.
 */
package sdk.lib.core.base.net;

import com.valnolix.ads.common.net.NetCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Request {
    /**
     * A cached pool reuses an idle thread or creates a new one, so requests run in parallel with
     * no limit. Every NetCallback method runs on that worker thread, not the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    /**
     * A null body means a GET. Any non-null body, even an empty one, makes the request a JSON
     * POST.
     */
    private final String body;

    public Request(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void enqueue(final NetCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // onStart fires on the worker thread before any connection is opened.
                callback.onStart(Request.this);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        // The body is written as UTF-8 and the stream is closed before
                        // getResponseCode, which sends the request and waits for the status.
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    // A code outside 200 to 299, such as 404, is reported as SERVER_EXCEPTION with
                    // "HTTP 404". The early return still passes through the finally block that
                    // disconnects.
                    if (code < 200 || code >= 300) {
                        callback.onFailure(Request.this, NetCallback.ErrorCode.SERVER_EXCEPTION, new IOException("HTTP " + code));
                        return;
                    }
                    // The whole body is read into memory before onSuccess.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    callback.onSuccess(Request.this, new Response(code, bytes.toByteArray()));
                } catch (FileNotFoundException e) {
                    callback.onFailure(Request.this, NetCallback.ErrorCode.FILE_NOT_FOUND_EXCEPTION, e);
                } catch (IOException e) {
                    callback.onFailure(Request.this, NetCallback.ErrorCode.NET_EXCEPTION, e);
                } catch (Exception e) {
                    callback.onFailure(Request.this, NetCallback.ErrorCode.UNKNOW_EXCEPTION, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
