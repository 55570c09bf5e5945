/*
 * One shared cached thread pool for background work. It creates threads on demand and reuses idle
 * ones.
 */
package app.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    public static final Pool executor = new Pool();

    public static class Pool {
        private final ExecutorService io = Executors.newCachedThreadPool();

        public void io(Runnable task) {
            io.execute(task);
        }
    }
}
