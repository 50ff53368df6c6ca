/*
 * Defines the contract for resolving AST nodes against a JavaType. There are four resolveDeep
 * overloads and four resolveThis overloads, differing only in whether a JavaTypeLoader and an int
 * options value are passed. resolveDeep returns nothing, while resolveThis returns a Resolution
 * that callers such as ResolutionUtil cast to the subtype for the node. Further methods look up,
 * test and remove the Resolution held for a Resolvable, or remove them all, and resolveAsType
 * returns a raw List for a type name given as a String or a TypeName.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.Resolvable;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.util.List;

public interface Resolver {

    public void resolveDeep(JavaType typeBeingResolved, ASTNode node);

    public void resolveDeep(JavaType typeBeingResolved, JavaTypeLoader typeLoader, ASTNode node);

    public void resolveDeep(JavaType typeBeingResolved, ASTNode node, int options);

    public void resolveDeep(JavaType typeBeingResolved, JavaTypeLoader typeLoader, ASTNode node, int options);

    public Resolution resolveThis(JavaType typeBeingResolved, Resolvable resolvable);

    public Resolution resolveThis(JavaType typeBeingResolved, JavaTypeLoader typeLoader,
            Resolvable resolvable);

    public Resolution resolveThis(JavaType typeBeingResolved, Resolvable resolvable, int options);

    public Resolution resolveThis(JavaType typeBeingResolved, JavaTypeLoader typeLoader,
            Resolvable resolvable, int options);

    public Resolution getResolution(Resolvable resolvable);

    public List resolveAsType(JavaType typeBeingResolved, String name);

    public List resolveAsType(JavaType typeBeingResolved, TypeName name);

    public boolean isResolved(Resolvable resolvable);

    public void removeResolution(Resolvable resolvable);

    public void removeResolutions();

    /**
     * Checked exception that carries only a message string.
     */
    public static class ResolutionException extends Exception {

        public ResolutionException(String msg) {
            super(msg);
        }

    }
}
