/*
 * Brings the base application MBean type into this package without adding members.
 */
package com.melnotec.services.j2ee.spi.admin;

public interface J2EEApplicationMBean extends
		com.melnotec.services.admin.base.J2EEApplicationMBean {
}
