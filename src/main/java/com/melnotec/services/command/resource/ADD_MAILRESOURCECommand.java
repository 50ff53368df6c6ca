/*
 * Adds a mail resource through ResourceCommandHelper from six values given by position or by
 * property key, and remembers the added JNDI name so unexecute can remove it. execute clears every
 * input field in its finally block whether the add succeeds or fails, so each run needs fresh
 * arguments. addedJndiName survives until the next successful execute.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class ADD_MAILRESOURCECommand implements Command {

  private static String JNDI_NAME = "jndiName";
  private static String HOST_NAME = "hostName";
  private static String MAILID = "mailID";
  private static String USERNAME = "user";
  private static String PASSWORD = "password";
  private static String TEST = "test";

  private String jndiName;
  private String mailID;
  private String hostName;
  private String user;
  private String password;
  private boolean test;
  /**
   * Set only after a successful add and read by unexecute; it is null until the first success.
   */
  private String addedJndiName;

  public ADD_MAILRESOURCECommand() {

  }

  public CommandOutput execute() {

    CommandOutput result = null;
    try {
      ResourceCommandHelper.addMailResource(jndiName, hostName,
            mailID, user, password, test);
      // Assigned after the helper returns, so a failed add keeps the previously added name for
      // undo.
      addedJndiName = jndiName;

      result =  new CommandOutput(
              "\n Added Mail resource [" + jndiName
                      + "]",
              ExitStatus.OK);
      return result;
    } catch (Throwable ex) {
      CommandThrowableHandler.handleCommandException(ex);
      result = new CommandOutput(
              "\n Failed to add mail resource",
              ExitStatus.ERROR,
              ex);
      return result;
    }finally {
      // The finally block runs after the return value has been built, so the success message still
      // contains the name being cleared here.
      jndiName = null;
      hostName = null;
      mailID = null;
      user = null;
      password = null;
      test = false;
    }

  }

  /**
   * Does not clear addedJndiName, so a second call tries to remove the same name again. A failure
   * is reported as a warning together with the help text.
   */
  public CommandOutput unexecute() {

    try {
      ResourceCommandHelper.removeMailResource(addedJndiName);
      return new CommandOutput(
              "Removed Mail resource  ["
                      + addedJndiName + "]  ",
              ExitStatus.OK,
              getHelp());
    } catch (Exception nnfe) {
      return new CommandOutput(
              "Failed to remove Mail resource ["
                      + addedJndiName + "] ",
              ExitStatus.WARNING,
              getHelp(),
              nnfe);
    }
  }

  public void setArguments(List nargs) {

    // Order is jndiName, hostName, mailID, user, password, test. This form requires the first five,
    // and fewer throw IllegalArgumentException; test is optional. Entries beyond the sixth are ignored.
    int i = 0;

    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
    jndiName = (String) nargs.get(i++);
    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
    hostName = (String) nargs.get(i++);
    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
    mailID = (String) nargs.get(i++);
    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
    user = (String) nargs.get(i++);
    if (i == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }
    password = (String) nargs.get(i++);
    if (i == nargs.size()) {
      return;
    }
    // Boolean parsing yields true only for "true" in any case; "yes", "1" or a null element all
    // give false.
    test = new Boolean((String)nargs.get(i++)).booleanValue();

  }

  /**
   * Takes the values as given without checking them. Missing keys leave the fields null, and a
   * missing test key gives false. A null map fails on the first getProperty call.
   */
  public void setArguments(Properties nDataSource) {

    jndiName = nDataSource.getProperty(JNDI_NAME);
    hostName = nDataSource.getProperty(HOST_NAME);
    mailID = nDataSource.getProperty(MAILID);
    user = nDataSource.getProperty(USERNAME);
    password = nDataSource.getProperty(PASSWORD);
    test = new Boolean(nDataSource.getProperty(TEST)).booleanValue();
  }

  public String getIdentifier() {
    return "add_mailresource";
  }

  public String getHelp() {

    StringBuffer help = new StringBuffer();
    help.append("\n\t ").append(getIdentifier()).append(
            " <enter>  adds a new Mail Resource interactively").append("\n");
    help.append("\t ").append(getIdentifier()).append("  <params>").append(
            "\n");
    help.append("\tRequired parameters are ").append("\n").append(
            "\t").append("jndiName                    [required]\n").append(
            "\thostName                    [required]\n").append(
            "\tmailID                      [required]\n").append(
            "\tuser                        [optional]\n").append(
            "\tpassword                    [optional]\n").append(
            "\n\ttest                        [optional]\n\n");
    return help.toString();
  }

  public Parameter[] getParameters() {

    // User and password are optional, as the help says. If any of the three required strings is
    // null, all six prompts are returned, including ones already set.
    if (jndiName != null && hostName != null
            && mailID != null) {
      return new Parameter[0];
    }else{
      Parameter[] params =
              new Parameter[] {
                      new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME),
                      new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, HOST_NAME),
                      new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, MAILID),
                      new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, USERNAME),
                      new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, PASSWORD, true),
                      new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, TEST, false,"false","Type true if you want to test the mail resource on creation")};

      return params;
    }
  }

  public String getCommandDescription() {
    return "Adds a new mail resource";
  }

}
