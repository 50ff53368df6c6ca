/*
 * Holds a snapshot of a pool's configured sizes and activity counters. Every value is fixed by the
 * constructor and read through getters, and only the timer can be set afterwards, and then only by
 * classes in this package.
 */
package com.melnotec.util.pool;

import com.melnotec.util.misc.Timer;

/**
 * This class represents the PoolStatus, including the number of validations done.
 *
 */
public class PoolStatus {

    private int minPoolSize;   // the minimum number of objects in the pool
    private int maxPoolSize;   // the maximum number of objects in this pool
    private long averageWait;  // the average waiting time for an object
    private long lowActivityInterval;
    /**
     * Total objects currently held by the pool; poolSize returns this value, not the maximum.
     */
    private int totalObjCount;
    private int freePoolSize;
    /**
     * Free and in-use sizes are passed separately, and nothing here checks that they add up to
     * totalObjCount.
     */
    private int inUsePoolSize;
    private long destroyed;
    /**
     * Running total of objects ever created, returned by getTotalObjectsCreated.
     */
    private long cumulativeObjCount;
    private String key;
    private int waitingThreadCount;
	private long validations;
	private long invalidations; // no of times invalids encountered.
    private long cumulativeGetRequests;

    private Timer t;

    /**
     * Takes fourteen positional arguments, several of the same type, so swapping two ints or two
     * longs compiles but silently mislabels the values.
     */
    public PoolStatus(int minPoolSize, int maxPoolSize, long averageWait, long lowActivityInterval, int totalObjCount,
              int freePoolSize, int inUsePoolSize, long destroyed, long cumulativeObjCount, String key,
		      int waitingThreadCount, long validations, long invalidations, long cumulativeGetRequests) {
        this.minPoolSize = minPoolSize;
        this.maxPoolSize = maxPoolSize;
        this.averageWait = averageWait;
        this.lowActivityInterval = lowActivityInterval;
        this.totalObjCount = totalObjCount;
        this.freePoolSize = freePoolSize;
        this.inUsePoolSize = inUsePoolSize;
        this.destroyed = destroyed;
        this.cumulativeObjCount = cumulativeObjCount;
        this.key = key;
		this.waitingThreadCount = waitingThreadCount;
		this.validations = validations;
		this.invalidations = invalidations;
        this.cumulativeGetRequests = cumulativeGetRequests;
    }

    /**
     * Package-private, so only classes in com.melnotec.util.pool can attach a Timer.
     */
    void setTimer(Timer t) {
        this.t = t;
    }

    public int getMinPoolSize() {
        return this.minPoolSize;
    }

    public long getCumulativeGetRequests() {
	return this.cumulativeGetRequests;
    }

	public long getValidations() {
		return this.validations;
	}

	public long getInvalidations() {
		return this.invalidations;
	}

    public int getMaxPoolSize() {
        return this.maxPoolSize;
    }

    public long getAverageWait() {
        return this.averageWait;
    }
    
    public int poolSize() {
        return this.totalObjCount;
    }

    public int freePoolSize() {
        return this.freePoolSize;
    }

    public int inUsePoolSize() {
        return this.inUsePoolSize;
    }

    public long lowActivityInterval() {
        return this.lowActivityInterval;
    }

    /**
     * Returns the same destroyed count as getTotalObjectsDestroyed.
     */
    public long destroyedObjects() {
        return this.destroyed;
    }

    public long getTotalObjectsDestroyed() {
        return this.destroyed;
    }

	public int getWaitingThreadCount() {
		return waitingThreadCount;	
	}

	public long getTotalObjectsCreated() {
		return this.cumulativeObjCount;
	}

    /**
     * Prints a fixed subset of the fields, one per line after a leading newline; average wait,
     * low-activity interval, invalidations and total creations are not included.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nMaximum Pool Size       = ").append(this.maxPoolSize)
          .append("\nMinimum Pool Size       = ").append(this.minPoolSize)
          .append("\nFree objects in pool    = ").append(this.freePoolSize)
          .append("\nObjects in use          = ").append(this.inUsePoolSize)
          .append("\nTotal Objects in Pool   = ").append(this.totalObjCount)
          .append("\nTotal number of requests made on the pool= ")
          .append(this.cumulativeGetRequests).append(" requests")
	      .append("\nNo of Threads Waiting   =").append(waitingThreadCount)
          .append("\nCumulative objects destroyed = ").append(this.destroyed)
          .append("\nNumber of validations done= ").append(this.validations).append("\n");
        return sb.toString();
    }
}
