package com.melnotec.jms.util;

/**
 * A process-wide flag that stays false until setServerVM(true) runs or the public field is
 * assigned.
 */
public class JMSUtility {
	
	/**
	 * Flag which tells whether we are running in the Server VM.
     */
  public static boolean isServerVM = false;
  
  /**
  * Whether we are running in the Server VM.
  */
  public static boolean isServerVM() {
  	return isServerVM;
  }
  
  /**
   * Sets whether we are running in the Server VM.
   */
  public static void setServerVM(boolean value) {
  	isServerVM	= value;
  }
}
