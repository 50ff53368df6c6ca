/*
 * Models the body of an anonymous class as an AST node whose children sit between a pair of brace
 * tokens: token type 93 is the opening brace and 94 the closing brace, per the inline comments.
 * Type facts such as the qualified name come from the parent node, which getRepresentativeTypeNode
 * also returns. Insertions go through the AST's AddBodyDeclarationHelper when one is set.
 * Otherwise they are placed relative to a sibling or to one of the braces. The member-kind lookups
 * hand the raw children list to TypeBodyImpl, and populating an empty body creates only the two
 * brace tokens.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.BodyDeclaration;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultAnonymousClassBodyDeclaration extends AbstractASTNode
        implements AnonymousClassBodyDeclaration
{
	/**
	 * The parent is cast to ClassInstanceCreation. Any exception on the way, such as a failed cast
	 * or one thrown while building the TypeName, is printed and null is returned.
	 */
	public TypeName getQualifiedName()
   {
        // the name comes from the enclosing class instance creation
        try{
        String str = ((ClassInstanceCreation) getParent()).getQualifiedNameIfAnonymousClassCreation();

        return TypeName.getTypeName(str);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public ASTNode getRepresentativeTypeNode()
    {
        return getParent();
    }
    public boolean isInterface()
    {
        return false;
    }
    public int modifiers()
    {
        return 18;
    }
    
    @Override
    public boolean isAnonymous()
    {
        return true;
    }

    public List getBodyDeclarations()
    {
        return getNodesOfType(BodyDeclaration.class);
    }

    public void setBodyDeclarations(List declarations)
    {
    }
    
    /**
     * With no helper registered on the AST, the declaration goes just before the closing brace, so
     * it becomes the last member.
     */
    public void addBodyDeclaration(BodyDeclaration bodyDeclaration)
    {
        AddBodyDeclarationHelper helper = getAST().getAddBodyDeclarationHelper();
        if (helper != null) {
            helper.addBodyDeclaration(bodyDeclaration, this);
        } else {
            addBodyDeclarationBefore(bodyDeclaration, null);
        }
    }

    public void addBodyDeclaration(
        BodyDeclaration bodyDeclaration,
        int number)
    {
        AddBodyDeclarationHelper helper = getAST().getAddBodyDeclarationHelper();
        if (helper != null) {
            helper.addBodyDeclaration(bodyDeclaration, this, number);
        } else {
            addBodyDeclarationBefore(bodyDeclaration, null);
        }
    }

    /**
     * A null sibling makes the closing-brace token the anchor, so the declaration is appended
     * after all existing members.
     */
    public void addBodyDeclarationBefore(
        BodyDeclaration bodyDeclaration,
        BodyDeclaration sibling)
    {
        ASTNode endBrace = sibling != null ? sibling : safeGetJavaTokenOfType(94); // }
        addChildBefore(bodyDeclaration, endBrace);
    }

    /**
     * A null sibling makes the opening-brace token the anchor, so the declaration becomes the
     * first member.
     */
    public void addBodyDeclarationAfter(
        BodyDeclaration bodyDeclaration,
        BodyDeclaration sibling)
    {
        ASTNode startBrace = sibling != null ? sibling : safeGetJavaTokenOfType(93); // {
        addChildAfter(bodyDeclaration, startBrace);
    }

    /**
     * Existing body declarations are removed before the new list is inserted after the opening
     * brace, so the old and new members never mix.
     */
    public void setDeclarations(List declarations)
    {
        removeChildren(getBodyDeclarations());
        addChildrenAfter(declarations, safeGetJavaTokenOfType(93)); // {
    }
    
    public void removeAllBodyDeclarations()
    {
        removeChildren(getBodyDeclarations());
    }

    public void removeBodyDeclaration(BodyDeclaration bodyDeclaration)
    {
        removeChild(bodyDeclaration);
    }

    public List getConstructors()
    {
        return TypeBodyImpl.getConstructors(children);
    }

    public List getFields()
    {
        return TypeBodyImpl.getFields(children);
    }

    public List getMethods()
    {
        return TypeBodyImpl.getMethods(children);
    }

    public List getNestedTypes()
    {
        return TypeBodyImpl.getNestedTypes(children);
    }

    public List getInitializers()
    {
        return TypeBodyImpl.getInitializers(children);
    }

    /**
     * Initializers are not included. The four member lists are joined and then sorted by source
     * start offset. For example, a field starting at 12 and a method starting at 40 compare as 12
     * - 40 = -28, so the field comes first. Collections.sort is stable, so nodes with equal starts
     * keep the grouping order: nested types, methods, fields, constructors.
     */
    public List getDeclarationsInOrder()
    {
        // The list from getNestedTypes is extended in place with addAll, so it must be modifiable.
        List toReturn = getNestedTypes();
        toReturn.addAll(getMethods());
        toReturn.addAll(getFields());
        toReturn.addAll(getConstructors());

        Collections.sort(toReturn, new Comparator()
        {
            public int compare(
                Object o1,
                Object o2)
            {
                ASTNode node1 = (ASTNode) o1;
                ASTNode node2 = (ASTNode) o2;
                return node1.getSourceRange().getStart()
                    - node2.getSourceRange().getStart();
            }

        });

        return toReturn;
    }

    public int getNodeType()
    {
        return ANONYMOUSCLASSBODYDECLARATION;
    }

    protected AbstractASTNode cloneThis()
    {
        return new DefaultAnonymousClassBodyDeclaration();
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
            new Object[] { createJavaToken(factory, 93),
                          createJavaToken(factory, 94)});
    }

}
