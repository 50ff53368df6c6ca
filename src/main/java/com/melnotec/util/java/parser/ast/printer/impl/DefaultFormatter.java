/*
 * Rewrites the whitespace nodes of a parsed Java syntax tree so that spacing, line breaks, brace
 * placement, indentation and blank lines follow the preferences in FormattingOptions and its
 * indents-and-braces, spaces and blank-lines groups. Each visit method walks one node kind's
 * children in source order and hands nested nodes to thisVisit. Around chosen tokens it normalizes
 * whitespace through adjustFollowingWhiteSpacesAndComments, adjustWhitespaceColumnsBeforeAsNeeded,
 * adjustLeftBraceStyle and addNewLinesAfterNodeAsNeeded. reformat formats a whole subtree, while
 * formatAfterChildAdded and formatAfterChildrenAdded visit the parent but use the shared fields
 * additionFlag, correctedNode, start and end to let those helpers touch only the parent's direct
 * children around the inserted nodes. sourceIsMyself makes the entry points return at once while a
 * pass of this instance is running, and columns come from getStartColumn, which measures them from
 * line-break whitespace already in the tree.
 */
package com.melnotec.util.java.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ParserConstants;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.ArrayCreation;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.AssertStatement;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.BreakStatement;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.Comment;
import com.melnotec.util.java.parser.ast.ConditionalExpression;
import com.melnotec.util.java.parser.ast.ConstructorInvocationStatement;
import com.melnotec.util.java.parser.ast.ContinueStatement;
import com.melnotec.util.java.parser.ast.DoStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ExpressionStatement;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.ForStatement;
import com.melnotec.util.java.parser.ast.IfStatement;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.Initializer;
import com.melnotec.util.java.parser.ast.InstanceExpression;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.LabeledStatement;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PostfixExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.ReturnStatement;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.SwitchCase;
import com.melnotec.util.java.parser.ast.SwitchStatement;
import com.melnotec.util.java.parser.ast.SynchronizedStatement;
import com.melnotec.util.java.parser.ast.ThisExpression;
import com.melnotec.util.java.parser.ast.ThrowStatement;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TryStatement;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.TypeDeclarationStatement;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.VariableDeclarationStatement;
import com.melnotec.util.java.parser.ast.WhileStatement;
import com.melnotec.util.java.parser.ast.Whitespace;
import com.melnotec.util.java.parser.ast.impl.DefaultASTNodeFactory;
import com.melnotec.util.java.parser.ast.printer.BlankLinesOptions;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.ast.printer.FormattingOptions;
import com.melnotec.util.java.parser.ast.printer.IndentsAndBracesOptions;
import com.melnotec.util.java.parser.ast.printer.SpacesOptions;

import java.util.Iterator;
import java.util.List;

/**
 * {@link Formatter} interface defines all the functionalities to be supported
 * by any Formatter.<p>
 * This implementation uses the {@link FormattingOptions} interface to get access to users' 
 * preferences for formatting tokens within the AST.<p>
 * The formatter details include:
 * <ul>
 *   <li>indentation style</li>
 *   <li>style/location for opening/closing braces</li>
 *   <li>number of blank lines around/within certain nodes</li>
 *   <li>spaces around certain tokens (like parens)
 * </ul>
 */
public class DefaultFormatter extends ASTVisitorAdapter implements Formatter, ASTNodeConstants {
	/**
	 * Factory instance to create the various {@link ASTNode} type
	 */
	private static final ASTNodeFactory factory = new DefaultASTNodeFactory();

	/**
	 * Formatter options
	 */
	protected FormattingOptions formattingOptions;

	/**
	 * Indents and Braces options
	 */
	protected IndentsAndBracesOptions indentsBraces;

	/**
	 * Spaces options
	 */
	protected SpacesOptions spaces;

	/**
	 * Blank lines options
	 */
	protected BlankLinesOptions blankLines;
	
	/**
	 * Set to true by visit(Whitespace) when the visited whitespace holds a line break, and cleared
	 * by reset() at the start of every reformat pass.
	 */
	private boolean continuationIndent = false;
	/**
	 * True only inside formatAfterChildAdded and formatAfterChildrenAdded. While it is set, every
	 * helper that visits or edits a direct child of correctedNode first compares that child's
	 * index with the indexes of start and end, and does nothing when the child falls outside its
	 * allowed range.
	 */
	protected boolean additionFlag;
	/**
	 * Left edge of the window among correctedNode's children: the nearest earlier non-whitespace,
	 * non-comment sibling of the first added child, or that child itself when none exists. Many
	 * visit methods declare local ints named start or end; those shadow these fields and never
	 * move the window.
	 */
	protected ASTNode start;
	/**
	 * Right edge of the window: the nearest later non-whitespace, non-comment sibling of the last
	 * added child, or that child itself when nothing follows it. Example: children A, ws, B
	 * (added), ws, C give start A and end C.
	 */
	protected ASTNode end;
	/**
	 * Parent whose children were added. Window checks compare a node's parent with this field, so
	 * only its direct children are filtered and the deeper descendants of an admitted child are
	 * formatted without restriction.
	 */
	protected ASTNode correctedNode;
	/**
	 * True during any pass of this instance; the formatAfter entry points return immediately while
	 * it is set, so a call made while this formatter is itself editing the tree never starts a
	 * second pass over the same fields.
	 */
	private boolean sourceIsMyself;
	/**
	 * True when no non-whitespace, non-comment sibling follows the added child. In that case end
	 * is the added child itself rather than an untouched neighbour, and thisVisit lets end through
	 * so the new child is still formatted.
	 */
	protected boolean isLastNodeNewlyAdded;
	/**
	 * True when nothing real precedes the added child, so start is the child itself; thisVisit
	 * lets start through once and clears this flag, so later out-of-range children are skipped
	 * again.
	 */
	private boolean isAddedChildTheTopmost = false;

	
	/**
	 * Creates a new instance of DefaultFormatter that uses the default
	 * formatting options.
	 */
	public DefaultFormatter() {
		// Passes null on, which setFormattingOptions replaces with a DefaultFormattingOptions
		// instance.
		this(null);
	}

	/**
	 * Creates a new instance of DefaultFormatter with specified formatter
	 * options
	 *
	 * @param formattingOptions FormattingOptions to be used by this Formatter
	 */
	public DefaultFormatter(final FormattingOptions formattingOptions) {
		setFormattingOptions(formattingOptions);
	}



	/**
	 * {@inheritDoc}
	 *
	 * @return void
	 */
	public void formatAfterChildAdded(ASTNode node, int index) {
		
		// Returns without formatting while this instance is already in a pass, so a call made
		// during a pass never starts a nested pass that would overwrite the window fields.
		if(sourceIsMyself)
			return;
		
		// Both flags are set before any node is touched: additionFlag switches the helpers into
		// window mode and sourceIsMyself blocks nested entry.
		additionFlag = true;
		sourceIsMyself = true;
		
		ASTNode addedChild = node.getChildAt(index);
		// The whole parent is visited later, but the helpers act only inside the window fixed by
		// the steps below.
		correctedNode = node;
		end = addedChild;
		start = addedChild;
		// Assumes the added child is the last real sibling; cleared below when a later one exists.
		isLastNodeNewlyAdded = true;

		isAddedChildTheTopmost = false;
		// The window opens at the previous real sibling so that the whitespace between it and the
		// new child can be normalized; whitespace and comments are skipped in the search.
		ASTNode prev = addedChild.getPreviousNonWhitespaceNonCommentSibling();
		if (prev != null)
			start = prev;
		else
			isAddedChildTheTopmost = true;
		
		// The window closes at the next real sibling so that the whitespace in front of it, which
		// now follows the new child, can be reindented while that neighbour's own subtree stays as
		// it was.
		ASTNode next = addedChild.getNextNonWhitespaceNonCommentSibling();
		if (next != null){
			isLastNodeNewlyAdded = false;
			end = next;
		}
		
		// correctedNode is entered directly, not through thisVisit, so its own visit method always
		// runs. With children A, ws1, B, ws2, C and start A, end C, thisVisit admits ws1, B and
		// ws2 (strictly between), following-whitespace edits are allowed for indexes A to ws2, and
		// column and brace edits for A to C, so C can still be moved to a new line.
		correctedNode.visit(this);
		// Clears the window so that later helper calls run unrestricted; isLastNodeNewlyAdded and
		// isAddedChildTheTopmost are not cleared here and are recomputed on the next call.
		correctedNode = null;
		end = null;
		start = null;
		additionFlag = false;
		sourceIsMyself = false;
	}

