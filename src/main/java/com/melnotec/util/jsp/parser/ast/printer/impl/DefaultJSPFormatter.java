package com.melnotec.util.jsp.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.printer.FormattingOptions;
import com.melnotec.util.java.parser.ast.printer.impl.DefaultFormatter;
import com.melnotec.util.jsp.parser.ast.JSPASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitorAdapter;
import com.melnotec.util.jsp.parser.ast.JSPAction;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPDeclaration;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPExpression;
import com.melnotec.util.jsp.parser.ast.JSPImport;
import com.melnotec.util.jsp.parser.ast.JSPToken;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.printer.JSPFormattingOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultJSPFormatter extends DefaultFormatter
{
	private JSPNodeFormatter jspNodeFormatter = new JSPNodeFormatter();

	/**
	 * Creates a new DefaultJSPFormatter object.
	 */
	public DefaultJSPFormatter()
	{
		// Initializing the formatter with the default format options.
		this(new DefaultJSPFormattingOptions());
	}

	/**
	 * Creates a new DefaultJSPFormatter object.
	 *
	 * @param formattingOptions the options used for formatting
	 */
	public DefaultJSPFormatter(FormattingOptions formattingOptions)
	{
		super(formattingOptions);
	}

	/*
	 ************************************** Visitor implementations for AST nodes.
	 */

	/**
	 * Formats the JSP top-level node.
	 */
	public boolean visit(TopLevel node)
	{
		// The top-level node must be a JSPTopLevel or the cast throws ClassCastException.
		jspNodeFormatter.visit((JSPTopLevel) node);

		return true;
	}

	/**
	 * JSP nodes go to the inner JSP formatter and all other nodes fall through to the Java
	 * formatter. The same test is used in preVisit, visit and postVisit, so every node is handled
	 * by one formatter throughout.
	 */
	public boolean preVisit(ASTNode node)
	{
		if (JSPASTVisitorAdapter.acceptJSPNode(node))
		{
			return JSPASTVisitorAdapter.preVisitJSPNode(jspNodeFormatter, (JSPASTNode) node);
		}
		else
		{
			return super.preVisit(node);
		}
	}

	public boolean visit(ASTNode node)
	{
		if (JSPASTVisitorAdapter.acceptJSPNode(node))
		{
			return JSPASTVisitorAdapter.visitJSPNode(jspNodeFormatter, (JSPASTNode) node);
		}
		else
		{
			return super.visit(node);
		}
	}

	public void postVisit(ASTNode node)
	{
		if (JSPASTVisitorAdapter.acceptJSPNode(node))
		{
			JSPASTVisitorAdapter.postVisitJSPNode(jspNodeFormatter, (JSPASTNode) node);
		}
		else
		{
			super.postVisit(node);
		}
	}

	/**
	 * Formats JSP nodes.
	 */
	private class JSPNodeFormatter extends JSPASTVisitorAdapter
	{
		public boolean visit(JSPTopLevel node)
		{
			int startColumn = DefaultJSPFormatter.super.getStartColumn(node);
			List childList = node.getChildren();

			for (Iterator j = childList.iterator(); j.hasNext();)
			{
				ASTNode childElement = (ASTNode) j.next();

				// Only statements are re-indented, to the top-level start column plus one brace
				// indent (for example column 0 and indent 4 give column 4). Other children keep
				// their columns.
				if (childElement instanceof Statement)
				{
					// Statements are indented by one brace indent.
					DefaultJSPFormatter.super
						.adjustWhitespaceColumnsBeforeAsNeeded(childElement,
							startColumn + indentsBraces.getIndent());
				}

				// Every child is formatted, whether or not it was re-indented.
				DefaultJSPFormatter.super.thisVisit(childElement);
			}

			return true;
		}

		public boolean visit(JSPToken node)
		{
			int tokenId = node.getTokenType();

			switch (tokenId)
			{
				case JSPASTNodeConstants.JSP_DIRECTIVE_START:
				case JSPASTNodeConstants.JSP_DIRECTIVE_NAME:
					DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(node, true,
						formattingOptions.keepNewLines());

					break;

				// This token gets its spacing from the whitespace that follows the previous
				// significant sibling, which is the whitespace just before this token.
				case JSPASTNodeConstants.JSP_DIRECTIVE_END:

					ASTNode prevNonWSAndCommentSibling =
						node.getPreviousNonWhitespaceNonCommentSibling();

					if (prevNonWSAndCommentSibling != null)
					{
						DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(prevNonWSAndCommentSibling,
							true, formattingOptions.keepNewLines());
					}

					break;

				case JSPASTNodeConstants.JSP_ACTION_NAME:

					ASTNode nextNonWSAndCommentSibling = node.getNextNonWhitespaceNonCommentSibling();

					// Only a following attribute gets spacing that honours keepNewLines. Otherwise
					// both flags are passed as false.
					if (nextNonWSAndCommentSibling instanceof JSPAttribute)
					{
						DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(node, true,
							formattingOptions.keepNewLines());
					}
					else
					{
						DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(node, false,
							false);
					}

					break;

				case JSPASTNodeConstants.JSP_ACTION_EMPTY_END:

					ASTNode prevNonWSCommentSibling =
						node.getPreviousNonWhitespaceNonCommentSibling();

					if (prevNonWSCommentSibling != null)
					{
						DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(prevNonWSCommentSibling,
							true, formattingOptions.keepNewLines());
					}

					break;

				case JSPASTNodeConstants.JSP_SCRIPTLET_START:

					// JSP_SCRIPTLET_START and JSP_SCRIPTLET_END tokens are handed to the scriptlet handlers, which decide
					// what the visitor returns.
					return formatScriptletStartToken(node);

				case JSPASTNodeConstants.JSP_SCRIPTLET_END:

					return formatScriptletEndToken(node);

				default:
					break;
			}

			return true;
		}

		private boolean formatScriptletStartToken(JSPToken node)
		{
			JSPFormattingOptions jspFormattingOptions =
				(JSPFormattingOptions) DefaultJSPFormatter.this.formattingOptions;

			if (jspFormattingOptions.isRemoveEmptyScriptlets())
			{
				// If the scriptlet is an empty one then remove it.
				// Checking if the scriptlet is empty.
				ASTNode nextSibling = node.getNextSibling();

				// Only WHITESPACE siblings are skipped. The scriptlet is removed only if
				// a JSP_SCRIPTLET_END token is reached across those alone.
				while (nextSibling != null)
				{
					if ((nextSibling.getNodeType() == JSPASTNodeConstants.JSP_TOKEN)
						&& (((JSPToken) nextSibling).getTokenType() == JSPASTNodeConstants.JSP_SCRIPTLET_END))
					{
						// After removal the newline options below are not applied to this token.
						node.getParent().removeChildrenBetween(node, nextSibling);

						return true; // Return if you find the end of the scriptlet with only whitespace characters in between
					}

					if (nextSibling.getNodeType() == ASTNodeConstants.WHITESPACE)
					{
						nextSibling = nextSibling.getNextSibling();
					}
					else
					{
						break; // A non whitespace node in between: the scriptlet is not empty
					}
				}
			}

			if (jspFormattingOptions.isNewLineBeforeScriptletStart())
			{
				addNewLinesInTemplateTextBeforeAsNeeded(node, 1, // Add a TemplateText sibling node or
					true); // add a newline to the existing TemplateText sibling
			}
			
			DefaultJSPFormatter.super.addNewLinesAfterNodeAsNeeded(node, 1,
				formattingOptions.keepNewLines());

			return true;
		}

		private boolean formatScriptletEndToken(JSPToken node)
		{
			JSPFormattingOptions jspFormattingOptions =
				(JSPFormattingOptions) DefaultJSPFormatter.this.formattingOptions;

			if (jspFormattingOptions.isMergeAdjacentScriptlets())
			{
				// If there is only blank template text in between then merge adjacent scriptlets.
				ASTNode nextSibling = node.getNextSibling();

				// Adjacent scriptlets are merged only when every sibling in between is a
				// JSP_TEMPLATETEXT token with blank content. Any other sibling stops the search
				// and leaves both scriptlets as they are.
				while (nextSibling != null)
				{
					if ((nextSibling.getNodeType() == JSPASTNodeConstants.JSP_TOKEN)
						&& (((JSPToken) nextSibling).getTokenType() == JSPASTNodeConstants.JSP_SCRIPTLET_START))
					{
						node.getParent().removeChildrenBetween(node, nextSibling);

						return true; // Return if you find the start of the next scriptlet with only whitespace characters in between
					}

					if ((nextSibling.getNodeType() == JSPASTNodeConstants.JSP_TOKEN)
						&& (((JSPToken) nextSibling).getTokenType() == JSPASTNodeConstants.JSP_TEMPLATETEXT)
						&& (nextSibling.getContent().toString().trim().length() <= 0))
					{
						nextSibling = nextSibling.getNextSibling();
					}
					else
					{
						break; // If a non whitespace node in between break the loop 
					}
				}
			}

			ASTNode prevNonWSCommentSibling = node.getPreviousNonWhitespaceNonCommentSibling();

			if (prevNonWSCommentSibling != null)
			{
				// A newline is put after the last significant node inside the scriptlet, and the
				// end token is moved to column 0.
				DefaultJSPFormatter.super.addNewLinesAfterNodeAsNeeded(prevNonWSCommentSibling, 1,
					formattingOptions.keepNewLines());

				DefaultJSPFormatter.super.adjustWhitespaceColumnsBeforeAsNeeded(node, 0);
			}

			if (jspFormattingOptions.isNewLineAfterScriptletEnd())
			{
				addNewLinesInTemplateTextAfterAsNeeded(node, 1,
					true); // Add a TemplateText node or
				// add a newline to the existing TemplateText sibling
			}
			
			return true;
		}

		public boolean visit(JSPImport node)
		{
			List childNodes = node.getChildren();
			int numChildNodes = childNodes.size();
			int index = 0;

			while (index < numChildNodes)
			{
				ASTNode childNode = (ASTNode) childNodes.get(index++);

				// Tokens of type 100 in an import only have the whitespace after them adjusted.
				// Every other child gets the normal Java formatting.
				if ((childNode.getNodeType() == ASTNodeConstants.JAVATOKEN)
					&& (((JavaToken) childNode).getTokenType() == 100))
				{
					DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(childNode, true,
						formattingOptions.keepNewLines());
				}
				else
				{
					DefaultJSPFormatter.super.thisVisit(childNode);
				}
			}

			return true;
		}

		public boolean visit(JSPDirective node)
		{
			addNewLinesInTemplateTextAfterAsNeeded(node,1,
				true); // Add a TemplateText node or a newline to the existing one

			// A directive that is the first child gets no newline before it, so no blank line
			// appears at the very start of the file.
			if (node.getPreviousSibling() != null)
			{
				addNewLinesInTemplateTextBeforeAsNeeded(node, 1,
					true); // Add a TemplateText node or a newline to the existing one
			}

			// Visit each child of the directive node and format.
			List childNodeList = node.getChildren();

			for (int i = 0; i < childNodeList.size(); ++i)
			{
				ASTNode childNode = (ASTNode) childNodeList.get(i);
				DefaultJSPFormatter.super.thisVisit(childNode);
			}

			// Format attributes if required
			List attributes = node.getAttributes();
			int attrCount = attributes.size();

			// A directive with a single attribute is left as it is, since splitting would only
			// copy it.
			if (node.isPageDirective()
				&& ((JSPFormattingOptions) formattingOptions).isNewPageDirectivePerAttribute()
				&& (attrCount > 1))
			{
				// Add a separate page directive for each attribute after the existing page directive.
				JSPDirective currDirective = node;

				// Each attribute gets its own clone of the directive with every other attribute
				// stripped. For three attributes this makes three one-attribute directives,
				// inserted in attribute order after the original, which is then removed.
				for (int i = 0; i < attrCount; i++)
				{
					JSPDirective newDirective = (JSPDirective) node.deepClone();
					List attrList = newDirective.getAttributes();

					for (int k = 0; k < attrCount; k++)
					{
						if (k != i)
						{
							newDirective.removeChild((ASTNode) attrList.get(k));
						}
					}

					currDirective.getParent().addChildAfter(newDirective, currDirective); // Add the new directive after the current one
					currDirective = newDirective; // Make the current directive as the directive recently inserted
				}

				// Remove the directive with all the attributes
				node.getParent().removeChild(node);
			}

			return true;
		}

		public boolean visit(JSPAttribute node)
		{
			DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(node, true,
				formattingOptions.keepNewLines());

			ASTNode name = node.getName();

			if (name != null)
			{
				DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(name, false,
					formattingOptions.keepNewLines());
			}

			ASTNode nameNextSibling = name.getNextSibling();

			if (nameNextSibling != null)
			{
				DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(nameNextSibling, false,
					formattingOptions.keepNewLines());
			}

			JSPASTNode value = node.getValue();

			// A value held in a token is left as written.
			if (!(value instanceof JSPToken))
			{
				// Don't try to format values contained in a token.
				DefaultJSPFormatter.super.thisVisit(value);
			}

			return true;
		}

		public boolean visit(JSPDeclaration node)
		{
			// An empty declaration is removed and nothing else is done to it when the option is
			// on.
			if (node.isEmpty()
				&& ((JSPFormattingOptions) DefaultJSPFormatter.this.formattingOptions)
				.isRemoveEmptyDeclarations())
			{
				node.getParent().removeChild(node); // Remove the empty declaration

				return true;
			}

			JSPToken startToken = (JSPToken) node.getNodeOfTokenType(JSPASTNodeConstants.JSP_DECLARATION_START);
			JSPToken endToken = (JSPToken) node.getNodeOfTokenType(JSPASTNodeConstants.JSP_DECLARATION_END);

			if (((JSPFormattingOptions) formattingOptions).isMergeAdjacentDeclarations())
			{
				// Merge with the next declaration if there is only blank template text in between.
				ASTNode nextSibling = node.getNextSibling();
				List siblingsToRemove = new ArrayList();

				while (nextSibling != null)
				{
					// Each sibling is queued for removal before its type is checked, so the next
					// declaration node itself is also removed once its body has been moved into
					// this one.
					siblingsToRemove.add(nextSibling);

					if (nextSibling.getNodeType() == JSPASTNodeConstants.JSP_DECLARATION)
					{
						JSPDeclaration nextDeclaration = (JSPDeclaration) nextSibling;

						ASTNode nextDeclStartToken =
							(JSPToken) nextDeclaration
							.getNodeOfTokenType(JSPASTNodeConstants.JSP_DECLARATION_START);
						ASTNode nextDeclEndToken =
							(JSPToken) nextDeclaration
							.getNodeOfTokenType(JSPASTNodeConstants.JSP_DECLARATION_END);

						// Merging needs both delimiters of the next declaration and this
						// declaration's end token. If any is missing the declaration is left
						// unmerged and unformatted.
						if ((endToken == null) || (nextDeclStartToken == null)
							|| (nextDeclEndToken == null))
						{
							return true;
						}

						// Add the body of the next declaration and remove all the ASTNodes in between from the top-level node,
						List childNodeList = new ArrayList();
						// The collected body runs from just after the next declaration's start
						// token up to and including its end token, so the merged declaration ends
						// with that end token after this one's own end token is removed.
						ASTNode nextChildNode = nextDeclStartToken.getNextSibling();

						while (nextChildNode != null)
						{
							childNodeList.add(nextChildNode);

							if (nextChildNode == nextDeclEndToken)
							{
								break;
							}

							nextChildNode = nextChildNode.getNextSibling();
						}

						node.removeChild(endToken); // remove the end token
						// The body is added with null as the anchor, after this declaration's end
						// token has been taken out. Only the first following declaration is merged
						// per visit.
						node.addChildrenBefore(childNodeList, null); // add all the other children
						endToken = (JSPToken) nextDeclEndToken;
						node.getParent().removeChildren(siblingsToRemove); // remove the nodes in between

						break;
					}
					else if (!((nextSibling.getNodeType() == JSPASTNodeConstants.JSP_TOKEN)
							&& (((JSPToken) nextSibling).getTokenType() == JSPASTNodeConstants.JSP_TEMPLATETEXT)
							&& (nextSibling.getContent().toString().trim().length() <= 0)))
					{
						return true;
					}

					nextSibling = nextSibling.getNextSibling();
				}
			}

			JSPFormattingOptions jspFormattingOptions =
				(JSPFormattingOptions) DefaultJSPFormatter.this.formattingOptions;

			if (jspFormattingOptions.isNewLineBeforeDeclarationStart())
			{
				addNewLinesInTemplateTextBeforeAsNeeded(node, 1,
					true); // Add a TemplateText sibling node or
				// add a newline to the existing TemplateText sibling
			}

			DefaultJSPFormatter.super.addNewLinesAfterNodeAsNeeded(startToken, 1,
				formattingOptions.keepNewLines());

			// Visit each declaration of the declaration node and format.
			List childNodeList = node.getAllDeclarations();

			for (int i = 0; i < childNodeList.size(); ++i)
			{
				ASTNode childNode = (ASTNode) childNodeList.get(i);
				// Every declaration is indented one brace indent past the column of the
				// declaration's first child, the start token.
				DefaultJSPFormatter.super.adjustWhitespaceColumnsBeforeAsNeeded(childNode,
					DefaultJSPFormatter.super.getStartColumn(node.getChildAt(0))
					+ indentsBraces.getIndent());
				DefaultJSPFormatter.super.thisVisit(childNode);

				// Spacing between declarations follows the preferences. None is added after the
				// last one.
				if (i < (childNodeList.size() - 1))
				{
					DefaultJSPFormatter.super.addNewLinesAfterDeclarationAsPerPreferences(childNodeList, i,
						childNode);
				}
			}

			ASTNode prevNonWSCommentSibling =
				endToken.getPreviousNonWhitespaceNonCommentSibling();

			if (prevNonWSCommentSibling != null)
			{
				// keepNewLines is passed as false here, so one newline is always put before the
				// end token.
				DefaultJSPFormatter.super.addNewLinesAfterNodeAsNeeded(prevNonWSCommentSibling, 1, false);
			}

			if (((JSPFormattingOptions) formattingOptions).isNewLineAfterDeclarationEnd())
			{
				addNewLinesInTemplateTextAfterAsNeeded(node, 1,
					true); // Add a TemplateText node or a newline to the existing one
			}

			return true;
		}

		public boolean visit(JSPExpression node)
		{
			// An empty expression is removed and nothing else is done to it when the option is on.
			if (node.isEmpty()
				&& ((JSPFormattingOptions) DefaultJSPFormatter.this.formattingOptions)
				.isRemoveEmptyExpressions())
			{
				node.getParent().removeChild(node); // Remove the empty expression

				return true;
			}

			JSPToken startToken = (JSPToken) node.getNodeOfTokenType(JSPASTNodeConstants.JSP_EXPRESSION_START);
			JSPToken endToken = (JSPToken) node.getNodeOfTokenType(JSPASTNodeConstants.JSP_EXPRESSION_END);

			if (((JSPFormattingOptions) formattingOptions).isSpaceAfterExpressionStart())
			{
				// Put a space after the expression start token
				DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(startToken, true,
					formattingOptions.keepNewLines());
			}

			// Visit each child of the expression node and format.
			List childNodeList = node.getChildren();

			for (int i = 0; i < childNodeList.size(); ++i)
			{
				ASTNode childNode = (ASTNode) childNodeList.get(i);

				DefaultJSPFormatter.super.thisVisit(childNode);
			}

			if (((JSPFormattingOptions) formattingOptions).isSpaceBeforeExpressionEnd())
			{
				ASTNode prevNonWSAndCommentSibling =
					endToken.getPreviousNonWhitespaceNonCommentSibling();

				// Put a space before the end token
				DefaultJSPFormatter.super.adjustFollowingWhiteSpacesAndComments(prevNonWSAndCommentSibling,
					true, formattingOptions.keepNewLines());
			}

			return true;
		}

		public boolean visit(JSPAction node)
		{
			addNewLinesInTemplateTextBeforeAsNeeded(node,1,
				true); // Add a TemplateText node or a newline to the existing one

			addNewLinesInTemplateTextAfterAsNeeded(node,1,
				true); // Add a TemplateText node or a newline to the existing one

			List childNodeList = node.getChildren();

			for (int i = 0; i < childNodeList.size(); ++i)
			{
				ASTNode childNode = (ASTNode) childNodeList.get(i);

				DefaultJSPFormatter.super.thisVisit(childNode);
			}

			return true;
		}

		private void addNewLinesInTemplateTextBeforeAsNeeded(ASTNode node, int newLinesNeeded,
			boolean addNode)
		{
			if (node == null)
			{
				return;
			}

			// If the previous sibling is template text, make sure it ends with enough newlines.
			// Otherwise, if allowed, insert a new template text node holding the newlines.
			ASTNode previousSibling = node.getPreviousSibling();
			JSPToken templateTextNode = null;

			if ((previousSibling == null) || (previousSibling.getNodeType() != JSPASTNodeConstants.JSP_TOKEN)
				|| (((JSPToken) previousSibling).getTokenType() != JSPASTNodeConstants.JSP_TEMPLATETEXT))
			{
				if (!addNode)
				{
					return;
				}
			}
			else
			{
				templateTextNode = (JSPToken) previousSibling;
			}

			if (templateTextNode != null)
			{
				// Count the newlines in the trailing whitespace and append the missing ones
				String previousText = templateTextNode.getAsString();
				// Trailing whitespace is scanned backwards and only '\n' is counted. With "abc\n
				// " and 2 needed, one "\n" is appended. With 1 needed, the text stays as it is.
				int charOffset = previousText.length() - 1;
				int numNewLines = 0;

				while (charOffset >= 0)
				{
					char ch = previousText.charAt(charOffset);

					if (!Character.isWhitespace(ch))
					{
						break;
					}

					// A "\r\n" pair counts as one newline, and a lone '\r' counts as none.
					if (ch == 0x0A)
					{
						numNewLines++;
					}

					charOffset--;
				}

				if (numNewLines < newLinesNeeded)
				{
					templateTextNode
						.setValue(previousText + getNewLinesString(newLinesNeeded - numNewLines));
				}

				return;
			}
			
			// With no template text beside the node, a new JSP_TEMPLATETEXT token holding only the
			// newlines is created. It is dropped if the node has no parent.
			JSPToken closeTagNode =
				(JSPToken) node.getFactory().createNode(JSPASTNodeConstants.JSP_TEMPLATETEXT);
			closeTagNode.setValue(getNewLinesString(newLinesNeeded));

			ASTNode parent = node.getParent();

			if (parent == null)
			{
				return;
			}

			parent.addChildBefore(closeTagNode, node);
		}

		private void addNewLinesInTemplateTextAfterAsNeeded(ASTNode node, int newLinesNeeded,
			boolean addNode)
		{
			if (node == null)
			{
				return;
			}

			// If the next sibling is template text, make sure it starts with enough newlines.
			// Otherwise, if allowed, insert a new template text node holding the newlines.
			ASTNode nextSibling = node.getNextSibling();
			JSPToken templateTextNode = null;

			if ((nextSibling == null) || (nextSibling.getNodeType() != JSPASTNodeConstants.JSP_TOKEN)
				|| (((JSPToken) nextSibling).getTokenType() != JSPASTNodeConstants.JSP_TEMPLATETEXT))
			{
				if (!addNode)
				{
					return;
				}
			}
			else
			{
				templateTextNode = (JSPToken) nextSibling;
			}

			if (templateTextNode != null)
			{
				// Count the newlines in the leading whitespace and prepend the missing ones
				String nextText = templateTextNode.getAsString();
				// Leading whitespace is scanned forwards. With "  \nabc" and 2 needed, one "\n" is
				// prepended.
				int charOffset = 0;
				int numNewLines = 0;

				while (charOffset < nextText.length())
				{
					char ch = nextText.charAt(charOffset);

					if (!Character.isWhitespace(ch))
					{
						break;
					}

					if (ch == 0x0A)
					{
						numNewLines++;
					}

					charOffset++;
				}

				if (numNewLines < newLinesNeeded)
				{
					templateTextNode
						.setValue(getNewLinesString(newLinesNeeded - numNewLines) + nextText);
				}

				return;
			}
			
			JSPToken closeTagNode =
				(JSPToken) node.getFactory().createNode(JSPASTNodeConstants.JSP_TEMPLATETEXT);
			closeTagNode.setValue(getNewLinesString(newLinesNeeded));

			ASTNode parent = node.getParent();

			if (parent == null)
			{
				return;
			}

			parent.addChildAfter(closeTagNode, node);
		}

		private String getNewLinesString(int length)
		{
			// Callers pass only positive shortfalls. A negative length would throw
			// NegativeArraySizeException.
			StringBuffer expandedString = new StringBuffer(length);

			for (int i = 0; i < length; ++i)
			{
				expandedString.append('\n');
			}

			return expandedString.toString();
		}
	}
}
