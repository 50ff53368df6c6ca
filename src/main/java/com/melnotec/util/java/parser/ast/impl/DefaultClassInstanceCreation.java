/*
 * Represents an object creation expression: an optional qualifying expression and token 101 before
 * token 29, a NAME type, arguments between tokens 91 and 92, and an optional anonymous class body.
 * Getters find each part by the positions of these tokens, and setters add, replace or remove
 * children relative to them. For anonymous bodies it also derives names. The simple name comes
 * from walking the whole top-level tree with AnonymousClassNameCollector. The qualified name
 * prefixes it with the enclosing type's name, recursing through enclosing creations.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.visitors.AnonymousClassNameCollector;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultClassInstanceCreation
	extends AbstractASTNode
	implements ClassInstanceCreation {

	public AnonymousClassBodyDeclaration getAnonymousClassBodyDeclaration() {
		return (AnonymousClassBodyDeclaration) getNodeOfType(ANONYMOUSCLASSBODYDECLARATION);
	}

	public List getArguments() {
		JavaToken first = getJavaTokenOfType(91);
		JavaToken last = getJavaTokenOfType(92);
		// Without token 91 there is no argument list, and the shared immutable empty list is
		// returned. Otherwise only the expressions between tokens 91 and 92 count.
		if (first == null) {
			return Collections.EMPTY_LIST;
		}
		return getNodesOfType(
			Expression.class,
			first,
			last);
	}

	public void addArgumentBefore(Expression newArgument, Expression beforeThisExpression) {
		// The current argument list is passed along with token 92 as the closing anchor.
		addToCommaListBefore(newArgument, beforeThisExpression, getArguments(), safeGetJavaTokenOfType(92));
	}

	public void removeAllArguments() {
		removeAllFromList(getArguments());
	}

	public void removeArgument(Expression argument) {
		removeFromCommaList(argument, getArguments());
	}

	public Expression getExpression() {
		JavaToken new1 = getJavaTokenOfType(29);
		// The qualifying expression must sit before token 29, because the search range ends at
		// that token's index. With no token 29 there is none.
		if (new1 == null) {
			return null;
		}
		return (Expression) getNodeOfType(
			Expression.class,
			-1,
			indexOfChild(new1),
			1);
	}

	public Name getType() {
		JavaToken new1 = getJavaTokenOfType(29);
		JavaToken lbrace = getJavaTokenOfType(91);
		// The type is the NAME between token 29 and token 91, and both tokens are needed to bound
		// the search.
		if (new1 == null || lbrace == null) {
			return null;
		}
		return (Name) getNodeOfType(NAME, indexOfChild(new1), indexOfChild(lbrace), 1);
	}

	public void setAnonymousClassBodyDeclaration(AnonymousClassBodyDeclaration newAnonymousClassBodyDeclaration) {
		defaultSetChildOperationAfter(
			newAnonymousClassBodyDeclaration,
			getAnonymousClassBodyDeclaration(),
			safeGetJavaTokenOfType(92));
	}

	public void setExpression(Expression newExpression) {
		// There are four cases. An existing expression is either replaced, or removed through
		// removeChildrenBetween up to token 101 (or alone if there is no token 101). With no
		// expression present, a null argument only removes a leftover token 101. A new expression
		// goes before token 101 if one exists, otherwise before token 29 together with a fresh
		// token 101.
		Expression e = getExpression();
		if (e != null) {
			if (newExpression == null) {
				JavaToken dot = getJavaTokenOfType(101);
				if (dot == null) {
					removeChild(e);
				} else {
					removeChildrenBetween(e, dot);
				}
			} else {
				replaceChild(newExpression, e);
			}
		} else {
			JavaToken dot = getJavaTokenOfType(101);
			if (dot == null) {
				if (newExpression == null) {
					// With no expression and no token 101, clearing does nothing.
					return;
				}
				JavaToken new1 = safeGetJavaTokenOfType(29);
				addChildrenBefore(Arrays.asList(
					new ASTNode[] {
						newExpression, createJavaToken(101), }), new1);
			} else {
				if (newExpression == null) {
					removeChild(dot);
				} else {
					addChildBefore(newExpression, dot);
				}
			}
		}
	}

	public void setType(Name type) {
		defaultSetChildOperationAfter(
			type,
			getType(),
			safeGetJavaTokenOfType(29));
	}

	public String getNameIfAnonymousClassCreation() {
		if (getAnonymousClassBodyDeclaration() == null) {
			return null;
		} else {
			return getNameOfAnonClass();
		}
	}

	public String getQualifiedNameIfAnonymousClassCreation() {
		// Only creations with an anonymous body have a name; others give null.
		if (getAnonymousClassBodyDeclaration() == null) {
			return null;
		}
		ASTNode parent = getEnclosingType();
		String parentQName = null;
		// No enclosing type is allowed only when an enclosing type body exists, and then the AST's
		// own qualified name is the prefix.
		if (parent == null) {	
			if (getEnclosingTypeBody() == null) {
				throw new IllegalArgumentException("Cannot call getQualifiedNameIfAnonymousClassCreation for an AST Fragment");
			}
			parentQName = getAST().getQualifiedName();
		} else if (parent.getNodeType() == CLASSINSTANCECREATION) {
			// CLASSINSTANCECREATION is this class's own node type, so the parent's name is resolved
			// by the same method.
			parentQName =
				((ClassInstanceCreation) parent).getQualifiedNameIfAnonymousClassCreation();
		} else if (parent.getNodeType() == TYPEDECLARATION) {
			parentQName = ((TypeDeclaration) parent).getQualifiedName().getTypeNameAsString();
		}
		// The prefix and the collector's name are joined by a dot, e.g. p.Outer and N give
		// p.Outer.N. For a nested creation the prefix is itself such a dotted name.
		return parentQName + "." + getNameOfAnonClass();
	}
	
	public int getNodeType() {
		return CLASSINSTANCECREATION;
	}

	private String getNameOfAnonClass() {
		// The collector is given this node and walks the whole tree from the top level, so each
		// call costs a full traversal. A fragment without a top level throws.
		ASTNode compilationUnit = getAST().getTopLevel();
		if (compilationUnit == null) {
			throw new IllegalArgumentException("Cannot call  getNameOfAnonClass in an AST Fragment");
		}	
		AnonymousClassNameCollector visitor = new AnonymousClassNameCollector(this);
		compilationUnit.deepVisit(visitor);
		return visitor.getName();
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
		return new DefaultClassInstanceCreation();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// The populated children are tokens 29, 91 and 92 plus nodes WHITESPACE and NAME, five in
		// all, matching getExpectedChildCount.
		return Arrays.asList(
			new ASTNode[] {
				createJavaToken(factory, 29),
				factory.createNode(WHITESPACE),
				factory.createNode(NAME),
				createJavaToken(factory, 91),
				createJavaToken(factory, 92),
				});
	}
	
	protected int getExpectedChildCount() {
		return 5;
	}

}
