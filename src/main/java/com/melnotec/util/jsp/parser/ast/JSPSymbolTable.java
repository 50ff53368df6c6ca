/*
 * Builds a symbol table for one JSP page by walking its AST with a collector that extends the Java
 * symbol collector and sends JSP nodes to an inner JSP visitor. That visitor records JSP
 * declaration ranges, maps taglib prefixes to URIs, and adds useBean ids and custom tag variables
 * as scoped symbols. It also walks the ASTs of statically included .jsp files with the same
 * collector, while a flag marks that symbols and problems come from an included file. Lookups
 * return only declaration symbols inside declaration ranges; elsewhere they add the nine implicit
 * objects to the inherited results. The whole walk runs once from the constructor, so every field
 * it writes must exist before collectSymbols is called.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.DefaultSymbol;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.SymbolTable;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.jsp.JSPSemanticProblem;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.util.JSPAttributeInfoValidatorUtil;
import com.melnotec.util.jsp.util.TLDInfo;
import com.melnotec.util.jsp.util.TagInfo;
import com.melnotec.util.jsp.util.TagVariableInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Symbol table for a JSP file. Besides the java symbols it holds the
 * implicit JSP objects, the symbols of JSP declarations, useBean ids,
 * custom tag variables and the symbols of statically included JSP files.
 */
public class JSPSymbolTable extends SymbolTable {
	
	/**
	 * Symbols added while inDeclaration is set; they bypass the inherited table and are merged
	 * back only by getSymbols and by offset lookups.
	 */
	private List jspDeclarationSymbols;
	/**
	 * Source of mapped taglib URIs, TLD info, the ASTs of included files and the class loader used
	 * for TEI classes.
	 */
	private WebProject webProject;

	// Create JSP Specific IMPLICIT_JSP_SYMBOLS.
	private static final List IMPLICIT_JSP_SYMBOLS;
	/**
	 * Context-relative paths of the root file and of each included file already walked, used to
	 * detect circular includes. The JSPNodeVisitor constructor replaces it, so each new collector
	 * starts with an empty set.
	 */
	private HashSet includesList;

	/**
	 * Taglib prefix to mapped URI; a later directive with the same prefix overwrites the earlier
	 * URI.
	 */
	private Map prefixURIMap;
	/**
	 * Source ranges of JSP declarations, recorded from the root file only.
	 */
	private List declarationRanges;
	private HashSet problems;

	/**
	 * Collector whose visit hooks send JSP nodes to a JSPNodeVisitor and all other nodes to the
	 * inherited Java collector; addSymbol is overridden so both paths share the declaration split.
	 */
	protected class JSPSymbolCollectorVisitor extends SymbolCollectorVisitor {

		/**
		 * True between preVisit and postVisit of a JSPDeclaration; addSymbol reads it to choose
		 * the target list.
		 */
		private boolean inDeclaration = false;
		/**
		 * Set while an included file's AST is being deep-visited. It suppresses most problem
		 * reports, declaration ranges and method-parameter symbols, and it changes the scope
		 * ranges given to beans and tag variables.
		 */
		private boolean visitingIncludedFileAST = false;
		/**
		 * Created together with the collector; its constructor also resets the outer includesList.
		 */
		private JSPNodeVisitor visitor = new JSPNodeVisitor();

		// Non-API Methods
		public JSPSymbolCollectorVisitor(SymbolTable symbolTable) {
			super(symbolTable);
		}

		public boolean preVisit(ASTNode node) {
			// Dispatch to correct visit() overloaded method using node.accept()
			// of JSP nodes
			if (JSPASTVisitorAdapter.acceptJSPNode(node)) {
				return JSPASTVisitorAdapter.preVisitJSPNode(visitor,
						(JSPASTNode) node);
			} else {
				return super.preVisit(node);
			}
		}

		public boolean visit(ASTNode node) {
			// Dispatch to correct visit() overloaded method using node.accept()
			// of JSP nodes
			if (JSPASTVisitorAdapter.acceptJSPNode(node)) {
				return JSPASTVisitorAdapter.visitJSPNode(visitor,
						(JSPASTNode) node);
			} else {
				return super.visit(node);
			}
		}

		public void postVisit(ASTNode node) {
			// Dispatch to correct postVisit() overloaded method using
			// node.accept() of JSP nodes
			if (JSPASTVisitorAdapter.acceptJSPNode(node)) {
				JSPASTVisitorAdapter.postVisitJSPNode(visitor,
						(JSPASTNode) node);
			} else {
				super.postVisit(node);
			}
		}

