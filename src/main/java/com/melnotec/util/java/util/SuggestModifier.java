package com.melnotec.util.java.util;

import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.BodyDeclaration;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.resolution.MethodInvocationResolution;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.reflect.JavaType;

import java.lang.reflect.Modifier;

/**
 * A simple module used to suggest the best access modifier for a bean by
 * looking at the way it is accessed
 * 
 *  
 */
public class SuggestModifier {
    /**
     * Returns a suggested access modifier for the given access by analysing
     * access location and the bean location its being accessed. If the
     * accessing type is an interface PUBLIC is suggested; if both share the
     * same root type PRIVATE; if the bean's root type is assignable to the
     * location's PROTECTED; if they are in the same package the default
     * access; else PUBLIC. STATIC is added when the access is static.
     * 
     * @param beanToBeAccessed
     *            the Bean which is trying to be accessed
     * @param accessLocation
     *            the type-ndoe of Bean which is trying to access
     * @param astNode
     *            the node at which the access happens
     * @param resolver
     *            resolver used to resolve the accessing node
     * @return the suggested access modifier
     */
    public int getModifier(JavaType beanToBeAccessed,
            JavaType accessLocation, ASTNode astNode, Resolver resolver) {
        // STATIC is OR-ed onto the access modifier. A -1 from a load failure stays -1, because -1
        // | 8 is still -1.
        return (isStaticAccess(astNode, resolver, accessLocation,
                beanToBeAccessed) ? getAccessModifier(beanToBeAccessed,
                accessLocation) | Modifier.STATIC : getAccessModifier(
                beanToBeAccessed, accessLocation));
    }

    /**
     * To find the scope for a given source and destination
     * 
     * @param from
     * @param to
     * @return the access modifier, or -1 if a type could not be loaded
     */
    public int getAccessModifier(JavaType from, JavaType toBeAccessed) {
        // Both checks use root types, so nested types sharing one outermost type get PRIVATE.
        JavaType thisTypeBinding = from.getRootType();
        JavaType otherTypeBinding = toBeAccessed.getRootType();
        // members accessed from an interface have to be public
        if (toBeAccessed.isInterface())
            return Modifier.PUBLIC;
        if (thisTypeBinding.javaEquals(otherTypeBinding))
            return Modifier.PRIVATE;
        try {
            // Assignability is checked before the package, so a subtype in the same package gets
            // PROTECTED rather than the default access.
            if (thisTypeBinding.isAssignableTo(otherTypeBinding))
                return Modifier.PROTECTED;

            // 0 stands for package access, meaning no modifier bits are set.
            if (thisTypeBinding.getPackage().equals(otherTypeBinding.getPackage()))
                return 0;
            return Modifier.PUBLIC;
        } catch (JavaTypeLoaderException e) {
            e.printStackTrace();
        }
        // Reached only when loading a type throws JavaTypeLoaderException.
        return -1;
    }

    /**
     * Checks whether the access at the given node happens in a static context.
     * 
     * @param node
     *            the accessing node
     * @param resolver
     *            resolver used to resolve the node
     * @param locationImpl
     *            the accessing type
     * @param variableImpl
     *            the type being accessed
     */
    private boolean isStaticAccess(ASTNode node, Resolver resolver,
            JavaType locationImpl, JavaType variableImpl) {
        // A static resolution returns true at once. A qualified invocation returns the
        // resolution's answer without reaching the location checks below. An unqualified one falls
        // through to them.
        if (node.getNodeType() == ASTNode.SIMPLEMETHODINVOCATION) {
            MethodInvocationResolution resolution = (MethodInvocationResolution) resolver
                    .resolveThis(variableImpl, (MethodInvocation) node);
            if (resolution.isStaticAccess())
                return true;
            // case: expr.abc();
            if (((SimpleMethodInvocation) node).getExpression() != null)
                return resolution.isStaticAccess();
        } else if (node.getNodeType() == ASTNode.SUPERMETHODINVOCATION) {
            MethodInvocationResolution resolution = (MethodInvocationResolution) resolver
                    .resolveThis(variableImpl, (MethodInvocation) node);
            if (resolution.isStaticAccess())
                return true;

            if (((SuperMethodInvocation) node).getOptionalQualifier() != null)
                return resolution.isStaticAccess();

        }
        if (node.getNodeType() == ASTNode.NAME) {
            NameResolution res = (NameResolution) resolver.resolveThis(
                    variableImpl, (Name) node);
            if(res.isStaticAccess()) return true;
            // A name whose parent is also a name is answered by its resolution alone.
            if (node.getParent().getNodeType() == ASTNode.NAME)
                return res.isStaticAccess();
        }
        String importedType = locationImpl.getQualifiedName().getTypeNameAsString();
        // The bean is nested under the location, e.g. location a.Outer and bean a.Outer.Inner. In
        // that case the enclosing declarations of the node decide.
        if (variableImpl.getQualifiedName().getTypeNameAsString().startsWith(
                importedType + "."))
            return getModifierTypeforNode(node, locationImpl);
        // A detached node, or one with neither an enclosing type nor an enclosing method, is
        // treated as non-static.
        if (node.getParent() == null)
            return false;
        if (node.getEnclosingType() == null && node.getEnclosingMethod() == null)
            return false;
        if (variableImpl.getQualifiedName().getTypeNameAsString().equals(
                importedType)) {
            // For the same type, the access is static exactly when the nearest enclosing body
            // declaration is static.
            BodyDeclaration bodyDeclaration = (BodyDeclaration) getBodyDeclarationAncestor(node);
            if (Modifier.isStatic(bodyDeclaration.modifiers()))
                return true;
            return false;
        }
        return getModifierTypeforNode(node, variableImpl);
    }

    /**
     * The search starts at the node itself, so a BodyDeclaration returns itself. It returns null
     * when the root is passed without a match.
     */
    private ASTNode getBodyDeclarationAncestor(ASTNode searchForAncestor) {
        ASTNode result = null;
        result = searchForAncestor;
        while (result != null && !(result instanceof BodyDeclaration)) {
            result = result.getParent();
        }
        return result;
    }

    /**
     * This is to find for a node whether the class is a instance variable or a
     * local variable depending on that it has to propose the modifiers.
     * 
     * @param node
     *            - ast node for which we are checking.
     * @return true if an enclosing declaration is static
     */
    private boolean getModifierTypeforNode(ASTNode node, JavaType importedType) {
        // Walks outward through the enclosing declarations. Any static one met gives true. At the
        // declaration of importedType the walk stops, and that declaration's own static flag
        // decides.
        ASTNode n = getBodyDeclarationAncestor(node);
        while (n != null) {
            BodyDeclaration nBodyDecl = (BodyDeclaration) n;
            if (nBodyDecl instanceof TypeDeclaration) {
                TypeDeclaration nTypeDecl = (TypeDeclaration) nBodyDecl;
                if (nTypeDecl.getQualifiedName().equals(
                        importedType.getQualifiedName())) {
                    if (Modifier.isStatic(nBodyDecl.modifiers()))
                        return true;
                    return false;
                }
                if (Modifier.isStatic(nBodyDecl.modifiers()))
                    return true;

            }
            if (Modifier.isStatic(nBodyDecl.modifiers()))
                return true;
            // The search restarts at the parent, because starting at n would return n again and
            // the loop would never end.
            n = getBodyDeclarationAncestor(n.getParent());
        }
        return false;
    }
}
