package com.melnotec.util.logger;

import java.io.File;
import java.util.Comparator;

/**
 * We need this primarily to order the log files according to the last modified date, latest first
 * such that we can decide which files to retrieve sorted, or if deletion of old file is
 * needed then the oldest one can be deleted. 
 *  
 *
 */
class MyFileComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    File f1 = (File) o1;
    File f2 = (File) o2;
    long f1Time = f1.lastModified();
    long f2Time = f2.lastModified();
    
    // Arguments are swapped to give newest first. Long.compare avoids overflow from subtracting
    // times, and equal times compare as equal.
    return Long.compare(f2Time, f1Time);
  }

}
