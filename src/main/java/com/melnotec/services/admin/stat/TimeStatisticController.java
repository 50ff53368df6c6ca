package com.melnotec.services.admin.stat;

import com.melnotec.util.timing.TimerCalculator;

/**
 * Exposes the time statistic of an underlying {@link TimerCalculator} as a
 * {@link StatisticCalculator}, passing start, stop and reset on to it.
 *
 */
public class TimeStatisticController extends StatisticCalculator {

  TimerCalculator tc;

  public TimeStatisticController(TimerCalculator tc) {
    // Name and description come from the calculator's timing location; the unit is fixed to
    // milliseconds.
    super(tc.getTimingLocation().getKey(), tc.getTimingLocation().getDescription(), "msec");
    this.tc = tc;
  }

  /**
   * Starts the statistics.
   * @param startTime the time at which the measurement begins.
   */
  public void startStat(long startTime) {
    // In both start and stop the base class is updated first, then the calculator.
    super.startStat(startTime);
    tc.startStat();
  }

  /**
   * Stop the statistics.
   */
  public void stopStat() {
    super.stopStat();
    tc.stopStat();
  }

  /**
   * This method returns this statistic.
   * @return a {@link TimeStatistic} object, or <code>null</code> if the underlying
   * calculator has no time statistic.
   * @see com.melnotec.services.admin.stat.Statistic
   */
   public TimeStatistic getStatistic() {

    com.melnotec.util.timing.TimeStatistic timeStatistic = tc.getTimeStatistic();
    if (timeStatistic == null) {
      return null;
    }

    TimeStatistic stat = new TimeStatistic(name, unit, description, getStatStartTime(),
                                           getLastSampleTime(), timeStatistic.getCount(), timeStatistic.getMaxTime(),
                                           timeStatistic.getMinTime(), (long)timeStatistic.getTotalTime());
    return stat;
  }

  protected synchronized void resetData() {
    // Only the calculator's data is cleared; this class keeps no counters of its own.
    tc.resetStat();
  }

}
