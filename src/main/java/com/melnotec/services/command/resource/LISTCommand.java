/*
 * Asks ResourceCommandHelper to list resources of a given category, using "all" when no argument
 * is set. The helper produces the listing, and the command itself returns almost empty text. The
 * argument is cleared in finally after each execute, so the next run defaults to all again.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class LISTCommand implements Command {

  private String commandArgument = null;
  private String DEFAULT_VALUE = "all";

  public LISTCommand() {

  }

  public CommandOutput execute() {

    try {
      if (commandArgument == null) {
          ResourceCommandHelper.handleListCommand(DEFAULT_VALUE);
        // Returns an empty message for the default listing and a single newline for a named
        // category.
        return new CommandOutput("", ExitStatus.OK);
      } else {
          ResourceCommandHelper.handleListCommand(commandArgument);
          return new CommandOutput("\n", ExitStatus.OK);
      }
    } catch (Throwable th) {
        CommandThrowableHandler.handleCommandException(th);
      // A failed listing is a warning whose message includes the cause's localized text.
      return new CommandOutput(
              "\n Unable to list resources : "
                + th.getLocalizedMessage(),
              ExitStatus.WARNING,
              th);
    }finally {
        commandArgument = null;
    }
  }

  /**
   * No undo exists; it always returns a warning with the usage text.
   */
  public CommandOutput unexecute() {
    return new CommandOutput(
            "Undo operation on " + "LIST not supported",
            ExitStatus.WARNING, getHelp());
  }

  /**
   * Only the first entry is used; an empty list keeps the default of all.
   */
  public void setArguments(List nargs) {

    if(nargs.size() == 0) {
      return;
    }
    setCommandArgument((String) nargs.get(0));
  }

  /**
   * Takes the value of whichever key the iterator yields first, and the key name itself is
   * ignored. With several entries, which value is chosen depends on hash table order. A null value
   * is ignored by setCommandArgument.
   */
  public void setArguments(Properties nDataSource) {
    if(nDataSource == null) return;
    
    Iterator iterkeys = nDataSource.keySet().iterator();
    if (iterkeys.hasNext()) {
      setCommandArgument(nDataSource.getProperty((String) iterkeys
              .next()));
    }
  }

  public void setCommandArgument(String nArg) {

    if (nArg == null) {
      return;
    }
    commandArgument = nArg;
  }

  public String getIdentifier() {

    return "list";
  }

  public String getHelp() {
    StringBuffer help = new StringBuffer();
    help.append("\n Usage :\n");
    help.append("  <no arguments>           : Lists all resource on the server \n");
    help.append("  The following arguments are valid for list:\n");
    help.append("  <all>                    : Lists all resources on the server\n");
    help.append("  <jdbcconnectionfactories>: Lists all JDBC connection factories\n");
    help.append("  <datasources>            : Lists all data sources\n");
    help.append("  <clustereddatasources>   : Lists all clustered data sources\n");
    help.append("  <jmsadapters>            : Lists all JMS Server Adapters configured on the server\n");
    help.append("  <jcaconnectionfactories> : Lists all JCA connection factories on the server\n");
    help.append("  <mailresources>          : Lists all mail resources\n");
    help.append("  <urlresources>           : Lists all url resources\n");
    return help.toString();
  }

  public Parameter[] getParameters() {
    return new Parameter[0];
  }

  public String getCommandDescription() {
      return "Lists all resources on the server";
  }

}
