package com.melnotec.services.ejb.data;

/**
 * This class represents pool management information common to entity beans
 */
public class EntityBeanPoolStatus extends StatefulSessionBeanPoolStatus {

    /**
     * These shadow fields of the same names that the superclass keeps. The constructor also passes
     * inUsePoolSize, readyPoolSize and freePoolSize up, so both copies hold the same values.
     */
    private int lockedBeanCount;
    private int maxPoolSize;
    private int inUsePoolSize;
    private int readyPoolSize;
    private int freePoolSize;
    private int pkWaitingThreadCount;

    
    /**
     * The argument order differs from the superclass: pkWaitingThreadCount sits between
     * maxPoolSize and timeOut, and lockedBeanCount comes last. Only those two are kept solely
     * here.
     */
    public EntityBeanPoolStatus(int poolSize, int freePoolSize, int maxPoolSize, int pkWaitingThreadCount, long timeOut, int inUsePoolSize, int readyPoolSize, int passivatedCount, int lockedBeanCount) {
        super(poolSize, freePoolSize, maxPoolSize, timeOut, inUsePoolSize, readyPoolSize, passivatedCount);
        this.maxPoolSize = maxPoolSize;
        this.inUsePoolSize = inUsePoolSize;
        this.readyPoolSize = readyPoolSize;
        this.freePoolSize = freePoolSize;
        this.pkWaitingThreadCount = pkWaitingThreadCount;
        this.lockedBeanCount = lockedBeanCount;
    }
    
   
    /**
     * Returns number of bean that are already in use but the client waiting to lock the bean
     * @return Returns the lockedBeanCount.
     */
    public int getLockedBeanCount() {
        return this.lockedBeanCount;
    }
    
    /**
     * Returns number of threads that are waiting for a pk lock
     * @return Returns the pkWaitingThreadCount.
     */
    public int getPkWaitingThreadCount() {
        return this.pkWaitingThreadCount;
    }
    /**
     * Returns maxPoolSize.
     * @return Returns the maxPoolSize.
     */
    public int getMaxPoolSize() {
    	return this.maxPoolSize;
    }  
}
