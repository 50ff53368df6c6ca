package com.melnotec.util.java;

/**
 * This an interface representing a classpath, that is a collection of paths.
 */
public interface Classpath extends Path {
    
}
