/*
 * Adds a JMS server adapter through ResourceCommandHelper and removes it again on unexecute. The
 * adapter name, class name and adapter config properties come from either a positional list or a
 * Properties map. getParameters works as a staged prompt: first name and class, then the
 * adapter-specific properties looked up by class name, then nothing. The fields persist across
 * calls until resetParameters, because execute does not clear them. Once a name is set, a later
 * setArguments(List) treats the whole list as config values.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.resource.ConfigPropertyMetaData;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ADD_JMSADAPTERCommand implements Command, Resettable {

  /**
   * This key is used both to read the name in setArguments(Properties) and as the prompt name in
   * getParameters.
   */
  private static String JMSSERVERNAME = "jmsAdapterName";
  private static String CLASSNAME = "className";
  private String jmsServerName;
  private String className;
  private Properties configProperties;

  public ADD_JMSADAPTERCommand() {
  }

  public CommandOutput execute() {
    try {
      ResourceCommandHelper.addJMSServer(jmsServerName, className, configProperties);
      return new CommandOutput("\n Added JMS Server Adapter [" + jmsServerName + "]", ExitStatus.OK);
    } catch (Throwable ex) {
      CommandThrowableHandler.handleCommandException(ex);
      return new CommandOutput(
        "\n Failed to add JMS Server Adapter [" + jmsServerName
          + "]",
        ExitStatus.ERROR,
        ex);
    }
  }

  /**
   * Removes whatever name jmsServerName holds now. After resetParameters this is null, and after
   * new arguments it is the new name, not necessarily the one added. A failed removal is reported
   * as a warning rather than an error.
   */
  public CommandOutput unexecute() {

    try {
      ResourceCommandHelper.removeJMSServer(jmsServerName);
      return new CommandOutput(
        "Removed JMS Server Adapter ["
          + jmsServerName + "] successfully",
        ExitStatus.OK,
        getHelp());
    } catch (Exception nnfe) {
      return new CommandOutput(
        "Failed to remove JMS Server Adapter ["
          + jmsServerName + "]",
        ExitStatus.WARNING,
        getHelp(),
        nnfe);
    }
  }

  public void setClassName(String nClassName) {

    if (nClassName == null) {
      return;
    }
    className = nClassName;
  }

  /**
   * Values are matched by position to the adapter properties returned for the current className.
   * For example, if the adapter declares properties a and b, the list ["x","y"] stores a=x and
   * b=y. A null list leaves configProperties unchanged. The lookup can throw
   * IllegalArgumentException, which also clears all three fields.
   */
  public void setConfigProperties(List confList) {

    if (confList == null) {
      return;
    }

    Parameter[] adapterProperties = getConfigProperties();
    // The counts must match exactly; if the lookup returned an empty array, any non-empty list
    // throws.
    if (adapterProperties.length != confList.size()) {
      throw new IllegalArgumentException("Adapter Specific Properties are not initialized for ["
        + jmsServerName + "]");
    }

    int i = 0;
    // Replaces, rather than merges with, any properties set earlier.
    configProperties = new Properties();
    Iterator it = confList.iterator();
    while (it.hasNext()) {
      configProperties.setProperty(adapterProperties[i++]
        .getName(), (String) it.next());
    }
  }

  /**
   * Consumes the caller's list by removing entries from it. For ["q1","com.x.A","v1"], the name
   * becomes q1, the class becomes com.x.A, and ["v1"] goes to setConfigProperties. An empty list
   * always throws. A list holding only a name throws but leaves jmsServerName set.
   */
  public void setArguments(List nargs) {

    if (0 == nargs.size()) {
      throw new IllegalArgumentException("Insufficient arguments passed");
    }

    if (jmsServerName == null) {
      jmsServerName = (String) nargs.remove(0);
      if (nargs.isEmpty()) {
        throw new IllegalArgumentException("Insufficient arguments passed");
      }
      className = (String) nargs.remove(0);
      if (nargs.isEmpty()) {
        // With just name and class, configProperties stays null, so the next getParameters call
        // returns the adapter property prompts.
        return;
      }
      setConfigProperties(nargs);
    } else {
      // The name is already known from an earlier call, so every entry is treated as a config
      // value.
      setConfigProperties(nargs);
    }
  }

  /**
   * Removes the name and class keys from the given map itself and keeps the same map object, now
   * holding only the remaining entries, as the config properties. A null or empty map is ignored;
   * a missing key yields null.
   */
  public void setArguments(Properties nDataSource) {

    if (nDataSource != null && !nDataSource.isEmpty()) {
      jmsServerName = (String) nDataSource.remove(JMSSERVERNAME);
      className = (String) nDataSource.remove(CLASSNAME);
      configProperties = nDataSource;
    }
  }

  public String getIdentifier() {

    return "add_jmsadapter";
  }

  public String getHelp() {
    StringBuffer help = new StringBuffer();
    help.append("\n\t ").append(getIdentifier())
      .append(" <enter>  adds a new JMS Server Adapter interactively")
      .append("\t\t\t\t\t\t\t\t\n");
    help.append("\t ").append(getIdentifier())
      .append(" <params>")
      .append("\t\t\t\t\t\t \t\t\t\t\t\t\n");
    help.append("\tRequired parameters are ")
      .append("\t")
      .append("jndiName                    [required]\n")
      .append("\tclassName                   [required]\n")
      .append("\tconfigProperties            [optional]\n\n");
    return help.toString();
  }

  /**
   * The first stage is returned only while both name and class are null. Once either is set, the
   * config stage is reached, and it is skipped if config properties already exist. After
   * setArguments(Properties), configProperties is non-null, so an empty array comes back.
   */
  public Parameter[] getParameters() {

    if ((jmsServerName == null) && (className == null)) {
      Parameter[] params =
        new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JMSSERVERNAME),
            new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CLASSNAME)};
      return params;
    } else if (configProperties == null) {
      return getConfigProperties();
    } else {
      return new Parameter[0];
    }
  }

  /**
   * Each adapter property becomes an optional prompt whose default is the property's optional
   * value. A property named "password" in any letter case is built with an extra true argument. A
   * null metadata array gives no prompts.
   */
  private Parameter[] getConfigProperties() {

    ConfigPropertyMetaData[] adapterProperties = null;
    try {
      adapterProperties = ResourceCommandHelper.getJMSAdapterProperties(className);
      if (adapterProperties == null) {
        return new Parameter[0];
      }

      Parameter[] adapterConfigParams = new Parameter[adapterProperties.length];
      for (int i = 0; i < adapterProperties.length; i++) {
        ConfigPropertyMetaData adapterProperty = adapterProperties[i];
        if (adapterProperty.getName().equalsIgnoreCase("password")) {
          adapterConfigParams[i] =
            new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,
              adapterProperty.getName(),
              true,
              adapterProperty.getOptionalValue());
        } else {
          adapterConfigParams[i] =
            new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, adapterProperty.getName(),
              adapterProperty.getOptionalValue());
        }
      }
      return adapterConfigParams;
    } catch (Throwable t) {
      jmsServerName = null;
      className = null;
      configProperties = null;
      throw new IllegalArgumentException("Cannot get adapter specific parameters:"
        + t.getLocalizedMessage());
    }
  }

  public String getCommandDescription() {
    return "Adds a new JMS Server Adapter";
  }

  /**
   * After this call, getParameters asks for name and class again, and unexecute would remove a
   * null name.
   */
  public void resetParameters() {

    jmsServerName = null;
    className = null;
    configProperties = null;

  }

}
