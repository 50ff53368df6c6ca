package com.melnotec.jms.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.jms.spi.admin.JMSServerMBean;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.management.InstanceNotFoundException;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.Test;

/**
 * A JMSProviderImpl whose naming gives a JMS server MBean that is no longer registered.
 */
public class JMSProviderImplTest {

	/** Gives a context whose every lookup is an MBean proxy failing with InstanceNotFoundException. */
	public static class GoneServerContextFactory implements InitialContextFactory {
		public Context getInitialContext(Hashtable env) {
			final Object server = Proxy.newProxyInstance(JMSServerMBean.class.getClassLoader(),
					new Class[] { JMSServerMBean.class }, (proxy, m, args) -> {
						throw new InstanceNotFoundException("JMSServer");
					});
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
					(proxy, m, args) -> m.getName().equals("lookup") ? server : null);
		}
	}

	@Test
	public void aFailedListingIsReportedAndNotAnEmptyList() throws Exception {
		Properties props = new Properties();
		props.setProperty(Context.INITIAL_CONTEXT_FACTORY, GoneServerContextFactory.class.getName());
		JMSProviderImpl provider = new JMSProviderImpl();
		provider.initialize(props);
		String[] lists = { "getTopicConnectionFactories", "getQueueConnectionFactories",
				"getXAQueueConnectionFactories", "getXATopicConnectionFactories", "getTopics", "getQueues" };
		for (int i = 0; i < lists.length; i++) {
			try {
				Object list = JMSProviderImpl.class.getMethod(lists[i]).invoke(provider);
				fail(lists[i] + " gave " + list);
			} catch (java.lang.reflect.InvocationTargetException e) {
				assertTrue(lists[i] + ": " + e.getCause(), e.getCause() instanceof JMSException);
			}
		}
	}
}
