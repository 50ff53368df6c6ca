package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AST class representing a type specifier.
 * 
 */
public class DefaultType extends AbstractASTNode implements Type {

	/**
	 * The dimension count is the number of tokens of type 95 among the children, so it reflects
	 * whatever tokens setDimensions last added.
	 */
	public int getDimensions() {
		return getJavaTokensOfType(95).size();
	}
	
	public Name getName() {
		return (Name) getNodeOfType(NAME);
	}

	/**
	 * The TypeName is built from the simple name plus the dimension count, so this needs a name
	 * child to be present.
	 */
	public TypeName getTypeName() {
		StringBuffer simpleName = new StringBuffer()
				.append(getName().getName());

		return TypeName.getTypeName(simpleName.toString(), getDimensions());
	}

	public String getTypeAsString() {
		return getTypeName().getTypeNameAsString();
	}

	public boolean isArrayType() {
		return getDimensions() > 0;
	}

	public boolean isPrimitive() {
		return getTypeName().isPrimitiveType();
	}

	/**
	 * Existing nodes of type JAVATOKEN are removed first, so a call replaces the suffix instead of
	 * adding to it. Zero or a negative count stops after the removal.
	 */
	public void setDimensions(int dimensions) {
		removeAllFromList(getNodesOfType(JAVATOKEN));
		
		if (dimensions <= 0)
			return;
		// one pair of square bracket tokens per dimension
		List listToAdd = new ArrayList(dimensions * 2);
		for (int i = 0; i < dimensions; i++) {
			listToAdd.add(createJavaToken(95));
			listToAdd.add(createJavaToken(96));
		}

		addChildrenBefore(listToAdd, null);
	}

	public void setName(Name name) {
		// The name goes before the first node of type JAVATOKEN, which keeps it ahead of any
		// dimension suffix.
		defaultSetChildOperationBefore(name, getName(), getNodeOfType(JAVATOKEN));
	}

	public int getNodeType() {
		return TYPE;
	}

	protected boolean preVisit(ASTVisitor visitor) {
		return visitor.preVisit(this);
	}

	protected void postVisit(ASTVisitor visitor) {
		visitor.postVisit(this);
	}

	protected boolean visitThis(ASTVisitor visitor) {
		return visitor.visit(this);
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultType();
	}

	/**
	 * A freshly populated type holds only a name node, which matches the expected count of 1.
	 * Dimensions come later through setDimensions.
	 */
	protected List getChildrenForPopulate(ASTNodeFactory nodeFactory) {
		return Arrays.asList(new ASTNode[] {
				nodeFactory.createNode(NAME),
			});
	}

	protected int getExpectedChildCount() {
		return 1;
	}
}
