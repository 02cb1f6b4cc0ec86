/*
 * Hands tasks to one cached thread pool shared by the app. The pool reuses idle threads and starts
 * new ones without limit when all threads are busy.
 */
package com.torvatix.basemodel.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs background tasks on a shared pool. */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addExecuteTask(Runnable task) {
        executor.execute(task);
    }
}
