/*
 * Holds a Java type's description in plain fields, and the JavaType getters return those fields
 * directly. The type is filled either by one of the public constructors or, for class files, by
 * ClassParser. ClassParser uses the no-arg constructor and the twelve-argument init, then the
 * package-private setters for owner, nested types and loader. Both init paths end in the
 * fourteen-argument init, which supplies a single default constructor when none are given.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The default java type implementation.
 */
public class DefaultJavaType extends AbstractJavaType {

    /**
     * Source type of this Java type
     */
    private int sourceType;

    private String packageName;

    private int modifiers;

    private String name;

    private TypeName typeName;

    private TypeName parentTypeName;

    private JavaType owner;

    private TypeName superClassTypeName;

    private TypeName[] interfaceTypeNames;

    /**
     * Set only by the twelve-argument init; the public constructors leave it null.
     */
    private TypeName[] nestedTypeNames;

    /**
     * For parsed classes this stays null until setNestedTypes is called, which ClassParser does
     * only when it has a loader.
     */
    private JavaType[] nestedTypes;

    private boolean isAnonymous;

    private Field[] fields;

    private Constructor[] constructors;

    private Method[] methods;

    /** The no-arg constructor is here only for use by the class parser */
    DefaultJavaType() {
        /* nop */
    }

    public DefaultJavaType(int sourceType, boolean isAnonymous,
            String packageName, int modifiers, String name, TypeName typeName,
            TypeName parentTypeName, JavaType owner, TypeName superClassTypeName,
            TypeName[] interfaceTypeNames, JavaType[] nestedTypes,
            Field[] fields, Constructor[] constructors, Method[] methods) {
        init(sourceType, isAnonymous, packageName, modifiers, name, typeName,
                parentTypeName, owner, superClassTypeName, interfaceTypeNames,
                nestedTypes, fields, constructors, methods);
    }

    public DefaultJavaType(int sourceType, boolean isAnonymous,
            String packageName, int modifiers, String name, TypeName typeName,
            TypeName parentTypeName, JavaType owner, TypeName superClassTypeName,
            TypeName[] interfaceTypeNames, JavaType[] nestedTypes,
            Field[] fields, Constructor[] constructors, Method[] methods, JavaTypeLoader loader) {
        init(sourceType, isAnonymous, packageName, modifiers, name, typeName,
                parentTypeName, owner, superClassTypeName, interfaceTypeNames,
                nestedTypes, fields, constructors, methods);

        // Set the loader
        setLoader(loader);
    }

    /**
     * Used by ClassParser: records the nested type names and sets anonymous to false, with owner
     * and nested types null; ClassParser supplies those afterwards through the setters.
     */
    void init(int sourceType, String packageName, int modifiers, String name,
            TypeName typeName, TypeName parentTypeName,
            TypeName superClassTypeName, TypeName[] interfaceTypeNames,
            TypeName[] nestedTypeNames, Field[] fields,
            Constructor[] constructors, Method[] methods) {
        this.nestedTypeNames = nestedTypeNames;
        init(sourceType, false, packageName, modifiers, name, typeName,
                parentTypeName, null, superClassTypeName, interfaceTypeNames,
                null, fields, constructors, methods);
    }

    void init(int sourceType, boolean isAnonymous, String packageName,
            int modifiers, String name, TypeName typeName,
            TypeName parentTypeName, JavaType owner,
            TypeName superClassTypeName, TypeName[] interfaceTypeNames,
            JavaType[] nestedTypes, Field[] fields,
            Constructor[] constructors, Method[] methods) {
        this.sourceType = sourceType;
        this.packageName = packageName;
        this.modifiers = modifiers;
        this.name = name;
        this.typeName = typeName;
        this.parentTypeName = parentTypeName;
        this.owner = owner;
        this.superClassTypeName = superClassTypeName;
        this.interfaceTypeNames = interfaceTypeNames;
        this.nestedTypes = nestedTypes;
        this.fields = fields;
        this.constructors = constructors;
        
        // Every type therefore reports at least one constructor: a null or empty array, such as
        // from a parsed class whose short name starts with a digit, is replaced by one made by
        // createDefaultConstructor.
        if (this.constructors == null || this.constructors.length == 0) {
            this.constructors = new Constructor[] { createDefaultConstructor() };
        }
        
        this.methods = methods;
        this.isAnonymous = isAnonymous;
    }

    /**
     * Instances always describe a non-array type, so the dimension count is fixed at 0.
     */
    public int getArrayDimensions() {
        return 0;
    }

    public Constructor[] getConstructors() {
        return constructors;
    }

    /**
     * Gathers fields, constructors, methods and nested types, in that order, into one new array;
     * the member arrays themselves are not copied.
     */
    public JavaTypeMember[] getDeclaredMembers() {
        List l = new ArrayList();

        l.addAll(Arrays.asList(getFields()));
        l.addAll(Arrays.asList(getConstructors()));
        l.addAll(Arrays.asList(getMethods()));
        l.addAll(Arrays.asList(getNestedTypes()));

        return (JavaTypeMember[]) l.toArray(new JavaTypeMember[l.size()]);
    }

    /**
     * The display name is the simple name, not the qualified one.
     */
    public String getDisplayName() {
        return getName();
    }

    public Field[] getFields() {
        return fields;
    }

    public TypeName[] getImplementedInterfaces() {
        return interfaceTypeNames;
    }

    public Method[] getMethods() {
        return methods;
    }

    public String getName() {
        return name;
    }

    public JavaType[] getNestedTypes() {
        return nestedTypes;
    }

    public String getPackage() {
        return packageName;
    }

    public TypeName getParent() {
        return parentTypeName;
    }

    public TypeName getQualifiedName() {
        return typeName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public TypeName getSuperClassName() {
        return superClassTypeName;
    }

    public boolean isAnonymousClass() {
        return isAnonymous;
    }

    public boolean isArray() {
        return false;
    }

    public int modifiers() {
        return modifiers;
    }

    public JavaType getOwnerType() {
        return owner;
    }

    public TypeName[] getNestedTypeNames() {
        return nestedTypeNames;
    }

    // *************************************************
    // Mutators, package private and not on the
    // JavaType interface
    // *************************************************
    void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    void setOwner(JavaType owner) {
        this.owner = owner;
    }

    void setNestedTypes(JavaType[] nestedTypes) {
        this.nestedTypes = nestedTypes;
    }

    /**
     * Stores the loader; for types not read from class files it also takes the project from it, so
     * those sources need a non-null loader. For SOURCE_CLASS the loader may be null, as
     * ClassParser.parse passes it through unchanged when given none.
     */
    void setLoader(JavaTypeLoader loader) {
        this.loader = loader;
        if (sourceType != JavaTypeLoader.SOURCE_CLASS) {
            // If we're getting classes from .class files,
            // there is no jproject
            jp = loader.getProject();
        }
    }
}