		// API Methods
		public boolean visit(SingleVariableDeclaration node) {
			// Don't add any variables defined as part of the included file
			// processing to the symbols list
			if (visitingIncludedFileAST) {
				// Returning true still visits the children; only the symbol for this declaration
				// is skipped.
				return true;
			}
			return super.visit(node);
		}

		/**
		 * Handles the JSP-specific node kinds: the top-level node, declarations, actions and
		 * directives, including recursion into included files.
		 */
		private class JSPNodeVisitor extends JSPASTVisitorAdapter {
			// To indicate the expression highlighting when circular import has
			// been detected
			private ASTNode possibleCircularIncludeHighlightNode;

			// To limit the range for included file symbols
			private Range includeeElementSourceRange;

			// To uniquely identity the root AST of the including jsp file
			private String rootASTContextRelativePath;

			public JSPNodeVisitor() {
				includesList = new HashSet();
			}

			/**
			 * The root file's path goes in first, so an include that leads back to the root is
			 * caught as circular.
			 */
			public boolean visit(JSPTopLevel node) {
				// Add base JSP file we are doing a getSymbols() on to the
				// include files list
				if (!visitingIncludedFileAST) {
					includesList.add(node.getContextRelativePath());
				}
				return true;
			}

			public boolean preVisit(JSPDeclaration node) {
				inDeclaration = true;
				if (!visitingIncludedFileAST) {
					// Declarations in included files are not recorded here, but their symbols
					// still reach jspDeclarationSymbols because inDeclaration is set regardless.
					declarationRanges.add(node.getSourceRange());
				}
				return true;
			}

			public void postVisit(JSPDeclaration node) {
				inDeclaration = false;
			}

