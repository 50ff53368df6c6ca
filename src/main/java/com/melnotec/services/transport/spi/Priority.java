package com.melnotec.services.transport.spi;

/**
 * This class gives different message priorities.
 * To give custom priorities one can either extend this or provide a seperate Priority class, which should be comparable to this one.
 * Currently only priority types avaialable are Priority.MAX_PRIORITY, Priority.NORM_PRIORITY, Priority.MIN_PRIORITY.<br>
 * All the Extended Priority classes should take an integer as an argument, which should be the priority level.<br>
 * MAX_PRIORITY = 10, NORM_PRIORITY = 5 and MIN_PRIORITY = 1.<br> 
 * 
 *
 */

public class Priority {
    /**
     * The default level of 5 equals NORM_PRIORITY.
     */
    private int priorityLevel = 5;
    
	public static final Priority MAX_PRIORITY = new Priority(10);
	public static final Priority NORM_PRIORITY = new Priority(5);
	public static final Priority MIN_PRIORITY = new Priority(1);
    
    /**
     * The clock starts at construction; the shared constants take their time at class load.
     */
    private long priorityRegistrationTime = System.currentTimeMillis();  
    private int priorityTimeout = 1000000;

	public Priority(int priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	public Priority() {
		// creates default NORM priority
	}

	public int getPriorityLevel() {
		return priorityLevel;
	}
    
    /**
     * Ageing: a level other than exactly 10 rises by one when more than 1,000,000 ms (about 16.7
     * minutes) have passed, and the clock then restarts. Changing the level of an instance already
     * used as a key in a sorted map breaks that map's order.
     */
    public void renewIfTimedOut() {
        if(priorityLevel == Priority.MAX_PRIORITY.getPriorityLevel()) {
            return;
        }
        
        if((System.currentTimeMillis() - priorityRegistrationTime) > priorityTimeout) {
            priorityLevel++;
            priorityRegistrationTime = System.currentTimeMillis();
        }
    }

	/**
	 * Positive when this priority is higher; for example 10 against 5 gives 5.
	 */
	public int compareTo(Priority other) {
		if(other == this) {//If both objecst are the same object
			return 0;
		}
		//To decide that this priority is higher you have to return +ve value
		return (this.priorityLevel - other.getPriorityLevel());
	}
	
	public String toString() {
        // Writes a stack trace to standard error on every call.
        Thread.dumpStack();
		return "Priority :" + priorityLevel;
	}
    
    /**
     * Equality is by level only, so a new Priority(5) equals NORM_PRIORITY.
     */
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof Priority)) 
            return false;
        
        Priority other = (Priority)o;
        if(this.priorityLevel != other.priorityLevel) 
            return false;
        
        return true;
    }

    public int hashCode() {
        return priorityLevel;
    }

}
