/*
 * A declaration of one variable: its Type, its Name, its int modifier bits and a count of extra
 * array dimensions, made resolvable like other declarations.
 */
package com.melnotec.util.java.parser.ast;

public interface SingleVariableDeclaration extends ASTNode, Resolvable {

    public abstract Type getType();

    public abstract void setType(Type newType);

    public abstract Name getName();

    public abstract void setName(Name newName);

    public abstract int modifiers();

    /**
     * Modifiers are a bit set passed as a single int, and the matching getter is modifiers(), not
     * getModifiers().
     */
    public abstract void setModifiers(int bits);

    public abstract int getExtraArrayDims();

    public abstract void setExtraArrayDims(int extraDimensions);
            
}
