package com.melnotec.util.threadfunnel;

import com.melnotec.util.timing.TimingContext;

/**
 * Moves one thread from activity to activity. Each thread has its own GateKeeper; when the thread
 * moves on, the GateKeeper gives back the slot of the logical pool of the activity it leaves and
 * takes a slot of the pool of the next one, waiting while that pool is full.
 */
public class GateKeeper {

	private static ThreadLocal gateKeepers = new ThreadLocal();

	private Activity currentActivity;
	private LogicalPool heldPool;
	private TimingContext activityTiming;

	private GateKeeper() {
	}

	/**
	 * @return the GateKeeper of the current thread, or null if it has none yet
	 */
	public static GateKeeper getGateKeeper() {
		return (GateKeeper) gateKeepers.get();
	}

	/**
	 * Returns the GateKeeper of the current thread, giving the thread one first if it has none.
	 * The thread enters the activity only on setNextActivity.
	 *
	 * @param activity the activity the thread is about to enter
	 */
	public static GateKeeper getOrCreateGateKeeper(Activity activity) {
		GateKeeper gk = (GateKeeper) gateKeepers.get();
		if (gk == null) {
			gk = new GateKeeper();
			gateKeepers.set(gk);
		}
		return gk;
	}

	/**
	 * Leaves the current activity and enters the next one. When both use the same logical pool the
	 * thread keeps its slot; otherwise it gives its slot back and waits for one of the next pool.
	 */
	public void setNextActivity(Activity next) {
		if (currentActivity != null && currentActivity.isTimed()) {
			currentActivity.myActivityTimeCalculator.stop(activityTiming);
		}
		activityTiming = null;

		LogicalPool nextPool = next.getLogicalPool();
		TimingContext switchTiming = next.isTimed()
				? next.myActivitySwitchTimeCalculator.startTiming() : null;
		if (nextPool != heldPool) {
			if (heldPool != null) {
				heldPool.exit();
				heldPool = null;
			}
			if (nextPool != null) {
				next.addWaitingThread(1);
				try {
					nextPool.enter();
				} finally {
					next.addWaitingThread(-1);
				}
				heldPool = nextPool;
			}
		}
		currentActivity = next;
		if (next.isTimed()) {
			next.myActivitySwitchTimeCalculator.stop(switchTiming);
			activityTiming = next.myActivityTimeCalculator.startTiming();
		}
	}
}
