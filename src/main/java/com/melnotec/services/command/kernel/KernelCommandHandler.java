/*
 * Kernel administration shell built on ServerCommandHandler, with its own command properties file
 * and identifier. The constructor hands the server MBean, its kernel MBean and the inherited
 * command-name map to KernelCommandHelper's static setters, which the kernel commands call to do
 * their work.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.server.ServerCommandHandler;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;

public class KernelCommandHandler
	extends ServerCommandHandler {
	private static final String IDENTIFIER = "kernel";
	
	private static String COMMAND_PROPERTIES_FILE_NAME =
		"com/melnotec/services/command/kernel/command.props";
	private KernelMBean kernelMBean;

	public KernelCommandHandler(J2EEServerMBean serverMBean) {
		super(serverMBean, COMMAND_PROPERTIES_FILE_NAME);
		kernelMBean = serverMBean.getKernel();
		KernelCommandHelper.setServerMBean(serverMBean);
		KernelCommandHelper.setKernelMBean(kernelMBean);
		KernelCommandHelper.setCommandNamesMap(commandNameVsCommandInstance);
		DESCRIPTION = "Shell for Service Administration";
	}

	/**
	 * Gives, for example, "kerneladmin@" followed by the server name.
	 */
	public String getPrompt() {
		return IDENTIFIER + "admin@" + getServerName();
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

}
