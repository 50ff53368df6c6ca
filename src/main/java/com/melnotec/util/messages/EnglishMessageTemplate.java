/*
 * Immutable holder, set once by its constructor, for a message's description template, tip,
 * severity level, area and display-property map; it only stores these values and adds no logic of
 * its own.
 */
package com.melnotec.util.messages;

import com.melnotec.util.logging.Level;

import java.util.Map;

class EnglishMessageTemplate {
  private String myDescTempl;
  private String myTip;
  private Level	myLevel;
  private String myArea;
  private Map myDisplayProps;
  
  EnglishMessageTemplate(String theDescTempl, String theTip, Level theLevel, String theArea, Map theDisplayProps) {
	myDescTempl = theDescTempl;
	myTip = theTip;
	myLevel = theLevel;
	myArea = theArea;
	myDisplayProps = theDisplayProps;
  }
  
  public String getDescTmpl() { return myDescTempl; }
  public String getTip() { return myTip; }
  public Level getLevel() { return myLevel; }
  public String getArea() { return myArea; }
  public Map getDisplayProps() { return myDisplayProps; }
}
