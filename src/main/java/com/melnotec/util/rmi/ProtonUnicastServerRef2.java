/*
 * Same context-propagation dispatch as ProtonUnicastServerRef, built on UnicastServerRef2, with an
 * optional limit on concurrent RMI calls. After setMaxRMIThreads is given a positive value, each
 * dispatch first marks the RMI_ACCEPT activity, whose pool is bounded to that size, as the next
 * activity on the GateKeeper. After dispatch it switches the next activity to DUMMY_ACTIVITY,
 * whose pool is boundless, and only then runs the listeners' postDispatch and stops tracking. Both
 * limit steps do nothing while the limit is below 1.
 */
package com.melnotec.util.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.threadfunnel.Activity;
import com.melnotec.util.threadfunnel.BoundedLogicalPool;
import com.melnotec.util.threadfunnel.BoundlessLogicalPool;
import com.melnotec.util.threadfunnel.GateKeeper;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.Remote;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;

import sun.rmi.server.UnicastServerRef2;
import sun.rmi.transport.LiveRef;

public class ProtonUnicastServerRef2 extends UnicastServerRef2 {
	private static Tracer log = Tracer.getLogger(ProtonUnicastServerRef.class.getName());
	private static ContextPropagationListener[] listeners = new ContextPropagationListener[3];
	private static int numListeners = 0;
	private static final Object LOCK = new Object();
	/**
	 * Stays 0 until setMaxRMIThreads is called, and any value below 1 turns lock and unlock into
	 * no-ops.
	 */
	private static int MAX_RMI_THREADS = 0;
	private static int currentCount = 0;
	final static Activity RMI_ACCEPT = new Activity("RMI_Activity", (short) 1, "ACCEPT_RMI_REQUESTS", true);
	final static Activity DUMMY_ACTIVITY = new Activity("DUMMY_Activity", (short) 1, "DUMMY_ACTIVITY", false);

	static {
		try {
			listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.jta.TransactionContextPropagationListener").newInstance();
			++numListeners;
		} catch (Exception ex) {
			if (log.isLoggable(Level.SEVERE))
				log.log(Level.SEVERE, "ProtonUnicastServerRef2", "<clinit>", ex);
		}
		try {
			listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.security.util.SecurityContextPropagationListener").newInstance();
			++numListeners;
		} catch (Exception ex) {
			if (log.isLoggable(Level.SEVERE)) {
				log.log(Level.SEVERE, "ProtonUnicastServerRef2", "<clinit>", ex);
			}
		}
		try {
			listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.ejb.util.EJBContextPropagationListener").newInstance();
			++numListeners;
		} catch (Exception ex) {
			if (log.isLoggable(Level.SEVERE)) {
				log.log(Level.SEVERE, "ProtonUnicastServerRef2", "<clinit>", ex);
			}
		}
	}

	public ProtonUnicastServerRef2() {
	}

	public ProtonUnicastServerRef2(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) {
		super(port, csf, ssf);
	}

	public ProtonUnicastServerRef2(LiveRef ref) {
		super(ref);
	}

	public RemoteRef getClientRef() {
		return new WrapperRemoteRef(new ProtonUnicastRef2(this.ref));
	}

	public static void setMaxRMIThreads(int value) {
		MAX_RMI_THREADS = value;
		log.log(Level.INFO, "max RMI Threads set to [" + MAX_RMI_THREADS + "]");
		// The cast keeps only the low 16 bits, so values above 32767 wrap. For example, 40000
		// becomes -25536. Each call replaces both activities' pools.
		RMI_ACCEPT.setLogicalPool(new BoundedLogicalPool((short) MAX_RMI_THREADS));
		DUMMY_ACTIVITY.setLogicalPool(new BoundlessLogicalPool());
	}

	public void dispatch(Remote obj, RemoteCall call) throws IOException {
		// Called outside the try, so if it throws, the request is not dispatched and unlock does
		// not run.
		lock();
		try {
			// container is starting to prepare for handling the request. So,
			// start logging...
			PLogger.startTracking();
			super.dispatch(obj, call);
		} finally {
			// The activity is switched back before the listeners run, so postDispatch work runs
			// under DUMMY_ACTIVITY rather than the bounded RMI pool.
			unlock();
			try {
				for (int i = 0; i < numListeners; i++) {
					listeners[i].postDispatch(obj, call);
				}
			} finally {
				PLogger.stopTracking(false);
			}
		}
	}

	private void unlock() {
		if (MAX_RMI_THREADS < 1)
			return;
		// now set the Activity to DUMMY .. so that post the gatekeeper's
		// handler
		// is called upon return of the Skeleton
		GateKeeper.getGateKeeper().setNextActivity(DUMMY_ACTIVITY);
	}

	private void lock() {
		if (MAX_RMI_THREADS < 1)
			return;
		// Fetches, or creates on first use, the gatekeeper tied to RMI_ACCEPT, so calls are
		// counted against its bounded pool.
		GateKeeper gk = GateKeeper.getOrCreateGateKeeper(RMI_ACCEPT);
		gk.setNextActivity(RMI_ACCEPT);
	}

	protected void unmarshalCustomCallData(ObjectInput in) throws IOException, ClassNotFoundException {
		// unmarshall various contexts
		int contextHeader = 0;
		try {
			// The header is read as a signed byte and widened to int. Listener masks are widened
			// the same way, so the mask test and the bit clearing stay consistent for the high
			// bit.
			contextHeader = in.readByte();
			for (int i = 0; i < numListeners; i++) {
				byte listenerHeaderMask = listeners[i].getHeaderMask();
				if ((contextHeader & listenerHeaderMask) == listenerHeaderMask) {
					listeners[i].unmarshalCustomCallData(in);
					contextHeader &= ~listenerHeaderMask;
				}
			}
		} catch (IOException ioe) {
			// Only I/O failures are printed before being rethrown; ClassNotFoundException from a
			// listener passes through unprinted.
			ioe.printStackTrace();
			throw ioe;
		}

		if (contextHeader != 0) {
			throw new IOException("Error unmarshalling implicit context arguments. " + contextHeader);
		}

	}
}
