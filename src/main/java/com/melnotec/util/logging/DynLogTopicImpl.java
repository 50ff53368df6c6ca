/*
 * Holds a name fixed at construction and a LogTopic that setLogTopic can replace later. The
 * protected constructor limits creation to subclasses and code in the same package.
 */
package com.melnotec.util.logging;

public class DynLogTopicImpl
  implements DynLogTopic
{
  protected LogTopic myLogTopic;
  protected String myName;

  protected DynLogTopicImpl(LogTopic logTopic, String name)
  {
    this.myName = name;
    this.myLogTopic = logTopic;
  }

  public void setLogTopic(LogTopic logTopic)
  {
    this.myLogTopic = logTopic;
  }

  public LogTopic getLogTopic() {
    return this.myLogTopic;
  }

  public String getName() {
    return this.myName;
  }
}
