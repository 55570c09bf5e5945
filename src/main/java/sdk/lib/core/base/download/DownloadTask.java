/*
 * Fetches one file over HTTP to a path on disk, writing to a .tmp file first, and tells its
 * listener the bytes done against the total after each chunk, then the finished file or the error.
 */
package sdk.lib.core.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file per task; the task runs synchronously on whatever thread calls run.
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final String filePath;
    private final String packageName;
    private final String reqId;
    /**
     * The listener is volatile because it may be swapped from another thread while run is going.
     * Each callback reads it once into a local, so a listener set to null between the check and
     * the call is never invoked.
     */
    private volatile DownloadListener listener;
    /**
     * Only stored and returned here; run never changes it.
     */
    private volatile boolean installed;

    public DownloadTask(String url, String filePath, String packageName, String reqId) {
        this.url = url;
        this.filePath = filePath;
        this.packageName = packageName;
        this.reqId = reqId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReqId() {
        return reqId;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        File target = new File(filePath);
        // Bytes go to filePath plus ".tmp", and the target name appears only after the rename, so
        // a partly written file never sits at filePath.
        File tmp = new File(filePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            // A missing parent folder that cannot be created becomes an IOException, which ends in
            // onFail.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Any code other than 200, including other 2xx codes, fails the download with the
            // message "HTTP" and the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getContentLengthLong gives -1 when the server sends no length, so listeners then see
            // done against -1. done grows by each read's count until it reaches the full size.
            long total = connection.getContentLengthLong();
            long done = 0;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    DownloadListener l = listener;
                    if (l != null) {
                        l.onProgress(this, done, total);
                    }
                }
            } finally {
                // The finally block closes both streams even when a write or a listener call
                // throws, closing the output first.
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot rename " + tmp);
            }
            DownloadListener l = listener;
            if (l != null) {
                l.onComplete(this, target);
            }
        } catch (Exception e) {
            tmp.delete();
            DownloadListener l = listener;
            if (l != null) {
                l.onFail(this, e);
            }
        } finally {
            // The connection is released on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface DownloadListener {
        void onProgress(DownloadTask task, long done, long total);

        void onComplete(DownloadTask task, File file);

        void onFail(DownloadTask task, Exception e);
    }
}
