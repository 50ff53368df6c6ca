/*
 * Turns a Properties set into LogEnvironment settings: the global level, asynchronous mode,
 * default context subscriptions for each registered context type, and one LogicalHandler for each
 * name in the comma-separated "handlers" property. Handler settings come from the keys
 * handler.<name>.type, .details, .format and .loglevel, and from
 * handler.<name>.contexttype.<description>; a handler without a type is skipped.
 * fillSubscribedContexts parses each subscription value into two parallel lists, context names and
 * Boolean interest flags. The constructor adds a timer entry marked not interested to the default
 * context-type value before anything is read.
 */
package com.melnotec.util.logging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

class Configurator
{
  private LogEnvironment logEnv;
  private File configFile;
  private Properties myProps;
  private static final String TIMER_KEY = "contexttype.default";
  private static final String TIMER_VALUE = ";timer,false";

  public Configurator(LogEnvironment logEnv, Properties myProps)
  {
    this.logEnv = logEnv;
    this.myProps = myProps;

    // A missing key becomes ";timer,false", whose empty first entry the parser skips, while an
    // existing "x" becomes "x;timer,false". The change is made in the Properties object passed in.
    String value = this.myProps.getProperty(TIMER_KEY, "") + TIMER_VALUE;

    this.myProps.put(TIMER_KEY, value);
  }

  /**
   * Defaults are read before handlers because readHandlerConfig checks each context type against
   * the default subscriptions.
   */
  public void readConfiguration()
  {
    Level globalLevel = getGlobalLevel();
    this.logEnv.setDefaultLoggingLevel(globalLevel);

    boolean asynchState = getAsynchState();
    this.logEnv.setAsynchLogging(asynchState);

    readDefaultContextTypeConfig();

    Set handlerKeys = getHandlerKeys();
    Iterator iterator = handlerKeys.iterator();
    while (iterator.hasNext()) {
      String handlerName = (String)iterator.next();
      readHandlerConfig(handlerName);
    }
  }

  /**
   * Shared scratch lists for readHandlerConfig; fillSubscribedContexts empties and refills them
   * for each handler and context type.
   */
  private List subscribed = new ArrayList();

  private List interested = new ArrayList();

  private void readDefaultContextTypeConfig() {
    Iterator iterator = this.logEnv.getRegisteredContextTypes().iterator();
    while (iterator.hasNext()) {
      // New lists for each context type here, unlike the shared scratch fields used for handlers.
      ArrayList subscribedList = new ArrayList();
      ArrayList interestedList = new ArrayList();
      Integer contextType = (Integer)iterator.next();
      getInterestedContextsByDefault(contextType, subscribedList, interestedList);

      this.logEnv.addInterestedContextsByDefault(contextType, subscribedList, interestedList);
    }
  }

  private void readHandlerConfig(String handlerName)
  {
    String handlerType = getHandlerType(handlerName);
    if (handlerType == null)
    {
      // A handler without a type property is ignored, and nothing is added to the environment for
      // it.
      return;
    }
    String handlerDetails = getHandlerDetails(handlerName);
    String handlerFormat = getHandlerFormat(handlerName);

    LogicalHandler handler = new LogicalHandler(handlerName, handlerType, handlerDetails, handlerFormat);

    this.logEnv.addGlobalHandler(handler);

    Level handlerLevel = getHandlerLogLevel(handlerName);
    this.logEnv.setHandlerLoggingLevel(handler, handlerLevel);

    List ctxTypes = new ArrayList(5);
    Iterator iterator = this.logEnv.getRegisteredContextTypes().iterator();
    while (iterator.hasNext()) {
      Integer contextType = (Integer)iterator.next();

      getInterestedContextsFor(handlerName, contextType, this.subscribed, this.interested);

      this.logEnv.addInterestedContexts(handler, contextType, this.subscribed, this.interested);

      // A context type is recorded for the handler if either the handler or the defaults subscribe
      // to a context of that type; otherwise it is skipped.
      if ((this.subscribed.isEmpty()) && (this.logEnv.getSubscribedContextsByDefault(contextType).isEmpty()))
      {
        continue;
      }
      ctxTypes.add(contextType);
      this.logEnv.getAllInterestedCtxTypes().add(contextType);
    }

    this.logEnv.setCtxTypesForHandler(handler, ctxTypes);
  }

  /**
   * Swaps in another environment and Properties before reading one handler; later calls on this
   * configurator use them too.
   */
  void readHandlerConfig(String handlerName, LogEnvironment logEnv, Properties myProps)
  {
    this.logEnv = logEnv;
    this.myProps = myProps;
    readHandlerConfig(handlerName);
  }

  private Level getGlobalLevel()
  {
    String value = this.myProps.getProperty("loglevel");

    if (value != null)
    {
      value = value.trim();
    }
    return Level.getLevel(value);
  }

