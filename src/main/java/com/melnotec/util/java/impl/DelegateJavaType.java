/*
 * Wraps another JavaType so that descriptive queries such as name, modifiers and supertypes are
 * answered by that type on every call. Its fields, constructors, methods and nested types come
 * back as wrapper objects whose owner is this instance. Each member array is built on first
 * request and cached in a list, so later calls return new arrays over the same wrapper objects.
 * Nested types become DelegateJavaTypes owned by this wrapper, so owner links stay inside the
 * wrapper tree rather than pointing back at the wrapped type.
 */
package com.melnotec.util.java.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.impl.AbstractField;
import com.melnotec.util.java.reflect.impl.AbstractJavaType;
import com.melnotec.util.java.reflect.impl.AbstractMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * A JavaType that forwards its calls to another JavaType and wraps its members.
 */

public class DelegateJavaType extends AbstractJavaType {

    /**
     * This javatype delegates it's calls to this instance
     */
    private JavaType delegate;

    /**
     * If this javatype corresponds to a nested javatype then this points to the 
     * owner javatype. The delegate also points to a corresponding nested javatype.
     */
    private JavaType ownerType;

    /**
     * Lazily filled caches of wrapper objects, one per delegate member; null means not built yet,
     * while an empty list means the delegate had none.
     */
    private List fields;
    private List constructors;
    private List methods;
    private List nestedTypes;


    /**
     * Used for a top-level wrapper; the loader is stored in the inherited loader field and no
     * owner is set, so getOwnerType returns null.
     */
    public DelegateJavaType( JavaType delegate, JavaTypeLoader loader )
    {
        this.delegate = getActualDelegate( delegate );
        this.loader = loader;
    }


    /**
     * Used by getNestedTypes to wrap each nested type of the delegate, with the enclosing wrapper
     * as owner.
     */
    public DelegateJavaType( JavaType ownerType, JavaType delegate )
    {
        this.delegate = getActualDelegate( delegate );
        this.ownerType = ownerType;
    }

    /**
     * Unwraps one level only, which is enough: both constructors pass through here, so no stored
     * delegate is ever itself a DelegateJavaType and chains of wrappers cannot form. For example,
     * wrapping W, which wraps T, stores T, not W.
     */
    private JavaType getActualDelegate( JavaType delegate )
    {
        if( delegate instanceof DelegateJavaType )
          return ((DelegateJavaType)delegate).delegate;
        return delegate;
    }

    public String getJavaDoc()
    {
        return delegate.getJavaDoc();
    }
    public String getName()
    {
        return delegate.getName();
    }
    public String getDisplayName()
    {
        return delegate.getDisplayName();
    }
    public int getSourceType()
    {
        return delegate.getSourceType();
    }
    public TypeName getQualifiedName()
    {
        return delegate.getQualifiedName();
    }
    public String getPackage()
    {
        return delegate.getPackage();
    }
    public int modifiers()
    {
        return delegate.modifiers();
    }
    public boolean isArray()
    {
        return delegate.isArray();
    }
    public int getArrayDimensions()
    {
        return delegate.getArrayDimensions();
    }
    public boolean isAnonymousClass()
    {
        return delegate.isAnonymousClass();
    }
    public TypeName getSuperClassName()
    {
        return delegate.getSuperClassName();
    }
    public TypeName[] getImplementedInterfaces()
    {
        return delegate.getImplementedInterfaces();
    }
    public TypeName getParent()
    {
        return delegate.getParent();
    }
    public Object getSourceId()
    {
        return delegate.getSourceId();
    }


    /**
     * The first call wraps each delegate field and keeps the list. For example, if the delegate
     * has 3 fields, later calls return fresh arrays holding the same 3 DelegateField objects.
     * Fields added to the delegate after that first call are not seen.
     */
    public Field[] getFields()
    {
        if( fields == null ) 
        {
            Field[] delegateAccessors = delegate.getFields();
            fields = new ArrayList( delegateAccessors.length );
            for( int i=0; i < delegateAccessors.length; i++ )
              fields.add( new DelegateField( delegateAccessors[i] ) );
        }

        // A new array is returned on each call, so callers can change it without touching the
        // cached list.
        return (Field[])fields.toArray( new Field[fields.size()] );
    }

