/*
 * A no-op TimerCalculator: getDummyCalculator ignores the name and returns one shared instance,
 * start always returns the same context with counter 0, and every stop method does nothing.
 */
package com.melnotec.util.timing;

import com.melnotec.util.logging.LogTopic;

public class DummyCalculator extends TimerCalculator {
	TimingContext dtctx = new TimingContext(this, (short) 0);

	final static String dummyCalculatorName = "";

	static DummyCalculator dummyCalci = new DummyCalculator(null,"");

	static public DummyCalculator getDummyCalculator(String name) {
		return dummyCalci;
	}

	DummyCalculator(LogTopic tracer, String name) {
		super(tracer, name);
	}

	 public void startWithID(Object id) {
	 }
	 

	 public void stopWithID(Object id) {
	 }

	public Object start() {
		return dtctx;
	}

	public void stop(Object tkt) {
	}
}
