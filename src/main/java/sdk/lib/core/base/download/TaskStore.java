/*
 * Runs download tasks on a small worker pool, each task once at a time.
 */
package sdk.lib.core.base.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskStore {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<DownloadTask> running = ConcurrentHashMap.newKeySet();

    /**
     * Returns false when the task is already running.
     */
    public boolean enqueue(final DownloadTask task) {
        if (!running.add(task)) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    running.remove(task);
                }
            }
        });
        return true;
    }
}
