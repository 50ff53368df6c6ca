/*
 * Represents an array creation expression. Its element Type, dimension count, dimension
 * Expressions and optional ArrayInitializer are all read from its children. The dimension count is
 * the number of type-95 tokens, and getArrayTypeName combines it with the element type's name.
 * Dimension expressions are the Expression children found between the Type and the initializer. A
 * populated node starts as a type-29 token, whitespace, a TYPE node and a type-95/type-96 token
 * pair.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ArrayCreation;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DefaultArrayCreation extends AbstractASTNode 
        implements ArrayCreation
{

    public ArrayInitializer getArrayInitializer()
    {
        return (ArrayInitializer) getNodeOfType(ARRAYINITIALIZER);
    }

    public Type getArrayType()
    {
        return (Type) getNodeOfType(TYPE);
    }

    /**
     * Returns null when there is no Type child. Otherwise the element name is paired with
     * getDimensions, so a node with two type-95 tokens yields a two-dimensional type name.
     */
    public TypeName getArrayTypeName()
    {
        Type elemType = getArrayType();
        if (elemType == null) {
            return null;
        }
        return TypeName.getTypeName(
            elemType.getTypeName(), getDimensions());
    }

    /**
     * The Type and the ArrayInitializer are the bounds of the search. Either may be null when
     * absent, and that null is passed on as is.
     */
    public List getDimensionExpressions()
    {
        Type type = getArrayType();
        ArrayInitializer init = getArrayInitializer();
        return getNodesOfType(Expression.class, type, init);
    }

    public void setArrayInitializer(ArrayInitializer arrayInit)
    {
        defaultSetChildOperationBefore(
            arrayInit, getArrayInitializer(), null);
    }

    /**
     * The element type is anchored after the type-29 token, matching the populated order in which
     * TYPE follows that token and its whitespace.
     */
    public void setArrayType(Type elemType)
    {
        defaultSetChildOperationAfter(
            elemType, getArrayType(), safeGetJavaTokenOfType(29));
    }
    
    /**
     * Counts only the type-JAVATOKEN children that are tokens of type 95. For example, two such
     * tokens give 2.
     */
    public int getDimensions()
    {
        int dimensions = 0;
        // With no JAVATOKEN children the loop never runs and the result is 0.
        List dims = getNodesOfType(JAVATOKEN);
        for (Iterator iter = dims.iterator(); iter.hasNext();) {
            JavaToken rs = (JavaToken) iter.next();
            if (rs.getTokenType() == 95) {
                dimensions += 1;
            }
        }
        return dimensions;
    }

    public int getNodeType()
    {
        return ARRAYCREATION;
    }

    protected AbstractASTNode cloneThis()
    {
        return new DefaultArrayCreation();
    }

    protected boolean preVisit(ASTVisitor visitor)
    {
        return visitor.preVisit(this);
    }

    protected void postVisit(ASTVisitor visitor)
    {
        visitor.postVisit(this);
    }

    protected boolean visitThis(ASTVisitor visitor)
    {
        return visitor.visit(this);
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory)
    {
        return Arrays.asList(
            new Object[]
            {
            createJavaToken(factory, 29),
            factory.createNode(WHITESPACE),
            factory.createNode(TYPE),
            createJavaToken(factory, 95),
            createJavaToken(factory, 96)
            });
    }
}
