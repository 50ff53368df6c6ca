package com.melnotec.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ShrinkingPoolTest {

	static class CountingFactory implements ObjectFactory {
		int created;
		List destroyed = new ArrayList();

		public synchronized Object create() {
			return "object" + (++created);
		}

		public synchronized void destroyObject(Object obj) {
			destroyed.add(obj);
		}
	}

	/**
	 * As the JDBC data sources use it: objects are reused after release, the pool refuses a
	 * request beyond its maximum, a waiting request gets an object released by another thread, a
	 * lower maximum destroys free objects, and shutdown destroys the rest.
	 */
	@Test
	public void poolHandsOutReusesAndShrinks() throws Exception {
		Properties props = new Properties();
		props.setProperty(ShrinkingPool.INITIAL_SIZE, "1");
		props.setProperty(ShrinkingPool.MIN_SIZE, "1");
		props.setProperty(ShrinkingPool.MAX_SIZE, "2");
		props.setProperty(ShrinkingPool.OBJ_REQUEST_TIME_OUT, "5");
		CountingFactory factory = new CountingFactory();
		final ShrinkingPool pool = new ShrinkingPool("test", factory, props);
		pool.checkIfPoolIsOfInitialPoolSize();
		assertEquals(1, pool.size());

		Object first = pool.getObject();
		final Object second = pool.getObject();
		assertNotSame(first, second);
		try {
			pool.getObject(false);
			fail("pool is at its maximum");
		} catch (PoolException expected) {
		}
		new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				pool.release(second);
			}
		}.start();
		assertSame(second, pool.getObject());
		assertEquals(2, factory.created);

		pool.release(first);
		assertEquals(1, pool.setMaxPoolSize(1));
		assertEquals(1, pool.size());
		assertEquals(1, factory.destroyed.size());

		pool.release(second);
		pool.shutdown(false);
		assertEquals(2, factory.destroyed.size());
	}

	/** Objects an ObjectPool destroys when it shrinks or closes leave room for new ones. */
	@Test
	public void objectPoolCountsTheObjectsItDestroys() throws Exception {
		CountingFactory factory = new CountingFactory();
		ObjectPool pool = new ObjectPool(factory, 2);
		Object first = pool.getObject();
		pool.releaseObject(pool.getObject());
		pool.releaseObject(first);
		assertEquals(1, pool.modifyPoolSize(1));
		assertTrue(pool.closeConnections());
		assertEquals(2, factory.destroyed.size());
		assertNotNull(pool.getObject(false));
	}

	/** A shutdown that waits for an object in use destroys it once it is released. */
	@Test
	public void shutdownDestroysAnObjectReleasedWhileItWaits() throws Exception {
		CountingFactory factory = new CountingFactory();
		final ShrinkingPool pool = new ShrinkingPool("test", factory, new Properties());
		final Object held = pool.getObject();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				pool.release(held);
			}
		}.start();
		pool.shutdown(false);
		assertTrue(factory.destroyed.contains(held));
	}
}
