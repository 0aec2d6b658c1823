package cn.evledex.common.threadpool.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs ThreadTaskObjects on a normal pool and a download pool.
 */
public class ThreadPoolManager {
	private static final String TAG = "ThreadPoolManager";

	/** 普通任务线程池 */
	public static final int POOL_NORMAL = 1;
	/** 下载任务线程池 */
	public static final int POOL_DOWNLOAD = 2;

	private final Map<Integer, ExecutorService> pools = new HashMap<Integer, ExecutorService>();

	synchronized Future<?> addTask(final ThreadTaskObject task) {
		// any other type (0 is seen) runs on the normal pool
		int type = task.getThreadPoolType() == POOL_DOWNLOAD ? POOL_DOWNLOAD : POOL_NORMAL;
		ExecutorService pool = pools.get(type);
		if (pool == null) {
			pool = Executors.newFixedThreadPool(type == POOL_DOWNLOAD ? 3 : 5);
			pools.put(type, pool);
		}
		return pool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					Log.e(TAG, "task " + task.getName() + " failed", e);
				}
			}
		});
	}

	/**
	 * Drops the queued tasks and interrupts the running ones; later tasks get new pools.
	 */
	public synchronized void stopAllTask() {
		for (ExecutorService pool : pools.values()) {
			pool.shutdownNow();
		}
		pools.clear();
	}
}
