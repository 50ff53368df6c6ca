/*
 * Singleton Comparator that Buffer uses for its TreeMap keys, so lastKey there yields the highest
 * level.
 */
package com.melnotec.services.transport.spi;

import java.util.Comparator;

/**
 * A comparaotr comparing the Priority type objects in ascending order.
 *
 */

public class PriorityComparator implements Comparator {
	private static PriorityComparator priorityComaparator = new PriorityComparator();

	private PriorityComparator() {
	}

	public static PriorityComparator getPriorityComaparator() {
		return priorityComaparator;
	}

	/**
	 * Two Priority values give their level difference, e.g. MIN against MAX gives 1 - 10 = -9;
	 * otherwise a lone Priority ranks above, else -1.
	 */
	public int compare(Object object1, Object object2) {
		if (object1 instanceof Priority && object2 instanceof Priority) {
			return comparePriority((Priority) object1, (Priority) object2);
		} else if (object1 instanceof Priority) {
			return +1;
		} else {
			return -1;
		}
	}

	private int comparePriority(Priority priority1, Priority priority2) {
		return priority1.compareTo(priority2);
	}

}
