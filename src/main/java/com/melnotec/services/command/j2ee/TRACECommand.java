/*
 * Loads, reloads or unloads trace properties on the server. The command works in rounds:
 * getParameters looks at which fields are still null to decide what to ask next, and
 * setArguments(List) fills them from the answers. The first round takes the action and, for load,
 * an optional file name. A bare "load" switches to interactive mode, with a second round for
 * async, level and type, and a third for the output file, packages and save file. execute then
 * either sends "action fileName" to J2EECommandHelper or builds a Properties set from the answers,
 * optionally saves it to a file, and sends that instead. resetParameters clears everything for the
 * next use.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.util.logging.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * Step 1 --> trace load Ask them the mode - interactive or not Step 2 -->
 * [interactive] Ask for the various paramters - async - level - package
 * contexts - output type file: output file name - saveFile name Save the trace
 * file Work on the trace file
 * 
 * [Non interactive] Ask for the file name (exactly one parameter.)
 * 
 * Step 1 -> trace reload and unload
 * 
 * just takes action and executes.
 */
public class TRACECommand implements Command, Resettable {

    private static final String LOAD = "load";
    private static final String UNLOAD = "unload";
    private static final String RELOAD = "reload";

    private static final String TRACE_ACTION = "Action";

    private static final String ASYNCHRONOUS = "asynch";
    private static final String LOG_LEVEL = "Logging Level";
    private static final String HANDLERS = "handlers";
    private static final String HANDLER = "handler";

    private static final String TYPE = "Type of logging";
    private static final String DETAILS = "Output File Name";
    private static final String CONTEXTTYPE_PACKAGES = "Target Packages";
    private static final String MELNOTEC_PACKAGE_PREFIX = "com.melnotec.";

    private static final String DEFAULT_LOG_LEVEL = "info";
    private static final String DEFAULT_HANDLER_NAME = "pramatihandler";

    private static final String SAVE_FILE_NAME = "Save File Name";

    /**
     * Static list shared by all instances and filled once by the static block; it is used to
     * validate the action and, through its toString, in prompt and error text such as "[load,
     * reload, unload]".
     */
    private static List validActions = new ArrayList();
    /**
     * Lower-cased first argument; null means the first round has not happened, and every branch in
     * getParameters and setArguments(List) keys off this value.
     */
    private String traceAction;

    /**
     * Set to true only when "load" arrives with no file name; reload and unload always leave it
     * false.
     */
    private boolean loadInteractive = false;

    /**
     * File name for non-interactive load; it is joined to the action with a space when passed to
     * the helper.
     */
    private String traceFileName;

    private String contextTypePackages;
    private String type;
    private String async;
    private String logLevel;
    private String outputFile;
    /**
     * Replaced by setTraceProperties on interactive load; resetParameters empties it in place.
     */
    private Properties traceProperties = new Properties();
    /**
     * Optional path for saving the interactive settings; null or empty means nothing is written.
     */
    private String saveFile;

    static {
        validActions.add(LOAD);
        validActions.add(RELOAD);
        validActions.add(UNLOAD);
    }

    public CommandOutput execute() {
        try {
            if (!loadInteractive)
                J2EECommandHelper.loadTraceProps(traceAction + " " + traceFileName);
            else {
                if (traceAction.equalsIgnoreCase(LOAD)) {
                    // Properties are built and saved before the helper call, so the save file is
                    // written even if loading then fails.
                    setTraceProperties();
                    createSaveFile();

                }
                J2EECommandHelper.loadTraceProps(traceAction, traceProperties);
            }
            // Appending "ed" gives "loaded", "reloaded" or "unloaded".
            return new CommandOutput("\n Successfully " + traceAction + "ed trace properties",
                                                 ExitStatus.OK);

        } catch (IllegalArgumentTypeException iate) {

            // Every action other than reload gets the "un" prefix in this warning.
            return new CommandOutput("\n Cannot "
                    + (traceAction.equals(RELOAD) ? "re" : "un") + "load the trace properties : not loaded",
                                             ExitStatus.WARNING, iate);
        } catch (Throwable t) {
            CommandThrowableHandler.handleCommandException(t);
            return new CommandOutput("\n Could not handle the trace properties",
                                             ExitStatus.ERROR, t);
        }

    }

