/*
 * Keeps a running count, sum, maximum and minimum of the values passed to updateData, skipping
 * them while state is OFF. getStatistic packs them into an AverageStatistic, and resetData zeroes
 * them; all three synchronize on the calculator, so a snapshot never sees a half-applied update.
 */
package com.melnotec.services.admin.stat;

public class AverageStatisticCalculator extends StatisticCalculator {


    long maxUnit;
	long minUnit;
	long cummulativeUnit;
	long count;

    public AverageStatisticCalculator(String name, String unit, String description) {
        super(name, unit, description);
    }

    public synchronized void updateData(long data) {
        // state 0: statistic is stopped
        if (this.state == OFF)
            return;
        count++;
        cummulativeUnit = cummulativeUnit + data;
		// The first sample seeds both extremes, so the 0 left by resetData is never compared; e.g.
		// samples 5 then 3 give max 5 and min 3.
		if (count == 1 || data > maxUnit) {
			maxUnit = data;
		}
		if (count == 1 || data < minUnit) {
			minUnit = data;
		}
    }

    public synchronized AverageStatistic getStatistic() {
        return new AverageStatistic(this.name, this.unit, this.description, this.getStatStartTime(),
									this.getLastSampleTime(), count, maxUnit, minUnit,
                    				cummulativeUnit);
    }

	/**
	 * reset all counter(s)
	 */
	protected synchronized void resetData() {
		count = 0;
		cummulativeUnit = 0;
		maxUnit = 0;
		minUnit = 0;
	}

}
