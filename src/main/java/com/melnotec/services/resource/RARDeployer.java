/*
 * Checks and starts resource adapter modules for the deploy service. prepare fails at the first
 * module whose ra.xml or resourceadapter element is missing. start builds a ResourceAdapterModule
 * for each module, gives it a class loader, and confirms its ManagedConnectionFactory class before
 * handing it to the service's ConnectorResource. stop and remove share one loop and differ only in
 * the forget flag given to removeModule, while restartModule removes and then starts a single
 * named module. Every entry point goes through rars, so an application without RAR meta info
 * changes nothing.
 */
package com.melnotec.services.resource;

import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.ClassLoaderInfo;
import com.melnotec.services.j2ee.spi.Deployer;
import com.melnotec.services.j2ee.spi.RARMetaInfo;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.j2ee.xml.RARModule;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.validator.Validator;
import com.melnotec.util.xml.XMLUtil;

import java.util.Properties;

/**
 * The Deployer of resource adapter modules (.rar), standalone or inside an .ear: on start it reads
 * each module's ra.xml, loads its ManagedConnectionFactory in the application's class loader and
 * hands the module to the ConnectorResource, which starts the JCA connection factories kept for
 * it; stop lets the module and its factories go, remove also forgets the factories.
 */
public class RARDeployer implements Deployer {

	private static PLogger pLogger = PLogger.getLogger(RARDeployer.class.getName());

	/**
	 * The owning service, which supplies the ConnectorResource and the shared loader used for
	 * standalone adapters.
	 */
	private final ResourceServiceImpl service;

	public RARDeployer(ResourceServiceImpl service) {
		this.service = service;
	}

	/**
	 * Modules are checked in array order and the first bad one throws. The missing-ra.xml test
	 * comes first because the resourceadapter lookup needs a root element.
	 */
	public void prepare(ApplicationObject appObject, Properties deployProps, DeploymentProgressListener pl)
			throws J2eePrepareException {
		RARMetaInfo[] rars = rars(appObject);
		for (int i = 0; i < rars.length; i++)
			if (rars[i].getRARModule() == null || rars[i].getRARModule().getRootElement() == null)
				throw new J2eePrepareException("The resource adapter [" + rars[i].getName() + "] has no "
						+ ApplicationObject.RA_XML_FILE);
			else if (XMLUtil.getFirstNodeUnder(rars[i].getRARModule().getRootElement(), "resourceadapter") == null)
				throw new J2eePrepareException("The " + ApplicationObject.RA_XML_FILE + " of the resource adapter ["
						+ rars[i].getName() + "] has no resourceadapter");
	}

	/**
	 * The previous application object is not consulted, so a redeploy is checked exactly like a
	 * fresh deploy.
	 */
	public void prepare(ApplicationObject appObject, ApplicationObject prevAppObject, Properties deployProps,
			DeploymentProgressListener pl) throws J2eePrepareException {
		prepare(appObject, deployProps, pl);
	}

	public void start(ApplicationObject appObject, Properties props, DeploymentProgressListener pl)
			throws J2eeStartException {
		RARMetaInfo[] rars = rars(appObject);
		// Modules start in array order. If one throws, the modules before it have already reached
		// the ConnectorResource and those after it are not started.
		for (int i = 0; i < rars.length; i++)
			start(appObject, rars[i]);
	}

	private void start(ApplicationObject appObject, RARMetaInfo rar) throws J2eeStartException {
		RARModule ra = rar.getRARModule();
		// This check is repeated here because restartModule reaches this method without going
		// through prepare.
		if (ra == null || ra.getRootElement() == null)
			throw new J2eeStartException("The resource adapter [" + rar.getName() + "] has no "
					+ ApplicationObject.RA_XML_FILE);
		ClassLoaderInfo info = appObject.getClassLoaderInfo();
		// The application's own RAR loader is preferred. Without one, a new loader over the
		// module's classpath is made, with the service's shared standalone loader as its parent.
		ClassLoader loader = info == null ? null : info.getRARClassLoader();
		if (loader == null)
			loader = new ProtonURLClassLoader(rar.getClasspath(), service.getRARClassLoader());
		ResourceAdapterModule module = new ResourceAdapterModule(rar.getName(), appObject.getApplicationName(), ra,
				loader, appObject.getDeploymentTimeStamp());
		// Loading the class now means a missing class, or one that is not a
		// ManagedConnectionFactory, fails this start instead of failing later when a connection
		// factory is built from the module.
		String mcf = module.getData().getManagedConnectionFactoryClassName();
		try {
			if (!javax.resource.spi.ManagedConnectionFactory.class.isAssignableFrom(loader.loadClass(mcf)))
				throw new J2eeStartException("[" + mcf + "] of the resource adapter [" + rar.getName()
						+ "] is not a javax.resource.spi.ManagedConnectionFactory");
		} catch (ClassNotFoundException e) {
			throw new J2eeStartException("The managedconnectionfactory-class [" + mcf + "] of the resource adapter ["
					+ rar.getName() + "] is not in it", e);
		}
		// Reached only when the class loaded and is assignable to ManagedConnectionFactory.
		service.getConnectorResource().addModule(module);
	}

	public boolean stop(ApplicationObject appObject, DeploymentProgressListener pl) {
		return let(appObject, false);
	}

	public boolean remove(ApplicationObject appObject, DeploymentProgressListener pl) {
		return let(appObject, true);
	}

	/**
	 * forget is false for stop and true for remove. A failure on one module is logged and the loop
	 * goes on, so every module is tried and the result is false if any of them failed.
	 */
	private boolean let(ApplicationObject appObject, boolean forget) {
		RARMetaInfo[] rars = rars(appObject);
		boolean done = true;
		for (int i = 0; i < rars.length; i++) {
			try {
				service.getConnectorResource().removeModule(rars[i].getName(), forget);
			} catch (ResourceException e) {
				pLogger.debug("could not let the resource adapter [{0}] go", rars[i].getName(), e);
				done = false;
			}
		}
		return done;
	}

	public void restartModule(ApplicationObject appObject, String moduleName, Properties deployProps)
			throws J2eeStartException {
		// Every module whose name equals moduleName is restarted, and nothing happens when none
		// match. The removal uses forget false, the same as stop, and a failure aborts the restart
		// before start is called.
		RARMetaInfo[] rars = rars(appObject);
		for (int i = 0; i < rars.length; i++)
			if (rars[i].getName().equals(moduleName)) {
				try {
					service.getConnectorResource().removeModule(moduleName, false);
				} catch (ResourceException e) {
					throw new J2eeStartException("Could not stop the resource adapter [" + moduleName + "]", e);
				}
				start(appObject, rars[i]);
			}
	}

	/**
	 * Resource adapters are checked when they are prepared and started, not by a Validator.
	 */
	public Validator getValidator() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Resource adapter modules have no validator");
	}

	private static RARMetaInfo[] rars(ApplicationObject appObject) {
		RARMetaInfo[] rars = appObject.getRARMetaInfo();
		// A null array from the application becomes an empty one, so callers can loop without a
		// null check.
		return rars == null ? new RARMetaInfo[0] : rars;
	}
}
