/*
 * Counts values in equal-width buckets spanning 0 to max, with every value at or above max falling
 * into the last bucket. Histograms merge only when both bucket count and max match.
 */
package com.melnotec.util.timing;

import java.io.Serializable;

public class Histogram implements Serializable {

	private int max; // if you add a value more than 'max', it would be
						// adjusted in last bucket itself.

	private int numBuckets;

	private int[] counts = null;

	Histogram(int max, int numBuckets) {
		this.max = max;
		this.numBuckets = numBuckets;
		counts = new int[numBuckets];
	}

	/**
	 * Copies the counts into a new array so the copy and the source update independently.
	 */
	Histogram(Histogram histogram) {
		max = histogram.max;
		numBuckets = histogram.numBuckets;
		counts = new int[numBuckets];
		System.arraycopy(histogram.counts, 0, counts, 0, numBuckets);
	}

	void log(long value) {
		int index = getIndex(value);
		counts[index] += 1;
	}

	void reset() {
		counts = new int[numBuckets];
	}

	void merge(Histogram histogram) {
		if (histogram == null)
			return;

		// if histogram to be added is of different config, do nothing
		if (histogram.getNumBuckets() != getNumBuckets()
				|| histogram.getMax() != getMax()) {
			return;
		}

		for (int i = 0; i < getNumBuckets(); i++) {
			counts[i] = counts[i] + histogram.counts[i];
		}
	}

	private int getIndex(long value) {
		if (value >= max) {
			return numBuckets - 1;
		} else {
			// Integer division picks the bucket: with max 4000 and 20 buckets, 1234 gives 24680 /
			// 4000 = 6, while 4000 or more gives 19.
			return (int) (value * numBuckets) / max;
		}
	}

	public int[] getData() {
		return counts;
	}

	public int getNumBuckets() {
		return numBuckets;
	}

	public int getMax() {
		return max;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("[" + "0" + ", " + max + "]\n");

		for (int i = 0; i < counts.length; i++) {
			sb.append(counts[i] + " ");
		}

		return sb.toString();
	}
}
