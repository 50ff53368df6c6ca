package com.melnotec.util.thread;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Finds threads of this VM that are deadlocked: each waits for a monitor or lock that another of
 * them holds.
 */
public class DeadlockDetectionMatrix {

	private static DeadlockDetectionMatrix theInstance = new DeadlockDetectionMatrix();

	private DeadlockDetectionMatrix() {
	}

	public static DeadlockDetectionMatrix getDeadlockDetectionMatrix() {
		return theInstance;
	}

	/**
	 * @return a report of the deadlocked threads, each with the lock it waits for, the thread
	 *         holding it and its stack; or a line saying there is none
	 */
	public String validate() {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long[] ids = threads.findDeadlockedThreads();
		if (ids == null || ids.length == 0) {
			return "\n No deadlocks detected";
		}
		StringBuffer buff = new StringBuffer("\n Deadlocked threads : " + ids.length);
		ThreadInfo[] infos = threads.getThreadInfo(ids, true, true);
		for (int i = 0; i < infos.length; i++) {
			ThreadInfo info = infos[i];
			if (info == null) {
				continue;
			}
			buff.append("\n\n Thread [").append(info.getThreadName())
				.append("] waits for [").append(info.getLockName())
				.append("] held by [").append(info.getLockOwnerName()).append("]");
			StackTraceElement[] stack = info.getStackTrace();
			for (int j = 0; j < stack.length; j++) {
				buff.append("\n\tat ").append(stack[j]);
			}
		}
		return buff.toString();
	}
}
