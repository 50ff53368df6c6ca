/*
 * Visits a start type and its ancestors with a caller-supplied Operation, whose handle result of
 * false stops the walk. walkHierarchy climbs the super class chain. walkInterfaceHierarchy visits
 * the interfaces listed at each class on that chain. An operation must be set, through the
 * constructor or setOperation, before either walk is called.
 */
package com.melnotec.util.java.reflect;

import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.util.TypeName;

/**
 * This class provides various ways to iterate of java types hierarchy.
 * 
 */
public class TypeHierarchyWalker {

  public interface Operation {
    public boolean handle(JavaType type);
  }
  private JavaType startType;
  private Operation operation;

  public TypeHierarchyWalker(JavaType startType) {
    this.startType = startType;
  }

  public TypeHierarchyWalker(JavaType startType, Operation operation) {
    this.startType = startType;
    this.operation = operation;
  }

  public void setOperation(Operation operation) {
    this.operation = operation;
  }

  public void walkHierarchy() throws JavaTypeLoaderException  {
    // The start type's result is ignored, so returning false here does not stop the walk.
    operation.handle(startType);

    JavaType type = startType;
    TypeName superClassName = startType.getSuperClassName();
    // The loop ends when getSuperClassName returns null, and getSuperClass then loads that named
    // type.
    while (superClassName != null) {
      JavaType superType = type.getSuperClass();
      type = superType;
      if (!operation.handle(superType)) {
        break;
      }
      superClassName = type.getSuperClassName();    
    }

  }

  public void walkInterfaceHierarchy() throws JavaTypeLoaderException  {
    JavaType type = startType;
    // A start type that is not an interface is not handled itself; only its interfaces are.
    if (type.isInterface()) operation.handle(type);

    JavaType superType = type;
    // Only the interfaces listed directly at each level are handled, and a false result ends the
    // whole walk at once.
    while (superType != null) {
      JavaType[] superIntfs = superType.getImplementedInterfaceTypes();
      for (int i = 0; i < superIntfs.length; i++) {
        if (superIntfs[i] == null) continue;
        if (!operation.handle(superIntfs[i])) {
          return;
        }
      }
      superType = superType.getSuperClass();
    }
  }

}
