/*
 * Runs an interactive text shell that sends each input line either to a built-in generic command
 * or to a command object supplied by the active CommandHandler. A line is first checked against
 * the alias map, then offered to every method whose name starts with "intercept" (found by
 * reflection up the class hierarchy) until one claims it. Unclaimed lines go to getCommand, which
 * fills the command's parameters from inline arguments or interactive prompts, and then to
 * executeCommand, which routes the result by exit status to the console or a redirect file. The
 * session state that the interceptors read and change is the current handler, a stack of entered
 * shells, the aliases, the verbose flag and the last error text. setDefaultCommandHandler must run
 * before interactive, because prompting, recovery and most interceptors use the current handler.
 */
package com.melnotec.services.command;

import com.melnotec.util.io.PasswordMasker;
import com.melnotec.util.misc.Padder;
import com.melnotec.util.text.CommandParser;
import com.melnotec.util.text.TextUtility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

public class CommandManager
{
    /**
     * The command words below are matched against the trimmed input line by the intercept methods.
     * Some are matched by exact equality (exit, bye, printerr, reset, chsh, shelp) and others by
     * prefix (alias, history, process, refreshprops, refreshcommandprops, set, help).
     */
    public static final String CHSH = "chsh";

    public static final String HELP = "help";

    public static final String EXIT = "exit";

    public static final String BYE = "bye";

    /**
     * Only an occurrence after the first character counts as a redirection: interceptRedirect
     * checks for indexOf greater than 0, and handleRedirect splits the line at the first
     * occurrence.
     */
    public static final String REDIRECT = ">";

    public static final String NEWLINE = "\n";

    /**
     * getInterceptMethods uses this name prefix to find interceptors. Any method in this class or
     * a subclass whose name starts with intercept, which takes one String and returns boolean,
     * runs for every input line. That includes interceptShellChange, so typing a registered
     * identifier switches to that shell.
     */
    public static final String INTERCEPT = "intercept";

    /**
     * Prefix for property setters: after _set capitalises the first letter of the name, set
     * verbose=true becomes a call to setpropVerbose("true").
     */
    public static final String SETPROP = "setprop";

    public static final String INTERACTIVE = "interactive";

    /**
     * Typing exactly q at a prompt abandons the current action. The file-name and shell-number
     * prompts compare it after trimming, while the parameter prompts compare the raw line and turn
     * a match into CommandHaltException.
     */
    public static final String CANCEL = "q";

    public final static String REFRESH = "refresh";

    public final static String REFRESHPROPS = "refreshprops";

    public static final String REFRESHCOMMANDPROPS = "refreshcommandprops";

    /**
     * Separates name from value in set lines, alias lines and properties-file lines. Every split
     * uses the first occurrence, so a value may itself contain '='.
     */
    public final static String EQUALS = "=";

    public static final String HISTORY = "history";

    public static final String PRINT_ERR = "printerr";

    public static final String ALIAS = "alias";

    public static final String RESET = "reset";

    public static final String PROCESS = "process";

    public static final String SET = "set";

    public static final String SHUTDOWN = "shutdown";

    public static final String GET_GENERIC_SHELL_HELP = "shelp";

    /**
     * In _setAlias, only this answer (case-insensitive) confirms overwriting an existing alias.
     */
    public static final String Y = "y";

    public static final String N = "n";

    // input buffer
    protected static BufferedReader reader;

    // whether we want to remove echoing when asking for passsword
    protected static PasswordMasker masker;

    /**
     * Pads alias values in the alias listing; its width is padLength as it stands when the
     * constructor runs.
     */
    protected Padder padder;

    private int padLength = 30;

    /**
     * Registered handlers, keyed by getIdentifier(); a later handler with the same identifier
     * replaces the earlier one. The startup list and the chsh menu both number shells in this
     * map's iteration order, so the same number refers to the same shell in both while the map is
     * unchanged.
     */
    private Map commandHandlers = new HashMap();

    /**
     * submitBatch appends commands here in submission order.
     */
    private List toExecute = new ArrayList();

    /**
     * Holds the handlers entered through interceptShellChange, with the current one on top. An
     * empty stack means the session is in the default handler, which is how popCurrentHandler
     * refuses to leave the base shell.
     */
    private Stack handlerStack = new Stack();

    /**
     * Maps an alias name to the command line it stands for. handleCommandLine looks an alias up
     * only by exact match of the whole trimmed line, so an alias followed by arguments is not
     * expanded.
     */
    private Map aliasMap = new HashMap();

    /**
     * Holds the prompt text (getPrompt()) of the current handler, not its identifier. prompt()
     * prints it, and every shell switch, exit and recover updates it together with
     * currentCommandHandler.
     */
    private String defaultHandlerIdentifer;

    protected CommandHandler defaultCommandHandler;

    /**
     * The handler that receives lines no interceptor claimed. Shell changes, exits and recover
     * replace it, and many interceptors read it.
     */
    protected CommandHandler currentCommandHandler;

    /**
     * Set per line: handleCommandLine clears it first, handleRedirect raises it, and the
     * exit-status handlers read it to choose between the console and redirectFile.
     */
    private boolean isCommandRedirected;

    /**
     * When true, the text printed by prompt(message) ends with a line break, so input starts on
     * the next line; the constructor reads it once from a system property.
     */
    private boolean newLineMode;

    /**
     * Decides whether handleError prints the full stack trace. setpropVerbose changes it and reset
     * sets it to false.
     */
    private boolean verbose = true;

    private File redirectFile;

    /**
     * Holds the text of the most recent error only. storeLastError rebuilds it, printerr shows it
     * and reset empties it.
     */
    private StringBuffer lastError = new StringBuffer();

    /**
     * handleRedirect replaces both separators with the platform separator in file names, so either
     * slash style works on any platform.
     */
    private static final char SEPARATOR_1 = '/';

    private static final char SEPARATOR_2 = '\\';

    private InputStream in = System.in;

    /**
     * Because this field is static, setOut on any instance changes the output stream of every
     * CommandManager in the JVM.
     */
    private static PrintStream out = System.out;

    private PrintStream err = System.err;

    /**
     * Registered in the constructor. interceptNativeCommand also calls it directly for lines
     * starting with ! in any shell.
     */
    protected OSCommandHandler osCommandHandler = new OSCommandHandler();

    protected SQLCommandHandler sqlCommandHandler = new SQLCommandHandler();

    /**
     * The generic commands that help <name> can explain. isGenericShellCommand checks membership
     * here before choosing the help text.
     */
    private static List genericCommandList = new ArrayList();

    static
    {
        // One reader over standard input is shared by the command loop, every prompt and the
        // password masker, so they consume input lines strictly in turn.
        reader = new BufferedReader(new InputStreamReader(System.in));
        // Masked entry reads from the same shared reader; getMaskedParameter sets the prompt text
        // for each call.
        masker = new PasswordMasker(reader, out, "");
        genericCommandList.add(CHSH);
        genericCommandList.add(RESET);
        genericCommandList.add(REFRESHCOMMANDPROPS);
        genericCommandList.add(REFRESHPROPS);
        genericCommandList.add(ALIAS);
        genericCommandList.add(HISTORY);
        genericCommandList.add(EXIT);
        genericCommandList.add(PRINT_ERR);
        genericCommandList.add(PROCESS);
        genericCommandList.add(SET);
        genericCommandList.add(GET_GENERIC_SHELL_HELP);
    }

    /**
     * Constructor
     * 
     */
    public CommandManager()
    {

        // The OS and SQL handlers are always registered, so they appear in the startup list and
        // the chsh menu even before a default handler is set.
        registerCommandHandler(osCommandHandler);
        registerCommandHandler(sqlCommandHandler);
        this.padder = new Padder(padLength);
        // Boolean.getBoolean returns true only when the system property holds "true", ignoring
        // case. Any other value, or no property, keeps prompt messages on the same line as the
        // input.
        this.newLineMode = Boolean.getBoolean("com.melnotec.shell.newlinemode");
    }

    /**
     * Returns input from the user using the prompt
     * 
     * @param prompt
     *            the string to display for the prompt
     * 
     */
    public static String getInput(String prompt)
    {
        return null;
    }

    /**
     * Sets the default command handler
     * 
     */
    public void setDefaultCommandHandler(CommandHandler handler)
    {
        // interactive, recover and most interceptors dereference the current handler, so this must
        // run before interactive. The handler becomes current with an empty stack, which makes it
        // the base shell that exit cannot leave.
        this.defaultHandlerIdentifer = handler.getPrompt();
        this.defaultCommandHandler = handler;
        this.currentCommandHandler = handler;
        // default handler is also registered
        registerCommandHandler(handler);

    }

    /**
     * Registers a command handler to the command manager
     * 
     * @param handler
     */
    public void registerCommandHandler(CommandHandler handler)
    {
        // This is a HashMap put, so registering an identifier that is already present replaces the
        // earlier handler.
        commandHandlers.put(handler.getIdentifier(), handler);

    }

    /**
     * De-registers a command handler to the command manager
     * 
     * @param handler
     */
    public void deregisterCommandHandler(CommandHandler handler)
    {
        commandHandlers.remove(handler.getIdentifier());

    }

    /**
     * Returns the command handler with the given identifier
     * 
     * @param prompt
     */
    public CommandHandler getCommandHandler(String prompt)
    {
        // The lookup is by identifier, whatever the parameter name says; an unknown key gives
        // null.
        return (CommandHandler) commandHandlers.get(prompt);

    }

