/*
 * A pool snapshot for stateful session beans. It adds in-use and ready counts to the figures held
 * by PoolStatus.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.util.PoolStatus;

public class StatefulSessionBeanPoolStatus extends PoolStatus{

    
    private int maxPoolSize;
    private int inUsePoolSize;
    private int readyPoolSize;
    
    public StatefulSessionBeanPoolStatus(int poolSize, int freePoolSize, int maxPoolSize, long timeOut, int inUsePoolSize, int readyPoolSize, int passivatedCount) {
        // Only poolSize, freePoolSize, maxPoolSize and timeOut reach PoolStatus; the in-use and
        // ready counts are kept in this class.
        super(poolSize, freePoolSize, maxPoolSize, timeOut);
        this.inUsePoolSize = inUsePoolSize;
        this.readyPoolSize = readyPoolSize;
    }
    
    public int getInUsePoolSize(){
        return this.inUsePoolSize;
    }
    
    public int getReadyPoolSize(){
        return this.readyPoolSize;
    }
}
