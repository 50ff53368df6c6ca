/*
 * Base class for nodes of a Java syntax tree that keep their source text in step with their
 * structure. Each node stores a parent, an ordered child list, an offset relative to its parent
 * and a length. Absolute offsets are summed up the parent chain, and only the root owns text,
 * either a cached buffer or its AST's source, while every other node reads a ranged view of the
 * root. The add, remove, replace and setChildren methods first edit the text at the child's
 * offset, then updatePositions carries the length change up through every ancestor and shifts
 * later siblings, then attach or detach relinks the nodes, and with content updating on, the AST's
 * Formatter is called last. The BUILDING_IN_PROGRESS flag turns off that text and offset work so
 * populate and deepClone can assemble children whose text already exists, and turning
 * UPDATE_CONTENT off keeps positions moving without changing any text.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.StringBufferContent;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.StringUtilities;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Default implementation of the ASTNode interface. This class can be
 * subclassed by client applications to build a fully functional ASTNode.
 */

public abstract class AbstractASTNode implements ASTNode {
	/**
	 * Message for the IllegalStateException thrown by safeGetJavaTokenOfType when an expected
	 * token child is absent.
	 */
	protected static final String NOT_POPULATED_STRING = "ASTNode has not been populated before modification";

	/**
	 * Property-map keys for the AST and for the cached private content; the class-name prefix
	 * keeps them apart from other keys callers store through setProperty.
	 */
	private static final String AST_KEY = AbstractASTNode.class.getName()
			+ ".AST_KEY";

	private static final String CONTENT_KEY = AbstractASTNode.class.getName()
			+ ".CONTENT_KEY";

	protected static final int MODIFIED_FLAG = 0x1;

	protected static final int STRUCTURE_KNOWN_FLAG = 0x2;

	/**
	 * Bits of flags: BUILDING_IN_PROGRESS suspends all text and offset bookkeeping in the edit
	 * methods, and UPDATE_CONTENT decides whether edits change the text itself.
	 */
	protected static final int BUILDING_IN_PROGRESS = 0x1;

	protected static final int UPDATE_CONTENT = 0x2;

	/**
	 * Changed through attach, detach and setParent; null marks a root, the only node whose content
	 * is not a view of an ancestor's.
	 */
	protected ASTNode parent = null;

	/**
	 * Created on the first setProperty; getProperty and removeProperty treat a null map as empty.
	 */
	protected Map map = null;

	/**
	 * getExpectedChildCount runs during field initialisation, before any subclass field
	 * initialiser or constructor body, so an override must not rely on subclass state.
	 */
	protected List children = new ArrayList(getExpectedChildCount());

	/**
	 * Offset of this node's first char from its parent's start; for a root it is also the absolute
	 * start reported by getStartOffset.
	 */
	private int offsetRelativeToParent = 0;

	private int length = 0;

	/**
	 * Starts with content updating on and structure building off.
	 */
	private int flags = UPDATE_CONTENT;

	public boolean isUpdateContent() {
		return getFlag(UPDATE_CONTENT);
	}