    /**
     * Main method of the Command Manager. Enters into a command-response loop
     * 
     * @throws IOException
     * 
     */
    public void interactive() throws IOException
    {
        // display startup help
        displayStartupHelp();
        prompt();

        // The loop reads one line per pass and ends only when readLine returns null at end of
        // input; exit and bye never end it. A blank line just prompts again.
        String inputStr = reader.readLine();
        while (inputStr != null)
        {
            // Any Throwable from a line, errors included, is logged and reported briefly, then
            // recover() runs, so the loop continues in the default shell.
            try
            {
                if (!inputStr.trim().equals(""))
                {
                    handleCommandLine(inputStr);
                }
            }
            catch (Throwable e)
            {
                Debug.debugEx(e);
                out.println("Unhandled Error in command execution");
                recover();

            }
            // prompt again after the control is back.
            prompt();
            inputStr = reader.readLine();

        }

    }

    /**
     * Shows the initial screen
     * 
     */
    protected void displayStartupHelp()
    {

        out.println("\n");
        out
                .println(" Shells available for finer administration - to access a shell, type the shell name");
        int counter = 0;
        out.println();
        // Shells are numbered from 1 in the map's iteration order, the same order interceptChSh
        // lists and selects from.
        for (Iterator i = commandHandlers.keySet().iterator(); i.hasNext();)
        {
            String prompt = (String) i.next();

            StringBuffer entry = new StringBuffer();

            String prefix = new StringBuffer().append("").append("    ").append(
                    ++counter).toString();
            entry.append(TextUtility.leftAlign(prefix + ". " + prompt, 20));
            entry.append("     :     ");
            entry.append(TextUtility.rightAlign(((CommandHandler) commandHandlers
                    .get(prompt)).getDescription(), 20));
            out.println(entry.toString());
            out.println();

        }
        out.println("\n");
        out.println(" Type help to get help on commands in the current shell\n");
        out.println(" Type shelp to get help on generic shell commands");
    }

    /**
     * Handles a command line input from the user
     * 
     * @param inputString
     *            the user input
     * 
     */
    protected void handleCommandLine(String inputString)
    {
        // Because of this trim, interceptors and alias lookup see the line without surrounding
        // spaces; lines from handleBatchFile do not pass through here.
        String input = inputString.trim();
        // Cleared first so that a redirect on an earlier line does not send this line's output to
        // the old file.
        this.isCommandRedirected = false;

        // An alias target is tried first as a shell name, then against the interceptors, and only
        // then as a handler command. The target is not looked up in aliasMap again, so aliases do
        // not chain. Example: alias s=sqlsh makes typing s switch to the shell registered under
        // sqlsh.
        if (this.aliasMap.containsKey(input))
        {
            if (interceptShellChange((String) this.aliasMap.get(input))
                    || _intercepted((String) this.aliasMap.get(input)))
            {
            }
            else
            {
                Command executable = getCommand((String) this.aliasMap
                        .get(input));
                if (executable != null)
                {
                    executeCommand(executable);
                }
                else
                {
                    out.println("\n	Cannot execute command");
                }
            }
        }

        else if (!_intercepted(input))
        {
            // Only lines that no interceptor claimed reach this point. getCommand returns null
            // when the handler has no matching command or the user halted the parameter prompts.
            Command executable = getCommand(input);
            if (executable != null)
            {
                executeCommand(executable); // execute it
            }
            else
            {
                out.println("\n	Cannot execute command");
            }
        }

    }

    /**
     * This method is invoked handle the intercepted methods and returns the
     * flow of control to the caller. If the call at the main layer is
     * intercepted no call is going to get executed. e.g help obtains a list of
     * all the methods from the current class to the lowest super class and
     * executes them till one of them returns true. The call is returned back
     * otherwise.
     * 
     * @param input
     *            the command line
     * @return true if one of the intercept methods returns true, false
     *         otherwise
     */
    protected boolean _intercepted(String input)
    {

        // The list is rebuilt by reflection on every call, starting with the runtime class and
        // walking up the hierarchy, so a subclass adds interceptors just by declaring intercept
        // methods. Their relative order is whatever getDeclaredMethods returns, and the Java
        // platform does not fix that order.
        List listOfAllInterceptMethods = getInterceptMethods(this.getClass(),
                null, INTERCEPT);

        for (Iterator it = listOfAllInterceptMethods.iterator(); it.hasNext();)
        {
            Boolean result = null;
            Method aMethod = null;
            try
            {

                aMethod = ((Method) it.next());
                // Each interceptor receives the whole line and returns true only if it handled it;
                // the first true stops the scan. Method.invoke dispatches virtually, so an
                // override in a subclass is the version that runs.
                result = (Boolean) aMethod.invoke(this, new Object[] { input });
                if (result.booleanValue())
                {
                    return true;
                }

            }
            catch (IllegalAccessException e)
            {
                Debug.debugEx(e);
            }
            catch (IllegalArgumentException e)
            {
                Debug.debugEx(e);
            }
            catch (InvocationTargetException e)
            {
                // An exception thrown inside an interceptor is printed and the scan moves on, so
                // another interceptor or the current handler may still take the line.
                out.println(" Exception Occurred " + e.getLocalizedMessage());
                if (e.getTargetException() != null)
                {
                    out.println(" Target Exception Message : "
                            + e.getTargetException().getLocalizedMessage());
                }
            }
        }
        return false;
    }

