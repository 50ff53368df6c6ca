package com.melnotec.services.admin.stat;

/**
 * A range statistic with an upper bound. Such instances can be used to notify
 * when the high water mark approaches the uppper bound.
 *
 */
public class UpperBoundRangeStatistic extends RangeStatistic {

  public static final String TYPE = "Upper Bound Range Statistic";
  /**
   * Only stored and returned; nothing here checks the water marks against it.
   */
  private double upperBound;

  /**
   * Construct a new UpperBoundRangeStatistic instance.
   * @param name the name of the statistic.
   * @param unit the unit in which this statistic is maintained.
   * @param description the description of this statistic.
   * @param startTime the start time of measurement.
   * @param lastSampleTime the last time the statistic was captured.
   * @param upperBound the upper bound this statistic is expected to reach.
   * @param highWaterMark the high water mark in this calculation.
   * @param lowWaterMark the low water mark in this calcualtion.
   * @param average the average of common discrete samples.
   * @param current the latest data sample.
   */
  public UpperBoundRangeStatistic( String name, String unit, String description,
                                   long startTime, long lastSampleTime, double upperBound,
                                   double highWaterMark, double lowWaterMark, double average,
                                   double current) {
    super(name, unit, description, startTime, lastSampleTime, highWaterMark, lowWaterMark,
          average, current);
    this.upperBound = upperBound;
  }

  /**
   * Constructs a new UpperBoundRangeStatistic instance from another one with a new upper bound.
   * @param uStat the statistic whose values are copied.
   * @param upperBound the upper bound associated with this statistic.
   */
  public UpperBoundRangeStatistic(UpperBoundRangeStatistic uStat, double upperBound) {
    // Every value except the bound is copied from uStat, which must not be null.
    super(uStat.getName(), uStat.getUnit(), uStat.getDescription(), uStat.getStartTime(),
          uStat.getLastSampleTime(), uStat.getHighWaterMark(), uStat.getLowWaterMark(),
          uStat.getAverage(), uStat.getCurrent());
    this.upperBound = upperBound;
  }

  /**
   * Gets the upper bound associated with this statistic.
   * @return the upper bound associated with this statistic.
   */
  public double getUpperBound() {
    return upperBound;
  }

  public String getType() {
    // Reports this class's TYPE.
    return TYPE;
  }

}
