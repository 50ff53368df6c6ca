/*
 * Snapshot of session statistics for one connection: sessions created, sessions destroyed,
 * currently active sessions as a range, and durable subscribers created. The caller builds the
 * statistic objects and passes them to the constructor, and this class only holds and returns
 * them. The static metadata array lists the four names with their descriptions in the order
 * toString prints them, which differs from the constructor's argument order.
 */
package com.melnotec.services.jms;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

public class ConnectionStats extends Stats {

	public static final String SESSION_COUNT = "Total Sessions created";
	public static final String SESSION_COUNT_DESC = "Total Sessions created with this connection";
	public static final String ACTV_SESSION_COUNT = "Active Sessions";
	public static final String ACTV_SESSION_COUNT_DESC = "Active Sessions in this connection"; 
	public static final String DSTR_SESSION_COUNT = "Destroyed Sessions";
	public static final String DSTR_SESSION_COUNT_DESC = "Destroyed Sessions in this connection";
	public static final String DURSUB_COUNT = "Durable subscriber count";
	public static final String DURSUB_COUNT_DESC = "Total durable subscribers created through this connection";
	
	/**
	 * Order is created, active, destroyed, durable; getStatisticMetadata hands out this shared
	 * array itself, not a copy.
	 */
	public static StatisticMetadata[] metadataArray = {
	    new StatisticMetadata(SESSION_COUNT, SESSION_COUNT_DESC),
	    new StatisticMetadata(ACTV_SESSION_COUNT,ACTV_SESSION_COUNT_DESC),
	    new StatisticMetadata(DSTR_SESSION_COUNT, DSTR_SESSION_COUNT_DESC),
	    new StatisticMetadata(DURSUB_COUNT,DURSUB_COUNT_DESC)
	};
	
	public static StatisticMetadata[] getStatisticMetadata(){
	    return metadataArray;
	}	
	
	CountStatistic createdSessions;
    CountStatistic destroyedSessions;
    RangeStatistic activeSessions;
    CountStatistic durableSubscribers;
	
	/**
	 * Argument order is created, destroyed, active, durable; active is the only RangeStatistic,
	 * the other three are counts. Nothing is checked, so a null shows up only later in toString.
	 */
	public ConnectionStats(CountStatistic createdSessions, 
						CountStatistic destroyedSessions,
						RangeStatistic activeSessions, 
						CountStatistic durableSubscribers){
		this.createdSessions = createdSessions;
		this.destroyedSessions = destroyedSessions;
		this.activeSessions = activeSessions;
		this.durableSubscribers = durableSubscribers;
	}
	
	public CountStatistic getCreatedSession(){
	    return this.createdSessions;
	}
		
	public CountStatistic getDestroyedSessions(){
	    return this.destroyedSessions;
	}
	
	public RangeStatistic getActiveSessions(){
	    return this.activeSessions;
	}
	
	public CountStatistic getDurableSubscribers(){
	    return this.durableSubscribers;
	}
	
	/**
	 * Each label is followed directly by its statistic's toString, and entries are separated by a
	 * comma and newline; any null statistic makes this throw NullPointerException.
	 */
	public String toString(){	
		return new StringBuffer("[").append(SESSION_COUNT).append(createdSessions.toString()).append(",\n").
				append(ACTV_SESSION_COUNT).append(activeSessions.toString()).append(",\n").
						append(DSTR_SESSION_COUNT).append(destroyedSessions.toString()).append(",\n").
							append(DURSUB_COUNT).append(durableSubscribers.toString()).append("]").toString();
	}
}
