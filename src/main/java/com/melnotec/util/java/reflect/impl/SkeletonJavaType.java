/*
 * Builds a JavaFile type step by step from parsed structure. Callers add fields, methods,
 * constructors and nested skeleton types that carry unresolved type names, then call
 * populationComplete with the import list. For a top-level type this seeds an
 * _AugmentedSymbolTable with the package, the imports and the implicit import. _populate then
 * resolves the superclass and the interfaces, and calls the inherited populate. The resolve
 * overrides resolve each member against the ResolutionContext, and the nested types against the
 * owner's table. The resolved flag makes _populate run at most once per type.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SkeletonJavaType extends JavaFile {
  
  /**
   * The owner and package are set here, but the qualified name is fixed in setName. So setName
   * must be called on the nested type after this call for its name to include the owner.
   */
  public void addNestedType(SkeletonJavaType jt) {
    if (nestedTypes == null)
      nestedTypes = new ArrayList();
    
    jt.setOwner(this);
    jt.setPackageName(getPackage());
      
    nestedTypes.add(jt);  
  }
  
  /**
   * A nested type inside an interface gains PUBLIC and STATIC. The else branch leaves the
   * modifiers unchanged.
   */
  private void setOwner(SkeletonJavaType owner) {
    this.owner = owner;
    if (this.owner != null) {
      if (((owner != null) && owner.isInterface()))
        modifiers  |= (Modifier.PUBLIC | Modifier.STATIC);
      else
        modifiers |= 0;  
    }
  }
  
  /**
   * Passing true changes nothing, so an INTERFACE bit already set cannot be cleared.
   */
  public void setIsClass(boolean isClass) {
    if (!isClass) modifiers |= Modifier.INTERFACE; 
  }
  
  /**
   * The name is fixed from the current owner or package. For example, package a.b with name C
   * gives a.b.C, owner a.b.C with name D gives a.b.C.D, and a null or empty package gives C.
   */
  public void setName(String name) {
    this.name = name;
    
    if (owner != null)
      qualifiedName = TypeName.getTypeName(owner.getQualifiedName().getTypeNameAsString() + "." + this.name);
    else  
      qualifiedName = TypeName.getTypeName(((packageName == null) || (packageName.length() == 0))?this.name:packageName + "." + this.name);
  }  
  
  public void setPackageName(String pkg) {
    packageName = pkg;
  }  
  
  public void setModifiers(int modifiers) {
    // Bits are ORed in and never cleared, so flags added earlier, such as INTERFACE or
    // PUBLIC|STATIC, are kept.
    this.modifiers |= modifiers;
  } 
  
  public void setExtendsName(String superClassName) {
    superclass = TypeName.getTypeName(superClassName);
  } 
  
  /**
   * The list must hold Strings. The names stay unresolved until _populate runs.
   */
  public void setImplements(List interfaceList) {
    TypeName[] interfaceNames = new TypeName[interfaceList.size()];
    
    int i = 0;
    for(Iterator it = interfaceList.iterator(); it.hasNext(); ) {
      interfaceNames[i++] = TypeName.getTypeName((String) it.next());
    }
    
    superInterfaces = interfaceNames;
  } 
 
  public void populationComplete(List importsList) {
    notifyCompletion(1);
    // Only a top-level type starts resolution. Nested types are resolved through their owner's
    // resolveNestedTypes.
    if (owner == null) populate(importsList);
  }
  
  private void populate(List importsList) {
    _AugmentedSymbolTable ast = new _AugmentedSymbolTable(loader);
    ast.setImportsList(importsList, packageName);
    _populate(ast);
  }
  
  private void _populate(_AugmentedSymbolTable ast) {
    // The flag is set before any work, so a reentrant call during resolution returns at once.
    if (resolved) return;
    else resolved = true;
    
    // A declared superclass is looked up in the symbol table. Without an extends clause, every
    // type except Object, interfaces included, gets Object as its superclass.
    if (superclass != null) {
      TypeName sc = superclass;
      superclass = null;
      sc = getSuperClass(sc.getType(), ast);    
      this.superclass = sc;
    } else if (!getQualifiedName().equals(TypeName.OBJECT)) {
      this.superclass = TypeName.OBJECT;
    }
    
    // Interfaces are resolved in place. A name that cannot be resolved leaves a null entry, so the
    // array length does not change.
    if (superInterfaces == null) superInterfaces = new TypeName[0];
    TypeName[] interfaces = superInterfaces;
    this.superInterfaces = null;
    
    for(int i = 0; i < interfaces.length; i++) {
      String interfaceName = getSuperInterfaceName(interfaces[i].getType(), ast);
      interfaces[i] = (interfaceName == null)?null:TypeName.getTypeName(interfaceName);
    }    
    
    superInterfaces = interfaces;

    super.populate(ast);
  }
  
  /**
   * Both arguments must be of this file's own types, or the casts fail.
   */
  protected void resolve(JavaFile ownerType, AugmentedSymbolTable sTable) {
    ((SkeletonJavaType)ownerType)._populate((_AugmentedSymbolTable)sTable);
  }
  
  protected String[] getNestedTypeNames() {
    // A type with no nested types gets an immutable empty list. The result holds each nested
    // type's qualified name.
    if (nestedTypes == null) nestedTypes = Collections.EMPTY_LIST;
    String[] nTypes = new String[nestedTypes.size()];
    int i = 0;
    for(Iterator it = nestedTypes.iterator(); it.hasNext(); ) {
      SkeletonJavaType jt = (SkeletonJavaType) it.next();
      nTypes[i++] = jt.getQualifiedName().getType();
    }
    
    return nTypes;
  }
  
  protected void resolveNestedTypes(ResolutionContext rctx, List nestedTypesL) {
    if (nestedTypesL == null) nestedTypesL = Collections.EMPTY_LIST;
    // Nested types are resolved with their owner's symbol table, not with a table of their own.
    for(Iterator it = nestedTypesL.iterator(); it.hasNext(); ) {
      SkeletonJavaType jt = (SkeletonJavaType) it.next();
      jt._populate((_AugmentedSymbolTable)rctx.getAugmentedSymbolTable());
    }
  }
  
  protected List resolveMethods(ResolutionContext rctx) {
    // With no methods, the result is an immutable empty list; otherwise each method is resolved in
    // place.
    if (methods == null) {
      methods = Collections.EMPTY_LIST;
    } else actuallyResolveMethods(rctx);
    
    return methods;
  }
  
  private void actuallyResolveMethods(ResolutionContext rctx) {
    for(Iterator it = methods.iterator(); it.hasNext(); ) {
      StructureMethod sm = (StructureMethod) it.next();
      sm.resolve(rctx);
    }  
  }
  
  protected List resolveConstructors(ResolutionContext rctx) {
    if (constructors == null) {
      // A mutable list is used here because a default constructor is added whenever none was
      // declared.
      constructors = new ArrayList(1);
    } else actuallyResolveConstructors(rctx);
    
    if (constructors.size() == 0)
      constructors.add(createDefaultConstructor());
    
    return constructors;
  }
  
  private void actuallyResolveConstructors(ResolutionContext rctx) {
    for(Iterator it = constructors.iterator(); it.hasNext(); ) {
      StructureConstructor sc = (StructureConstructor) it.next();
      sc.resolve(rctx);
    } 
  }
  
  protected List resolveFields(ResolutionContext rctx) {
    if (fields == null) {
      fields = Collections.EMPTY_LIST;
    } else actuallyResolveFields(rctx);
    
    return fields;
  }
  
  private void actuallyResolveFields(ResolutionContext rctx) {
    for(Iterator it = fields.iterator(); it.hasNext(); ) {
      StructureField sf = (StructureField) it.next();
      sf.resolve(rctx);
    }    
  }
  
  public StructureMethod createStructureMethod() {
    return new StructureMethod();
  }
  
  public StructureParameter createStructureParameter() {
    return new StructureParameter(); 
  }
  
  /**
   * setOwner runs after the add. Because StructureMethod.setModifiers overwrites the whole value,
   * modifiers must be set before this call, or the interface flags are lost.
   */
  public void addStructureMethod(StructureMethod sm) {
    if (methods == null)
      methods = new ArrayList();
      
    methods.add(sm);
    sm.setOwner(this);
  }
  
  public void addConstructor(StructureConstructor sc) {
    if (constructors == null)
      constructors = new ArrayList();
      
    constructors.add(sc);
    sc.setOwner(this);
  }
  
  /**
   * Interface fields gain STATIC, FINAL and PUBLIC in setOwner, so their modifiers must also be
   * set before this call.
   */
  public void addField(StructureField sf) {
    if (fields == null)
      fields = new ArrayList();
      
    fields.add(sf);
    sf.setOwner(this);
  }
  
  public StructureField createStructureField() {
    return new StructureField();
  }
  
  public StructureConstructor createStructureConstructor() {
    return new StructureConstructor();
  }
  
  public void setLoader(JavaTypeLoader loader) {
    // The loader must be non-null. It also builds the symbol table in populate, so it must be set
    // before populationComplete.
    this.loader = loader;
    this.jp = loader.getProject();
  }
  
  /**
   * Unlike the outer setModifiers, these setters replace values outright.
   */
  class StructureMethod extends MethodImpl {
    public StructureMethod() { }
    public void setName(String name) {
      this.name = name;
    }
    public void setType(TypeName type) {
      this.type = type;
    }
    public void setModifiers(int modifiers) {
      this.modifiers = modifiers;
    }
    public void setThrowsList(TypeName[] throwsList) {
      this.throwsList = throwsList;
    }
    public void setOwner(JavaType owner) {
      this.owner = owner;
      if (owner.isInterface())
        modifiers |= (Modifier.ABSTRACT | Modifier.PUBLIC);
    }
    public void resolve(ResolutionContext rctx) {
      // The base type name is looked up, and the array dimensions of the declared type are put
      // back. For example, String[][] looks up String and keeps 2 dimensions. If the lookup fails,
      // the return type becomes null.
      TypeName _type = rctx.getTypeName(type.getType());
      type = (_type == null)?null:TypeName.getTypeName(_type, type.getDimensions());
      
      // Each exception name is replaced in place by its lookup result. A missing list becomes an
      // empty array.
      if (throwsList != null) {
        for(int i = 0; i < throwsList.length; i++) {
          TypeName t = throwsList[i];
          throwsList[i] = rctx.getTypeName(t.getType());
        }
      } else throwsList = new TypeName[0];

      if (params != null) {
        for(Iterator it = params.iterator(); it.hasNext(); ) {
          // Parameters added through addParameter must be StructureParameters, or the cast fails.
          StructureParameter sp = (StructureParameter) it.next();
          sp.resolve(rctx);
        }
      } else params = Collections.EMPTY_LIST;
    }
    public void addParameter(StructureParameter param) {
      if (params == null)
        params = new ArrayList();
      
      params.add(param);
    }
  }
  
  /**
   * Unlike StructureMethod, it has no return type, and setOwner adds no modifier bits.
   */
  class StructureConstructor extends ConstructorImpl {
    public StructureConstructor() { }
    public void setName(String name) {
      this.name = name;
    }
    public void setModifiers(int modifiers) {
      this.modifiers = modifiers;
    }
    public void setThrowsList(TypeName[] throwsList) {
      this.throwsList = throwsList;
    }
    public void setOwner(JavaType owner) {
      this.owner = owner;
    }
    public void resolve(ResolutionContext rctx) {
      if (throwsList != null) {
        for(int i = 0; i < throwsList.length; i++) {
          TypeName t = throwsList[i];
          throwsList[i] = rctx.getTypeName(t.getType());
        }
      } else throwsList = new TypeName[0];

      if (params != null) {
        for(Iterator it = params.iterator(); it.hasNext(); ) {
          StructureParameter sp = (StructureParameter) it.next();
          sp.resolve(rctx);
        }
      } else params = Collections.EMPTY_LIST;
    }
    public void addParameter(StructureParameter param) {
      if (params == null)
        params = new ArrayList();
      
      params.add(param);
    }
  }
  
  class StructureField extends FieldImpl {
    public StructureField() { }
    public void setType(TypeName type) {
      this.type = type;
    }
    public void setName(String name) {
      this.name = name;
    }
    public void setModifiers(int modifiers) {
      this.modifiers = modifiers;
    }
    public void resolve(ResolutionContext rctx) {
      // A lookup that fails sets the field type to null; otherwise the declared dimensions are
      // kept.
      TypeName _type = rctx.getTypeName(type.getType());
      type = (_type != null)?TypeName.getTypeName(_type.getType(), type.getDimensions()):null;
    }
    public void setOwner(SkeletonJavaType owner) {
      // The owner must be non-null, since isInterface is called on it at once.
      this.owner = owner;
      if (this.owner.isInterface())
        modifiers |= (Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC);
    }
  }
  
  class StructureParameter extends ParameterImpl {
    public StructureParameter() { }
    public void resolve(ResolutionContext rctx) {
      TypeName _type = rctx.getTypeName(type.getType());
      type = (_type != null)?TypeName.getTypeName(_type.getType(), type.getDimensions()):null;
    }
    public void setType(TypeName type) {
      this.type = type;
    }
    public void setName(String name) {
      this.name = name;
    }
    public void setModifiers(int modifiers) {
      // Only the final bit is kept; all other modifier bits are dropped.
      this.isFinal = Modifier.isFinal(modifiers);
    }
  }
  
  private class _AugmentedSymbolTable extends AugmentedSymbolTable {
    public _AugmentedSymbolTable(JavaTypeLoader loader) {
      super(loader);
    }
    /**
     * The scope is seeded in order: the type's own package first, unless it is null, then each
     * import, then the implicit import. The import list must be non-null. A name ending in ".*" is
     * taken as an on-demand import, and any other as a single-type import.
     */
    public void setImportsList(List importsList, String pkgName) {
      if (pkgName != null) {
        processPackage(pkgName, null);
      }
      for(Iterator it = importsList.iterator(); it.hasNext(); ) {
        String imp = (String) it.next();
        if (imp.endsWith(".*")) {
          processOnDemandImport(imp, null);
        } else {
          processSingleTypeImport(imp, null);
        }  
      }
   
      addImplicitImport();   
    }
  }

}
