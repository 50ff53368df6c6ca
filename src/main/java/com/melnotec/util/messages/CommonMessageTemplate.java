/*
 * Holds the severity level, area string and display-property map for a message; all three are
 * fixed at construction and can only be read within the package.
 */
package com.melnotec.util.messages;

import com.melnotec.util.logging.Level;

import java.util.Map;

class CommonMessageTemplate {
  private Level	myLevel;
  private String myArea;
  private Map myDisplayProps;
  
  CommonMessageTemplate(Level theLevel, String theArea, Map theDisplayProps) {
	myLevel = theLevel;
	myArea = theArea;
	myDisplayProps = theDisplayProps;
  }
  Level getLevel() { return myLevel; }
  String getArea() { return myArea; }
  Map getDisplayProps() { return myDisplayProps; }
}
