/*
 * Snapshot that carries a map of per-key data plus the kind of that data. getType returns the
 * fixed TYPE text, while getStatType returns the kind given at construction, which the calculators
 * here set to one of the TYPE_ constants.
 */
package com.melnotec.services.admin.stat;

import java.util.Map;

public class MultipleStatistic extends Statistic

{

	private Map data;

	private String statType;

	public static final String TYPE = "Multiple Statistic";

	public static final String TYPE_COUNT = "Count Statistic";

	public static final String TYPE_RANGE = "Range Statistic";

	/**
	 * TYPE_TIME and TYPE_AVERAGE hold the same text, so statType cannot tell them apart.
	 */
	public static final String TYPE_TIME = "Average Statistic";

	public static final String TYPE_RATIO = "Ratio Statistic";

	public static final String TYPE_AVERAGE = "Average Statistic";

	public MultipleStatistic(String name, String unit, String description,

			long startTime, long lastSampleTime, Map data, String statType)

	{

		super(name, unit, description, startTime, lastSampleTime);

		this.data = data;

		this.statType = statType;

	}

	public Map getData()

	{

		// Returns the stored map itself, not a copy.
		return data;

	}

	public String getType()

	{

		return TYPE;

	}

	public String getStatType()

	{

		return statType;

	}

}
