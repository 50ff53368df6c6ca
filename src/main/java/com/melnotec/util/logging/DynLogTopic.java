/*
 * Contract for a named holder whose LogTopic can be read and replaced.
 */
package com.melnotec.util.logging;

public abstract interface DynLogTopic
{
  public abstract void setLogTopic(LogTopic logTopic);

  public abstract LogTopic getLogTopic();

  public abstract String getName();
}
