/*
 * Managed connection of the echo adapter. It holds no real resource, only a sequence number, the
 * user taken from the Subject and the factory whose answer its handles report. getConnection makes
 * a new EchoConnection on each call, and closing a handle comes back through closed, which
 * notifies the registered ConnectionEventListeners so the connection manager can take the
 * connection back. Transactions and meta data throw NotSupportedException.
 */
package echo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/** Test adapter: one "physical" connection, numbered in the order they are made. */
public class EchoManagedConnection implements ManagedConnection {

    /**
     * Counter shared by every instance across all factories. Ids start at 1 and only grow, so the
     * product version a handle reports shows whether a managed connection was reused.
     */
    private static int made;

    final int id;

    final String user;

    final EchoManagedConnectionFactory mcf;

    private final List listeners = new ArrayList();

    private PrintWriter log;

    EchoManagedConnection(EchoManagedConnectionFactory mcf, String user) {
        this.mcf = mcf;
        this.user = user;
        // The lock is on the class because made is static; without it, two threads creating
        // connections at once could read the same value and get the same id.
        synchronized (EchoManagedConnection.class) {
            id = ++made;
        }
    }

    public Object getConnection(Subject subject, ConnectionRequestInfo info) {
        return new EchoConnection(this);
    }

    void closed(EchoConnection handle) {
        // The event names this managed connection as its source and carries the handle being
        // closed.
        ConnectionEvent event = new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);
        event.setConnectionHandle(handle);
        for (int i = 0; i < listeners.size(); i++)
            ((ConnectionEventListener) listeners.get(i)).connectionClosed(event);
    }

    /**
     * There is nothing to release, so destroy and cleanup are empty, and a handle kept after
     * cleanup still points here.
     */
    public void destroy() {
    }

    public void cleanup() {
    }

    /**
     * Moves a handle onto this managed connection; its previous managed connection is not told.
     */
    public void associateConnection(Object connection) throws ResourceException {
        ((EchoConnection) connection).mc = this;
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    public XAResource getXAResource() throws ResourceException {
        throw new NotSupportedException("no transactions");
    }

    public LocalTransaction getLocalTransaction() throws ResourceException {
        throw new NotSupportedException("no transactions");
    }

    public ManagedConnectionMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("no meta data");
    }

    public void setLogWriter(PrintWriter out) {
        log = out;
    }

    public PrintWriter getLogWriter() {
        return log;
    }
}
