package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaTypeMember;

/**
 * Symbols are abstract representations of ASTNodes and JavaTypeMember.
 * 
 * Symbols are used to define analyzers and provide a uniform type of access on
 * top of all participating source code.
 * 
 * 
 *  
 */
public interface Symbol {

    /**
     * Kind flags are single bits, so they can be combined into a mask; for example, FIELD | METHOD
     * is 3.
     */
    public static final int FIELD = 1 << 0;;

    public static final int METHOD = 1 << 1;;

    public static final int TYPE = 1 << 2;;

    public static final int PACKAGE = 1 << 3;;

    public static final int LOCAL = 1 << 4;;

    public static final int CONSTRUCTOR = 1 << 5;;

    /**
     * A single bit like the kind flags, so it can be combined with them in one mask.
     */
    public static final int IN_SAME_COMPILATION_UNIT = 1 << 6;;

    /**
     * Sets the low 16 bits: every flag above plus the unused bits up to 1 << 15.
     */
    public static final int ALL = 0xffff;

    /**
     * Get the name of the Symbol
     */
    public String getName();

    /**
     * Get the qualified name of the Symbol
     */
    public String getQualifiedName();

    /**
     * Get the kind of the Symbol
     */
    public int getKind();

    /**
     * Get the type of the Symbol
     */
    public TypeName getType();

    /**
     * Get the ASTNode source of the symbol If the symbol is created for the
     * ASTNode
     */
    public ASTNode getASTNodeSource();

    /**
     * Get the Member source of the symbol If the symbol is created for a
     * JavaTypeMember
     */
    public JavaTypeMember getMemberSource();

    /**
     * Get the modifier of the symbol
     */
    public int modifiers();

    /**
     * Returns true if the symbol is local to a method otherwise false
     */
    public boolean isLocal();

    /**
     * Get the name to display to user.
     */
    public String getDisplayName();

    /**
     * Get the type to display to user.
     */
    public String getDisplayType();

}
