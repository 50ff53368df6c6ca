package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.web.InvalidationData;
import com.melnotec.services.web.RequestIdentificationData;
import com.melnotec.services.web.WebCachingException;

import javax.management.ObjectName;

/**
 * Provides cache and rule related management methods.
 */
public interface DynamicCacheManagerMBean extends J2EEManagedObject {
    /**
     * Defines a new rule.
     *
     * @param reqDataObj
     * @param ruleName
     * @param ruleDesc
     * @param invalidationData
     * @param httpMethod
     * @throws ConfigException
     */
    public void defineRule(RequestIdentificationData reqDataObj, String ruleName, String ruleDesc,
                           InvalidationData invalidationData, String httpMethod) throws ConfigException;

    /**
     * Updates an existing rule.
     *
     * @param reqDataObj
     * @param newRuleName
     * @param oldRuleName
     * @param invalidationData
     * @param httpMethod
     * @throws ConfigException    - if request data object has errors or invalid
     * @throws WebCachingException
     */
    public void updateRule(RequestIdentificationData reqDataObj, String newRuleName,
                           String oldRuleName, InvalidationData invalidationData, String httpMethod)
            throws ConfigException, WebCachingException;

    /**
     * Changes order of execution of an existing rule.
     *
     * @param iContextRoot or app
     * @param iRuleURI
     * @param iHttpMethod
     * @param iRuleName
     * @param iPosition
     * @throws ConfigException
     * @throws WebCachingException
     */
    public void changeOrder(String iContextRoot, String iRuleURI, String iHttpMethod, String iRuleName,
                            String iPosition) throws ConfigException, WebCachingException;

    /**
     * Deletes an existing rule given request parameters.
     *
     * @param iContextRoot or app
     * @param iRuleURI
     * @param iHttpMethod
     * @param iRuleName
     * @throws ConfigException
     * @throws WebCachingException
     */
    public void deleteRule(String iContextRoot, String iRuleURI, String iHttpMethod, String iRuleName)
            throws ConfigException, WebCachingException;

    /**
     * Provides array of all rule MBeans for a given context root.
     *
     * @param iFullContextPath
     * @return RuleMBean[]
     */
    public RuleMBean[] getRules(String iFullContextPath);

    /**
     * Provides array of ObjectNames for rule MBeans.
     *
     * @param iFullContextPath
     * @return ObjectName[]
     */
    public ObjectName[] getRulesAsObjectNames(String iFullContextPath);

    /**
     * Provides cache MBean for a given context-root.
     *
     * @param iContextRoot or app
     * @return MBean for the cache
     */
    public DynamicCacheMBean getCache(String iContextRoot);

    /**
     * Provides cache MBean ObjectName for a given context-root.
     *
     * @param iContextRoot or app
     * @return ObjectName for the cache
     */
    public ObjectName getCacheAsObjectName(String iContextRoot);

}
