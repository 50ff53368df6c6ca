package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Parameter;

/**
 * Basic implementation of the Java reflection Constructor interface.
 */
public class ConstructorImpl extends MethodImpl implements Constructor {
    /*
     * The no-arg constructor is provided for subclasses that want to override
     * method behavior (getReturnType() for example)
     */
    protected ConstructorImpl() {
        /* nop */
    }

    /**
     * @param name constructor name
     * @param returnType return type - ignored
     * @param parameters parameters
     * @param modifiers modifiers
     * @param throwsList thrown types
     * @param owner declaring type
     */
    public ConstructorImpl(String name, TypeName returnType,
            Parameter[] parameters, int modifiers, TypeName[] throwsList,
            JavaType owner) {
        // returnType is stored but never reported, because getReturnType is overridden.
        super(name, returnType, parameters, modifiers, throwsList, owner);
    }
    
    public boolean isConstructor() {
        return true;
    }
    
    /*
     * Return type for constructors must be via the owner.
     */
    public TypeName getReturnType() {
        // A constructor's type is always its owner's qualified name, so the owner must be set
        // before this is called.
        return getOwnerType().getQualifiedName();
    }
}
