/*
 * Client-side proxy for a remote naming service: each of the nine naming operations (bind, lookup,
 * list, rename and the rest) becomes a Java RMI call on the RemoteRef inherited from RemoteStub.
 * The static initializer decides once, when the class loads, which of two call styles every method
 * uses. One style is the reflective RemoteRef.invoke(Remote, Method, Object[], long) with cached
 * Method objects. The other is the newCall/invoke/done sequence, which marshals arguments itself
 * and picks the operation by its index in the operations table. Both paths share one exception
 * policy, so callers see only RuntimeException, RemoteException or NamingException.
 */
package com.melnotec.naming;

import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements RemoteNamingServer by delegating to the inherited ref field; that reference is the
 * only instance state, and everything else is static and set once in the initializer.
 */
public final class SecureRemoteNamingServer_Stub
    extends RemoteStub
    implements RemoteNamingServer {

    /**
     * Operation descriptors for the newCall path; an entry's position is the index its method
     * passes to newCall, so reordering entries without updating those indices sends calls to the
     * wrong remote method. For example, lookup passes 5, which selects the sixth entry,
     * "java.lang.Object lookup(java.lang.String)".
     */
    private static final Operation[] operations = {
	new Operation("void bind(java.lang.String, java.lang.Object)"),
	new Operation("void createSubcontext(java.lang.String)"),
	new Operation("void destroySubcontext(java.lang.String)"),
	new Operation("javax.naming.NamingEnumeration list(java.lang.String)"),
	new Operation("javax.naming.NamingEnumeration listBindings(java.lang.String)"),
	new Operation("java.lang.Object lookup(java.lang.String)"),
	new Operation("void rebind(java.lang.String, java.lang.Object)"),
	new Operation("void rename(java.lang.String, java.lang.String)"),
	new Operation("void unbind(java.lang.String)")
    };
    
    /**
     * Each newCall passes this same value as a literal rather than reading the field, so a change
     * here has to be repeated in all nine methods.
     */
    private static final long interfaceHash = 3012656402403909549L;

    /**
     * Stream version of this serializable stub; a receiver holding a class with a different value
     * rejects the serialized form.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Read by every method; true only if RemoteRef offers the four-argument invoke and all nine
     * interface methods were found.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles for the reflective path; they are read only when useNewInvoke is true, which
     * happens only after all of them have been assigned.
     */
    private static java.lang.reflect.Method $method_bind_0;
    private static java.lang.reflect.Method $method_createSubcontext_1;
    private static java.lang.reflect.Method $method_destroySubcontext_2;
    private static java.lang.reflect.Method $method_list_3;
    private static java.lang.reflect.Method $method_listBindings_4;
    private static java.lang.reflect.Method $method_lookup_5;
    private static java.lang.reflect.Method $method_rebind_6;
    private static java.lang.reflect.Method $method_rename_7;
    private static java.lang.reflect.Method $method_unbind_8;
    
    // Use the reflective invoke protocol when RemoteRef supports it, otherwise fall back to operation calls.
    static {
	try {
	    // Probes for the four-argument invoke; if it is absent, NoSuchMethodException skips every
	    // assignment below and the catch selects the newCall path.
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {
		    java.rmi.Remote.class,
		    java.lang.reflect.Method.class,
		    java.lang.Object[].class,
		    long.class
		});
	    // Set before the Method lookups, so if any later getMethod fails, the catch still resets
	    // it to false and no method ever uses a null handle.
	    useNewInvoke = true;
	    $method_bind_0 = com.melnotec.naming.RemoteNamingServer.class.getMethod("bind", new java.lang.Class[] {
		    java.lang.String.class,
		    java.lang.Object.class
		});
	    $method_createSubcontext_1 = com.melnotec.naming.RemoteNamingServer.class.getMethod("createSubcontext", new java.lang.Class[] {
		    java.lang.String.class
		});
	    $method_destroySubcontext_2 = com.melnotec.naming.RemoteNamingServer.class.getMethod("destroySubcontext", new java.lang.Class[] {
		    java.lang.String.class
		});
	    $method_list_3 = com.melnotec.naming.RemoteNamingServer.class.getMethod("list", new java.lang.Class[] {
		    java.lang.String.class
		});
	    $method_listBindings_4 = com.melnotec.naming.RemoteNamingServer.class.getMethod("listBindings", new java.lang.Class[] {
		    java.lang.String.class
		});
	    $method_lookup_5 = com.melnotec.naming.RemoteNamingServer.class.getMethod("lookup", new java.lang.Class[] {
		    java.lang.String.class
		});
	    $method_rebind_6 = com.melnotec.naming.RemoteNamingServer.class.getMethod("rebind", new java.lang.Class[] {
		    java.lang.String.class,
		    java.lang.Object.class
		});
	    $method_rename_7 = com.melnotec.naming.RemoteNamingServer.class.getMethod("rename", new java.lang.Class[] {
		    java.lang.String.class,
		    java.lang.String.class
		});
	    $method_unbind_8 = com.melnotec.naming.RemoteNamingServer.class.getMethod("unbind", new java.lang.Class[] {
		    java.lang.String.class
		});
	} catch (NoSuchMethodException e) {
	    // Reached either from the probe or from a missing interface method; in both cases every
	    // call goes through operations and newCall.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the inherited ref null, so any naming call on a stub built this way throws
     * NullPointerException until ref is set.
     */
    public SecureRemoteNamingServer_Stub() {
    }
    
    /**
     * Keeps the reference that carries every call; the methods dereference it without a null
     * check.
     */
    public SecureRemoteNamingServer_Stub(RemoteRef remoteRef) {
	super(remoteRef);
    }
    
    /**
     * On the newCall path, name and obj are written in that order, and the remote side reads them
     * in the same order. If obj cannot be serialized, writeObject fails and the IOException
     * surfaces as MarshalException.
     */
    public void bind(java.lang.String name, java.lang.Object obj)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		// The trailing long identifies bind to the remote side on this path, in place of operation
		// index 0 and the interface hash used below.
		ref.invoke(this, $method_bind_0, new java.lang.Object[] {
		    name, obj
		}, 2512476498253195943L);
	    } else {
		// Index 0 selects the bind entry in operations.
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				0,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		    out.writeObject(obj);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		// Sends the call and waits for the reply; an exception thrown on the server is rethrown
		// here, so done below runs only when the call succeeds.
		ref.invoke(call);
		
		// Lets the reference finish the call; bind is void, so there is no reply to read first.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // Unchecked exceptions are caught first so the Exception clause below never wraps them.
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    // Also passes MarshalException and UnmarshalException through unchanged, since both are
	    // RemoteExceptions.
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    // Reached only for checked exceptions outside the declared throws list, which the
	    // reflective invoke can raise because it is declared to throw Exception.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * Same two-path pattern as bind with a single argument; index 1 and its own long identifier
     * select createSubcontext.
     */
    public void createSubcontext(java.lang.String name)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_createSubcontext_1, new java.lang.Object[] {
		    name
		}, 1351624185206905057L);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				1,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * Mirrors createSubcontext with operation index 2.
     */
    public void destroySubcontext(java.lang.String name)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_destroySubcontext_2, new java.lang.Object[] {
		    name
		}, -5484013438598057362L);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				2,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * Both paths cast the reply, so a reply of another type raises ClassCastException, which the
     * RuntimeException clause passes through unchanged.
     */
    public javax.naming.NamingEnumeration list(java.lang.String name)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_list_3, new java.lang.Object[] {
		    name
		}, 7650658781653938493L);
		return ((javax.naming.NamingEnumeration) $result);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				3,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		// The reply can be read only after invoke returns; the finally calls done even when
		// reading or class loading fails, after that failure has become UnmarshalException.
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((javax.naming.NamingEnumeration) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * Same as list, with operation index 4 and its own long identifier.
     */
    public javax.naming.NamingEnumeration listBindings(java.lang.String name)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_listBindings_4, new java.lang.Object[] {
		    name
		}, 6904926823795646738L);
		return ((javax.naming.NamingEnumeration) $result);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				4,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((javax.naming.NamingEnumeration) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * Returns the deserialized reply without a cast, so the caller decides its type; index 5
     * selects this entry on the newCall path.
     */
    public java.lang.Object lookup(java.lang.String name)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_lookup_5, new java.lang.Object[] {
		    name
		}, -1898805598492908578L);
		return $result;
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				5,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * The client code differs from bind only in index 6 and its long identifier, so any difference
     * between bind and rebind lies on the remote side.
     */
    public void rebind(java.lang.String name, java.lang.Object obj)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_rebind_6, new java.lang.Object[] {
		    name, obj
		}, -129221743250872862L);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				6,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		    out.writeObject(obj);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * oldName is written before newName, so swapping the two writeObject calls would swap the
     * arguments on the server.
     */
    public void rename(java.lang.String oldName, java.lang.String newName)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_rename_7, new java.lang.Object[] {
		    oldName, newName
		}, 2349483723651990964L);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				7,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(oldName);
		    out.writeObject(newName);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
    
    /**
     * Index 8 selects the last operations entry; unbind returns nothing, so done follows invoke
     * directly, as in bind.
     */
    public void unbind(java.lang.String name)
	throws java.rmi.RemoteException, javax.naming.NamingException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_unbind_8, new java.lang.Object[] {
		    name
		}, 7305022919901907578L);
	    } else {
		java.rmi.server.RemoteCall call =
		    ref.newCall(this,
				operations,
				8,
				3012656402403909549L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	    
        } catch (java.rmi.RemoteException e) {
	    throw e;
	    
        } catch (javax.naming.NamingException e) {
	    throw e;
	    
        } catch (Exception e) {
	    // Wrapping keeps the declared contract: callers never see a checked exception other than
	    // RemoteException or NamingException and their subclasses.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    
	}
    }
}
