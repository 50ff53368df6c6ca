/*
 * Describes one module of a deployed application for management. It holds the module's name and
 * description and answers application-level questions, such as the owner and the deployment time,
 * from the J2EEApplication it belongs to.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.j2ee.spi.admin.J2EEModule;

import javax.management.ObjectName;

/**
 * A module (EJB jar, web module or resource adapter) of a deployed application, named by its
 * archive name within the application.
 */
public class J2EEModuleImpl extends J2EEManagedObjectImpl implements J2EEModule {

	private final J2EEApplication application;

	private final String name;

	private final String description;

	J2EEModuleImpl(J2EEApplication application, String name, String description) {
		this.application = application;
		this.name = name;
		this.description = description;
	}

	public J2EEApplicationMBean[] getApplications() {
		// A module belongs to exactly one application, so the array has one element, passed
		// through DeployServiceImpl.remote as J2EEApplication.getModules does for modules.
		return new J2EEApplicationMBean[] { (J2EEApplicationMBean) DeployServiceImpl.remote(application) };
	}

	public ObjectName[] getApplicationsObjectNames() {
		return new ObjectName[] { application.getObjectName() };
	}

	public String getDeploymentName() {
		return name;
	}

	public String getDescription() {
		// A missing description reads as an empty string, never null.
		return description == null ? "" : description;
	}

	public String getDisplayName() {
		return name;
	}

	public byte[] getSmallIcon() {
		return null;
	}

	public byte[] getLargeIcon() {
		return null;
	}

	public String getDeploymentDescriptor() {
		return null;
	}

	public long getDeploymentTime() {
		// Read from the owning application on each call, so it follows a replaced
		// ApplicationObject.
		return application.getDeploymentTime();
	}
}
