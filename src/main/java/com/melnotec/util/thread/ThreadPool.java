package com.melnotec.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of daemon threads that run submitted jobs. At most maxThreads jobs run at a time; further
 * jobs wait in a queue. Threads are started as jobs arrive; when minThreads is 0 a thread that has
 * been idle for a minute ends.
 */
public class ThreadPool {

	private static final long KEEP_ALIVE_MILLIS = 60000;

	private ThreadPoolExecutor executor;

	public ThreadPool(int minThreads, int maxThreads) {
		this("ThreadPool", minThreads, maxThreads, Thread.NORM_PRIORITY);
	}

	/**
	 * @param name prefix of the names of the pool's threads
	 * @param minThreads 0 to let idle threads end
	 * @param maxThreads most jobs run at a time
	 * @param priority priority of the pool's threads
	 */
	public ThreadPool(final String name, int minThreads, int maxThreads, final int priority) {
		ThreadFactory factory = new ThreadFactory() {
			private int count = 0;

			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + (++count));
				t.setDaemon(true);
				t.setPriority(priority);
				return t;
			}
		};
		executor = new ThreadPoolExecutor(maxThreads, maxThreads, KEEP_ALIVE_MILLIS,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), factory);
		executor.allowCoreThreadTimeOut(minThreads == 0);
	}

	/**
	 * Runs the job on a thread of the pool, as soon as one is free.
	 */
	public void submitJob(Runnable job) {
		executor.execute(job);
	}
}
