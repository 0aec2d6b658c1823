/*
 * Holds the single ThreadPoolManager, built when the class loads, that ThreadTaskObject.start
 * submits to.
 */
package cn.evledex.common.threadpool;

import cn.evledex.common.threadpool.manager.ThreadPoolManager;

/**
 * Gives the app-wide thread pool manager.
 */
public class ThreadPoolFactory {

	private static final ThreadPoolManager threadPoolManager = new ThreadPoolManager();

	public static ThreadPoolManager getThreadPoolManager() {
		return threadPoolManager;
	}
}
