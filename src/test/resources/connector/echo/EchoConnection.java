/*
 * Connection handle that an application receives from the echo adapter; its only state is the
 * managed connection it points to. close reports back to that managed connection, which fires
 * CONNECTION_CLOSED to its listeners, and getMetaData reads the answer, the id and the user from
 * it. Interactions, local transactions and result set info throw NotSupportedException.
 */
package echo;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/**
 * Test adapter: a connection handle; its meta data tell the answer (product name), the number
 * of the managed connection under it (product version) and the signed-on user.
 */
public class EchoConnection implements Connection {

    /**
     * Not final, because associateConnection on another managed connection repoints this handle to
     * it.
     */
    EchoManagedConnection mc;

    EchoConnection(EchoManagedConnection mc) {
        this.mc = mc;
    }

    public void close() {
        mc.closed(this);
    }

    public ConnectionMetaData getMetaData() {
        // Captured once, so meta data obtained before a reassociation keep reporting the managed
        // connection of that moment.
        final EchoManagedConnection m = mc;
        return new ConnectionMetaData() {
            public String getEISProductName() {
                return m.mcf.answer();
            }

            public String getEISProductVersion() {
                return String.valueOf(m.id);
            }

            public String getUserName() {
                return m.user;
            }
        };
    }

    public Interaction createInteraction() throws ResourceException {
        throw new NotSupportedException("no interactions");
    }

    public LocalTransaction getLocalTransaction() throws ResourceException {
        throw new NotSupportedException("no transactions");
    }

    public ResultSetInfo getResultSetInfo() throws ResourceException {
        throw new NotSupportedException("no result sets");
    }
}
