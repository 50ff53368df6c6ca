/*
 * Static console helpers: print(Object) writes a "DEBUG: " prefixed line only when DEBUG is true,
 * while printErr and print(Throwable) always write to standard error.
 */
package com.melnotec.util.logger;

/**
 *         This class can be used for debugging by making the DEBUG variable as
 *         'true'
 * 
 */

//--------------------------------------------------------------------------------------------
//  Debug Class
//--------------------------------------------------------------------------------------------
class Debug
{

  /**
   * A compile-time constant, so print(Object) outputs nothing unless this is changed and the code
   * recompiled.
   */
  public final static boolean DEBUG  = false;

  public final static boolean SEVERE = true;

  // ------------------------------------------------------------------------------------------
  public static void print(Object o)
  {
    if (DEBUG)
      System.out.println("DEBUG: " + o);
  }

  // ------------------------------------------------------------------------------------------
  public static void printErr(Object o)
  {
    System.err.println("" + o);
  }

  // ------------------------------------------------------------------------------------------
  public static void print(Throwable t)
  {
    // A bare null argument resolves to this overload, because Throwable is more specific than
    // Object, and then throws NullPointerException.
    t.printStackTrace();
  }

}
