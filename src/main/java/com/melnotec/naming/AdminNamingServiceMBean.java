/*
 * Marker interface that adds no members to the naming service MBean.
 */
package com.melnotec.naming;

import com.melnotec.services.naming.spi.admin.NamingServiceMBean;

public interface AdminNamingServiceMBean extends NamingServiceMBean{

}
