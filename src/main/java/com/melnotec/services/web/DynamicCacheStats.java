/*
 * Bundles two cache statistics into a Stats object: a ratio of responses served from cache, and a
 * range for the active cache size. The NAME and DESC constants label them.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.RatioStatistic;
import com.melnotec.services.admin.stat.Stats;

public class DynamicCacheStats extends Stats {

	public static final String TOTAL_CACHE_RESPONSES_NAME = "Total responses from cache";

	/**
	 * The description calls the responses-from-cache figure a hit ratio, matching its
	 * RatioStatistic type.
	 */
	public static final String TOTAL_CACHE_RESPONSES_DESC =
												"cache hit ratio";
												
	public static final String ACTIVE_CACHE_SIZE_NAME = "Active cache size";

	public static final String ACTIVE_CACHE_SIZE_DESC =
												"Size of cache at a particular point in time";

	private RatioStatistic responsesFromCache;

	private RangeStatistic activeCacheSize;

	public DynamicCacheStats(RatioStatistic responsesFromCache,
								RangeStatistic activeCacheSizeAtAPoint ) {

		this.responsesFromCache = responsesFromCache;
		this.activeCacheSize = activeCacheSizeAtAPoint ;

	}

	/**
	 * The getter's name differs from the field's name, but it returns the responses-from-cache
	 * ratio.
	 */
	public RatioStatistic getRequestsServedFromCache() {
		return this.responsesFromCache;
	}

	public RangeStatistic getActiveCacheSize() {
		return activeCacheSize;
	}


}
