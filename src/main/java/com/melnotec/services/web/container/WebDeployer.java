package com.melnotec.services.web.container;

import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.Deployer;
import com.melnotec.services.j2ee.spi.WARMetaInfo;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.validator.Validator;

import java.io.File;
import java.net.URL;
import java.util.Properties;

/**
 * The deploy service's Deployer for web modules: preparing an application makes its web modules
 * known to the web container, starting it starts a context for each of them, from the folder the
 * deploy service extracted it to; stop stops those contexts, remove forgets them.
 */
public class WebDeployer implements Deployer {

	private final WebServiceImpl container;

	WebDeployer(WebServiceImpl container) {
		this.container = container;
	}

	/**
	 * The deploy service has already extracted the modules: nothing is generated for them, and the
	 * container knows them, so that their folders answer 404 until they start.
	 */
	public void prepare(ApplicationObject appObject, Properties deployProps, DeploymentProgressListener pl)
			throws J2eePrepareException {
		WARMetaInfo[] wars = appObject.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++)
			container.prepareModule(appObject.getApplicationName(), wars[i].getContextRoot(), getModuleDir(wars[i]));
	}

	public void prepare(ApplicationObject appObject, ApplicationObject prevAppObject, Properties deployProps,
			DeploymentProgressListener pl) throws J2eePrepareException {
		prepare(appObject, deployProps, pl);
	}

	public void start(ApplicationObject appObject, Properties props, DeploymentProgressListener pl)
			throws J2eeStartException {
		WARMetaInfo[] wars = appObject.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++) {
			try {
				startModule(appObject, wars[i]);
			} catch (Exception e) {
				// the modules started before this one stop again
				stop(appObject, pl);
				throw new J2eeStartException("The web module " + wars[i].getName() + " of " + appObject.getApplicationName()
						+ " could not start under " + wars[i].getContextRoot() + ": " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Starts the module's context over the application's class loader.
	 */
	private void startModule(ApplicationObject appObject, WARMetaInfo war) throws Exception {
		ClassLoader parent = appObject.getClassLoaderInfo() != null ? appObject.getClassLoaderInfo().getClassLoader() : null;
		container.startModule(appObject.getApplicationName(), war.getContextRoot(), getModuleDir(war), parent, getWorkDir(war));
	}

	/**
	 * The module's folder: where its content is served from, else the folder its WEB-INF/classes
	 * lies in.
	 */
	static File getModuleDir(WARMetaInfo war) {
		URL serve = war.getWebContentServeLocation();
		if (serve != null)
			return new File(serve.getPath()).getAbsoluteFile();
		return new File(war.getClassPath()[0].getPath()).getParentFile().getParentFile();
	}

	/**
	 * Where the module's pages compile to: the generated classes folder the deploy service gave it.
	 */
	static File getWorkDir(WARMetaInfo war) {
		return war.getGeneratedClassesPath() != null ? new File(war.getGeneratedClassesPath().getPath()) : null;
	}

	public boolean stop(ApplicationObject appObject, DeploymentProgressListener pl) {
		WARMetaInfo[] wars = appObject.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++)
			container.stopModule(wars[i].getContextRoot());
		return true;
	}

	public boolean remove(ApplicationObject appObject, DeploymentProgressListener pl) {
		WARMetaInfo[] wars = appObject.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++)
			container.removeModule(wars[i].getContextRoot());
		return true;
	}

	public void restartModule(ApplicationObject appObject, String moduleName, Properties deployProps)
			throws J2eeStartException {
		WARMetaInfo[] wars = appObject.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++) {
			if (wars[i].getName().equals(moduleName)) {
				container.stopModule(wars[i].getContextRoot());
				try {
					startModule(appObject, wars[i]);
				} catch (Exception e) {
					throw new J2eeStartException("The web module " + moduleName + " could not restart: " + e.getMessage(), e);
				}
			}
		}
	}

	public Validator getValidator() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Web modules are validated by the deploy service");
	}
}
