/*
 * Two lazily created, process-wide executors, one single-threaded and one cached, each wrapped in
 * a proxy that only submits tasks.
 */
package com.fentevel.jnwtv.diary.common.network.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理
 */
public class ThreadManager {

    private static ThreadPoolProxy sSinglePool;
    private static ThreadPoolProxy sCachedPool;

    /**
     * Tasks given to this pool run one at a time, in the order they were submitted.
     */
    public static synchronized ThreadPoolProxy getSingleThreadPool() {
        if (sSinglePool == null) {
            sSinglePool = new ThreadPoolProxy(Executors.newSingleThreadExecutor());
        }
        return sSinglePool;
    }

    /**
     * The cached pool starts threads as needed and reuses idle ones, so tasks here can run in
     * parallel.
     */
    public static synchronized ThreadPoolProxy getCachedThreadPool() {
        if (sCachedPool == null) {
            sCachedPool = new ThreadPoolProxy(Executors.newCachedThreadPool());
        }
        return sCachedPool;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService mExecutor;

        ThreadPoolProxy(ExecutorService executor) {
            mExecutor = executor;
        }

        public Future<?> run(Runnable runnable) {
            return mExecutor.submit(runnable);
        }
    }
}