	/**
	 * Same scheme as formatAfterChildAdded for the children at startIdx through endIdx inclusive:
	 * the window opens before the child at startIdx and closes after the child at endIdx. Example:
	 * children A, ws, X, ws, Y, ws, C with X and Y added give start A and end C, so X, Y and all
	 * whitespace between A and C are formatted.
	 */
	public void formatAfterChildrenAdded(ASTNode node, int startIdx, int endIdx) {
		
		if(sourceIsMyself)
			return;
		
		additionFlag = true;
		sourceIsMyself = true;
		
		correctedNode = node;
		isLastNodeNewlyAdded = true;

		//set start
		ASTNode startNode = node.getChildAt(startIdx);
		start = startNode;
		isAddedChildTheTopmost = false;
		// Only the child at startIdx decides isAddedChildTheTopmost; the other added children are
		// reached as nodes strictly inside the window.
		ASTNode prev = startNode.getPreviousNonWhitespaceNonCommentSibling();
		if (prev != null)
			start = prev;
		else
			isAddedChildTheTopmost = true;
		
		//set end
		ASTNode endNode = node.getChildAt(endIdx);
		end = endNode;
		// isLastNodeNewlyAdded stays true only when nothing real follows the child at endIdx, in
		// which case that child is end and is still visited.
		ASTNode next = endNode.getNextNonWhitespaceNonCommentSibling();
		if (next != null){
			isLastNodeNewlyAdded = false;
			end = next;
		}
		
		correctedNode.visit(this);
		correctedNode = null;
		end = null;
		start = null;
		additionFlag = false;
		sourceIsMyself = false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return void
	 */
	public void formatAfterChildRemoved(ASTNode node, int index) {
		
		if(sourceIsMyself)
			return;
		
		
		// Removal triggers no whitespace work: besides the guard, the method only leaves
		// sourceIsMyself false, so the whitespace that surrounded the removed child stays as it
		// was.
		sourceIsMyself = false;
	}

	public void formatAfterChildrenRemoved(ASTNode node, int startIdx, int endIdx) {

		if(sourceIsMyself)
			return;

		// As with a single removal, a removed range leaves the remaining whitespace untouched.
		sourceIsMyself = false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return void
	 */
	public void formatAfterChildReplaced(ASTNode node, int index) {
		
		// A replaced child gets the same window as an added one.
		formatAfterChildAdded(node, index);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return void
	 */
	public void reformat(ASTNode node) {
		// reset runs first so that continuationIndent from an earlier pass does not carry over.
		reset();
		sourceIsMyself = true;
		// additionFlag is false here, so every helper acts on the whole subtree with no window
		// checks.
		node.visit(this);
		sourceIsMyself = false;
	}

	/**
	 * Sets the formatter options for this Formatter.
	 *
	 * @param formattingOptions FormattingOptions to be used by this Formatter
	 * @return void
	 */
	public void setFormattingOptions(FormattingOptions formattingOptions) {
		// The three option groups are fetched once and cached in fields that every visit reads; if
		// the options object later hands out different group objects, this method has to be called
		// again for them to take effect.
		if (formattingOptions == null) {
			//fall back to the default formatting options
			this.formattingOptions = formattingOptions = new DefaultFormattingOptions();
		} else {
			this.formattingOptions = formattingOptions;
		}
		indentsBraces = formattingOptions.getIndentsAndBracesOptions();
		spaces = formattingOptions.getSpacesOptions();
		blankLines = formattingOptions.getBlankLinesOptions();
	}

	/**
	 * returns the formatting options for this Formatter.
	 *
	 * @return the formatting options in use
	 */
	public FormattingOptions getFormattingOptions() {
		return formattingOptions;
	}

	/**
	 * Clears per-pass state before reformat; the window fields are cleared by the formatAfter
	 * methods instead.
	 */
	private void reset() {
		continuationIndent = false;
	}

	/**
	 * Formats the specified Block and appopriately formats all of the
	 * children of a Block with the appropriate number of spaces.
	 * 
	 * @param node {@link Block} to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final Block node) {
		// Statements are indented from the column of the node that owns the block, so the body
		// lines up with the owning line. A block with no parent, or whose parent has type BLOCK,
		// measures from its own line instead.
		ASTNode parent = node.getParent();
		int startColumn = (parent == null) ? getStartColumn(node) : (parent
																															.getNodeType() == BLOCK ? getStartColumn(node)
																																																		: getStartColumn(node.getParent()));
		List children = node.getChildren();
		List statements = node.getStatements();
		int index = 0;
		// Children before each statement (tokens, whitespace, comments) are visited in order, then
		// the statement is moved to its own line at startColumn plus one indent before being
		// visited. Example: a method whose line starts at column 4, with indent 4, gets its body
		// statements at column 8.
		if (!statements.isEmpty()) {
			for (Iterator i = statements.iterator(); i.hasNext(); ) {
				ASTNode statement = (ASTNode) i.next();
				// Local index into children; it shadows the window field end.
				int end = children.indexOf(statement);
				for (int j = index; j < end; ++j) {
					thisVisit((ASTNode) children.get(j));
				}
				adjustWhitespaceColumnsBeforeAsNeeded(statement, startColumn + indentsBraces.getIndent());
				thisVisit(statement);
				index = end + 1;
			}
		}
		// The last child is not visited, only moved to its own line at startColumn, so it lines up
		// with the owner. An empty block still gets this line break, because
		// adjustWhitespaceColumnsBeforeAsNeeded inserts one whenever the node has a previous
		// sibling.
		ASTNode lastChild = node.getLastChild();
		for (int i = index, end = children.indexOf(lastChild); i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustWhitespaceColumnsBeforeAsNeeded(lastChild, startColumn);
		return true;
	}

	/**
	 * Appropriately formats the specified ArrayAccess.
	 * 
	 * @param node ArrayAccess to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(ArrayAccess node) {
		List children = node.getChildren();
		ASTNode arrayExpression = node.getArrayExpression();
		//array
		int index = 0;
		// The array expression, the real token after it and the index expression each lose the
		// whitespace that follows them, giving a[i]; comments in those runs are kept.
		thisVisit(arrayExpression);
		adjustFollowingWhiteSpacesAndComments(arrayExpression, false,
																					formattingOptions.keepNewLines());

		//[
		{
			ASTNode next = arrayExpression.getNextNonWhitespaceNonCommentSibling();
			int end = children.indexOf(next);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			adjustFollowingWhiteSpacesAndComments(next, false,
																						formattingOptions.keepNewLines());
			// index stays on the token itself rather than past it, so the next loop visits that
			// token together with anything up to the index expression.
			index = end;
		}
		//index
		{
			Expression indexExpression = node.getIndexExpression();
			int end = children.indexOf(indexExpression);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			thisVisit(indexExpression);
			adjustFollowingWhiteSpacesAndComments(indexExpression, false,
																						formattingOptions.keepNewLines());
			index = end + 1;
		}
		//]
		{
			// Everything after the index expression, the last token included, is visited without
			// spacing changes.
			for (int i = index, end = children.size(); i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ArrayCreation.
	 * 
	 * @param node ArrayCreation to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(ArrayCreation node) {
		List children = node.getChildren();
		int index = 0;
		//new
		{
			// The first child is always followed by one space, or by a kept line break when
			// keepNewLines is on, separating it from the type.
			adjustFollowingWhiteSpacesAndComments(node.getFirstChild(), true,
																						formattingOptions.keepNewLines());
		}
		//type
		{
			Type type = node.getArrayType();
			int end = children.indexOf(type);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}

			thisVisit(type);
			adjustFollowingWhiteSpacesAndComments(type, false,
																						formattingOptions.keepNewLines());
			index = end + 1;
		}
		//dimensions
		List dimensions = node.getDimensionExpressions();
		// For each dimension expression, real tokens of the two types tested below lose their
		// trailing whitespace, and so does the expression itself, so each size sits tight against
		// the tokens around it.
		for (Iterator i = dimensions.iterator(); i.hasNext(); ) {
			ASTNode dim = (ASTNode) i.next();
			int end = children.indexOf(dim);
			for (int j = index; j < end; ++j) {
				ASTNode child = (ASTNode) children.get(j);
				// java token: opening or closing bracket
				if (child.getNodeType() == JAVATOKEN) {
					if (((JavaToken) child).getTokenType() == 95) {
						adjustFollowingWhiteSpacesAndComments(child, false,
																									formattingOptions.keepNewLines());
					} else if (((JavaToken) child).getTokenType() == 96) {
						adjustFollowingWhiteSpacesAndComments(child, false,
																									formattingOptions.keepNewLines());
					}
				}
				thisVisit(child);
			}
			thisVisit(dim);

			adjustFollowingWhiteSpacesAndComments(dim, false,
																						formattingOptions.keepNewLines());
			index = end + 1;
		}
		//extra array dimensions

		ArrayInitializer arrayInitializer = node.getArrayInitializer();
		// Only when getDimensions counts more dimensions than there are dimension expressions are
		// the remaining tokens, up to the initializer or the end of the children, walked.
		int extraDimensions = node.getDimensions();
		if (dimensions.size() < extraDimensions) {
			int end = (arrayInitializer == null) ? children.size() :
								children.indexOf(arrayInitializer);

			// The first token type tested below gets the between-brackets setting after it; the
			// second type gets a space only when the next real sibling is the initializer.
			boolean spaceWithinBrackets = spaces.isBetweenBrackets();
			for (int j = index; j < end; ++j) {
				ASTNode child = (ASTNode) children.get(j);
				if (child.getNodeType() == JAVATOKEN) {
					if (((JavaToken) child).getTokenType() == 95) {
						adjustFollowingWhiteSpacesAndComments(child, spaceWithinBrackets,
																									formattingOptions.keepNewLines());
					} else if (((JavaToken) child).getTokenType() == 96) {
						// Example: in new int[] {1} the token just before the initializer has the
						// initializer as next real sibling and gets one space. With no initializer
						// both sides of the comparison can be null, and the result is then false.
						adjustFollowingWhiteSpacesAndComments(child, child.getNextNonWhitespaceNonCommentSibling() != arrayInitializer ? false :
																									(arrayInitializer != null),
																									formattingOptions.keepNewLines());
					}
				}
				thisVisit(child);
			}
		}
		if (arrayInitializer != null) {
			thisVisit(arrayInitializer);
			++index;
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ArrayInitializer.
	 * 
	 * @param node ArrayInitializer to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(ArrayInitializer node) {
		// Whitespace after the first child and after the last expression is cleared and the
		// elements are spaced by the comma rules; an empty initializer only has the whitespace
		// after its first child cleared.
		adjustFollowingWhiteSpacesAndComments(node.getFirstChild(), false,
																					formattingOptions.keepNewLines());
		List expressions = node.getExpressions();
		if (!expressions.isEmpty()) {
			visitAndAdjustCommaSeparatedList(expressions);
			ASTNode last = (ASTNode) expressions.get(expressions.size() - 1);
			adjustFollowingWhiteSpacesAndComments(last, false,
																						formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified FieldAccess.
	 * 
	 * @param node FieldAccess to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(FieldAccess node) {
		ASTNode expression = node.getExpression();
		thisVisit(expression);
		// Whitespace on both sides of the token between the expression and the field name is
		// cleared, giving expr.field.
		adjustFollowingWhiteSpacesAndComments(expression, false,
																					formattingOptions.keepNewLines());
		adjustFollowingWhiteSpacesAndComments(expression.getNextNonWhitespaceNonCommentSibling(),
																					false, formattingOptions.keepNewLines());
		thisVisit(node.getFieldName());
		return true;
	}

	/**
	 * Appropriately formats the specified SuperFieldAccess.
	 * 
	 * @param node SuperFieldAccess to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(SuperFieldAccess node) {
		ASTNode superToken = null;
		// Without a qualifier the first child is the token whose trailing whitespace is cleared
		// together with that of the next token. With a qualifier the role moves two real tokens
		// past the qualifier, after the qualifier and superToken have had their trailing
		// whitespace cleared as well.
		ASTNode dotToken = node.getFirstChild();
		ASTNode classQualifier = node.getOptionalQualifier();
		if (classQualifier != null) {
			thisVisit(classQualifier);
			adjustFollowingWhiteSpacesAndComments(classQualifier, false,
																						formattingOptions.keepNewLines());
			superToken = classQualifier.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(superToken, false,
																						formattingOptions.keepNewLines());
			dotToken = superToken.getNextNonWhitespaceNonCommentSibling();
		}
		adjustFollowingWhiteSpacesAndComments(dotToken, false,
																					formattingOptions.keepNewLines());
		// The token after dotToken also loses its trailing whitespace, so the field name follows
		// directly.
		adjustFollowingWhiteSpacesAndComments(dotToken.getNextNonWhitespaceNonCommentSibling(),
																					false, formattingOptions.keepNewLines());
		thisVisit(node.getFieldName());
		return true;
	}

	/**
	 * Appropriately formats the specified SimpleMethodInvocation.
	 * 
	 * @param node SimpleMethodInvocation to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(SimpleMethodInvocation node) {
		int index = 0;
		List children = node.getChildren();
		ASTNode qualifier = node.getExpression();
		ASTNode name = node.getMethodName();
		// With a qualifier, the children between it and the next real token are visited first,
		// then the qualifier's trailing whitespace is cleared, then the children up to the name
		// are visited and the whitespace after that middle token is cleared, giving q.m.
		if (qualifier != null) {
			thisVisit(qualifier);
			++index;
			ASTNode dot = qualifier.getNextNonWhitespaceNonCommentSibling();
			int end = children.indexOf(dot);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			adjustFollowingWhiteSpacesAndComments(qualifier, false,
																						formattingOptions.keepNewLines());
			index = children.indexOf(name);
			for (int i = end; i < index; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			adjustFollowingWhiteSpacesAndComments(dot, false,
																						formattingOptions.keepNewLines());
		}
		int nameIndex = children.indexOf(name);
		for (int i = index; i < nameIndex; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		index = nameIndex;
		thisVisit(name);
		// The gap before the opening token comes from isBeforeMethInvoParen, while the
		// within-paren setting is applied after the opening token and after the last argument, so
		// both inner sides match. With no arguments only the first of those runs, giving foo( )
		// when the setting is on.
		adjustFollowingWhiteSpacesAndComments(name, spaces.isBeforeMethInvoParen(),
																					formattingOptions.keepNewLines());
		index++;
		ASTNode lParen = name.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinMethInvoParen(),
																					formattingOptions.keepNewLines());
		List arguments = node.getArguments();
		if (!arguments.isEmpty()) {
			// Spacing between arguments is set by visitAndAdjustCommaSeparatedList, which also
			// visits each argument.
			visitAndAdjustCommaSeparatedList(arguments);
			ASTNode last = (ASTNode) arguments.get(arguments.size() - 1);
			int start = children.indexOf(last);
			index = start + 1;
			adjustFollowingWhiteSpacesAndComments(last, spaces.isWithinMethInvoParen(),
																						formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified SuperMethodInvocation.
	 * 
	 * @param node SuperMethodInvocation to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final SuperMethodInvocation node) {
		int index = 0;
		List children = node.getChildren();
		ASTNode classQualifier = node.getOptionalQualifier();
		ASTNode superToken = node.getFirstChild();
		ASTNode methodName;
		// Same layout as SimpleMethodInvocation with superToken in the middle: a class qualifier,
		// when present, is followed by a real token and then superToken; without one superToken is
		// the first child.
		if (classQualifier != null) {
			thisVisit(classQualifier);
			++index;
			ASTNode dot = classQualifier.getNextNonWhitespaceNonCommentSibling();
			int end = children.indexOf(dot);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			adjustFollowingWhiteSpacesAndComments(classQualifier, false,
																						formattingOptions.keepNewLines());
			superToken = dot.getNextNonWhitespaceNonCommentSibling();
			index = end;
			end = children.indexOf(superToken);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			index = end;
			adjustFollowingWhiteSpacesAndComments(dot, false,
																						formattingOptions.keepNewLines());
		}
		// Whitespace after superToken and after the token that follows it is cleared, so the
		// method name comes right after.
		adjustFollowingWhiteSpacesAndComments(superToken, false,
																					formattingOptions.keepNewLines());
		ASTNode dotToken = superToken.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(dotToken, false,
																					formattingOptions.keepNewLines());
		methodName = node.getMethodName();
		int nameIndex = children.indexOf(methodName);
		for (int i = index; i < nameIndex; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		index = nameIndex;
		thisVisit(methodName);
		adjustFollowingWhiteSpacesAndComments(methodName,
																					spaces.isBeforeMethInvoParen(), formattingOptions.keepNewLines());
		index++;
		ASTNode lParen = methodName.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinMethInvoParen(),
																					formattingOptions.keepNewLines());
		List arguments = node.getArguments();
		if (!arguments.isEmpty()) {
			visitAndAdjustCommaSeparatedList(arguments);
			ASTNode last = (ASTNode) arguments.get(arguments.size() - 1);
			int begin = children.indexOf(last);
			adjustFollowingWhiteSpacesAndComments(last, spaces.isWithinMethInvoParen(),
																						formattingOptions.keepNewLines());
			index = begin + 1;
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ThisExpression.
	 * 
	 * @param node ThisExpression to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(ThisExpression node) {
		ASTNode qualifier = node.getQualifier();
		// Only the qualified form has whitespace to clear; an unqualified expression returns
		// without changes.
		if (qualifier != null) {
			thisVisit(qualifier);
			adjustFollowingWhiteSpacesAndComments(qualifier, false,
																						formattingOptions.keepNewLines());
			ASTNode dot = qualifier.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(dot, false,
																						formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified TryStatement.
	 * 
	 * @param node TryStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(TryStatement node) {
		// Column of the line holding the try statement; catch clauses and the finally token are
		// lined up with it when they are moved to new lines.
		int tryStartColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		{
			Block tryBody = node.getBody();
			int end = children.indexOf(tryBody);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			// The space after the first child follows isBeforeTryLB; adjustLeftBraceStyle then
			// applies the try-catch-finally brace style and can replace that space with a line
			// break.
			adjustFollowingWhiteSpacesAndComments(node.getFirstChild(),
																						spaces.isBeforeTryLB(), formattingOptions.keepNewLines());
			adjustLeftBraceStyle(tryBody, indentsBraces.getTryCatchFinally(), spaces.isBeforeTryLB());
			thisVisit(tryBody);
			// One space, or a kept line break, follows the try body. When catch goes on its own
			// line the column call below runs afterwards and adds a line break to that whitespace.
			adjustFollowingWhiteSpacesAndComments(tryBody, true,
																						formattingOptions.keepNewLines());
			index = end + 1;
		}
		{
			List catches = node.getCatchClauses();
			if (!catches.isEmpty()) {
				boolean ownLine = blankLines.isCatchOnNewLine();
				for (Iterator i = catches.iterator(); i.hasNext(); ) {
					ASTNode cc = (ASTNode) i.next();
					int end = children.indexOf(cc);
					for (int j = index; j < end; ++j) {
						thisVisit((ASTNode) children.get(j));
					}
					// ownLine comes from isCatchOnNewLine; without it the catch stays after the
					// single space left by the previous body or catch, as in } catch.
					if (ownLine) {
						adjustWhitespaceColumnsBeforeAsNeeded(cc, tryStartColumn);
					}
					thisVisit(cc);
					adjustFollowingWhiteSpacesAndComments(cc, true,
																								formattingOptions.keepNewLines());
					index = end + 1;
				}
			}
		}
		{
			ASTNode finallyBody = node.getFinallyBody();
			if (finallyBody != null) {
				// The real token just before the finally body. It is moved to a new line at
				// tryStartColumn when isFinallyOnNewLine is set, and its trailing whitespace takes
				// the isBeforeFinallyLB setting before the brace style is applied.
				ASTNode finallyToken = finallyBody.getPreviousNonWhitespaceNonCommentSibling();
				if (blankLines.isFinallyOnNewLine()) {
					adjustWhitespaceColumnsBeforeAsNeeded(finallyToken, tryStartColumn);
				}
				int end = children.indexOf(finallyToken);
				for (int i = index; i < end; ++i) {
					thisVisit((ASTNode) children.get(i));
				}
				//space before the opening brace
				adjustFollowingWhiteSpacesAndComments(finallyToken,
																							spaces.isBeforeFinallyLB(), formattingOptions.keepNewLines());
				index = end + 1;
				end = children.indexOf(finallyBody);
				for (int i = index; i < end; ++i) {
					thisVisit((ASTNode) children.get(i));
				}
				adjustLeftBraceStyle(finallyBody, indentsBraces.getTryCatchFinally(), spaces.isBeforeFinallyLB());
				thisVisit(finallyBody);
				index = end + 1;
			}
		}
		return true;
	}

	/**
	 * Specifies whether one or more contiguous whitespace character(s)
	 * around the specified CatchClause should be cleared or replaced by a
	 * single space depending on whether spaces around catch clause is
	 * enabled or not.
	 * 
	 * @param node CatchClause to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(CatchClause node) {
		List children = node.getChildren();
		int index = 0;
		ASTNode catchToken = node.getFirstChild();
		ASTNode lParen = catchToken.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// The first child's trailing space uses isBeforeCatchParen and the following token's uses
		// isWithinCatchParen; the declaration's trailing space reuses isWithinCatchParen so both
		// inner sides match.
		adjustFollowingWhiteSpacesAndComments(catchToken, spaces.isBeforeCatchParen(),
																					formattingOptions.keepNewLines());
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinCatchParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode sv = node.getExceptionDeclaration();
		end = children.indexOf(sv);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(sv);
		adjustFollowingWhiteSpacesAndComments(sv, spaces.isWithinCatchParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode rParen = sv.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(rParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// rParen's trailing space follows isBeforeCatchLB, and adjustLeftBraceStyle with the
		// try-catch-finally style then settles where the body starts.
		adjustFollowingWhiteSpacesAndComments(rParen, spaces.isBeforeCatchLB(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		Block b = node.getBody();
		end = children.indexOf(b);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustLeftBraceStyle(b, indentsBraces.getTryCatchFinally(), spaces.isBeforeCatchLB());
		thisVisit(b);
		++index;
		return true;
	}

	/**
	 * Formats the specified IfStatement and appopriately formats all of the
	 * children of a IfStatement with the appropriate number of spaces
	 *
	 * 
	 * @param node {@link IfStatement} to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final IfStatement node) {
		// Column of the line holding the if; a single-statement branch is indented one level from
		// it and an else moved to a new line lines up with it.
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode ifToken = node.getFirstChild();
		adjustFollowingWhiteSpacesAndComments(ifToken, spaces.isBeforeIfParen(),
																					formattingOptions.keepNewLines());
		++index;
		ASTNode lParen = ifToken.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinIfParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		Expression ifExpr = node.getCondition();
		end = children.indexOf(ifExpr);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(ifExpr);
		adjustFollowingWhiteSpacesAndComments(ifExpr, spaces.isWithinIfParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode thenStmt = node.getBody();
		end = children.indexOf(thenStmt);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// A block branch gets the if-else brace style; a single statement is moved to its own line
		// one indent deeper, e.g. column 8 under an if at column 4 with indent 4.
		if (thenStmt instanceof Block) {
			adjustLeftBraceStyle(thenStmt, indentsBraces.getIfElseSt(), spaces.isBeforeIfLB());
		} else {
			adjustWhitespaceColumnsBeforeAsNeeded(thenStmt, startColumn + indentsBraces.getIndent());
		}
		thisVisit(thenStmt);
		// One space, or a kept line break, follows the then branch, so a block then-branch reads }
		// else unless the else is moved below.
		adjustFollowingWhiteSpacesAndComments(thenStmt, true,
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode elseToken = thenStmt.getNextNonWhitespaceNonCommentSibling();
		// No real sibling after the then branch means there is no else part, and formatting ends
		// here.
		if (elseToken == null) {
			return true;
		}
		end = children.indexOf(elseToken);
		for (int i = index; i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			// Real nodes found between the then branch and elseToken get one space after them.
			if (!isWhiteSpaceOrComment(child)) {
				adjustFollowingWhiteSpacesAndComments(child, true,
																							formattingOptions.keepNewLines());
			}
			thisVisit(child);
		}
		// elseToken goes on a new line at the if's column when the then branch is a single
		// statement or when isElseOnNewLine is set; otherwise it keeps the single space set above.
		if (!(thenStmt instanceof Block) || blankLines.isElseOnNewLine()) {
			adjustWhitespaceColumnsBeforeAsNeeded(elseToken, startColumn);
		}
		index = end + 1;
		ASTNode elseStmt = node.getElseStatement();
		end = children.indexOf(elseStmt);
		for (int i = index; i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (!isWhiteSpaceOrComment(child)) {
				adjustFollowingWhiteSpacesAndComments(child, true,
																							formattingOptions.keepNewLines());
			}
			thisVisit(child);
		}
		// else-if
		if (elseStmt.getNodeType() == IFSTATEMENT) {
			// With isSplElseIf off, the nested if goes on its own line one indent deeper. With it
			// on, zero line breaks are requested after the node before the nested if, then one
			// space is put after it: with keepNewLines off, else followed by a line break and if
			// becomes else if; with it on, the existing line break stays.
			if (!blankLines.isSplElseIf()) {
				adjustWhitespaceColumnsBeforeAsNeeded(elseStmt, startColumn + indentsBraces.getIndent());
			} else {
				ASTNode ws = elseStmt.getPreviousNonWhitespaceNonCommentSibling();
				addNewLinesAfterNodeAsNeeded(ws, 0, formattingOptions.keepNewLines());
				adjustFollowingWhiteSpacesAndComments(ws, true,
																							formattingOptions.keepNewLines());
			}
		} else if (elseStmt instanceof Block) {
			adjustLeftBraceStyle(elseStmt, indentsBraces.getIfElseSt(), spaces.isBeforeElseLB());
		} else {
			adjustWhitespaceColumnsBeforeAsNeeded(elseStmt, startColumn + indentsBraces.getIndent());
		}
		thisVisit(elseStmt);
		++index;
		return true;
	}

	/**
	 * Appropriately formats the specified ForStatement.
	 * 
	 * @param node ForStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final ForStatement node) {
		// Column of the for line; a single-statement body is indented one level from it.
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode forToken = node.getFirstChild();
		adjustFollowingWhiteSpacesAndComments(forToken, spaces.isBeforeForParen(),
																					formattingOptions.keepNewLines());
		++index;
		ASTNode lParen = forToken.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinForParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode semiColon1 = null;
		ASTNode semiColon2 = null;
		// keep only the semicolon tokens
		List semiColons = node.getNodesOfType(JAVATOKEN);
		for (Iterator i = semiColons.iterator(); i.hasNext(); ) {
			JavaToken token = (JavaToken) i.next();
			if (token.getTokenType() != 97) {
				i.remove();
			}
		}
		// With fewer than two tokens left after the filter, the method stops after spacing the
		// first child and the opening token; neither the header parts nor the body are formatted.
		if (semiColons.size() < 2) {
			return true;
		}
		semiColon1 = (ASTNode) semiColons.get(0);
		ASTNode lastExpr = null;
		List initializers = node.getInitializerExpressions();
		if (!initializers.isEmpty()) {
			end = children.indexOf(initializers.get(0));
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			visitAndAdjustCommaSeparatedList(initializers);
			lastExpr = (ASTNode) initializers.get(initializers.size() - 1);
			index = children.indexOf(lastExpr) + 1;
		} else {
			// With no initializer expressions, the before-semicolon spacing goes after the opening
			// token when semiColon1 follows it directly, and otherwise after the real node between
			// them.
			ASTNode ws = lParen.getNextNonWhitespaceNonCommentSibling();
			if (ws.equals(semiColon1)) {
				lastExpr = lParen;
			} else {
				lastExpr = ws;
			}
		}
		// lastExpr's trailing space follows isBeforeSemiColon and semiColon1's follows
		// isAfterSemiColon; with the first off and the second on this gives for (i = 0; ...
		adjustFollowingWhiteSpacesAndComments(lastExpr, spaces.isBeforeSemiColon(),
																					formattingOptions.keepNewLines());
		adjustFollowingWhiteSpacesAndComments(semiColon1, spaces.isAfterSemiColon(),
																					formattingOptions.keepNewLines());
		++index;
		semiColon2 = (ASTNode) semiColons.get(1);
		Expression checkExpr = node.getCheckExpression();
		if (checkExpr != null) {
			end = children.indexOf(checkExpr);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			thisVisit(checkExpr);
			adjustFollowingWhiteSpacesAndComments(checkExpr, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
			index = end + 1;
		}
		List incrExpressions = node.getIncrementExpressions();
		// semiColon2 gets the after-semicolon space only when increment expressions follow it;
		// otherwise the token after it ends the header, so its trailing space takes the
		// within-paren setting instead.
		if (!incrExpressions.isEmpty()) {
			adjustFollowingWhiteSpacesAndComments(semiColon2,
																						spaces.isAfterSemiColon(), formattingOptions.keepNewLines());
			end = children.indexOf(incrExpressions.get(0));
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			visitAndAdjustCommaSeparatedList(incrExpressions);
			lastExpr = (ASTNode) incrExpressions.get(incrExpressions.size() - 1);
			index = children.indexOf(lastExpr) + 1;
			adjustFollowingWhiteSpacesAndComments(lastExpr, spaces.isWithinForParen(),
																						formattingOptions.keepNewLines());
		} else {
			adjustFollowingWhiteSpacesAndComments(semiColon2, spaces.isWithinForParen(),
																						formattingOptions.keepNewLines());
		}
		ASTNode body = node.getBody();
		end = children.indexOf(body);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// A block body gets the for brace style; a single statement goes on its own line one
		// indent deeper than the for line.
		if (body instanceof Block) {
			adjustLeftBraceStyle(body, indentsBraces.getForSt(), spaces.isBeforeForLB());
		} else {
			adjustWhitespaceColumnsBeforeAsNeeded(body, startColumn + indentsBraces.getIndent());
		}
		thisVisit(body);
		++index;
		return true;
	}

	/**
	 * Appropriately formats the specified WhileStatement.
	 * 
	 * @param node WhileStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final WhileStatement node) {
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode whileToken = node.getFirstChild();
		adjustFollowingWhiteSpacesAndComments(whileToken, spaces.isBeforeWhileParen(),
																					formattingOptions.keepNewLines());
		++index;
		ASTNode lParen = whileToken.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// The condition's trailing space reuses isWithinWhileParen, so spacing inside the
		// parentheses is the same on both sides.
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinWhileParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		Expression e = node.getCondition();
		end = children.indexOf(e);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(e);
		adjustFollowingWhiteSpacesAndComments(e, spaces.isWithinWhileParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode body = node.getBody();
		end = children.indexOf(body);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// A block body gets the while brace style; a single statement goes on its own line one
		// indent deeper than the while line.
		if (body instanceof Block) {
			adjustLeftBraceStyle(body, indentsBraces.getWhileSt(), spaces.isBeforeWhileLB());
		} else {
			adjustWhitespaceColumnsBeforeAsNeeded(body, startColumn + indentsBraces.getIndent());
		}
		thisVisit(body);
		++index;
		return true;
	}

	/**
	 * Appropriately formats the specified DoStatement.
	 * 
	 * @param node DoStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final DoStatement node) {
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode doToken = node.getFirstChild();
		// The first child's trailing space follows isBeforeDoLB, and adjustLeftBraceStyle for a
		// block body can then replace it.
		adjustFollowingWhiteSpacesAndComments(doToken, spaces.isBeforeDoLB(),
																					formattingOptions.keepNewLines());
		ASTNode body = node.getBody();
		int end = children.indexOf(body);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		
		//adjust do body
		if (body instanceof Block) {
			adjustLeftBraceStyle(body, indentsBraces.getDoWhileSt(), spaces.isBeforeDoLB());
		} else {
			adjustWhitespaceColumnsBeforeAsNeeded(body, startColumn + indentsBraces.getIndent());
		}
		thisVisit(body);
		index = end + 1;
		// The body's trailing space also follows isBeforeDoLB, which sets the gap before the while
		// token when that token stays on the same line.
		adjustFollowingWhiteSpacesAndComments(body, spaces.isBeforeDoLB(),
																					formattingOptions.keepNewLines());
		ASTNode whileToken = body.getNextNonWhitespaceNonCommentSibling();
		// With isWhileOnNewLine the while token moves to the do statement's column and its own
		// trailing whitespace is left unchanged; otherwise that trailing whitespace follows
		// isBeforeWhileParen.
		if (blankLines.isWhileOnNewLine()) {
			adjustWhitespaceColumnsBeforeAsNeeded(whileToken, startColumn);
		} else {
			adjustFollowingWhiteSpacesAndComments(whileToken,
																						spaces.isBeforeWhileParen(), formattingOptions.keepNewLines());
		}
		++index;
		ASTNode lParen = whileToken.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
	
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinWhileParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode e = node.getCondition();
		end = children.indexOf(e);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(e);
		adjustFollowingWhiteSpacesAndComments(e, spaces.isWithinWhileParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		// semiColon is simply the next real token after the condition; its trailing whitespace
		// takes the before-semicolon setting.
		ASTNode semiColon = e.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(semiColon, spaces.isBeforeSemiColon(),
																					formattingOptions.keepNewLines());
		++index;
		return true;
	}

	/**
	 * Appropriately formats the specified SynchronizedStatement.
	 * 
	 * @param node SynchronizedStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final SynchronizedStatement node) {
		List children = node.getChildren();
		int index = 0;
		ASTNode synchToken = node.getFirstChild();
		adjustFollowingWhiteSpacesAndComments(synchToken,
																					spaces.isBeforeSynchParen(), formattingOptions.keepNewLines());
		++index;
		ASTNode lParen = synchToken.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinSynchParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		Expression e = node.getExpression();
		end = children.indexOf(e);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(e);
		adjustFollowingWhiteSpacesAndComments(e, spaces.isWithinSynchParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		Block b = node.getBody();
		end = children.indexOf(b);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// The synchronized brace style is applied to the body block itself; one space, or a kept
		// line break, then follows the body.
		adjustLeftBraceStyle(b, indentsBraces.getSynchSt(), spaces.isBeforeSynchLB());
		thisVisit(b);
		adjustFollowingWhiteSpacesAndComments(b, true,
																					formattingOptions.keepNewLines());
		++index;
		return true;
	}

	/**
	 * Appropriately formats the specified SwitchStatement.
	 * 
	 * @param node SwitchStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final SwitchStatement node) {
		// Column of the switch line; case labels go at this column, or one indent deeper when
		// isIndentCase is set, and the closing token returns to it.
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode switchToken = node.getFirstChild();
		adjustFollowingWhiteSpacesAndComments(switchToken,
																					spaces.isBeforeSwitchParen(), formattingOptions.keepNewLines());
		++index;
		ASTNode lParen = switchToken.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinSwitchParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		ASTNode e = node.getExpression();
		end = children.indexOf(e);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(e);
		adjustFollowingWhiteSpacesAndComments(e, spaces.isWithinSwitchParen(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		// The brace token is taken two real tokens after the expression, skipping the one in
		// between; a switch has no Block child, so the brace style is applied to this token
		// directly.
		ASTNode lBracket = e.getNextNonWhitespaceNonCommentSibling()
																.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(lBracket);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// index stays on the brace token, so the case loop below visits it along with whatever
		// precedes the first case.
		index = end;
		adjustLeftBraceStyle(lBracket, indentsBraces.getSwitchCaseSt(), spaces.isBeforeSwitchLB());
		ASTNode lastCase = lBracket;
		List cases = node.getSwitchCases();
		if (!cases.isEmpty()) {
			for (Iterator i = cases.iterator(); i.hasNext(); ) {
				ASTNode sc = (ASTNode) i.next();
				end = children.indexOf(sc);
				for (int j = index; j < end; ++j) {
					thisVisit((ASTNode) children.get(j));
				}
				// Example: a switch at column 4 with indent 4 puts its cases at column 8 when
				// isIndentCase is set, and at column 4 otherwise.
				adjustWhitespaceColumnsBeforeAsNeeded(sc,
																							startColumn + (indentsBraces.isIndentCase() ?
																															indentsBraces.getIndent() :
																															0));
				thisVisit(sc);
				index = end + 1;
				lastCase = sc;
			}
		}
		// With no cases lastCase is still the brace token, so the next real token after it is
		// taken as the closing one.
		ASTNode rBracket = lastCase.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(rBracket);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustWhitespaceColumnsBeforeAsNeeded(rBracket, startColumn);
		return true;
	}

	/**
	 * Appropriately formats the specified BreakStatement.
	 * 
	 * @param node BreakStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final BreakStatement node) {
		ASTNode keyword = node.getFirstChild();
		Name label = node.getName();
		// With a label, one space separates the keyword from it and the before-semicolon setting
		// follows the label; without one that setting follows the keyword directly, as in break;.
		if (label != null) {
			adjustFollowingWhiteSpacesAndComments(keyword, true,
																						formattingOptions.keepNewLines());
			adjustFollowingWhiteSpacesAndComments(label, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		} else {
			adjustFollowingWhiteSpacesAndComments(keyword, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ContinueStatement.
	 * 
	 * @param node ContinueStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final ContinueStatement node) {
		ASTNode keyword = node.getFirstChild();
		Name label = node.getName();
		// Same rules as visit(BreakStatement): one space before a label, then the before-semicolon
		// setting after the last real token.
		if (label != null) {
			adjustFollowingWhiteSpacesAndComments(keyword, true,
																						formattingOptions.keepNewLines());
			adjustFollowingWhiteSpacesAndComments(label, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		} else {
			adjustFollowingWhiteSpacesAndComments(keyword, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ReturnStatement.
	 * 
	 * @param node ReturnStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final ReturnStatement node) {
		ASTNode keyword = node.getFirstChild();
		Expression e = node.getOptionalExpression();
		// With an expression, one space follows the keyword and the before-semicolon setting
		// follows the expression; without one it follows the keyword, as in return;.
		if (e != null) {
			adjustFollowingWhiteSpacesAndComments(keyword, true,
																						formattingOptions.keepNewLines());
			thisVisit(e);
			adjustFollowingWhiteSpacesAndComments(e, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		} else {
			adjustFollowingWhiteSpacesAndComments(keyword, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified AssertStatement.
	 * 
	 * @param node AssertStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final AssertStatement node) {
		//assert keyword
		adjustFollowingWhiteSpacesAndComments(node.getFirstChild(), true,
																					formattingOptions.keepNewLines());
		ASTNode assertExpr = node.getCondition();
		thisVisit(assertExpr);
		Expression e = node.getOptionalMessageExpression();
		// With a message expression, the before-colon and after-colon settings surround the token
		// after the condition and the before-semicolon setting follows the message; otherwise it
		// follows the condition.
		if (e != null) {
			adjustFollowingWhiteSpacesAndComments(assertExpr,
																						spaces.isBeforeColon(), formattingOptions.keepNewLines());
			ASTNode colon = assertExpr.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(colon, spaces.isAfterColon(),
																						formattingOptions.keepNewLines());
			thisVisit(e);
			adjustFollowingWhiteSpacesAndComments(e, spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		} else {
			adjustFollowingWhiteSpacesAndComments(assertExpr,
																						spaces.isBeforeSemiColon(), formattingOptions.keepNewLines());
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ThrowStatement.
	 * 
	 * @param node ThrowStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final ThrowStatement node) {
		//throw keyword
		adjustFollowingWhiteSpacesAndComments(node.getFirstChild(), true,
																					formattingOptions.keepNewLines());
		// The expression is visited before its trailing whitespace is set, so its inner tokens are
		// spaced first.
		Expression e = node.getExpression();
		thisVisit(e);
		adjustFollowingWhiteSpacesAndComments(e, spaces.isBeforeSemiColon(),
																					formattingOptions.keepNewLines());
		return true;
	}

	/**
	 * Appropriately formats the specified SwitchCase.
	 * 
	 * @param node SwitchCase to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final SwitchCase node) {
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode scToken = node.getFirstChild();
		ASTNode sc = node.getExpression();
		ASTNode lastExpr = null;
		int end;
		if (sc == null) {
			adjustFollowingWhiteSpacesAndComments(scToken, spaces.isBeforeColon(),
																						formattingOptions.keepNewLines());
			lastExpr = scToken.getNextNonWhitespaceNonCommentSibling();
		} else {
			adjustFollowingWhiteSpacesAndComments(scToken, true,
																						formattingOptions.keepNewLines());
			adjustFollowingWhiteSpacesAndComments(sc, spaces.isBeforeColon(),
																						formattingOptions.keepNewLines());
			lastExpr = sc.getNextNonWhitespaceNonCommentSibling();
		}
		end = children.indexOf(lastExpr);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		index = end;
		List statements = node.getStatements();
		for (Iterator i = statements.iterator(); i.hasNext(); ) {
			ASTNode stmt = (ASTNode) i.next();
			end = children.indexOf(stmt);
			for (int j = index; j < end; ++j) {
				thisVisit((ASTNode) children.get(j));
			}
			adjustWhitespaceColumnsBeforeAsNeeded(stmt, startColumn +
																										indentsBraces.getIndent());
			thisVisit(stmt);
			index = end + 1;
		}
		return true;
	}

	/**
	 * Appropriately formats the specified ConstructorInvocationStatement.
	 * 
	 * @param node ConstructorInvocationStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final ConstructorInvocationStatement node) {
		List children = node.getChildren();
		int index = 0;
		ASTNode qualifier = node.getOptionalExpression();
		ASTNode thisToken = node.getFirstChild();
		int end;
		// A qualifier, when present, is followed by a real token and then thisToken; whitespace on
		// both sides of that middle token is cleared.
		if (qualifier != null) {
			thisVisit(qualifier);
			adjustFollowingWhiteSpacesAndComments(qualifier, false,
																						formattingOptions
																						.keepNewLines());
			++index;
			ASTNode dot = qualifier.getNextNonWhitespaceNonCommentSibling();
			end = children.indexOf(dot);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			index = end;
			adjustFollowingWhiteSpacesAndComments(dot, false,
																						formattingOptions.keepNewLines());
			thisToken = dot.getNextNonWhitespaceNonCommentSibling();
			end = children.indexOf(thisToken);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			index = end;
		}
		//this
		adjustFollowingWhiteSpacesAndComments(thisToken,
																					spaces.isBeforeMethInvoParen(), formattingOptions
																																					.keepNewLines());
		++index;
		// thisToken's trailing space uses isBeforeMethInvoParen, so the call is spaced like a
		// method invocation.
		ASTNode lParen = thisToken.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(lParen);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustFollowingWhiteSpacesAndComments(lParen,
																					spaces.isWithinMethInvoParen(), formattingOptions
																																					.keepNewLines());
		index = end + 1;
		// semiColon starts as the real token after the opening one and moves past the last
		// argument when arguments exist; its trailing whitespace takes the before-semicolon
		// setting.
		ASTNode semiColon = lParen.getNextNonWhitespaceNonCommentSibling();
		List arguments = node.getArguments();
		if (!arguments.isEmpty()) {
			end = children.indexOf(arguments.get(0));
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			visitAndAdjustCommaSeparatedList(arguments);
			ASTNode last = (ASTNode) arguments.get(arguments.size() - 1);
			end = children.indexOf(last) + 1;
			index = end;
			adjustFollowingWhiteSpacesAndComments(last,
																						spaces.isWithinMethInvoParen(),
																						formattingOptions.keepNewLines());
			semiColon = last.getNextNonWhitespaceNonCommentSibling();
		}
		end = children.indexOf(semiColon);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustFollowingWhiteSpacesAndComments(semiColon,
																					spaces.isBeforeSemiColon(), formattingOptions
																																					.keepNewLines());
		++index;
		return true;
	}

	/**
	 * Appropriately formats the specified LabeledStatement.
	 * 
	 * @param node LabeledStatement to be formatted
	 * @return boolean true if visit is successful, false if an error
	 * occurs
	 */
	public boolean visit(final LabeledStatement node) {
		List children = node.getChildren();
		int index = 0;
		ASTNode label = node.getLabel();
		thisVisit(label);
		ASTNode colon = label.getNextNonWhitespaceNonCommentSibling();
		int end = children.indexOf(colon);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		// Label and colon spacing come from the before-colon and after-colon settings; the
		// labelled statement itself is visited but not moved.
		adjustFollowingWhiteSpacesAndComments(label, spaces.isBeforeColon(),
																					formattingOptions.keepNewLines());
		index = end + 1;
		adjustFollowingWhiteSpacesAndComments(colon, spaces.isAfterColon(),
																					formattingOptions.keepNewLines());
		Statement statement = node.getStatement();
		end = children.indexOf(statement);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		thisVisit(statement);
		++index;
		return true;
	}

	/**
	 * The declaration is visited first, then the whitespace after it takes the before-semicolon
	 * setting; the variable declaration and expression statements below follow the same pattern.
	 */
	public boolean visit(final TypeDeclarationStatement node) {
		TypeDeclaration myTypeDeclaration = node.getTypeDeclaration();
		thisVisit(myTypeDeclaration);
		adjustFollowingWhiteSpacesAndComments(myTypeDeclaration,
																					spaces.isBeforeSemiColon(), formattingOptions.keepNewLines());
		return true;
	}

	public boolean visit(final VariableDeclarationStatement node) {
		VariableDeclaration variableDeclaration = node.getVariableDeclaration();
		thisVisit(variableDeclaration);
		adjustFollowingWhiteSpacesAndComments(variableDeclaration,
																					spaces.isBeforeSemiColon(), formattingOptions.keepNewLines());
		return true;
	}

	public boolean visit(final ExpressionStatement node) {
		Expression myExpression = node.getExpression();
		thisVisit(myExpression);
		adjustFollowingWhiteSpacesAndComments(myExpression,
																					spaces.isBeforeSemiColon(), formattingOptions.keepNewLines());
		return true;
	}

	public boolean visit(final AssignmentExpression node) {
		{
			ASTNode expression = node.getLHSExpression();
			thisVisit(expression);
			// Both sides of the operator use isAroundAssignmentOp: the gap after the left side and
			// the gap after the operator token. Example: with the setting on a=b becomes a = b,
			// with it off a = b becomes a=b.
			adjustFollowingWhiteSpacesAndComments(expression,
																						spaces.isAroundAssignmentOp(), formattingOptions
																																						.keepNewLines());
			ASTNode next = expression.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(next,
																						spaces.isAroundAssignmentOp(), formattingOptions
																																						.keepNewLines());
		}
		{
			Expression expression = node.getRHSExpression();
			thisVisit(expression);
		}
		return true;
	}

	public boolean visit(final InfixExpression node) {
		ASTNode lhsOperand = node.getLHSOperand();
		thisVisit(lhsOperand);
		ASTNode opToken = lhsOperand.getNextNonWhitespaceNonCommentSibling();
		// Starts from the arithmetic setting, which is also what operator types not listed below
		// keep.
		boolean spaceAround = spaces.isAroundArithmeticOp();
		// The real token after the left operand must be a JavaToken; any other node type makes the
		// cast throw ClassCastException.
		switch (((JavaToken) opToken).getTokenType()) {
			// relational operators
			case ParserConstants.EQUAL_EQUAL:
			case ParserConstants.LESS_EQUAL:
			case ParserConstants.GREATER_EQUAL:
			case ParserConstants.NOT_EQUAL:
			case ParserConstants.GREATER:
			case ParserConstants.LESS:
				spaceAround = spaces.isAroundRelationalOp();
				break;
			// bitwise and shift operators
			case ParserConstants.LEFT_SHIFT:
			case ParserConstants.RIGHT_SHIFT:
			case ParserConstants.UNSIGNED_RIGHT_SHIFT:
			case ParserConstants.XOR:
			case ParserConstants.AND:
			case ParserConstants.OR:
				spaceAround = spaces.isAroundBitwiseOp();
				break;
			// logical operators
			case ParserConstants.OR_OR:
			case ParserConstants.AND_AND:
				spaceAround = spaces.isAroundLogicalOp();
				break;
			// arithmetic operators
			case ParserConstants.PLUS:
			case ParserConstants.MINUS:
			case ParserConstants.REMAINDER:
			case ParserConstants.MULTIPLY:
			case ParserConstants.DIVIDE:
				spaceAround = spaces.isAroundArithmeticOp();
				break;
			default:;
		}
		
		// The chosen setting is applied on both sides of the operator, e.g. x+y becomes x + y when
		// it is on.
		adjustFollowingWhiteSpacesAndComments(lhsOperand, spaceAround,
																					formattingOptions.keepNewLines());
		adjustFollowingWhiteSpacesAndComments(opToken, spaceAround,
																					formattingOptions.keepNewLines());
		Expression rhsOperand = node.getRHSOperand();
		thisVisit(rhsOperand);
		return true;
	}

	public boolean visit(final InstanceExpression node) {
		ASTNode expression = node.getExpression();
		thisVisit(expression);
		// One space is forced on both sides of the token after the expression, whatever the
		// options say.
		adjustFollowingWhiteSpacesAndComments(expression, true,
																					formattingOptions.keepNewLines());
		ASTNode instanceofToken = expression.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(instanceofToken, true,
																					formattingOptions
																					.keepNewLines());
		Type type = node.getType();
		thisVisit(type);
		return true;
	}

	public boolean visit(final CastExpression node) {
		ASTNode lParen = node.getFirstChild();
		// isWithinCastParen is applied after the opening token and after the type, and isAfterCast
		// sets the gap before the cast expression.
		adjustFollowingWhiteSpacesAndComments(lParen,
																					spaces.isWithinCastParen(), formattingOptions.keepNewLines());
		ASTNode type = node.getTypeCastTo();
		thisVisit(type);
		adjustFollowingWhiteSpacesAndComments(type,
																					spaces.isWithinCastParen(), formattingOptions.keepNewLines());
		ASTNode rParen = type.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(rParen, spaces.isAfterCast(),
																					formattingOptions.keepNewLines());
		Expression casted = node.getCastedExpression();
		thisVisit(casted);
		return true;
	}

	public boolean visit(final ParenthesizedExpression node) {
		ASTNode lParen = node.getFirstChild();
		// isWithinOtherParen is applied after the opening token and after the inner expression, so
		// both inner sides match.
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinOtherParen(),
																					formattingOptions.keepNewLines());
		Expression casted = node.getExpression();
		thisVisit(casted);
		adjustFollowingWhiteSpacesAndComments(casted, spaces.isWithinOtherParen(),
																					formattingOptions.keepNewLines());
		return true;
	}

	public boolean visit(final ConditionalExpression node) {
		ASTNode condition = node.getCondition();
		thisVisit(condition);
		// Example: with spaces before and after both the question mark and the colon, a?b:c
		// becomes a ? b : c. The else part's trailing whitespace then takes the before-semicolon
		// setting.
		adjustFollowingWhiteSpacesAndComments(condition,
																					spaces.isBeforeQuestionMark(), formattingOptions.keepNewLines());
		ASTNode questionToken = condition.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(questionToken,
																					spaces.isAfterQuestionMark(), formattingOptions
																																					.keepNewLines());
		ASTNode thenCondition = node.getThenCondition();
		thisVisit(thenCondition);
		adjustFollowingWhiteSpacesAndComments(thenCondition,
																					spaces.isBeforeColon(), formattingOptions.keepNewLines());
		ASTNode colonToken = thenCondition.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(colonToken,
																					spaces.isAfterColon(), formattingOptions.keepNewLines());
		Expression elseCondition = node.getElseCondition();
		thisVisit(elseCondition);
		adjustFollowingWhiteSpacesAndComments(elseCondition,
																					spaces.isBeforeSemiColon(), formattingOptions
																																					.keepNewLines());
		return true;
	}

	public boolean visit(final PrefixExpression node) {
		JavaToken op = node.getPrefixOperator();
		// The gap between operator and operand depends on the operator type; types not listed
		// below, PLUS among them, leave it untouched.
		switch (node.getPrefixOperatorType()) {
			case ParserConstants.PLUS_PLUS:
				adjustFollowingWhiteSpacesAndComments(op,
																							spaces.isAfterPreIncrement(), formattingOptions
																																							.keepNewLines());
				break;
			case ParserConstants.MINUS_MINUS:
				adjustFollowingWhiteSpacesAndComments(op,
																							spaces.isAfterPreDecrement(), formattingOptions
																																							.keepNewLines());
				break;
			case ParserConstants.MINUS:
				adjustFollowingWhiteSpacesAndComments(op, spaces.isAfterUnaryMinus(),
																							formattingOptions.keepNewLines());
				break;
			case ParserConstants.NOT:
				adjustFollowingWhiteSpacesAndComments(op, spaces.isAfterNot(),
																							formattingOptions.keepNewLines());
				break;
			case ParserConstants.TWIDDLE:
				adjustFollowingWhiteSpacesAndComments(op, spaces.isAfterTwiddle(),
																							formattingOptions.keepNewLines());
				break;
			default:;
		}
		Expression opnd = node.getOperand();
		thisVisit(opnd);
		return true;
	}

	public boolean visit(final PostfixExpression node) {
		Expression opnd = node.getLHSExpression();
		thisVisit(opnd);
		// Only the gap between operand and operator is set, after the operand has been visited.
		switch (node.getPostfixOperatorType()) {
			case ParserConstants.PLUS_PLUS:
				adjustFollowingWhiteSpacesAndComments(opnd,
																							spaces.isBeforePostIncrement(), formattingOptions
																																							.keepNewLines());
				break;
			case ParserConstants.MINUS_MINUS:
				adjustFollowingWhiteSpacesAndComments(opnd,
																							spaces.isBeforePostDecrement(), formattingOptions
																																							.keepNewLines());
				break;
			default:;
		}
		return true;
	}

	public boolean visit(final Name node) {
		//simple names need no formatting
		if (node.isSimple()) {
			return true;
		}
		// Every real child of a qualified name gets its trailing whitespace cleared, so a . b . c
		// becomes a.b.c.
		visitAllChildrenBetween(node, 0, node.getChildren().size(), true, false);
		return true;
	}

	public boolean visit(final Type node) {
		ASTNode name = node.getName();
		thisVisit(name);
		adjustFollowingWhiteSpacesAndComments(name, false,
																					formattingOptions.keepNewLines());
		// Each extra dimension is walked token by token: the name is stepped past on the first
		// pass, the between-brackets setting goes after the opening token, the closing token's
		// trailing whitespace is cleared, and the walk moves to the next real token. Example: int
		// [ ] [ ] with the setting off becomes int[][].
		int extraDimensions = node.getDimensions();
		while (extraDimensions-- > 0) {
			if (name.getNodeType() == NAME) {
				name = name.getNextNonWhitespaceNonCommentSibling();
			}
			adjustFollowingWhiteSpacesAndComments(name,
																						spaces.isBetweenBrackets(), formattingOptions
																																						.keepNewLines());
			ASTNode rBracket = name.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(rBracket, false,
																						formattingOptions.keepNewLines());
			name = rBracket.getNextNonWhitespaceNonCommentSibling();
		}
		return true;
	}

	public boolean visit(final ClassInstanceCreation node) {
		ASTNode expr = node.getExpression();
		ASTNode newToken = node.getFirstChild();
		// A qualifier and the token after it lose their trailing whitespace, and newToken moves to
		// the real token after that; newToken is always followed by one space.
		if (expr != null) {
			thisVisit(expr);
			adjustFollowingWhiteSpacesAndComments(expr, false,
																						formattingOptions.keepNewLines());
			ASTNode dot = expr.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(dot, false,
																						formattingOptions.keepNewLines());
			newToken = dot.getNextNonWhitespaceNonCommentSibling();
		}
		adjustFollowingWhiteSpacesAndComments(newToken, true,
																					formattingOptions.keepNewLines());
		ASTNode type = node.getType();
		thisVisit(type);
		adjustFollowingWhiteSpacesAndComments(type, spaces.isBeforeMethInvoParen(),
																					formattingOptions.keepNewLines());
		ASTNode lParen = type.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinMethInvoParen(),
																					formattingOptions.keepNewLines());
		// prevRParen starts at the opening token and moves to the last argument when arguments
		// exist; rParen holds that last argument.
		ASTNode prevRParen = lParen;
		List args = node.getArguments();
		if (!args.isEmpty()) {
			visitAndAdjustCommaSeparatedList(args);
			ASTNode rParen = (ASTNode) args.get(args.size() - 1);
			adjustFollowingWhiteSpacesAndComments(rParen,
																						spaces.isWithinMethInvoParen(),
																						formattingOptions.keepNewLines());
			prevRParen = rParen;
		}
		// semiColon is the real token after prevRParen. With an anonymous body its trailing space
		// follows isBeforeTypeDeclLB, and adjustLeftBraceStyle with the type-declaration style
		// then places the body.
		ASTNode semiColon = prevRParen.getNextNonWhitespaceNonCommentSibling();
		AnonymousClassBodyDeclaration acbd =
			node.getAnonymousClassBodyDeclaration();
		if (acbd != null) {
			adjustFollowingWhiteSpacesAndComments(semiColon,
																						spaces.isBeforeTypeDeclLB(),
																						formattingOptions.keepNewLines());
			adjustLeftBraceStyle(acbd, indentsBraces.getTypeDeclaration(),
													 spaces.isBeforeTypeDeclLB());
			thisVisit(acbd);
		}
		return true;
	}

	public boolean visit(final AnonymousClassBodyDeclaration node) {
		// Column of the line where this body begins; declarations go one indent deeper and the
		// closing token returns to it.
		int typeStartColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode rBracket = node.getFirstChild();
		ASTNode lastDecl = rBracket;
		// The first child is followed by exactly getAfterClassHeader() + 1 line breaks, since a
		// single line break leaves no blank line; a setting of 1 gives one blank line.
		addNewLinesAfterNodeAsNeeded(rBracket, blankLines.getAfterClassHeader() + 1, false);
		lastDecl = rBracket;
		int end = 0;
		List bodyDecls = node.getBodyDeclarations();
		if (!bodyDecls.isEmpty()) {
			int i = -1;
			for (Iterator it = bodyDecls.iterator(); it.hasNext(); ) {
				ASTNode child = (ASTNode) it.next();
				i++;
				end = children.indexOf(child);
				for (int j = index; j < end; ++j) {
					thisVisit((ASTNode) children.get(j));
				}
				adjustWhitespaceColumnsBeforeAsNeeded(child, typeStartColumn + indentsBraces.getIndent());
				thisVisit(child);
				index = end + 1;
				// Blank lines are set after each declaration but the last, once it has been
				// visited; the next declaration's column adjustment keeps those line breaks and
				// only rewrites the text after the last one.
				if (i < bodyDecls.size() - 1) {
					addNewLinesAfterDeclarationAsPerPreferences(bodyDecls, i, child);
				}
				lastDecl = child;
			}
		}
		// With no declarations lastDecl is still the first child, and the next real token after it
		// is treated as the closing one.
		rBracket = lastDecl.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(rBracket);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustWhitespaceColumnsBeforeAsNeeded(rBracket, typeStartColumn);
		return true;
	}

	public boolean visit(final SingleVariableDeclaration node) {
		List children = node.getChildren();
		int index = 0;
		Type type = node.getType();
		int end = children.indexOf(type);
		// Every real node before the type gets one space after it, and so does the type, so the
		// name is separated from the type by exactly one space.
		for (int i = index; i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			// skip whitespace and comments
			if (child.getNodeType() != WHITESPACE &&
					child.getNodeType() != COMMENT) {
				adjustFollowingWhiteSpacesAndComments(child, true,
																							formattingOptions.keepNewLines());
			}
			thisVisit(child);
		}
		thisVisit(type);
		++index;
		adjustFollowingWhiteSpacesAndComments(type, true,
																					formattingOptions.keepNewLines());
		ASTNode name = node.getName();
		thisVisit(name);
		index = children.indexOf(name) + 1;
		int extraDimensions = node.getExtraArrayDims();
		ASTNode prev = name;
		// Extra dimensions after the name are walked like those in visit(Type): between-brackets
		// setting after each opening token, no whitespace after each closing one.
		while (extraDimensions-- > 0) {
			if (prev.getNodeType() == NAME) {
				prev = prev.getNextNonWhitespaceNonCommentSibling();
			}
			adjustFollowingWhiteSpacesAndComments(prev,
																						spaces.isBetweenBrackets(), formattingOptions
																																						.keepNewLines());
			ASTNode rBracket = prev.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(rBracket, false,
																						formattingOptions.keepNewLines());
			prev = rBracket.getNextNonWhitespaceNonCommentSibling();
		}
		return true;
	}

	public boolean visit(final VariableDeclarationFragment node) {
		ASTNode name = node.getName();
		thisVisit(name);
		ASTNode last = name;
		ASTNode prev = name;
		int extraDimensions = node.getExtraArrayDims();
		// last ends on the final closing token of the extra dimensions, so the assignment spacing
		// goes after it: x[ ]=v becomes x[] = v with the setting on.
		while (extraDimensions-- > 0) {
			if (prev.getNodeType() == NAME) {
				prev = prev.getNextNonWhitespaceNonCommentSibling();
			}
			adjustFollowingWhiteSpacesAndComments(prev,
																						spaces.isBetweenBrackets(), formattingOptions
																																						.keepNewLines());
			ASTNode rBracket = prev.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(rBracket, false,
																						formattingOptions.keepNewLines());
			last = rBracket;
			prev = rBracket.getNextNonWhitespaceNonCommentSibling();
		}
		Expression initializer = node.getInitializer();
		if (initializer != null) {
			adjustFollowingWhiteSpacesAndComments(last,
																						spaces.isAroundAssignmentOp(), formattingOptions
																																						.keepNewLines());
			ASTNode next = last.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(next,
																						spaces.isAroundAssignmentOp(), formattingOptions
																																						.keepNewLines());
			thisVisit(initializer);
		}
		return true;
	}

	public boolean visit(final FieldDeclaration node) {
		JavaDoc docComment = node.getJavaDoc();
		if (docComment != null) {
			// At least one line break follows the doc comment; a larger existing count is kept
			// because exactBreaks only raises it.
			addNewLinesAfterNodeAsNeeded(docComment, 1, true);
		}
		// The cast selects the visit(VariableDeclaration) overload at compile time; without it the
		// call would resolve to this same method and recurse.
		return visit((VariableDeclaration) node);
	}

	public boolean visit(final VariableDeclaration node) {
		List children = node.getChildren();
		int index = 0;
		Type type = node.getBaseType();
		int end = children.indexOf(type);
		for (int i = index; i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (child.getNodeType() != WHITESPACE &&
					child.getNodeType() != COMMENT) {
				adjustFollowingWhiteSpacesAndComments(child, true,
																							formattingOptions.keepNewLines());
			}
			thisVisit(child);
		}
		thisVisit(type);
		index = end + 1;
		adjustFollowingWhiteSpacesAndComments(type, true,
																					formattingOptions.keepNewLines());
		List fragments = node.getVariableDeclarationFragments();
		// At least one fragment is required; an empty fragment list makes get(0) throw
		// IndexOutOfBoundsException.
		end = children.indexOf(fragments.get(0));
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		visitAndAdjustCommaSeparatedList(fragments);
		ASTNode lastFragment = (ASTNode) fragments.get(fragments.size() - 1);
		end = children.indexOf(lastFragment) + 1;
		index = end + 1;
		// Only the last fragment's trailing whitespace is set here; the gaps between fragments
		// were set by visitAndAdjustCommaSeparatedList.
		adjustFollowingWhiteSpacesAndComments(lastFragment,
																					spaces.isBeforeSemiColon(), formattingOptions
																																					.keepNewLines());
		return true;
	}

	public boolean visit(final Initializer node) {
		ASTNode opt = node.getFirstChild();
		Block b = node.getBody();
		// One space follows the first child before the remaining children are visited.
		if (opt != null) {
			adjustFollowingWhiteSpacesAndComments(opt, true,
																						formattingOptions.keepNewLines());
			visitAllChildrenBetween(node, 1, node.indexOfChild(b) + 1, false,
															false);
		}
		thisVisit(b);
		return true;
	}

	public boolean visit(final MethodDeclaration node) {
		// Column of the method's line; the token after the doc comment is placed here, and the
		// token matched in the thrown-exceptions loop is indented from it by the continuation
		// indent when isThrowsOnNewLine is set.
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode docComment = node.getJavaDoc();
		// At least one line break follows the doc comment, and the first real token after it is
		// moved to a new line at startColumn.
		if (docComment != null) {
			addNewLinesAfterNodeAsNeeded(docComment, 1, true);
			index++;
			ASTNode breakLocation = docComment.getNextNonWhitespaceNonCommentSibling();
			adjustWhitespaceColumnsBeforeAsNeeded(breakLocation, startColumn);
		}
		Type returnType = node.getReturnType();
		ASTNode prev;
		int end;
		// Every real node before the return type, and the return type itself, gets one space after
		// it; when there is no return type the loop before the name does the same for the nodes up
		// to the name.
		if (returnType != null) {
			end = children.indexOf(returnType);
			for (int i = index; i < end; ++i) {
				ASTNode child = (ASTNode) children.get(i);
				if (child.getNodeType() != WHITESPACE &&
						child.getNodeType() != COMMENT) {
					adjustFollowingWhiteSpacesAndComments(child, true,
																								formattingOptions.keepNewLines());
				}
				thisVisit(child);
			}
			thisVisit(returnType);
			index = end + 1;
			adjustFollowingWhiteSpacesAndComments(returnType, true,
																						formattingOptions.keepNewLines());
			prev = returnType;
		}
		ASTNode name = node.getName();
		end = children.indexOf(name);
		for (int i = index; i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (child.getNodeType() != WHITESPACE &&
					child.getNodeType() != COMMENT) {
				adjustFollowingWhiteSpacesAndComments(child, true,
																							formattingOptions.keepNewLines());
			}
			thisVisit(child);
		}
		// The name takes the before-paren setting and the opening token the within-paren setting;
		// prev tracks the last real node handled so far.
		adjustFollowingWhiteSpacesAndComments(name,
																					spaces.isBeforeMethDeclParen(), formattingOptions.keepNewLines());
		prev = name;
		ASTNode lParen = name.getNextNonWhitespaceNonCommentSibling();
		adjustFollowingWhiteSpacesAndComments(lParen, spaces.isWithinMethDeclParen(),
																					formattingOptions.keepNewLines());
		prev = lParen;
		// Local index that shadows the window field start.
		int start = children.indexOf(lParen) + 1;
		List parameters = node.getParameters();
		if (!parameters.isEmpty()) {
			visitAndAdjustCommaSeparatedList(parameters);
			ASTNode next = (ASTNode) parameters.get(parameters.size() - 1);
			end = children.indexOf(next) + 1;
			start  = end;
			prev = next;
			adjustFollowingWhiteSpacesAndComments(prev, spaces.isWithinMethDeclParen(),
																						formattingOptions.keepNewLines());
		}
		//thrown exceptions
		{
			List thrownExReferences = node.getThrownExceptions();
			// next is the real token after prev and gets one space after it so that whatever
			// follows is separated. For a method without a body this space is overwritten at the
			// end by the before-semicolon setting, because prev then points at this token or at
			// the last thrown type.
			ASTNode next = prev.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(next, true,
																						formattingOptions.keepNewLines());
			prev = next;
			end = children.indexOf(next) + 1;
			int firstThrownIndex = 0;
			if (!thrownExReferences.isEmpty()) {
				firstThrownIndex = children.indexOf(thrownExReferences.get(0));
				// Walks children from after that token through the first thrown type inclusive.
				// The token of the type tested gets one space after it with line breaks dropped,
				// since exact is false, and optionally moves to its own line; other real nodes get
				// one space after them.
				while (end <= firstThrownIndex) {
					next = (ASTNode) children.get(end);
					// throws keyword
					if (next.getNodeType() == JAVATOKEN &&
							((JavaToken) next).getTokenType() == 44) {
						adjustFollowingWhiteSpacesAndComments(next, true,
																									false);
						if (blankLines.isThrowsOnNewLine()) {
							// Example: a method at column 4 with continuation indent 8 puts that
							// token at column 12.
							adjustWhitespaceColumnsBeforeAsNeeded(next,
																										startColumn + indentsBraces.getContinuationIndent());
						}
					} else if (next.getNodeType() != WHITESPACE &&
										 next.getNodeType() != COMMENT) {
						adjustFollowingWhiteSpacesAndComments(next, true,
																									formattingOptions.keepNewLines());
					}
					thisVisit(next);
					++end;
					prev = next;
				}
				visitAndAdjustCommaSeparatedList(thrownExReferences);
				next = (ASTNode) thrownExReferences.get(thrownExReferences.size() - 1);
				end = children.indexOf(next) + 1;
				prev = next;
			}
		}

		//block
		{
			Block b = node.getMethodBody();
			// With a body, the children before it are visited, the method-declaration brace style
			// is applied, the body is visited and the method returns, skipping the semicolon
			// spacing below.
			if (b != null) {
				int endIndex = children.indexOf(b);
				for (int i = end; i < endIndex; ++i) {
					ASTNode child = (ASTNode) children.get(i);
					thisVisit(child);
				}
				adjustLeftBraceStyle(b, indentsBraces.getMethodDeclaration(), spaces.isBeforeMethDeclLB());
				thisVisit(b);
				return true;
			}
		}
		adjustFollowingWhiteSpacesAndComments(prev,
																					spaces.isBeforeSemiColon(), formattingOptions
																																					.keepNewLines());
		return true;
	}

	public boolean visit(final PackageDeclaration node) {
		// One space follows the first child; the children from index 1 up to and including the
		// name are visited, since the end bound is exclusive, and the name then takes the
		// before-semicolon setting.
		adjustFollowingWhiteSpacesAndComments(node.getFirstChild(), true,
																					formattingOptions.keepNewLines());
		Name pkgName = node.getPackageName();
		visitAllChildrenBetween(node, 1, node.indexOfChild(pkgName) + 1, false,
														false);
		adjustFollowingWhiteSpacesAndComments(pkgName,
																					spaces.isBeforeSemiColon(), formattingOptions
																																					.keepNewLines());
		return true;
	}

	public boolean visit(final ImportDeclaration node) {
		adjustFollowingWhiteSpacesAndComments(node.getFirstChild(), true,
																					formattingOptions.keepNewLines());
		ASTNode name = node.getImport();
		visitAllChildrenBetween(node, 1, node.indexOfChild(name) + 1, false,
														false);
		// The real token after the name must be a JavaToken for the type test below. In the branch
		// marked on-demand, the name and that token lose their trailing whitespace and the token
		// after it takes the before-semicolon setting; otherwise that setting follows the name
		// directly.
		ASTNode next = name.getNextNonWhitespaceNonCommentSibling();
		ASTNode semiColon = null;
		// on-demand import
		if (((JavaToken) next).getTokenType() == 101) {
			adjustFollowingWhiteSpacesAndComments(name, false,
																						formattingOptions.keepNewLines());
			adjustFollowingWhiteSpacesAndComments(next, false,
																						formattingOptions.keepNewLines());
			semiColon = next.getNextNonWhitespaceNonCommentSibling();
			adjustFollowingWhiteSpacesAndComments(semiColon,
																						spaces.isBeforeSemiColon(),
																						formattingOptions.keepNewLines());
		} else {
			adjustFollowingWhiteSpacesAndComments(name,
																						spaces.isBeforeSemiColon(), formattingOptions
																																						.keepNewLines());
		}
		return true;
	}

	public boolean visit(final TypeDeclaration node) {
		// Column of the declaration's line; body declarations go one indent deeper, the closing
		// token returns here, and the keyword tokens tested in the superclass and interface loops
		// are indented from it by the continuation indent when their options ask for a new line.
		int startColumn = getStartColumn(node);
		List children = node.getChildren();
		int index = 0;
		ASTNode name;
		int end;
		ASTNode docComment = node.getJavaDoc();
		if (docComment != null) {
			addNewLinesAfterNodeAsNeeded(docComment, 1, true);
			++index;
			ASTNode breakLocation =
				docComment.getNextNonWhitespaceNonCommentSibling();
			adjustWhitespaceColumnsBeforeAsNeeded(breakLocation, startColumn);
		}
		name = node.getName();
		end = children.indexOf(name);
		// The bound is inclusive, so every real node up to and including the name gets one space
		// after it, leaving a space before whatever follows the name.
		for (int i = index; i <= end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (child.getNodeType() != WHITESPACE &&
					child.getNodeType() != COMMENT) {
				adjustFollowingWhiteSpacesAndComments(child, true,
																							formattingOptions.keepNewLines());
			}
			thisVisit(child);
		}
		index = end + 1;
		{
			// name is moved along to the last header element, the superclass and then the last
			// interface, so that the brace can be found as the next real token after it.
			ASTNode superName = node.superclass();
			if (superName != null) {
				end = children.indexOf(superName);
				for (int i = index; i <= end; ++i) {
					ASTNode child = (ASTNode) children.get(i);
					// extends keyword
					if (child.getNodeType() == JAVATOKEN &&
							((JavaToken) child).getTokenType() == 15) {
						// When the option is off, this keyword token's trailing whitespace is left
						// to the space set after the preceding node and to later adjustments.
						if (blankLines.isExtendsOnNewLine()) {
							adjustWhitespaceColumnsBeforeAsNeeded(child,
																										startColumn + indentsBraces.getContinuationIndent());

						}
					} else if (child.getNodeType() != WHITESPACE &&
										 child.getNodeType() != COMMENT) {
						adjustFollowingWhiteSpacesAndComments(child, true,
																									formattingOptions.keepNewLines());
					}
					thisVisit(child);
				}
				index = end + 1;
				name = superName;
			}
		}
		{
			List superInterfaces = node.superInterfaces();
			if (!superInterfaces.isEmpty()) {
				end = children.indexOf(superInterfaces.get(0));
				for (int i = index; i <= end; ++i) {
					ASTNode child = (ASTNode) children.get(i);
					// implements keyword
					if (child.getNodeType() == JAVATOKEN &&
							((JavaToken) child).getTokenType() == 22) {
						if (blankLines.isImplementsOnNewLine()) {
							adjustWhitespaceColumnsBeforeAsNeeded(child,
																										startColumn + indentsBraces.getContinuationIndent());
						}
					} else if (child.getNodeType() != WHITESPACE &&
										 child.getNodeType() != COMMENT) {
						adjustFollowingWhiteSpacesAndComments(child, true,
																									formattingOptions.keepNewLines());
					}
					thisVisit(child);
				}
				index = end + 1;
				visitAndAdjustCommaSeparatedList(superInterfaces);
				ASTNode superInterface = (ASTNode) superInterfaces.get(superInterfaces.size() - 1);
				end = children.indexOf(superInterface) + 1;
				index = end;
				name = superInterface;
			}
		}
		// When isEmpty reports true, nothing after the header is formatted.
		if (node.isEmpty()) {
			return true;
		}
		ASTNode lBracket = name.getNextNonWhitespaceNonCommentSibling();
		adjustLeftBraceStyle(lBracket, indentsBraces.getTypeDeclaration(),
												 spaces.isBeforeTypeDeclLB());

		ASTNode last = lBracket;
		// Exactly getAfterClassHeader() + 1 line breaks follow the opening token, so a setting of
		// 0 gives the first declaration on the next line with no blank line between.
		addNewLinesAfterNodeAsNeeded(lBracket, blankLines.getAfterClassHeader() + 1, false);
		last = lBracket;
		List bodyDeclarations = node.getDeclarations();
		if (!bodyDeclarations.isEmpty()) {
			int i = -1;
			for (Iterator it = bodyDeclarations.iterator(); it.hasNext(); ) {
				ASTNode child = (ASTNode) it.next();
				++i;
				end = children.indexOf(child);
				for (int j = index; j < end; ++j) {
					thisVisit((ASTNode) children.get(j));
				}
				// Each body declaration starts on its own line at startColumn plus one indent,
				// e.g. column 4 inside a class at column 0 with indent 4.
				adjustWhitespaceColumnsBeforeAsNeeded(child, startColumn +
																								indentsBraces.getIndent());
				thisVisit(child);
				index = end + 1;
				if (i < bodyDeclarations.size() - 1) {
					addNewLinesAfterDeclarationAsPerPreferences(bodyDeclarations, i, child);
				}
				last = child;
			}
		}
		// The next real token after the last declaration, or after the opening token when there
		// are none, is placed on its own line at startColumn.
		ASTNode rBracket = last.getNextNonWhitespaceNonCommentSibling();
		end = children.indexOf(rBracket);
		for (int i = index; i < end; ++i) {
			thisVisit((ASTNode) children.get(i));
		}
		adjustWhitespaceColumnsBeforeAsNeeded(rBracket, startColumn);
		return true;
	}
	public static long addNewLinesAfterDeclarationAsPerPreferences=0;
	/**
	 * Sets the line breaks after child to the larger of the blank-line setting for child's kind
	 * and the one for the next declaration's kind, plus one since a single line break gives no
	 * blank line. Example: a field (around-field 0) followed by a method (around-method 1) gives 2
	 * line breaks, one blank line. Counts are applied exactly, so surplus blank lines are removed;
	 * a next declaration of any other kind changes nothing. idx + 1 must be a valid index, which
	 * both callers ensure.
	 */
	protected void addNewLinesAfterDeclarationAsPerPreferences(final List bodyDeclarations, final int idx, final ASTNode child) {
		ASTNode nextChild = (ASTNode)bodyDeclarations.get(idx + 1);
			int blanks = getBlankLinesAround(child.getNodeType());
			switch(nextChild.getNodeType()) {
				case INITIALIZER:
					addNewLinesAfterNodeAsNeeded(child, (blanks > blankLines.getAroundMethod() ?
																							blanks + 1: blankLines.getAroundMethod() + 1),
																			 false);
					break;
				case METHODDECLARATION:
					addNewLinesAfterNodeAsNeeded(child, (blanks > blankLines.getAroundMethod() ?
																							blanks + 1: blankLines.getAroundMethod() + 1),
																			 false);
					break;
				case TYPEDECLARATION:
					addNewLinesAfterNodeAsNeeded(child, (blanks > blankLines.getAroundClass() ?
																										 blanks + 1: blankLines.getAroundClass() + 1),
																			 false);
					break;
				case FIELDDECLARATION:
					addNewLinesAfterNodeAsNeeded(child, (blanks > blankLines.getAroundField() ?
																										 blanks + 1:
																										 blankLines.getAroundField() + 1),
																			 false);
					break;
			}
	}

	/**
	 * Fields and type declarations have their own settings; every other node type, initializers
	 * and methods included, uses the around-method one.
	 */
	private int getBlankLinesAround(int nodeType) {
		if (nodeType == FIELDDECLARATION) {
			return blankLines.getAroundField();
		} else if (nodeType == TYPEDECLARATION) {
			return blankLines.getAroundClass();
		} else {
			return blankLines.getAroundMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * @return boolean
	 */
	public boolean visit(final TopLevel node) {
		// Package, imports and type declarations are all placed at column 0.
		int startColumn = 0;
		List children = node.getChildren();
		int index = 0;
		int size = children.size();
		int end;
		PackageDeclaration packageDeclaration = node.getPackage();
		if (packageDeclaration != null) {
			end = children.indexOf(packageDeclaration);
			for (int i = index; i < end; ++i) {
				thisVisit((ASTNode) children.get(i));
			}
			adjustWhitespaceColumnsBeforeAsNeeded(packageDeclaration, startColumn);
			thisVisit(packageDeclaration);
			index = end + 1;
			// Exactly getAfterPackage() + 1 line breaks follow the package; when imports follow,
			// the step for the first import sets the count after its preceding node again.
			addNewLinesAfterNodeAsNeeded(packageDeclaration, blankLines.getAfterPackage() + 1, false);
		}

		List imports = node.getImports();
		if (!imports.isEmpty()) {
			int newLines = blankLines.getAfterImports();
			ASTNode lastImport = null;
			boolean first = true;
			for (Iterator it = imports.iterator(); it.hasNext(); ) {
				ImportDeclaration i = (ImportDeclaration)it.next();
				lastImport = i;
				if (first) {
					first = false;
					// The node before the first import gets exactly max(afterPackage,
					// beforeImports) + 1 line breaks. Example: afterPackage 1 and beforeImports 2
					// give 3 line breaks, two blank lines.
					ASTNode prevSibling = i.getPreviousNonWhitespaceNonCommentSibling();
					int maxblanks = blankLines.getAfterPackage();
					int minblanks = blankLines.getBeforeImports();
					if (prevSibling != null) {
						addNewLinesAfterNodeAsNeeded(prevSibling,
																				 maxblanks > minblanks ?
																				 maxblanks + 1: minblanks + 1, false);
					}
				}
				end = children.indexOf(i);
				for (int j = index; j < end; ++j) {
					thisVisit((ASTNode) children.get(j));
				}
				adjustWhitespaceColumnsBeforeAsNeeded(i, startColumn);
				thisVisit(i);
				index = end + 1;
			}
			// Exactly getAfterImports() + 1 line breaks follow the last import.
			addNewLinesAfterNodeAsNeeded(lastImport, newLines + 1, false);
		}
		List declarations = node.getDeclaredTypes();
		if (!declarations.isEmpty()) {
			for (Iterator it = declarations.iterator(); it.hasNext(); ) {
				TypeDeclaration type =
					(TypeDeclaration)it.next();
				end = children.indexOf(type);
				for (int j = index; j < end; ++j) {
					thisVisit((ASTNode) children.get(j));
				}
				adjustWhitespaceColumnsBeforeAsNeeded(type, startColumn);
				thisVisit(type);
				index = end + 1;
				// Between type declarations there are at least two line breaks, one blank line;
				// more are kept because exactBreaks is true.
				if (it.hasNext()) {
					addNewLinesAfterNodeAsNeeded(type, 2, true);
				}
			}
		}
		// Children after the last handled node are visited without any spacing changes.
		for (int j = index; j < size; ++j) {
			thisVisit((ASTNode) children.get(j));
		}
		return true;
	}

	public boolean visit(final Comment node) {
		// Comments of the type tested here get at least one line break after them;
		// adjustLeftBraceStyle tests the same type and then keeps the brace off the comment's
		// line.
		if (node.getCommentType() == 1001) {
			addNewLinesAfterNodeAsNeeded(node, 1, true);
		}
		return true;
	}

	public boolean visit(final Whitespace node) {
		// Only records that a line break was seen; the whitespace itself is not changed.
		if (node.getLastNewLineLocation() != -1) {
			continuationIndent = true;
		}
		return true;
	}

	/**
	 * Visits every child through thisVisit in order without changing any whitespace, so window
	 * filtering still applies.
	 */
	public boolean visit(final ASTNode node) {
		List children = node.getChildren();
		for (Iterator it = children.iterator(); it.hasNext(); ) {
			ASTNode child = (ASTNode) it.next();
			thisVisit(child);
		}
		return true;
	}

	/**
	 * Walks the shared parent's children from the first list element to the last. Real nodes of
	 * the type tested get the after-comma setting after them, other real nodes the before-comma
	 * setting; the last element has its trailing whitespace cleared and ends the walk, leaving its
	 * final spacing to the caller. Example: a ,b with before-comma off and after-comma on becomes
	 * a, b. All elements must have the first element's parent.
	 */
	private void visitAndAdjustCommaSeparatedList(final List commaSeparatedList) {
		if (commaSeparatedList.isEmpty()) {
			return;
		}
		ASTNode first = (ASTNode) commaSeparatedList.get(0);
		ASTNode last = (ASTNode) commaSeparatedList.get(commaSeparatedList.size() -
																										1);
		List children = first.getParent().getChildren();
		int index = children.indexOf(first);
		boolean spaceAfterComma = spaces.isAfterComma();
		boolean spaceBeforeComma = spaces.isBeforeComma();
		// Each child's trailing whitespace is set before the child is visited, so nested nodes are
		// formatted after their surroundings.
		for (int i = index, end = children.size(); i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (child == last) {
				adjustFollowingWhiteSpacesAndComments(child, false,
																							formattingOptions.keepNewLines());
				thisVisit(child);
				break;
			}
			if (!isWhiteSpaceOrComment(child)) {
				// comma token
				if (child.getNodeType() == JAVATOKEN &&
						((JavaToken) child).getTokenType() == 100) {
					adjustFollowingWhiteSpacesAndComments(child, spaceAfterComma,
																								formattingOptions.keepNewLines());
				} else {
					adjustFollowingWhiteSpacesAndComments(child, spaceBeforeComma,
																								formattingOptions.keepNewLines());
				}
			}
			thisVisit(child);
		}
	}

	/**
	 * Unlike the inline WHITESPACE and COMMENT checks in the declaration visits, this also treats
	 * JAVADOC nodes as skippable.
	 */
	private boolean isWhiteSpaceOrComment(final ASTNode child) {
		int nodeType = child.getNodeType();
		return (nodeType == WHITESPACE || nodeType == COMMENT ||
						nodeType == JAVADOC);
	}

	/**
	 * Visits children in the half-open index range [start, end); with adjustLastToken set, each
	 * real child first gets the spaceBetweenTokens setting after it.
	 */
	private void visitAllChildrenBetween(final ASTNode parent, int start, int end,
																			 boolean adjustLastToken, boolean spaceBetweenTokens) {
		List children = parent.getChildren();
		for (int i = start; i < end; ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (adjustLastToken) {
				if (!isWhiteSpaceOrComment(child)) {
					adjustFollowingWhiteSpacesAndComments(child, spaceBetweenTokens,
																								formattingOptions.keepNewLines());
				}
			}
			thisVisit(child);
		}
	}

	/**
	 * Puts node at the start of a new line at column col. A preceding whitespace keeps everything
	 * up to its last line break and gets the indent after it, or has a line break appended if it
	 * holds none; any other preceding node gets a new whitespace with a line break and the indent
	 * inserted in front of node. A node with no previous sibling is left alone.
	 */
	protected void adjustWhitespaceColumnsBeforeAsNeeded(final ASTNode node, int col) {
		if (node == null) {
			return;
		}
		ASTNode parent = node.getParent();

		// The window check allows the closed range [start, end], so the node at end can still be
		// moved onto a new line after an inserted child.
		if(additionFlag && parent == correctedNode) {
			int nodeIndex = parent.indexOfChild(node);
			int startIndex = parent.indexOfChild(start);
			int endIndex = parent.indexOfChild(end);
			if(nodeIndex < startIndex || nodeIndex > endIndex)
				return;
		}

		ASTNode prev = node.getPreviousSibling();
		if (prev == null) {
			return;
		}
		// col is consumed by the loops below; its value after them is not used.
		if (prev.getNodeType() != WHITESPACE) {
			StringBuffer whiteSpaceBuffer = new StringBuffer(col + 1);
			whiteSpaceBuffer.append('\n');
			// Tabs fill whole tab stops and spaces the remainder: col 10 with tab size 4 gives two
			// tabs and two spaces, col 8 gives two tabs. The tab size must be positive; 0 makes
			// col % tabSize throw ArithmeticException.
			if (formattingOptions.useTab()) {
				int tabSize = formattingOptions.getTabSize();
				int additionalSpaces = col % tabSize;
				while ((col -= tabSize) >= 0) {
					whiteSpaceBuffer.append('\t');
				}
				while (additionalSpaces-- > 0) {
					whiteSpaceBuffer.append(' ');
				}
			} else {
				while (col-- > 0) {
					whiteSpaceBuffer.append(' ');
				}
			}
			Whitespace ws = (Whitespace)factory.createNode(WHITESPACE);
			ws.setWhitespace(whiteSpaceBuffer.toString());
			parent.addChildBefore(ws, node);
		} else {
			Whitespace ws = (Whitespace) prev;
			StringBuffer whiteSpaceBuffer =
				new StringBuffer(ws.getContentAsString());
			int last = ws.getLastNewLineLocation();
			// last is an index into the whitespace text; keeping text up to last + 1 preserves the
			// line breaks and blank lines before the indent. Example: two line breaks and three
			// spaces, with col 4, become two line breaks and four spaces.
			if (last == -1) {
				whiteSpaceBuffer.append('\n');
			} else {
				whiteSpaceBuffer.delete(last + 1, whiteSpaceBuffer.length());
			}
			if (formattingOptions.useTab()) {
				int tabSize = formattingOptions.getTabSize();
				int additionalSpaces = col % tabSize;
				while ((col -= tabSize) >= 0) {
					whiteSpaceBuffer.append('\t');
				}
				while (additionalSpaces-- > 0) {
					whiteSpaceBuffer.append(' ');
				}
			} else {
				while (col-- > 0) {
					whiteSpaceBuffer.append(' ');
				}
			}
			ws.setWhitespace(whiteSpaceBuffer.toString());
		}
	}

	/**
	 * Milliseconds spent in addNewLinesAfterNodeAsNeeded, summed over every instance because the
	 * field is static.
	 */
	public static long addNewLinesAfterTime=0L;
	/**
	 * Makes the whitespace after node hold newLines line breaks: with exactBreaks a smaller count
	 * is raised and a larger one kept, otherwise any different count is replaced. The first call
	 * clears plain whitespace after node but keeps whitespace holding a line break, returning it
	 * when it is the last whitespace in the run; if nothing is returned, a new whitespace with the
	 * breaks is inserted right after node.
	 */
	protected void addNewLinesAfterNodeAsNeeded(final ASTNode node, final int newLines,
																							final boolean exactBreaks) {
		long stTime=System.currentTimeMillis();
		try {
			ASTNode parent = node.getParent();

			// Half-open window [start, end): line breaks after end would fall outside the window.
			if(additionFlag && parent == correctedNode) {
				int nodeIndex = parent.indexOfChild(node);
				int startIndex = parent.indexOfChild(start);
				int endIndex = parent.indexOfChild(end);
				if(nodeIndex < startIndex || nodeIndex >= endIndex)
					return;
			}			
			
			Whitespace ws = adjustFollowingWhiteSpacesAndComments(node, false, true);
			if (ws != null) {
				boolean changed = false;
				if (exactBreaks) {
					if (ws.getNewLinesCount() < newLines) {
						changed = true;
					}
				} else if (ws.getNewLinesCount() != newLines) {
					changed = true;
				}
				if (changed) {
					// Replacing the content drops any indentation the whitespace held; callers
					// reindent afterwards with adjustWhitespaceColumnsBeforeAsNeeded on the
					// following node, which keeps the line breaks.
					addNewLinesAfter(ws, newLines);
				}
			} else {
				addNewLinesAfter(node, newLines);
			}
		} finally {
			addNewLinesAfterTime += System.currentTimeMillis()-stTime;
		}
	}

	/**
	 * A whitespace node has its whole content replaced by newLines line breaks; any other node
	 * gets a new whitespace inserted after it, unless it has no parent. A newLines of 0 gives a
	 * whitespace with no line breaks.
	 */
	protected void addNewLinesAfter(final ASTNode node, final int newLines) {
		ASTNode parent = node.getParent();

		if(additionFlag && parent == correctedNode) {
			int nodeIndex = parent.indexOfChild(node);
			int startIndex = parent.indexOfChild(start);
			int endIndex = parent.indexOfChild(end);
			if(nodeIndex < startIndex || nodeIndex >= endIndex)
				return;
		}
		
		if (node.getNodeType() == WHITESPACE) {
			Whitespace ws = (Whitespace)node;
			StringBuffer whiteSpaceBuffer = new StringBuffer(newLines);
			for (int i = newLines; i-- > 0; ) {
				whiteSpaceBuffer.append('\n');
			}
			ws.setWhitespace(whiteSpaceBuffer.toString());
		} else {
			if (parent == null) {
				return;
			}
			Whitespace ws =(Whitespace)factory.createNode(WHITESPACE);
			StringBuffer whiteSpaceBuffer = new StringBuffer(newLines);
			for (int i = newLines; i-- > 0; ) {
				String newLine = "\n";
				whiteSpaceBuffer.append(newLine);
			}
			ws.setWhitespace(whiteSpaceBuffer.toString());
			parent.addChildAfter(ws, node);
		}
	}

	/**
	 * Returns the column of the line on which node begins, measured at the first sibling after the
	 * nearest earlier whitespace that holds a line break. Example: whitespace at offset 100 whose
	 * last line break is at index 0, followed by a sibling at offset 105, gives 105 - (100 + 0 +
	 * 1) = 4. Without such a sibling the search continues at the parent, and null gives 0.
	 */
	protected int getStartColumn(ASTNode node) {
		if (node == null) {
			return 0;
		}
		ASTNode parent = node.getParent();
		ASTNode prev = node.getPreviousSibling();
		while (prev != null) {
			if (prev.getNodeType() == WHITESPACE) {
				Whitespace ws =
					(Whitespace) prev;
					int last = ws.getLastNewLineLocation();
					if (last > -1) {
						return node.getStartOffset() -
							(ws.getStartOffset() + last + 1);
					}
			}
			// node moves back together with prev, so the offset used is that of the node right
			// after the found whitespace, the first one on the line.
			node = prev;
			prev = prev.getPreviousSibling();
		}
		return getStartColumn(parent);
	}

	/**
	 * Milliseconds spent in adjustFollowingWhiteSpacesAndComments, summed over every instance
	 * because the field is static.
	 */
	public static long adjustFollowingWhiteSpacesAndComments=0L;
	
	/**
	 * Normalizes the run of whitespace and comment siblings between node and the next real
	 * sibling. Comments stay; whitespace is removed unless exact is set and it holds a line break.
	 * With spaceDesired, one space is inserted before the next real sibling unless the run ends
	 * with a kept line break. Returns that kept whitespace when it is the last whitespace in the
	 * run, otherwise null. Most callers pass keepNewLines as exact, so line breaks survive only
	 * when that option is on.
	 */
	protected Whitespace adjustFollowingWhiteSpacesAndComments(final ASTNode node, final boolean spaceDesired, boolean exact) {
		long startTime=System.currentTimeMillis();
		try {
		ASTNode parent = node.getParent();
		
		// Half-open window [start, end): whitespace after end lies outside the window.
		if(additionFlag && parent == correctedNode) {
			int nodeIndex = parent.indexOfChild(node);
			int startIndex = parent.indexOfChild(start);
			int endIndex = parent.indexOfChild(end);
			if(nodeIndex < startIndex || nodeIndex >= endIndex)
				return null;
		}
		
		ASTNode whtspNode = node.getNextSibling();
		ASTNode nextNonWitespaceAndCommentNode = node.getNextNonWhitespaceNonCommentSibling();

		Whitespace newLineWs = null;
		boolean skipAddingSpace = false;
		// Nothing lies between node and its next real sibling: a space is inserted only when
		// wanted and a next sibling exists, so a last child gets nothing.
		if (whtspNode == nextNonWitespaceAndCommentNode) {
			if (spaceDesired && whtspNode != null) {
				Whitespace ws = (Whitespace)factory.createNode(WHITESPACE);
				ws.setWhitespace(" ");
				parent.addChildBefore(ws, whtspNode);
			}
			return null;
		}
		while (whtspNode != nextNonWitespaceAndCommentNode) {
			if (whtspNode.getNodeType() == WHITESPACE) {
				Whitespace ws = (Whitespace)whtspNode;
				whtspNode = whtspNode.getNextSibling();
				// skipAddingSpace records whether the latest whitespace seen was kept for its line
				// break; a later removed whitespace or other node resets it, while a comment
				// leaves it as it is.
				if (exact && ws.getLastNewLineLocation() != -1) {
					newLineWs = ws;
					skipAddingSpace = true;
				} else {
					parent.removeChild(ws);
					skipAddingSpace = false;
				}
			} else if (whtspNode.getNodeType() == COMMENT) {
				whtspNode = whtspNode.getNextSibling();
			} else {
				whtspNode = whtspNode.getNextSibling();
				skipAddingSpace = false;
			}
			if (whtspNode == nextNonWitespaceAndCommentNode) {
				if (spaceDesired && !skipAddingSpace) {
					Whitespace ws = (Whitespace)factory.createNode(WHITESPACE);
					ws.setWhitespace(" ");
					parent.addChildBefore(ws, whtspNode);
				}
			}
		}
		// A kept line-break whitespace is returned only when no removed whitespace or other node
		// came after it in the run.
		if (skipAddingSpace) {
			return newLineWs;
		} else {
			return null;
		}
		}finally{
			adjustFollowingWhiteSpacesAndComments+= System.currentTimeMillis()-startTime;
		}
	}

	/**
	 * Places braceNode according to indentStyle, measuring from the column of its parent's line;
	 * style values other than the three handled leave it untouched. Unlike
	 * adjustFollowingWhiteSpacesAndComments, the window check here allows the node at end.
	 */
	private void adjustLeftBraceStyle(final ASTNode braceNode,
																		final int indentStyle,
																		final boolean spaceDesired) {
		ASTNode parent = braceNode.getParent();
		
		if(additionFlag && parent == correctedNode){
			int nodeIndex = parent.indexOfChild(braceNode);
			int startIndex = parent.indexOfChild(start);
			int endIndex = parent.indexOfChild(end);
			if(nodeIndex < startIndex || nodeIndex > endIndex)
				return;
		}
		
		// Example: a parent whose line starts at column 4 gives the brace column 4 under style 2,
		// and column 8 under style 3 with indent 4.
		int col = getStartColumn(parent);
		ASTNode prevWs = null;
		switch (indentStyle) {
			// brace on the same line
			case 1:
				// braceNode must have a previous sibling here. The whitespace before it is
				// replaced by one space or removed according to spaceDesired; with no whitespace
				// before it, a space is inserted only when wanted.
				ASTNode prev = braceNode.getPreviousSibling();
				if (prev.getNodeType() == WHITESPACE) {
					prevWs = prev;
					ASTNode prevPrev = prevWs.getPreviousSibling();
					// When that whitespace follows a comment of the type that visit(Comment)
					// always ends with a line break, the brace is moved to its own line at col
					// instead of being joined to the previous line.
					if (prevPrev != null && prevPrev.getNodeType() == COMMENT) {
						if (((Comment)prevPrev).getCommentType() ==
								1001) {
							adjustWhitespaceColumnsBeforeAsNeeded(braceNode, col);
							break;
						}
					}
					if (spaceDesired) {
						((Whitespace)prevWs).setWhitespace(" ");
					} else {
						parent.removeChild(prevWs);
					}
				} else {
					if (spaceDesired) {
						Whitespace ws =
							(Whitespace)factory.createNode(WHITESPACE);
						ws.setWhitespace(" ");
						parent.addChildBefore(ws, braceNode);
					}
				}
				break;
			// brace on the next line
			case 2:
				adjustWhitespaceColumnsBeforeAsNeeded(braceNode, col);
				break;
			// brace on the next line, indented
			case 3:
				adjustWhitespaceColumnsBeforeAsNeeded(braceNode,
																							col + indentsBraces.getIndent());
				break;
		}
	}

	/**
	 * Entry point for visiting any child; in window mode it decides whether the child is formatted
	 * at all.
	 */
	protected void thisVisit(final ASTNode node) {
		
		ASTNode parent = node.getParent();
		
		// Only direct children of correctedNode are filtered; an admitted child's whole subtree is
		// then visited, since its descendants have other parents.
		if(additionFlag && parent == correctedNode){
			int nodeIndex = parent.indexOfChild(node);
			int startIndex = parent.indexOfChild(start);
			int endIndex = parent.indexOfChild(end);

			// The else binds to the inner if. A direct child of correctedNode outside the open
			// range (start, end) is skipped, except for end itself while isLastNodeNewlyAdded is
			// set. When isAddedChildTheTopmost is set, start itself is still visited once and
			// the flag is cleared first, so later out-of-range children are skipped again.
			if((nodeIndex <= startIndex || nodeIndex >= endIndex) && (nodeIndex != endIndex || !isLastNodeNewlyAdded))
				if(!isAddedChildTheTopmost || node != start)
				return;
			else
				isAddedChildTheTopmost = false;
		}

		// Dispatches to the visit overload for the node, which walks its children through
		// thisVisit again.
		node.visit(this);
	}
}
