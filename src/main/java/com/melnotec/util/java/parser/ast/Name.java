/*
 * A Name node that is either simple or qualified. It exposes its text, its simple parts, its first
 * and last simple children, its root name and the text built so far.
 */
package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface Name extends Expression {

    public abstract String getName();

    public abstract void setName(String newName);

    public boolean isSimple();

    public boolean isQualified();

    public abstract boolean isFirstSimpleChild();

    public abstract boolean isLastSimpleChild();

    public abstract Name getFirstSimpleChild();

    public abstract Name getLastSimpleChild();

    public abstract String getNameSoFar();

    /**
     * This is a raw List with no declared element type, as is the list from
     * getDescendentSimpleNameNodes.
     */
    public abstract List getNames();

    public abstract Name getRootName();
    
    public abstract List getDescendentSimpleNameNodes();
}
