/*
 * Runs a group of SimpleTasks at the same time on the shared pool, then runs one final task once
 * every task is done.
 */
package com.velravik.video.sdk.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs groups of SimpleTasks.
 */
public class TaskExecutor {

    public static CyclicBarrierExecutor newCyclicBarrierExecutor() {
        return new CyclicBarrierExecutor();
    }

    /** Runs its tasks side by side; once all have finished, runs the final task. */
    public static class CyclicBarrierExecutor {

        private final List<SimpleTask<?>> tasks = new ArrayList<SimpleTask<?>>();

        public CyclicBarrierExecutor put(SimpleTask<?> task) {
            tasks.add(task);
            return this;
        }

        public void start(final SimpleTask<?> finalTask) {
            // Counts the tasks not yet finished. The thread that brings it to zero starts the
            // final task, whose onPreExecute then runs on that pool thread.
            final AtomicInteger left = new AtomicInteger(tasks.size());
            if (tasks.isEmpty()) {
                // With no tasks, the final task starts at once on the caller's thread.
                finalTask.execute();
                return;
            }
            for (final SimpleTask<?> task : tasks) {
                AsyncTask.execute(() -> {
                    try {
                        run(task);
                    } finally {
                        // The decrement sits in a finally block, so a task that throws still
                        // counts as done and the final task still runs.
                        if (left.decrementAndGet() == 0) {
                            finalTask.execute();
                        }
                    }
                });
            }
        }

        private static <T> void run(SimpleTask<T> task) {
            // The task's onPreExecute is skipped. Its onPostExecute is still posted to the main
            // thread.
            task.finish(task.doInBackground());
        }
    }
}
