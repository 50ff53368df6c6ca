/*
 * Shell handler that plugs the certificate commands into the server command framework. It passes
 * the server MBean and the command properties resource to the superclass and gives the security
 * MBean to SecurityCommandHelper. Because the helper keeps the MBean and its stores in static
 * fields, creating another handler replaces them for all commands.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.server.ServerCommandHandler;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;

public class SecurityCommandHandler extends ServerCommandHandler {

    private static final String PROPS_FILE_LOCATION = "com/melnotec/services/command/security/command.props";
    private static final String IDENTIFIER = "secsh";

    public SecurityCommandHandler(J2EEServerMBean j2eeServerMBean, SecurityServiceMBean securityServiceMBean) {

        super(j2eeServerMBean, PROPS_FILE_LOCATION);
        // This must happen before any command runs, because every helper method dereferences the
        // cached keystore or service references.
        SecurityCommandHelper.setSecurityServiceMBean(securityServiceMBean);

        packageIdentifier = "com.melnotec.services.command.security";
        DESCRIPTION = "Shell for Certificate Management";
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }

    public String getPrompt() {
        // The prompt includes the server name, so each server's shell is visually distinct.
        return "securityShell@" + getServerName();
    }

    public String getShellName() {
        return "Security Shell";
    }

}