    public Constructor[] getConstructors()
    {
        if( constructors == null ) 
        {
            Constructor[] delegateAccessors = delegate.getConstructors();
            constructors = new ArrayList( delegateAccessors.length );
            for( int i=0; i < delegateAccessors.length; i++ )
              constructors.add( new DelegateConstructor( delegateAccessors[i] ) );
        }

        return (Constructor[])constructors.toArray( new Constructor[constructors.size()] );
    }

    public Method[] getMethods()
    {
        if( methods == null ) 
        {
            Method[] delegateAccessors = delegate.getMethods();
            methods = new ArrayList( delegateAccessors.length );
            for( int i=0; i < delegateAccessors.length; i++ )
              methods.add( new DelegateMethod( delegateAccessors[i] ) );
        }

        return (Method[])methods.toArray( new Method[methods.size()] );
    }

    public JavaType[] getNestedTypes()
    {
        if( nestedTypes == null ) 
        {
            JavaType[] delegateAccessors = delegate.getNestedTypes();
            nestedTypes = new ArrayList( delegateAccessors.length );
            // Passing this as owner makes each nested wrapper report this instance from
            // getOwnerType, rather than the delegate.
            for( int i=0; i < delegateAccessors.length; i++ )
              nestedTypes.add( new DelegateJavaType( this, delegateAccessors[i] ) );
        }

        return (JavaType[])nestedTypes.toArray( new JavaType[nestedTypes.size()] );
    }

    /**
     * Not wrapped or cached, so problems are read from the delegate on every call.
     */
    public List getProblems() 
    {
        return delegate.getProblems();
    }

    public JavaType getOwnerType() {
        return ownerType;
    }

    public JavaTypeMember[] getDeclaredMembers() {
        return new JavaTypeMember[0];
    }


    private class DelegateField extends AbstractField {

        private Field field;

        public DelegateField( Field field )
        {
            this.field = field;
        }

        public String getName() { return field.getName();}
        public TypeName getType() { return field.getType(); }
        public int modifiers() { return field.modifiers(); }
        public String getJavaDoc() { return field.getJavaDoc(); }
        public String getInitializer() { return field.getInitializer() ; }
        /**
         * Returns the enclosing wrapper rather than the wrapped field's owner, so navigating from
         * a member leads back into the wrapper tree.
         */
        public JavaType getOwnerType() { return DelegateJavaType.this; }

    }
    private class DelegateMethod extends AbstractMethod {

        private Method method;

        public DelegateMethod( Method method )
        {
            this.method = method;
        }

        public String getName(){ return method.getName(); }
        public int modifiers(){ return method.modifiers(); }
        public Parameter[] getParams(){ return method.getParams(); }
        public TypeName[] getThrowsList(){ return method.getThrowsList(); }
        public TypeName getReturnType() { return method.getReturnType(); }
        public String getJavaDoc(){ return method.getJavaDoc(); }
        /**
         * Fixed at false regardless of the wrapped method; constructors are wrapped by
         * DelegateConstructor, which answers true.
         */
        public boolean isConstructor() { return false; }
        public JavaType getOwnerType() { return DelegateJavaType.this; }


    }


    /**
     * Extends AbstractMethod for shared method behaviour and also implements Constructor, so
     * getConstructors can return it as a Constructor.
     */
    private class DelegateConstructor extends AbstractMethod implements Constructor {

        private Constructor constructor;

        public DelegateConstructor( Constructor constructor )
        {
            this.constructor = constructor;
        }

        public String getName(){ return constructor.getName(); }
        public int modifiers(){ return constructor.modifiers(); }
        public Parameter[] getParams(){ return constructor.getParams(); }
        public TypeName[] getThrowsList(){ return constructor.getThrowsList(); }
        public TypeName getReturnType() { return constructor.getReturnType(); }
        public String getJavaDoc(){ return constructor.getJavaDoc(); }
        public boolean isConstructor() { return true; }
        public JavaType getOwnerType() { return DelegateJavaType.this; }


    }

}
