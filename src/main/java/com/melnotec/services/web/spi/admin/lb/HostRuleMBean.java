/*
 * Declares a managed rule for one host name that holds URL rules, returned as UrlRuleMBean objects
 * or JMX ObjectNames, created from a pattern plus node names, and removable by string or
 * ObjectName.
 */
package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;

import javax.management.ObjectName;

public interface HostRuleMBean extends J2EEManagedObject {

    public String getHostName();

    // operations
    public UrlRuleMBean[] getURLRuleMBeans(String ipAddress);

    public ObjectName[] getURLRuleMBeans();

    public ObjectName createURLRule(String pattern, String[] nodeNames);

    public ObjectName getURLRuleMBean(String url);

    public boolean removeURLRuleMBean(String hostName);

    public boolean removeURLRuleMBean(ObjectName urlRuleName);

}
