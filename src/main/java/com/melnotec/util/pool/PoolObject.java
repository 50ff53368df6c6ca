/*
 * Placeholder pooled object that tracks only a validity flag: close and makeInvalid clear it, and
 * finalization hands the object back to its ShrinkingPool.
 */
package com.melnotec.util.pool;

public class PoolObject
{
    private boolean valid = true;

    ShrinkingPool pool;

    public PoolObject(){ }


    public void makeInvalid()
    {
    	valid = false;
    }


    public boolean isValid()
    {
    	return valid;
    }


    public void setPool(ShrinkingPool pool)
    {
    	this.pool = pool;
    }


    public void close()
    {
    	System.out.println(this + " is closed");
    	valid = false;
    }

    public void finalize()
    {
    	System.out.println(" before finalize " + valid);
    	// setPool must have been called first; with pool still null this line throws
    	// NullPointerException.
    	pool.release(this);
    	
    	if (valid)
    		System.out.println(this + " to be finalized ");
    }


    public String toString()
    {
    	return (" Pool Object " + this.hashCode());
    }
}
