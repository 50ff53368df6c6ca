/*
 * Adds nothing to HWTFResourceManagerMBean and serves as HWResourceManager's management interface.
 */
package com.melnotec.services.framework.kernel.thread;

import com.melnotec.services.admin.spi.admin.HWTFResourceManagerMBean;

public interface HWResourceManagerMBean extends HWTFResourceManagerMBean
{

}
