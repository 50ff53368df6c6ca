/*
 * Undeploys a standalone connector archive, meaning a name ending in ".rar", from the server.
 * setArguments(List) stores the name, and getParameters asks for it until it is set. Before
 * contacting the server, execute rejects any '*' and any name without the ".rar" suffix, returning
 * IMPROPER_USAGE with the help text. It then fetches all deployed applications through
 * J2EECommandHelper and undeploys only when the name is deployed with the connector type. The
 * finally block clears the name after every run, including early returns, so each invocation
 * prompts afresh.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.j2ee.spi.DeployedApplications;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UNDEPLOYCONNECTORCommand implements Command {

    public static final String ARCHIVE = "appName";

    /**
     * Archive name exactly as given, e.g. "abcd.rar"; it serves as the key into the
     * deployed-applications map, so no path is stripped.
     */
    private String archive;
    protected boolean isInteractive = false;

    public CommandOutput execute() {
        try {
            //Check for valid parameters
            if (archive.indexOf("*") != -1) {
                return new CommandOutput(
                        "\n The undeployconnector command does not accept wildcards",
                        ExitStatus.IMPROPER_USAGE,getHelp());
            }
            // The suffix check is case-sensitive: "abcd.rar" passes, while "abcd.RAR" is rejected
            // as improper usage.
            if(!isStandAloneRAR(archive))
                return new CommandOutput(
                        "\n undeployconnector only accepts .rar files",
                        ExitStatus.IMPROPER_USAGE, getHelp());

            //Check if its a deployed app
            Map apps = J2EECommandHelper.getAllApplications();

            // The name must be deployed and its recorded type must equal
            // DeployedApplications.toString(RAR). A deployed archive of any other type is reported
            // as not found.
            if (apps.containsKey(archive)
                    && ((J2EECommandHelper.DeployedApplicationInfo) apps
                            .get(archive)).getType().equals(
                            DeployedApplications.toString(DeployedApplications.RAR))) { //check if its a connector app
                // The helper reports failure by returning false, which is treated as a WARNING
                // rather than an exception.
                if (J2EECommandHelper.undeployApplication(archive)) {
                    return new CommandOutput("\n\t" + " Connector " + "["
                            + archive + "]" + " undeployed successfully\n",
                            ExitStatus.OK);
                } else {
                        return new CommandOutput("\n\t"
                                + "  Could not undeploy connector" + " ["
                                + archive + "]" + ".\n",
                                ExitStatus.WARNING);
                }
            } else {
                return new CommandOutput("\n\t" + " Could not find deployed Connector" + " ["
                        + archive + "]" + " \n",ExitStatus.WARNING);
            }
        } catch (Throwable t) {
            // Any Throwable, including one thrown by the lookup or the undeploy, ends as FATAL
            // here.
            CommandThrowableHandler.handleCommandException(t);
            return new CommandOutput("\n\t" + " Could not undeploy Connector"
                    + " [" + archive + "]" + "\n",
                            ExitStatus.FATAL);
        } finally {
            // Runs on every return path, so getParameters asks for a new name on the next use.
            archive = null;
        }
    }

    
    private boolean isStandAloneRAR(String archName){
        // A null name counts as not a connector archive.
        if(archName!= null)
            return (archName.endsWith(".rar"));
        else
            return  false;
    }
    
    
    
    public Parameter[] getParameters() {
        if (archive != null)
            return new Parameter[0]; // all parameters
                                                              // setup
        else
            return new Parameter[] { new Parameter(
                    Parameter.MANDATORY_WITH_NO_DEFAULT, ARCHIVE) };
    }

    public CommandOutput unexecute() {
        return null;
        //undeploy command does not have  unexecute right now.
    }

    private void setArchive(String parameter) {
        // A null parameter is ignored, keeping whatever archive was stored before.
        if (parameter == null)
            return;
        archive = parameter;
    }

    public void setArguments(Properties arguments) {
        throw new IllegalArgumentException(
                "\n Undeployconnector command does not accept properties arguments ");
    }

    public void setArguments(List arguments) {
        // An empty list is a no-op; only the first element is used.
        if (arguments.size() == 0)
            return;
        setArchive((String) arguments.get(0));
    }

    /**
     * Method getHelp.
     * 
     * @return String
     */
    public String getHelp() {
        StringBuffer sb = new StringBuffer();
        sb.append(" \n Usage: undeployconnector [rar_name]");
        sb.append("\n Undeploys the connector (rar archive) from the server");
        sb.append("\n Example undeployconnector abcd.rar");
        sb.append("\n This command does not accept wild cards");
        sb.append("\n Note: This command is deprecated");
        sb.append("\n Please use the undeploy command");
        return sb.toString();
    }

    /**
     * Method getIdentifier.
     * 
     * @return String
     */
    public String getIdentifier() {
        return "undeployconnector";
    }

    /**
     * Method getCommandDescription.
     * 
     * @return String
     */
    public String getCommandDescription() {
        return "Undeploys the connector from the server";
    }

}
