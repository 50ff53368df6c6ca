/*
 * Turns a finished compilation unit into a flat sequence of outline callbacks. The AST is built by
 * the inherited builder; after a reduction leaves only a top-level node on its stack, that tree is
 * walked. The walk goes package, then imports, then each declared type with its members, recursing
 * into nested types. Every item is bracketed by its add and stop calls.
 */
package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reports the outline of a compilation unit to a SkeletonCallBackHandler: package, imports, and
 * for each type its header, fields, methods, constructors and nested types, in source order.
 * The calls for a compilation unit are made once it is complete, from its AST.
 */
public class JavaSkeletonBuilder extends DefaultASTBuilder {

    /**
     * Receives the outline. Each add call opens an item, the set calls describe it and the stop
     * call closes it; nested types are reported between the add and stop of their owner.
     */
    public interface SkeletonCallBackHandler {
        void setPackage(String name);

        void addImport(String impt);

        void stopImport();

        void addType();

        void setTypeIsClass(boolean isClass);

        void setTypeName(String name);

        void setTypeModifiers(int mods);

        void setTypeJavaDoc(String doc);

        void setTypeExtendsName(String extName);

        void setImplements(List interfaceNames);

        void stopType();

        void addField();

        void setFieldType(TypeName tn);

        void setFieldName(String name);

        void setFieldModifiers(int mods);

        void setFieldJavaDoc(String doc);

        void stopField();

        void addMethod();

        void setMethodName(String name);

        void setReturnType(TypeName tn);

        void setMethodModifiers(int mods);

        void setMethodJavaDoc(String doc);

        void setMethodExtraArrayDims(int dims);

        void setMethodThrowsList(List throwList);

        void stopMethod();

        void addConstructor();

        void setConstructorName(String name);

        void setConstructorModifiers(int mods);

        void setConstructorJavaDoc(String doc);

        void stopConstructor();

        void addParameter();

        void setParameterType(TypeName tn);

        void setParameterName(String name);

        void setParameterModifiers(int mods);

        void setParameterExtraArrayDims(int dims);

        void stopParameter();
    }

    private SkeletonCallBackHandler handler;

    public JavaSkeletonBuilder(SkeletonCallBackHandler handler) {
        this.handler = handler;
    }

    public void consumeRule(int rule, int rhsLength, int[] ruleInfo) {
        super.consumeRule(rule, rhsLength, ruleInfo);
        // The check runs after super has applied the reduction. The tree is walked only when the
        // builder's stack holds nothing but a top-level node in its bottom slot.
        if (stackTop == 0 && stack[0].getNodeType() == ASTNode.TOPLEVEL) {
            // the AST gives the nodes their text
            report((TopLevel) getAST().getRoot());
        }
    }

    private void report(TopLevel topLevel) {
        PackageDeclaration pkg = topLevel.getPackage();
        // No package call is made for the default package, or when the declaration has no name.
        if (pkg != null && pkg.getPackageName() != null) {
            handler.setPackage(pkg.getPackageName().getName());
        }
        for (Iterator it = topLevel.getImports().iterator(); it.hasNext();) {
            ImportDeclaration imp = (ImportDeclaration) it.next();
            // On-demand imports get ".*" appended, so "import java.util.*;" arrives as
            // "java.util.*". Each import is closed at once with stopImport.
            handler.addImport(imp.getImport().getName() + (imp.isOnDemand() ? ".*" : ""));
            handler.stopImport();
        }
        for (Iterator it = topLevel.getDeclaredTypes().iterator(); it.hasNext();) {
            reportType((TypeDeclaration) it.next());
        }
    }

