package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaTypeMember;

/**
 * either a node or a member may be set.  never both.
 */
public class DefaultSymbol implements Symbol { 

  /**
   * Kind 4 marks type symbols. The symbol table uses only that kind, and getDisplayType tests that
   * bit.
   */
  protected int kind = 0;
  protected String name;
  protected String qualifiedName;
  protected TypeName type;
  // nodes
  protected ASTNode node;
  protected int modifiers = 0;
  //definition not declaration info
  protected boolean isLocal = false;
  /**
   * contains filesymbol as file symbol maintains the
   * declaration like end range, java decl and source
   */
  protected JavaTypeMember member;

 protected DefaultSymbol() { }

  /**
   * constructor for ast created symbols.
   * @param name
   * @param qualifiedName
   * @param kind
   * @param type
   * @param node
   */
  public DefaultSymbol(String name, String qualifiedName,
                       int kind, TypeName type, ASTNode node, int modifiers) {
    this.qualifiedName = qualifiedName;
    this.name = name;
    this.kind = kind;
    this.type = type;
    this.modifiers = modifiers;
    this.node = node;
  }

  /**
   * constructor for type system member created symbols.
   * @param name
   * @param qualifiedName
   * @param kind
   * @param type
   * @param member
   */
  public DefaultSymbol(String name, String qualifiedName,
                       int kind, TypeName type, JavaTypeMember member, int modifiers) {
    this.qualifiedName = qualifiedName;
    this.name = name;
    this.kind = kind;
    this.type = type;
    this.modifiers = modifiers;
    this.member = member;
  }

  public int getKind() { return kind; }

  public String getQualifiedName() { return qualifiedName; }

  public TypeName getType() { return type; }

  public String getName() { return name; }

  public ASTNode getASTNodeSource() { return node; }

  public JavaTypeMember getMemberSource() { return member; }

  public boolean isLocal() { return isLocal; }

  public String getDisplayName() {
    if (member != null) {
      return member.getDisplayName();
    }
    else {
      return getName();
    }
  }

  public String getDisplayType() {
    // Type symbols have an empty display type.
    if ((kind & Symbol.TYPE) > 0) {
      return "";
    }
    else if (member != null) {
      return member.getDisplayType();
    }
    else {
      // Reached only for AST-built symbols, so type must be non-null for them.
      return type.getShortTypeNameAsString();
    }
  }

  public int modifiers() { return modifiers; }

  /**
   * The fields of both symbols decide the test: node first, then member, then the name. Two symbols
   * with the same node or member are equal even when their names differ.
   */
  public boolean equals(Object o) {
    if (!(o instanceof DefaultSymbol)) { return false; }
    else {
      DefaultSymbol sym = (DefaultSymbol) o;
      if (node != null || sym.node != null) {
        return node != null && node.equals(sym.node);
      }
      else if (member != null || sym.member != null) {
        return member != null && member.equals(sym.member);
      }
      else {
        return name.equals(sym.name);
      }
    }
  }

  /**
   * Uses the same node, then member, then name order as equals, so equal symbols hash alike.
   */
  public int hashCode() {
    if (node != null) {
      return node.hashCode();
    }
    else if (member != null) {
      return member.hashCode();
    }
    else {
      return name.hashCode();
    }
  }

  public String toString() {
    return name + " " + type + " - " +
      (node != null ? " isLocal = " + isLocal() : "") +
       (member != null ? member.toString() : "");
  }

}
