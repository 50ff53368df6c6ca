/*
 * Sets up the resource shell. The ServerCommandHandler base is built from the server MBean and the
 * command properties resource, then the same MBean and the base class's command-name map are
 * handed to ResourceCommandHelper, so resource commands can reach both. The prompt is
 * "resourceadmin@" followed by getServerName().
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.server.ServerCommandHandler;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;

public class ResourceCommandHandler extends ServerCommandHandler {

	/**
	 * Classpath-style path passed to the base constructor as the source of the command properties.
	 */
	private static String COMMAND_PROPERTIES_FILE_NAME =  "com/melnotec/services/command/resource/command.props";
    private static final String IDENTIFIER = "ressh";
    
	public ResourceCommandHandler(J2EEServerMBean serverMBean) {
		super(serverMBean, COMMAND_PROPERTIES_FILE_NAME);
		ResourceCommandHelper.setServerMBeans(serverMBean);
		ResourceCommandHelper.setCommandNamesMap(this.commandNameVsCommandInstance);
		this.packageIdentifier = "com.melnotec.services.command.resource";
		this.DESCRIPTION  = "Resource Shell for resource management";
	}
	
	public String getPrompt(){
	  return "resourceadmin" + "@" + getServerName();
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

}
