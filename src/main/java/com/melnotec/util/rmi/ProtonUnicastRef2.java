/*
 * Extends the JDK's UnicastRef2 so that each outgoing call carries extra context from up to three
 * ContextPropagationListener implementations loaded when the class is initialized.
 * marshalCustomCallData writes one header byte whose bits name the listeners that want to send,
 * then lets only those listeners write their data. invoke rethrows a wrapped
 * TransactionRequiredException or NoSuchObjectException as itself.
 */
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

import sun.rmi.server.UnicastRef2;
import sun.rmi.transport.LiveRef;

/**
 * Class definition to wrap the UnicastRef2 interface.
 * The main reason for doing this is to propagate the transaction context to the server.
 * 
 * ProtonUnicastRef2
 * 
 */
public class ProtonUnicastRef2 extends UnicastRef2 {

    private static Tracer log = Tracer.getLogger(ProtonUnicastRef.class.getName());

    /**
     * Holds the listeners in load order; numListeners counts only those that loaded, so entries 0
     * to numListeners-1 are filled with no gaps.
     */
    private static ContextPropagationListener[] listeners = new ContextPropagationListener[3];
    private static int numListeners = 0;

    static {
        // Each listener is optional: a class that is missing or fails to load is logged and
        // skipped without stopping class initialization.
        try {
            listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.jta.TransactionContextPropagationListener").newInstance();
            numListeners++;
        } catch (Exception e) {
            if (log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, ProtonUnicastRef2.class.getSimpleName(), "<clinit>", e);
            }
        }
        try {
            listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.security.util.SecurityContextPropagationListener").newInstance();
            numListeners++;
        } catch (Exception e) {
            if (log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, ProtonUnicastRef2.class.getSimpleName(), "<clinit>", e);
            }
        }
        try {
            listeners[numListeners] = (ContextPropagationListener) Class.forName("com.melnotec.ejb.util.EJBContextPropagationListener").newInstance();
            numListeners++;
        } catch (Exception e) {
            if (log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, ProtonUnicastRef2.class.getSimpleName(), "<clinit>", e);
            }
        }
    }

    /**
     *
     * Creates the ProtonUnicastRef2 instance.
     */
    public ProtonUnicastRef2() {
        super();
    }

    /**
     *
     * Creates the ProtonUnicastRef2 instance.
     *
     * @param ref  - LiveRef Objcet.
     */
    public ProtonUnicastRef2(LiveRef ref) {
        super(ref);
    }

    /**
     * A null ref class makes RemoteObject serialization write this ref as an ordinary serialized
     * object, so the receiver gets a ProtonUnicastRef2 and keeps this call marshalling.
     */
    public String getRefClass(ObjectOutput out) {
        return null;
    }

    public Object invoke(Remote obj, Method method, Object[] params, long opnum) throws Exception {
        try {
            return super.invoke(obj, method, params, opnum);
        } catch (RemoteException re) {
            // Unwraps the two detail types so callers can catch them directly; any other exception
            // passes through unchanged.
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


    protected void marshalCustomCallData(ObjectOutput out) throws IOException {

        // With masks 1, 2 and 4 where only the first and third listeners answer yes, the header
        // byte is 5.
        byte numListenersAvailable = 0;
        for (int i = 0; i < numListeners; i++) {
            if (listeners[i].handleMarshalCustomCallData()) {
                numListenersAvailable |= listeners[i].getHeaderMask();
            }
        }

        //write the header.
        out.writeByte(numListenersAvailable);
        byte headerMask;
        // Uses the header rather than asking again, so the listeners that write are exactly the
        // ones announced; with header 5, mask 2 gives 5 & 2 = 0 and is skipped. The reader must
        // consume the entries in this same order.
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
    private static final long serialVersionUID = 227448191790296975L;
}
