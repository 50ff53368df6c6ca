package com.melnotec.util.thread;

/**
 * The work of the threads started by MelnotecThreadManager.main: it runs for a few seconds and then
 * dies of an uncaught exception, so that the restart of restartable threads can be seen.
 */
class RunnableTest implements Runnable {

	public void run() {
		System.out.println("Running " + Thread.currentThread().getName());
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			return;
		}
		throw new RuntimeException("Test failure of " + Thread.currentThread().getName());
	}
}
