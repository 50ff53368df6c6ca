/*
 * Builds one distinct name for each argument expression in a list, keeping the list's order.
 * parameterName walks the list and asks getParameterName for a base name taken from each
 * expression's AST shape. It passes that name through checkForInvalidTypes, then adds a numeric
 * suffix until the name is unused. getParameterName recurses into sub-expressions, and the helpers
 * getParameterNameFromMethodName and getStringAsLowerCaseString lowercase the first character. No
 * state is held, so each call is independent.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.ArrayCreation;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PostfixExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.TypeLiteral;
import com.melnotec.util.java.parser.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ParameterNameGeneration {

    /**
     * Generates a distinct parameter name for each argument expression in the
     * list; duplicates get a numeric suffix.
     */
    public static List parameterName(List parameterList) {
        ListIterator itr = parameterList.listIterator();

        // Holds the names produced so far and also serves as the duplicate lookup, so each
        // candidate is checked against every earlier name.
        List originalList = new ArrayList(parameterList.size());
        String newName = null;
        Expression expr = null;
        while (itr.hasNext()) {
            expr = (Expression) itr.next();
            String prevName = getParameterName(expr);
            // An expression type that getParameterName does not handle yields null, which becomes
            // an empty string before validation.
            newName = checkForInvalidTypes(prevName != null ? prevName : "");
            int count = 1;
            // Suffixes pile up rather than replace: three arguments named i give i, i1 and i12,
            // because the third becomes i1, finds it taken, and then becomes i12.
            while (originalList.contains(newName))
                newName = newName + (count++);
            originalList.add(newName);
        }
        return originalList;

    }

    /**
     * Chooses a base name by node type. Names and type-bearing nodes give their last simple name
     * or type text with a lowercased first letter, and literals give fixed short names. Wrappers
     * such as casts, field accesses, parentheses, prefix and postfix, assignments, array accesses
     * and infix expressions recurse into one sub-expression. Any other node type returns null.
     */
    private static String getParameterName(Expression expr) {
        if (expr.getNodeType() == ASTNode.NAME) {
            Name qualName = (Name) expr;
            return getStringAsLowerCaseString(qualName.getLastSimpleChild()
                    .getName());
        } else if (expr.getNodeType() == ASTNode.STRINGLITERAL) {
            return new String("str");
        } else if (expr.getNodeType() == ASTNode.CHARACTERLITERAL) {
            return new String("c");
        } else if (expr.getNodeType() == ASTNode.NUMERICLITERAL) {
            NumericLiteral numLiteral = (NumericLiteral) expr;
            // Only numeric literal types 51 to 54 are named here; any other type leaves the switch
            // and reaches the final return null.
            switch (numLiteral.getType()) {
            case 51:
                return new String("i");
            case 52:
                return new String("w");
            case 53:
                return new String("f");
            case 54:
                return new String("d");
            }
        } else if (expr.getNodeType() == ASTNode.NULLLITERAL) {
            return new String("o");
        } else if (expr.getNodeType() == ASTNode.BOOLEANLITERAL) {
            return new String("b");
        } else if (expr.getNodeType() == ASTNode.TYPELITERAL) {
            return getStringAsLowerCaseString(((TypeLiteral) expr).getType()
                    .getTypeAsString());
        } else if (expr.getNodeType() == ASTNode.SUPERMETHODINVOCATION) {
            return getParameterNameFromMethodName(((SuperMethodInvocation) expr)
                    .getMethodName());
        } else if (expr.getNodeType() == ASTNode.SIMPLEMETHODINVOCATION) {
            return getParameterNameFromMethodName(((SimpleMethodInvocation) expr)
                    .getMethodName());
        } else if (expr.getNodeType() == ASTNode.SUPERFIELDACCESS) {
            // A field access is named after the field alone, whatever expression qualifies it.
            return getParameterName(((SuperFieldAccess) expr).getFieldName());
        } else if (expr.getNodeType() == ASTNode.FIELDACCESS) {
            return getParameterName(((FieldAccess) expr).getFieldName());
        } else if (expr.getNodeType() == ASTNode.CASTEXPRESSION) {
            return getParameterName(((CastExpression) expr).getTypeCastTo()
                    .getName());
        } else if (expr.getNodeType() == ASTNode.CONDITIONALEXPRESSION) {
            return new String("o");
        } else if (expr.getNodeType() == ASTNode.POSTFIXEXPRESSION) {
            return getParameterName(((PostfixExpression) expr)
                    .getLHSExpression());
        } else if (expr.getNodeType() == ASTNode.PREFIXEXPRESSION) {
            return getParameterName(((PrefixExpression) expr).getOperand());
        } else if (expr.getNodeType() == ASTNode.THISEXPRESSION) {
            // A this expression takes the lowercased short name of its enclosing type, or clazz
            // when no enclosing type body is known.
            if (expr.getEnclosingTypeBody() != null) {
                return getStringAsLowerCaseString(StringUtilities
                        .shortName(expr.getEnclosingTypeBody()
                                .getQualifiedName().getType()));
            }
            return new String("clazz");
        } else if (expr.getNodeType() == ASTNode.CLASSINSTANCECREATION) {
            return getParameterName(((ClassInstanceCreation) expr).getType());
        } else if (expr.getNodeType() == ASTNode.ASSIGNMENTEXPRESSION) {
            return getParameterName(((AssignmentExpression) expr)
                    .getLHSExpression());
        } else if (expr.getNodeType() == ASTNode.PARENTHESIZEDEXPRESSION) {
            return getParameterName(((ParenthesizedExpression) expr)
                    .getExpression());
        } else if (expr.getNodeType() == ASTNode.ARRAYCREATION) {
            ArrayCreation creation = (ArrayCreation) expr;
            return getStringAsLowerCaseString(creation.getArrayType()
                    .getTypeAsString());
        } else if (expr.getNodeType() == ASTNode.ARRAYACCESS) {
            return getParameterName(((ArrayAccess) expr).getArrayExpression());
        } else if (expr.getNodeType() == ASTNode.INFIXEXPRESSION) {
            // Only the left operand names an infix expression, so for a + b the name comes from a.
            return getParameterName(((InfixExpression) expr).getLHSOperand());
        }

        return null;

    }

     /**
      * Drops a leading get or set and lowercases the next character, so getValue becomes value and
      * size stays size. A bare get or set gives o on either path, since stripping three characters
      * leaves an empty string, which getStringAsLowerCaseString maps to o.
      */
     private static String getParameterNameFromMethodName(Name methodName) {
        String methodNameStr = methodName.getName();
        if (methodNameStr != "get" && methodNameStr != "set") {
            if (methodNameStr.startsWith("get")) {
                methodNameStr = methodNameStr.substring(3);
                return getStringAsLowerCaseString(methodNameStr);
            } else if (methodNameStr.startsWith("set")) {
                methodNameStr = methodNameStr.substring(3);
                return getStringAsLowerCaseString(methodNameStr);
            } else {
                return getStringAsLowerCaseString(methodNameStr);
            }
        } else
            return new String("o");
    }

    /**
     * Lowercases only the first character, so URLName becomes uRLName. An empty input gives o, so
     * callers never receive an empty name from here.
     */
    private static String getStringAsLowerCaseString(String actualString) {
        if (actualString.length() != 0) {
            String lowerCaseStarting = actualString.substring(0, 1)
                    .toLowerCase();
            String remainder = actualString.substring(1, actualString.length());
            return lowerCaseStarting + remainder;
        }

        return new String("o");
    }

    /**
     * A name that StringUtilities.isJavaIdentifierOrKeyword accepts is returned unchanged.
     * Otherwise the name is compared with the array of type words, and the switch on the matching
     * index picks a replacement. When no case returns, the method falls back to the first
     * character, or to parameter for an empty name.
     */
    private static String checkForInvalidTypes(String name) {

        if (StringUtilities.isJavaIdentifierOrKeyword(name)) {
            return name;
        }
        String returnValue = name;
        String[] defaultTypes = { "int", "float", "double", "long", "short",
                "class", "String", "byte" };
        for (int i = 0; i < defaultTypes.length; i++) {
            if (returnValue.equals(defaultTypes[i])) {
                switch (i) {
                case 1:
                    return new String("i");
                case 2:
                    return new String("f");
                case 3:
                    return new String("d");
                case 4:
                    return new String("l");
                case 5:
                    return new String("s");
                case 6:
                    return new String("clazz");
                case 7:
                    return new String("string");
                case 8:
                    return new String("b");
                }
            }
        }

        // A non-empty name that was not accepted shrinks to its first character.
        if (name.length() > 0) {
            return name.substring(0, 1);
        } else {
            return new String("parameter");
        }
    }
}
