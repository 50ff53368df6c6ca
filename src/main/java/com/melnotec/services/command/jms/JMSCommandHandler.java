/*
 * Server command handler for the shell identified as "jmssh", whose prompt is "jmsadmin@" plus the
 * inherited server name. It passes the command.props resource path to the superclass. Once that
 * constructor has run, it hands the inherited serverMBean and the map from command names to
 * command instances to JMSCommandHelper's static setters.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.server.ServerCommandHandler;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;

public class JMSCommandHandler extends ServerCommandHandler {

    private final static String IDENTIFIER = "jmssh";
    private static String COMMAND_PROPERTIES_FILE_NAME = "com/melnotec/services/command/jms/command.props";

    public JMSCommandHandler(J2EEServerMBean serverMBean) {
        super(serverMBean, COMMAND_PROPERTIES_FILE_NAME);

        JMSCommandHelper.setServerMBean(this.serverMBean);
        JMSCommandHelper.setCommandNamesVsCommandInstances(commandNameVsCommandInstance);

        this.DESCRIPTION = "JMS Shell for managing the JMS service";
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }
    
    public String getPrompt() {
        return "jmsadmin@" + serverName;
    }

}