			/**
			 * Custom actions get their variables from the tag's TEI class and from its TLD
			 * variable entries; jsp:useBean adds one symbol for its id. Every path returns true so
			 * child nodes are still visited.
			 */
			public boolean visit(JSPAction node) {
				// Custom Action usage processing
				if (!node.isStandardAction()) {
					TLDInfo tldInfo = getTLDInfoForPrefix(node.getPrefixName());

					// Unknown prefix: problem 116 is raised only for the root file, and the tag is
					// otherwise ignored.
					if (tldInfo == null) {
						if (!visitingIncludedFileAST) {
							addProblem(
									116,
									node.getActionPrefix(),
									null,
									new Object[] { "The prefix '"
											+ node.getPrefixName()
											+ "' has not been registered with "
											+ "a valid taglib uri by a prior"
											+ " <%@ taglib %> directive." });
						}
						return true;
					}

					TagInfo tagInfo = tldInfo.getInfoForTag(node.getActionName()
							.getAsString());

					if (tagInfo == null) {
						return true;
					}

					// A blank TEI class name skips the TEI path; when both a TEI class and TLD
					// variable entries exist, variables from both are added.
					if (tagInfo.getTeiClassName().trim().length() > 0) {
						addCustomTagVariablesFromTEI(node, tagInfo
								.getTeiClassName());
					}

					// Each variable must be declared and have one of the three scopes, otherwise
					// it is skipped. When the name comes from an attribute, var_name is the
					// attribute to read, not the variable name itself.
					HashMap tagVarInfoMap = tagInfo.getVariableInfo();
					for (Iterator iter = tagVarInfoMap.keySet().iterator(); iter
							.hasNext();) {

						String var_name = (String) iter.next();
						TagVariableInfo tagVarInfo = (TagVariableInfo) tagVarInfoMap
								.get(var_name);

						if (tagVarInfo.hasScopeNestedInTag()
								&& tagVarInfo.isDeclared()) {
							if (tagVarInfo.isNameFromAttribute()) {
								addCustomTagVariables(node, var_name,
										tagVarInfo.getVariableClass(),
										VariableInfo.NESTED, true);
							} else {
								addCustomTagVariables(node, var_name,
										tagVarInfo.getVariableClass(),
										VariableInfo.NESTED, false);
							}
						} else if (tagVarInfo.hasScopeFromTagBegin()
								&& tagVarInfo.isDeclared()) {
							if (tagVarInfo.isNameFromAttribute()) {
								addCustomTagVariables(node, var_name,
										tagVarInfo.getVariableClass(),
										VariableInfo.AT_BEGIN, true);
							} else {
								addCustomTagVariables(node, var_name,
										tagVarInfo.getVariableClass(),
										VariableInfo.AT_BEGIN, false);
							}
						} else if (tagVarInfo.hasScopeFromTagEnd()
								&& tagVarInfo.isDeclared()) {
							if (tagVarInfo.isNameFromAttribute()) {
								addCustomTagVariables(node, var_name,
										tagVarInfo.getVariableClass(),
										VariableInfo.AT_END, true);
							} else {
								addCustomTagVariables(node, var_name,
										tagVarInfo.getVariableClass(),
										VariableInfo.AT_END, false);
							}
						}
					}
					// Custom Action usage processing ends

				} else if (node.isJSPUseBeanAction()) {

					JSPASTNode beanIDValue = null;
					TypeName beanTypeName = null;
					String beanClassName = null;
					String id = null;
					// Bean ids get visibility 1, while custom tag variables and implicit objects
					// get 17.
					int visibilityKind = 1;

					JSPAttribute idAttribute = node.getAttributeByName("id");
					JSPAttribute typeAttribute = node.getAttributeByName("type");
					JSPAttribute classAttribute = node.getAttributeByName("class");
					JSPAttribute beanNameAttribute = node.getAttributeByName("beanName");

					// useBean is skipped without a problem when id is missing, when type, class
					// and beanName are all missing, or when class and beanName are both given.
					if (idAttribute == null) {
						return true;
					}
					if (typeAttribute == null && classAttribute == null && beanNameAttribute == null) {
						return true;
					}
					if (classAttribute != null && beanNameAttribute != null) {
						return true;
					}

					beanIDValue = idAttribute.getValue();

					// Id must be present and must not be an expression
					if (beanIDValue == null || beanIDValue instanceof JSPExpression) {
						return true;
					}
					// Check if bean ID valid.
					id = beanIDValue.getAsString();
					// An invalid id is skipped silently; no problem is recorded.
					if (!JSPAttributeInfoValidatorUtil
							.isValidUseBeanID(id)) {
						return true;
					}

					String beanTypeString = null, beanClass = null, beanName = null;

					// An attribute whose value is null or an expression counts as absent from here
					// on.
					if (classAttribute != null) {
						beanClass = (classAttribute.getValue() == null ? null
								: classAttribute.getValue() 
										instanceof JSPExpression ? null
										: classAttribute.getValue()
												.getAsString());
					}
					if (typeAttribute != null) {
						beanTypeString = (typeAttribute.getValue() == null ? null
								: typeAttribute.getValue() 
										instanceof JSPExpression ? null
										: typeAttribute.getValue()
												.getAsString());
					}
					if (beanNameAttribute != null) {
						beanName = (beanNameAttribute.getValue() == null ? null
								: beanNameAttribute.getValue()
										instanceof JSPExpression ? null
										: beanNameAttribute.getValue()
												.getAsString());
					}

					// Expressions not supported for these attributes.
					if (beanClass == null && beanName == null
							&& beanTypeString == null) {
						return true;
					}

					// Class & beanname cannot be present simultaneously.
					if (!(beanClass == null || beanName == null)) {
						return true;
					}

					// class wins, then beanName; type is used only when neither is present.
					// Example: class="a.B" type="a.I" gives beanClass "a.B", so the second branch
					// types the symbol as a.B, not a.I.
					if (beanClass == null && beanName == null
							&& beanTypeString != null) {
						beanTypeName = TypeName.getTypeName(beanTypeString);
						beanClassName = beanTypeString;
					} else if (beanClass != null) {
						beanTypeName = TypeName.getTypeName(beanClass);
						beanClassName = beanClass;
					} else if (beanName != null) {
						beanTypeName = TypeName.getTypeName(beanName);
						beanClassName = beanName;
					}

					Range range = null;
					// Non-null when the id value lies inside a type, method or block; in the root
					// file this bounds the bean's scope.
					final ASTNode typeMethodorBlock = beanIDValue
							.getEnclosingTypeMethodOrBlock();
					final int END_OF_ELEMENT = node.getActionEndToken()
							.getSourceRange().getEnd();
					// From an included file, beans inside a block are dropped. The others get a
					// range from the root file's include directive to the end of the root file,
					// and are dropped if that range was never set.
					if (visitingIncludedFileAST) {
						if (typeMethodorBlock != null) {
							return true;
						}
						if (includeeElementSourceRange == null) {
							return true;
						}
						range = new Range(includeeElementSourceRange);
						// bean id should be accessible only after the
						// include directive, not before it
						addSymbol(new ScopedJSPSymbol(id, // Symbol name
								beanClassName, // symbol type name
								visibilityKind, // visibility
								beanTypeName, // symbol type
								range, // Symbol scope range
								beanIDValue, // The name value expression
								2, true, // useBean id boolean
								false));
					} else {
						// bean id is accessible only after the use bean
						// action, till the end of the enclosing block or file
						range = (typeMethodorBlock != null ? new Range(
								END_OF_ELEMENT, typeMethodorBlock
										.getSourceRange().getStart()
										+ typeMethodorBlock.getSourceRange()
												.getCount() - END_OF_ELEMENT)
								: new Range(END_OF_ELEMENT, 
										JSPSymbolTable.this.range.getStart()
												+ JSPSymbolTable.this.range.getCount()
												- END_OF_ELEMENT));
						// Example for the range above: a block starting at 100 with count 50 and
						// END_OF_ELEMENT 120 gives Range(120, 30), which ends where the block ends
						// at 150.
						addSymbol(new ScopedJSPSymbol(id, // Symbol name
								beanClassName, // symbol type name
								visibilityKind, // visibility
								beanTypeName, // symbol type
								range, // Symbol scope range
								beanIDValue, // The name value expression
								2, true, // useBean id boolean
								false));
					}
				}
				return true;
			}

