/*
 * Holds a fixed set of six int counters for one EJB, set once by the constructor and read back
 * through getters. Unlike EJBStats, it keeps raw numbers instead of statistic objects.
 */
package com.melnotec.services.ejb.data;

/**
 * Holds the dynamic information of an EJB.
 */

public class EJBStatsData
{
  private int waitingThreadCount;
  private int pkWaitingThreadCount;
  private int instantiationCount;
  private int timeOutBeanCount;
  private int destroyCount;
  private int exceptionEmissionCount;

  /**
   * All six parameters are int, so the compiler cannot catch a swapped argument.
   * pkWaitingThreadCount comes second, right after waitingThreadCount, and timeOutBeanCount sits
   * between instantiationCount and destroyCount.
   */
  public EJBStatsData(int waitingThreadCount, int pkWaitingThreadCount, int instantiationCount, int timeOutBeanCount, int destroyCount, int exceptionEmissionCount) {
    super();
    this.waitingThreadCount = waitingThreadCount;
    this.pkWaitingThreadCount = pkWaitingThreadCount;
    this.instantiationCount = instantiationCount;
    this.timeOutBeanCount = timeOutBeanCount;
    this.destroyCount = destroyCount;
    this.exceptionEmissionCount = exceptionEmissionCount;
  }

  public int getWaitingThreadCount() {
    return waitingThreadCount;
  }

  public int getPkWaitingThreadCount() {
    return this.pkWaitingThreadCount;
  }

  public int getInstantiationCount() {
    return instantiationCount;
  }
  public int getTimeOutBeanCount() {
    return timeOutBeanCount;
  }
  public int getDestroyCount() {
	return destroyCount;
}

	public int getExceptionEmissionCount() {
		return this.exceptionEmissionCount;
	}

}
