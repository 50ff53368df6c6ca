/*
 * A node holding the package Name; its setter is named setName while its getter is getPackageName.
 */
package com.melnotec.util.java.parser.ast;

public interface PackageDeclaration extends ASTNode {

    public abstract Name getPackageName();

    public abstract void setName(Name newName);
}
