/*
 * Returns the whole shell help text or the help for one named command, both fetched from
 * ResourceCommandHelper. The command name comes from the first list entry and is cleared after
 * every execute, so a following plain "help" shows the full text.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class HELPCommand implements Command {
  
  private static String DEFAULT_VALUE = "";  
  private String cmdArgument;    
  
  public HELPCommand() {
  }

  public CommandOutput execute() {

    
    try {
      // Null, an empty string or "all" in any case selects the full help; any other value is
      // passed on as a command name.
      if ((cmdArgument == null) ||
          (cmdArgument.equals(DEFAULT_VALUE))||
          (cmdArgument.equalsIgnoreCase("all"))) {
        String helpLine = ResourceCommandHelper.getResourceShellHelp();
        return new CommandOutput(helpLine, ExitStatus.OK);
      } else { 
       return new CommandOutput(
         ResourceCommandHelper.getCommandHelp(cmdArgument),
         ExitStatus.OK);
      } 
    } catch (Throwable ex) {
        // A failure here is reported as FATAL, unlike the add and list commands.
        CommandThrowableHandler.handleCommandException(ex);
      return new CommandOutput("\n Cannot display help",
                    ExitStatus.FATAL,
                    ex);
    }finally {
        cmdArgument = null;
    }
  }

  /**
   * No undo exists; callers receive null rather than a CommandOutput.
   */
  public CommandOutput unexecute() {
    return null; 
  }

  private void setParam(String nParam) {

    if(nParam == null) {
      return;
    }
    cmdArgument = nParam;
  }
  
  /**
   * Only null is accepted; any map, even an empty one, throws IllegalArgumentException.
   */
  public void setArguments(Properties prop) {
    if(prop == null)
      return;
    else
      throw new IllegalArgumentException();
  }
  
  /**
   * Only the first entry is used. An empty list, or a null first entry, leaves the argument unset,
   * so the full help is shown.
   */
  public void setArguments(List nargs) {

    if(nargs.size() == 0) {
      return;
    }

    setParam((String) nargs.get(0));
  }

  public String getHelp() {
    StringBuffer help = new StringBuffer();
    help.append("\n Usage : ").append(getIdentifier())
            .append(" [command_name] ");
    help.append("\n\t Typing only ").append(getIdentifier())
            .append(" will display help for");
    help.append("\n\t all commands available in that shell");
    help.append("\n\t If a command name is given, a more detailed");
    help.append("\n\t help message for that command will be displayed");
    help.append("\n\t E.g. help add_datasource");
    return help.toString();
  }

  public String getIdentifier() {
      return "help";
  }

  public Parameter[] getParameters() {      
        return new Parameter[0];
  }

  public String getCommandDescription() {
      return "Displays help on shell commands";
  }
}
