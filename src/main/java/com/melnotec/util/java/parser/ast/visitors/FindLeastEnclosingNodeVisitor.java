package com.melnotec.util.java.parser.ast.visitors;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.util.Range;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class is used to find neareast node that matches a criteria
 * against a given range. The criteria is given by the implementation
 * of {@link #FindCriteria} interface. Its default implementation is
 * {@link #DefaultFindCriteria} that matches based on range & node type.     
 * 
 */
public class FindLeastEnclosingNodeVisitor extends ASTVisitorAdapter {
	/**
	 * Last node visited that both contains the range and passes isValid. It is reset to null at the
	 * start of each search from a root.
	 */
	protected ASTNode foundNode;
	protected FindCriteria findCriteria = null;

	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given start and end positions.
	 * 
	 * @param start Start offset.
	 * @param end End offset.
	 */
	public FindLeastEnclosingNodeVisitor(int start, int end) {
		this(new Range(start, end));
	}
	
	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given range.
	 * 
	 * @param range Range to be used in the criteria.
	 */
	public FindLeastEnclosingNodeVisitor(Range range) {
		// INVALID matches any node type
		this(range, ASTNode.INVALID);
	}
	
	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given start & end offsets and node type. It uses the 
	 * supplied data in {@link #DefaultFindCriteria} class and uses it 
	 * as default criteria for finding nodes.
	 * 
	 * @param start Start offset.
	 * @param end End offset.
	 * @param nodeType Type of node to for searching.
 	 */
	public FindLeastEnclosingNodeVisitor(int start, int end, int nodeType) {
		this(new Range(start, end), nodeType);
	}
	
	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given start & end offsets and node class. It uses the 
	 * supplied data in {@link #DefaultFindCriteria} class and uses it 
	 * as default criteria for finding nodes.
	 * 
	 * @param start Start offset.
	 * @param end End offset.
	 * @param nodeClass Class of node to for searching.
 	 */
	public FindLeastEnclosingNodeVisitor(int start, int end, Class nodeClass) {
		this(new Range(start, end), nodeClass);
	}
	
	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given <CODE>Range</CODE> and node type. It uses the 
	 * supplied data in {@link #DefaultFindCriteria} class and uses it 
	 * as default criteria for finding nodes.
	 * 
	 * @param range <CODE>Range</CODE> to used in finding.
	 * @param nodeType Type of node to use.
	 */
	public FindLeastEnclosingNodeVisitor(Range range, int nodeType) {
		// The range alone decides where to descend; nodeType only decides which visited nodes are
		// kept.
		findCriteria = new DefaultFindCriteria(range, nodeType);
	}
	
	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given <CODE>Range</CODE> and node class. It uses the 
	 * supplied data in {@link #DefaultFindCriteria} class and uses it 
	 * as default criteria for finding nodes.
	 * 
	 * @param range <CODE>Range</CODE> to used in finding.
	 * @param nodeClass Class of node to use.
	 */
	public FindLeastEnclosingNodeVisitor(Range range, Class nodeClass) {
		findCriteria = new DefaultFindCriteria(range, nodeClass);
	}
	
	/**
	 * Creates new object of <CODE>FindLeastEnclosingNodeVisitor</CODE> class
	 * for given FindCriteria.
	 * 
	 * @param findCriteria Criteria to use for searching the node.
	 */
	public FindLeastEnclosingNodeVisitor(FindCriteria findCriteria) {
		this.findCriteria = findCriteria;
	}
	
	/**
	 * Gets the matching node. If this method is called without calling 
	 * any <CODE>go</CODE> method then it will return <CODE>null</CODE>.
	 * 
	 * @return The matching <CODE>ASTNode</CODE>.
	 */
	public ASTNode getFoundNode() {
		return foundNode;
	}
	
	/**
	 * Searches from the given root and gets the matching node.
	 * 
	 * @param root The root <CODE>ASTNode</CODE> from which the search
	 * 	must START.
	 * @return The matching <CODE>ASTNode</CODE>.
	 */
	public ASTNode getFoundNode(ASTNode root) {
		foundNode = null;
		// Roots of type TOPLEVEL or TYPEDECLARATION get only a shallow visit; all other roots are
		// deep-visited.
		int nodeType = root.getNodeType();
		
		if(nodeType != ASTNode.TOPLEVEL 
				&& nodeType != ASTNode.TYPEDECLARATION) 
			root.deepVisit(this);
		else
			root.visit(this);
		
		return getFoundNode();
	}
	
	/**
	 * The TopLevel is checked first, then its children are searched.
	 */
	public boolean visit(TopLevel topLevel) {
		checkAndAssignFoundNode(topLevel);
		
		// Note: Till now we are going BF for only 2 lvl deep.
		
		List children = topLevel.getChildren();
		// Set once a child containing the range has been seen.
		boolean canContinue = false;
		
		// Children are walked in order. After the first run of children that contain the range,
		// the next child outside it ends the loop, so children must be ordered by position.
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			ASTNode child = (ASTNode) iterator.next();
			if(findCriteria.canContinue(child)) {
				canContinue = true;
				// Children of type TYPEDECLARATION get a shallow visit, all others a deep one.
				go(child, 
						child.getNodeType() == ASTNode.TYPEDECLARATION ? false : true);
			} else if(canContinue) { // If passed boundary...
				break;
			}
		}
		
		return true;
	}
	
	public boolean visit(TypeDeclaration typeDeclaration) {
		checkAndAssignFoundNode(typeDeclaration);
		
		// Note: Till now we are going BF for only 2 lvl deep.
		
		List children = typeDeclaration.getChildren();
		boolean canContinue = false;
		
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			ASTNode child = (ASTNode) iterator.next();
			if(findCriteria.canContinue(child)) {
				canContinue = true;
				// Unlike under TopLevel, every child that contains the range is deep-visited here.
				go(child, true);
			} else if(canContinue) { // If passed boundary...
				break;
			}
		}
		
		return true;
	}
	
	public boolean visit(ASTNode node) {
		checkAndAssignFoundNode(node);
		
		return true;
	}
	
	protected boolean go(ASTNode node, boolean goDeep) {
		// The node is checked before its visit, so it is recorded even if its own visit handler
		// does not check it.
		checkAndAssignFoundNode(node);
		
		if(goDeep)
			node.deepVisit(this);
		else
			node.visit(this);
		
		return true;
	}
	
	/**
	 * Later matches overwrite earlier ones, so the node kept is the last matching one visited.
	 */
	protected void checkAndAssignFoundNode(ASTNode node) {
		if(findCriteria.canContinue(node) && findCriteria.isValid(node)) {
				foundNode = node;
		}
	}
	
	/**
	 * 
	 * This contains the criteria that is needed to find the possible
	 * matching node for "Range". Clients should decide what type of criteria 
	 * they want to use and simply implement this interface or can 
	 * choose the implementation provided by 
	 * {@link #DefaultFindCriteria}.<br>
	 *
	 */
	public interface FindCriteria{
		/**
		 * Gives whether the <CODE>ASTNode</CODE> can be matched or not.
		 * 
		 * @param node An <CODE>ASTNode</CODE> against which the matching 
		 * 	is done. Note that the range is "Must" for matching.
		 * @return Whether the node can be matched or not.
		 */
		public boolean isValid(ASTNode node);
		
		/**
		 * Gives whether the traversal to repect of the node can 
		 * be continued or not.
		 * 
		 * @param node An <CODE>ASTNode</CODE> against which the matching 
		 * 	is done. Note that the range is "Must" for matching.
		 * @return Whether the traversal can be continued to the node or not.
		 */
		public boolean canContinue(ASTNode node);
	}
	
	/**
	 * This is Default Find Criteria implementation.     
	 *
	 */
	public static class DefaultFindCriteria implements FindCriteria{
		/**
		 * Set by the constructor used; decides whether isValid compares nodeClass or nodeType.
		 */
		private boolean isClassComparision = false;
		protected int nodeType = -1;
		protected Range range = null;
		protected Class nodeClass = null;
		
		/**
		 * Creates new object of <CODE>DefaultFindCriteria</CODE> class
		 * for given start & end offsets, matching any node type.
		 * 
		 * @param start Start offset.
		 * @param end End offset.
		 */
		public DefaultFindCriteria(int start, int end) {
			this(new Range(start, end));
		}
		
		/**
		 * Creates new object of <CODE>DefaultFindCriteria</CODE> class
		 * for given start & end offsets and node type. It uses the 
		 * supplied data in {@link #DefaultFindCriteria} class and uses it 
		 * as default criteria for finding nodes.
		 * 
		 * @param start Start offset.
		 * @param end End offset.
		 * @param nodeType Type of node to for searching.
	 	 */
		public DefaultFindCriteria(int start, int end, int nodeType) {
			this(new Range(start, end), nodeType);
		}
		
		/**
		 * Creates new object of <CODE>DefaultFindCriteria</CODE> class
		 * for given <CODE>Range</CODE>.
		 * 
		 * @param range <CODE>Range</CODE> to used in finding.
		 */
		public DefaultFindCriteria(Range range) {
			this(range, ASTNode.INVALID);
		}
		
		/**
		 * Creates new object of <CODE>DefaultFindCriteria</CODE> class
		 * for given <CODE>Range</CODE> and node type. It uses the 
		 * supplied data in {@link #DefaultFindCriteria} class and uses it 
		 * as default criteria for finding nodes.
		 * 
		 * @param range <CODE>Range</CODE> to used in finding.
		 * @param nodeType Type of node to use.
		 */
		public DefaultFindCriteria(Range range, int nodeType) {
			this.range = range;
			this.nodeType = nodeType;
			this.isClassComparision = false;
		}
		
		/**
		 * Creates new object of <CODE>DefaultFindCriteria</CODE> class
		 * for given start & end offsets and node class. It uses the 
		 * supplied data in {@link #DefaultFindCriteria} class and uses it 
		 * as default criteria for finding nodes.
		 * 
		 * @param start Start offset.
		 * @param end End offset.
		 * @param nodeClass Class of node to for searching.
	 	 */
		public DefaultFindCriteria(int start, int end, Class nodeClass) {
			this(new Range(start, end), nodeClass);
		}
		
		/**
		 * Creates new object of <CODE>DefaultFindCriteria</CODE> class
		 * for given <CODE>Range</CODE> and node class. It uses the 
		 * supplied data in {@link #DefaultFindCriteria} class and uses it 
		 * as default criteria for finding nodes.
		 * 
		 * @param range <CODE>Range</CODE> to used in finding.
		 * @param nodeClass Class of node to use.
		 */
		public DefaultFindCriteria(Range range, Class nodeClass) {
			this.range = range;
			this.nodeClass = nodeClass;
			this.isClassComparision = true;
		}
		
		public Range getRange() {
			return range;
		}
		
		public boolean isClassComparision() {
			return isClassComparision;
		}
		
		public int getNodeType() {
			return nodeType;
		}
		
		public Class getNodeClass() {
			return nodeClass;
		}
		
		public boolean isValid(ASTNode node) {
			if(isClassComparision) {
				// Subclasses of nodeClass match as well.
				if(nodeClass.isAssignableFrom(node.getClass()))
					return true;
			} else {
				// INVALID accepts any node type; otherwise the types must be equal.
				if(nodeType != ASTNode.INVALID 
						&& node.getNodeType() != nodeType)
					return false;
				
				return true;
			}
			
			return false;
		}
		
		public boolean canContinue(ASTNode node) {
			// Only the range decides descent; type and class play no part here.
			if(node.getSourceRange().containsClose(range))
				return true;
			
			return false;
		}
	}
}
