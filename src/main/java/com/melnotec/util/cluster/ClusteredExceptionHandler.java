package com.melnotec.util.cluster;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.MarshalException;
import java.rmi.UnknownHostException;
import java.rmi.UnmarshalException;

import javax.naming.CommunicationException;
import javax.naming.ServiceUnavailableException;
import javax.net.ssl.SSLException;

public class ClusteredExceptionHandler {

    /**
     * This method does some investigations, to determine if the given Throwable represents a crash or a natural exception.
     *
     * @return a boolean, where 'true' means we think it was a crash, and 'false' means we think it was just an ordinary
     * exception that happened (with/from a running server).
     */
    public static boolean serverDown(Throwable e) {

        // Connection, unknown-host, unmarshalling and naming communication failures are all taken
        // as the server being unreachable.
        if ((e instanceof ConnectException) || (e instanceof java.net.ConnectException)
                 || (e instanceof ConnectIOException)
                 || (e instanceof UnknownHostException) 
                 || (e instanceof UnmarshalException) 
                 || (e instanceof CommunicationException) 
                 || (e instanceof ServiceUnavailableException)) {
            return true;
        } else if (e instanceof MarshalException) {
            // an SSL failure while marshalling is not treated as the server being down
            if (((MarshalException) e).detail instanceof SSLException) {
                return false;
            } else {
                return true;
            }
        } else {
            // Any other throwable, including null, counts as an ordinary exception from a running
            // server.
            return false;
        }
    }

}
