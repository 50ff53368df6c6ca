package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;

import java.util.List;
import java.util.Properties;

/**
 * Lists all the connectors deployed on the server.
 * @see {@link Command}
 */
public class LISTCONNECTORSCommand implements Command {

    /**
     * Executes the logic required for the command.
     * 
     * @return CommandOutput The outcome of the command used to present after the
     *         execution is over
     */
    public CommandOutput execute() {
        
        CommandOutput cout = new CommandOutput();

        try {

            ResourceAdapterModuleMBean[] resourceModules = J2EECommandHelper.getAllDeployedConnectors();

            // An empty array is reported with exit status 2 instead of an empty listing. The
            // message names the server that was queried.
            if(resourceModules.length==0) {
                
                cout.setOutput("\n\t"+"  No connectors deployed on server ["+J2EECommandHelper.getServerName()+"]");
                cout.setExitStatus(ExitStatus.WARNING);
                return cout;
            }
            
            cout.setOutput("\n\t\t"+"  List of Deployed Connectors"+"\n");
            cout.setOutput("\t"+"-------------------------------------------------------------"+"\n");
            
            // Writes one line per module, in the order the helper returns them. No sorting is done
            // here.
            for(int i=0;i<resourceModules.length;i++) {
                
                cout.setOutput(resourceModules[i].getDeploymentName()+"\n");
            }
            
            // Exit status 1 is set only after every name has been written.
            cout.setExitStatus(ExitStatus.OK);
            return cout;
            
        } catch(Throwable e) {
            
            // Any Throwable, including Errors, goes to the shared handler first. It is then
            // reported with exit status 3 and kept as the cause.
            CommandThrowableHandler.handleCommandException(e);
            cout.setOutput("  Could not list deployed connectors : "+"\n");
            cout.setCause(e);
            cout.setExitStatus(ExitStatus.ERROR);
            return cout;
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
        // Listing changes no server state, so there is nothing to revert.
        return null;
    }

    /**
     * Gives details of the parameters needed for the command
     * 
     * @return Parameter[] an array of parameters.
     */
    public Parameter[] getParameters() {

        // No parameters are declared, and both setArguments methods ignore their input.
        return new Parameter[] {};
    }

    /**
     * The properties file that carries the arguments needed to start the Command
     * 
     * @param properties {@link Properties} containing a parameter set needed to
     *                   start the Command.
     */
    public void setArguments(Properties properties) {

        // implement as per requirement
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

        // implement as per requirement
    }

    /**
     * Provides details of usage of the command when 'help <command_name>' is issued
     * on the command line. This information is used for generating the help and
     * version document.
     * 
     * @return String Usage example of the respective command
     */
    public String getHelp() {

        StringBuffer sb = new StringBuffer();
        
        sb.append("\n\t" + "Usage : listconnectors " + "\n");
        sb.append("\t" + "List the deployed connectors on the server." + "\n");
        sb.append("\t" + "Example: listconnectors" + "\n\n");
        
        return sb.toString();
    }

    /**
     * Provides the identifier for this Command. This information is used during
     * command resolution, parsing information and validating input parameters.
     * 
     * @return String Identifier for the Command
     */
    public String getIdentifier() {

        return "listconnectors";
    }

    /**
     * Provides a description of the Command
     * 
     * @return String Describes the Command operation
     */
    public String getCommandDescription() {

        return "Lists all the connectors deployed on the server";
    }
}
