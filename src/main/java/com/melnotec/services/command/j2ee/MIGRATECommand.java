package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A Command implementation that migrates a Tomcat/Apache configuration or
 * application and deploys it.
 * 
 */
public class MIGRATECommand implements Command {

    /**
     * All three fields are filled by setArguments and cleared in execute's finally block, so each
     * run needs new arguments.
     */
    private String vendorName;

    private String configPath;

    private String archivePath;

    private static final String ARCHIVE_PATH = "archivePath";

    private static final String CONFIG_PATH = "configPath";

    private static final String MIGRATE_FLAG = "migrateFlag";

    /**
     * Executes the logic required for the command.
     * 
     * @return CommandOutput The outcome of the command used to present after the
     *         execution is over
     */
    public CommandOutput execute() {

        try {

            Properties props = new Properties();
            // Properties rejects null values. A missing vendor or config path therefore throws
            // NullPointerException here, reported as a failure with status 3.
            props.setProperty("vendor", vendorName);
            props.setProperty("config-path", configPath);

            // A null or empty archive path migrates only the configuration. Otherwise the archive
            // is deployed, with vendor and config path passed as properties.
            if (archivePath == null || archivePath.equals(""))
                J2EECommandHelper.migrateConfiguration(configPath, props);
            else {
                File deploymentFile = new File(archivePath);
                URL deploymentURL = deploymentFile.toURL();
                J2EECommandHelper.deployApplication(deploymentURL, props);
            }
            if (archivePath != null && !archivePath.equals(""))
                return new CommandOutput("\n\t Migrated application [" + archivePath
                        + "] successfully ", ExitStatus.OK);
            else
                return new CommandOutput("\n\t Migrated Configuration from [" + configPath
                        + "] Successfully ", ExitStatus.OK);
        } catch (Throwable commandException) {

            CommandThrowableHandler.handleCommandException(commandException);
            // Only null selects the configuration message here; an empty archive path still
            // reports as an application.
            if (archivePath != null)
                return new CommandOutput("\n\t Unable to migrate application "
                        + archivePath, ExitStatus.ERROR, commandException);
            return new CommandOutput(
                    "\n\t Unable to migrate Configuration from " + configPath,
                    ExitStatus.ERROR, commandException);
        } finally {

            // Runs after the output above is built, so the messages keep their values.
            vendorName = null;
            archivePath = null;
            configPath = null;
        } // end of try-catch-finally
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

        // Prompts only while neither configPath nor vendorName is set. ARCHIVE_PATH is declared
        // with 3, the other two with 4.
        if ((configPath == null) && (vendorName == null))
            return new Parameter[] {
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CONFIG_PATH),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, ARCHIVE_PATH),
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, MIGRATE_FLAG) };

        return new Parameter[] {};
    }

    /**
     * The properties file that carries the arguments needed to start the Command
     * 
     * @param properties {@link Properties} containing a parameter set needed to
     *                   start the Command.
     */
    public void setArguments(Properties properties) {
        if (properties == null)
            return;

        // remove takes the two known keys out of the caller's Properties. Whatever key is left is
        // treated as the migration flag. An empty remainder throws.
        archivePath = (String) properties.remove(ARCHIVE_PATH);
        configPath = (String) properties.remove(CONFIG_PATH);
        if (properties.isEmpty()) {
            throw new IllegalArgumentException(
                    "Please provide the migration flag as the last parameter");
        }
        // Only the first remaining key is used. With several left, which comes first depends on
        // Hashtable iteration order, which is unspecified.
        Iterator itr = properties.keySet().iterator();
        while (itr.hasNext()) {
            vendorName = (String) itr.next();
            break;
        }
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

        // Positions are fixed: config path, archive path, vendor flag. All three must be present;
        // pass an empty string second to migrate configuration only. Extra elements are ignored.
        int index = 0;
        int size = params.size();
        if (index == size)
            throw new IllegalArgumentException("Insufficient arguments passed");

        configPath = (String) params.get(index++);
        if (index == size)
            throw new IllegalArgumentException("Insufficient arguments passed");
        archivePath = (String) params.get(index++);
        if (index == size)
            throw new IllegalArgumentException("Insufficient arguments passed");
        vendorName = (String) params.get(index++);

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
        buffer.append("\n Usage migrate <config_path> [archive_path] <migrateFlag>");
        buffer.append("\n Migrate flag can be -apache or -tomcat.");
        buffer
                .append("\n Config path is the path to Apache or Tomcat install dir.");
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

        return "migrate";
    }

    /**
     * Provides a description of the Command
     * 
     * @return String Describes the Command operation
     */
    public String getCommandDescription() {

        return "Migrates a Tomcat/Apache application and deploys it";
    }
}
