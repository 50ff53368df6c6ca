package com.melnotec.jsp.util;

import javax.servlet.jsp.tagext.VariableInfo;

/**
 * A VariableInfo that also records which list a variable came from: true for the list looked up
 * with true, false for the other.
 */
public class MelnotecVariableInfo extends VariableInfo
{

    private boolean runtimeAttribute = false;

    /**
     * Constructor.
     * 
     * @param name name attribute
     * @param className class name attribute
     * @param declared declared attribute
     * @param scope scope attribute
     * @param runtimeAttribute runtime attribute
     */
    public MelnotecVariableInfo(String name,
                               String className,
                               boolean declared,
                               int scope,
                               boolean runtimeAttribute) {
        super(name, className, declared, scope);
        this.runtimeAttribute = runtimeAttribute;
    }

    /**
     * Get runtime attribute.
     * @return runtime attribute
     */
    public boolean isVAriableRuntimeAttr(){
        return this.runtimeAttribute;
    }
}
