/*
 * Drives KernelCommandHandler against dynamic proxies that implement the server and kernel MBean
 * interfaces, so no server runs. The server proxy answers getKernel with the kernel proxy and
 * getServerName with "test", and returns null for anything else. Commands are fetched by name from
 * the handler and given their answers one setArguments call at a time. The kernel proxy in
 * handlerOn records the arguments each method received, which lets the tests check what actually
 * reached the kernel. The tests treat exit status 1 as a command that went through.
 */
package com.melnotec.services.command.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.services.command.Command;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The kernel shell loads its commands from its command.props and shows the
 * services of the kernel it reaches through the root server MBean.
 */
public class KernelCommandHandlerTest {

    @Test
    public void serviceStatusListsStartedServices() throws Exception {
        // The kernel proxy reaches the handler only after passing through
        // RemoteMBeanWrapper.getRemoteProxy, so the handler works with the wrapped object.
        final Object kernel = RemoteMBeanWrapper.getRemoteProxy(Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { KernelMBean.class }, (proxy, m, args) -> {
                // Only the two service-set getters answer; service_status builds its listing from
                // them.
                if (m.getName().equals("getStartedServices"))
                    return Collections.singleton("NamingService");
                if (m.getName().equals("getStoppedServices"))
                    return Collections.emptySet();
                return null;
            }));
        J2EEServerMBean server = (J2EEServerMBean) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { J2EEServerMBean.class }, (proxy, m, args) ->
                m.getName().equals("getKernel") ? kernel : m.getName().equals("getServerName") ? "test" : null);

        KernelCommandHandler handler = new KernelCommandHandler(server);
        String output = handler.executeCommand("service_status").getOutput();

        // The whole output is the failure message, so a missing service shows what was printed
        // instead.
        assertTrue(output, output.indexOf("NamingService") != -1);
        // The prompt joins "kerneladmin@" with the "test" name returned by getServerName.
        assertEquals("kerneladmin@test", handler.getPrompt());
    }

    /** A handler on a kernel that runs no service and records the arguments of each call by method name. */
    private static KernelCommandHandler handlerOn(final Map calls) throws Exception {
        final Object kernel = RemoteMBeanWrapper.getRemoteProxy(Proxy.newProxyInstance(KernelCommandHandlerTest.class.getClassLoader(),
            new Class[] { KernelMBean.class }, (proxy, m, args) -> {
                // Arguments are recorded before any answer or exception, so a throwing stopService
                // is still recorded; a later call to the same method replaces the earlier entry.
                calls.put(m.getName(), args);
                if (m.getName().equals("getStartedServices"))
                    return Collections.emptySet();
                // stopService always fails, so remove_service meets a service that is not running.
                if (m.getName().equals("stopService"))
                    throw new ServiceStopException("J2EE9999", "not running");
                return null;
            }));
        J2EEServerMBean server = (J2EEServerMBean) Proxy.newProxyInstance(KernelCommandHandlerTest.class.getClassLoader(),
            new Class[] { J2EEServerMBean.class }, (proxy, m, args) ->
                m.getName().equals("getKernel") ? kernel : m.getName().equals("getServerName") ? "test" : null);
        return new KernelCommandHandler(server);
    }

    @Test
    public void addedServiceKeepsItsDependenciesOnceTheCommandIsReset() throws Exception {
        Map calls = new HashMap();
        Command add = handlerOn(calls).getCommand("add_service");
        // Each call answers the next prompt in order; going by the asserts below, "NamingService"
        // ends up as the dependency set and the last answer as the property p=v.
        add.setArguments(new ArrayList(Arrays.asList("Extra", "com.example.Extra")));
        add.setArguments(new ArrayList(Arrays.asList("")));
        add.setArguments(new ArrayList(Arrays.asList("")));
        add.setArguments(new ArrayList(Arrays.asList("NamingService")));
        add.setArguments(new ArrayList());
        add.setArguments(new ArrayList(Arrays.asList("p", "v")));
        assertEquals(1, add.execute().getExitStatus());
        ((Resettable) add).resetParameters();

        // The Object[] the proxy recorded: index 4 holds the dependency set and index 6 the
        // Properties.
        Object[] args = (Object[]) calls.get("addService");
        assertEquals(Collections.singleton("NamingService"), args[4]);
        assertEquals("v", ((java.util.Properties) args[6]).getProperty("p"));
    }

    @Test
    public void stoppedServiceIsRemoved() throws Exception {
        Map calls = new HashMap();
        Command remove = handlerOn(calls).getCommand("remove_service");
        remove.setArguments(new ArrayList(Arrays.asList("Extra")));
        // Exit status 1 even though stopService threw in the proxy; removeService is still reached
        // with the service name.
        assertEquals(1, remove.execute().getExitStatus());
        assertEquals("Extra", ((Object[]) calls.get("removeService"))[0]);
    }
}
