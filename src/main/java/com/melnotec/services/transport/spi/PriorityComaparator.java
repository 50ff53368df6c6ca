/*
 * Singleton Comparator ordering Priority objects ascending by level through Priority.compareTo.
 */
package com.melnotec.services.transport.spi;

import java.util.Comparator;

public class PriorityComaparator implements Comparator {

	private static PriorityComaparator priorityComaparator =
		new PriorityComaparator();

	private PriorityComaparator() {}

	public static PriorityComaparator getPriorityComaparator() {
		return priorityComaparator;
	}
	
	/**
	 * For two Priority values the level difference is returned; a lone Priority ranks above the
	 * other argument, and with no Priority at all the result is -1.
	 */
	public int compare(Object object1, Object object2) {
		if(object1 instanceof Priority && object2 instanceof Priority) {
			return comparePriority((Priority)object1, (Priority)object2);
		} else if(object1 instanceof Priority) {
			return +1;
		} else {
			return -1;
		}
	}

	private int comparePriority(Priority priority1, Priority priority2) {
		return priority1.compareTo(priority2);
	}

}