    private void reportType(TypeDeclaration type) {
        handler.addType();
        handler.setTypeIsClass(!type.isInterface());
        handler.setTypeName(type.getName().getName());
        handler.setTypeModifiers(type.modifiers());
        handler.setTypeJavaDoc(text(type.getJavaDoc()));
        // The extends call is skipped when no superclass is recorded, but setImplements is always
        // made, with an empty list when there are no interfaces.
        if (type.superclass() != null) {
            handler.setTypeExtendsName(type.superclass().getName());
        }
        handler.setImplements(names(type.superInterfaces()));
        // Declarations of any other node type are passed over. A nested type recurses, so its
        // calls fall between this type's addType and stopType.
        for (Iterator it = type.getDeclarationsInOrder().iterator(); it.hasNext();) {
            ASTNode decl = (ASTNode) it.next();
            switch (decl.getNodeType()) {
            case ASTNode.FIELDDECLARATION:
                reportFields((FieldDeclaration) decl);
                break;
            case ASTNode.METHODDECLARATION:
                reportMethod((MethodDeclaration) decl);
                break;
            case ASTNode.TYPEDECLARATION:
                reportType((TypeDeclaration) decl);
                break;
            default:
                break;
            }
        }
        handler.stopType();
    }

    private void reportFields(FieldDeclaration field) {
        TypeName base = field.getBaseType().getTypeName();
        // Each declarator becomes its own field, repeating the shared modifiers and doc comment.
        // "int a, b[];" gives two fields, the second typed from the base type and its one extra
        // array dimension.
        for (Iterator it = field.getVariableDeclarationFragments().iterator(); it.hasNext();) {
            VariableDeclarationFragment fragment = (VariableDeclarationFragment) it.next();
            handler.addField();
            handler.setFieldType(TypeName.getTypeName(base, fragment.getExtraArrayDims()));
            handler.setFieldName(fragment.getName().getName());
            handler.setFieldModifiers(field.modifiers());
            handler.setFieldJavaDoc(text(field.getJavaDoc()));
            handler.stopField();
        }
    }

    private void reportMethod(MethodDeclaration method) {
        String name = method.getName().getName();
        // Constructors and methods share the parameter and throws reporting below; only the
        // opening and closing calls and the return-type details differ.
        if (method.isConstructor()) {
            handler.addConstructor();
            handler.setConstructorName(name);
            handler.setConstructorModifiers(method.modifiers());
            handler.setConstructorJavaDoc(text(method.getJavaDoc()));
        } else {
            handler.addMethod();
            handler.setMethodName(name);
            handler.setReturnType(method.getReturnType().getTypeName());
            handler.setMethodModifiers(method.modifiers());
            handler.setMethodJavaDoc(text(method.getJavaDoc()));
            // Extra dimensions written after the parameter list are reported only when present, so
            // a handler must treat a missing call as zero. Parameters follow the same rule.
            if (method.getExtraReturnTypeArrayDims() > 0) {
                handler.setMethodExtraArrayDims(method.getExtraReturnTypeArrayDims());
            }
        }
        for (Iterator it = method.getParameters().iterator(); it.hasNext();) {
            SingleVariableDeclaration param = (SingleVariableDeclaration) it.next();
            handler.addParameter();
            handler.setParameterType(param.getType().getTypeName());
            handler.setParameterName(param.getName().getName());
            handler.setParameterModifiers(param.modifiers());
            if (param.getExtraArrayDims() > 0) {
                handler.setParameterExtraArrayDims(param.getExtraArrayDims());
            }
            handler.stopParameter();
        }
        // The throws list is sent for constructors too, through setMethodThrowsList. It is always
        // sent, empty when nothing is thrown.
        handler.setMethodThrowsList(names(method.getThrownExceptions()));
        if (method.isConstructor()) {
            handler.stopConstructor();
        } else {
            handler.stopMethod();
        }
    }

    /**
     * Converts Name nodes to their strings, keeping their order.
     */
    private static List names(List nameNodes) {
        List names = new ArrayList(nameNodes.size());
        for (Iterator it = nameNodes.iterator(); it.hasNext();) {
            names.add(((Name) it.next()).getName());
        }
        return names;
    }

    /**
     * A missing doc comment is passed to the handler as null.
     */
    private static String text(JavaDoc doc) {
        return doc == null ? null : doc.getContentAsString();
    }
}
