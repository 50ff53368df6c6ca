/*
 * Static debug helpers: print discards its argument, printErr writes to standard error, and
 * print(Throwable) prints a stack trace.
 */
package com.melnotec.util.logging;

class Debug
{
  public static final boolean DEBUG = false;
  public static final boolean SEVERE = true;

  public static void print(Object o)
  {
  }

  public static void printErr(Object o)
  {
    System.err.println(o);
  }

  public static void print(Throwable e) {
    e.printStackTrace();
  }
}
