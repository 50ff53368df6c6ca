/*
 * Extends PoolListener with pool-id-keyed callbacks for waiting, shrinking, invalid objects and
 * pool liveness changes.
 */
package com.melnotec.util.pool;

public interface ShrinkingPoolListener extends PoolListener {

   public void waitingForObject(int poolID);

   public void beforeShrink(int poolID);

   public void afterShrink(int poolID);
   
   public void invalidDetected(Object obj);
   
   public void poolDead(int id);
   
   public void poolAlive(int id);
}