			/**
			 * Taglib directives register prefix mappings; include directives resolve a .jsp path
			 * and walk that file's AST with this same collector.
			 */
			public boolean visit(JSPDirective node) {
				// Taglib Include Processing
				if (node.isTaglibDirective()) {
					String prefix, uri;
					JSPAttribute uriAttribute = node.getAttributeByName("uri");
					JSPAttribute prefixAttribute = node
							.getAttributeByName("prefix");
					if (uriAttribute == null || prefixAttribute == null) {
						return true;
					}
					if (uriAttribute.getValue() == null || prefixAttribute.getValue() == null) {
						return true;
					}
					prefix = prefixAttribute.getValue().getAsString();
					uri = uriAttribute.getValue().getAsString();

					// A URI the project cannot map raises problem 118 even inside included files;
					// a URI ending in ".jar" adds a hint about a missing TLD.
					uri = JSPSymbolTable.this.webProject
							.getMappedTagLibURI(uri);
					if (uri == null) {
						if (uriAttribute.getValue().getAsString().endsWith(".jar")) {
							addProblem(
									118,
									uriAttribute.getValue(),
									null,
									new Object[] { "Check if the jar '"
											+ uriAttribute.getValue()
													.getAsString()
											+ "' contains a TLD." });
						} else {
							addProblem(
									118,
									uriAttribute.getValue(), null, null);
						}
						return true;
					}

					// The returned TLDInfo is not kept here; getTLDInfoForPrefix asks the project
					// again when a prefix is used.
					JSPSymbolTable.this.webProject.getTLDInfo(uri);

					// Check for duplicate prefix definition
					if (prefixURIMap.containsKey(prefix)
							&& !visitingIncludedFileAST) {
						addProblem(
								117,
								prefixAttribute.getValue(),
								null,
								new Object[] { "The prefix '"
										+ prefix
										+ "' has already been registered by a prior "
										+ "<%@ taglib %> directive." });
					}

					// map this prefix to the uri
					prefixURIMap.put(prefix, uri);
					return true;
				} else if (node.isIncludeDirective()) {
					// Only root-file directives set this range, so symbols from nested includes
					// use the range of the outermost directive that led to them.
					if (!visitingIncludedFileAST) {
						// Compute the source range from node till the end of
						// fileAST
						int actualEOF = JSPSymbolTable.this.range.getStart() + JSPSymbolTable.this.range.getCount();
						int includeStart = node.getSourceRange().getStart();
						includeeElementSourceRange = new Range(includeStart,
								(actualEOF - includeStart));
					}
					JSPAttribute attribute = node.getAttributeByName("file");
					if (attribute == null || attribute.getValue() == null) {
						return true;
					}

					JSPASTNode fileValueNode = attribute.getValue();
					if (!visitingIncludedFileAST) {
						// Only the root file's directive is highlighted, so a cycle found deep in
						// nested includes is reported at the root's include.
						possibleCircularIncludeHighlightNode = attribute.getValue();
					}
					String contextRelativePath = attribute.getValue().getAsString().trim();
					if (contextRelativePath.length() == 0) {
						return true;
					}
					String currentFilePath = ((JSPTopLevel) node.getAST()
							.getTopLevel()).getContextRelativePath();
					// Relative paths resolve against the current file's directory: "/a/b/page.jsp"
					// with file "x.jsp" gives "/a/b/x.jsp". A current path without "/" gives an
					// empty prefix, leaving the path unchanged.
					if (!contextRelativePath.startsWith("/")) {
						String dirName = currentFilePath.substring(0,
								currentFilePath.lastIndexOf("/") + 1);
						contextRelativePath = dirName + contextRelativePath;
					}

					if (!contextRelativePath.endsWith(".jsp")) {
						return true; // only jsp include files are processed
					}

					try {
						String qualifiedName = null;
						// The ".jsp" suffix and any leading "/" are stripped and slashes become
						// dots: "/a/b/x.jsp" becomes "a.b.x", the name passed to getAST.
						if (contextRelativePath.startsWith("/")) {
							qualifiedName = contextRelativePath.substring(1,
									contextRelativePath.length() - 4).replace(
									'/', '.');
						} else {
							qualifiedName = contextRelativePath.substring(0,
									contextRelativePath.length() - 4).replace(
									'/', '.');
						}

						AST includeFileAST = JSPSymbolTable.this.webProject
								.getAST(qualifiedName);
						if (includeFileAST == null) {
							if (!visitingIncludedFileAST) {
								// Problem 115 carries the raw attribute text, not the resolved
								// path, and is raised only for the root file.
								addProblem(
										115,
										attribute.getValue(),
										new String[] { fileValueNode
												.getAsString() }, null);
							}
							return true;
						}
						String contextRelativeFile = ((JSPTopLevel) includeFileAST
								.getRoot()).getContextRelativePath();
						// Any path already in includesList is reported as 119 and not walked
						// again, whether it is reached through a cycle or by including the same
						// file twice.
						if (!includesList
								.contains(contextRelativeFile)) {
							includesList.add(contextRelativeFile);
							if (!visitingIncludedFileAST) {
								rootASTContextRelativePath = ((JSPTopLevel) node
										.getAST().getTopLevel())
										.getContextRelativePath();
							}
							visitingIncludedFileAST = true;

							try {
								// The included AST stays read-locked for the whole nested walk;
								// finally releases the lock even if the walk throws.
								includeFileAST.readLock();
								includeFileAST.getRoot().deepVisit(
										JSPSymbolCollectorVisitor.this); // process
																			// the
																			// included
																			// files
							} finally {
								includeFileAST.releaseReadLock();
							}

							// reset the boolean visitingIncludedFileAST to
							// false when
							// coming out.
							if (((JSPTopLevel) node.getAST().getTopLevel())
									.getContextRelativePath().equals(
											rootASTContextRelativePath)) {
								visitingIncludedFileAST = false;
							}
						} else {
							addProblem(
									119,
									possibleCircularIncludeHighlightNode,
									null,
									new Object[] { "The current circular include is "
											+ getArrowDelimitedString(
													includesList,
													contextRelativeFile) });
						}

					} catch (IOException e) {
						// The error is printed and the walk goes on; no problem is recorded.
						e.printStackTrace();
					}
				}
				return true;
			}

