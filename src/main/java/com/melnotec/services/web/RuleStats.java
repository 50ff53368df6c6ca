/*
 * Groups seven statistics for one cache rule into a Stats subtype, with a name and description
 * constant for each. The constructor stores them in a fixed positional order and each getter
 * returns the stored reference unchanged. Nothing here updates or computes a value, so the caller
 * that creates these statistic objects is responsible for keeping them current.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.RatioStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * The statistics come in three kinds: two RangeStatistic counts, two RatioStatistic ratios and
 * three TimeStatistic totals, each paired by meaning with one NAME/DESC constant pair below.
 */
public class RuleStats extends Stats{
    public static final String ACTIVE_NO_OF_KEYS_NAME = "Active no of keys for the rule";
    public static final String ACTIVE_NO_OF_KEYS_DESC =
                                        "No of keys in the cache for the rule";
    public static final String ACTIVE_CACHE_SIZE_NAME = "Active cache size for the rule";
    public static final String ACTIVE_CACHE_SIZE_DESC =
                "Size of cache at a particular point in time for the rule";
    /**
     * Both ratio constants describe per-rule ratios, unlike a container-wide hit ratio.
     */
    public static final String RULE_CACHE_RESPONSES_NAME = "Rule responses from cache";
    public static final String RULE_CACHE_RESPONSES_DESC="cache hit ratio for the rule";
    public static final String RULE_ACCEPTANCE_RATIO_NAME = "Rule Acceptance Ratio";
    public static final String RULE_ACCEPTANCE_RATIO_DESC=
     "Ratio of no of times rule was accepted to no of times rule was hit";
    public static final String TIME_FOR_PARSING_RULE_NAME = "Total parsing time";
    public static final String TIME_FOR_PARSING_RULE_DESC="Total time spent on parsing the rules";
    /**
     * The constants list the cache-page time before the non-cache time, but the constructor takes
     * them in the opposite order.
     */
    public static final String TIME_FOR_CACHE_PAGE_NAME="Total time from cache";
    public static final String TIME_FOR_CACHE_PAGE_DESC="Total time spent in the cache operation";
    public static final String TIME_FOR_NON_CACHE_PAGE_GEN_NAME= "Time for non cache page generation.";
    public static final String TIME_FOR_NON_CACHE_PAGE_GEN_DESC=
              "Time spent for generating a cacheable page either for static or dynamic page";
    /**
     * All seven fields are assigned only in the constructor, and no method here reassigns them.
     */
    private RangeStatistic noOfKeys;
    private RangeStatistic activeCacheSize;
    private RatioStatistic responsesFromCache;
    private RatioStatistic ruleAcceptenceRatio;
    private TimeStatistic timeForParsingRule;
    private TimeStatistic timeForNonCachePageGen;
    private TimeStatistic timeForCachePage;

    /**
     * Arguments are positional and share types in pairs and a triple, so swapping noOfKeys with
     * activeCacheSize, or any two of the three TimeStatistic arguments, still compiles and
     * silently mislabels the data.
     */
    public RuleStats(RangeStatistic noOfKeys,
                     RangeStatistic activeCacheSize,
                     RatioStatistic responsesFromCache,
                     RatioStatistic ruleAcceptenceRatio,
                     TimeStatistic timeForParsingRule,
                     TimeStatistic timeForNonCachePageGen,
                     TimeStatistic timeForCachePage){
        // No argument is checked, so a null passed here is stored and later returned by its
        // getter.
        this.noOfKeys=noOfKeys;
        this.activeCacheSize=activeCacheSize;
        this.responsesFromCache=responsesFromCache;
        this.ruleAcceptenceRatio=ruleAcceptenceRatio;
        this.timeForParsingRule=timeForParsingRule;
        this.timeForNonCachePageGen=timeForNonCachePageGen;
        this.timeForCachePage =timeForCachePage;
    }
    /**
     * @return no of keys for this rule
     */
    public RangeStatistic getNoOfKeys(){
        return this.noOfKeys;
    }
    /**
     * @return active cache size for this rule
     */
    public RangeStatistic getActiveCacheSize(){
        return this.activeCacheSize;
    }
    /**
     * @return cache hit ratio for the rule
     */
    public RatioStatistic getResponsesFromCache(){
        return this.responsesFromCache;
    }
    /**
     * @return ratio of no of times rule was accepted to no of times rule was hit
     */
    public RatioStatistic getRuleAcceptenceRatio(){
        return this.ruleAcceptenceRatio;
    }
    /**
     * @return total time taken for parsing this rule
     */
    public TimeStatistic getTimeForParsingRule(){
        return this.timeForParsingRule;
    }
    /**
     * @return total time taken for generating page for only non cache pages
     */
    public TimeStatistic getTimeForNonCachePageGen(){
        return this.timeForNonCachePageGen;
    }
    /**
     * @return total time spent in the cache operation
     */
    public TimeStatistic getTimeForCachePage(){
        return this.timeForCachePage;
   }
}
