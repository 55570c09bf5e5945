/*
 * Receives either a result or the failure that prevented it.
 */
package offline.packageinfo;

public interface ProjectInfoCallback<T> {

    void onSuccess(T data);

    void onFail(Throwable ex);
}
