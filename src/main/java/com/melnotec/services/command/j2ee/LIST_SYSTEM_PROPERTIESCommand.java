/*
 * Lists the system properties of the server VM. Either setArguments overload fills the shared
 * flags set, and execute passes that set to J2EECommandHelper.listSystemProperties and appends the
 * flag help text to the listing. resetParameters clears the flags. When no arguments are supplied,
 * flags is passed as it stands: null, or whatever an earlier call left until a reset.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * A Command object to list the system properties set in the server vm.
 */
public class LIST_SYSTEM_PROPERTIESCommand implements Command, Resettable{

    /**
     * Flags passed to listSystemProperties, and null until an argument arrives. The Properties
     * overload stores the keySet view, which is backed by the caller's Properties object, so later
     * changes to that object show through here.
     */
    private Set flags;
    
    /**
     * Used both after a successful listing and in getHelp, so the flag explanation appears in
     * normal output and in help.
     */
    private static final String helpStr = "\n Using the flag -melnotec lists all server specific properties only which are currently set" +
    		"\n Using the flag -all lists all server specific properties which can be set"; 
    
    /**
     * @see {@link Command#execute()}
     */
    public CommandOutput execute() {

        try{
            
            String props = J2EECommandHelper.listSystemProperties(flags);

            return new CommandOutput(props+helpStr, ExitStatus.OK);
        }catch(Throwable t){
            
            // The failure result carries getHelp() as usage text together with the throwable, so
            // the caller sees both the cause and the flag options.
            CommandThrowableHandler.handleCommandException(t);
            return new CommandOutput("\n Failed to list system properties ", ExitStatus.ERROR, getHelp(), t);
        }
    }

    /**
     * @see {@link Command#unexecute()}
     */
    public CommandOutput unexecute() {

        return null;
    }

    /**
     * @see {@link Command#getParameters()}
     */
    public Parameter[] getParameters() {

        return new Parameter[]{};
    }

    /**
     * @see {@link Command#setArguments(Properties)}
     */
    public void setArguments(Properties properties) {
        
        // Null or empty input returns early without touching flags, so flags from an earlier call
        // stay in effect until resetParameters.
        if( properties==null || properties.isEmpty() )
            return;
        else 
            this.flags = properties.keySet();
    }

    /**
     * @see {@link Command#setArguments(List)}
     */
    public void setArguments(List params) {

        if( params==null || params.isEmpty() )
            return;
        else {
            
            // Each element is added as given. Because flags is a Set, repeats collapse: ["-all",
            // "-all"] leaves one flag.
            flags = new HashSet();
            for(Iterator propsIt = params.iterator();propsIt.hasNext();){
                
                Object flag = propsIt.next();
                flags.add(flag);
            }
        }
    }

    /**
     * @see {@link Command#getHelp()}
     */
    public String getHelp() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("\n Lists all the system properties set in the server VM");
        buffer.append(helpStr);
        
        return buffer.toString();
    }

    /**
     * @see {@link Command#getIdentifier()}
     */
    public String getIdentifier() {

        return "list_system_properties";
    }

    /**
     * @see {@link Command#getCommandDescription()}
     */
    public String getCommandDescription() {

        return "Lists the system properties set in the server VM";
    }

    /**
     * @see {@link Resettable#resetParameters()}
     */
    public void resetParameters() {

        // Returns the command to its unconfigured state, so the next execute passes null flags
        // unless arguments are set again.
        flags = null;
    }
}
