/*
 * Samples current pool sizes for a range statistic, reading the first PoolStatus of a
 * MelnotecDataSource and picking the figure by the statistic's name. A null data source or an
 * unrecognised name gives 0.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.services.admin.stat.RangeStatisticCalculator;
import com.melnotec.util.pool.PoolStatus;

public class ResourceRangeStatisticCalculator extends RangeStatisticCalculator {
	private MelnotecDataSource pds;
	private String statName;


	public ResourceRangeStatisticCalculator(
		String statName,
		String units,
		String description,
		long lowerBound,
		MelnotecDataSource pds) {
		super(statName, units, description, lowerBound);
		this.pds = pds;
		// Kept here for the name checks in getCurrentValue.
		this.statName = statName;
	}

	public double getCurrentValue() {
		if (pds == null)
			return 0;

		PoolStatus ps = (PoolStatus) pds.getPoolStatus().get(0);
		//now lets see what is the StatisticName, and based on its name we will return various values
		
		if(statName.equals("Total Pool Size")){
			// The total is in-use plus free, so 3 in use and 7 free give 10.
			return ps.inUsePoolSize() + ps.freePoolSize();
		}
			
		
		if(statName.equals("Free Pool Size")){
			return ps.freePoolSize();
		}
		
		if(statName.equals("Waiting Thread Count")){
			return ps.getWaitingThreadCount();
		}							
		
		return 0;
	}


}