	/**
	 * When off, edits still keep lengths and offsets in step but leave the text buffers unchanged
	 * and skip the formatter.
	 */
	public void setUpdateContent(boolean updateContent) {
		setFlag(UPDATE_CONTENT, updateContent);
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * Builds a detached root copy: the clone gets its own editable buffer holding this node's text
	 * from offset 0, and the cloned children are laid end to end from 0, so children of lengths 3
	 * and 5 get offsets 0 and 3. setChildren runs under the building flag because the text is
	 * already in the copied buffer and must not be inserted a second time.
	 */
	public ASTNode deepClone() {
		AbstractASTNode clone = this.cloneThis();
		StringBufferContent copyOfContent = getCopyOfContent(getContent());
		copyOfContent.setAlwaysEditable(true); // make editable.
		clone.setPrivateContent(copyOfContent);
		clone.offsetRelativeToParent = copyOfContent.getRange().getStart();
		clone.length = copyOfContent.getRange().getCount();
		clone.parent = null;
		clone.setAST(null);

		List newChildren = new ArrayList();

		int offset = 0;
		for (Iterator i = children.iterator(); i.hasNext();) {
			ASTNode child = (ASTNode) i.next();
			ASTNode clonedChild = child.deepClone();
			clonedChild.setStartOffsetRelativeToParent(offset);
			offset = offset + clonedChild.getLength();
			newChildren.add(clonedChild);
		}
		clone.setStructureBuildingInProgress();
		clone.setChildren(newChildren);
		clone.setStructureBuildingComplete();
		return clone;
	}

	/**
	 * Copies the text into a new buffer whose range runs from 0 over the same char count, so the
	 * copy no longer depends on the root it came from.
	 */
	private StringBufferContent getCopyOfContent(Content content) {
		StringBufferContent copyOfContent = new StringBufferContent(content
				.toString(), new Range(0, content.getRange().getCount()));
		return copyOfContent;
	}

	/**
	 * Null removes the cached content, after which getOrCreatePrivateContent falls back to the AST
	 * source or a fresh empty buffer.
	 */
	protected void setPrivateContent(Content cachedContent) {
		if (cachedContent == null) {
			removeProperty(CONTENT_KEY);
			return;
		}
		setProperty(CONTENT_KEY, cachedContent);
	}

	protected abstract AbstractASTNode cloneThis();

	/**
	 * Pre-order walk. preVisit returning false skips this subtree but returns true, so the
	 * caller's remaining siblings are still visited; a child returning false stops the remaining
	 * children and the false is passed up, ending the walk at every level. postVisit runs in
	 * finally, so it follows visitThis even if a visitor throws.
	 */
	public boolean deepVisit(ASTVisitor visitor) {
		if (!preVisit(visitor)) {
			return true;
		}

		boolean isVisitChildren = true;
		try {
			isVisitChildren = visitThis(visitor);
			if (children != null && isVisitChildren) {
				for (Iterator i = children.iterator(); i.hasNext()
						&& isVisitChildren;) {
					ASTNode child = (ASTNode) i.next();
					isVisitChildren = child.deepVisit(visitor);

				}
			}
		} finally {
			postVisit(visitor);
		}
		return isVisitChildren;
	}

	protected abstract boolean preVisit(ASTVisitor visitor);

	protected abstract void postVisit(ASTVisitor visitor);

	protected abstract boolean visitThis(ASTVisitor visitor);

	/**
	 * Depth first: each child from getChildrenForPopulate is populated before setChildren attaches
	 * the whole list to this node.
	 */
	public void populate(ASTNodeFactory factory) {
		List children = getChildrenForPopulate(factory);
		Iterator iter = children.iterator();

		while (iter.hasNext()) {
			ASTNode child = (ASTNode) iter.next();
			child.populate(factory);
		}
		setChildren(children);
	}

	protected abstract List getChildrenForPopulate(ASTNodeFactory factory);

	/**
	 * Walks up until a node holds an AST under AST_KEY; a tree whose root has none yields null.
	 */
	public AST getAST() {
		Object ast = getProperty(AST_KEY);
		if (ast == null) {
			if (getParent() != null) {
				return getParent().getAST();
			}
			return null;
		}
		return (AST) ast;
	}

	/**
	 * Storing an AST drops the cached content, since a root with an AST reads its text from the
	 * AST's source.
	 */
	public void setAST(AST ast) {
		if (ast == null) {
			removeProperty(AST_KEY);
		} else {
			setProperty(AST_KEY, ast);
			setPrivateContent(null);
		}
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setStartOffsetRelativeToParent(int offsetRelativeToParent) {
		this.offsetRelativeToParent = offsetRelativeToParent;
	}

	public abstract int getNodeType();

	public ASTNode getParent() {
		return parent;
	}

	public void setParent(ASTNode parent) {
		this.parent = parent;
	}

	/**
	 * Strict check over ancestors by identity; a node is not its own descendant.
	 */
	public boolean isDescendentOf(ASTNode node) {
		ASTNode current = getParent();
		while (current != null) {
			if (current == node) {
				return true;
			}
			current = current.getParent();
		}
		return false;
	}

	public Object getProperty(Object key) {
		return map == null ? null : map.get(key);
	}

	public ASTNode getRoot() {
		ASTNode root;
		root = this;
		while (root.getParent() != null) {
			root = root.getParent();
		}

		return root;
	}

	/**
	 * Absolute offset summed along the parent chain: a child 4 chars into a parent that starts at
	 * 10 reports 14.
	 */
	public int getStartOffset() {
		if (getParent() != null) {
			return getParent().getStartOffset()
					+ getStartOffsetRelativeToParent();
		}
		return getStartOffsetRelativeToParent();
	}

	public ASTNode getLastChild() {
		if (children.size() == 0) {
			return null;
		}
		return (ASTNode) children.get(children.size() - 1);
	}

	public ASTNode getFirstChild() {
		if (children.size() == 0) {
			return null;
		}
		return (ASTNode) children.get(0);
	}

	public int getStartOffsetRelativeToParent() {
		return offsetRelativeToParent;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Range in the root's text, from the absolute start over getLength() chars.
	 */
	public Range getSourceRange() {
		return new Range(getStartOffset(), getLength());
	}

	public Object removeProperty(Object key) {
		return map == null ? null : map.remove(key);
	}

	public void setProperty(Object key, Object value) {
		if (map == null) {
			map = new HashMap();
		}
		map.put(key, value);
	}

	/**
	 * Nearest ancestor, not this node itself, whose node type is METHODDECLARATION; null when
	 * there is none.
	 */
	public MethodDeclaration getEnclosingMethod() {
		ASTNode current = getParent();
		while (current != null) {
			if (current.getNodeType() == METHODDECLARATION) {
				return (MethodDeclaration) current;
			}
			current = current.getParent();
		}
		return null;
	}

	/**
	 * A node whose own type is ANONYMOUSCLASSBODYDECLARATION reports its parent. A TYPEDECLARATION
	 * ancestor is returned itself, and an ANONYMOUSCLASSBODYDECLARATION ancestor is replaced by
	 * its parent.
	 */
	public ASTNode getEnclosingType() {
		if (getNodeType() == ANONYMOUSCLASSBODYDECLARATION) {
			return getParent();
		}
		ASTNode current = getParent();
		while (current != null) {
			if (current.getNodeType() == TYPEDECLARATION) {
				return current;
			} else if (current.getNodeType() == ANONYMOUSCLASSBODYDECLARATION) {
				return current.getParent();
			}
			current = current.getParent();
		}
		return null;
	}

	/**
	 * Nearest BLOCK ancestor, excluding this node itself; null when there is none.
	 */
	public Block getEnclosingBlock() {
		ASTNode current = getParent();
		while (current != null) {
			if (current.getNodeType() == BLOCK) {
				return (Block) current;
			}
			current = current.getParent();
		}
		return null;
	}

	/**
	 * Returns the first ancestor that is a BLOCK, METHODDECLARATION or TYPEDECLARATION, or the
	 * parent of the first anonymous class body met on the way up, whichever comes first.
	 */
	public ASTNode getEnclosingTypeMethodOrBlock() {
		ASTNode current = getParent();
		while (current != null) {
			if (current.getNodeType() == BLOCK) {
				return current;
			}
			if (current.getNodeType() == METHODDECLARATION) {
				return current;
			}
			if (current.getNodeType() == TYPEDECLARATION) {
				return current;
			}
			if (current.getNodeType() == ANONYMOUSCLASSBODYDECLARATION) {
				return current.getParent();
			}
			current = current.getParent();
		}
		return null;
	}

	/**
	 * Visits this node alone: preVisit's result is ignored and no children are visited, unlike
	 * deepVisit.
	 */
	public void visit(ASTVisitor visitor) {
		preVisit(visitor);
		try {
			visitThis(visitor);
		} finally {
			postVisit(visitor);
		}
	}

	/**
	 * Short class name; the add methods build their exception messages from it.
	 */
	public String toString() {
		return StringUtilities.shortName(this.getClass().getName());
	}

	/**
	 * Returns a copy, so callers may change the list without changing this node's children.
	 */
	public List getChildren() {
		return new ArrayList(children);
	}

	public ASTNode getChildAt(int index) {
		if (index >= 0 && index < children.size()) {
			return (ASTNode) children.get(index);
		} else {
			throw new IllegalArgumentException("Invalid index");
		}
	}

	/**
	 * Looks this node up in a copy of the parent's children; a node whose parent does not list it
	 * breaks the parent-child invariant and raises IllegalStateException.
	 */
	public ASTNode getNextSibling() {
		ASTNode parent = getParent();
		if (parent == null) {
			return null;
		}
		List children = parent.getChildren();
		int index = children.indexOf(this);
		if (index == -1) {
			throw new IllegalStateException(
					"Internal Error. child is not in parent's children list.");
		}
		if (index + 1 < children.size()) {
			return (ASTNode) children.get(index + 1);
		}
		return null;
	}

	/**
	 * Scans forward from the next position past WHITESPACE, COMMENT and JAVADOC nodes; null when
	 * only such nodes follow.
	 */
	public ASTNode getNextNonWhitespaceNonCommentSibling() {
		ASTNode parent = getParent();
		if (parent == null) {
			return null;
		}
		List children = parent.getChildren();
		int index = children.indexOf(this);
		if (index == -1) {
			throw new IllegalStateException(
					"Internal Error. child is not in parent's children list.");
		}

		for (++index; index < children.size(); ++index) {
			ASTNode node = (ASTNode) children.get(index);
			int nodeType = node.getNodeType();
			if (nodeType == WHITESPACE
					|| nodeType == COMMENT
					|| nodeType == JAVADOC) {
				continue;
			}
			return node;
		}
		return null;
	}

	public ASTNode getPreviousSibling() {
		ASTNode parent = getParent();
		if (parent == null) {
			return null;
		}
		List children = parent.getChildren();
		int index = children.indexOf(this);
		if (index == -1) {
			throw new IllegalStateException(
					"Internal Error. child is not in parent's children list.");
		}

		if (index - 1 >= 0) {
			return (ASTNode) children.get(index - 1);
		}
		return null;

	}

	/**
	 * Mirror of the forward scan: walks back from the previous position, skipping WHITESPACE,
	 * COMMENT and JAVADOC nodes.
	 */
	public ASTNode getPreviousNonWhitespaceNonCommentSibling() {
		ASTNode parent = getParent();
		if (parent == null) {
			return null;
		}
		List children = parent.getChildren();
		int index = children.indexOf(this);
		if (index == -1) {
			throw new IllegalStateException(
					"Internal Error. child is not in parent's children list.");
		}

		for (--index; index >= 0; --index) {
			ASTNode node = (ASTNode) children.get(index);
			int nodeType = node.getNodeType();
			if (nodeType == WHITESPACE
					|| nodeType == COMMENT
					|| nodeType == JAVADOC) {
				continue;
			}
			return node;
		}
		return null;
	}

	protected Content getPrivateContent() {
		Object content = getProperty(CONTENT_KEY);
		if (content == null) {
			return null;
		}
		return (Content) content;
	}

	/**
	 * Only a root owns text; every other node returns the root's content narrowed to its own
	 * absolute range, so edits made through that view land in the root buffer.
	 */
	public Content getContent() {
		if (getParent() == null) {
			return getOrCreatePrivateContent();
		}
		return getRoot().getContent().getContentWithRange(getSourceRange());
	}

	/**
	 * A root without cached content and without an AST gets a new empty editable buffer, cached so
	 * later calls see the same text; a node that has an AST must be the root and reads the AST
	 * source content.
	 */
	private Content getOrCreatePrivateContent() {
		Content content = getPrivateContent();
		if (content == null) {
			AST ast = getAST();
			if (ast == null) {
				content = createContent();
				setPrivateContent(content);
				return content;
			}
			// only top level node has a ast here
			if (getRoot() != this) {
				throw new IllegalStateException("Assertion Failure");
			}
			return ast.getSource().getContent();
		}
		return content;
	}

	private Content createContent() {
		StringBufferContent content = new StringBufferContent(new char[0]);
		content.setAlwaysEditable(true);
		return content;
	}

	/**
	 * Links this node under newParent without touching newParent's child list, which the caller
	 * updates. A node still under another parent is first removed there, copying its text out; a
	 * root that owned an AST drops it and its cache so its text is then read through the new
	 * parent. Callers read the node's content before calling this, while it still reflects the old
	 * location.
	 */
	public void attach(ASTNode newParent) {
		if (this.parent != null) {
			parent.removeChild(this);
		} else if (getAST() != null) {
			setAST(null);
			setPrivateContent(null);
		}
		parent = newParent;
	}

	/**
	 * Unless structure building is on, copies the node's current text into a private editable
	 * buffer before clearing parent, so the node keeps its text once no root is above it. The
	 * relative offset is left as is; callers reset it after using it to cut the text out.
	 */
	public void detach() {
		if (parent != null) {
			if (!isStructureBuildingInProgress()) {
				StringBufferContent content = getCopyOfContent(getContent());
				setPrivateContent(content);
				content.setAlwaysEditable(true); // make editable.
			}
			parent = null;
		} else if (getAST() != null) {
			setAST(null);
		}
	}

	/**
	 * With nodeBefore null the child goes to index 0: its text is inserted at offset 0, the
	 * existing children shift by the added length, and the new child then takes offset 0.
	 * Otherwise it is inserted before nodeBefore's next sibling, which is the end of the list when
	 * nodeBefore is last.
	 */
	public void addChildAfter(ASTNode newChild, ASTNode nodeBefore) {
		if (newChild == null) {
			throw new IllegalArgumentException("Cannot add null child");
		}
		if (nodeBefore == null) {
			int offset = getOffset(children, 0);

			if (!isStructureBuildingInProgress()) {
				// Text insertion and position update come before attach, while
				// newChild.getContent() still returns the text from its old place.
				int adjustedLength = addToContent(offset, newChild);
				updatePositions(adjustedLength, 0);
			}
			newChild.attach(this);
			if (!isStructureBuildingInProgress()) {
				newChild.setStartOffsetRelativeToParent(offset);
			}
			children.add(0, newChild);

			if (!isStructureBuildingInProgress() && isUpdateContent()) {
				formatForAdd(0);
			}
			return;
		}
		if (nodeBefore.getParent() != this) {
			throw new IllegalArgumentException(nodeBefore
					+ " does not belong in this context");
		}
		children = addListItemBefore(children, newChild, nodeBefore
				.getNextSibling());

		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForAdd(indexOfChild(newChild));
		}

	}

	/**
	 * The Formatter comes from the AST, so nodes outside any AST are not formatted.
	 */
	private void formatForAdd(int index) {
		Formatter formatter = getFormatter();
		if (formatter != null) {
			formatter.formatAfterChildAdded(this, index);
		}
	}

	/**
	 * A zero delta is ignored, so adding or removing empty text touches no positions.
	 */
	protected void updatePositions(int adjustedLength, int start) {
		if (adjustedLength == 0) {
			return;
		}

		updatePositions(this, adjustedLength, start);
	}

	/**
	 * Grows node's length by the delta, shifts its children from index start onward, then repeats
	 * on the parent starting just past node, so every later sibling at every level moves. Example:
	 * inserting 5 chars at child 2 of a 40-char node makes it 45 long and adds 5 to children 2
	 * onward, then adds 5 to the parent's length and to the siblings after this node.
	 */
	protected static void updatePositions(ASTNode node, int adjustedLength,
			int start) {
		node.setLength(node.getLength() + adjustedLength);
		List children = node.getChildren();
		int size = children.size();
		for (int i = start; i < size; ++i) {
			ASTNode child = (ASTNode) children.get(i);

			// update this childs's offset
			child.setStartOffsetRelativeToParent(child
					.getStartOffsetRelativeToParent()
					+ adjustedLength);
		}

		if (node.getParent() != null) {
			ASTNode parent = node.getParent();
			updatePositions(parent, adjustedLength, parent.indexOfChild(node) + 1);
		}
	}

	/**
	 * Sets node's length to its text length, then inserts that text into this node's view at
	 * offset and returns the char count Content.add reports. With content updating off, the text
	 * is left alone and the count is returned so positions still move.
	 */
	private int addToContent(int offset, ASTNode node) {
		Content newContent = node.getContent();
		int numCharsAdded = newContent.getRange().getCount();
		node.setLength(numCharsAdded);
		if (!isUpdateContent()) {
			return numCharsAdded;
		}
		return getContent().add(offset, newContent);
	}

	/**
	 * Offset within this node where text for a child placed at index starts: 0 for index 0 or
	 * below, this node's length for the end position, otherwise the offset of the child now at
	 * index. For children at 0, 4 and 9 in a 15-char node, index 1 gives 4 and index 3 gives 15.
	 */
	private int getOffset(List children, int index) {
		if (index <= 0) {
			return 0;
		}
		if (children == null) {
			return 0;
		}
		if (index == children.size()) {
			return getLength();
		}

		ASTNode node = (ASTNode) children.get(index);
		return node.getStartOffsetRelativeToParent();
	}

	/**
	 * Inserts before nodeAfter, or at the end when it is null, through addListItemBefore, then
	 * formats around the new child's index.
	 */
	public void addChildBefore(ASTNode newChild, ASTNode nodeAfter) {
		children = addListItemBefore(children, newChild, nodeAfter);
		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForAdd(indexOfChild(newChild));
		}

	}

	/**
	 * A null nodeBefore maps to index -1, so the nodes go in at position 0. The combined text is
	 * inserted once at the offset of position index + 1, and the existing children from there are
	 * shifted before the new ones are placed.
	 */
	public void addChildrenAfter(List newChildren, ASTNode nodeBefore) {
		if (newChildren == null || newChildren.size() == 0) {
			throw new IllegalArgumentException(
					"null or empty list of children passed to add");
		}
		if (nodeBefore != null && children.size() == 0) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		if (nodeBefore != null && nodeBefore.getParent() != this) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		int index = nodeBefore != null ? children.indexOf(nodeBefore) : -1;

		if (index == -1 && nodeBefore != null) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		int offset = getOffset(children, index + 1);
		if (!isStructureBuildingInProgress()) {
			int adjustedLength = addChildrenToContent(offset, newChildren);
			updatePositions(adjustedLength, index + 1);
		}

		int relOffset = 0;
		int startIndex = index + 1;
		// index advances with each insert so the new nodes keep their order: with nodeBefore at 1
		// and two new nodes they land at 2 and 3, and formatting covers 2 through 3. relOffset
		// lays them end to end from the insertion offset.
		for (Iterator i = newChildren.iterator(); i.hasNext(); ++index) {
			ASTNode newChild = (ASTNode) i.next();
			newChild.attach(this);
			children.add(index + 1, newChild);
			if (!isStructureBuildingInProgress()) {
				newChild.setStartOffsetRelativeToParent(offset + relOffset);
				relOffset = relOffset + newChild.getLength();
			}
		}
		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForAdd(startIndex, index);
		}

	}

