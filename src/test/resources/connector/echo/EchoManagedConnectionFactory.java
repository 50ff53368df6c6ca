/*
 * Managed connection factory of the echo adapter, configured through the Greeting and Repeat
 * setters. createConnectionFactory(cm) gives applications an EchoConnectionFactory bound to the
 * server's ConnectionManager. createManagedConnection makes a new numbered EchoManagedConnection
 * for the Subject's user, and matchManagedConnections lets the manager reuse an echo connection it
 * offers. Without a ConnectionManager, outside a server, no factory is made.
 */
package echo;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/** Test adapter: an "EIS" whose connections answer Greeting, Repeat times. */
public class EchoManagedConnectionFactory implements ManagedConnectionFactory {

    private String greeting;

    private Integer repeat;

    private transient PrintWriter log;

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    String answer() {
        // Concatenates greeting repeat times: greeting "hi" with repeat 3 gives "hihihi", and
        // repeat 0 gives an empty string. Repeat must be set before the first answer, since
        // intValue on a null Integer throws.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < repeat.intValue(); i++)
            b.append(greeting);
        return b.toString();
    }

    public Object createConnectionFactory(ConnectionManager cm) {
        return new EchoConnectionFactory(this, cm);
    }

    public Object createConnectionFactory() throws ResourceException {
        throw new NotSupportedException("only in a server");
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) {
        String user = null;
        // With several PasswordCredentials, the last one iterated wins; with none, or with no
        // Subject, user stays null.
        if (subject != null)
            for (Iterator i = subject.getPrivateCredentials(PasswordCredential.class).iterator(); i.hasNext();)
                user = ((PasswordCredential) i.next()).getUserName();
        return new EchoManagedConnection(this, user);
    }

    public ManagedConnection matchManagedConnections(Set set, Subject subject, ConnectionRequestInfo info) {
        // The Subject and request info are not compared: the first EchoManagedConnection the set
        // yields is reused, whoever it was made for. Null tells the manager to create a new one.
        for (Iterator i = set.iterator(); i.hasNext();) {
            Object mc = i.next();
            if (mc instanceof EchoManagedConnection)
                return (ManagedConnection) mc;
        }
        return null;
    }

    public void setLogWriter(PrintWriter out) {
        log = out;
    }

    public PrintWriter getLogWriter() {
        return log;
    }
}
