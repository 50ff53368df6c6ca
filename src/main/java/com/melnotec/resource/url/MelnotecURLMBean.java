/*
 * Management interface for URL resources; it adds nothing to URLMBean.
 */
package com.melnotec.resource.url;

import com.melnotec.services.resource.spi.admin.URLMBean;

public interface MelnotecURLMBean extends URLMBean {

}