			/**
			 * Joins the set with " -> " and appends fileName. A HashSet has no insertion order, so
			 * the chain order is not guaranteed. The set is never empty here because it already
			 * holds fileName.
			 */
			private String getArrowDelimitedString(HashSet list, String fileName) {
				Iterator it = list.iterator();
				String includesTree = it.next().toString();
				while (it.hasNext()) {
					includesTree = includesTree + " -> "
							+ it.next().toString();
				}
				return includesTree + " -> " + fileName;
			}

			/**
			 * Returns "" when the attribute is missing, has no value or holds an expression, and
			 * callers treat "" as no name.
			 */
			private String getValueOfAttribute(JSPAction node, String attrName) {
				String attri_value = "";
				JSPAttribute attribute = node.getAttributeByName(attrName);
				if (attribute != null) {
					if (attribute.getValue() != null) {
						if (!(attribute.getValue() instanceof JSPExpression)) {
							attri_value = attribute.getValue().getAsString();
						}
					}
				}
				return attri_value;
			}

			/**
			 * Builds the Hashtable that the TagData constructor takes.
			 */
			private Hashtable getAttributesAsHashtable(JSPAction node) {
				List attr_list = node.getAttributes();
				Hashtable attr_value = new Hashtable();
				for (int i = 0; i < attr_list.size(); i++) {
					JSPAttribute attribute = (JSPAttribute) attr_list.get(i);
					// Expression-valued attributes, JSP_EXPRESSION nodes as the trailing comment marks,
					// reach the TagExtraInfo as empty strings instead of their values.
					if (attribute.getValue() == null
							|| attribute.getValue().getNodeType() == JSPASTNodeConstants.JSP_EXPRESSION) { // EXPRESSION
																	// in
																	// attribute
																	// value
																	// is not
																	// handled
						attr_value.put(attribute.getName().getAsString(),
								new String(""));
					} else {
						attr_value.put(attribute.getName().getAsString(),
								attribute.getValue().getAsString());
					}
				}
				return attr_value;
			}

