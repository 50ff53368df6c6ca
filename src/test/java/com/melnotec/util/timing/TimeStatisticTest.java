/*
 * Checks copying and merging of TimeStatistic. A copy keeps the count and the minimum, and has no
 * histogram when its source had none. Merging with a statistic that recorded no calls leaves the
 * minimum at 50, in either direction.
 */
package com.melnotec.util.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeStatisticTest {

	@Test
	public void aStatisticWithoutHistogramIsCopied() {
		TimeStatistic stat = new TimeStatistic();
		stat.updateData(40);
		TimeStatistic copy = new TimeStatistic(stat);
		assertEquals(1, copy.getCount());
		assertEquals(40, copy.getMinTime());
		assertNull(copy.getHistogram());
	}

	@Test
	public void mergingAStatisticWithoutCallsKeepsTheMinimum() {
		TimeStatistic stat = new TimeStatistic(true);
		stat.updateData(50);
		stat.updateData(80);
		stat.merge(new TimeStatistic(true));
		assertEquals(50, stat.getMinTime());
		TimeStatistic copy = new TimeStatistic(new TimeStatistic(true));
		copy.merge(stat);
		assertEquals(50, copy.getMinTime());
	}
}
