package huawei.agconnect.task;

/** An asynchronous task whose completion OnCompleteListener and CancellableTask receive. */
public abstract class Task<TResult> {
}
