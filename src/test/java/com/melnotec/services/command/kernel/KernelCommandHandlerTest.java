package com.melnotec.services.command.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

/**
 * The kernel shell loads its commands from its command.props and shows the
 * services of the kernel it reaches through the root server MBean.
 */
public class KernelCommandHandlerTest {

    @Test
    public void serviceStatusListsStartedServices() throws Exception {
        final Object kernel = RemoteMBeanWrapper.getRemoteProxy(Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { KernelMBean.class }, (proxy, m, args) -> {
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

        assertTrue(output, output.indexOf("NamingService") != -1);
        assertEquals("kerneladmin@test", handler.getPrompt());
    }
}
