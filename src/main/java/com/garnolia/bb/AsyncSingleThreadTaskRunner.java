/*
 * executeAsync queues the Callable on the single worker thread, so tasks run one after another in
 * the order they were submitted. When a task ends, the handler posts either after(result) or
 * exception(e) to the main looper, so neither callback ever runs on the worker.
 */
package com.garnolia.bb;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time on its own background thread and reports each result, or the exception
 * the task threw, on the main thread.
 */
public class AsyncSingleThreadTaskRunner {
    public interface After<T> {
        void after(T result);
        void exception(Exception e);
    }

    // A daemon thread, so an idle runner never keeps the process alive.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AsyncSingleThreadTaskRunner");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> void executeAsync(final Callable<T> callable, final After<T> after) {
        executor.execute(() -> {
            try {
                final T result = callable.call();
                handler.post(() -> after.after(result));
            } catch (Exception e) {
                // Only Exception is caught here, so an Error thrown by the callable escapes on the
                // worker thread and no callback is posted for that task.
                handler.post(() -> after.exception(e));
            }
        });
    }
}
