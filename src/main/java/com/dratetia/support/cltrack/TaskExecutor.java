/*
 * Runs submitted tasks one at a time, in submission order, on a single shared worker thread; a
 * failed submit shuts the pool down instead of throwing.
 */
package com.dratetia.support.cltrack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    public static void execute(Runnable runnable) {
        try {
            executor.submit(runnable);
        } catch (Exception e) {
            executor.shutdown();
        }
    }
}
