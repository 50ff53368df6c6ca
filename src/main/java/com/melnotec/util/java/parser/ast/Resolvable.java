package com.melnotec.util.java.parser.ast;

/**
 * Marker for nodes that can be resolved from a simple or qualified name.
 */
public interface Resolvable {
}
