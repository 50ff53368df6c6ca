package com.melnotec.util.java.parser.ast;

public interface ImportDeclaration extends ASTNode {

    public abstract Name getImport();

    /**
     * Sets the fully qualified name of the import. The valid form is "x" for a
     * single type, and "x.y" for a member or static field or member, where
     * <ul>
     * <li>x is the full package name (may be qualified)</li>
     * <li>y is the member/static field/member name (may be qualified)</li>
     * </ul>
     * The full package name must be fully qualified.
     * 
     * @param importName
     *            the imported name
     */
    public abstract void setImport(Name importName);

    /**
     * True for a wildcard import such as java.util.*, which imports every type of a package or
     * every member of a type.
     */
    public abstract boolean isOnDemand();

    public abstract void setOnDemand(boolean value);

}
