/*
 * Models a type literal whose populated children are a Type node followed by tokens of types 101
 * and 9. getType reads the first TYPE child and setType replaces that child, leaving the two
 * tokens in place.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeLiteral;

import java.util.Arrays;
import java.util.List;

public class DefaultTypeLiteral extends AbstractASTNode implements TypeLiteral {

	public Type getType() {
		return (Type) getNodeOfType(TYPE);
	}

	public void setType(Type type) {
		defaultSetChildOperationAfter(type, getType(), null);
	}
	
	public int getNodeType() {
		return TYPELITERAL;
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
		return new DefaultTypeLiteral();
	}

	/**
	 * Order matters: the type comes first and the two tokens follow it, which gives the three
	 * children reported by getExpectedChildCount.
	 */
	protected List getChildrenForPopulate(ASTNodeFactory nodeFactory) {
		return Arrays.asList(new ASTNode[] {
				nodeFactory.createNode(TYPE),
				createJavaToken(nodeFactory, 101),
				createJavaToken(nodeFactory, 9),
			});
	}

	protected int getExpectedChildCount() {
		return 3;
	}

}
