/*
 * Adds a URL resource binding a JNDI name to a URL value through ResourceCommandHelper, and
 * remembers the name for undo. execute clears both inputs in finally, even on failure. The setters
 * ignore null, so values from an earlier call persist until replaced. getParameters keeps
 * prompting for both fields until both are set.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class ADD_URLRESOURCECommand implements Command {
  
  private String jndiName;
  private String urlValue;
  /**
   * Updated only when addURLResource returns without throwing; unexecute removes this name.
   */
  private String addedJndiName;
  
  private static final String JNDI_NAME = "jndiName";
  private static final String URL_VALUE = "urlValue";
                              
  public ADD_URLRESOURCECommand() {
  }

  public CommandOutput execute() {

    try {
      ResourceCommandHelper.addURLResource(jndiName, 
                                           urlValue);
      // Assigned after the helper call, so a failed add keeps the earlier undo target.
      addedJndiName = jndiName;
        return new CommandOutput(
                      "\n Added URL resource ["
                        + jndiName + "]",
                      ExitStatus.OK);
    } catch (Throwable ex) {
        CommandThrowableHandler.handleCommandException(ex);
      return new CommandOutput(
              "\n Failed to add URL resource",
              ExitStatus.ERROR,
              ex);
    }finally {
        // Cleared after the return value is built, so the message still shows the name.
        jndiName = null;
        urlValue = null;
    }
  }

  public CommandOutput unexecute() {

    try {
      ResourceCommandHelper.removeURLResource(addedJndiName);
      return new CommandOutput("Removed URL resource  ["
                        + addedJndiName + "]  ",
                      ExitStatus.OK);
    } catch (Exception nnfe) {
      return new CommandOutput("Failed to remove URL resource ["
                        + addedJndiName + "] ",
                    ExitStatus.WARNING,
                    nnfe);
    }
  }
  
   /**
    * A missing key yields null, which the setters ignore, so earlier values stay. A null map
    * throws NullPointerException.
    */
   public void setArguments(Properties prop) {
           setJndiName(prop.getProperty(JNDI_NAME));
           setURLValue(prop.getProperty(URL_VALUE));
   }

  /**
   * Null is ignored rather than stored, so the previous value is kept.
   */
  public void setJndiName(String nJndiName) {

    if (nJndiName == null) {
      return;
    }
    jndiName = nJndiName;
    }
  
  
  public void setURLValue(String nUrlValue) {
  
    if (nUrlValue == null) {
     return;
    }
    urlValue = nUrlValue;
  
  }
  
  /**
   * Needs at least two entries; fewer throw, and entries beyond the second are ignored. A null
   * entry leaves the matching field unchanged.
   */
  public void setArguments(List nargs) {

    int i = 0;

    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
    setJndiName((String) nargs.get(i++));
    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
          setURLValue((String) nargs.get(i++));
  }

  public String getHelp() {
    StringBuffer help = new StringBuffer();
    help.append("\n\t ").append(getIdentifier())
    .append(" <enter>  adds a new URL Resource interactively")
            .append("\t\t\t\t\t\t\t\t\n");
    help.append("\t ").append(getIdentifier())
            .append(" <params>").append("\t\t\t\t\t\t \t\t\t\t\t\t\n");
    help.append("\tRequired parameters are ").append("\t").append(
            "jndiName                [required]\n").append("\turlValue                [required]\n\n");
    return help.toString();
  }

  public String getIdentifier() {
      return "add_urlresource";
  }

  public Parameter[] getParameters() {

    // If either field is missing, both prompts are returned, including the one already set.
    if(jndiName != null && urlValue != null) {
      return new Parameter[0];
    }
    
    Parameter[] params =
        new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME),
                            new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, URL_VALUE) };                                

    return params;

  }

  public String getCommandDescription() {
      return "Adds a new url resource";
  }
}
