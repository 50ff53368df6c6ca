package com.melnotec.services.admin.util;

import java.io.Serializable;

/** This class holds the status of a resource pool. This holds information like the size of the pool, the number of free resources in the pool,
 * the number of pending requests, the time at which this snap shot is taken.
 */
public class PoolStatus implements Serializable {

  private int poolSize = 0;
  
  private int freePoolSize = 0;
  
  private int waitingThreadCount = 0;
  
  private long timeStamp = 0;
  
  /**
   * All values are fixed here and there are no setters, so each reading of a pool needs a new
   * PoolStatus.
   */
  public PoolStatus(int size , int freeSize , int waitingCount , long time) {
    this.poolSize = size;
    this.freePoolSize = freeSize;
    this.waitingThreadCount = waitingCount;
    this.timeStamp = time;
  }
  
  public int getPoolSize() {
    return this.poolSize;
  }
  
  public int getFreePoolSize() {
    return this.freePoolSize; 
  }
  
  /**
   * This count is derived rather than stored. A pool of 10 with 4 free gives 6 in use. Both inputs
   * are taken as given by the constructor.
   */
  public int getInUsePoolSize() {
    return (this.poolSize - this.freePoolSize); 
  }
  
  public int getWaitingThreadCount() {
     return this.waitingThreadCount;
  }
  
  public long getTimeStamp() {
    return this.timeStamp;
  }
  
}
