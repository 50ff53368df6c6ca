/*
 * Declares what a code generation module must do for deployment: prepare an application, prepare
 * it again from a new archive, remove it, and generate code for one bean. Failures in preparing or
 * generating are thrown as PrepareException.
 */
package com.melnotec.services.ejb.spi;

import com.melnotec.services.ejb.EJBRemoveException;
import com.melnotec.services.ejb.PrepareException;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.j2ee.xml.DeployModule;

import java.util.Properties;

public interface CodeGenerationModuleIntf {

	public void prepareApplication(String appPath, String appName, DeployModule dm,
			DeploymentProgressListener listener, boolean undeploymentNeeded) throws PrepareException;

	/**
	 * Takes the same arguments as prepareApplication, plus the path of the new archive in front.
	 */
	public void rePrepareApplication(String newEarPath, String appPath, String appName,
			DeployModule dm, DeploymentProgressListener listener, boolean undeploymentNeeded)
			throws PrepareException;

	public boolean removeApplication(String appName, String ejbName) throws EJBRemoveException;

	/**
	 * Unlike the prepare methods, this one takes a working directory, a bean name, the bean's
	 * configuration Properties and the ServiceContext.
	 */
	public void generateCode(String workdingDir, String appName, String ejbName,
			DeployModule dm, DeploymentProgressListener listener, Properties ejbConfig, ServiceContext ctx) throws PrepareException;

}
