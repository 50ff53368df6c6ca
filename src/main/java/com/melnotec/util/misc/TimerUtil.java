/*
 * Hands out one shared Timer per key when the com.melnotec.util.misc.enableTimer property is true,
 * and NULL_TIMER otherwise. A shutdown hook prints every timer's statistics when the JVM exits.
 */
package com.melnotec.util.misc;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class TimerUtil {

	private static Map timers = new Hashtable();
	static {
	    Runtime.getRuntime().addShutdownHook(
		    new Thread() {
			public void run() {
			    // enableTiming is declared after this block, but it is assigned by the time the
			    // hook runs at shutdown.
			    if (!enableTiming) {
				System.out.println("\n\nTiming was disabled\n\n");
				return;
			    }
				System.out.println("\n\nTiming information:\n-----------------");
				for (Iterator i = timers.keySet().iterator(); i.hasNext(); ) {
					Object key = i.next();
					System.out.println(key + " : " + timers.get(key));
				}
			}
		    }
		);
	}
	
	private static boolean enableTiming = Boolean.getBoolean("com.melnotec.util.misc.enableTimer"); 

	public static Timer getTimer(Object key) {
	    if (!enableTiming) {
		return Timer.NULL_TIMER;
	    }
	    
		// The unsynchronized get handles the common case, and the recheck under the lock stops two
		// threads from creating timers for one key.
		Timer t = (Timer)timers.get(key);
		if (t == null) {
			synchronized (timers) {
				t = (Timer)timers.get(key);
				if (t == null) {
					t = new Timer();
					timers.put(key, t);
				}
			}
		}
		return t;
	}

}
