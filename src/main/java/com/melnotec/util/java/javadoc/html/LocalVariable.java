/*
 * Wraps a local variable declaration as a JavaTypeMember so that hyperlink code can treat it like
 * a field or method, for example as an InvocationContext target. Both constructors read the name
 * from the AST node and ask the project's resolver for the declared type in the context of the
 * owner type. When that resolution fails, the type stays null and the display type becomes an
 * empty string. Equality and hashing use the name, owner type and resolved type, never the
 * initializer.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.resolution.Resolution;
import com.melnotec.util.java.parser.ast.resolution.TypeResolution;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;

public class LocalVariable implements JavaTypeMember {

    /** Name of the variable. */
    private String name;

    /** Fully qualified type. */
    private TypeName type;

    /**
     * <code>JavaType</code> in which this is defined
     */
    private JavaType ownerType;

    /**
     * Source text of the initializer expression; null when the fragment has none, and the
     * SingleVariableDeclaration constructor never sets it.
     */
    private String initializer;

    public LocalVariable(final JavaProject project,
                         final JavaType ownerType,
                         final AST ast,
                         final VariableDeclarationFragment varDeclFrag) {

        this.ownerType = ownerType;
        name = varDeclFrag.getName().getContentAsString();

        // Keep the initializer source, if any
        ASTNode initializationNode = varDeclFrag.getInitializer();
        if(initializationNode != null) {
            initializer = initializationNode.getContentAsString();
        }

        // The type stays null if it cannot be resolved
        Resolution resolution = project.getResolverFor(ast).resolveThis(ownerType, varDeclFrag);
        // Only a TypeResolution carries a qualified type; a null result or any other kind of
        // resolution leaves type null.
        if(resolution != null && resolution instanceof TypeResolution) {
            type = ((TypeResolution) resolution).getQualifiedType();
        }
    }

    public LocalVariable(final JavaProject project,
                         final JavaType ownerType,
                         final AST ast,
                         final SingleVariableDeclaration varDecl) {

        this.ownerType = ownerType;

        name = varDecl.getName().getContentAsString();

        // Same resolution rule as the fragment constructor: anything other than a TypeResolution
        // leaves the type null.
        Resolution resolution = project.getResolverFor(ast).resolveThis(ownerType, varDecl);
        if(resolution != null && resolution instanceof TypeResolution) {
            type = ((TypeResolution) resolution).getQualifiedType();
        }
    }


    /**
     * Returns <code>String</code> name of this variable.
     * @return string name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns a set of bit flag constants, used to retrieve data about the member.
     * @return bit flags, always 0
     */
    public int modifiers() {
        return 0;
    }

    /**
     * Always returns <code>false</code>.
     * @param member member to compare to
     */
    public boolean javaEquals(JavaTypeMember member) {
        return false;
    }

    /**
     * Returns the <code>JavaType</code> which "owns" this type member.
     * @return this member's owner type
     */
    public JavaType getOwnerType() {
        return ownerType;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDisplayType() {
        // An unresolved type yields an empty string rather than a NullPointerException.
        if(getType() == null) {
            return "";
        }
        // Passes the full type name string of the resolved TypeName through
        // StringUtilities.shortName for display.
        return StringUtilities.shortName(getType().getTypeNameAsString());
    }

    public TypeName getType() {
        return type;
    }

    public String getInitializer() {
        return initializer;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalVariable)) return false;

        LocalVariable localVariable = (LocalVariable) o;


        // Each field is compared null-safely, and two null values count as equal; the initializer
        // is not compared, so declarations that differ only in their initializer are equal.
        if (name != null ? !name.equals(localVariable.name) : localVariable.name != null) return false;
        if (ownerType != null ? !ownerType.equals(localVariable.ownerType) : localVariable.ownerType != null) return false;
        if (type != null ? !type.equals(localVariable.type) : localVariable.type != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        // Combines the same three fields that equals compares, with a multiplier of 29 and 0 for
        // any null field, so equal objects always get equal hashes.
        result = (name != null ? name.hashCode() : 0);
        result = 29 * result + (type != null ? type.hashCode() : 0);
        result = 29 * result + (ownerType != null ? ownerType.hashCode() : 0);
        return result;
    }
}