    /**
     * Sets a shell property by invoking the matching setprop method, e.g.
     * verbose is handled by setpropVerbose.
     * 
     * @param name
     *            the property name
     * @param value
     *            the property value
     * @return true if one of the matching setprop methods returns true, false
     *         otherwise
     */
    protected boolean _set(String name, String value)
    {

        // Collects every boolean-returning method whose name starts with setprop, whatever its
        // parameter types.
        List listOfAllSetMethods = getSetMethods(this.getClass(), null, SETPROP);
        String propName = name;
        // Only the first letter is upper-cased: verbose becomes Verbose, so the method sought is
        // setpropVerbose. The name must be non-empty; interceptSet guarantees this by requiring at
        // least one character before '='.
        propName = name.charAt(0) + "";
        propName = propName.toUpperCase() + name.substring(1);

        String methodName = SETPROP + propName;
        for (Iterator it = listOfAllSetMethods.iterator(); it.hasNext();)
        {
            Boolean result = null;
            Method aMethod = null;
            try
            {

                aMethod = ((Method) it.next());
                // just check for the name match
                if ((aMethod.getName()).equals(methodName))
                {
                    result = (Boolean) aMethod
                            .invoke(this, new Object[] { value });
                    if (result.booleanValue())
                    {
                        return true;
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                Debug.debugEx(e);
            }
            catch (IllegalArgumentException e)
            {
                Debug.debugEx(e);
            }
            catch (InvocationTargetException e)
            {
                out.println(" Exception Occurred " + e.getLocalizedMessage());
                if (e.getTargetException() != null)
                {
                    out.println(" Target Exception Message : "
                            + e.getTargetException().getLocalizedMessage());
                }
            }
        }
        // Returns false when no setter matched or every matching setter returned false. Callers
        // ignore the result, so an unknown property name changes nothing and prints nothing.
        return false;
    }

    /**
     * 
     * Pops the current command shell and goes to the previous command shell
     *  
     */
    public void popCurrentHandler()
    {
        // An empty stack means the current handler is the default one.
        if (handlerStack.empty()) // the base shell is the default command handler
        {
            out.println("Cannot exit from base shell");
        }
        else // it is not the bottom most handler
        {

        	if (handlerStack.empty())
            {
            	currentCommandHandler = defaultCommandHandler;
            	this.defaultHandlerIdentifer = currentCommandHandler.getPrompt();

            }
            else
            {
            	// The popped entry is the handler being left, which is still currentCommandHandler
            	// at this point, so onExit runs on it before the switch.
            	handlerStack.pop();
	            //notify the command handler being left
	            if (currentCommandHandler instanceof CommandHandlerLifecycle)
	            {
	                ((CommandHandlerLifecycle) currentCommandHandler).onExit();
	            }
            	
            	// Example: starting in the default shell, entering sqlsh and then ossh leaves the
            	// stack [sqlsh, ossh]. The first exit pops ossh and peeks sqlsh; a second exit
            	// empties the stack and returns to the default handler.
            	if( handlerStack.empty())
            	{
            		   currentCommandHandler = defaultCommandHandler;
                       this.defaultHandlerIdentifer = currentCommandHandler.getPrompt();
            	}
            	else
            	{
            		currentCommandHandler = (CommandHandler) handlerStack.peek();
                    this.defaultHandlerIdentifer = currentCommandHandler.getPrompt();
            	}
            	
            }
        	

            // The handler returned to gets onEntry and its help text, as on entry through
            // interceptShellChange; a failure in the help command is silently ignored.
            if (currentCommandHandler instanceof CommandHandlerLifecycle)
            {
                ((CommandHandlerLifecycle) currentCommandHandler).onEntry();
            }
            try
            {
                out.println(currentCommandHandler.getCommand(HELP).execute()
                        .getOutput());
                out.println("\n\n Type shelp to get help on generic shell commands\n");

            }
            catch (Throwable e)
            {

            }

        }
    }

    /**
     * 
     * Recovers in case there is an error in command invocation
     * 
     */
    protected void recover()
    {
        // Empties the shell stack without calling onExit or onEntry on any handler. Aliases,
        // verbose and the error buffer are left as they are, and a default handler must already be
        // set.
        out.println("Resetting Shell Settings ..");
        handlerStack.clear();
        currentCommandHandler = defaultCommandHandler;
        defaultHandlerIdentifer = currentCommandHandler.getPrompt();

    }

    /**
     * Prompt the user again
     *  
     */
    protected void prompt()
    {
        // print rather than println, so the user types on the same line as the prompt.
        out.print("\n" + defaultHandlerIdentifer + "> ");
    }

    /**
     * Prompt the user again
     *  
     */
    protected void prompt(String message)
    {

        prompt();

        // The message follows the base prompt; in newline mode the user's input starts on the next
        // line.
        if (!this.newLineMode)
        {
            out.print(" - " + message + " #");
        }
        else
        {
            out.println(" - " + message + " #");
        }
    }

    /**
     * Returns the prompt string for the given message
     *  
     */
    protected String getPromptString(String message)
    {

        StringBuffer promptString = new StringBuffer();
        if (this.defaultHandlerIdentifer != null)
        {
            promptString.append(this.defaultHandlerIdentifer + "> ");
        }

        promptString.append(" - " + message + " #");
        return promptString.toString();
    }

    /**
     * Sets the error stream
     * 
     * @param err
     *            the error stream
     */
    public void setErr(PrintStream err)
    {
        this.err = err;
    }

    /**
     * Sets the input stream
     * 
     * @param in
     *            the input stream
     */
    public void setIn(InputStream in)
    {
        this.in = in;
    }

    /**
     * Sets the output stream
     * 
     * @param out
     *            the output stream
     */
    public void setOut(PrintStream out)
    {
        // This assigns the static field, so it affects every CommandManager in the JVM.
        CommandManager.out = out;
    }

    /**
     * Adds commands for processing in batch mode
     * 
     * @param commands
     *            the array of commands to be added
     */
    public void submitBatch(String commands[])
    {
        // Each command is echoed and queued in order; the array itself must not be null.
        for (int loop = 0; loop < commands.length; loop++)
        {
            debug("adding command for batch processing [" + commands[loop] + "]");
            toExecute.add(commands[loop]);
        }
    }

    /**
     * Refresh propertes - refreshcommandprops <file>
     * 
     * @param input
     *            the command line
     */
    protected boolean interceptRefreshCommandProps(String input)
    {
        String fileName = null;
        // This is a prefix match. refreshprops does not share this prefix, so the two refresh
        // interceptors never both claim the same line.
        if (input.startsWith(REFRESHCOMMANDPROPS))
        {
            StringTokenizer st = new StringTokenizer(input);
            st.nextToken();
            // With no argument, the user is asked until a non-blank name or q is entered. A read
            // failure ends the command but still returns true, so the line is not passed on to the
            // handler.
            if (!st.hasMoreTokens())
            {
                // no arguments given - ask for the file name
                do
                {
                    prompt(" Please provide the name of a properties file ('q' to quit) :");
                    try
                    {
                        fileName = reader.readLine();

                    }
                    catch (IOException e)
                    {
                        out.println("\n Error reading input : "
                                + e.getLocalizedMessage());
                        return true;
                    }
                    if (fileName.trim().equals(CANCEL))
                    {
                        return true;
                    }
                }
                while (fileName.trim().equals(""));

            }
            else
            {
                // Only the first token after the command word is used, so an inline file name
                // cannot contain spaces.
                fileName = st.nextToken();
            }
            _refreshCommandProperties(fileName);
            return true;
        }
        return false;
    }

    /**
     * Refresh propertes - refreshprops <file>
     * 
     * @param input
     *            the command line
     */
    protected boolean interceptRefreshShellProps(String input)
    {
        String fileName = null;
        if (input.startsWith(REFRESHPROPS))
        {
            // Uses the same argument and prompting rules as interceptRefreshCommandProps, but
            // _refreshShellProperties parses the file line by line instead of loading it as a
            // Properties file.
            StringTokenizer st = new StringTokenizer(input);
            st.nextToken();
            if (!st.hasMoreTokens())
            {
                // no arguments given - ask for the file name
                do
                {
                    prompt(" Please provide the name of a properties file ('q' to quit) :");
                    try
                    {
                        fileName = reader.readLine();

                    }
                    catch (IOException e)
                    {
                        out.println("\n Error reading input : "
                                + e.getLocalizedMessage());
                        return true;
                    }
                    if (fileName.trim().equals(CANCEL))
                    {
                        return true;
                    }
                }
                while (fileName.trim().equals(""));

            }
            else
            {
                fileName = st.nextToken();
            }
            _refreshShellProperties(fileName);
            return true;
        }
        return false;
    }

    /**
     * 
     * Refreshes shell properties
     * 
     * @param scriptFileName
     *            the properties file
     */
    private void _refreshShellProperties(String scriptFileName)
    {
        // A missing file is reported and no property changes.
        File file = new File(scriptFileName);
        if (!file.exists())
        {
            out.println("\n File [" + scriptFileName + "] does not exist");
            return;
        }

        BufferedReader scriptReader;
        try
        {
            scriptReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));

            String inputStr = null;
            String value = null;
            // Lines starting with alias go to _setAlias, which may stop and ask for confirmation
            // when the alias already exists. Every other line is split at its first '='. Example:
            // verbose=false gives key verbose and value false, so _set calls
            // setpropVerbose("false").
            while ((inputStr = scriptReader.readLine()) != null)
            {
                if (!inputStr.startsWith(ALIAS))
                {
                    value = inputStr
                            .substring(inputStr.indexOf(EQUALS) + 1);

                    // Every non-alias line, blank ones included, must contain '=', because the key
                    // substring needs a non-negative end index. Keys are not trimmed: verbose =
                    // true looks for a setter named with a trailing space, matches none, and
                    // changes nothing.
                    String key = inputStr.substring(0, inputStr.indexOf(EQUALS));

                    if (key != null && value != null)
                    {
                        _set(key, value);
                    }
                }
                else
                {
                    _setAlias(inputStr);
                }
            }
            out.println(" Refreshed shell properties");
        }
        catch (IOException e)
        {
            out.println("\n Unable to read from file [" + scriptFileName
                    + "]:" + e.getLocalizedMessage());
            return;
        }
    }

    /**
     * 
     * Refreshes Command Properties
     * 
     * @param scriptFileName
     *            the properties file
     */
    private void _refreshCommandProperties(String scriptFileName)
    {

        // The file is loaded as java.util.Properties and handed only to the current handler, so
        // commands defined in it exist in that shell alone.
        File file = new File(scriptFileName);
        if (!file.exists())
        {
            out.println("\n File [" + scriptFileName + "] does not exist");
            return;
        }

        FileInputStream inputStream;
        try
        {
            inputStream = new FileInputStream(file);
            Properties props = new Properties();
            props.load(inputStream);
            currentCommandHandler.refreshCommandProperties(props);
            out.println(" Refreshed command properties");
        }
        catch (IOException e)
        {
            // If loading fails, refreshCommandProperties is never called and the handler's
            // commands are unchanged.
            out.println(" Could not load props file [" + scriptFileName + "]");
        }

    }

    /**
     * Sets Alias
     * 
     * @param inputStr
     *            the command line
     */
    private void _setAlias(String inputStr)
    {
        // The line must start with alias. The rest is trimmed and split at the first '='. Example:
        // alias ll=history 5 gives key ll and value history 5, with the space kept.
        String props = inputStr.substring(ALIAS.length()).trim();

        // have a
        // name,value
        String key = props.substring(0, props.indexOf(EQUALS));
        String value = props.substring(props.indexOf(EQUALS) + 1);

        if (this.aliasMap.containsKey(key))
        {
            out.println("\n alias [" + key + "] is already mapped to ["
                    + this.aliasMap.get(key) + "]");
            // Redefining an alias with its current value does nothing further and asks nothing.
            if (this.aliasMap.get(key).equals(value))
            {
                return;
            }
            prompt(" Do you want to overwrite the existing alias ? [y/n]");
            try
            {
                String inputStr1 = reader.readLine();
                // The alias is overwritten on y or at end of input; any other answer keeps the old
                // value.
                if (inputStr1 == null
                        || inputStr1.trim().equalsIgnoreCase(Y))
                {
                    // over ride
                }
                else
                {
                    out.println("\n Keeping the existing alias");
                    return;
                }
            }
            catch (IOException e)
            {
                out.println("\n Error in getting input : "
                        + e.getLocalizedMessage());
                return;
            }

        }
        this.aliasMap.put(key, value);
        out.println("\n Set the alias [" + key + "] to [" + value + "]");

    }

    /**
     * Intercept to execute a batch file through process <file>
     * 
     * @param input
     *            the command line
     */
    protected boolean interceptProcess(String input)
    {
        // With an inline file name the batch runs at once. Otherwise the user is asked until a
        // non-blank line is entered, and q cancels.
        if (input.startsWith(PROCESS))
        {
            try
            {
                StringTokenizer st = new StringTokenizer(input);
                st.nextToken();
                String fileName = null;
                if (st.hasMoreTokens())
                {
                    fileName = st.nextToken();
                    // A missing file arrives as an IOException from handleBatchFile and is
                    // reported by the catch below; the line counts as handled either way.
                    handleBatchFile(fileName);
                }
                else
                {
                    do
                    {
                        prompt("Enter the name of the batch file:");
                        fileName = reader.readLine();

                    }
                    while (fileName == null || fileName.trim().equals(""));
                    if (fileName.trim().equals(CANCEL))
                    {
                        return true;
                    }
                    handleBatchFile(fileName); // call process method
                    return true;

                }
            }
            catch (IOException e)
            {
                out.println("\n Unable to get input : "
                        + e.getLocalizedMessage());
            }
            return true;

        }
        return false;
    }

