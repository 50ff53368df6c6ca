package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.framework.exception.ConfigException;

import javax.management.ObjectName;

public interface UrlMappingNodeChoserMBean extends J2EEManagedObject,
    StatisticsProvider {

    /**
     * Starts URL mapping; deActivate undoes it and isActivated reports which state holds.
     */
    public void activate();

    /**
     * Deactivate UrlMappingNodeChoser. Once deactivated a request will not be
     * logged on it.
     */
    public void deActivate();

    /**
     * Returns if this mbean is alive or not.
     *
     * @return true of alive false otherwise.
     */
    public boolean isActivated();

    /**
     * returns the node choser name
     *
     * @return the node choser name
     */
    public String getName();

    /**
     * get array of ObjectName of all the HostRuleMBeans
     */
    public ObjectName[] getHostRuleMBeans();

    /**
     * get only ONE HostRuleMBean
     *
     * @param hostName -
     *            the host name
     * @return host rule MBean if exists
     */
    public ObjectName getHostRuleMBean(String hostName);

    /**
     * Creates a new HostRule
     *
     * @param hostName
     *
     */
    public ObjectName createHostRule(String hostName);

    /**
     * The destination is given as an MBean name String and the source as an ObjectName; throws
     * ConfigException when the rule cannot be replicated into the destination, and otherwise
     * returns an ObjectName.
     */
    public ObjectName replicateHostRule(String destinationMBeanName,
        ObjectName sourceHostRuleName) throws ConfigException;

    /**
     * Removes a HostRuleMBean.
     *
     * @param hostName
     *            the host name to be removed.
     * @return boolean, if true means, there was such a host Rule thus it has
     *         been removed
     */
    public boolean removeHostRule(String hostName);

    /**
     * Removes a HostRuleMBean.
     *
     * @param hostRuleName
     *            the host Rule's ObjectName to be removed
     * @return boolean, if true means, there was a host Rule associated with
     *         this ObjectName
     */
    public boolean removeHostRule(ObjectName hostRuleName);
}
