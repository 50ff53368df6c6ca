/*
 * Client-side proxy that forwards each naming operation (bind, lookup, list, rename and so on) to
 * a remote server object through the RemoteRef held by RemoteStub. Each method picks one of two
 * transport paths, fixed once at class load by the static initializer: either a single reflective
 * RemoteRef.invoke call with the interface Method and an argument array, or the older newCall,
 * invoke, done sequence that writes arguments to the call's output stream and reads any result
 * from its input stream. The older path names the operation by its index into the operations
 * table, so each method's index must match its position there. All methods share one exception
 * policy: runtime, remote and naming exceptions pass through unchanged, and any other checked
 * exception is wrapped in UnexpectedException.
 */
package com.melnotec.naming;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Callers hold it through RemoteNamingServer; apart from ref, every piece of state it uses is
 * static and is set once in the static initializer.
 */
public final  class RemoteNamingServerImpl_Stub
    extends RemoteStub
    implements RemoteNamingServer
{

    /**
     * Creates a stub with no remote reference; ref must be set before any method runs, because
     * every method dereferences it.
     */
    public RemoteNamingServerImpl_Stub()
    {
    }

    /**
     * Binds the stub to the given reference, through which every later call is sent.
     */
    public RemoteNamingServerImpl_Stub(RemoteRef ref)
    {
        super(ref);
    }

    /**
     * Sends the name and object to the server; on the older path a null obj is written as a null
     * reference. Nothing is returned, so the call's input stream is never opened here.
     */
    public void bind(String s, Object obj)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                // The long passed to invoke is the per-method hash argument that the four-argument
                // RemoteRef.invoke takes; each method passes its own fixed value.
                ref.invoke(this, bindMethod, ((new Object[] {
                    s, obj
                })), 2512476498253195943L);
            }
            else
            {
                // Index 0 selects "void bind(java.lang.String, java.lang.Object)" in operations;
                // the last argument equals interfaceHash.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, 3012656402403909549L);
                try
                {
                    // Arguments are written in parameter order, s then obj, the order listed in
                    // the operation signature.
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                    out.writeObject(obj);
                }
                catch(IOException ioe)
                {
                    // MarshalException is a RemoteException subtype, so the outer
                    // catch(RemoteException) rethrows it unchanged instead of it reaching the
                    // generic Exception branch.
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                // invoke(call) sends the marshalled arguments and waits for the reply; done then
                // releases the call, since there is no result to read.
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            // Runtime, remote and naming exceptions are rethrown as they are; these catches must
            // come before catch(Exception), which would otherwise wrap them.
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            // Any other checked exception, which both RemoteRef.invoke signatures allow, is
            // wrapped so the method keeps its declared throws clause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void createSubcontext(String s)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, createSubcontextMethod, ((new Object[] {
                    s
                })), 1351624185206905057L);
            }
            else
            {
                // Index 1 selects createSubcontext in operations.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, 3012656402403909549L);
                try
                {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                }
                catch(IOException ioe)
                {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void destroySubcontext(String s)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, destroySubcontextMethod, ((new Object[] {
                    s
                })), -5484013438598057362L);
            }
            else
            {
                // Index 2 selects destroySubcontext in operations.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, 3012656402403909549L);
                try
                {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                }
                catch(IOException ioe)
                {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public NamingEnumeration list(String s)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                Object obj = ref.invoke(this, listMethod, ((new Object[] {
                    s
                })), 7650658781653938493L);
                // A returned object that is not a NamingEnumeration raises ClassCastException,
                // which as a RuntimeException passes through the first catch unchanged.
                return (NamingEnumeration)obj;
            }
            // Older path with index 3 (list); the steps must run in this order: write arguments,
            // invoke, read the result, then done.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, 3012656402403909549L);
            try
            {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(s);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            NamingEnumeration namingenumeration;
            try
            {
                // readObject needs the result's class to be loadable locally; if it is not, the
                // ClassNotFoundException branch turns that into UnmarshalException.
                java.io.ObjectInput in = call.getInputStream();
                Object obj = in.readObject();
                namingenumeration = (NamingEnumeration)obj;
            }
            catch(IOException ioe)
            {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                // done runs in finally, so the call is released whether reading succeeds, fails,
                // or the cast throws.
                ref.done(call);
            }
            return namingenumeration;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public NamingEnumeration listBindings(String s)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                Object obj = ref.invoke(this, listBindingsMethod, ((new Object[] {
                    s
                })), 6904926823795646738L);
                return (NamingEnumeration)obj;
            }
            // Same flow as list, with index 4 selecting listBindings.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, 3012656402403909549L);
            try
            {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(s);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            NamingEnumeration namingenumeration;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                Object obj = in.readObject();
                namingenumeration = (NamingEnumeration)obj;
            }
            catch(IOException ioe)
            {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return namingenumeration;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Object lookup(String s)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                Object obj = ref.invoke(this, lookupMethod, ((new Object[] {
                    s
                })), -1898805598492908578L);
                // The result is returned uncast, so whatever object the server sends back, null
                // included, reaches the caller.
                return obj;
            }
            // Index 5 selects "java.lang.Object lookup(java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, 3012656402403909549L);
            try
            {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(s);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object result;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                result = in.readObject();
            }
            catch(IOException ioe)
            {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void rebind(String s, Object obj)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, rebindMethod, ((new Object[] {
                    s, obj
                })), -129221743250872862L);
            }
            else
            {
                // Same marshalling as bind but with index 6, so the two differ only in which
                // operation the server runs.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, 3012656402403909549L);
                try
                {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                    out.writeObject(obj);
                }
                catch(IOException ioe)
                {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void rename(String s, String s1)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, renameMethod, ((new Object[] {
                    s, s1
                })), 2349483723651990964L);
            }
            else
            {
                // Index 7; both strings are written, s first and then s1.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 7, 3012656402403909549L);
                try
                {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                    out.writeObject(s1);
                }
                catch(IOException ioe)
                {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void unbind(String s)
        throws RemoteException, NamingException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, unbindMethod, ((new Object[] {
                    s
                })), 7305022919901907578L);
            }
            else
            {
                // Index 8, the last entry in operations.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 8, 3012656402403909549L);
                try
                {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                }
                catch(IOException ioe)
                {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(NamingException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same value as the literal passed to every newCall.
     */
    private static final long interfaceHash = 3012656402403909549L;
    /**
     * RemoteStub is Serializable, so a fixed value keeps the stub's serialized form stable across
     * builds of this class.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Written only by the static initializer; each method reads it to choose its transport path.
     */
    private static boolean useNewInvoke;
    /**
     * These Method fields are resolved only when useNewInvoke ends up true, and they are read only
     * on that path.
     */
    private static Method bindMethod;
    private static Method createSubcontextMethod;
    private static Method destroySubcontextMethod;
    private static Method listMethod;
    private static Method listBindingsMethod;
    private static Method lookupMethod;
    private static Method rebindMethod;
    private static Method renameMethod;
    private static Method unbindMethod;
    /**
     * Order is the contract for the older path: each method passes its own position here as opnum,
     * so inserting or reordering entries would route calls to the wrong operation. For example,
     * lookup passes 5, which selects the sixth entry.
     */
    private static final Operation operations[] = {
        new Operation("void bind(java.lang.String, java.lang.Object)"), new Operation("void createSubcontext(java.lang.String)"), new Operation("void destroySubcontext(java.lang.String)"), new Operation("javax.naming.NamingEnumeration list(java.lang.String)"), new Operation("javax.naming.NamingEnumeration listBindings(java.lang.String)"), new Operation("java.lang.Object lookup(java.lang.String)"), new Operation("void rebind(java.lang.String, java.lang.Object)"), new Operation("void rename(java.lang.String, java.lang.String)"), new Operation("void unbind(java.lang.String)")
    };

    // Uses the reflective RemoteRef.invoke when the runtime provides it, otherwise falls back to the older call protocol.
    static 
    {
        try
        {
            // Probes for the four-argument invoke; if it is absent, getMethod throws
            // NoSuchMethodException and the catch leaves the older protocol in use.
            RemoteRef.class.getMethod("invoke", java.rmi.Remote.class, Method.class, Object[].class, Long.TYPE);
            // Set before the interface lookups; if any lookup throws NoSuchMethodException, the
            // catch resets the flag to false, so partly filled Method fields are never used.
            useNewInvoke = true;
            bindMethod = RemoteNamingServer.class.getMethod("bind", String.class, Object.class);
            createSubcontextMethod = RemoteNamingServer.class.getMethod("createSubcontext", String.class);
            destroySubcontextMethod = RemoteNamingServer.class.getMethod("destroySubcontext", String.class);
            listMethod = RemoteNamingServer.class.getMethod("list", String.class);
            listBindingsMethod = RemoteNamingServer.class.getMethod("listBindings", String.class);
            lookupMethod = RemoteNamingServer.class.getMethod("lookup", String.class);
            rebindMethod = RemoteNamingServer.class.getMethod("rebind", String.class, Object.class);
            renameMethod = RemoteNamingServer.class.getMethod("rename", String.class, String.class);
            unbindMethod = RemoteNamingServer.class.getMethod("unbind", String.class);
        }
        catch(NoSuchMethodException e)
        {
            useNewInvoke = false;
        }
    }
}
