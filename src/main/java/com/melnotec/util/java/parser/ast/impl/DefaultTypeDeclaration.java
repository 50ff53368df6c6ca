package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.BodyDeclaration;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A class or interface declaration stored as a flat list of child nodes and tokens. Most queries
 * find a keyword or brace token and search the children on one side of it.
 */
public class DefaultTypeDeclaration extends AbstractASTNode implements
		TypeDeclaration {

	public List getConstructors() {
		return TypeBodyImpl.getConstructors(children);
	}

	public List getDeclarations() {
		return this.getNodesOfType(BodyDeclaration.class);
	}

	public List getFields() {
		return TypeBodyImpl.getFields(children);
	}
	
	public ASTNode getRepresentativeTypeNode() {
		return this;
	}
	
	public boolean isAnonymous() {
		return false;
	}

	/**
	 * The JavaDoc is searched only before the first node of type JAVATOKEN, or across all children
	 * when there is none. A JavaDoc node further along is therefore not returned.
	 */
	public JavaDoc getJavaDoc() {
		ASTNode extraDims = getNodeOfType(JAVATOKEN);
		return (JavaDoc) getNodeOfType(JAVADOC,
				-1,
				extraDims == null ? children.size() : indexOfChild(extraDims),
				1);
	}

	public List getMethods() {
		return TypeBodyImpl.getMethods(children);
	}

	/**
	 * The name is searched after the token of type 9, or type 26 when that is absent, and before
	 * the next node of type JAVATOKEN. This keeps a superclass or body name from being picked up.
	 * It returns null when neither token exists.
	 */
	public Name getName() {
		int startIndex = -1;
		JavaToken classToken = getJavaTokenOfType(9);
		if (classToken == null)
			classToken = getJavaTokenOfType(26);
		if (classToken == null)
			return null;
		
		startIndex = indexOfChild(classToken);
		int endIndex = indexOfChild(getNodeOfType(
				JAVATOKEN, startIndex, children.size(), 1));
		
		return (Name) getNodeOfType(NAME, startIndex,
				endIndex == -1 ? children.size() : endIndex, 1);
	}

	public List getNestedTypes() {
		return TypeBodyImpl.getNestedTypes(children);
	}

	public List getInitializers() {
		return TypeBodyImpl.getInitializers(children);
	}

	/**
	 * Nested types, methods, fields and constructors are merged and sorted by start offset, and
	 * initializers are left out. The sort needs every node to have a source range.
	 */
	public List getDeclarationsInOrder() {
		List result = getNestedTypes();
		result.addAll(getMethods());
		result.addAll(getFields());
		result.addAll(getConstructors());
		
		Collections.sort(result, new Comparator() {
			public int compare(Object o1, Object o2) {
				ASTNode n1 = (ASTNode) o1;
				ASTNode n2 = (ASTNode) o2;
				return n1.getSourceRange().getStart() - n2.getSourceRange().getStart();
			}
		});
		
		return result;
	}
	
	public boolean isClass() {
		return !isInterface();
	}
	
	/**
	 * A declaration holding a token of type 97 counts as empty. getHeaderRange then returns null
	 * and toString returns "".
	 */
	public boolean isEmpty() {
		return getJavaTokenOfType(97) != null;
	}
	
	/**
	 * For a TypeDeclaration, this returns everything up to the last significant
	 * node before the opening brace of the class body.
	 */
	public Range getHeaderRange() {
		if (isEmpty())
			return null;
		
		// The range runs from the first node of type JAVATOKEN to the end of the last significant
		// node before the token of type 93. For example, a start of 10 and a last node at 40 with
		// length 5 give Range(10, 35).
		ASTNode firstNode = getNodeOfType(JAVATOKEN);
		ASTNode lastNode = getJavaTokenOfType(93);
		if (lastNode != null)
			lastNode = lastNode.getPreviousNonWhitespaceNonCommentSibling();
		if (firstNode == null || lastNode == null)
			return null;
		return new Range(firstNode.getStartOffset(), 
				lastNode.getStartOffset() + lastNode.getLength() - firstNode.getStartOffset());
	}
	
	public boolean isInterface() {
		return getJavaTokenOfType(26) != null;
	}
	
	/**
	 * The nested and package-level checks need a compilation unit. On a fragment without a
	 * TopLevel they throw.
	 */
	public boolean isNestedType() {
		if (getAST().getTopLevel() == null)
			throw new IllegalArgumentException("Cannot perform isNestedType for an ASTFragment");
		return getEnclosingTypeBody() != null;
	}
	
	public boolean isPackageLevelType() {
		if (getAST().getTopLevel() == null)
			throw new IllegalArgumentException("Cannot perform isNestedType for an ASTFragment");
		return getEnclosingTypeBody() == null;
	}
	
	/**
	 * A type counts only when it has no enclosing type and its name equals the compilation unit's
	 * top-level type name.
	 */
	public boolean isTopLevelType() {
		TopLevel topLevel = getAST().getTopLevel();
		if (topLevel == null)
			throw new IllegalArgumentException("Cannot perform isNestedType for an ASTFragment");
		
		ASTNode parent = getEnclosingType();
		String typeNameInCompilationUnit = topLevel.getTopLevelTypeName();
		return parent == null && getName().getName().equals(typeNameInCompilationUnit);
	}
	
	public int modifiers() {
		JavaDoc javaDoc = getJavaDoc();
		// Modifiers are read from the JavaDoc onward, or from index 0 when there is none.
		int beginIndex = javaDoc == null ? 0 : indexOfChild(javaDoc);
		int modifiers = getModifiers(beginIndex);
		
		// Add the interface flag for an interface
		if (isInterface()) {
			// The flag is ORed in, so it adds to the modifiers read from the source without
			// replacing them.
			modifiers |= Modifier.INTERFACE;
		}
		return modifiers;
	}
	
	/**
	 * The new declarations go right after the token of type 93 and keep the order of the given
	 * list.
	 */
	public void setDeclarations(List list) {
		removeChildren(getDeclarations());
		ASTNode openBrace = safeGetJavaTokenOfType(93);
		addChildrenAfter(list, openBrace);
	}
	
	/**
	 * If the AST has an AddBodyDeclarationHelper, this method is delegated to the
	 * helper. Otherwise, the declaration is added before the closing brace of the body.
	 */
	public void addBodyDeclaration(BodyDeclaration declaration) {
		AddBodyDeclarationHelper helper = getAST().getAddBodyDeclarationHelper();
		if (helper != null) {
			helper.addBodyDeclaration(declaration, this);
		} else {
			addBodyDeclarationBefore(declaration, null); 
		}
	}
	
	/**
	 * If the AST has an AddBodyDeclarationHelper, this method is delegated to the
	 * helper with the given index. Otherwise, the declaration is added before the
	 * closing brace of the body.
	 */
	public void addBodyDeclaration(BodyDeclaration declaration, int index) {
		AddBodyDeclarationHelper helper = getAST().getAddBodyDeclarationHelper();
		if (helper != null) {
			helper.addBodyDeclaration(declaration, this, index);
		} else {
			addBodyDeclarationBefore(declaration, null); 
		}
	}
	
	/**
	 * A null anchor means the end of the body, so the declaration goes before the token of type
	 * 94.
	 */
	public void addBodyDeclarationBefore(BodyDeclaration declaration, BodyDeclaration before) {
		ASTNode beforeNode = before;
		if (beforeNode == null)
			beforeNode = safeGetJavaTokenOfType(94);
		addChildBefore(declaration, beforeNode);
	}
	
	/**
	 * A null anchor means the start of the body, so the declaration goes right after the token of
	 * type 93.
	 */
	public void addBodyDeclarationAfter(BodyDeclaration declaration, BodyDeclaration after) {
		ASTNode afterNode = after;
		if (afterNode == null)
			afterNode = safeGetJavaTokenOfType(93);
		addChildAfter(declaration, afterNode);
	}
	
	public void removeAllBodyDeclarations() {
		removeChildren(getDeclarations());
	}
	
	public void removeBodyDeclaration(BodyDeclaration bodyDecl) {
		if (bodyDecl == null)
			return;
		removeChild(bodyDecl);
	}

	public void setJavaDoc(JavaDoc javaDoc) {
		defaultSetChildOperationAfter(javaDoc, getJavaDoc(), null);
	}
	
	/**
	 * The old modifier nodes are removed before the new ones are written from the same start
	 * position, so repeated calls do not pile up keywords.
	 */
	public void setModifiers(int modifiers) {
		JavaDoc javaDoc = getJavaDoc();
		int beginIndex = javaDoc == null ? -1 : indexOfChild(javaDoc);
		removeModifiers(beginIndex);
		setModifiers(modifiers, beginIndex);
	}

	/**
	 * The name is placed after the token of type 9, or after type 26 when there is no 9.
	 */
	public void setName(Name newName) {
		JavaToken startWith = getJavaTokenOfType(9);
		if (startWith == null)
			startWith = safeGetJavaTokenOfType(26);
		defaultSetChildOperationAfter(newName, getName(), startWith);
	}
	
	/**
	 * The qualified name joins its parts with "." and adds no prefix when the package is missing
	 * or empty. Package p with type A gives "p.A", and B nested in A gives "p.A.B". Any other
	 * enclosing node is an internal error, and a fragment without a TopLevel throws.
	 */
	public TypeName getQualifiedName() {
		ASTNode enclosing = getEnclosingType();
		if (enclosing == null ) {
			TopLevel topLevel = getAST().getTopLevel();
			if (topLevel == null)
				throw new IllegalArgumentException("Cannot call getQualifiedName of AST Fragment");
			PackageDeclaration packageDecl = topLevel.getPackage();
			String packageName = packageDecl == null ? "" : packageDecl.getPackageName().getName();
			if (packageName.length() == 0)
				return TypeName.getTypeName(getName().getName());
			return TypeName.getTypeName(packageName + "." +getName().getName());
		} else if (enclosing.getNodeType() == TYPEDECLARATION) {
			return TypeName.getTypeName(((TypeDeclaration)enclosing).getQualifiedName().getType() +"."+ getName().getName());
		} else if (enclosing.getNodeType() == CLASSINSTANCECREATION) {
			return TypeName.getTypeName(((ClassInstanceCreation)enclosing).getQualifiedNameIfAnonymousClassCreation() +"."+ getName().getName());
		} else {
			throw new IllegalStateException("Internal Error");
		}
	}
	
	public void setSuperClass(Name superClass) {
		if (isInterface())
			throw new IllegalArgumentException("Cannot set super class to an interface");
		
		// With no token of type 15, a null superclass does nothing. A non-null one gets
		// whitespace, the token and the name inserted after the type name, or after token 9 when
		// there is no name.
		JavaToken classToken = getJavaTokenOfType(15);
		if (classToken == null) {
			if (superClass != null) {
				ASTNode afterThis = getName();
				if (afterThis == null)
					afterThis = safeGetJavaTokenOfType(9);
				addChildrenAfter(Arrays.asList(new ASTNode[] { 
						createWhitespace(),
						createJavaToken(15),
						createWhitespace(),
						superClass }), 
						afterThis);
			}
			return;
		}
		defaultSetChildOperationAfter(superClass, superclass(), classToken);
	}
	
	/**
	 * New entries are anchored before whatever follows the last significant node ahead of the
	 * token of type 93. Interfaces list supertypes after token 15 and classes after token 22.
	 */
	public void addSuperInterfaceBefore(Name superInterface, Name before) {
		// Node following the last significant node before the opening brace of the body
		ASTNode spaceSibling = safeGetJavaTokenOfType(93).getPreviousNonWhitespaceNonCommentSibling().getNextSibling();
		
		if (isInterface()) {
			// Interfaces would have an 'extends' java token
			JavaToken token = getJavaTokenOfType(15);
			// When the keyword is missing, it is inserted together with the first entry and the
			// method returns.
			if (token == null) {
				// No nodes of type 'extends' have been added yet
				ASTNode afterThis = getName();
				if (afterThis == null)
					afterThis = safeGetJavaTokenOfType(26);
				addChildrenAfter(Arrays.asList(new ASTNode[] { 
						createWhitespace(),
						createJavaToken(15),
						createWhitespace(),
						superInterface }), 
						afterThis);
				return;
			}
		} else {
			JavaToken token = getJavaTokenOfType(22);
			if (token == null) {
				addChildrenBefore(Arrays.asList(new ASTNode[] { 
						createWhitespace(),
						createJavaToken(22),
						createWhitespace(),
						superInterface }), 
						spaceSibling);
				return;
			}
		}
		
		addToCommaListBefore(superInterface, before, superInterfaces(), spaceSibling);
	}
	
	public void removeAllSuperInterfaces() {
		removeAllFromList(superInterfaces());
		if (isInterface()) {
			JavaToken extendsToken = getJavaTokenOfType(15);
			if (extendsToken != null) {
				removeChild(extendsToken);
			}
		} else {
			JavaToken implementsToken = getJavaTokenOfType(22);
			if (implementsToken != null) {
				removeChild(implementsToken);
			}
		}
	}
	
	/**
	 * Once the last entry is gone the keyword token is removed too, so no bare keyword remains.
	 */
	public void removeSuperInterface(Name superInterface) {
		removeFromCommaList(superInterface, superInterfaces());
		if (superInterfaces().isEmpty()) {
			if (isInterface()) {
				JavaToken extendsToken = getJavaTokenOfType(15);
				if (extendsToken != null) {
					removeChild(extendsToken);
				}
			} else {
				JavaToken implementsToken = getJavaTokenOfType(22);
				if (implementsToken != null) {
					removeChild(implementsToken);
				}
			}
		}
	}
	
	/**
	 * The entries are the name nodes from the keyword token up to the token of type 93, or to the
	 * end when that token is absent. Without a keyword this returns the immutable
	 * Collections.EMPTY_LIST.
	 */
	public List superInterfaces() {
		if (isInterface()) {
			JavaToken token = getJavaTokenOfType(15);
			if (token == null)
				return Collections.EMPTY_LIST;
			JavaToken lastToken = getJavaTokenOfType(93);
			int startIndex = indexOfChild(token);
			int endIndex = lastToken == null ? children.size() : indexOfChild(lastToken);
			return this.getNodesOfType(NAME, startIndex, endIndex);
		}
		
		JavaToken token = getJavaTokenOfType(22);
		if (token == null)
			return Collections.EMPTY_LIST;
		JavaToken lastToken = getJavaTokenOfType(93);
		int startIndex = indexOfChild(token);
		int endIndex = lastToken == null ? children.size() : indexOfChild(lastToken);
		return this.getNodesOfType(NAME, startIndex, endIndex);
	}
	
	public Name superclass() {
		if (isInterface())
			return null;
		
		JavaToken extendsToken = getJavaTokenOfType(15);
		if (extendsToken == null)
			return null;
		// The search stops at the next node of type JAVATOKEN after token 15, so only the first
		// name following that token is returned.
		ASTNode firstName = getNodeOfType(JAVATOKEN, indexOfChild(extendsToken), children.size(), 1);
		int endIndex = children.size();
		if (firstName != null)
			endIndex = indexOfChild(firstName);
		
		return (Name) getNodeOfType(NAME, indexOfChild(extendsToken), endIndex, 1);
	}

	public int getNodeType() {
		return TYPEDECLARATION;
	}
	
	public String toString() {
		return isEmpty() ? "" : getName().getName();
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
		return new DefaultTypeDeclaration();
	}

	/**
	 * A populated declaration starts with token 9, a node of type WHITESPACE, a name node, and the
	 * body tokens 93 and 94.
	 */
	protected List getChildrenForPopulate(ASTNodeFactory nodeFactory) {
		return Arrays.asList(new ASTNode[] { 
				createJavaToken(nodeFactory, 9),
				nodeFactory.createNode(WHITESPACE),
				nodeFactory.createNode(NAME),
				createJavaToken(nodeFactory, 93),
				createJavaToken(nodeFactory, 94),
				});
	}
}
