/*
 * Checks that a map built with false delivers put events asynchronously. The listener records its
 * thread and releases a latch, and the test waits up to 5 seconds. The event must have come on a
 * thread other than the caller's, and the put value must be stored.
 */
package com.melnotec.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EventObject;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ObservableHashMapTest {

	/** In queued mode a put reaches the listener through the Notifier thread. */
	@Test
	public void queuedModeDeliversEventsOnNotifierThread() throws Exception {
		ObservableHashMap map = new ObservableHashMap(false);
		final CountDownLatch delivered = new CountDownLatch(1);
		// A one-element array lets the anonymous listener hand its thread back to the test method.
		final Thread[] on = new Thread[1];
		map.addListener(new Listener() {
			public void handleEvent(EventObject e) {
				on[0] = Thread.currentThread();
				delivered.countDown();
			}
		});
		map.put("k", "v");
		assertTrue(delivered.await(5, TimeUnit.SECONDS));
		assertTrue(on[0] != Thread.currentThread());
		assertEquals("v", map.get("k"));
	}
}
