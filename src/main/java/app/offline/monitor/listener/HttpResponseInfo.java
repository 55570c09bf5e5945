package app.offline.monitor.listener;

/**
 * Response seen on an HTTP load error. WebResponseInfo returns -1 and null when there is no
 * response.
 */
public interface HttpResponseInfo {
    /**
     * Gets the status code of the response ready to be returned
     */
    int getStatusCode();

    /**
     * Gets the reason for the status code ready to be returned.
     */
    String getReasonPhrase();
}
