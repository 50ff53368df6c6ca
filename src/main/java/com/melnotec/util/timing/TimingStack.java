/*
 * Keeps a stack of start records, each tagged with a short token taken from counter. Callers push
 * a start, keep the returned token and later pop back to it; popping to a token also discards any
 * later records still above it.
 */
package com.melnotec.util.timing;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.TraceContexts;
import com.melnotec.util.logging.Tracer;

import java.util.Stack;

class TimingStack extends Stack {
    /**
     * Post-incremented on each push and never reset, so after 32767 it wraps to -32768.
     */
    short counter = 0;
    
    private static Tracer tracer = Tracer.getLogger(com.melnotec.util.timing.TimingStack.class.getName());
    
    short pushStartTime() {
        long now = System.currentTimeMillis();
        short count = counter++;
        TimeObject obj = new TimeObject(now, count);
        push(obj);
        return count;
    }

    short pushStartTime(String name) {
        short count = counter++;
        TimeObject obj = new TimeObject(count, name);
        push(obj);
        return count;
    }

    /**
     * With no matching token, pop empties the stack and then throws; the current time is returned
     * in place of a start time.
     */
    long popStartTime(short count){
        TimeObject obj;

        try{
        	do{
		        obj = (TimeObject)pop();
      	    }while(!obj.isSameCount(count));
        }catch(Exception e){
       		e.printStackTrace();
       		return System.currentTimeMillis();
        }
        return obj.time;
    }
     
    /**
     * Returns null for an empty stack or when no record carries the token, logging the exception
     * at WARNING in the second case.
     */
    TimeObject popStartTimeObject(short count){
	    if(this.size() == 0) {
	    	return null ;
	    }
        TimeObject obj = null;
        Object timeBase = null;
        int method = 0;
        try{
            do{
                obj = (TimeObject)pop();
            }while(!obj.isSameCount(count));
        }catch(Exception e){
            if(tracer.isLoggable(Level.WARNING, TraceContexts.XTimingDebugUser)) {
            	tracer.log(Level.WARNING, TraceContexts.XTimingDebugUser, null, e);
            }
            return null;
        }
        return obj;
    }
     

}
