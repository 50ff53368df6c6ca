package com.melnotec.services.j2ee;

import com.melnotec.services.j2ee.spi.DeployContext;

import java.util.Map;

/**
 * The working directory of an application and the environment its ApplicationObject reads when
 * the deploy service binds it (class loaders, file change notifier, DTD validation).
 */
class DefaultDeployContext implements DeployContext {

	private static final long serialVersionUID = 6226133812404512287L;

	private final String workingDir;

	private final transient Map environment;

	DefaultDeployContext(String workingDir, Map environment) {
		this.workingDir = workingDir;
		this.environment = environment;
	}

	public String getAppWorkingDir() {
		return workingDir;
	}

	public Map getEnvironment() {
		return environment;
	}
}
