package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.web.InvalidationData;
import com.melnotec.services.web.WebCachingException;

import java.util.List;

/**
 * RuleMBean - Manages Active Rules
 */
public interface  RuleMBean extends J2EEManagedObject, StatisticsProvider {
    /**
     *
     * @return rule name
     */
    String getRuleName();

    /**
     *
     * @return rule description
     */
    String getDesc();

    /**
     *
     * @return contextroot for this rule.
     */
    String getContextRoot();

    /**
     *
     * @return urlPattern for this rule.
     */
    String getUrlPattern();

    /**
     *
     * @return http method
     */
    String getHttpMethod();

    /**
     *
     * @return if this rule is active.
     */
    boolean isEnabled();

    /**
     * Sets or Resets an existing rule
     * @param iFlag
     * @throws WebCachingException
     */
    void setEnabled(boolean iFlag) throws WebCachingException;

    /**
     * @return true, if the rule is defaultlevel rule.
     */
    boolean isDefaultLevelRule();

    /**
     * @return list of inputparams
     */
    List getInputParamList();

    /**
     * @return list of cookies
     */
    List getCookiesList();

    /**
     * @return list of headers
     */
    List getRequestHeadersList();

    /**
     * @return ruletype
     */
    String getRuleType();

    /**
     *
     * @return invalidation data.
     */
    InvalidationData getInvalidationData();

    /**
     * @return Number of bytes cached for this rule.
     */
    long getActiveCacheSize();

    /**
     * @return No of keys cached.
     */
    long getNoOfKeys();

    /**
     * @return No of invalidations.
     */
    long getNoOfInvalidations();
}
