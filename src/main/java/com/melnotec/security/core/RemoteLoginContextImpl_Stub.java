/*
 * Client-side RMI proxy for RemoteLoginContext: getSubject, login and logout each forward the call
 * through the inherited RemoteRef and return or rethrow the remote outcome. The static block
 * decides once, at class load, which invocation path every call takes. When RemoteRef offers the
 * reflective invoke method, a call passes a Method and a per-method hash. Otherwise it falls back
 * to the older protocol keyed by operation number and interfaceHash.
 */
package com.melnotec.security.core;

import com.melnotec.services.security.spi.RemoteLoginContext;

import java.io.IOException;
import java.io.ObjectInput;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * RMI stub for RemoteLoginContext.
 */
public final class RemoteLoginContextImpl_Stub
    extends RemoteStub
    implements RemoteLoginContext, Remote 
{
    /**
     * Used only by the older protocol, where the array position is the operation number given to
     * newCall: getSubject is 0, login 1 and logout 2, so the order must match those calls.
     */
    private static final Operation[] operations = {
	new Operation("javax.security.auth.Subject getSubject()"),
	new Operation("void login()"),
	new Operation("void logout()")
    };
    
    private static final long interfaceHash = 7701991306091131777L;

    private static final long serialVersionUID = 2;
    
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_getSubject_0;
    private static java.lang.reflect.Method $method_login_1;
    private static java.lang.reflect.Method $method_logout_2;
    
    static {
	try {
	    // The lookup throws NoSuchMethodException when the four-argument invoke is absent, which
	    // leaves useNewInvoke false and skips the Method lookups, so those fields stay null and
	    // are never read.
	    RemoteRef.class.getMethod("invoke", new Class[] {
		Remote.class,
		Method.class,
		Object[].class,
		long.class
	    });
	    useNewInvoke = true;
	    Class<?> rlcCl = RemoteLoginContext.class;
	    $method_getSubject_0 = rlcCl.getMethod("getSubject", new Class[] {});
	    $method_login_1 = rlcCl.getMethod("login", new Class[] {});
	    $method_logout_2 = rlcCl.getMethod("logout", new Class[] {});
	} catch (NoSuchMethodException e) {
	    useNewInvoke = false;
	}

    }
    
    public RemoteLoginContextImpl_Stub() {
	super();
    }
    
    public RemoteLoginContextImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public Subject getSubject() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSubject_0, null,
		    6302418783991173564L);
		return ((Subject) $result);
	    } else {
		// Older path: the call is built for operation 0, and the Subject is read from its input
		// stream; done runs in finally so the call is released even when unmarshalling fails.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		ref.invoke(call);
		Subject $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((Subject) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void login() throws RemoteException, LoginException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_login_1, null,
		    2210357148585340586L);
	    } else {
		// login returns nothing, so this path only invokes operation 1 and then calls done, with
		// no result to read.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (LoginException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void logout() throws RemoteException, LoginException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_logout_2, null,
		    -2314256391406573046L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (LoginException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

}
