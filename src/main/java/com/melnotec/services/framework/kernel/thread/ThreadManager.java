/*
 * Static facade that forwards gatekeeper lookup and creation to GateKeeper's own static methods,
 * with no state of its own.
 */
package com.melnotec.services.framework.kernel.thread;

import com.melnotec.util.threadfunnel.Activity;
import com.melnotec.util.threadfunnel.GateKeeper;

public class ThreadManager {
	
	public static GateKeeper getOrCreateGateKeeper(Activity activity){
		return GateKeeper.getOrCreateGateKeeper(activity);
	}
	
	public static GateKeeper getGateKeeper(){
		return GateKeeper.getGateKeeper();
	}


}
