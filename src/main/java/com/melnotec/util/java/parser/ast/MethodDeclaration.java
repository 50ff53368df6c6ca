package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.List;

/**
 * Also used for constructors, which isConstructor tells apart; a constructor declares no return
 * type.
 */
public interface MethodDeclaration extends BodyDeclaration, Resolvable {

    public abstract void setName(Name name);

    /**
     * Returns the name of this method declaration node.
     * 
     */
    public abstract Name getName();

    /**
     * Get the return type of the declared method
     */
    public abstract Type getReturnType();

    /*
     * Get the return type of the Method
     */
    public TypeName getReturnTypeName();

    public abstract void setReturnType(Type returntype);

    /**
     * Parameters are changed through addParameterBefore and the remove methods below.
     */
    public abstract List getParameters();

    /**
     * Adds the given before node in the list of parameters for this.
     * 
     * @param newParameter
     * @param beforeParameter
     */
    public void addParameterBefore(SingleVariableDeclaration newParameter,
            SingleVariableDeclaration beforeParameter);

    /**
     * 
     * Removes the given node from the list of parameters for this.
     * 
     * @param parameter
     *            node to be removed
     */
    public void removeParameter(SingleVariableDeclaration parameter);

    /**
     * Removes all the parameters for this.
     */
    public void removeAllParameters();

    /**
     * Returns the list of exception names (element type: Name).
     */
    public abstract List getThrownExceptions();

    /**
     * 
     * Adds the given before exception, this should throw, this should have come
     * in throws clause.
     * 
     * @param newException
     * @param beforeException
     */
    public void addThrownExceptionBefore(Name newException, Name beforeException);

    /**
     * Removes the given node from the list of exceptions for this.
     * 
     * @param exception
     *            node to be removed
     */
    public void removeThrownException(Name exception);

    /**
     * Removes all the exceptions for this.
     */
    public void removeAllThrownExceptions();

    public abstract Block getMethodBody();

    public abstract void setMethodBody(Block Newbody);

    public abstract boolean isConstructor();

    public abstract void setIsConstructor(boolean newVal);

    /**
     * Counts brackets written after the parameter list, as in int f()[], which add array
     * dimensions to the return type. For int f()[][] this is 2.
     */
    public abstract int getExtraReturnTypeArrayDims();

    public abstract void setExtraReturnTypeArrayDims(int extraDimensions);

    public abstract JavaDoc getJavaDoc();

    public abstract void setJavaDoc(JavaDoc newJDoc);

    public String createMethodSignature();

    public Range getHeaderRange();
}
