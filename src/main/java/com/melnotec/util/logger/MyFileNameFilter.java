package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Used to filter out the acceptable filenames. At present, all the filenames
 * that start with startingName and end with the given extension are treated
 * as acceptable files.
 * 
 */

class MyFileNameFilter implements FilenameFilter {

  String startString;

  String extension;

  private static PureTracer tracer = PureTracer
      .getLogger(MyFileNameFilter.class.getName());

  MyFileNameFilter(String startingName, String ext) {
    // Only the last path element is kept, because accept receives bare names without a directory.
    startString = (new File(startingName)).getName();
    extension = ext;
  }

  public boolean accept(File dir, String name) {
    if (tracer.isLoggable(Level.INFO)) {
      tracer.info("Got fileName :" + name);
    }
    // Matching is case-sensitive, and there is no check that the entry is a file. A directory with
    // a matching name passes too.
    if (name.startsWith(startString) && name.endsWith(extension)) {
      return true;
    } else {
      return false;
    }
  }
}