			/**
			 * Adds one tag variable with a scope range chosen by kind. NESTED runs from the end of
			 * the action's range to END_OF_ELEMENT, AT_BEGIN from the end of the end token to the
			 * end of the file, and AT_END from the end of the action's range to the end of the
			 * file.
			 */
			private void addCustomTagVariables(JSPAction node, String name,
					String className, int scope, boolean fromAttribute) {
				Range range = null;
				String beanIDValue = name;
				if (fromAttribute) {
					beanIDValue = getValueOfAttribute(node, name);
				}
				// A blank name, for example from a missing name attribute, adds nothing.
				if (beanIDValue.trim().length() <= 0) {
					return;
				}

				Range action_range = node.getSourceRange();
				if (scope == VariableInfo.NESTED) {
					int EOF = action_range.getStart()
							+ action_range.getCount();
					if (node.getActionEndTagStart() == null) {
						// No end tag, as in a self-closing tag: NESTED variables get an empty
						// range at the end of the action.
						range = new Range(EOF, 0);
					} else {
						int END_OF_ELEMENT = node.getActionEndTagStart()
								.getSourceRange().getStart()
								+ node.getActionEndToken().getSourceRange()
										.getCount();
						// Example: action range (10, 20) gives EOF 30; an end tag starting at 80
						// with an end token count of 2 gives END_OF_ELEMENT 82 and Range(30, 52).
						range = new Range(EOF, END_OF_ELEMENT - EOF);
					}
				} else if (scope == VariableInfo.AT_BEGIN) {
					int START_OF_ELEMENT = node.getActionEndToken()
							.getSourceRange().getStart()
							+ node.getActionEndToken().getSourceRange()
									.getCount();
					int END_OF_ELEMENT = JSPSymbolTable.this.range
							.getStart()
							+ JSPSymbolTable.this.range.getCount();
					range = new Range(START_OF_ELEMENT, END_OF_ELEMENT
							- START_OF_ELEMENT);
				} else if (scope == VariableInfo.AT_END) {
					int EOF = action_range.getStart()
							+ action_range.getCount();
					int END_OF_ELEMENT = JSPSymbolTable.this.range
							.getStart()
							+ JSPSymbolTable.this.range.getCount();
					range = new Range(EOF, END_OF_ELEMENT - EOF);
				}

				TypeName beanTypeName = TypeName.getTypeName(className);
				// From an included file, NESTED variables are dropped and the rest are visible
				// across the whole root-file range.
				if (visitingIncludedFileAST) {
					Range range1 = new Range(JSPSymbolTable.this.range);
					if (scope == VariableInfo.NESTED) {
						return;
					}
					addSymbol(new ScopedJSPSymbol(beanIDValue, // Symbol name
							className, // symbol type name
							17, // visibility
							beanTypeName, // symbol type
							range1, // Symbol scope range
							node.getActionPrefix(), // The name value expression
							0, false, // useBean id boolean
							false));
				} else {
					addSymbol(new ScopedJSPSymbol(beanIDValue, // Symbol name
							className, // symbol type name
							17, // visibility
							beanTypeName, // symbol type
							range, // Symbol scope range
							node.getActionPrefix(), // The name value expression
							0, false, // useBean id boolean
							false));
				}
			}

			/**
			 * Loads the TEI class through the project class loader, instantiates it and asks it
			 * for variables given the action's attributes. Load or instantiation failures are
			 * printed and add nothing; only declared variables with non-null names are added, and
			 * each name is used directly.
			 */
			private void addCustomTagVariablesFromTEI(JSPAction node,
					String className) {
				ClassLoader classLoader = JSPSymbolTable.this.webProject.getClassLoader();
				Class tagClass = null;
				Object obj = null;
				try {
					tagClass = classLoader.loadClass(className);
					obj = tagClass.newInstance();
				} catch (ClassNotFoundException cne) {
					cne.printStackTrace();
					return;
				} catch (InstantiationException ie) {
					ie.printStackTrace();
					return;
				} catch (IllegalAccessException ilae) {
					ilae.printStackTrace();
					return;
				}
				TagExtraInfo classInstance = (TagExtraInfo) obj;
				VariableInfo[] var_info = classInstance
						.getVariableInfo(new TagData(
								getAttributesAsHashtable(node)));
				for (int i = 0; i < var_info.length; i++) {
					VariableInfo vl = var_info[i];
					if (vl.getVarName() == null)
						continue;
					if (vl.getDeclare())
						addCustomTagVariables(node, vl.getVarName(), vl.getClassName(), vl.getScope(), false);
				}
			}
		}

