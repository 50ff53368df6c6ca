package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.server.ServerCommandHandler;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;

/**
 * Represents the ShellManager which manages the shell for interacting
 * with J2EE serves.
 * 
 * 
 */

public class J2EECommandHandler extends ServerCommandHandler
{
	private static final String IDENTIFIER = "j2ee";

	private static String COMMAND_PROPERTIES_FILE_NAME = "com/melnotec/services/command/j2ee/command.props";

	//CONSTRUCTORS
	
	/**
	 * @param server a kind of ServerMBean.
	 *
	 * Creates a new J2EECommandHandler object with a J2EE server MBean.
	 */
	public J2EECommandHandler(J2EEServerMBean server)
	{
		// The helper gets the server MBean and the inherited command map only after the superclass
		// constructor has run. The static J2EECommandHelper calls in the commands then act on this
		// server.
		super(server,COMMAND_PROPERTIES_FILE_NAME);
		J2EECommandHelper.setServerMBeans(server);
		J2EECommandHelper.setCommandNamesMap(commandNameVsCommandInstance);
		packageIdentifier= "com.melnotec.services.command.j2ee";
		DESCRIPTION = "J2EE Shell for application management";
	}

	public String getPrompt()
    {
		// Both the prompt and the identifier carry the server name, as "j2eeadmin@" plus the name
		// and "j2ee@" plus the name.
		return new StringBuffer().append("j2eeadmin@").append(getServerName()).toString();
		
    }
	
	public String getIdentifier()
	{
 		return new StringBuffer().append("j2ee@").append(getServerName()).toString();
	}
	
	public String getDescription()
	{
 		return DESCRIPTION;
	}
}
