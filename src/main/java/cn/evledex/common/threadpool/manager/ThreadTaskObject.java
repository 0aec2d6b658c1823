package cn.evledex.common.threadpool.manager;

import cn.evledex.common.threadpool.ThreadPoolFactory;

import java.util.concurrent.Future;

/**
 * A task for the thread pool: override run(), then call start().
 */
public class ThreadTaskObject implements Runnable {

	private int threadPoolType = ThreadPoolManager.POOL_NORMAL;
	private String name = null;
	private volatile Future<?> future = null;

	public ThreadTaskObject() {
	}

	public ThreadTaskObject(int threadPoolType, String name) {
		this.threadPoolType = threadPoolType;
		this.name = name;
	}

	/**
	 * 加入线程池排队执行
	 */
	public void start() {
		future = ThreadPoolFactory.getThreadPoolManager().addTask(this);
	}

	@Override
	public void run() {
	}

	/**
	 * Takes the task out of the queue, or interrupts it when it runs.
	 */
	public void cancel() {
		if (future != null) {
			future.cancel(true);
		}
	}

	int getThreadPoolType() {
		return threadPoolType;
	}

	String getName() {
		return name;
	}
}
