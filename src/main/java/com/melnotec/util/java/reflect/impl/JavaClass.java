/*
 * Adapts an already loaded java.lang.Class to the project's JavaType model, so compiled types can
 * be browsed the same way as parsed ones. Every type name is rebuilt from Class.getName with '$'
 * replaced by '.', so a nested class such as a.b.Outer$Inner is reported as a.b.Outer.Inner.
 * Fields, constructors, methods and nested types are converted on first request and cached, and
 * later calls return the same arrays. The static create methods turn reflection objects into
 * FieldImpl, MethodImpl, ConstructorImpl and ParameterImpl values, with empty parameter names.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaClass extends AbstractJavaType implements JavaType {
  /**
   * Reflected class that every query reads from; it is set once by the constructor.
   */
  private Class clazz = null;
  private String shortName = null;
  /**
   * The member caches stay null until their getter first runs. An empty array is non-null, so a
   * type with no members is also converted only once.
   */
  private Method[] methods = null;
  private Constructor[] constructors = null;
  private Field[] fields = null;
  private JavaType[] nestedTypes = null;

  /**
   * The loader must be non-null because its project is read here. The display name is computed
   * once from the dotted form of the class name.
   */
  public JavaClass(final Class clazz, final JavaTypeLoader loader, Object sourceId) {
    this.clazz = clazz;
    this.loader = loader;
    jp = loader.getProject();
    shortName = StringUtilities.shortName(clazz.getName().replace('$', '.'));
    setSourceId(sourceId);
  }

  public int getSourceType() {
    return JavaTypeLoader.SOURCE_CLASS;
  }

  public Constructor[] getConstructors() {
    if (constructors != null) { return constructors; }
    java.lang.reflect.Constructor[] constructorsL = clazz.getDeclaredConstructors();
    // The assignment inside the argument stores the new array in the cache. The convert overload
    // then fills that same array in place and returns it.
    return convert(constructorsL, constructors = new Constructor[constructorsL.length]);
  }

  /**
   * A new list is built on each call, in the order fields, constructors, methods, nested types.
   * Each getter fills its cache as a side effect.
   */
  public JavaTypeMember[] getDeclaredMembers() {
    List l = new ArrayList();
    l.addAll(Arrays.asList(getFields()));
    l.addAll(Arrays.asList(getConstructors()));
    l.addAll(Arrays.asList(getMethods()));
    l.addAll(Arrays.asList(getNestedTypes()));

    return (JavaTypeMember[]) l.toArray(new JavaTypeMember[l.size()]);
  }

  public String getDisplayName() {
    return shortName;
  }

  public Field[] getFields() {
    if (fields != null) { return fields; }
    java.lang.reflect.Field[] fieldsL = clazz.getDeclaredFields();
    return convert(fieldsL, fields = new Field[fieldsL.length]);
  }

  /**
   * Not cached, so a new array is built on each call. Class.getInterfaces lists only the
   * interfaces this class declares directly, not inherited ones.
   */
  public TypeName[] getImplementedInterfaces() {
    Class[] interfaces = clazz.getInterfaces();
    TypeName[] result = new TypeName[interfaces.length];
    for (int i = 0; i < interfaces.length; i++) {
      result[i] = TypeName.getTypeName(interfaces[i].getName().replace('$', '.'));
    }
    return result;
  }

  public Method[] getMethods() {
    if (methods != null) { return methods; }
    java.lang.reflect.Method[] methodsL = clazz.getDeclaredMethods();
    return convert(methodsL, methods = new Method[methodsL.length]);
  }

  public String getName() {
    return shortName;
  }

  public JavaType[] getNestedTypes() {
    if (nestedTypes != null) { return nestedTypes; }
    Class[] classes = clazz.getDeclaredClasses();
    // Each nested class gets its own JavaClass with this type's loader and source id. The
    // instances are created once and then cached.
    nestedTypes = new JavaType[classes.length];
    for (int i = 0; i < classes.length; i++) {
      nestedTypes[i] = new JavaClass(classes[i], loader, getSourceId());
    }
    return nestedTypes;
  }

  /**
   * Looks up the enclosing class through the loader instead of wrapping it directly. If the lookup
   * fails, the exception is printed and null is returned. A top-level class also returns null.
   */
  public JavaType getOwnerType() {
    Class declaringClass = clazz.getDeclaringClass();
    if (declaringClass == null) return null;
    JavaType result = null;
    try {
      result = loader.getJavaType(declaringClass.getName().replace('$', '.'));
    } catch (JavaTypeLoaderException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Class.getPackage can return null, so the package is then cut from the class name; for example,
   * a.b.C gives a.b.
   */
  public String getPackage() {
    Package p = clazz.getPackage();

    if (p == null) {
      // Derive the package from the qualified class name
      String name = clazz.getName();
      int index = name.lastIndexOf('.');
      // With no dot, or a dot at position 0, the class is in the default package and the result is
      // the empty string.
      if (index <= 0) return "";
      return name.substring(0, index);
    }
    return p.getName();
  }

  /**
   * Unlike getOwnerType, this returns only the enclosing class's dotted name and does not ask the
   * loader for the type.
   */
  public TypeName getParent() {
    Class declaringClass = clazz.getDeclaringClass();
    if (declaringClass == null) return null;
    return TypeName.getTypeName(declaringClass.getName().replace('$', '.'));
  }

  public TypeName getQualifiedName() {
    return TypeName.getTypeName(clazz.getName().replace('$', '.'));
  }

  /**
   * Interfaces are reported as extending java.lang.Object. Only a class whose getSuperclass is
   * null and which is not an interface, such as Object itself or a primitive, gives null.
   */
  public TypeName getSuperClassName() {
    Class superClass = clazz.getSuperclass();

    if (superClass == null)
      // This implies that it is either Object class (or) it is an interface
      if (Modifier.isInterface(clazz.getModifiers()))
        return TypeName.getTypeName("java.lang.Object");
      else
        return null;
    else
      // Either a class extends another class or interface extends another
      // interface
      return TypeName.getTypeName(superClass.getName().replace('$', '.'));
  }

  /**
   * Tests the INTERFACE modifier bit rather than calling Class.isInterface.
   */
  public boolean isInterface() {
    return Modifier.isInterface(clazz.getModifiers());
  }

  public boolean isPrimitive() {
    return clazz.isPrimitive();
  }

  public int modifiers() {
    return clazz.getModifiers();
  }

  /**
   * The three array overloads write into a target array of the same length as the source array, in
   * the same order, and return that target.
   */
  private Field[] convert(final java.lang.reflect.Field[] testFields, final Field[] fields) {
    for (int i = 0; i < testFields.length; i++) {
      fields[i] = convert(testFields[i]);
    }
    return fields;
  }

  private Method[] convert(final java.lang.reflect.Method[] testMethods, final Method[] methods) {
    for (int i = 0; i < testMethods.length; i++) {
      methods[i] = convert(testMethods[i]);
    }
    return methods;
  }

  private Constructor[] convert(final java.lang.reflect.Constructor[] testConstructors,
      final Constructor[] constructors) {
    for (int i = 0; i < testConstructors.length; i++) {
      constructors[i] = convert(testConstructors[i]);
    }
    return constructors;
  }

  private Field convert(final java.lang.reflect.Field field) {
    return createField(field, this);
  }

  private Method convert(final java.lang.reflect.Method method) {
    return createMethod(method, this);
  }

  private Constructor convert(final java.lang.reflect.Constructor c) {
    return createConstructor(c, this);
  }

  public int getArrayDimensions() {
    return 0;
  }

  public boolean isArray() {
    return false;
  }
  
  /**
   * The field type is named through StringUtilities.classToString rather than Class.getName.
   */
  static Field createField(final java.lang.reflect.Field field, JavaType owner) {
	String name = field.getName();
    TypeName type = TypeName.getTypeName(StringUtilities.classToString(field.getType()));
    int modifiers = field.getModifiers();
    return new FieldImpl(name, type, modifiers, owner);
  }

  /**
   * Parameters and declared exceptions are converted in declaration order. Reflection gives no
   * parameter names here, so each parameter is unnamed. MethodImpl adds ABSTRACT and PUBLIC when
   * the owner is an interface.
   */
  static Method createMethod(final java.lang.reflect.Method method, JavaType owner) {
	String name = method.getName();
    TypeName retType = TypeName.getTypeName(StringUtilities.classToString(method.getReturnType()));
    int modifiers = method.getModifiers();
    Class[] params = method.getParameterTypes();
    Parameter[] pArr = new Parameter[params.length];
    for (int i = 0; i < params.length; i++) {
      pArr[i] = createParameter(params[i]);
    }
    Class[] exceptions = method.getExceptionTypes();
    TypeName[] throwsList = new TypeName[exceptions.length];
    for (int i = 0; i < exceptions.length; i++) {
      throwsList[i] = TypeName.getTypeName(StringUtilities.classToString(exceptions[i]));
    }
    return new MethodImpl(name, retType, pArr, modifiers, throwsList, owner);
  }

  static Constructor createConstructor(final java.lang.reflect.Constructor constructor,
      JavaType owner) {
	String name = constructor.getName();
    // The constructor's type is the dotted name of its declaring class, not a classToString
    // result.
    TypeName type = TypeName.getTypeName(constructor.getDeclaringClass().getName().replace('$','.'));
    int modifiers = constructor.getModifiers();
    Class[] params = constructor.getParameterTypes();
    Parameter[] pArr = new Parameter[params.length];
    for (int i = 0; i < params.length; i++) {
      pArr[i] = createParameter(params[i]);
    }
    Class[] exceptions = constructor.getExceptionTypes();
    TypeName[] throwsList = new TypeName[exceptions.length];
    for (int i = 0; i < exceptions.length; i++) {
      throwsList[i] = TypeName.getTypeName(StringUtilities.classToString(exceptions[i]));
    }
    return new ConstructorImpl(name, type, pArr, modifiers, throwsList, owner);
  }

  /**
   * A Class carries neither a name nor a final flag, so every reflected parameter has an empty
   * name and isFinal false. Under ParameterImpl.equals, two reflected parameters are therefore
   * equal exactly when their types are equal.
   */
  static Parameter createParameter(final Class param) {
	String name = "";
	TypeName type = TypeName.getTypeName(StringUtilities.classToString(param));
	boolean isFinal = false;
    return new ParameterImpl(name, type, isFinal);
  }
}
