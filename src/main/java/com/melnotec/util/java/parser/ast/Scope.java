package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.Range;

/**
 * Scope represents the range in which a symbol is in the scope of and has
 * visibility. Parameters have a scope range of the block of the method in which
 * the parameter is declared.
 */
public interface Scope {

    /**
     * Get the range of the scope. This is the enclosing block range where the
     * declaration takes in effect.
     * 
     * @return The scope source range
     */
    public Range getRange();

    /**
     * Get the owner of the Scope
     * 
     * @return the node for which the scope is created
     */
    public ASTNode getOwner();
}
