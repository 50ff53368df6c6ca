package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Used to filter out old directories that begin with a given string This is
 * useful while removing old files from the directory that we are tracking.
 * 
 *
 */
class MyOldDirectoryFilter implements FilenameFilter
{

  String              startString;

  private static PureTracer tracer = PureTracer
      .getLogger(MyOldDirectoryFilter.class.getName());

  // ------------------------------------------------------------------------------------------
  MyOldDirectoryFilter(String startingName)
  {
    // Only the last path element is kept, because accept compares against bare entry names.
    startString = (new File(startingName)).getName();
  }

  // ------------------------------------------------------------------------------------------
  public boolean accept(File dir, String name)
  {
    if (tracer.isLoggable(Level.INFO))
    {
      tracer.info("Got fileName :" + name);
    }

    // Only directories whose names start with the prefix pass. The prefix test runs first, so
    // unrelated names never reach the filesystem check. Matching is case-sensitive.
    if (name.startsWith(startString)
        && (new File(dir, name)).isDirectory())
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
}
