package com.melnotec.util.rmi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.transaction.TransactionRequiredException;

import sun.rmi.server.UnicastRef;
import sun.rmi.transport.LiveRef;

/**
 * Class definition to wrap the UnicastRef interface.
 * The main reason for doing this is to propagate the transaction context to the server.
 * 
 * ProtonUnicastRef
 * 
 */
public class ProtonUnicastRef extends UnicastRef {

    private static Tracer log = Tracer.getLogger(ProtonUnicastRef.class.getName());

    private static ContextPropagationListener[] listeners = new ContextPropagationListener[3];
    private static int numListeners = 0;

    static {
        try {
            listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.jta.TransactionContextPropagationListener").newInstance();
            numListeners++;
        } catch (Exception e) {
            if (log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, ProtonUnicastRef.class.getSimpleName(), "<clinit>", e);
            }
        }
        try {
            listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.security.util.SecurityContextPropagationListener").newInstance();
            numListeners++;
        } catch (Exception e) {
            if (log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, ProtonUnicastRef.class.getSimpleName(), "<clinit>", e);
            }
        }
        try {
            listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.ejb.util.EJBContextPropagationListener").newInstance();
            numListeners++;
        } catch (Exception e) {
            e.printStackTrace();
            if (log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, "ProtonUnicastRef2", "<clinit>", e);
            }
        }
    }

    /**
     *
     * Creates the ProtonUnicastRef instance.
     */
    public ProtonUnicastRef() {
        super();
    }

    /**
     *
     * Creates the ProtonUnicastRef instance.
     *
     * @param ref  - LiveRef Objcet.
     */
    public ProtonUnicastRef(LiveRef ref) {
        super(ref);
    }

    /**
     * Returns null.
     * @see sun.rmi.server.UnicastRef#getRefClass(ObjectOutput)
     */
    public String getRefClass(ObjectOutput out) {
        return null;
    }

    /**
     * Calls the invoke method of the super class.
     * @see sun.rmi.server.UnicastRef#invoke(Remote, Method, Object[], long)
     */
    public Object invoke(Remote obj, Method method, Object[] params, long opnum) throws Exception {
        try {
            return super.invoke(obj, method, params, opnum);
        } catch (RemoteException re) {
            Throwable detail = re.detail;
            if (detail instanceof TransactionRequiredException) {
                throw (TransactionRequiredException) detail;
            } else if (detail instanceof NoSuchObjectException) {
                throw (NoSuchObjectException) detail;
            }
            throw re;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * @see sun.rmi.server.UnicastRef#marshalCustomCallData(ObjectOutput)
     */
    protected void marshalCustomCallData(ObjectOutput out) throws IOException {

        byte numListenersAvailable = 0;
        for (int i = 0; i < numListeners; i++) {
            if (listeners[i].handleMarshalCustomCallData()) {
                numListenersAvailable |= listeners[i].getHeaderMask();
            }
        }

        //write the header.
        out.writeByte(numListenersAvailable);
        byte headerMask;
        for (int i = 0; i < numListeners; i++) {
            headerMask = listeners[i].getHeaderMask();
            //only the listeners set in the header write their data.
            if ((numListenersAvailable & headerMask) == headerMask) {
                listeners[i].marshalCustomCallData(out);
            }
        }

    }

    /**
     * The version the serialization runtime computed for this class before its static
     * class-lookup helper went, so instances written by earlier builds still read back.
     */
    private static final long serialVersionUID = 415133939341239219L;
}
