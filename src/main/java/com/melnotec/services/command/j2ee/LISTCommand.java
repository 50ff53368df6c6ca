package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.util.text.TextUtility;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Lists the applications deployed on the server along with their state.
 */
public class LISTCommand implements Command {

    private CommandOutput cout;
    
    private final static int MAX_WORD = 20;
    private final static int MAX_LINE = 100;
    private final static int MAX_DIGIT = 4;
    private final static int LEFT_SPACE = 2; 
    private final static String STARTED = "Started";
    private final static String NOT_STARTED = "Not Started";
    private final static int MAX_APP_NAME = 30;
    /**
     * Executes the logic required for the command.
     * 
     * @return CommandOutput The outcome of the command used to present after the
     *         execution is over
     *         
     */
    public CommandOutput execute() {
        
        cout = new CommandOutput();
        
        try{
            // Names are sorted alphabetically regardless of case. Names that differ only in case
            // are then ordered case-sensitively, so each one keeps its own row. Keys must be
            // Strings; anything else throws ClassCastException, which the catch block handles.
            Map sortedMap = new TreeMap(new Comparator(){
                
                public int compare(Object o1, Object o2) {
                    
                    int c = ((String)o1).compareToIgnoreCase((String)o2);
                    return c != 0 ? c : ((String)o1).compareTo((String)o2);
                }
            });
            Map appMap = J2EECommandHelper.getAllApplications();
            sortedMap.putAll(appMap);
            // Row numbers start at 1 and follow the sorted order.
            int i = 1;
            // An empty map returns a separate output with exit status 2. cout stays unused and
            // finally clears it.
            if(sortedMap.size() == 0)
                return new CommandOutput("\n  No application found deployed on " + " [" + J2EECommandHelper.getServerName() + "] " + " server\n", ExitStatus.WARNING);
            cout.setOutput("\n\t  " + "List of Deployed Applications \n");
            cout.setOutput(TextUtility.appendChars('-', MAX_LINE) + "\n");
            cout.setOutput(formatDisplay() + "\n");
            cout.setOutput(TextUtility.appendChars('-', MAX_LINE) + "\n");
            for(Iterator iterator = sortedMap.keySet().iterator(); iterator.hasNext();)
            {
                String name = (String)iterator.next();
                J2EECommandHelper.DeployedApplicationInfo app = (J2EECommandHelper.DeployedApplicationInfo)sortedMap.get(name);
                String str = formatOutput(name, app);
                // The counter advances only per row written, so numbers have no gaps.
                String iStr = formatNumber(i++);
                cout.setOutput(iStr + str + "\n");
            }

            cout.setOutput("\n");
            cout.setOutput(TextUtility.appendChars('-', MAX_LINE));
            cout.setExitStatus(ExitStatus.OK);
            return cout;
        }catch(Throwable err){
            
            CommandThrowableHandler.handleCommandException(err);
            // Failures return a new output with status 3 and the throwable attached, not cout.
            return new CommandOutput("\n Could not list deployed applications", ExitStatus.ERROR, err);
        }finally
        {
            // The return value is evaluated before this runs, so the caller still receives the
            // built object. Only the field is cleared, so no output is held between calls.
            cout = null;
        }
    }

    /**
     * Reverts the logic being executed in the 'execute' section of the command. For
     * commands where unexecution is not supported, this step should return null.
     * 
     * @return CommandOutput The outcome of the command used to present after the
     *         unexecution is over
     */
    public CommandOutput unexecute() {
        // Refusal is reported as an output with exit status 4 rather than null.
        return new CommandOutput("Unexecute not supported for 'list' command", ExitStatus.IMPROPER_USAGE);
    }

    /**
     * Gives details of the parameters needed for the command
     * 
     * @return Parameter[] an array of parameters.
     */
    public Parameter[] getParameters() {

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
     * @param list {@link List} containing the input arguments from the command line
     *             or file
     */
    public void setArguments(List list) {

    }

    /**
     * Each row has name 30, state 15, type 20 and deployed time 20 columns, in the header's order.
     * The time is Date.toString of the millisecond timestamp, shown in the JVM's default time
     * zone.
     */
    private String formatOutput(String appName, J2EECommandHelper.DeployedApplicationInfo app)
    {
        
        String name = TextUtility.leftAlign(appName, MAX_APP_NAME);
        String type = TextUtility.leftAlign(app.getType(), MAX_WORD);
        String started = app.isStarted() ? TextUtility.leftAlign(STARTED, 15) : TextUtility.leftAlign(NOT_STARTED, 15);
        String appDeployedTime = TextUtility.leftAlign(new Date(app.getTimeStamp()).toString(), 20);
        String strng = name + started + type + appDeployedTime;
        return strng;
    }

    /**
     * Uses the same column widths and order as formatOutput: 30, 15, 20, 20.
     */
    private String formatDisplay()
    {
       return TextUtility.appendWhiteSpaces(LEFT_SPACE + MAX_DIGIT)+
        TextUtility.centerAlign("ApplicationName", MAX_APP_NAME)
        + TextUtility.centerAlign("State", 15)
        + TextUtility.centerAlign("Type", 20)
        + TextUtility.centerAlign("Deployed Time", 20);
       
    }
    
    /**
     * Reserves LEFT_SPACE + MAX_DIGIT = 6 columns for the row number. For example, position 12
     * uses 2 of the 4 digit columns.
     */
    private String formatNumber(int pos)
    {
        return TextUtility.appendWhiteSpaces(LEFT_SPACE)+
        TextUtility.leftAlign(new Integer(pos).toString(), MAX_DIGIT);
    }
    
    /**
     * Provides details of usage of the command when 'help <command_name>' is issued
     * on the command line. This information is used for generating the help and
     * version document.
     * 
     * @return String Usage example of the respective command
     */
    public String getHelp() {

        StringBuffer sb =new StringBuffer();
        
        sb.append("\n Usage: list");
        sb.append("\n List the applications available on the server");
        sb.append("\n Also marks the status of each application as started/stopped");
        sb.append("\n Example: list");
        
        return sb.toString();
    }

    /**
     * Provides the identifier for this Command. This information is used during
     * command resolution, parsing information and validating input parameters.
     * 
     * @return String Identifier for the Command
     */
    public String getIdentifier() {

        return "list";
    }

    /**
     * Provides a description of the Command
     * 
     * @return String Describes the Command operation
     */
    public String getCommandDescription() {
        return "Lists all the applications deployed on the server";
    }
}
