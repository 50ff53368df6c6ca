/*
 * Dispatches incoming RMI calls to a ListenerWrapper. It checks the operation number and hash,
 * unmarshals the notification and handback, calls handleNotification, and opens an empty result
 * stream because the method returns void. Only operation 0 exists.
 */
package com.melnotec.jmx.connector.rmi;

public final class ListenerWrapper_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void handleNotification(javax.management.Notification, java.lang.Object)")
    };
    
    private static final long interfaceHash = -1140018778085625098L;
    
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller names the method by hash alone: the one accepted hash maps
	// to operation 0 and any other is rejected. A non-negative opnum requires the interface hash
	// to match.
	if (opnum < 0) {
	    if (hash == -1982336311472540462L) {
		opnum = 0;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	com.melnotec.jmx.connector.rmi.ListenerWrapper server = (com.melnotec.jmx.connector.rmi.ListenerWrapper) obj;
	switch (opnum) {
	case 0: // handleNotification(Notification, Object)
	{
	    javax.management.Notification notification;
	    java.lang.Object handback;
	    // Arguments are read as notification, then handback; the input stream is released even
	    // when reading fails.
	    try {
		java.io.ObjectInput in = call.getInputStream();
		notification = (javax.management.Notification) in.readObject();
		handback = (java.lang.Object)in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.handleNotification(notification,handback);
	    try {
		// The result stream is opened with success true so the caller sees a normal return, though
		// nothing is written to it.
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
    
}