    /**
     * 
     * Executes a batch script
     * 
     * @param scriptFileName
     *            the script file
     * @throws IOException
     */
    private void handleBatchFile(String scriptFileName) throws IOException
    {
        // Each non-blank line goes through the interceptors and then the current handler, as
        // interactive input does, but untrimmed and without alias expansion. Interceptors that
        // compare exactly, such as exit, chsh and shelp, therefore need lines without surrounding
        // spaces. A line that changes shell affects every later line.
        File file = new File(scriptFileName);
        if (!file.exists())
        {
            throw new IOException("File [" + scriptFileName
                    + "] does not exist");
        }
        BufferedReader scriptReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file)));

        String inputStr = null;
        // Runs to end of file. A command that cannot be built is reported, and the next line still
        // runs.
        while ((inputStr = scriptReader.readLine()) != null)
        {
            if (inputStr.trim().equals(""))
            {
                continue;
            }
            if (this._intercepted(inputStr))
            {
                continue;
            }
            Command executable = getCommand(inputStr);

            if (executable != null)
            {
                executeCommand(executable); // execute it
            }
            else
            {
                out
                        .println("\n	 Cannot execute command [" + inputStr + "]");
            }

        }
    }

    /**
     * 
     * Intercepts a reset of all shell properties
     *  
     */
    protected boolean interceptReset(String input)
    {
        // Matches only when the trimmed line is exactly reset.
        if (input.trim().equals(RESET))
        {
            out.println("\n	 Resetting all aliases");
            aliasMap.clear();
            out.println("\n	 Resetting all shell properties");
            // verbose becomes false, so after a reset errors print only the short notice until set
            // verbose=true.
            this.verbose = false; // reset
            out.println("\n	 Resetting error buffer");
            lastError.delete(0, lastError.length());
            out
                    .println("\n	 Resetting command history for all shells\n");
            // reset the command history of the current command handler
            if (currentCommandHandler != null)
            {
                // The loop below covers every registered handler, and that includes the current
                // one whenever it was registered.
                this.currentCommandHandler.resetCommandHistory();
            }
            // also all other command handlers
            for (Iterator i = this.commandHandlers.values().iterator(); i.hasNext();)
            {
                CommandHandler handler = (CommandHandler) i.next();
                handler.resetCommandHistory();
            }
            return true;
        }
        return false;
    }

    /**
     * 
     * Sets a shell property
     *  
     */
    protected boolean interceptSet(String input)
    {
        // With no current handler, set lines are not claimed. They go on to getCommand, which
        // reports the missing handler.
        if (currentCommandHandler == null)
        {
            return false;
        }

        // the jmssh shell has its own handling of set
        if (currentCommandHandler.getIdentifier().equals("jmssh")&& input.trim().startsWith(SET)&&input.indexOf(EQUALS)==-1)
        {
            // In the handler whose identifier is jmssh, a line starting with set that has no '='
            // (bare set included) is left unclaimed. Lines that contain '=' are still treated as
            // shell properties there.
            return false; // let the sets happen in the jmssh
        }

        if (input.trim().equals(SET))
        {
            out.println("\n	 Please use set <name>=<value> to set a shell property");
            return true;
        }

        // A space after set is required, so a word such as setup is not claimed here. Example: set
        // verbose=true splits into verbose and true. With set verbose = true, the first token is
        // verbose without '=', so it is rejected as improper.
        if (input.trim().startsWith(SET + " "))
        {

            StringTokenizer st = new StringTokenizer(input);
            st.nextToken();
            if (st.hasMoreTokens())
            {
                String name = st.nextToken();
                // '=' must follow at least one character, so set =x is rejected. The value is
                // everything after the first '=' in this token, and any further tokens are
                // ignored: set a=b c sets a to b.
                if (name.indexOf(EQUALS) > 0)
                {

                    _set(name.substring(0, name.indexOf(EQUALS)), name
                            .substring(name.indexOf(EQUALS) + 1));
                    return true;
                }
                else
                {
                    out
                            .println("\n	 Improper expression : use set <name>=<value>");
                    return true;
                }
            }
            else
            {
                out
                        .println("\n	 Please use set <name>=<value> to set a shell property");
                return true;
            }

        }
        return false;

    }

    /**
     * 
     * Intcercept an Alias
     * 
     */
    protected boolean interceptAlias(String input)
    {
        // This is a prefix match on the trimmed line.
        if (input.trim().startsWith(ALIAS))
        {
            StringTokenizer st = new StringTokenizer(input);
            st.nextToken();
            if (st.hasMoreTokens())
            {
                String name = st.nextToken();
                // _setAlias receives the whole line, not just this token, so a value containing
                // spaces survives: alias ll=history 5 stores history 5.
                if (name.indexOf(EQUALS) > 0)
                {
                    _setAlias(input);
                    return true;
                }
                else
                {
                    out
                            .println("\n	 Improper expression : use alias <name>=<value>");
                    return true;
                }
            }
            else
            {
                // print out all the aliases
                if (this.aliasMap.isEmpty())
                {
                    out
                            .println("\n\n	 No aliases defined for this session\n");
                    return true;
                }
                String errMsg = "\n	 ----User defined aliases for this session----\n";
                out.println(errMsg);
                // Aliases are listed in HashMap iteration order, not in the order they were
                // defined.
                for (Iterator i = this.aliasMap.keySet().iterator(); i.hasNext();)
                {
                    String key = (String) i.next();
                    out.println("\n	   " + key + "     "
                            + padder.padRight((String) this.aliasMap.get(key)));
                }
                out
                        .println("\n	 ------------------------------------------------------------------");
                out
                        .println("	 Note : User defined aliases take precedence if not followed by args");
                out
                        .println("	 E.g., defining 'deploy' as an alias for something other than");
                out
                        .println("	 the deploy operation will execute the user defined command");
                out
                        .println("	 type 'reset' to reset all shell properties including aliases");
                out
                        .println("	 -------------------------------------------------------------------");
            }

            return true;
        }
        return false;

    }

    /**
     * 
     * Intercept a print error - printerr
     * 
     */
    protected boolean interceptPrintErr(String input)
    {
        if (input.trim().equals(PRINT_ERR))
        {
            // An empty buffer means no error has occurred since start-up or the last reset.
            if (this.lastError.length() == 0)
            {
                out.println("\n	 No last errors or error history has been reset");
                return true;
            }
            out.println(this.lastError.toString());
            return true;
        }
        return false;
    }

    /**
     * 
     * Intercept a chsh call
     * 
     */
    protected boolean interceptChSh(String input)
    {
        String shellName = "";
        // Exact, case-sensitive match; chsh followed by anything else is not claimed here.
        if (input.equals(CHSH))
        {

            int counter = 0;
            prompt(" Available Shells are :");
            out.println("\n");

            for (Iterator i = commandHandlers.keySet().iterator(); i.hasNext();)
            {
                String prompt = (String) i.next();

                StringBuffer entry = new StringBuffer();

                String prefix = new StringBuffer().append("").append("    ").append(
                        ++counter).toString();
                entry.append(TextUtility.leftAlign(prefix + ". " + prompt, 20));
                entry.append("     :     ");
                entry.append(TextUtility.rightAlign(((CommandHandler) commandHandlers
                        .get(prompt)).getDescription(), 20));
                out.println(entry.toString());
                out.println();

            }

            prompt(" Enter the number of the shell:'" + CANCEL + "' or <enter> to exit");
            try
            {
                shellName = reader.readLine();
                // Enter alone, or the end of input, leaves before any parsing.
                if (shellName == null || shellName.equals(""))
                {
                    return true;
                }
                try
                {
                    if (shellName.trim().equals(CANCEL))
                    {
                        return true;
                    }
                    else
                    {
                        // The number is parsed as typed, without trimming, so surrounding spaces
                        // make it invalid. Example: with three shells listed, 2 selects
                        // keySet().toArray()[1], the second entry in the same iteration order as
                        // the list above.
                        int index = Integer.parseInt(shellName);
                        if ((index > 0) && (index <= counter))
                        {
                            return interceptShellChange((String) commandHandlers
                                    .keySet().toArray()[index - 1]);
                        }
                        else
                        {
                            out.println("\n     Invalid shell number");
                            return true;
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    out.println("\n     Invalid shell number");
                    return true;
                }
            }
            catch (IOException e)
            {

                // A read failure leaves the line unclaimed, so it moves on to the other
                // interceptors and then the handler.
                return false;
            }
        }
        return false;

    }

    /**
     * 
     * Intercept history <command no>
     * 
     */
    protected boolean interceptHistory(String input)
    {
        // This is a prefix match, so any line starting with history is claimed, even when no
        // handler is active.
        if (input.startsWith(HISTORY))
        {
            if (currentCommandHandler != null)
            {
                StringTokenizer st = new StringTokenizer(input);
                st.nextToken();
                if (!st.hasMoreTokens())
                {
                    List historyList = currentCommandHandler.getCommandHistory();
                    if (historyList == null || historyList.isEmpty())
                    {
                        out.println("\n	 No commands in history");
                        return true;
                    }
                    // print the list
                    int counter = 0;
                    out.println("\n	 ------Command History------");
                    for (Iterator i = historyList.iterator(); i.hasNext();)
                    {
                        // Numbering starts at 0, and history <n> passes the number unchanged to
                        // the handler's getCommand(int).
                        out.println("\n	" + (counter++) + "  "
                                + (String) i.next());
                    }
                    out.println("\n\n");
                    return true;
                }
                else
                {
                    String idStr = st.nextToken();
                    try
                    {
                        int index = Integer.parseInt(idStr);
                        // The stored command's identifier is treated as a new command line and
                        // goes through getCommand, so argument handling and prompting run again.
                        // Any exception, such as one from the handler's lookup, is reported as
                        // Cannot execute command.
                        executeCommand(getCommand(currentCommandHandler
                                .getCommand(index).getIdentifier()));
                        return true;
                    }
                    catch (NumberFormatException e)
                    {
                        out.println("\n Invalid command number");
                        return true;
                    }
                    catch (Exception e)
                    {
                        out.println("\n	 Cannot execute command");
                        return true;
                    }

                }

            }
            else
            {
                out.println("\n No valid command handler");
            }

            return true;
        }
        return false;
    }

    /**
     * 
     * Intercept a shell change from one shell to another
     * 
     * @param shellName
     *            the shell name
     */
    protected boolean interceptShellChange(String shellName)
    {
        // Only a registered identifier is claimed. Because this method's name starts with
        // intercept and it takes one String, it also runs for every input line through
        // _intercepted.
        if (commandHandlers.keySet().contains(shellName))
        {
            // Re-entering the current shell is reported and nothing is pushed.
            if (currentCommandHandler.getIdentifier().equals(shellName))
            {
                out.println("\n You're already in " + shellName);
                return true;
            }
            if (currentCommandHandler instanceof CommandHandlerLifecycle)
            {
                ((CommandHandlerLifecycle) currentCommandHandler).onExit();
            }
            currentCommandHandler = (CommandHandler) commandHandlers.get(shellName);
            this.defaultHandlerIdentifer = currentCommandHandler.getPrompt();
            // Every switch pushes, so the stack records the path taken and exit walks back along
            // it; the same handler can appear more than once.
            handlerStack.push(currentCommandHandler);
            try
            {
                if (currentCommandHandler instanceof CommandHandlerLifecycle)
                {
                    ((CommandHandlerLifecycle) currentCommandHandler).onEntry();
                }
                // The new shell's help text is shown on entry. Any failure from onEntry or the
                // help command is swallowed, and the switch still stands.
                out.println(currentCommandHandler.getCommand(HELP).execute().getOutput());
                out.println("\n\n Type shelp to get help on generic shell commands\n");
            }
            catch (Throwable e)
            {

            }
            return true;
        }
        return false;

    }

    /**
     * 
     * Intercept a redirected command
     * 
     */
    protected boolean interceptRedirect(String inputStr)
    {

        // Lines starting with ! are left to interceptNativeCommand, so a '>' in them stays part of
        // the native command text.
        if (inputStr.startsWith("!"))
        {
            return false;
        }
        // Example: history > out.txt is claimed here. In the handler whose identifier is ossh the
        // line is left unclaimed, so that handler receives the '>' unchanged.
        if (inputStr.indexOf(REDIRECT) > 0)
        {
            if ((currentCommandHandler != null)
                    && currentCommandHandler.getIdentifier().equals(
                            "ossh"))
            {
                return false;
            }

            handleRedirect(inputStr);
            return true;
        }
        return false;

    }

    /**
     * 
     * Intercept help for generic commands
     * 
     * @param input
     *            the command line
     */
    protected boolean interceptHelp(String input)
    {

        // Only help followed by a generic command name is claimed. Bare help, and help for a
        // handler's own commands, fall through to the current handler.
        if (input.trim().startsWith(HELP))
        {

            // In the jmssh handler, a line ending in " set" is left for that handler's own help.
            if ((currentCommandHandler != null)
                    && (currentCommandHandler.getIdentifier()
                            .equals("jmssh"))
                    && input.endsWith(" "+SET))
            {
                return false;
            }

            if (isGenericShellCommand(input))
            {
                return true;
            }
            else
            {
                // we dont recognize it
                return false;
            }
        }
        return false;

    }

    private boolean isGenericShellCommand(String input)
    {
        // Only the second token is read, so help alias extra still prints the alias help.
        StringTokenizer st = new StringTokenizer(input);
        st.nextToken(); // for "help"
        if (st.hasMoreTokens())
        {
            String shellCommand = st.nextToken();

            // bye, ! and > are not in the list, so help for them falls through to the handler.
            if (!genericCommandList.contains(shellCommand))
            {
                return false;
            }
            if (shellCommand.equals(CHSH))
            {
                out.println("\n " + CHSH + " : change to a shell (interactive)");
                out
                        .println(" It displays a list of available shells");
                out
                        .println(" Type the number of the shell you want to change to.\n");
                return true;
            }
            else if (shellCommand.equals(RESET))
            {
                out.println("\n " + RESET + " : resets all the shell properties like");
                out.println(" command history, command aliases etc\n");
                return true;
            }
            else if (shellCommand.equals(REFRESHCOMMANDPROPS))
            {
                out
                        .println("\n "
                                + REFRESHCOMMANDPROPS
                                + " <filename>: loads new commands from <filename>");
                out
                        .println(" The commands loaded are available only in the current shell\n");
                return true;
            }
            else if (shellCommand.equals(REFRESHPROPS))
            {
                out.println("\n " + REFRESHPROPS + " <propsfile>: sets shell properties from a file");
                out
                        .println(" The properties file should be of the format -");
                out
                        .println("                alias <name>=<value> (for setting aliases)");
                out.println("                <variable>=<value>");
                out
                        .println("                variable can be a shell property like verbose\n");
                return true;
            }
            else if (shellCommand.equals(ALIAS))
            {
                out
                        .println("\n " + ALIAS + " <name>=<value> : sets an alias");
                out
                        .println(" If no arguments are given, the currently defined aliases are displayed");
                return true;
            }
            else if (shellCommand.equals(HISTORY))
            {
                out
                        .println("\n " + HISTORY + " [command no] : executes the command corresponding to [command_no]");
                out
                        .println(" If no arguments are given, the command history is displayed\n");
                return true;
            }
            else if (shellCommand.equals(EXIT))
            {
                out.println("\n " + EXIT + " : exits from the current shell\n");
                return true;
            }
            else if (shellCommand.equals(PRINT_ERR))
            {
                out.println("\n " + PRINT_ERR + " : prints out the exception stack trace of");
                out
                        .println(" the last error that occurred. This is useful when the");
                out
                        .println(" shell property verbose is set to false\n");
                return true;
            }
            else if (shellCommand.equals(PROCESS))
            {
                out
                        .println("\n "+PROCESS+" <filename> : executes the commands in <filename>");
                return true;
            }
            else if (shellCommand.equals(SET))
            {
                out
                        .println("\n " + SET + " <variable>=<value> : Sets a shell property like verbose");
                out
                        .println(" E.g. set verbose=true will print out all exception stack traces");
                out
                        .println(" in case any errors occur when a command is executed\n");
                return true;
            }
            else if (shellCommand.equals(GET_GENERIC_SHELL_HELP))
            {
                out
                        .println("\n " + GET_GENERIC_SHELL_HELP + " : displays help on generic shell commands");
                out
                        .println(" Generic shell commands can be used in any shell\n");
                return true;
            }
            else
            {
                return false;
            }

        }
        return false;
    }

    /**
     * 
     * Intercept native command by ! <command>
     * 
     * @param inputStr
     *            the native command
     */
    protected boolean interceptNativeCommand(String inputStr)
    {

        if (inputStr.startsWith("!"))
        {
            // Needs a current handler, because its prompt text is compared first. In the OS shell
            // the ! is stripped and the rest re-enters handleCommandLine as an ordinary line.
            if (this.currentCommandHandler.getPrompt().equals(
                    this.osCommandHandler.getPrompt()))
            {
                out.println("Already in native command shell");
                out.println("commands do not need to be prepended by !");
                handleCommandLine(inputStr.substring(1));
                return true;
            }
            // Outside the OS shell, the text after ! goes straight to osCommandHandler and
            // executes without going through getCommand's argument handling or prompts. The
            // current shell does not change, and the output is handled by exit status like any
            // other command.
            CommandOutput result = this.osCommandHandler.getCommand(inputStr
                    .substring(1)).execute();
            if (result == null)
            {
                out
                        .println("\n.......................................");
                out.println("\t\t Error encountered in command output.\n");
                out.println("\t\t Terminating command execution.");
                out
                        .println("\n.......................................");
                return true;
            }
            handleExit(result.getExitStatus(), result);
            return true;
        }
        return false;
    }

    /**
     * Intercept exit or bye
     * 
     */
    protected boolean interceptExit(String input)
    {
        // Exact match on exit or bye. popCurrentHandler refuses to leave the base shell, so
        // neither word ends the interactive loop.
        if (input.equals(EXIT) || input.equals(BYE))
        {
            this.popCurrentHandler();
            return true;
        }
        return false;
    }

    /**
     * intercept set for verbose
     * 
     */
    protected boolean setpropVerbose(String value)
    {
        // new Boolean(String) is true only for true, ignoring case; any other text, such as yes or
        // 1, turns verbose off. The confirmation echoes the raw value.
        this.verbose = new Boolean(value).booleanValue();
        out.println(" Set verbose to " + value);
        return true;

    }

    /**
     * 
     * intercept set for shell history
     * 
     * @param size
     */
    protected boolean setpropCommandHistory(int size)
    {

        return true;
    }

    
    protected void executeCommand(Command executable)
    {
        CommandOutput result = null;
        try
        {
            if (executable != null)
            {
                // A null output is reported with a banner and does not touch lastError.
                result = executable.execute();

                if (result == null)
                {
                    out
                            .println("\n.....................................................................");
                    out
                            .println("\t\t Error encountered in command output.\n");
                    out.println("\t\t Terminating command execution.");
                    out
                            .println("\n......................................................................");
                    return;
                }
                handleExit(result.getExitStatus(), result);

            }
        }
        catch (Exception e)
        {
            // Any exception from execute or the output handlers becomes a one-line message, and
            // lastError is not updated on this path.
            out.println(" Could not execute command:"
                    + executable.getIdentifier());
        }
        finally
        {
            // Parameters are reset whether the command succeeded, failed or returned null, so a
            // command object reused on a later line starts without the earlier arguments.
            resetCommandParams(executable);
        }

    }

    /**
     * Returns the command if all the input for it is set properly
     * 
     * @param inputString
     *            the input line
     * 
     */
    protected Command getCommand(String inputString)
    {
        Command command = null;
        Command currentCommand = null;
        List parameterList;
        String commandName;
        Parameter[] params;

        // Builds a command ready to run, in three stages: look it up in the current handler by the
        // full line, apply inline arguments, then prompt for whatever parameters the command still
        // reports.
        if (currentCommandHandler == null)
        {
            out.println("No valid command handler found");
            return command;
        }

        // The handler receives the whole line, arguments included, and decides which command it
        // names. null means no match, and no prompting happens.
        currentCommand = currentCommandHandler.getCommand(inputString);
        if (currentCommand == null)
        {
            return currentCommand;
        }

        // The first parsed element is the command word and the rest are arguments; this relies on
        // the parser returning at least one element. Example: deploy app1 gives commandName deploy
        // and arguments [app1].
        parameterList = CommandParser.parse(inputString);
        commandName = (String) parameterList.remove(0);

        // set arguments if the command has been given args
        try
        {
            if (!parameterList.isEmpty())
            {
                String firstArg = (String) parameterList.get(0);

                // For the handler whose identifier is sqlsh, the parsed arguments are not applied
                // here.
                if (this.currentCommandHandler.getIdentifier().equals(
                        "sqlsh"))
                {

                }

                else
                {
                    // A first argument of -i is only reported and no arguments are set;
                    // interactive prompting below still runs.
                    if (firstArg.equals("-i"))
                    {
                        out
                                .println("\n '-i' flag is not required for interactive mode");
                    }
                    else
                    {
                        setArguments(currentCommand, parameterList);
                    }
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            out.println("\n Illegal command argument : "
                    + e.getMessage());
            resetCommandParams(currentCommand);
            return null;
        }
        // Each pass asks the command which parameters it still needs. After interactive values are
        // set the loop asks again, so a command can request further parameters that depend on
        // earlier answers. The loop ends when the command reports none or the user supplied no
        // values.
        while (true)
        {

            params = new Parameter[0];
            try
            {
                params = currentCommand.getParameters();
            }
            catch (Exception e)
            {
                resetCommandParams(currentCommand);
                out
                        .println("\n	 Error in getting parameter information/improper usage for ["
                                + commandName
                                + "]:\n	 "
                                + e.getLocalizedMessage());
                return null;
            }

            // parameters not set/err in getting params
            // Could be for commands without any args
            if (params == null)
            {
                // null or an empty array means the command needs nothing more.
                break;
            }

            if (params.length == 0)
            {
                break;
            }

            try
            {
                promptHelp();
                // do the interactive mode
                parameterList = handleInteractiveMode(currentCommand, params);
                // An empty answer list ends prompting, and the command is returned as it stands.
                if (!parameterList.isEmpty())
                {
                    try
                    {
                        setArguments(currentCommand, parameterList);
                        // ask again in case the command needs further parameters
                        continue;
                    }
                    catch (IllegalArgumentException e)
                    {
                        out.println("\n Illegal command argument : "
                                + e.getMessage());
                        resetCommandParams(currentCommand);
                        return null;
                    }
                }
                break;

            }
            catch (IllegalStateException e)
            {
                // IllegalStateException, IllegalArgumentException and IOException during prompting
                // reset the parameters but still return the command, so the caller executes it
                // without those values. Only a halt returns null.
                resetCommandParams(currentCommand);
                return currentCommand;
            }
            catch (IllegalArgumentException e)
            {
                resetCommandParams(currentCommand);
                return currentCommand;
            }
            catch (IOException e)
            {
                resetCommandParams(currentCommand);
                return currentCommand;
            }
            catch (CommandHaltException e)
            {
                resetCommandParams(currentCommand);
                // the user asked to halt the command
                out.println("\n User reqested a halt in command execution");
                return null;
            }

        }

        return currentCommand;
    }

    /**
     * Resets the parameters set in a command
     * 
     * @param currentCommand
     *            the command to be reset
     */
    private void resetCommandParams(Command currentCommand)
    {
        // Only commands implementing Resettable are reset; any other command keeps what was set.
        // null is accepted and ignored.
        if (currentCommand != null)
        {
            if (currentCommand instanceof Resettable)
            {
                ((Resettable) currentCommand).resetParameters();
            }
        }
    }

    /**
     * Sets the arguments passed in. For the valid names of the arguments
     * inspect the command
     * 
     * @param command
     *            the command instance for which arguments need to be set
     * @param args
     *            the value/name value pairs argument list
     */
    protected void setArguments(Command command, List args)
    {
        // only argument types 0 and 2 are set
        if (CommandHelper.getCommandArgType(command, args) == CommandHelper.DEFAULT_TYPE)
        {
            // getCommandArgType is evaluated a second time when the first check fails. A type
            // matching neither branch leaves the arguments unset and reports nothing.
            CommandHelper.setArguments(command, args,
                    CommandHelper.DEFAULT_TYPE);
        }
        else if (CommandHelper.getCommandArgType(command, args) == CommandHelper.ENV_TYPE)
        {
            CommandHelper.setArguments(command, args,
                    CommandHelper.ENV_TYPE);
        }

    }

    /**
     * Returns a list of inputs from the user in the required order for the
     * command. An empty list is returned if the parameter does not take any
     * arguments
     * 
     * @param command
     *            the command for which the inputs has to be collected
     * @param parameterArray
     *            the array of parameters yeilding information required to
     *            collect the dependencies
     * 
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     * @throws CommandHaltException
     * 
     * @throws CommandHaltException
     *             if the user asks for a halt during the interactive mode
     * 
     * @return List the list of inputs for the given command
     */

    protected List handleInteractiveMode(Command command,
            Parameter parameterArray[]) throws IllegalStateException,
            IllegalArgumentException, IOException, CommandHaltException
    {
        Parameter parameter;

        // Walks the parameters in array order, printing each one's message and prompting according
        // to its type, and collects the answers into one flat list in that order; a repeating
        // parameter can add any number of entries. The array must be non-empty, which getCommand
        // ensures before calling.
        List inputs = new ArrayList();
        int type;

        int loop = 0;
        int count = 0;
        // determine if the last one is dependent type or not
        int count_of_params_of_current_array = parameterArray.length;

        if (parameterArray[parameterArray.length - 1].getType() == Parameter.DEPENDENT_ON_PREVIOUS_PARAMS)
        {
            count = 1;
        }

        for (loop = 0; loop < count_of_params_of_current_array; loop++)
        {
            parameter = parameterArray[loop];

            type = parameter.getType();

            if (parameter.getMessage() != null)
            {
                out.println("\n	" + parameter.getMessage());
            }

            switch (type)
            {
            case Parameter.OPTIONAL_WITH_DEFAULT: // optional with default
                handleOptionalWithDefault(parameter, inputs);

                break;

            case Parameter.MANDATORY_WITH_DEFAULT: // mandatory with default
                handleMandatoryWithDefault(parameter, inputs);

                break;

            case Parameter.OPTIONAL_WITH_NO_DEFAULT: // optional with no default
                handleOptionalWithNoDefault(parameter, inputs);

                break;

            case Parameter.MANDATORY_WITH_NO_DEFAULT: // mandatory with no default
                handleMandatoryWithNoDefault(parameter, inputs);

                break;

            case Parameter.DEPENDENT_ON_PREVIOUS_PARAMS: // dependent
                // Any dependent-type entry, including one in the last position, throws here.
                // getCommand catches this and returns the command with its parameters reset.
                throw new IllegalStateException(
                        "Dependent Parameters can only be last in the order/"
                                + "Cannot be more than one of type Dependent Parameters");

            case Parameter.REPEATING_WITH_USER_HALT: // repeating until the user halts
                handleRepeatingWithUserHalt(parameter, inputs);

                break;

            // Parameters of an unknown type get no prompt and add no list entry.
            default:
                break;

            }
        }
        // double indirection - interactive mode prompting after returning from
        // the current function
        return inputs;

    }

    /**
     * Displays information required for promptHelp
     *  
     */
    private void promptHelp()
    {
        // getCommand prints this before every interactive round.
        out.println("\nPlease Enter the following values required by the command:");
        out.println("Note: Fields followed by * are mandatory");
        out.println("      You can press 'Enter' for default values shown in [ ]");
        out
                .println("      Typing 'q' and pressing enter at any point will cancel the current command");
    }

    /**
     * Handles the repeating-with-user-halt type of parameters
     * 
     * @param parameter
     *            the parameter
     * @param inputs
     *            the value of the parameter
     */
    private void handleRepeatingWithUserHalt(Parameter parameter, List inputs)
            throws IOException, CommandHaltException
    {
        out
                .println("\nPressing only <enter> at the prompt will stop accepting arguments");
        String param = parameter.getName();
        String dependentParam = null;
        // A name of the form a=b switches to pair mode, where the prompts alternate between a and
        // b. Example: host=port prompts host, port, host, port and gives [h1, p1, h2, p2] until a
        // blank answer. A blank at the port prompt stops right after its host, leaving an odd
        // number of entries.
        boolean nonRepeatingParams = (param.indexOf(EQUALS) > 0) ? false
                : true;
        String inputString = null;
        String inputString2 = null;

        StringBuffer prompt = null;
        if (nonRepeatingParams)
        {
            prompt = new StringBuffer();
            prompt.append(param);
            while (true)
            {
                prompt(parameter.getName());
                inputString = reader.readLine();
                if (inputString != null)
                {
                    // q must match exactly, with no surrounding spaces.
                    if (inputString.equals(CANCEL))
                    {
                        throw new CommandHaltException(
                                "User specified halt in command");
                    }
                    // In this mode only an exactly empty line stops the list. A line of spaces is
                    // stored as an empty string after trimming, whereas pair mode trims before
                    // testing.
                    if (inputString.equals(""))
                    {
                        break;
                    }
                    else
                    {
                        inputs.add(inputString.trim());
                    }
                }
                else
                {
                    // End of input halts the whole command, not just this list.
                    throw new CommandHaltException("End of input");
                }
            }

        }
        else
        {

            dependentParam = param.substring(param.indexOf(EQUALS) + 1);
            param = param.substring(0, param.indexOf(EQUALS));

            while (true)
            {
                prompt(param);
                inputString = reader.readLine();

                if (inputString != null)
                {
                    if (inputString.equals(CANCEL))
                    {
                        throw new CommandHaltException(
                                "User specified halt in command");
                    }
                    if (inputString.trim().equals(""))
                    {
                        break;
                    }
                    else
                    {
                        inputs.add(inputString.trim());
                    }
                }
                else
                {
                    throw new CommandHaltException("End of input");
                }

                prompt(dependentParam);
                inputString2 = reader.readLine();
                if (inputString2 != null)
                {
                    if (inputString2.equals(CANCEL))
                    {
                        throw new CommandHaltException(
                                "User specified halt in command");
                    }
                    if (inputString2.trim().equals(""))
                    {
                        break;
                    }
                    else
                    {
                        inputs.add(inputString2.trim());
                    }
                }
                else
                {
                    throw new CommandHaltException("End of input");
                }

            }

        }

    }

    /**
     * Handles the mandatory-with-default type of parameters
     * 
     * @param parameter
     *            the parameter
     * @param inputs
     *            the value of the parameter
     */
    protected void handleMandatoryWithDefault(Parameter parameter,
            List inputs) throws IOException, CommandHaltException
    {
        String inputString;
        StringBuffer prompt = new StringBuffer();
        prompt.append(parameter.getName());
        // The default is shown in brackets and used when the answer is blank; end of input or q
        // halts the command.
        prompt.append(" [" + parameter.getDefaultValue() + "]");

        if (parameter.isMasked())
        {
            // Masked entry builds the prompt text here and reads through the masker instead of the
            // reader.
            inputString = getMaskedParameter(this.defaultHandlerIdentifer
                    + ">  - " + prompt.toString() + "#");
        }
        else
        {
            prompt(prompt.toString());
            inputString = reader.readLine();
        }

        if (inputString == null || inputString.equals(CANCEL))
        {
            throw new CommandHaltException("User specified halt in command");
        }
        if (inputString != null && inputString.trim().equals(""))
        {
            // take the default
            inputs.add(parameter.getDefaultValue());
        }
        else
        {
            inputs.add(inputString.trim());
        }

    }

    /**
     * Handles the mandatory-with-no-default type of parameters
     * 
     * @param parameter
     *            the parameter
     * @param inputs
     *            the value of the parameter
     */
    private void handleMandatoryWithNoDefault(Parameter parameter,
            List inputs) throws IOException, CommandHaltException
    {
        String inputString = null;

        // Repeats until the line is non-empty; the end of input halts the command. A line of
        // spaces passes and is stored as an empty
        // string after trimming. The cancel check runs only after a line has been accepted.
        while (true)
        {
            if (parameter.isMasked())
            {
                inputString = getMaskedParameter(this.defaultHandlerIdentifer
                        + ">  - " + parameter.getName() + " * #");
            }
            else
            {
                prompt(parameter.getName() + " *");
                inputString = reader.readLine();
            }
            if (inputString == null)
            {
                out.println(parameter.getName()
                        + " needs to be given a value");
                throw new CommandHaltException("End of input");
            }
            else if (inputString.equals(""))
            {
                out.println(parameter.getName()
                        + " needs to be given a value");
            }
            else
            {
                break;
            }
        }

        // q is compared untrimmed, so only an exact q cancels.
        if (inputString.equals(CANCEL))
        {
            throw new CommandHaltException("User specified halt in command");
        }
        else
        {
            inputs.add(inputString.trim());
        }

    }

    /**
     * Handles the optional-with-default type of parameters
     * 
     * @param parameter
     *            the parameter
     * @param inputs
     *            the value of the parameter
     */
    private void handleOptionalWithDefault(Parameter parameter, List inputs)
            throws IOException, CommandHaltException
    {
        String inputString;
        StringBuffer prompt = new StringBuffer();
        prompt.append(parameter.getName());
        prompt.append(" [" + parameter.getDefaultValue() + "]");

        if (parameter.isMasked())
        {
            inputString = getMaskedParameter(this.defaultHandlerIdentifer
                    + ">  - " + prompt.toString() + "#");
        }
        else
        {
            prompt(prompt.toString());
            inputString = reader.readLine();
        }

        // Behaves like handleMandatoryWithDefault: a blank answer takes the default, so the list
        // gains exactly one entry unless the command is halted.
        if (inputString == null || inputString.equals(CANCEL))
        {
            throw new CommandHaltException("User specified halt in command");
        }
        else if (inputString.trim().equals(""))
        {
            // accept default
            inputs.add(parameter.getDefaultValue());

        }
        else
        {
            inputs.add(inputString.trim());
        }

    }

    /**
     * Handles the optional-with-no-default type of parameters
     * 
     * @param parameter
     *            the parameter
     * @param inputs
     *            the value of the parameter
     */
    private void handleOptionalWithNoDefault(Parameter parameter,
            List inputs) throws IOException, CommandHaltException
    {
        String inputString;
        if (parameter.isMasked())
        {
            inputString = getMaskedParameter(this.defaultHandlerIdentifer
                    + ">  - " + parameter.getName() + " * #");
        }
        else
        {
            prompt(parameter.getName());
            inputString = reader.readLine();
        }
        if (inputString == null || inputString.equals(CANCEL))
        {
            throw new CommandHaltException(
                    "\n User specified halt in command");
        }
        else
        {
            // Any line, even an empty one, is accepted and stored trimmed, so an optional value
            // left blank is passed on as an empty string in its position.
            inputs.add(inputString.trim()); // the only one added - others not
                                            // needed
        }

    }

    /**
     * Returns a masked parameter
     * 
     */
    protected String getMaskedParameter(String mypromptString)
            throws IOException
    {
        out.println("\n");
        // The masker was built in the static initialiser on the shared reader; only its prompt
        // changes from call to call.
        this.masker.setPrompt(mypromptString);
        return this.masker.getPassword();
    }

    /**
     * Handle the exit from the invocation of a command
     * 
     * @param exitCode
     *            the type of exit
     * 
     * @see com.melnotec.services.command.Command
     */
    protected void handleExit(int exitCode, CommandOutput result)
    {

        // FATAL and ERROR both go to handleError, so both record lastError. An unknown code prints
        // a generic message, and the command's output is not shown.
        switch (exitCode)
        {

        case ExitStatus.OK: // success
            handleOK(result);
            break;
        case ExitStatus.WARNING: // warning
            handleWarning(result);
            break;
        case ExitStatus.ERROR: // error
            handleError(result);
            break;
        case ExitStatus.IMPROPER_USAGE: // improper usage
            handleImproperUsage(result);
            break;
        case ExitStatus.IMPROPER_USAGE_TERMINATED: // improper usage, terminate
            handleImproperUsageTerminate(result);
            break;
        case ExitStatus.FATAL: // critical error
            handleError(result);
            break;
        default:
            out.println("\n Unexpected Error ");
        }
    }

    /**
     * Handle success
     * 
     */
    private void handleOK(CommandOutput result)
    {
        // Redirected output goes only to the file; the console shows just the confirmation from
        // writeToFile.
        if (this.isCommandRedirected)
        {
            writeToFile(result);
        }
        else
        {
            out.println(result.getOutput());
        }

    }

    /**
     * Handle a warning
     * 
     */
    private void handleWarning(CommandOutput result)
    {
        if (this.isCommandRedirected)
        {
            writeToFile(result);
        }
        else
        {
            out.println(result.getOutput());
        }
    }

    /**
     * Handle the improper usage of a command
     * 
     */
    private void handleImproperUsage(CommandOutput result)
    {
        // On the console the command's help follows its output; when redirected, only the output
        // is written.
        if (this.isCommandRedirected)
        {
            writeToFile(result);
        }
        else
        {
            out.println(result.getOutput());
            String help = result.getCommandHelp();
            out.println(help);

        }
    }

    /**
     * Handle improper usage and terminate
     * 
     */
    private void handleImproperUsageTerminate(CommandOutput result)
    {
        if (this.isCommandRedirected)
        {
            writeToFile(result);
        }
        else
        {
            out.println(result.getOutput());
            out.println("\n");

        }
    }

    /**
     * Handle an error
     * 
     */
    private void handleError(CommandOutput result)
    {
        // The error is stored before the redirect check, so printerr can show it even when the
        // output went to a file.
        storeLastError(result);
        if (this.isCommandRedirected)
        {
            writeToFile(result);
            return;
        }

        out.println(result.getOutput());
        // verbose chooses between the full trace on screen and a hint to use printerr; lastError
        // holds the trace either way.
        if (verbose)
        {
            out.println("\n Error reported on:" + getCurrentTime() + "\n");
            out.println("   Exception trace is: \n");
            out
                    .println("\n_____________________________________________________________\n");
            if (result.getCause() != null)
            {
                result.getCause().printStackTrace(out);
            }
            out
                    .println("\n_____________________________________________________________\n");
            out
                    .println("\n Verbose mode for stack traces is on. To turn it off type set verbose=false\n");
        }
        else
        {
            out
                    .println("\n Verbose mode for stack traces is off. Turn it on or type "+PRINT_ERR+" to view stack trace.");
        }
    }

    private void storeLastError(CommandOutput cOutput)
    {
        // Replaces the buffer, so printerr shows only the latest error. With no cause, the stored
        // text is the header and separators around an empty trace.
        this.lastError.delete(0, this.lastError.length());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream baosPs = new PrintStream(baos);
        if (cOutput.getCause() != null)
        {
            cOutput.getCause().printStackTrace(baosPs);
        }
        this.lastError.append("\n Error reported on:" + getCurrentTime() + "\n").append("   Exception trace is: \n").append(
                "\n_____________________________________________________________\n").append(
                baos.toString()).append(
                "\n_____________________________________________________________\n");
        baosPs.flush();

    }

    private String getCurrentTime()
    {

        // Uses the default locale's date-time format.
        return DateFormat.getDateTimeInstance().format(new Date()).toString();
    }

    /**
     * 
     * Handle a redirection of the command output
     * 
     * @param commandLine
     *            the command line
     */
    private String handleRedirect(String commandLine)
    {
        // Splits the line at the first '>'. Example: help > logs\out.txt gives the command help
        // (with its trailing space) and the file name logs\out.txt, whose separators then become
        // File.separatorChar.
        String command = commandLine.substring(0, commandLine.indexOf(REDIRECT));
        String redirection = commandLine.substring(commandLine.indexOf(REDIRECT));

        /* Initialization */
        this.isCommandRedirected = true;
        String fileName = redirection.substring(redirection.indexOf(REDIRECT) + 1,
                redirection.length()).trim();
        fileName = fileName.replace(SEPARATOR_1, File.separatorChar);
        fileName = fileName.replace(SEPARATOR_2, File.separatorChar);
        this.redirectFile = new File(fileName);

        /* Create a new file */
        if (!this.redirectFile.exists())
        {
            try
            {
                // If the file cannot be created, the flag drops back to false, so the command
                // still runs and prints to the console.
                if (!this.redirectFile.createNewFile())
                {
                    out.println("Could not create the file [" + fileName
                            + "]: cannot redirect ");
                    this.isCommandRedirected = false;
                }
            }
            catch (IOException e)
            {
                out.println("Could not create the file [" + fileName
                        + "]: cannot redirect ");
                this.isCommandRedirected = false;
            }
        }

        // handle shelp specially
        if (command.trim().equals(GET_GENERIC_SHELL_HELP))
        {
            // shelp is an interceptor, not a handler command, so its text is written directly.
            // Other interceptor words before '>' are not intercepted here and go to the current
            // handler.
            writeToFile(new CommandOutput(displayGenericShellHelp(),
                    ExitStatus.OK));
            return command;
        }
        Command handler = getCommand(command);
        if (handler != null)
        {
            executeCommand(handler);
        }
        else
        {
            out.println("\n	 Cannot execute command");
        }
        return command;
    }

    /**
     * Write the command output to the redirect file
     * 
     * @param result
     *            the result of the command execution
     */
    private void writeToFile(CommandOutput result)
    {
        PrintStream ps = null;
        try
        {
            // FileOutputStream without append truncates the file, so each redirected command
            // replaces the earlier content.
            ps = new PrintStream(new FileOutputStream(this.redirectFile));
            ps.print("\n		  Logged Time : " + getCurrentTime());
            ps.println("");
            ps.println("______________________________________________");
            ps.println(result.getOutput());
            out.println("Output redirected to file [" + this.redirectFile
                    + "]");
            ps.println("_______________________________________________");
        }
        catch (Exception e)
        {
            out.println("Exception while redirecting " + e.getMessage());
        }
        finally
        {
            try
            {
                // If the stream was never opened, ps is null and the exception thrown by close is
                // absorbed here.
                ps.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * A utility method to print out debug messages
     * 
     * @param message
     *            the message to be printed
     */
    private void debug(Object message)
    {
        out.println(message);
    }

    protected List getInterceptMethods(Class cls, List interceptMethod,
            String interceptName)
    {
        // Accumulates into the list passed in, starting with cls and recursing to each superclass
        // until the next one is Object, so Object's own methods are never examined.
        if (interceptMethod == null)
        {
            interceptMethod = new ArrayList();
        }
        Method[] methods;
        Method aMethod;

        Class[] params;
        // Private methods count only in the runtime class itself; private methods of its
        // superclasses are skipped.
        boolean sameClass = cls.getName().equals(this.getClass().getName());

        methods = cls.getDeclaredMethods();
        for (int count = 0; count < methods.length; count++)
        {
            aMethod = methods[count];
            // if we are going to be calling them
            // check for only non-private methods
            if (sameClass
                    || (!Modifier.isPrivate(aMethod.getModifiers())))
            {
                params = aMethod.getParameterTypes();
                // The filter is a name prefix, exactly one String parameter and a primitive
                // boolean return. _intercepted starts with an underscore, so it never matches
                // itself.
                if ((aMethod.getName()).startsWith(interceptName)
                        && (params.length == 1)
                        && (params[0].equals(String.class))
                        && ((aMethod.getReturnType()).equals(boolean.class)))
                {
                    interceptMethod.add(aMethod);
                }

            }
        }

        Class superClass = cls.getSuperclass();
        if (superClass.getName().equals("java.lang.Object"))
        {
            return interceptMethod;
        }
        return getInterceptMethods(superClass, interceptMethod, interceptName);
    }

    protected List getSetMethods(Class cls, List setMethod, String setName)
    {
        if (setMethod == null)
        {
            setMethod = new ArrayList();
        }
        Method[] methods;
        Method aMethod;

        // Walks the hierarchy like getInterceptMethods, but filters only on the name prefix and
        // the boolean return type, not on parameters; _set then checks the exact name.
        boolean sameClass = cls.getName().equals(this.getClass().getName());

        methods = cls.getDeclaredMethods();
        for (int count = 0; count < methods.length; count++)
        {
            aMethod = methods[count];
            // if we are going to be calling them
            // check for only non-private methods
            if (sameClass
                    || (!Modifier.isPrivate(aMethod.getModifiers())))
            {
                if ((aMethod.getName()).startsWith(setName)
                        && (aMethod.getReturnType()).equals(Boolean.TYPE))
                {
                    setMethod.add(aMethod);
                }

            }
        }
        // recursively get methods from super classes
        Class superClass = cls.getSuperclass();
        if (superClass.getName().equals("java.lang.Object"))
        {
            return setMethod;
        }

        return getSetMethods(superClass, setMethod, setName);
    }

    protected boolean interceptGetGenericShellHelp(String input)
    {
        // Exact match; shelp followed by anything else is not claimed.
        if (input.equals(GET_GENERIC_SHELL_HELP))
        {
            out.println(displayGenericShellHelp());
            return true;
        }
        return false;

    }

    private String displayGenericShellHelp()
    {

        // Fixed text, printed by shelp and written to file when shelp is redirected.
        StringBuffer helpString = new StringBuffer();
        helpString.append("\n").append(
                "\n	-----------General Shell Commands---------    \n").append(
                "").append(
                " Note: These commands work in any shell\n").append(
                " chsh                         : change to a shell (interactive)\n").append(
                " reset                        : resets all shell props - history, aliases etc\n").append(
                " refreshprops < file>          : sets all shell properties from the file\n").append(
                "                                props file can be of the format\n").append(
                "                                alias <name>=<value> (for setting aliases)\n").append(
                "                                       or\n").append(
                "                                <variable>=<value> (variable is a shell property like verbose)\n").append(
                " refreshcommandprops < file>   : loads new commands from the file\n").append(
                " alias <name>=<value>         : sets an alias. For no argument, prints out the current aliases\n").append(
                " history [command no]         : executes the shell command corresponding to [command no]\n").append(
                "                                in case of no args prints out the history for that shell\n").append(
                " exit                         : exits from current shell\n").append(
                " set                          : sets a shell property like verbose\n").append(
                "                              : E.g. set verbose=true will print out all exception stack traces\n").append(
                "                              : in case any errors occur when a command is executed\n").append(
                " !<native command>            : executes the native command. Works from any shell\n").append(
                " printerr                     : prints out the last exception stack trace (useful in non-verbose mode)\n").append(
                " <command> > <file_name>      : redirects command output to the file specified\n").append(
                " process <batch_file_name>    : executes the commands in the batch file\n").append(
                "\n typing any available shell name inside any shell takes you to that shell\n").append(
                "\n\n");
        return helpString.toString();
    }

    public static void main(String[] args)
    {
        CommandManager mgr = new CommandManager();
        mgr.handleCommandLine("intercept #  ");
    }

}
