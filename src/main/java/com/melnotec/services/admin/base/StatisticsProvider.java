package com.melnotec.services.admin.base;

import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

/**
 * Any Mbean that needs to expose its DS stats via management will need to implement this interface
 * 
 *@see MBeanServer 
 */
public interface StatisticsProvider  {
	
	/**
     *  The statistics object available on this MBean, if there is any
     *  In most cases getAttribute("Stats") would return what this method
     *  returns, so that a com.melnotec.services.admin.stat.Stats object is 
     *  returned as an attribute, after appropriate access security checks.
     *  Not encompassed in the Stats object is the notion of additional statistical data, that is > 0 metadata,
     *  this would come from getStatisticMetadata
     *  
     *  If this method is implemented by a MBean,
     *  at registration time alone can the implementer
     *  tag the appropriate StatisticMetaData/Statistic type
     *  to correspond to the right StatisticalType on a 
     *  given time series.
     *  Meaning after registration, you're SOL...
     *  
     *  Note that the returned Stats  may not be a live object, i.e it may encapsulate 
     *  a point in time snapshot of the stats, when this method was called.
     *  If static statistics about a given object is thought to be obtained repeatedly and periodically, 
     *  this is not the way to get them, use getStatisticMetadata() and getStatistic() pair instead. 
     *  
     *  @return statisticProvider instance 
     */
    public Stats getStats();
    
           
    
    
    /**
     *  Stats e.g. time slices etc , limited to collection of data is enabled
     *  based on the names of the Statistics.
     *  @param statid
     *         The id of the statistic
     *  @param sampleRate
     *         The interval between how often this statistic is computed
     *         
     */
    public void startStats (String[] statid, long sampleRate) throws IllegalArgumentException;
    
    
    
    /**
     * Enables collection for every statistic at once. sampleRate has the same meaning as in
     * startStats: the interval between computations. stopStats, stopAllStats and isStatOn still
     * apply afterwards, per statistic or for all.
     */
    public void startAllStats(long sampleRate);
    
    
    
    /**
     *  Stats limited to collection of data is disabled
     *  based on the names of the Statistics 
     *  @param statids
     *         The ids of the statistics
     */
    public void stopStats (String[] statids) throws IllegalArgumentException;
    
    /**
     *  Stats limited to collection of data is disabled for all Statistic objects.
     */
    public void stopAllStats();
    
    
    /**
     *  Is the Statistic enabled.
     *  @param statid
     *         The id of the Statistic
     *  @return true if the Statistic is enabled.
     */
    public boolean isStatOn( String statid );
    
    
    /**
     *  Get the metadata about the available statistics.
     *  Meta data would dynamically change based on the 
     *  state of the MBean, of course
     *  there is no assurance about when you call this you get the same "consistent" metadata
     *  so a mbean subscribing to "new statistic available events"
     *  will need to do the duplicate filtering here on its own.
     *  @return MetaData[]    
     */
    public StatisticMetadata[] getStatisticMetadata();
    
    
    /**
     *  Get the runtime provider of this Statistic.
     *  StatisticMetaData is more like inmutable Metadata about a statistic.
     *  A Statistic object, when returned may provide 
     *  live methods about even other statistic data 
     *  e.g Time based stat object would provide average, increase per unit time based methods
     *  as well as the above time based stat values, time series etc.  
     *  Note the dynamic values of a statistic should be obtained with Statistic object, Stats object is not
     *  appropriate. For each of those values, there is also StatisticMetaData package corresponding 
     *  implementation. Note that statistics and their metadata are strictly per session / application instance
     *  or static (same for all) at the J2EE level.
     *  Note that the returned Statistic may not be a live object, i.e it may encapsulate 
     *  a point in time snapshot of the of a statistic.
     *  Asking for it consecutively again may give you the updated value of the statistic...
     *  Note there could be statistics being ebbing and flowing in and out...
     *  @param name
     *         The id of the statistic
     *  @return Statistic
     */
    public Statistic getStatistic(String name);

}
