/*
 * Delegating RemoteRef that serializes the reference it wraps together with that reference's class
 * name, so the receiving side can recreate the same kind of reference. Every call and comparison
 * goes straight to the wrapped reference.
 */
package com.melnotec.util.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;

public class WrapperRemoteRef implements RemoteRef {

	private static Tracer tracer = Tracer.getLogger(WrapperRemoteRef.class.getName()); 
	/**
	 * Set only by the one-argument constructor or by readExternal.
	 */
	private RemoteRef myActualRef;

	/**
	 * Needed because RemoteRef is Externalizable, and deserialization creates the object through
	 * this constructor before calling readExternal.
	 */
	public WrapperRemoteRef() {
		super();
	}

	public WrapperRemoteRef(RemoteRef ref) {
		this.myActualRef = ref;
	}

	public String getRefClass(ObjectOutput out) {
		// Returning null makes RemoteObject serialization write this wrapper as a whole
		// Externalizable object, which leads to writeExternal and readExternal below.
		return null;
	}

	public int remoteHashCode() {
		return myActualRef.remoteHashCode();
	}

	public boolean remoteEquals(RemoteRef ref) {
		return myActualRef.remoteEquals(ref);
	}

	public String remoteToString() {
		return myActualRef.remoteToString();
	}

	public Object invoke(Remote remoteObj, Method method, Object[] parameters, long opnum) throws Exception {
		return myActualRef.invoke(remoteObj, method, parameters, opnum);
	}

	public RemoteCall newCall(RemoteObject remoteObj, Operation[] operations, int methodNumber, long hash) throws RemoteException {
		return myActualRef.newCall(remoteObj, operations, methodNumber, hash);
	}

	public void invoke(RemoteCall call) throws Exception {
		myActualRef.invoke(call);
	}

	public void done(RemoteCall call) throws RemoteException {
		myActualRef.done(call);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// Class name first, then the wrapped reference's own external form; readExternal reads
		// them back in this order.
		out.writeUTF(myActualRef.getClass().getName());
		if (tracer.isLoggable(Level.INFO)) {
			tracer.log(Level.INFO, "Wrapper Ref writing actual RemoteRef for class:" + myActualRef.getClass().getName());
		}
		myActualRef.writeExternal(out);
	}

	public void readExternal(ObjectInput oin) throws IOException, ClassNotFoundException {
		String refCls = oin.readUTF();
		if (tracer.isLoggable(Level.INFO)) {
			tracer.log(Level.INFO, "Wrapper Ref reading ref of class:" + refCls);
		}
		// The class is loaded through this class's loader without running its static initializer,
		// then checked to be a RemoteRef before any instance is created.
		Class refClass = Class.forName(refCls, false, WrapperRemoteRef.class.getClassLoader());
		if (!RemoteRef.class.isAssignableFrom(refClass)) {
			throw new UnmarshalException("Class is not a remote reference: " + refCls);
		}
		try {
			// Needs an accessible no-argument constructor. Failures become UnmarshalException; the
			// IllegalAccessException cause is dropped.
			myActualRef = (RemoteRef) refClass.newInstance();
		} catch (InstantiationException ex1) {
			throw new UnmarshalException("Unable to create remote reference", ex1);
		} catch (IllegalAccessException ex2) {
			throw new UnmarshalException("Illegal access creating remote reference");
		}
		myActualRef.readExternal(oin);
	}

}
