package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.web.RequestIdentificationData;
import com.melnotec.services.web.WebCachingException;

import java.util.Map;

/**
 * Provides methods to access/modify management details of DynamicCache.
 */
public interface DynamicCacheMBean extends J2EEManagedObject, StatisticsProvider {
    /**
     * @return virtual host for this cache.
     */
    String getVirtualHost();

    /**
     * Invalidates rule.
     *
     * @param iRuleName rule name.
     * @throws WebCachingException
     */
    void invalidateCacheForRule(String iRuleName) throws WebCachingException;

    /**
     * Invalidates cache for given request.
     *
     * @param iReqDataObj
     * @throws WebCachingException
     */
    void invalidateCacheForRequest(RequestIdentificationData iReqDataObj)
            throws WebCachingException;

    /**
     * Invalidates full cache.
     *
     * @throws WebCachingException
     */
    void invalidateFullCache() throws WebCachingException;

    /**
     * Invalidates cache for context-root specified.
     *
     * @param iContextRoot
     * @throws WebCachingException
     */
    void invalidateCacheForContextRoot(String iContextRoot) throws WebCachingException;

    /**
     * Invalidates cache for an application invalidation rule.
     *
     * @param iContextRoot
     * @param iInputParamMap
     * @param iCookieMap
     * @param iReqHeaderMap
     * @throws WebCachingException
     */
    void invalidateCacheForAppInvalidationRule(String iContextRoot, Map iInputParamMap, Map iCookieMap,
                                               Map iReqHeaderMap) throws WebCachingException;

    /**
     * Sets new victimization strategy.
     *
     * @param iVictimizationStrategy
     * @throws ConfigException
     * @throws WebCachingException
     */
    void setVictimization(String iVictimizationStrategy) throws ConfigException,
            WebCachingException;

    /**
     * Sets cache size in MBs.
     *
     * @param iSizeInMB
     * @throws ConfigException
     */
    void setMaxCacheSize(int iSizeInMB) throws ConfigException;

    /**
     * Sets maximum cachable file size.
     *
     * @param iFileSizeInKB
     * @throws ConfigException
     */
    void setMaxCacheableFileSizeInKB(int iFileSizeInKB) throws ConfigException;

    /**
     * @return victimization strategy being followed.
     */
    String getVictimization();

    /**
     * @return max cache size in MBs.
     */
    int getMaxCacheSizeInMB();

    /**
     * @return maximum cachable file size in KB.
     */
    int getMaxCacheableFileSizeInKB();

    /**
     * @return Active cache size
     */
    long getActiveCacheSize();

    /**
     * @return Active cache size in KB.
     */
    double getActiveCacheSizeInKB();

}