		/**
		 * Shared by the inherited Java collector and JSPNodeVisitor, so both send symbols found
		 * inside a JSP declaration to jspDeclarationSymbols.
		 */
		protected void addSymbol(Symbol symbol) {
			if (inDeclaration) {
				jspDeclarationSymbols.add(symbol);
			} else {
				super.addSymbol(symbol);
			}
		}
	}

	static {
		// Capacity 9 matches the nine implicit objects added below.
		IMPLICIT_JSP_SYMBOLS = new ArrayList(9);
		createImplicitJSPSymbols();
	}

	/**
	 * Constructs and returns a new symbol table for the given top-level JSP
	 * file.
	 * 
	 * @param topLevelJSPFile
	 *            the AST of a top-level JSP file
	 * 
	 */
	public JSPSymbolTable(AST topLevelJSPFile, WebProject project) {
		// The range must be set before collecting, because the visitor reads
		// JSPSymbolTable.this.range to build bean and tag variable scopes.
		range = new Range(topLevelJSPFile.getRoot().getSourceRange());
		this.webProject = project;
		jspDeclarationSymbols = new ArrayList(0);
		declarationRanges = new ArrayList(0);
		prefixURIMap = new HashMap(0);
		problems = new HashSet(0);
		collectSymbols(topLevelJSPFile);
	}

	/**
	 * @return the context relative paths of the file and the files included
	 *         by it
	 */
	public HashSet getIncludesList() {
		return includesList;
	}