	private void formatForAdd(int startIndex, int endIndex) {
		Formatter formatter = getFormatter();
		if (formatter != null) {
			formatter.formatAfterChildrenAdded(this, startIndex, endIndex);
		}
	}

	private Formatter getFormatter() {
		AST ast = getAST();
		if (ast != null) {
			return ast.getFormatter();
		}
		return null;
	}

	/**
	 * A null nodeAfter means append at index size. Example: with nodeAfter at index 2 and three
	 * new nodes, they land at 2, 3 and 4, index ends at 5, and formatting covers 2 through 4.
	 */
	public void addChildrenBefore(List newChildren, ASTNode nodeAfter) {
		if (newChildren == null || newChildren.size() == 0) {
			throw new IllegalArgumentException(
					"null or empty list of children passed to add");
		}
		if (children.size() == 0 && nodeAfter != null) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}
		if (nodeAfter != null && nodeAfter.getParent() != this) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}
		int index = nodeAfter != null ? children.indexOf(nodeAfter) : children
				.size();

		if (index == -1) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		int offset = getOffset(children, index);
		if (!isStructureBuildingInProgress()) {
			int adjustedLength = addChildrenToContent(offset, newChildren);
			updatePositions(adjustedLength, index);
		}

		int relOffset = 0;
		int startIndex = index;
		for (Iterator i = newChildren.iterator(); i.hasNext(); ++index) {
			ASTNode newChild = (ASTNode) i.next();
			newChild.attach(this);
			children.add(index, newChild);
			if (!isStructureBuildingInProgress()) {
				newChild.setStartOffsetRelativeToParent(offset + relOffset);
				relOffset += newChild.getLength();
			}
		}
		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForAdd(startIndex, index - 1);
		}

	}

	/**
	 * Sets each node's length from its text. When updating, joins all texts in one buffer between
	 * startEdit and stopEdit and inserts it with a single Content.add, so the root is edited once;
	 * otherwise it only sums the lengths.
	 */
	private int addChildrenToContent(int offset, List nodes) {
		if (!isUpdateContent()) {
			int numCharsAdded = 0;
			for (int i = 0, size = nodes.size(); i < size; ++i) {
				ASTNode node = (ASTNode) nodes.get(i);
				Content newContent = node.getContent();
				node.setLength(newContent.getRange().getCount());
				numCharsAdded += newContent.getRange().getCount();
			}
			return numCharsAdded;
		}
		StringBufferContent newContentAdded = new StringBufferContent(
				new char[0]);
		newContentAdded.startEdit();
		int numCharsAdded = 0;
		for (int i = 0, size = nodes.size(); i < size; ++i) {
			ASTNode node = (ASTNode) nodes.get(i);
			Content newContent = node.getContent();
			node.setLength(newContent.getRange().getCount());
			numCharsAdded += newContentAdded.add(numCharsAdded, newContent);
		}
		newContentAdded.stopEdit();
		return getContent().add(offset, newContentAdded);
	}

	/**
	 * Replaces all children. The old ones are detached first so each copies its text out, their
	 * span is removed and positions shrink, and their offsets are reset; the new list's text is
	 * then inserted at offset 0 and the new children are laid out end to end and attached after
	 * their text was read.
	 */
	public void setChildren(List newChildren) {
		if (children != null && children.size() > 0) {
			for (Iterator i = children.iterator(); i.hasNext();) {
				ASTNode child = (ASTNode) i.next();
				child.detach();
			}
			if (!isStructureBuildingInProgress()) {
				// Runs after detach, which leaves relative offsets intact, so the span to cut is
				// still known.
				int adjustedLength = removeChildrenFromContent(children, 0);
				updatePositions(adjustedLength, 0);
			}

			for (Iterator i = children.iterator(); i.hasNext();) {
				ASTNode child = (ASTNode) i.next();
				child.setStartOffsetRelativeToParent(0);
			}
			children.clear();
		}

		int offset = getOffset(children, 0);

		if (!isStructureBuildingInProgress()) {
			int adjustedLength = addChildrenToContent(offset, newChildren);
			updatePositions(adjustedLength, 0);
		}

		if (children != null) {
			children.addAll(newChildren);
		} else {
			children = new ArrayList(newChildren);
		}
		int relOffset = 0;
		for (Iterator i = children.iterator(); i.hasNext();) {
			ASTNode child = (ASTNode) i.next();
			child.attach(this);
			if (!isStructureBuildingInProgress()) {
				child.setStartOffsetRelativeToParent(offset + relOffset);
				relOffset += child.getLength();
			}
		}
		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForAdd(0, children.size() - 1);
		}

	}

	/**
	 * Treats the children from index onward as one contiguous span that starts at the first one's
	 * offset, and removes their summed length. With updating off, minus the summed length is
	 * returned so positions shrink just the same.
	 */
	private int removeChildrenFromContent(List nodes, int index) {
		int numCharsChanged = 0;
		for (int i = index, size = nodes.size(); i < size; ++i) {
			ASTNode child = (ASTNode) nodes.get(i);
			numCharsChanged += child.getLength();
		}
		if (!isUpdateContent()) {
			return -numCharsChanged;
		}
		int startOffset = ((ASTNode) nodes.get(index))
				.getStartOffsetRelativeToParent();

		return getContent().remove(startOffset, numCharsChanged);
	}

	/**
	 * Null is ignored. The child is detached first so it keeps its own text, then its span is cut
	 * at its unchanged relative offset and later siblings shift back; only then is its offset
	 * reset and the child taken out of the list, and the formatter is told the index it had.
	 */
	public void removeChild(ASTNode child) {
		if (child == null) {
			return;
		}
		if (child.getParent() != this) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		int index = children.indexOf(child);
		if (index == -1) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		child.detach();

		if (!isStructureBuildingInProgress()) {
			int adjustedLength = removeChildFromContent(child);
			// The child is still in the list here, so indexOfChild + 1 points at its first
			// following sibling.
			updatePositions(adjustedLength, indexOfChild(child) + 1);
		}
		child.setStartOffsetRelativeToParent(0);
		children.remove(child);

		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForRemove(index);
		}

	}

	private void formatForRemove(int index) {
		Formatter formatter = getFormatter();
		if (formatter != null) {
			formatter.formatAfterChildRemoved(this, index);
		}
	}

	private int removeChildFromContent(ASTNode child) {
		if (!isUpdateContent()) {
			return -child.getLength();
		}
		int startOffset = child.getStartOffsetRelativeToParent();
		return getContent().remove(startOffset, child.getLength());
	}

	/**
	 * Each element goes through removeChild, so each must be a child of this node, or an
	 * IllegalArgumentException stops the loop part way.
	 */
	public void removeChildren(List childList) {
		for (Iterator iter = childList.iterator(); iter.hasNext();) {
			removeChild((ASTNode) iter.next());
		}
	}

	/**
	 * Removes first through last inclusive. The sublist is copied because removeChild changes
	 * children while the loop runs; first placed after last is rejected.
	 */
	public void removeChildrenBetween(ASTNode first, ASTNode last) {
		if (first == null || last == null) {
			throw new IllegalArgumentException(
					"node passed to removeChildrenBetween is null");
		}
		if (first.getParent() != this || last.getParent() != this) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}
		if (children.size() == 0) {
			throw new IllegalArgumentException(
					"nodes passed are not children of this node");
		}
		int indexOfFirst = indexOfChild(first);
		int indexOfLast = indexOfChild(last);
		if (indexOfFirst == -1 || indexOfLast == -1) {
			throw new IllegalArgumentException(
					"nodes passed are not children of this node");
		}
		if (indexOfFirst > indexOfLast) {
			throw new IllegalArgumentException();
		}
		removeChildren(new ArrayList(children.subList(indexOfFirst,
				indexOfLast + 1)));
	}

	/**
	 * Replacing a node with itself does nothing, and a null replacement becomes a removal. The old
	 * child is detached to keep its text, the replacement's text overwrites the old span, later
	 * siblings move by the length difference, and the replacement then takes the old child's
	 * offset and list slot.
	 */
	public void replaceChild(ASTNode replacement, ASTNode child) {
		if (replacement == child) {
			return;
		}
		if (replacement == null) {
			removeChild(child);
			return;
		}
		if (child == null) {
			throw new IllegalArgumentException(
					"node passed to removeChild is null");
		}

		if (children == null) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		if (child.getParent() != this) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}
		int index = children.indexOf(child);
		if (index == -1) {
			throw new IllegalArgumentException(
					"node does not belong to this ASTNode");
		}

		child.detach();

		if (!isStructureBuildingInProgress()) {
			int adjustedLength = replaceChildInContent(replacement, child);
			updatePositions(adjustedLength, index + 1);
		}

		replacement.attach(this);
		if (!isStructureBuildingInProgress()) {
			replacement.setStartOffsetRelativeToParent(child
					.getStartOffsetRelativeToParent());
		}
		child.setStartOffsetRelativeToParent(0);
		children.set(indexOfChild(child), replacement);

		if (!isStructureBuildingInProgress() && isUpdateContent()) {
			formatForReplace(index);
		}

	}

	private void formatForReplace(int index) {
		Formatter formatter = getFormatter();
		if (formatter != null) {
			formatter.formatAfterChildReplaced(this, index);
		}

	}

	/**
	 * Without content updating, the delta is the length difference: replacing a 4-char child with
	 * a 7-char one gives 3.
	 */
	private int replaceChildInContent(ASTNode replacement, ASTNode child) {
		if (!isUpdateContent()) {
			return replacement.getLength() - child.getLength();
		}
		return getContent().replace(child.getStartOffsetRelativeToParent(),
				child.getLength(), replacement.getContent());
	}

	/**
	 * Lock calls go to the AST; a node outside any AST does nothing.
	 */
	protected void readLock() {
		AST ast = getAST();
		if (ast != null) {
			ast.readLock();
		}
	}

	protected void releaseReadLock() {
		AST ast = getAST();
		if (ast != null) {
			ast.releaseReadLock();
		}
	}

	/**
	 * Shared insert step: index is nodeBefore's position, or the end when it is null. The text
	 * goes in at the offset for that index, children from index shift, and then the new node is
	 * attached, given the offset and put at index. Returns the list, which is created if it was
	 * null.
	 */
	private List addListItemBefore(List children, ASTNode newChild,
			ASTNode nodeBefore) {
		if (newChild == null) {
			throw new IllegalArgumentException(
					"newNode passed is null. Use remove methods to remove elements");
		}

		if (children == null) {
			children = new ArrayList();
		}
		int index = children.size();
		if (nodeBefore != null) {
			if (nodeBefore.getParent() != this) {
				throw new IllegalArgumentException(nodeBefore
						+ " does not belong to this ASTNode");
			}
			index = children.indexOf(nodeBefore);
			if (index == -1) {
				throw new IllegalArgumentException(nodeBefore
						+ " does not belong to this ASTNode");
			}
		}
		int offset = getOffset(children, index);
		if (!isStructureBuildingInProgress()) {
			int adjustedLength = addToContent(offset, newChild);
			updatePositions(adjustedLength, index);
		}
		newChild.attach(this);
		if (!isStructureBuildingInProgress()) {
			newChild.setStartOffsetRelativeToParent(offset);
		}
		children.add(index, newChild);
		return children;
	}

	/**
	 * Direct children only, matched by getNodeType, in order; with no children the immutable
	 * Collections.EMPTY_LIST is returned, so callers must not add to the result.
	 */
	public List getNodesOfType(int nodeType) {
		if (children.size() == 0) {
			return Collections.EMPTY_LIST;
		}
		List nodes = new ArrayList(3);
		for (Iterator i = children.iterator(); i.hasNext();) {
			ASTNode node = (ASTNode) i.next();
			if (node.getNodeType() == nodeType) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Matched with isAssignableFrom, so children of any subclass or implementor of type count.
	 */
	public List getNodesOfType(Class type) {
		if (children.size() == 0) {
			return Collections.EMPTY_LIST;
		}
		List nodes = new ArrayList(3);
		for (Iterator i = children.iterator(); i.hasNext();) {
			ASTNode node = (ASTNode) i.next();
			if (type.isAssignableFrom(node.getClass())) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Turns the bounding nodes into indexes: a null nodeAfter means from the start, and a null
	 * nodeBefore means to the end. A nodeBefore that is not a child gives -1, so nothing is
	 * returned.
	 */
	protected List getNodesOfType(Class type, ASTNode nodeAfter,
			ASTNode nodeBefore) {
		if (children.size() == 0) {
			return Collections.EMPTY_LIST;
		}
		return getNodesOfType(type,
				nodeAfter == null ? -1 : children.indexOf(nodeAfter),
				nodeBefore == null ? children.size() : children
						.indexOf(nodeBefore));
	}

	/**
	 * Both bounds are exclusive: indexAfter -1 with indexBefore equal to size covers every child,
	 * while indexAfter 0 with indexBefore 3 covers indexes 1 and 2.
	 */
	protected List getNodesOfType(Class type, int indexAfter, int indexBefore) {
		if (children.size() == 0) {
			return Collections.EMPTY_LIST;
		}

		if (indexAfter + 1 >= children.size()) {
			return Collections.EMPTY_LIST;
		}
		List nodes = new ArrayList(3);
		ListIterator iter = children.listIterator(indexAfter + 1);

		while (iter.hasNext()) {
			if (iter.nextIndex() >= indexBefore) {
				break;
			}
			ASTNode node = (ASTNode) iter.next();
			if (type.isAssignableFrom(node.getClass())) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Gets the nth node of a specified class, present after indexAfter and
	 * before indexBefore
	 */
	protected ASTNode getNodeOfType(Class type, int indexAfter,
			int indexBefore, int nth) {
		// nth counts from 1; 0 or a negative count never matches and gives null.
		if (children.size() == 0) {
			return null;
		}
		if (indexAfter + 1 >= children.size()) {
			return null;
		}
		int count = 0;
		ListIterator iter = children.listIterator(indexAfter + 1);
		while (iter.hasNext()) {
			if (iter.nextIndex() >= indexBefore) {
				break;
			}
			ASTNode node = (ASTNode) iter.next();
			if (type.isAssignableFrom(node.getClass())) {
				count = count + 1;
				if (count == nth) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Returns -1 for null or for a node that is not a child.
	 */
	public int indexOfChild(ASTNode child) {
		if (children.size() == 0) {
			return -1;
		}
		if (child == null) {
			return -1;
		}
		return children.indexOf(child);
	}

	/**
	 * Sets or clears the mask bits; getFlag reports true only when all the mask's bits are set.
	 */
	private void setFlag(int mask, boolean flag) {
		if (flag) {
			flags |= mask;
		} else {
			flags &= ~mask;
		}
	}

	private boolean getFlag(int mask) {
		return (flags & mask) == mask;
	}

	/**
	 * Brackets bulk assembly: between this call and setStructureBuildingComplete, the edit methods
	 * only link nodes and leave text, lengths and offsets untouched, as deepClone does around
	 * setChildren.
	 */
	public void setStructureBuildingInProgress() {
		setFlag(BUILDING_IN_PROGRESS, true);
	}

	public void setStructureBuildingComplete() {
		setFlag(BUILDING_IN_PROGRESS, false);
	}

	public boolean isWhitespace() {
		return false;
	}

	/**
	 * Initial capacity of the children list, used only as a sizing hint.
	 */
	protected int getExpectedChildCount() {
		return 10;
	}

	protected boolean isStructureBuildingInProgress() {
		return getFlag(BUILDING_IN_PROGRESS);
	}

	// utility methods

	protected ASTNode getNodeOfType(int type) {
		// First direct child whose getNodeType equals type, or null.
		if (children.size() == 0) {
			return null;
		}
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			ASTNode child = (ASTNode) iter.next();
			if (child.getNodeType() == type) {
				return child;
			}
		}
		return null;
	}

	public List getNodesOfType(int type, int indexAfter, int indexBefore) {
		// Same exclusive bounds as the Class-based variant, but matching on getNodeType.
		if (children.size() == 0) {
			return Collections.EMPTY_LIST;
		}
		if (indexAfter + 1 >= children.size()) {
			return Collections.EMPTY_LIST;
		}
		List nodes = new ArrayList(3);
		ListIterator iter = children.listIterator(indexAfter + 1);

		while (iter.hasNext()) {
			if (iter.nextIndex() >= indexBefore) {
				break;
			}
			ASTNode node = (ASTNode) iter.next();
			if (node.getNodeType() == type) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Gets the nth node of a specified type, to be present after indexAfter and
	 * before indexBefore
	 * <p>
	 * Returns null if there are less than occurrencenumber elements specified by
	 * the above constraints.
	 * </p>
	 */
	protected ASTNode getNodeOfType(int type, int indexAfter, int indexBefore,
			int occurrenceNumber) {
		if (children.size() == 0) {
			return null;
		}
		if (indexAfter + 1 >= children.size()) {
			return null;
		}
		int count = 0;
		ListIterator iter = children.listIterator(indexAfter + 1);
		while (iter.hasNext()) {
			if (iter.nextIndex() >= indexBefore) {
				break;
			}
			ASTNode node = (ASTNode) iter.next();
			if (node.getNodeType() == type) {
				count = count + 1;
				if (count == occurrenceNumber) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first node of a specified type found before a given child
	 * Returns null if if no such node was found
	 */
	protected ASTNode getNodeOfTypeBefore(int type, int indexBefore) {
		// Scans backward from indexBefore - 1 down to 0, so the nearest match wins; indexBefore 0
		// or less has nothing before it.
		if (indexBefore <= 0) {
			return null;
		}
		if (children.size() == 0) {
			return null;
		}
		for (int i = indexBefore - 1; i >= 0; --i) {
			ASTNode child = (ASTNode) children.get(i);
			if (child.getNodeType() == type) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns the nth node of a specified type present in this node's
	 * children.
	 * <p>
	 * Returns null if there are less than occurrencenumber children with that
	 * type
	 * </p>
	 */
	protected ASTNode getNodeOfType(Class type, int occurrenceNumber) {
		if (children.size() == 0) {
			return null;
		}
		int count = 0;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			ASTNode child = (ASTNode) iter.next();
			if (type.isAssignableFrom(child.getClass())) {
				count = count + 1;
				if (count == occurrenceNumber) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first node of a specified JavaToken type found in
	 * this children
	 * 
	 * @param type
	 *            Token type
	 */
	protected JavaToken getJavaTokenOfType(int type) {
		if (children.size() == 0) {
			return null;
		}
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			ASTNode child = (ASTNode) iter.next();
			// Only children of node type JAVATOKEN are cast and compared by token type.
			if (child.getNodeType() != JAVATOKEN) {
				continue;
			}
			JavaToken javaToken = (JavaToken) child;
			if (javaToken.getTokenType() == type) {
				return javaToken;
			}
		}
		return null;
	}

	/**
	 * Same as getJavaTokenOfType() but throws an exception if it is null
	 */
	protected JavaToken safeGetJavaTokenOfType(int type) {
		JavaToken token = getJavaTokenOfType(type);
		if (token == null) {
			throw new IllegalStateException(NOT_POPULATED_STRING);
		}
		return token;
	}

	/**
	 * Returns a list of JavaToken of a specified type found in this children
	 * 
	 * @param type
	 *            Token type
	 */
	protected List getJavaTokensOfType(int type) {
		if (children.size() == 0) {
			return Collections.EMPTY_LIST;
		}
		List tokens = new ArrayList(3);
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			ASTNode child = (ASTNode) iter.next();
			if (child.getNodeType() != JAVATOKEN) {
				continue;
			}
			JavaToken javaToken = (JavaToken) child;
			if (javaToken.getTokenType() == type) {
				tokens.add(javaToken);
			}
		}
		return tokens;
	}

	/**
	 * Creates a Java Token using the given factory
	 */

	protected JavaToken createJavaToken(ASTNodeFactory factory, int tokenType) {
		// The token type is set after creation; the node is not populated here.
		JavaToken javaToken = (JavaToken) factory
				.createNode(JAVATOKEN);
		javaToken.setTokenType(tokenType);
		return javaToken;
	}

	/**
	 * Creates a Java Token using this node's factory
	 */
	protected JavaToken createJavaToken(int tokenType) {
		// getFactory builds a new DefaultASTNodeFactory on every call.
		return createJavaToken(getFactory(), tokenType);
	}

	/**
	 * Removes a child and its corresponding comma delimiter. Used for elements
	 * of the type:
	 * 
	 * <pre>
	 *           &lt;elements_comma_list&gt; ::= 
	 *               &lt;element&gt; ( &lt;COMMA&gt; &lt;element&gt; )*
	 * </pre>
	 */
	protected void removeFromCommaList(ASTNode child, List children) {
		// children here is the element list, used only to find the child's position and whether it
		// is last; the separators are looked up in this node's own children.
		if (child == null) {
			throw new IllegalArgumentException("null node passed to remove");
		}
		int index = children.indexOf(child);
		if (index == -1) {
			throw new IllegalArgumentException(
					"This node does not belong to this parent");
		}

		// The last of several elements is removed together with the nearest JAVATOKEN before it,
		// so in [a , b , c] removing c drops ", c". Any other element is removed through the first
		// JAVATOKEN after it, so removing a drops "a ,". A sole element is removed alone.
		if (index == children.size() - 1) {
			if (children.size() > 1) {
				JavaToken comma = (JavaToken) getNodeOfTypeBefore(
						JAVATOKEN, indexOfChild(child));
				removeChildrenBetween(comma, child);
			} else {
				removeChild(child);
			}
		} else {
			JavaToken comma = (JavaToken) getNodeOfType(
					JAVATOKEN, indexOfChild(child),
					this.children.size(), 1);
			removeChildrenBetween(child, comma);
		}
	}

	/**
	 * Removes everything from the list's first to its last element inclusive, which also takes any
	 * separator or whitespace children between them.
	 */
	protected void removeAllFromList(List children) {
		if (children == null || children.size() == 0) {
			return;
		}
		ASTNode first = (ASTNode) children.get(0);
		ASTNode last = (ASTNode) children.get(children.size() - 1);
		removeChildrenBetween(first, last);
	}

	/**
	 * Adds a Node to the comma list. Used for elements of the type:
	 * 
	 * <pre>
	 *           &lt;elements_comma_list&gt; ::= 
	 *               &lt;element&gt; ( &lt;COMMA&gt; &lt;element&gt; )*
	 * </pre>
	 * 
	 * @param afterNode
	 *            element of the list before which the node is added; if null
	 *            the node is added at the end of the list, before beforeNode
	 * @param children
	 *            the comma list
	 */
	protected void addToCommaListBefore(ASTNode newChild, ASTNode afterNode,
			List children, ASTNode beforeNode) {
		// With afterNode null, the element is appended before beforeNode, or at the end when that
		// is null, preceded by a token of type 100 unless the list is empty. Otherwise the element
		// and a following type-100 token go in before afterNode, so adding x before b in [a , b]
		// gives [a , x , b].
		ASTNode nextNode = afterNode;
		ASTNode[] nodes;
		if (afterNode == null) {
			if (children.size() == 0) {
				nodes = new ASTNode[] { newChild };
			} else {
				nodes = new ASTNode[] { createJavaToken(100),
						newChild };
			}
			nextNode = beforeNode;
		} else {
			nodes = new ASTNode[] { newChild,
					createJavaToken(100) };
		}
		addChildrenBefore(Arrays.asList(nodes), nextNode);
	}

	protected void defaultSetChildOperationAfter(ASTNode newNode,
			ASTNode oldNode, ASTNode afterNode) {
		// Set semantics for an optional child: null to null does nothing, a null old node adds
		// after afterNode (at the start when afterNode is null), a null new node removes the old
		// one, and otherwise the old one is replaced.
		if (oldNode == null) {
			if (newNode == null) {
				return;
			}
			addChildAfter(newNode, afterNode);
		} else {
			if (newNode == null) {
				removeChild(oldNode);
			} else {
				replaceChild(newNode, oldNode);
			}
		}
	}

	protected void defaultSetChildOperationBefore(ASTNode newNode,
			ASTNode oldNode, ASTNode beforeNode) {
		// Same as the after variant, but a new node is added before beforeNode, which appends when
		// beforeNode is null.
		if (oldNode == null) {
			if (newNode == null) {
				return;
			}
			addChildBefore(newNode, beforeNode);
		} else {
			if (newNode == null) {
				removeChild(oldNode);
			} else {
				replaceChild(newNode, oldNode);
			}
		}
	}

	/**
	 * Returns a fresh factory on each call; the nodes it creates belong to no tree.
	 */
	public ASTNodeFactory getFactory() {
		return new DefaultASTNodeFactory();
	}

	/**
	 * returns an int representing modifiers obtained by or-ing
	 * java.lang.reflect.Modifier flags of respective modifiers
	 */
	protected int getModifiers(int nodeBegin) {

		// From nodeBegin, skips whitespace and ORs in the java.lang.reflect.Modifier bit paired
		// with each of the eleven listed token types; it stops at the first child that is not a
		// JAVATOKEN or whose token type is outside the list.
		if (children.size() == 0) {
			return 0;
		}
		int modifiers = 0;

		for (int i = nodeBegin; i < children.size(); ++i) {
			ASTNode child = (ASTNode) children.get(i);
			if (child.isWhitespace()) {
				continue;
			}
			if (child.getNodeType() != JAVATOKEN) {
				break;
			}

			switch (((JavaToken) child).getTokenType()) {
			case 34:
				modifiers |= Modifier.PUBLIC;
				break;
			case 32:
				modifiers |= Modifier.PRIVATE;
				break;
			case 33:
				modifiers |= Modifier.PROTECTED;
				break;
			case 41:
				modifiers |= Modifier.SYNCHRONIZED;
				break;
			case 37:
				modifiers |= Modifier.STATIC;
				break;
			case 38:
				modifiers |= Modifier.STRICT;
				break;
			case 1:
				modifiers |= Modifier.ABSTRACT;
				break;
			case 17:
				modifiers |= Modifier.FINAL;
				break;
			case 49:
				modifiers |= Modifier.VOLATILE;
				break;
			case 28:
				modifiers |= Modifier.NATIVE;
				break;
			case 45:
				modifiers |= Modifier.TRANSIENT;
				break;
			default:
				return modifiers;
			}
		}
		return modifiers;
	}

	protected void removeModifiers(int start) {
		if (children.size() == 0) {
			return;
		}
		// -1 is accepted as start 0.
		if (start == -1) {
			start = 0;
		}
		// Nothing is removed when the first non-whitespace child from start is not a listed
		// modifier token.
		ASTNode first = findFirstModifierNode(start);
		if (first == null) {
			return;
		}
		ASTNode last = findLastModifierNode(start);
		// removeChildrenBetween is inclusive, so whitespace lying between the modifiers goes too.
		removeChildrenBetween(first, last);
	}

	/**
	 * Skips whitespace from start and returns the first other child only if it is a JAVATOKEN of
	 * one of the listed modifier types; otherwise null, also when only whitespace remains.
	 */
	protected ASTNode findFirstModifierNode(int start) {
		if (children.size() == 0) {
			return null;
		}
		ASTNode child = null;
		int i = start;
		for (; i < children.size(); ++i) {
			child = (ASTNode) children.get(i);
			if (!child.isWhitespace()) {
				break;
			}
		}
		// only whitespace (or nothing) from start onwards
		if (i >= children.size()) {
			return null;
		}

		if (child.getNodeType() != JAVATOKEN) {
			return null;
		}

		switch (((JavaToken) child).getTokenType()) {
		case 34:
		case 32:
		case 33:
		case 41:
		case 37:
		case 38:
		case 1:
		case 17:
		case 49:
		case 28:
		case 45:
			break;
		default:
			return null;
		}
		return child;
	}

	protected ASTNode findLastModifierNode(int start) {
		if (children.size() == 0) {
			return null;
		}
		// last trails child by one position, so the result is the node just before the first child
		// that ends the run. For [modifier, whitespace, type name] that is the whitespace, which
		// removeModifiers then deletes along with the modifier.
		ASTNode last = null;
		ASTNode child = null;
		for (int i = start; i < children.size(); ++i) {
			last = child;
			child = (ASTNode) children.get(i);
			if (child.isWhitespace()) {
				continue;
			}
			if (child.getNodeType() != JAVATOKEN) {
				return last;
			}
			switch (((JavaToken) child).getTokenType()) {
			case 34:
			case 32:
			case 33:
			case 41:
			case 37:
			case 38:
			case 1:
			case 17:
			case 49:
			case 28:
			case 45:
				break;
			default:
				return last;
			}
		}
		return last;
	}

	/**
	 * A zero mask adds nothing. The generated tokens, each followed by whitespace, go in after the
	 * child at modifierNodeIndex, or at the start of the children when it is -1.
	 */
	protected void setModifiers(int modifiers, int modifierNodeIndex) {
		if (modifiers == 0) {
			return;
		}

		ASTNode nodeBefore = null;
		if (children != null && modifierNodeIndex != -1) {
			nodeBefore = (ASTNode) children.get(modifierNodeIndex);
		}
		addChildrenAfter(getWhitespacedList(getNodesForModifier(modifiers)),
				nodeBefore);
	}

	/**
	 * One token per set Modifier bit, in a fixed order, using the same type-to-bit pairs as
	 * getModifiers.
	 */
	private List getNodesForModifier(int modifiers) {
		List list = new ArrayList();

		if (Modifier.isPublic(modifiers)) {
			list.add(createJavaToken(34));
		}

		if (Modifier.isPrivate(modifiers)) {
			list.add(createJavaToken(32));
		}

		if (Modifier.isProtected(modifiers)) {
			list.add(createJavaToken(33));
		}

		if (Modifier.isSynchronized(modifiers)) {
			list.add(createJavaToken(41));
		}

		if (Modifier.isStatic(modifiers)) {
			list.add(createJavaToken(37));
		}

		if (Modifier.isStrict(modifiers)) {
			list.add(createJavaToken(38));
		}

		if (Modifier.isAbstract(modifiers)) {
			list.add(createJavaToken(1));
		}

		if (Modifier.isFinal(modifiers)) {
			list.add(createJavaToken(17));
		}

		if (Modifier.isVolatile(modifiers)) {
			list.add(createJavaToken(49));
		}

		if (Modifier.isNative(modifiers)) {
			list.add(createJavaToken(28));
		}

		if (Modifier.isTransient(modifiers)) {
			list.add(createJavaToken(45));
		}

		return list;
	}

	/**
	 * Puts a freshly populated whitespace node after every token, so [t1, t2] becomes [t1, ws, t2,
	 * ws]; the capacity is four times the input size.
	 */
	private List getWhitespacedList(List list) {
		List target = new ArrayList(list.size() << 2);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ASTNode token = (ASTNode) iter.next();
			ASTNode whitespace = getFactory().createNode(WHITESPACE);
			whitespace.populate(getFactory());
			target.add(token);
			target.add(whitespace);
		}
		return target;
	}

	/**
	 * Whitespace node filled in by populate, using a new factory for each call.
	 */
	protected ASTNode createWhitespace() {
		ASTNode whitespace = getFactory().createNode(WHITESPACE);
		whitespace.populate(getFactory());
		return whitespace;
	}

	/**
	 * With no enclosing type in a tree whose AST source has type Constants.JSP_TYPE, any non-root
	 * node gets the top level's type body. An enclosing CLASSINSTANCECREATION stands for an
	 * anonymous class, whose body is fetched from it; any other enclosing node is returned only
	 * when it implements TypeBody.
	 */
	public TypeBody getEnclosingTypeBody() {
		ASTNode enclosingType = getEnclosingType();
		if (enclosingType == null && getAST() != null
				&& getAST().getSource().getType() == Constants.JSP_TYPE) {
			if (this == getRoot()) {
				return null;
			}
			return getAST().getTopLevel().getTopLevelTypeBody();
		}
		if (enclosingType != null
				&& enclosingType.getNodeType() == CLASSINSTANCECREATION) {
			//enclosed in anonymous body
			return ((ClassInstanceCreation) enclosingType)
					.getAnonymousClassBodyDeclaration();
		}
		if (enclosingType instanceof TypeBody) {
			return (TypeBody) enclosingType;
		}
		return null;
	}

	/**
	 * Takes getLength() chars from the root content's char array, starting at this node's absolute
	 * start offset.
	 */
	public String getContentAsString() {
		return new String(getRoot().getContent().getChars(),
				getStartOffset(), getLength());
	}

}
