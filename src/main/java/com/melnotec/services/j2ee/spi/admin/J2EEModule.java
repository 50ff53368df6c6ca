/*
 * Re-exposes the base module interface in this package, adding no members.
 */
package com.melnotec.services.j2ee.spi.admin;

public interface J2EEModule extends com.melnotec.services.admin.base.J2EEModule {

}
