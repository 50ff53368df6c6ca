/*
 * Stops deployed applications on the server, either one named application or every application
 * matching a pattern that contains '*'. setArguments(List) stores the first argument, and
 * getParameters keeps asking for it until it is set. execute strips any directory part from the
 * name, decides between the wildcard and single-application paths, and delegates the actual stop
 * to J2EECommandHelper. The finally block clears the stored name and wildcard flag after every
 * run, so the next invocation starts by prompting for a name again.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class STOPCommand implements Command {

    /**
     * Name of the single mandatory parameter that getParameters asks for while no archive has been
     * given.
     */
    public static final String ARCHIVE = "appName";

    /**
     * Raw first argument, which may include a directory path; null until setArguments(List)
     * supplies it and reset to null after each execute.
     */
    private String archive;
    /**
     * Recomputed by checkForWildCard inside each execute and reset in the finally block, so it
     * never carries over between runs.
     */
    private boolean wildCardFlag = false;

    public CommandOutput execute() {

        String applicationName = null;
        try {
            // lastIndexOf returns -1 when there is no separator, so adding 1 keeps the whole
            // string; with "/" as separator, "/apps/myApp.ear" becomes "myApp.ear".
            applicationName = archive.substring(archive.lastIndexOf(File.separator) + 1);
            checkForWildCard(applicationName);
            if (wildCardFlag) {
                // check wild card
                if (J2EECommandHelper.performWildCardImplementation(applicationName, J2EECommandHelper.STOP,
                        new Properties())) { // no properties required for stop
                                             // command -
                                             // Properties object sent as a
                                             // place holder.
                    return new CommandOutput("\n Application(s) stopped successfully", ExitStatus.OK);
                } else
                    return new CommandOutput("\n ", ExitStatus.WARNING);
            } else {
                // Any exception thrown by the helper skips the success message and lands in the
                // catch block, which produces an ERROR result.
                J2EECommandHelper.stopApp(applicationName);
                return new CommandOutput("\n Stopped application [" + applicationName + "] successfully",
                        ExitStatus.OK);
            }
        } catch (Throwable t) {
            // If the failure happened before applicationName was assigned, for example when no
            // archive was set, the message below shows "[null]".
            CommandThrowableHandler.handleCommandException(t);
            return new CommandOutput("\n Could not stop application [" + applicationName + "]",
                    ExitStatus.ERROR, t);
        } finally {
            archive = null;
            wildCardFlag = false;
        }
    }

    public Parameter[] getParameters() {
        // An empty array tells the caller that all parameters are collected and execute can run.
        if (archive != null)
            return new Parameter[0];
        else
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ARCHIVE) };
    }

    public CommandOutput unexecute() {
        return null;
        // stop command does not have unexecute right now.
    }

    private void checkForWildCard(String applicationName) {
        // A '*' anywhere in the name, e.g. "*.ear" or "my*", selects the wildcard path.
        wildCardFlag = (applicationName.indexOf("*") >= 0);
    }

    public void setArguments(Properties arguments) {
        throw new IllegalArgumentException("\n Stop command does not handle arguments as properties");
    }

    public void setArguments(List arguments) {
        // An empty list leaves archive as it was; only the first element is used and any others
        // are ignored.
        if (arguments.size() == 0)
            return;
        archive = (String) arguments.get(0);
    }

    public String getHelp() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n Usage: stop <application name>  \n\t or \n stop <valid wild cards>");
        sb.append("\n Stop the given application on the server.");
        sb.append("\n The application can be started at a later point in time.");
        sb.append("\n Any application marked as started when you `list' - can be stopped.");
        sb.append("\n Example: stop myApp.ear");
        sb.append("\n\t  or \n");
        sb.append("\n Example: stop *.ear \n\t or ");
        sb.append("\n To stops all running applications\n");
        sb.append("\n Example: stop *.*");
        return sb.toString();
    }

    public String getIdentifier() {
        return "stop";
    }

    public String getCommandDescription() {
        return "Stops the application on the server";
    }
}
