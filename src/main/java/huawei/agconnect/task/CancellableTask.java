/*
 * Callback contract that pairs cancel() with onComplete, which receives the Task<T> once it
 * finishes.
 */
package huawei.agconnect.task;

public interface CancellableTask<T> {

    void cancel();

    void onComplete(Task<T> task);
}
