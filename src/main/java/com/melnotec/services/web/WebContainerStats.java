package com.melnotec.services.web;

import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.RatioStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.UpperBoundRangeStatistic;

/**
 * Container-wide statistics. The NAME and DESC strings match VirtualHostStats, with sessions and
 * active acceptor threads added.
 */
public class WebContainerStats extends Stats{


    

    public static final String NUM_REQUESTS_NAME = "Number of requests";
    public static final String NUM_REQUESTS_DESC = "Counts of the number of requests received by each virtual host";
    public static final String CACHE_RESPONSES_NAME = "Responses from cache";
    public static final String CACHE_RESPONSES_DESC = "Ratio of responses served from Cache";
    public static final String FAILED_RESPONSES_NAME = "Failed responses rate";
    public static final String FAILED_RESPONSES_DESC = "Ratio of responses failed";
    public static final String RESPONSE_CODES_NAME = "Response codes";
    public static final String RESPONSE_CODES_DESC = "Number of times each type of error response code was sent";
    public static final String STATIC_REQUESTS_NAME = "Static requests per request served";
    public static final String STATIC_REQUESTS_DESC = "Ratio of static requests to total number of requests";
    public static final String FILE_REQUESTS_NAME = "Number of file requests";
    public static final String FILE_REQUESTS_DESC = "Number of times each type of file was requested";
    public static final String NUM_SESSIONS_NAME = "Number of sessions";
	public static final String NUM_SESSIONS_DESC = "Number of sessions created by the server";

	public static final String NUM_ACCEPTOR_THREAD_NAME = "Number of active acceptor threads";
	public static final String NUM_ACCEPTOR_THREAD_DESC = "Number of active acceptor threads at a given time";
	
	/** Counts of the number of requests received by each virtual host */
	private MultipleStatistic numOfRequests;
    

	
	/** The ratio of responeses served from cache */
	private RatioStatistic responsesFromCache;
	
	/** The ratio of responeses failed */
	private RatioStatistic failureResponseRate;
	
	/** The number of times each type of error response code was sent */
	private MultipleStatistic responseCodeData;
	
	/** The ratio of static requests to total number of requests */
	private RatioStatistic staticRequestsRatio;
	
	/** The number of requests made for each of the file types */
	private MultipleStatistic fileRequestsData;
	
	//the number of sessions created by the server
	private RangeStatistic numSessions;

	//the number of active acceptor threads
	private UpperBoundRangeStatistic activeAcceptorThreads;



	/**
	 * Eight arguments with repeated types: three MultipleStatistic and three RatioStatistic.
	 * Swapping numOfRequests and responseCodeData compiles without error. Unlike VirtualHostStats,
	 * numOfRequests here is a MultipleStatistic, not a CountStatistic.
	 */
	public WebContainerStats(MultipleStatistic numOfRequests,
			RatioStatistic responsesFromCache,
			RatioStatistic failureResponseRate,
			MultipleStatistic responseCodeData,
			RatioStatistic staticRequestsRatio,
			MultipleStatistic fileRequestsData,RangeStatistic numSessions,UpperBoundRangeStatistic activeAcceptorThreads) {
		this.numOfRequests = numOfRequests;
		this.responsesFromCache = responsesFromCache;
		this.failureResponseRate = failureResponseRate;
		this.responseCodeData = responseCodeData;
		this.staticRequestsRatio = staticRequestsRatio;
		this.fileRequestsData = fileRequestsData;
		this.numSessions = numSessions;
		this.activeAcceptorThreads = activeAcceptorThreads;

	}

	/**
	 * @return Returns the numOfRequests.
	 */
	public MultipleStatistic getNumberOfRequests() {
		return numOfRequests;
	}
	/**
	 * @return Returns the responsesFromCache.
	 */
	public RatioStatistic getRequestsServedFromCache() {
		return responsesFromCache;
	}

	/**
	 * @return Returns the failureResponseRate
	 */
	public RatioStatistic getFailureResponseRate() {
		return failureResponseRate;
	}
	
	/**
	 * @return Returns the responseCodeData.
	 */
	public MultipleStatistic getResponseCodeData() {
		return responseCodeData;
	}
	/**
	 * @return Returns the staticRequestsRatio.
	 */
	public RatioStatistic getStaticRequestsRatio() {
		return staticRequestsRatio;
	}
	/**
	 * @return Returns the fileRequestsData.
	 */
	public MultipleStatistic getFileRequestsData() {
		return fileRequestsData;
	}

	/**
	 * @return Returns the numSessions.
	 */
	public RangeStatistic getTotalSessionsCreated() {
		// The getter name differs from the field it returns, numSessions, which is a
		// RangeStatistic.
		return numSessions;
	}
	/**
	 * @return Returns the active acceptor threads data.
	 */
	public UpperBoundRangeStatistic getAcceptorThreadsData(){
		// activeAcceptorThreads is the only UpperBoundRangeStatistic here; it is returned exactly
		// as passed to the constructor.
		return activeAcceptorThreads;
	}
	
}
