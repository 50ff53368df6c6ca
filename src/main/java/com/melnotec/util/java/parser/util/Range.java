/*
 * Mutable span of a char source given by start and count, with getEnd() equal to start + count.
 * The contains forms exclude both ends and the containsClose forms include them: for Range(2, 5),
 * contains(2) is false, while containsClose(2) and containsClose(7) are true. add widens this
 * range in place to cover both, so (2, 3) plus (10, 1) gives start 2, count 9.
 */
package com.melnotec.util.java.parser.util;

/**
 * A range containing the begin index and the count to help locate something in
 * a char[] source code.
 */
public class Range implements Comparable {
	public static final Range EMPTY_RANGE = new Range(0, 0);

	int start = -1;

	int count = -1;

	public Range(int start, int count) {
		if (start < 0 || count < 0) {
			throw new IllegalArgumentException(new StringBuffer().append("Invalid start or count : ").append(start).append(", ").append(count).toString());
		}
		this.start = start;
		this.count = count;
	}

	public Range(Range toCopy) {
		this.start = toCopy.start;
		this.count = toCopy.count;
	}

	public Range add(Range toAdd) {
		int thisEnd = this.start + this.count;
		int toAddEnd = (toAdd.start + toAdd.count);

		this.start = Math.min(this.start, toAdd.start);
		this.count = Math.max(thisEnd, toAddEnd) - this.start;

		return this;
	}

	public Range copy(Range toCopy) {
		this.start = toCopy.start;
		this.count = toCopy.count;

		return this;
	}

	public int getStart() {
		return start;
	}

	public int getCount() {
		return count;
	}

	public int getEnd() {
		return start + count;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean contains(Range range) {
		return range.start > start && range.start + range.count < start + count;
	}

	public boolean containsClose(Range range) {
		return range.start >= start && range.start + range.count <= start + count;
	}

	public boolean containsClose(int start, int length) {
		return ((start >= this.start) && (start + length) <= (this.start + count));
	}

	public boolean equals(int start, int count) {
		return (start == this.start && count == this.count);
	}

	public boolean contains(int startIdx) {
		return startIdx > start && startIdx < start + count;
	}

	public boolean containsClose(int startIdx) {
		return startIdx >= start && startIdx <= start + count;
	}

	public boolean intersects(Range range) {
		// Each side's start is checked inclusively against the other, so touching ranges (0, 2)
		// and (2, 3) intersect.
		return (containsClose(range.start) || range.containsClose(this.start));
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof Range) {
			Range r = (Range) o;
			return r.start == start && r.count == count;
		}
		return false;
	}

	/**
	 * Orders by start only, so ranges with the same start compare as 0 even when their counts
	 * differ; a non-Range gives -1.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof Range) {
			Range r = (Range) obj;
			return this.start - r.start;
		}
		return -1;
	}

	/**
	 * Hashes to the end index, which equal ranges always share.
	 */
	public int hashCode() {
		return start + count;
	}

	public String toString() {
		return new StringBuffer().append(start).append(" : ").append(count).toString();
	}
}