  private boolean getAsynchState()
  {
    String value = this.myProps.getProperty("asynch");

    if (value != null)
    {
      value = value.trim();
    }

    // Asynchronous logging stays on unless the value is "false" in any letter case; a missing
    // value or "no" gives true.
    return (value == null) || (!value.equalsIgnoreCase("false"));
  }

  private Level getHandlerLogLevel(String handlerName)
  {
    String value = this.myProps.getProperty("handler." + handlerName + ".loglevel");

    if (value != null)
    {
      value = value.trim();
    }
    return Level.getLevel(value);
  }

  /**
   * For example, "a, b,,c" gives the set {a, b, "", c}; repeated names collapse, and the set gives
   * no fixed handler order.
   */
  private Set getHandlerKeys()
  {
    String value = this.myProps.getProperty("handlers");

    HashSet keys = new HashSet();
    if (value != null) {
      // comma separated list of handler names
      int start = 0;
      while (true) {
        int comma = value.indexOf(',', start);
        if (comma == -1) {
          break;
        }
        String key = value.substring(start, comma);
        keys.add(key.trim());
        start = comma + 1;
      }

      String lastKey = value.substring(start);
      // The text after the last comma; a trailing comma therefore adds an empty name.
      keys.add(lastKey.trim());
      return keys;
    }
    return keys;
  }

  private String getHandlerType(String handlerName) {
    String value = this.myProps.getProperty("handler." + handlerName + ".type");

    if (value != null)
    {
      value = value.trim();
    }
    return value;
  }

  private String getHandlerDetails(String handlerName)
  {
    String value = this.myProps.getProperty("handler." + handlerName + ".details");
    if (value != null)
    {
      value = value.trim();
    }
    return value;
  }

  private String getHandlerFormat(String handlerName)
  {
    String value = this.myProps.getProperty("handler." + handlerName + ".format");

    if (value != null)
    {
      value = value.trim();
    }
    return value;
  }

  private void getInterestedContextsFor(String handlerName, Integer contextType, List subscribedList, List interestedList)
  {
    String description = LogEnvironment.translateContextType(contextType);
    // A context type without a description stops configuration with a RuntimeException.
    if (description == null) {
      throw new RuntimeException(new StringBuffer().append("Contexty Type:").append(contextType).append(" has no Description").toString());
    }

    // For handler h1 and the description default, the key is "handler.h1.contexttype.default".
    String key = "handler." + handlerName + ".contexttype." + description.trim();

    fillSubscribedContexts(key, subscribedList, interestedList);
  }

  private void getInterestedContextsByDefault(Integer contextType, List subscribedList, List interestedList) {
    String description = LogEnvironment.translateContextType(contextType);
    if (description == null) {
      throw new RuntimeException(new StringBuffer().append("Contexty Type:").append(contextType).append(" has no Description").toString());
    }

    // For the description default, this is "contexttype.default", the key the constructor extends.
    String key = "contexttype." + description.trim();

    fillSubscribedContexts(key, subscribedList, interestedList);
  }

  // The property value is a ';' separated list of "context[,true|false]" entries; "." stands for the empty context.
  private void fillSubscribedContexts(String key, List subscribedList, List interestedList)
  {
    // Removing a list from itself empties it, so nothing carries over from an earlier call.
    subscribedList.removeAll(subscribedList);
    interestedList.removeAll(interestedList);

    String value = this.myProps.getProperty(key);
    if (value == null) {
      return;
    }
    String trimmed = value.trim();
    boolean lastEntry = false;
    int start = 0;
    // Example: "a;b,false;.;" gives the contexts a, b and "" with the flags true, false and true;
    // the empty text after the last ';' is skipped.
    do {
      int end = trimmed.indexOf(';', start);

      if (end == -1) {
        lastEntry = true;
        end = trimmed.length();
      }
      String entry = trimmed.substring(start, end);
      entry = entry.trim();
      start = end + 1;

      // continue jumps to the loop condition, so an empty last entry still ends the loop.
      if (entry.length() == 0)
      {
        continue;
      }
      int comma = entry.indexOf(",");
      String context;
      Boolean interestedFlag;
      if (comma == -1) {
        context = entry;
        interestedFlag = Boolean.TRUE;
      } else {
        context = entry.substring(0, comma).trim();
        String flag = entry.substring(comma + 1);
        flag = flag.trim();
        // Only "false", in any letter case, turns interest off; a missing flag, an empty one or
        // any other word means true.
        if (flag.equalsIgnoreCase("false"))
          interestedFlag = Boolean.FALSE;
        else {
          interestedFlag = Boolean.TRUE;
        }
      }

      if (context.equals("."))
      {
        context = "";
      }

      subscribedList.add(context);
      interestedList.add(interestedFlag);
    }while (!lastEntry);
  }
}
