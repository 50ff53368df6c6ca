/*
 * Server-side RMI reference that carries implicit contexts with each incoming call. When the class
 * loads, it creates up to three context propagation listeners by class name and shares them across
 * all instances; any that fail to load are logged and skipped. unmarshalCustomCallData lets the
 * listeners named by a header byte read their contexts from the call. dispatch runs the call
 * between PLogger tracking calls and then the listeners' postDispatch. Client stubs get a
 * WrapperRemoteRef around a ProtonUnicastRef.
 */
package com.melnotec.util.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.Remote;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;

import sun.rmi.server.UnicastServerRef;
import sun.rmi.transport.LiveRef;

public class ProtonUnicastServerRef extends UnicastServerRef {
	private static Tracer log = Tracer.getLogger(ProtonUnicastServerRef.class.getName());
	/**
	 * Slots are filled in load order, so a listener that fails to load leaves no gap. Only indexes
	 * below numListeners are filled.
	 */
	private static ContextPropagationListener[] listeners = new ContextPropagationListener[3];
	private static int numListeners = 0;
	static {
		try {
			listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.jta.TransactionContextPropagationListener").newInstance();
			++numListeners;
		} catch (Exception ex) {
			if (log.isLoggable(Level.SEVERE))
				log.log(Level.SEVERE, "ProtonUnicastServerRef", "<clinit>", ex);
		}
		try {
			listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.security.util.SecurityContextPropagationListener").newInstance();
			++numListeners;
		} catch (Exception ex) {
			if (log.isLoggable(Level.SEVERE)) {
				log.log(Level.SEVERE, "ProtonUnicastServerRef", "<clinit>", ex);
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

	public ProtonUnicastServerRef() {
	}

	public ProtonUnicastServerRef(int port) {
		super(port);
	}

	public ProtonUnicastServerRef(LiveRef liveRef) {
		super(liveRef);
	}

	public ProtonUnicastServerRef(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) {
		super(new LiveRef(port, csf, ssf));
	}

	/**
	 * Stubs sent to clients carry this wrapper, so on arrival they rebuild a ProtonUnicastRef by
	 * class name.
	 */
	public RemoteRef getClientRef() {
		return new WrapperRemoteRef(new ProtonUnicastRef(this.ref));
	}

	public void dispatch(Remote remote, RemoteCall call) throws IOException {
		try {
			// container is starting to prepare for handling the request. So,
			// start logging...
			PLogger.startTracking();
		
			super.dispatch(remote, call);
		} finally {
		
			try {
				// Runs even when dispatch throws. If one listener's postDispatch throws, the
				// listeners after it are skipped, but tracking is still stopped by the inner
				// finally.
				for (int i = 0; i < numListeners; i++) {
					listeners[i].postDispatch(remote, call);
				}
			} finally {
			
				PLogger.stopTracking(false);
			}
		}
	}
	
	protected void unmarshalCustomCallData(ObjectInput in) throws IOException, ClassNotFoundException {
		// unmarshall various contexts
		int contextHeader = in.readByte();
		for (int i = 0; i < numListeners; i++) {
			byte listenerHeaderMask = listeners[i].getHeaderMask();
			if ((contextHeader & listenerHeaderMask) == listenerHeaderMask) {
				listeners[i].unmarshalCustomCallData(in);
				contextHeader &= ~listenerHeaderMask;
			}
		}
		if (contextHeader != 0) {
			throw new IOException("Error unmarshalling implicit context arguments. " + contextHeader);
		}

	}
}
