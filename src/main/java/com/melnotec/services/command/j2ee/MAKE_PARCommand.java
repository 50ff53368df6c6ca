/*
 * Generates a prepared archive (PAR) for one application. Either argument form stores appName, and
 * getParameters asks for the mandatory applicationName only while appName is null. execute hands
 * appName to J2EECommandHelper.generatePreparedArchive. Because execute clears appName in its
 * finally block, each run needs fresh arguments, and afterwards getParameters again reports the
 * parameter as needed.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * The implementaion of the Command to generate par for a given application
 */
public class MAKE_PARCommand implements Command {

    /**
     * Name of the application to archive. It is also used in the success and failure messages, and
     * it lives only until the end of the next execute.
     */
    private String appName;
    
    private static final String APP_NAME="applicationName";
    
    /**
     * @see {@link Command#execute()}
     */
    public CommandOutput execute() {

        try{
            // generate PAR
            J2EECommandHelper.generatePreparedArchive(appName);
            
            return new CommandOutput("\n Generated PAR for ["+appName+"]", ExitStatus.OK);
        }catch(Throwable commandException){
            
            CommandThrowableHandler.handleCommandException(commandException);
            return new CommandOutput("\n Failed to generate PAR for ["+appName+"]", ExitStatus.ERROR, commandException);
        }finally{

            // Runs on success and on failure alike, so a failed run also leaves the command
            // needing a new application name.
            appName = null;
        }
    }

    /**
     * @see {@link Command#unexecute()}
     */
    public CommandOutput unexecute() {

        // Command UnExecution not supported
        return null;
    }

    /**
     * @see {@link Command#getParameters()}
     */
    public Parameter[] getParameters() {

        // Once a name is set, nothing more is required, so an empty array is returned.
        if( appName!=null )
            return new Parameter[]{};
        
        return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, APP_NAME)};
    }

    /**
     * @see {@link Command#setArguments(Properties)}
     */
    public void setArguments(Properties props) {

        // A null Properties is rejected. A missing key only yields a null appName from
        // getProperty, which leaves getParameters still asking for it.
        if(props==null)
            throw new IllegalArgumentException("Cannot set null arguments from properties object");
        
        String appName = props.getProperty(APP_NAME);
        setAppName(appName);
    }

    /**
     * @see {@link Command#setArguments(List)}
     */
    public void setArguments(List params) {

        int index = 0;
        // An empty list throws. Otherwise only the first element is read, as a String, and any
        // further elements are ignored.
        if( index==params.size() )
            throw new IllegalArgumentException("Insufficient arguments passed");
        
        setAppName((String)params.get(index++));
    }

    private void setAppName(String appName) {

        this.appName = appName;
    }    
    
    /**
     * @see {@link Command#getHelp()}
     */
    public String getHelp() {

        StringBuffer buf = new StringBuffer();
        
        buf.append("\n Generates a prepared archive from an exploded application");
        // Help text for the single positional argument, the archive name read by
        // setArguments(List).
        buf.append("\n Usage make_par <archive_name>");
        buf.append("\n E.g. make_par Test.ear");
        return buf.toString();
    }

    /**
     * @see {@link Command#getIdentifier()}
     */
    public String getIdentifier() {

        return "make_par";
    }

    /**
     * @see {@link Command#getCommandDescription()}
     */
    public String getCommandDescription() {

        return "Generates a prepared archive from an exploded application";
    }
}
