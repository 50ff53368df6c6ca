/*
 * Static helpers that pick body declarations of one kind out of a list, returning a new list in
 * input order. Constructors and methods share one node type, so they go through locateMethods,
 * which also checks isConstructor. Fields, nested types and initializers go through locate, which
 * compares only the node type. A null list gives Collections.EMPTY_LIST, which is immutable, so
 * callers must not add to the result in that case.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.MethodDeclaration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TypeBodyImpl {

    public static List getConstructors(List bodyDeclarations) {

        return locateMethods(bodyDeclarations, true);

    }

    public static List getFields(List bodyDeclarations) {

        return locate(bodyDeclarations, ASTNode.FIELDDECLARATION);

    }

    public static List getMethods(List bodyDeclarations) {

        return locateMethods(bodyDeclarations, false);

    }

    public static List getNestedTypes(List bodyDeclarations) {

        return locate(bodyDeclarations, ASTNode.TYPEDECLARATION);

    }

    public static List getInitializers(List bodyDeclarations) {

        return locate(bodyDeclarations, ASTNode.INITIALIZER);

    }

    private static List locateMethods(List bodyDeclarations, boolean forConstructors) {

        if (bodyDeclarations == null)
            return Collections.EMPTY_LIST;

        // Sized to the input, which is the largest the result can be.
        List methods = new ArrayList(bodyDeclarations.size());

        for (Iterator iterator = bodyDeclarations.iterator(); iterator.hasNext();) {

            // Each element must be an ASTNode, otherwise the cast throws ClassCastException.
            ASTNode node = (ASTNode) iterator.next();

            // Constructors and methods share node type METHODDECLARATION and are told apart only by
            // isConstructor.
            if (node.getNodeType() == ASTNode.METHODDECLARATION) {

                MethodDeclaration method = (MethodDeclaration) node;

                // With forConstructors false, a method whose isConstructor is false is kept and a
                // constructor is skipped; true does the reverse.
                if (method.isConstructor() == forConstructors)
                    methods.add(method);
            }

        }

        return methods;
    }

    private static List locate(List bodyDeclarations, int type) {

        if (bodyDeclarations == null)
            return Collections.EMPTY_LIST;

        List requiredNodes = new ArrayList(bodyDeclarations.size());

        for (Iterator iterator = bodyDeclarations.iterator(); iterator.hasNext();) {

            ASTNode node = (ASTNode) iterator.next();

            if (node.getNodeType() == type)
                requiredNodes.add(node);

        }

        return requiredNodes;
    }

}
