/*
 * Process-wide fixed pool that runs the background work of HttpManager and MAsyncTask.
 */
package com.galnovex.chaoke.base.esn.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pool for work off the main thread; idle threads end after 30 seconds.
 */
public class CommonThreadPoolExecutor extends ThreadPoolExecutor {
    private static final CommonThreadPoolExecutor INSTANCE = new CommonThreadPoolExecutor();

    private CommonThreadPoolExecutor() {
        // Because the queue is unbounded, the pool never grows past 4 threads and extra tasks wait
        // in line.
        super(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads end when idle, so an idle app holds no pool threads.
        allowCoreThreadTimeOut(true);
    }

    public static CommonThreadPoolExecutor getInstance() {
        return INSTANCE;
    }
}
