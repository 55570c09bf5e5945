/*
 * Callbacks for one config-center request: failure, success with the response text, and
 * completion.
 */
package app.common.acm.callback;

public interface AcmCallback {
    void onError();

    void onSuccess(String response);

    void onComplete();
}