    private void createSaveFile() {
        // A blank answer to the save-file prompt skips writing entirely.
        if (this.saveFile == null || this.saveFile.equals(""))
            return;
        try {
            File f = new File(saveFile);
            if (!f.exists()) {
                f.createNewFile();
            }
            // try-with-resources closes the stream even if store throws; an existing file is
            // overwritten.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                this.traceProperties.store(fos, null);
            }
        } catch (Throwable t) {
            // Failures are only printed, and execute still reports success, because this method
            // does not rethrow.
            System.out.println("\n Unable to create the save file [" + saveFile + "]:" + t.getMessage());
        }
    }

    /**
     * Method unexecute.
     * 
     * @return CommandOutput
     */
    public CommandOutput unexecute() {
        return null;
    }

    /**
     * Precondition: the async, level, type and package answers must all be set, because
     * Properties.setProperty throws NullPointerException on a null value, which execute would
     * report as an error.
     */
    private void setTraceProperties() {
        this.traceProperties = new Properties();
        this.traceProperties.setProperty(HANDLERS, DEFAULT_HANDLER_NAME);
        this.traceProperties.setProperty(ASYNCHRONOUS, this.async);
        this.traceProperties.setProperty("loglevel", this.logLevel);
        this.traceProperties.setProperty(HANDLER + "." + DEFAULT_HANDLER_NAME + ".type", this.type);
        // The details key is present only when an output file was collected, which setArguments
        // does only for type "file".
        if (this.outputFile != null)
            this.traceProperties.setProperty(HANDLER + "." + DEFAULT_HANDLER_NAME + ".details", this.outputFile);

        // All handler keys are built on the default handler name; e.g. the type lands under
        // "handler.pramatihandler.type".
        this.traceProperties.setProperty(HANDLER + "." + DEFAULT_HANDLER_NAME + ".contexttype.packages",
                getPackages());
    }

    /**
     * Turns the answer into "package,flag;" pairs. For example, "none" gives ".,false;", "all"
     * gives ".,true", and "web,com.melnotec.ejb" gives ".,false;web,true;ejb,true;". The "." entry
     * comes first so tracing is off for everything except the listed packages.
     */
    private String getPackages() {
        StringBuffer sb = new StringBuffer();
        if (this.contextTypePackages.equals("none"))
            return ".,false;";
        if (this.contextTypePackages.equals("all"))
            return ".,true";
        // StringTokenizer skips empty tokens, so "web,,ejb" gives the same result as "web,ejb";
        // spaces are not trimmed, so " ejb" stays " ejb,true;".
        StringTokenizer st = new StringTokenizer(this.contextTypePackages, ",");
        sb.append(".,false;");
        while (st.hasMoreTokens()) {
            String pkg = st.nextToken();
            // The "com.melnotec." prefix is stripped, so the full and short package names produce
            // the same entry.
            if (pkg.startsWith(MELNOTEC_PACKAGE_PREFIX))
                pkg = pkg.substring(MELNOTEC_PACKAGE_PREFIX.length());
            sb.append(pkg + ",true;");
        }
        return sb.toString();
    }
    
    public Parameter[] getParameters() {
        // First round: only the action is asked for; the optional file name for load can come in
        // the same argument list.
        if (this.traceAction == null)
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, TRACE_ACTION,
                    "Action can be " + validActions, false) };

        if (this.traceAction.equals(LOAD) && loadInteractive) {
            // Second round of interactive load, recognised by type still being null.
            if (this.type == null)
                return new Parameter[] {
                        new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, ASYNCHRONOUS, false, "true",
                                "Asynchronous mode or not"),
                        new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, LOG_LEVEL, DEFAULT_LOG_LEVEL,
                                "Valid values are " + Level.getLevels()),
                        new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, TYPE, "console",
                                "Type can be file or console - where the output should go") };
            else if (this.contextTypePackages == null) {
                // Third round: the output file name is asked for only when the type is "file",
                // matching the positional reading in setArguments(List).
                if (this.type.equals("file"))
                    return new Parameter[] {
                            new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, DETAILS,
                                    "The file name where the trace output will go - will be created in the server logs directory", false),
                            new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, CONTEXTTYPE_PACKAGES, false, "all",
                                    getPackagesHelp()),
                            new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, SAVE_FILE_NAME,
                                    "Optional file name where you can save these settings for future use", false) };
                else
                    return new Parameter[] {
                            new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, CONTEXTTYPE_PACKAGES, false, "all",
                                    getPackagesHelp()),
                            new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, SAVE_FILE_NAME,
                                    "Optional file name where you can save these settings for future use", false) };
            }
        }
        // Empty means ready to execute: reload or unload, load with a file, or interactive load
        // with every round answered.
        return new Parameter[0];
    }

    private String getPackagesHelp() {
        StringBuffer sb = new StringBuffer();
        sb.append("Enter a comma separated list of packages for which tracing will be turned on\n").append(
                "\t E.g. web,ejb,resource\n").append("\t You can also enter . to turn on tracing for all packages\n");
        return sb.toString();
    }

    public void setArguments(List arguments) {

        int i = 0;
        // An empty list is rejected in every round, before any state is touched.
        int length = arguments.size();
        if (i == length)
            throw new IllegalArgumentException("Insufficient arguments provided");

        if (this.traceAction == null) {
            // The action is lower-cased before validation, so "LOAD" is accepted as "load".
            this.traceAction = ((String) arguments.get(i++)).toLowerCase();
            if (!validActions.contains(this.traceAction))
                throw new IllegalArgumentException("Invalid action [" + this.traceAction
                        + "] : \n Valid actions are " + validActions);
            else if (traceAction.equals(LOAD)) {
                // A lone "load" with nothing after it turns on interactive mode and ends this
                // round.
                if (i == length) {
                    this.loadInteractive = true;
                    return;
                }
                this.loadInteractive = false;
                // Any arguments after the file name are ignored; for reload and unload, everything
                // after the action is ignored.
                this.traceFileName = (String) arguments.get(i++);
            }

        } else if (this.traceAction.equals(LOAD)) {
            if (this.loadInteractive) {
                if (this.type == null) {

                    i = 0;
                    length = arguments.size();
                    // Asynch
                    if (i == length)
                        throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");

                    // Async is stored as given without validation; level and type are lower-cased
                    // and checked below.
                    this.async = (String) arguments.get(i++);
                    // level
                    if (i == length)
                        throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");

                    this.logLevel = ((String) arguments.get(i++)).toLowerCase();
                    if (!Level.getLevels().contains(this.logLevel))
                        throw new IllegalArgumentException("Invalid value for logging level.\n Valid values are "
                                + Level.getLevels());

                    // type
                    if (i == length)
                        throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");

                    this.type = ((String) arguments.get(i++)).toLowerCase();

                    // Only "file" and "console" are accepted; e.g. "File" becomes "file" and
                    // passes.
                    if (!type.equalsIgnoreCase("file") && !type.equalsIgnoreCase("console"))
                        throw new IllegalArgumentException("Invalid value for logging type.\n Valid values are file and console");
                } else {
                    i = 0;
                    length = arguments.size();

                    if (i == length)
                        throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
                    // The answers are positional: for type "console" no file name is consumed, so
                    // the first answer is the package list.
                    if (this.type.equals("file"))
                        this.outputFile = (String) arguments.get(i++);
                    if (i == length)
                        throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
                    this.contextTypePackages = (String) arguments.get(i++);
                    // With no third answer (second for console), the save file stays null and
                    // createSaveFile does nothing.
                    if (i == length) // no save file
                        return;

                    this.saveFile = (String) arguments.get(i++);
                }
            } 
            else {
                if (arguments.size() == 0)
                    throw new IllegalArgumentException("Insufficient arguments provided :\n Please provide a trace file name");

                // Reached when a later call arrives for non-interactive load; it replaces the
                // stored file name with the first element.
                this.traceFileName = (String) arguments.get(0);
            }
        }
    }

    /**
     * Properties arguments are ignored; only the List form fills state.
     */
    public void setArguments(Properties arguments) {
    }

    public String getHelp() {
        StringBuffer sb = new StringBuffer();
        sb.append("Usage: trace action [fileName]");

        sb.append("\n\t Example: trace unload");
        sb.append("\n\t unload the tracing properties from the file currently in use. ");

        sb.append("\n\t Example: trace load filePath");
        sb.append("\n\t load the tracing properties from the given file. ");

        sb.append("\n\t Example: trace reload");
        sb.append("\n\t reloads the tracing properties previously loaded. ");

        sb.append("\n\t Typing trace load will prompt you for the following properties");
        sb.append("\n\t Asynchronous mode   : [optional] default is [true]");
        sb.append("\n\t Logging Level       : [optional] default is [info]");
        sb.append("\n\t Type of logging     : [optional] default is console. Valid values are console / file");
        sb.append("\n\t Output File Name    : [mandatory] if type = file, the trace output file name");
        sb.append("\n\t                     : this will go into the server logs directory");
        sb.append("\n\t Target Packages     : [optional] default is all. The packages for which you want to turn on tracing");
        sb.append("\n\t                     : as a comma separated list. Default is off for all packages");
        sb.append("\n\t                     : E.g.,   web,ejb,resource");
        sb.append("\n\t Save File Name      : [optional] name of a trace file where the settings will be saved");
        sb.append("\n\t                     : for future use. Press enter to skip");
        return sb.toString();
    }

    public String getIdentifier() {
        return "trace";
    }

    public String getCommandDescription() {
        return "Loads/Unloads/Reloads trace properties";
    }

    /**
     * Clears every per-invocation field so getParameters starts again from the action prompt;
     * validActions is static and untouched.
     */
    public void resetParameters() {
        traceAction = null;
        loadInteractive = false;
        traceFileName = null;
        contextTypePackages = null;
        type = null;
        async = null;
        logLevel = null;
        outputFile = null;
        traceProperties.clear();
        saveFile = null;
    }
}
