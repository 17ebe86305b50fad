package com.jalrovik.util;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ThreadUtils {
    private static Logger logger = LogManager.getLogger(ThreadUtils.class);

    private ThreadUtils() {}

    public static void shutdownAndAwaitTerminationExecutorService(ExecutorService pool, long timeout) {
        if(pool == null)
            return;

        // Stops new submissions first, so the waits below cover only work already queued.
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
            }
            // Wait a while for tasks to respond to being cancelled
            if (!pool.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                Exception ex = new Exception("Executor Service failed to shut down!");
                logger.error(ex);
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();

        }
    }

    /**
     * Runs a Callable on the given executor. A checked exception completes the future
     * exceptionally instead of being lost inside runAsync.
     */
    public static <V> CompletableFuture<V> executeAsync(Callable<V> task, Executor executor){
        CompletableFuture<V> completableFuture = new CompletableFuture<>();

        CompletableFuture.runAsync( () -> {
            try{
                completableFuture.complete(task.call());
            }catch (Exception ex) {
                completableFuture.completeExceptionally(ex);
            }
        }, executor);

        return completableFuture;
    }
}
