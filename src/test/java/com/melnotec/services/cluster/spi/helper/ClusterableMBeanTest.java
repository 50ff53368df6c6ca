/*
 * Checks that a subclass of ClusterableMBean, registered in a plain MBeanServer, runs each
 * operation locally, passes it to its ClusterService, and applies an operation that arrives back
 * from the cluster. The ClusterService is a dynamic proxy that only records the listeners added
 * and the notifications propagated. That lets the test hand the sent notification back as if
 * another node had sent it.
 */
package com.melnotec.services.cluster.spi.helper;

import static org.junit.Assert.assertEquals;

import com.melnotec.services.cluster.spi.ClusterNotificationListener;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.services.cluster.spi.Notification;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.junit.Test;

public class ClusterableMBeanTest {

	public interface CounterMBean {
		void add(int n);

		int getCount();
	}

	/** An MBean built on ClusterableMBean through its constructor for subclasses. */
	public static class Counter extends ClusterableMBean implements CounterMBean {
		private int count;

		Counter(ClusterService aClusterService) throws NotCompliantMBeanException {
			// Passing CounterMBean makes it the management interface the MBean server exposes.
			super(aClusterService, CounterMBean.class);
		}

		public void add(int n) {
			count += n;
		}

		public int getCount() {
			return count;
		}
	}

	/** A subclass registers, passes its operation to the cluster and applies one from another node. */
	@Test
	public void subclassRegistersAndClustersItsCalls() throws Exception {
		List<ClusterNotificationListener> listeners = new ArrayList<>();
		List<Notification> sent = new ArrayList<>();
		ClusterService cluster = (ClusterService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ClusterService.class }, (proxy, method, args) -> {
					// Recording calls fall through to return null, which the void methods accept.
					if (method.getName().equals("addNotificationListener"))
						listeners.add((ClusterNotificationListener) args[0]);
					if (method.getName().equals("propogateNotification"))
						sent.add((Notification) args[0]);
					// hashCode and equals get real answers because a null result for them would
					// fail when unboxed to int or boolean.
					if (method.getName().equals("hashCode"))
						return System.identityHashCode(proxy);
					if (method.getName().equals("equals"))
						return proxy == args[0];
					return null;
				});
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		ObjectName name = new ObjectName("test:type=Counter");
		Counter counter = new Counter(cluster);
		server.registerMBean(counter, name);

		// One invoke through the server adds 2 locally and propagates exactly one notification.
		// Its user data is a ClusterInvocationWrapper that names the MBean and the method.
		server.invoke(name, "add", new Object[] { 2 }, new String[] { "int" });
		assertEquals(2, counter.getCount());
		assertEquals(1, sent.size());
		ClusterInvocationWrapper call = (ClusterInvocationWrapper) sent.get(0).getUserData();
		assertEquals(name, call.getId());
		assertEquals("add", call.getMethodName());

		// Replaying the notification applies add(2) again, so 2 becomes 4. sent stays at 1, so a
		// call that arrives from the cluster is not propagated again.
		listeners.get(0).handleNotification(sent.get(0));
		assertEquals(4, counter.getCount());
		assertEquals(1, sent.size());
		server.unregisterMBean(name);
	}
}
