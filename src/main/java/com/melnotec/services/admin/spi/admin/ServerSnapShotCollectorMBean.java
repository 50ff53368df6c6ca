/*
 * Collects a server snapshot controlled by Properties, either returned as text, written to a
 * caller's OutputStream, or produced by getJar with no return value.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;

import java.io.OutputStream;
import java.util.Properties;

public interface ServerSnapShotCollectorMBean extends J2EEManagedObject {

    public String getTextData(Properties inputProps);

    public void getData(OutputStream outputStream, Properties inputProperties);

    public void getJar(Properties inputProps);

}
