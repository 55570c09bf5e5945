/*
 * Single-method callback that receives the finished Task<TResult>, using the same signature as
 * CancellableTask.onComplete.
 */
package huawei.agconnect.task;

public interface OnCompleteListener<TResult> {
  void onComplete(Task<TResult> task);
}
