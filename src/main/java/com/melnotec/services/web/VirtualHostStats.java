package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.RatioStatistic;
import com.melnotec.services.admin.stat.Stats;

/**
 * This Stat class holds data about every virtualHost
 * that runs inside the web container
 */

public class VirtualHostStats extends Stats{

	/** Counts of the number of requests received by each virtual host */
	private CountStatistic numOfRequests;
	
	//the number of sessions by each virtual host
	private RangeStatistic numOfSessions;
    

	
	/** The ratio of responeses served by each virtual host from cache */
	private RatioStatistic responsesFromCache;
	
	/** The ratio of responeses failed for each virtual host */
	private RatioStatistic failureResponseRate;
	
	/** The number of times each type of error response code was sent for 
	 * each virtual host */
	private MultipleStatistic responseCodeData;
	
	/** The ratio of static requests to total number of requests  for 
	 * each virtual host */
	private RatioStatistic staticRequestsRatio;
	
	/** The number of requests made for each of the file types  for 
	 * each virtual host */
	private MultipleStatistic fileRequestsData;
	
	/**
	 * These NAME and DESC strings repeat those in WebContainerStats word for word. The sessions
	 * pair differs in its constant names: NUM_SESSION_* here, NUM_SESSIONS_* there.
	 */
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
	public static final String NUM_SESSION_NAME = "Number of sessions";
	public static final String NUM_SESSION_DESC = "Counts of the number of session received by each virtual host";
	

	/**
	 * @param numOfRequests
	 * @param responsesFromCache
	 * @param failureResponseRate 
	 * @param responseCodeData
	 * @param staticRequestsRatio
	 * @param fileRequestsData
	 * @param numOfSessions
	 */
	public VirtualHostStats(CountStatistic numOfRequests,
			RatioStatistic responsesFromCache,
			RatioStatistic failureResponseRate,
			MultipleStatistic responseCodeData,
			RatioStatistic staticRequestsRatio,
			MultipleStatistic fileRequestsData,RangeStatistic numOfSessions) {
		// Parameter order differs from field order: numOfSessions comes last. Three of the
		// arguments are RatioStatistic and two are MultipleStatistic, so swapping, for example,
		// responsesFromCache and failureResponseRate compiles and mislabels both.
		this.numOfRequests = numOfRequests;
		this.responsesFromCache = responsesFromCache;
		this.failureResponseRate = failureResponseRate;
		this.responseCodeData = responseCodeData;
		this.staticRequestsRatio = staticRequestsRatio;
		this.fileRequestsData = fileRequestsData;
		this.numOfSessions = numOfSessions;
	}

	/**
	 * @return Returns the numOfRequests.
	 */
	public CountStatistic getNumberOfRequests() {
		// Per host this is a CountStatistic. WebContainerStats holds the same label as a
		// MultipleStatistic, so the two getters return different types.
		return numOfRequests;
	}
	/**
	 * @return Returns the numberOfSessions
	 */
	public RangeStatistic getNumberOfSessions() {
		// numOfSessions is a RangeStatistic, unlike numOfRequests, which is a CountStatistic.
		return numOfSessions;
	}
	/**
	 * @return Returns the responsesFromCache.
	 */
	public RatioStatistic getRequestsServedFromCache() {
		// The getter name differs from the field it returns, responsesFromCache.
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
}
