// Stand-in for the deploy tool's environment of a Melnotec server (the deploy tool GUI is a separate
// program not in this source tree): it reads the server's name and its deployed applications from the
// server's root MBean, which the j2ee shell's deploytool command hands it.
package com.melnotec.tools.deploy.melnotec;

import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.tools.deploy.spi.ServerEnvironment;

public class MelnotecServerEnvironment implements ServerEnvironment {

	private final J2EEServerMBean server;

	public MelnotecServerEnvironment(J2EEServerMBean server) {
		this.server = server;
	}

	public String getServerName() {
		return server.getServerName();
	}

	public String[] getApplications() {
		DeployServiceMBean deployService = server.getDeployService();
		if (deployService == null)
			return new String[0];
		J2EEApplicationMBean[] apps = deployService.getApplications();
		String[] lines = new String[apps.length];
		for (int i = 0; i < apps.length; i++)
			lines[i] = apps[i].getDeploymentName() + "  " + DeployedApplications.toString(apps[i].getType()) + "  "
					+ (apps[i].getState() == 4 ? "Not Started" : "Started");
		return lines;
	}
}
