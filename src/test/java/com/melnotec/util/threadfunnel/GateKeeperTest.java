/*
 * Checks that an activity with a BoundedLogicalPool of size 1 holds back a second thread until the
 * first thread moves on to another activity. The main thread enters BUSY first, and the other
 * thread then blocks inside setNextActivity before it can count the latch down. Moving the main
 * thread to IDLE frees the slot and lets it through.
 */
package com.melnotec.util.threadfunnel;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GateKeeperTest {

	/** A thread entering an activity whose bounded pool is full waits until the holder moves on. */
	@Test
	public void boundedPoolMakesSecondThreadWait() throws Exception {
		final Activity busy = new Activity("CoreTest_Busy", (short) 1, "BUSY", false);
		final Activity idle = new Activity("CoreTest_Idle", (short) 1, "IDLE", false);
		busy.setLogicalPool(new BoundedLogicalPool((short) 1));
		idle.setLogicalPool(new BoundlessLogicalPool());

		GateKeeper.getOrCreateGateKeeper(busy).setNextActivity(busy);
		final CountDownLatch entered = new CountDownLatch(1);
		Thread other = new Thread() {
			public void run() {
				GateKeeper.getOrCreateGateKeeper(busy).setNextActivity(busy);
				entered.countDown();
				GateKeeper.getGateKeeper().setNextActivity(idle);
			}
		};
		other.start();
		long deadline = System.currentTimeMillis() + 5000;
		// Polls for up to 5 seconds until the other thread is counted as waiting, because start()
		// gives no signal of when it blocks.
		while (busy.getWaitingThreads() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(1, busy.getWaitingThreads());
		assertEquals(1, entered.getCount());

		// Leaving BUSY frees its single slot; the waiting thread then enters and counts the latch
		// down.
		GateKeeper.getGateKeeper().setNextActivity(idle);
		assertEquals(true, entered.await(5, TimeUnit.SECONDS));
		other.join(5000);
	}
}
