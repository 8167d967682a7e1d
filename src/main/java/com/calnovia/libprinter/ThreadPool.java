package com.calnovia.libprinter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The printer screens' background executor: connecting and printing block, so they run here on
 * worker threads. One shared instance.
 */
public class ThreadPool {

    private static final int THREADS = 4;

    private static ThreadPool instance;

    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "printer-pool-" + count.incrementAndGet());
            // Workers never keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        };
        // Core and maximum are both 4 and the queue is unbounded, so execute never rejects a task.
        // Extra tasks wait in the queue; no fifth thread is started.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Idle workers, core threads included, exit after 30 seconds, so a pool with no work holds
        // no threads.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still build only
     * one pool.
     */
    public static synchronized ThreadPool getInstantiation() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    /** Runs the task on a worker thread; tasks start in the order they are added. */
    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