	/**
	 * Additional symbols allowed in JSP
	 */
	private static void createImplicitJSPSymbols() {
		// Implicit symbols have no range or name node; lookups add them at any offset outside
		// declaration ranges.
		IMPLICIT_JSP_SYMBOLS.add(
				// request
				new ScopedJSPSymbol("request",
						"javax.servlet.http.HttpServletRequest", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.http.HttpServletRequest"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// response
				new ScopedJSPSymbol("response",
						"javax.servlet.http.HttpServletResponse", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.http.HttpServletResponse"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// page context
				new ScopedJSPSymbol("pageContext",
						"javax.servlet.jsp.PageContext", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.jsp.PageContext"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// http session
				new ScopedJSPSymbol("session",
						"javax.servlet.http.HttpSession", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.http.HttpSession"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// servletcontext
				new ScopedJSPSymbol("application",
						"javax.servlet.ServletContext", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.ServletContext"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// jspwriter
				new ScopedJSPSymbol("out",
						"javax.servlet.jsp.JspWriter", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.jsp.JspWriter"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// servletconfig
				new ScopedJSPSymbol("config",
						"javax.servlet.ServletConfig", // type name
						17, // visibility
						TypeName.getTypeName("javax.servlet.ServletConfig"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// page
				new ScopedJSPSymbol("page", "java.lang.Object", // type name
						17, // visibility
						TypeName.getTypeName("java.lang.Object"), // type
						null, // range
						null, // name node
						2, false, true));

		IMPLICIT_JSP_SYMBOLS.add(
				// exception
				new ScopedJSPSymbol("exception", "java.lang.Throwable", // type name
						17, // visibility
						TypeName.getTypeName("java.lang.Throwable"), // type
						null, // range
						null, // name node
						2, false, true));
	}

	/**
	 * Collect the symbols for this AST
	 * 
	 * @param topLevelJSPFile
	 *            the AST for a JSP file.
	 */
	private void collectSymbols(AST topLevelJSPFile) {
		try {
			// The root AST stays read-locked for the whole walk, including the nested walks of
			// included files.
			topLevelJSPFile.readLock();
			topLevelJSPFile.getRoot().deepVisit(
				new JSPSymbolCollectorVisitor(this));
		} finally {
			topLevelJSPFile.releaseReadLock();
		}
	}

	private void addProblem(int Code, ASTNode node, String[] args, Object[] extra_args) {
		// Every problem recorded here has SEVERE severity.
		problems.add(new JSPSemanticProblem(Code, JSPSemanticProblem.SEVERE, node, args, extra_args));
	}

	/**
	 * True if any symbol with this name visible at the offset is a useBean id; inside a
	 * declaration range only declaration symbols are checked.
	 */
	public boolean isValidIDAtLocation(String name, int offset) {
		List result = getVisibleSymbols(name, offset);
		for (int i = 0; i < result.size(); i++) {
			Object variable = result.get(i);
			if (variable instanceof ScopedJSPSymbol) {
				if (((ScopedJSPSymbol) variable).isUseBeanID()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inside a declaration range only declaration symbols with this name are returned, with no
	 * implicit objects. Elsewhere the inherited result gains at most one implicit object with the
	 * same name.
	 */
	public List getVisibleSymbols(String name, int offset) {
		if (isLocationInDeclarationRange(offset)) {
			return getVisibleDeclarationSymbols(name, offset);
		}
		List visibleSymbols = super.getVisibleSymbols(name, offset);
		// Add Implicit symbols
		for (int i = 0; i < IMPLICIT_JSP_SYMBOLS.size(); i++) {
			DefaultSymbol sym = (DefaultSymbol) IMPLICIT_JSP_SYMBOLS.get(i);
			if (sym.getName().equals(name)) {
				visibleSymbols.add(sym);
				break;
			}
		}
		return visibleSymbols;
	}

	/**
	 * Outside declaration ranges, all implicit objects and the declaration symbols whose range
	 * covers the offset are appended to the inherited list.
	 */
	public List getVisibleSymbolsAt(int offset) {
		if (isLocationInDeclarationRange(offset))
			return getVisibleDeclarationSymbolsAt(offset);

		List l = super.getVisibleSymbolsAt(offset);
		l.addAll(IMPLICIT_JSP_SYMBOLS);
		l.addAll(getVisibleDeclarationSymbolsAt(offset));
		return l;
	}

	private List getVisibleDeclarationSymbols(String name, int offset) {
		List visibleSymbols = getVisibleDeclarationSymbolsAt(offset);
		List result = new ArrayList(0);
		for (int i = 0; i < visibleSymbols.size(); i++) {
			Symbol sym = (Symbol) visibleSymbols.get(i);
			if (sym.getName().equals(name)) {
				result.add(sym);
			}
		}
		return result;
	}

	/**
	 * A declaration symbol is visible when its own range contains the offset, checked with
	 * containsClose.
	 */
	private List getVisibleDeclarationSymbolsAt(int offset) {
		List result = new ArrayList(0);
		for (int i = 0; i < jspDeclarationSymbols.size(); i++) {
			ScopedSymbol s = (ScopedSymbol) jspDeclarationSymbols.get(i);
			if (s.getRange().containsClose(offset)) {
				result.add(s);
			}
		}
		return result;
	}

	public List getSymbols() {
		return getSymbols(false);
	}

	public List getSymbols(boolean force_derivation) {
		List result = super.getSymbols(force_derivation);
		// Copies the inherited result before appending, so the list returned by super is not
		// changed.
		List result2 = new ArrayList(result);
		result2.addAll(jspDeclarationSymbols);
		return result2;
	}

	public Map getPrefixURIMap() {
		// Read-only view that still reflects later changes to the map.
		return Collections.unmodifiableMap(prefixURIMap);
	}

	private boolean isLocationInDeclarationRange(int offset) {
		for (int i = 0; i < declarationRanges.size(); i++) {
			Range range = (Range) declarationRanges.get(i);
			if (range.containsClose(offset)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scoped symbol that also records whether it came from a useBean id. isLocal is written only
	 * when true, so false keeps the inherited default.
	 */
	private static class ScopedJSPSymbol extends ScopedSymbol {
		private boolean useBeanID = false;

		public ScopedJSPSymbol(String name, String typeName, int visibleTo,
				TypeName evalutedType, Range scopeNode, ASTNode nameNode,
				int memberKind, boolean isUseBeanID, boolean isLocalVar) {
			super(name, typeName, visibleTo, evalutedType, scopeNode, nameNode,
					memberKind);
			this.useBeanID = isUseBeanID;
			if (isLocalVar)
				this.isLocal = isLocalVar;
		}

		public boolean isUseBeanID() {
			return useBeanID;
		}
	}

	public TLDInfo getTLDInfoForPrefix(String prefix) {
		// "jsp" always means the standard actions, even if a taglib directive maps that prefix; an
		// unmapped prefix gives null.
		if (prefix.equals("jsp")) {
			return TLDInfo.stdTagInfo;
		}
		if (prefixURIMap.containsKey(prefix))
			return webProject.getTLDInfo((String) prefixURIMap
					.get(prefix));

		return null;
	}

	public HashSet getProblems() {
		// Returns the live set rather than a copy.
		return problems;
	}
}
