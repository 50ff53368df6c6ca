/*
 * Measures wall-clock milliseconds between paired start and stop calls and keeps count, min, max
 * and total. When the timer.enableHistogram property is set, it also keeps a histogram. Start
 * times sit on a per-thread stack, so calls may nest and threads keep their intervals apart; only
 * the statistics update is synchronized. NULL_TIMER ignores both calls.
 */
package com.melnotec.util.misc;

import java.util.Stack;

public class Timer {

	private long count = 0;
	/**
	 * -1 marks that no interval has been recorded yet.
	 */
	private long min = -1;
	private long max = 0;
	private double total = 0;

	private Histogram histogram = null;
	
	/**
	 * Per-thread Stack of start times, created lazily by getTimerStack.
	 */
	private ThreadLocal timerStack = new ThreadLocal();

	public static final Timer NULL_TIMER = new NullTimer();
	private static boolean enableTiming = Boolean.getBoolean("com.melnotec.util.misc.enableTimer");
	
	public Timer() {
		if (Boolean.getBoolean("timer.enableHistogram")) {
			this.histogram = new Histogram(2000, 40);
		}
	}

	public void start() {
		Stack s = getTimerStack();
		s.push(new Long(System.currentTimeMillis()));
	}

	public void stop() {
		try {
			Stack s = getTimerStack();
			// Pops the newest start, so nested pairs match innermost first. A stop with no
			// matching start throws from pop, and that exception is caught and printed below.
			long startTime = ((Long)s.pop()).longValue();
			long value = System.currentTimeMillis() - startTime;
			synchronized (this) {
			if (min > value || min == -1)
				min = value;
			if (max < value)
				max = value;
			total += value;
			if (histogram != null) {
				this.histogram.log(value);
			}
			count++;
			}
		}
		catch (Exception e) {
			System.out.println("Got an exception in the Timer:stop " 
			                    + e.getMessage());
		}
	}
	
	private Stack getTimerStack() {
        Stack s = (Stack) timerStack.get();
        if (s == null) {
           s = new Stack();
           timerStack.set(s);
        }
        return s;
	}
	
	private void setTimerStack(Stack s) {
	    timerStack.set(s);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[").append(min).append(", ").append(max).append("] ");
		buf.append(" avg : ").append(total / count).append(" in ").append(count).append(" calls. ");
		if (histogram != null) {
			buf.append("\n").append(histogram.toString());
		}
		return buf.toString();
	}

	private static class NullTimer extends Timer {

		public void start() {
		}

		public void stop() {
		}

	}

	private static class Histogram {
		private int max;
		private int numBuckets;

		private int[] counts = null;

		public Histogram(int max, int numBuckets) {
			this.max = max;
			this.numBuckets = numBuckets;
			this.counts = new int[numBuckets];
		}

		public void log(long value) {
			this.counts[getIndex(value)]++;
		}

		/**
		 * Splits [0, max) evenly, and everything at or above max goes into the last bucket. With
		 * max 2000 and 40 buckets, 130 ms gives 130*40/2000 = 2.
		 */
		private int getIndex(long value) {
			if (value >= max) {
				return numBuckets - 1;
			} else {
				return ((int) (value * numBuckets)) / max;
			}
		}

		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("[0, ").append(max).append("]\n");
			for (int i = 0; i < this.counts.length; i++) {
				buf.append(this.counts[i]).append(" ");
			}
			return buf.toString();
		}
	}
}
