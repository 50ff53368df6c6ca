/*
 * Extends a range calculator so that each snapshot also carries an upper bound. Subclasses supply
 * the current value and the bound, and getStatistic wraps the superclass's range snapshot in an
 * UpperBoundRangeStatistic.
 */
package com.melnotec.services.admin.stat;

/**
 * An instance of this class can be used to represent an observation whose range is bounded by
 * and upper bound.
 *
 */
public abstract class UpperBoundRangeStatisticCalculator
    extends RangeStatisticCalculator {

  public UpperBoundRangeStatisticCalculator(String name, String unit, String description,
                                            long period) {
    super(name, unit, description, period);
  }

  public UpperBoundRangeStatisticCalculator(String name, String unit, String description) {
    this(name, unit, description, DEFAULT_SAMPLING_INTERVAL);
  }

  protected abstract double getCurrentValue();

  protected abstract double getUpperBound();

  public RangeStatistic getStatistic() {
    RangeStatistic rs = super.getStatistic();
    // The bound is read again on every call, so a changing limit shows up in each new snapshot.
    // Every other value is copied unchanged from the superclass result.
    double upperBound = getUpperBound();

    UpperBoundRangeStatistic urs = new UpperBoundRangeStatistic(rs.getName(), rs.getUnit(),
                                                                rs.getDescription(), rs.getStartTime(),
                                                                rs.getLastSampleTime(), upperBound,
                                                                rs.getHighWaterMark(), rs.getLowWaterMark(),
                                                                rs.getAverage(), rs.getCurrent());

    return urs;
  }

}
