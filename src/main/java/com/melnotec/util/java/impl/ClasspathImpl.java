package com.melnotec.util.java.impl;

import com.melnotec.util.java.Classpath;
import com.melnotec.util.java.Path;

/**
 * Default implementation of the classpath interface
 * 
 */
public class ClasspathImpl extends PathImpl implements Classpath{
    
    /** A classpath that contains no jars or zips */
    static public final ClasspathImpl EMPTY_CLASSPATH = 
                           new ClasspathImpl( new Path.PathEntry[0] );
    

    /** 
     * Instantiate a <code>ClasspathImpl</code>
     * 
     * @param pathEntryArray
     */
    public ClasspathImpl(PathEntry[] pathEntryArray) {
        // EMPTY_CLASSPATH passes a zero-length array, so it is one shared classpath with no path
        // entries.
        super(pathEntryArray);
    }

}
