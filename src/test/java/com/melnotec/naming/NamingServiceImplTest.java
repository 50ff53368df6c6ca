/*
 * Starts NamingServiceImpl on a free loopback port before each test and stops it after, then
 * drives it through InitialContext with the project's client factory over an rmi URL. The static
 * helpers answering, startNamingService and freePort are shared with other tests that need a
 * running naming service. startNamingService gives the service its port through proxied
 * ServiceData and a ServiceContext whose kernel yields a NodeInfo proxy, calling initialize,
 * setContext and start in that order.
 */
package com.melnotec.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NotContextException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the naming service on a loopback port and uses it the way a JNDI
 * client does, through MelnotecClientContextFactory.
 */
public class NamingServiceImplTest {

    private NamingServiceImpl service;

    private int port;

    /** Answers every call of the given interface with the value of the property of that name, else a default. */
    static Object answering(Class intf, final Properties values, final Object kernel) {
        // Only getKernel and getServiceProperties have answers, kernel and values; other methods
        // return zero for int, false for boolean and null for the rest, whatever the properties
        // hold.
        return Proxy.newProxyInstance(intf.getClassLoader(), new Class[] { intf }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("getKernel"))
                    return kernel;
                if (m.getName().equals("getServiceProperties"))
                    return values;
                Class t = m.getReturnType();
                if (t == int.class)
                    return Integer.valueOf(0);
                if (t == boolean.class)
                    return Boolean.FALSE;
                return null;
            }
        });
    }

    static NamingServiceImpl startNamingService(int port) throws Exception {
        Properties props = new Properties();
        props.setProperty(NamingServiceImpl.NAMING_PORT, String.valueOf(port));
        Object nodeInfo = answering(NodeInfo.class, null, null);
        // The kernel answers getNodeInfo and nothing else; every other call returns null.
        Object kernel = Proxy.newProxyInstance(ServerKernel.class.getClassLoader(), new Class[] { ServerKernel.class },
            (proxy, m, args) -> m.getName().equals("getNodeInfo") ? nodeInfo : null);
        NamingServiceImpl service = new NamingServiceImpl();
        // The port reaches the service only through the NAMING_PORT property of the ServiceData.
        service.initialize((ServiceData) answering(ServiceData.class, props, null));
        service.setContext((ServiceContext) answering(ServiceContext.class, null, kernel));
        service.start();
        return service;
    }

    static int freePort() throws Exception {
        // Port 0 lets the system choose a free port, which is read and released so the service can
        // bind it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Before
    public void setUp() throws Exception {
        port = freePort();
        service = startNamingService(port);
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
    }

    /** A naming client of the service under test, as a JNDI client makes one. */
    private Context clientContext() throws Exception {
        // The same environment a JNDI client outside the server uses: the project's factory class
        // by name and an rmi URL to this test's port.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
        return new InitialContext(env);
    }

    @Test
    public void clientBindsLooksUpListsAndUnbinds() throws Exception {
        Context ctx = clientContext();

        // Binds a two-part name; the test then expects naming-test itself to look up as a Context.
        ctx.bind("naming-test/greeting", "hello");
        assertEquals("hello", ctx.lookup("naming-test/greeting"));
        assertTrue(ctx.lookup("naming-test") instanceof Context);

        NamingEnumeration list = ctx.list("naming-test");
        // The listing gives names relative to naming-test, and greeting must be its only entry.
        assertEquals("greeting", ((NameClassPair) list.next()).getName());
        assertFalse(list.hasMore());

        ctx.unbind("naming-test/greeting");
        try {
            // After unbind the name must be gone, reported as NameNotFoundException.
            ctx.lookup("naming-test/greeting");
            fail("unbound name was found");
        } catch (NameNotFoundException e) {
            // expected
        }
    }

    @Test
    public void aUserWithoutARealmIsRefused() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
        // A principal and credentials are given but no realm; the test expects making the context
        // itself to fail with AuthenticationException.
        env.put(Context.SECURITY_PRINCIPAL, "root");
        env.put(Context.SECURITY_CREDENTIALS, "melnotec");
        try {
            new InitialContext(env);
            fail("a context was made for a user without a realm, unauthenticated");
        } catch (AuthenticationException e) {
            // expected
        }
    }

    @Test
    public void nameUnderABoundObjectIsNotAContext() throws Exception {
        Context ctx = clientContext();

        ctx.bind("naming-leaf", "value");
        try {
            // naming-leaf holds a string, so both binding and looking up beneath it must throw
            // NotContextException; any other exception fails the test.
            ctx.bind("naming-leaf/child", "other");
            fail("bound under an object");
        } catch (NotContextException e) {
            // expected
        }
        try {
            ctx.lookup("naming-leaf/child");
            fail("looked up under an object");
        } catch (NotContextException e) {
            // expected
        }
        ctx.unbind("naming-leaf");
    }

    @Test
    public void subcontextWorksOnNamesRelativeToItself() throws Exception {
        // The subcontext resolves every name below against naming-sub, so a and b stand for
        // naming-sub/a and naming-sub/b.
        Context sub = clientContext().createSubcontext("naming-sub");

        sub.bind("a", "one");
        sub.rebind("a", "two");
        sub.rename("a", "b");
        assertEquals("two", sub.lookup("b"));
        // list with the empty name lists the subcontext itself; after the rename its first entry
        // must be b.
        assertEquals("b", ((NameClassPair) sub.list("").next()).getName());
        sub.unbind("b");
        assertFalse(sub.list("").hasMore());
        // composeName joins prefix and name with a slash: x under naming-sub gives naming-sub/x.
        assertEquals("naming-sub/x", sub.composeName("x", "naming-sub"));
    }
}
