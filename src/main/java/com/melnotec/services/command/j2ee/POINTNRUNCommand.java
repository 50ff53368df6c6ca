package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;

/**
 * A Command implementation that points the server to a Tomcat/Apache
 * configuration or web application and runs it.
 * 
 */
public class POINTNRUNCommand implements Command, Resettable {

    /**
     * These fields persist after execute; only resetParameters clears them.
     */
    private String vendorName;

    private String configPath;

    private String archivePath;

    private static final String ARCHIVE_PATH = "Application Path";

    private static final String INSTALL_ROOT = "Vendor Home";

    private static final String VENDOR_NAME = "Vendor";

    /**
     * Executes the logic required for the command.
     * 
     * @return CommandOutput The outcome of the command used to present after the
     *         execution is over
     */
    public CommandOutput execute() {

        try {

            // Only apache or tomcat, in any case, are accepted; other names return status 4 with
            // help. A null vendorName throws NullPointerException here instead, reported by the
            // catch block with status 3.
            if (!(vendorName.equalsIgnoreCase("apache") || vendorName
                    .equalsIgnoreCase("tomcat")))
                return new CommandOutput(
                        "\n\t Invalid vendor name or vendor name not supplied",
                        ExitStatus.IMPROPER_USAGE, getHelp());

            // Lowercased so the vendor property is exactly apache or tomcat.
            vendorName = vendorName.toLowerCase();

            Properties props = new Properties();
            props.setProperty("vendor", vendorName);
            // A null configPath makes setProperty throw, which is reported as a failure.
            props.setProperty("config-path", configPath);

            // A non-empty application path deploys that file; otherwise only the configuration is
            // pointed to.
            if (archivePath != null && !archivePath.equals("")) {
                File deploymentFile = new File(archivePath);
                URL deploymentURL = deploymentFile.toURL();
                J2EECommandHelper.deployApplication(deploymentURL, props);
            } else
                J2EECommandHelper.migrateConfiguration(configPath, props);

            if (archivePath != null && !archivePath.equals(""))
                return new CommandOutput("\n\t Pointed to web application ["
                        + archivePath + "] successfully ", ExitStatus.OK);
            else
                return new CommandOutput("\n\t Pointed configuration from ["
                        + configPath + "] Successfully ", ExitStatus.OK);

        } catch (Throwable commandException) {

            CommandThrowableHandler.handleCommandException(commandException);
            // An empty but non-null archive path still gets the application message.
            if (archivePath != null)
                return new CommandOutput("\n\t Unable to point to application ["
                        + archivePath + "]", ExitStatus.ERROR, commandException);
            return new CommandOutput("\n\t Unable to point configuration from ["
                    + configPath + "]", ExitStatus.ERROR, commandException);
        } // end of try-catch
    }

    /**
     * Reverts the logic being executed in the 'execute' section of the command. For
     * commands where unexecution is not supported, this step should return null.
     * 
     * @return CommandOutput The outcome of the command used to present after the
     *         unexecution is over
     */
    public CommandOutput unexecute() {

        return null;
    }

    /**
     * Gives details of the parameters needed for the command
     * 
     * @return Parameter[] an array of parameters.
     */
    public Parameter[] getParameters() {

        // Prompts for vendor, vendor home and the optional path only while both vendorName and
        // configPath are unset.
        if ((vendorName == null) && (configPath == null))
            return new Parameter[] {
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, VENDOR_NAME),
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, INSTALL_ROOT),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, ARCHIVE_PATH) };

        return new Parameter[] {};
    }

    /**
     * The properties file that carries the arguments needed to start the Command
     * 
     * @param properties {@link Properties} containing a parameter set needed to
     *                   start the Command.
     */
    public void setArguments(Properties properties) {

    }

    /**
     * Receives the list obtained from the command line or file input before the
     * execution of command. The List is assumed to contain the arguments in the
     * order as provided.
     * 
     * @param params {@link List} containing the input arguments from the command
     *               line or file
     */
    public void setArguments(List params) {

        // Fewer than two elements throws, since vendor and vendor home are both required.
        if (params.size() == 0) {
            throw new IllegalArgumentException("Insufficient arguments provided");
        }
        if (params.size() == 1) {
            throw new IllegalArgumentException("Insufficient arguments provided");
        }
        if (params.size() >= 2) {
            // Removes the first two elements from the caller's list, so the list is shorter
            // afterwards. The optional application path is then at index 0, and anything after it
            // is ignored.
            vendorName = (String) params.remove(0);
            configPath = (String) params.remove(0);

            if (params.size() != 0) {
                archivePath = (String) params.get(0);
            }
        }
    }

    /**
     * Provides details of usage of the command when 'help <command_name>' is issued
     * on the command line. This information is used for generating the help and
     * version document.
     * 
     * @return String Usage example of the respective command
     */
    public String getHelp() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("\n Usage: pointnrun <vendor_name> <vendor_home> [application_path]");
        buffer.append("\n vendor name can be apache or tomcat.");
        buffer
                .append("\n Vendor Home is the path to Apache or Tomcat installation directory.");
        buffer.append("\n The archive path is optional.");
        return buffer.toString();
    }

    /**
     * Provides the identifier for this Command. This information is used during
     * command resolution, parsing information and validating input parameters.
     * 
     * @return String Identifier for the Command
     */
    public String getIdentifier() {

        return "pointnrun";
    }

    /**
     * Provides a description of the Command
     * 
     * @return String Describes the Command operation
     */
    public String getCommandDescription() {

        return "Point and Run of Tomcat/Apache applications";
    }

    /**
     * Clears the arguments set on this command.
     */
    public void resetParameters() {

        vendorName = null;
        configPath = null;
        archivePath = null;
    }
}
