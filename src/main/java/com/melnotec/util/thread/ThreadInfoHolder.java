/*
 * Pairs a thread with a context label so the manager's list can find entries by value:
 * registerThread, unregisterThread and isRegistered each build a fresh holder and rely on equals,
 * which compares both fields, so one thread under two contexts makes two separate entries.
 */
package com.melnotec.util.thread;

public class ThreadInfoHolder {
	private Thread thread;
	private String threadContext;

	public ThreadInfoHolder(Thread thread, String threadContext) {
		this.thread = thread;
		this.threadContext = threadContext;
	}

	public Thread getThread() {
		return thread;
	}

	public String getThreadContext() {
		return threadContext;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ThreadInfoHolder)) {
			return false;
		}

		ThreadInfoHolder tmp = (ThreadInfoHolder) other;
		// Null-aware comparison, so two holders whose threads are both null still match.
		if ((thread != null) ? !thread.equals(tmp.thread) : tmp.thread != null) {
			return false;
		}
		if ((threadContext != null) ? !threadContext.equals(tmp.threadContext)
				: tmp.threadContext != null) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int result;
		result = (thread != null) ? thread.hashCode() : 0;
		// Folds both fields into the hash, matching the two fields equals compares.
		result = 29 * result + ((threadContext != null) ? threadContext.hashCode() : 0);
		return result;
	}

	public String toString() {
		return "[ThreadContext:" + threadContext + " Thread:" + thread + "]";
	}
}
