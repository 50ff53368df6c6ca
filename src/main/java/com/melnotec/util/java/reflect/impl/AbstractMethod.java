/*
 * Implements the shared behaviour of a reflected method on top of six abstract accessors that
 * subclasses supply: name, return type, parameters, throws list, modifiers and owner type. Display
 * strings and toString are built from those accessors, while getJavaDoc reloads the owner type,
 * finds the equal method and reads its declaration from the project AST. The overload and override
 * queries each pass a TypeHierarchyWalker.Operation callback that skips the owner type, matches
 * methods by name and parameter type names, and leaves its result in a one-element array. Two
 * equalities coexist: javaEquals compares name and parameters only, while equals also compares
 * modifiers, owner, throws list and return type.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.TypeHierarchyWalker;
import com.melnotec.util.java.util.ASTNodeLocater;
import com.melnotec.util.java.util.TypeReflectorUtil;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractMethod implements Method {

  public abstract TypeName getReturnType();

  public abstract TypeName[] getThrowsList();

  public abstract Parameter[] getParams();

  public abstract int modifiers();

  public abstract String getName();

  public abstract JavaType getOwnerType();

  public String getDisplayName() {
    return getMethodNameString();
  }

  /**
   * Builds the name followed by parenthesised "type name" pairs, each taken from the parameter's
   * display type and display name; two parameters give "name(T1 p1, T2 p2)", and no parameters
   * give "name()".
   */
  private String getMethodNameString() {
    StringBuffer methodNameString = new StringBuffer();
    methodNameString.append(getName()).append("(");

    Parameter[] params = getParams();

    for (int i = 0; i < params.length; i++) {
      methodNameString.append(params[i].getDisplayType()).append(" ").append(
          params[i].getDisplayName());
      // The separator is written only between parameters, so the list never ends with a comma.
      if ((i + 1) < params.length) {
        methodNameString.append(", ");
      }
    }
    methodNameString.append(")");

    return methodNameString.toString();
  }

  /**
   * Unlike toString, this does not check for a null return type before shortening it.
   */
  public String getDisplayType() {
    return StringUtilities.shortName(getReturnType()
        .getTypeNameAsString());
  }

  /**
   * Yields null for owners whose root was loaded from a class file, when no reloaded method equals
   * this one, when the project has no AST, or when the declaration has no Javadoc; IO and loader
   * failures are printed and also yield null.
   */
  public String getJavaDoc() {
    // The source kind and the AST come from the root type, while the method lookup below uses the
    // owner's own qualified name.
    JavaType type = getOwnerType().getRootType();

    if (type.getSourceType() == JavaTypeLoader.SOURCE_CLASS)
      return null;

    JavaProject project = type.getProject();

    try {
      JavaType t = project.getLoader().getJavaType(getOwnerType().getQualifiedName());
      Method corrMethod = null;

      Method[] methods = t.getMethodsAndConstructors();

      for (int i = 0; i < methods.length; i++) {
        // Matching uses equals, so modifiers, owner, parameters, throws list and return type must
        // all agree for the declaration to be found.
        if (methods[i].equals(this)) {
          corrMethod = methods[i];
          break;
        }
      }
      
      if(corrMethod == null)
        return null;

      AST ast = project.getAST(type.getQualifiedName().getTypeNameAsString());
      
      if(ast != null){
        // The cast expects the locater to return a MethodDeclaration for a method node.
        MethodDeclaration md =
          (MethodDeclaration) ASTNodeLocater.getCorrespondingASTNodeFor(ast, corrMethod,
              project.getResolverFor(ast), project.getLoader());
        ASTNode comment = md.getJavaDoc();
      
        if (comment != null)
          return comment.getContentAsString();
      }
      
      return null;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (JavaTypeLoaderException e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean isConstructor() {
    return false;
  }

  /**
   * The first check counts same-named methods in the owner alone, and that count includes this
   * method, so more than one means overloaded. Otherwise the hierarchy is walked.
   */
  public boolean isOverloaded() throws JavaTypeLoaderException {
    /*
     * If there are other methods with the same name declared in the same class then the method has to
     * be overloaded. No need of walking the hierarchy.
     */
    if (TypeReflectorUtil.getListOfAllMethodsWithNamePrefix(getOwnerType()
        .getMethods(), getName()).size() > 1) {
      return true;
    }

    /** Using anonymous class to retrieve final local variable for result */
    final boolean[] isOverloaded = new boolean[] { false };

    // The callback returns true to keep walking and false to stop once the answer is known.
    TypeHierarchyWalker.Operation op = new TypeHierarchyWalker.Operation() {
      public boolean handle(JavaType t) {

        /** Skip the same class. */
        if (t == getOwnerType()) {
          return true;
        }

        // This is the method in t with this name and these parameter type names, that is, the
        // version this method would override, if any.
        Method correspondingMethod = TypeReflectorUtil.getMatchingMethod(t.getMethods(), AbstractMethod.this.getName(), TypeReflectorUtil.getParameterTypeNames(AbstractMethod.this));

        /*
         * If there are no methods matching by name then there is no point getting any further.
         */

        List sameNameMethods = TypeReflectorUtil.getListOfAllMethodsWithNamePrefix(t.getMethods(), getName());

        if (sameNameMethods.size() > 0) {

          /*
           * If there are no methods with the same signature and also same name then the method has to
           * be overloaded. No point going further.
           */

          if (correspondingMethod == null) {
            // t has same-named methods but none with this signature, so every one of them is an
            // overload.
            isOverloaded[0] = true;
            return false;
          }

          /*
           * Remove the correspondingMethod from the list of methods. Any other method with the same name
           * means it is overloaded.
           */

          removeMethod(correspondingMethod, sameNameMethods);

          // Whatever survives removal differs in parameters. For example, if t declares foo(int)
          // and foo(String) and this is foo(int), removal leaves foo(String), so the result is
          // true.
          if (sameNameMethods.size() > 0) {
            isOverloaded[0] = true;
            return false;
          }
        }
        return true;
      }
    };

    // Interfaces walk only their interface hierarchy. Classes use the full walk.
    if (getOwnerType().isInterface()) {
      getOwnerType().getTypeHierarchyWalker(op).walkInterfaceHierarchy();
    } else {
      getOwnerType().getTypeHierarchyWalker(op).walkHierarchy();
    }
    return isOverloaded[0];

  }

  /**
   * Every element that is javaEquals to m is dropped, not just the first, so same-signature
   * duplicates all go.
   */
  private void removeMethod(Method m, Collection col) {
    for (Iterator it = col.iterator(); it.hasNext();) {
      Method method = (Method) it.next();
      if (method.javaEquals(m))
        it.remove();
    }
  }

  /**
   * True as soon as any type other than the owner in the walked hierarchy has a method with the
   * same name and parameter type names. It is false whenever isConstructor reports true.
   */
  public boolean isOverridden() throws JavaTypeLoaderException {
    if (isConstructor()) { return false; }

    /* Using anonymous class to retrieve final local variable for result */
    final boolean[] overridden = new boolean[] { false };

    TypeHierarchyWalker.Operation op = new TypeHierarchyWalker.Operation() {
      public boolean handle(JavaType t) {

        /*
         * It again not be a match with the same JavaType, so lets skip it
         */
        if (t == AbstractMethod.this.getOwnerType()) { return true; }

        com.melnotec.util.java.reflect.Method correspondingMethod = TypeReflectorUtil.getMatchingMethod(t.getMethods(),
            AbstractMethod.this.getName(), TypeReflectorUtil.getParameterTypeNames(AbstractMethod.this));

        if (correspondingMethod != null) {
          overridden[0] = true;
          return false;
        }
        return true;
      }
    };

    if (getOwnerType().isInterface()) {
      getOwnerType().getTypeHierarchyWalker(op).walkInterfaceHierarchy();
    } else {
      getOwnerType().getTypeHierarchyWalker(op).walkHierarchy();
    } 
    return overridden[0];
  }

  /**
   * Looks only at the owner's own methods, and the result includes this method itself.
   */
  public Method[] getOverloadedDeclaredMethods() {
    List sameNameMethods = TypeReflectorUtil.getListOfAllMethodsWithNamePrefix(
        getOwnerType().getMethods(), getName());
    
    return (Method[]) sameNameMethods.toArray(new Method[sameNameMethods.size()]);
  }

  public Method[] getOverloadedMethods() throws JavaTypeLoaderException {
    // The set is seeded with the owner's same-named methods, this one included. Unlike
    // isOverloaded, the walk never stops early, so overloads from every visited type are
    // collected.
    final Set overloadedMethods = new HashSet(TypeReflectorUtil.getListOfAllMethodsWithNamePrefix(
        getOwnerType().getMethods(), getName()));
    
    TypeHierarchyWalker.Operation op = new TypeHierarchyWalker.Operation() {

      public boolean handle(JavaType t) {

        /*
         * It again not be a match with the same JavaType, so lets skip it
         */
        if (t == AbstractMethod.this.getOwnerType())
          return true;

        Method correspondingMethod = TypeReflectorUtil.getMatchingMethod(t.getMethods(),
            AbstractMethod.this.getName(), TypeReflectorUtil.getParameterTypeNames(AbstractMethod.this));

        /*
         * If there are no methods matching by name then there is no point getting any further.
         */

        List sameNameMethods = TypeReflectorUtil.getListOfAllMethodsWithNamePrefix(t.getMethods(), getName());

        if (sameNameMethods.size() > 0) {

          /*
           * If there are no methods with the same signature then we add it and move to the next JavaType
           */

          if (correspondingMethod == null) {
            // The walk continues after adding, so later types can still contribute.
            addToSet(sameNameMethods, overloadedMethods);
            return true;
          }
       
          /*
           * Remove the correspondingMethod from the list of methods. If there are any then add those
           * methods to the overloaded methods list.
           */

          removeMethod(correspondingMethod, sameNameMethods);

          if (sameNameMethods.size() > 0) {
            addToSet(sameNameMethods, overloadedMethods);
          }
        }

        return true;
      }
    };

    if (getOwnerType().isInterface()) {
      getOwnerType().getTypeHierarchyWalker(op).walkInterfaceHierarchy();
    } else {
      getOwnerType().getTypeHierarchyWalker(op).walkHierarchy();
    }
    return (Method[]) overloadedMethods.toArray(new Method[overloadedMethods.size()]);
  }

  /**
   * Adds each listed method through the single-method overload below.
   */
  private void addToSet(List sameNameMethods, Set overloadedMethods) {
    for (Iterator it = sameNameMethods.iterator(); it.hasNext();) {
      Method method = (Method) it.next();
      addToSet(method, overloadedMethods);
    }
  }

  /**
   * A plain HashSet add uses equals, which also compares owner, modifiers and return type, so two
   * same-signature methods from different types would both be kept. This loop keeps only the first
   * one that is javaEquals.
   */
  private void addToSet(Method m, Set col) {
    Iterator it = col.iterator();
    
    while(it.hasNext()){
      Method method = (Method) it.next();
      if(method.javaEquals(m))
        return;
    }
    col.add(m);
  }


  /**
   * Returns the first match in walk order, or null for constructors or when no other type declares
   * the same signature.
   */
  public Method getOverriddenMethod() throws JavaTypeLoaderException {
    if (isConstructor()) {
      return null;
    }

    /* Using anonymous class to retrieve final local variable for result */
    final Method[] corrMethod = new Method[1];

    TypeHierarchyWalker.Operation op = new TypeHierarchyWalker.Operation() {
      public boolean handle(JavaType t) {

        if (t == AbstractMethod.this.getOwnerType())
          return true;

        Method anOverriddenMethod = TypeReflectorUtil.getMatchingMethod(t.getMethods(),
            AbstractMethod.this.getName(), TypeReflectorUtil.getParameterTypeNames(AbstractMethod.this));

        if (anOverriddenMethod != null) {
          corrMethod[0] = anOverriddenMethod;
          return false;
        }
        return true;
      }
    };

    if (getOwnerType().isInterface()) {
      getOwnerType().getTypeHierarchyWalker(op).walkInterfaceHierarchy();
    } else {
      getOwnerType().getTypeHierarchyWalker(op).walkHierarchy();
    } 
    return corrMethod[0];
    
  }

  /**
   * Owner, modifiers, return type and throws list are ignored, so a method and the method it
   * overrides compare as javaEquals.
   */
  public boolean javaEquals(Method other) {

    if (this == other)
      return true;

    if ((getName() != null) ? !getName().equals(other.getName()) : (other.getName() != null))
      return false;

    if (!paramEquals(getParams(), other.getParams()))
      return false;

    return true;
  }

  /**
   * Arrays match only if both are null or have equal length with pairwise javaEquals parameters; a
   * null element matches only a null element.
   */
  private static boolean paramEquals(Parameter[] a, Parameter[] a2) {
    if (a == a2) return true;
    if (a == null || a2 == null) return false;

    int length = a.length;
    if (a2.length != length) return false;

    for (int i = 0; i < length; i++) {
      Parameter e1 = a[i];
      Parameter e2 = a2[i];

      if (!(e1 == null ? e2 == null : e1.javaEquals(e2))) return false;
    }

    return true;
  }

  /**
   * This is full structural equality. It compares parameters and throws with Arrays.equals, which
   * uses their equals rather than javaEquals.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Method)) return false;

    Method other = (Method) obj;

    if (modifiers() != other.modifiers()) return false;

    if ((getName() != null) ? !getName().equals(other.getName()) : (other.getName() != null))
      return false;

    if ((getOwnerType() != null) ? !getOwnerType().equals(other.getOwnerType()) : (other.getOwnerType() != null))
      return false;

    if (!Arrays.equals(getParams(), other.getParams()))
      return false;

    if (!Arrays.equals(getThrowsList(), other.getThrowsList()))
      return false;

    if ((getReturnType() != null) ? !getReturnType().equals(other.getReturnType()) : (other.getReturnType() != null))
      return false;

    return true;

  }

  /**
   * Hashes only name, return type, modifiers and owner, all of which equals compares, so equal
   * methods hash alike. Overloads that share return type and modifiers collide but stay unequal.
   */
  public int hashCode() {
    int result = 0;

    result = 29 * result + ((getName() != null) ? getName().hashCode() : 0);
    result = 29 * result + ((getReturnType() != null) ? getReturnType().hashCode() : 0);
    result = 29 * result + modifiers();
    result = 29 * result + ((getOwnerType() != null) ? getOwnerType().hashCode() : 0);
    return result;
  }

  /**
   * A member that is not a Method is never javaEquals to a method.
   */
  public boolean javaEquals(JavaTypeMember obj) {
    if (!(obj instanceof Method)) return false;

    Method other = (Method) obj;

    return javaEquals(other);
  }

  public String toString() {
    StringBuffer buff = new StringBuffer();

    // Modifiers 9 (public and static) render as "public static " before the return type. Modifiers
    // 0 leave a lone leading space.
    buff.append(Modifier.toString(modifiers()) + " ");
    buff.append(getReturnType() == null ? "" : getReturnType().getTypeNameAsString())
        .append(" ").append(getName()).append("(");

    Parameter[] params = getParams();
    for (int i = 0; i < params.length; i++) {
      // Parameters use their own toString and are joined with "," and no space.
      buff.append(params[i]).append(((i + 1) < params.length) ? "," : "");
    }
    buff.append(")");

    TypeName[] exceptions = getThrowsList();

    // " throws " is written only when the throws list is non-empty.
    if (exceptions.length > 0)
      buff.append(" throws ");

    for (int i = 0; i < exceptions.length; i++) {
      buff.append(exceptions[i]).append(((i + 1) < exceptions.length) ? "," : "");
    }
    return buff.toString();
  }
}
