package com.melnotec.util.java;

/**
 * This an interface representing a sourcepath, that is a collection of paths.
 */
public interface Sourcepath extends Path {
    
}
