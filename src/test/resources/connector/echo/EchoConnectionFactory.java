/*
 * Application-facing factory of the echo adapter, made by EchoManagedConnectionFactory together
 * with the server's ConnectionManager. Each getConnection goes through that manager, which reuses
 * a pooled managed connection or creates one and returns the handle. The Reference is kept only so
 * it can be returned for JNDI binding.
 */
package echo;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;

/** Test adapter: the connection factory applications look up. */
public class EchoConnectionFactory implements ConnectionFactory {

    private final EchoManagedConnectionFactory mcf;

    private final ConnectionManager cm;

    private Reference reference;

    EchoConnectionFactory(EchoManagedConnectionFactory mcf, ConnectionManager cm) {
        this.mcf = mcf;
        this.cm = cm;
    }

    public Connection getConnection() throws ResourceException {
        // No ConnectionRequestInfo is passed, so every request looks alike to
        // matchManagedConnections.
        return (Connection) cm.allocateConnection(mcf, null);
    }

    public Connection getConnection(ConnectionSpec spec) throws ResourceException {
        // The ConnectionSpec is ignored; the user comes only from the Subject the connection
        // manager supplies to createManagedConnection.
        return getConnection();
    }

    public RecordFactory getRecordFactory() throws ResourceException {
        throw new NotSupportedException("no records");
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("no meta data");
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
