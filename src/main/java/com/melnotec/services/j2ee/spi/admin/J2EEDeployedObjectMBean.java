package com.melnotec.services.j2ee.spi.admin;

/**
 * Application deployment description: defines a J2EE applications metadata
 */
public interface J2EEDeployedObjectMBean extends
		com.melnotec.services.admin.base.J2EEDeployedObjectMBean {
}
