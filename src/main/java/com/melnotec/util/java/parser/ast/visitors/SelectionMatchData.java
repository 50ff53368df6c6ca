package com.melnotec.util.java.parser.ast.visitors;

import com.melnotec.util.java.parser.ast.ASTNode;

/**
 * Selection Matching data for an ASTNode type (as standalone class).<br>
 * 
 *
 */
public class SelectionMatchData {

	/**
	 * These defaults are always overwritten by the private constructor.
	 */
	private boolean isClassComparision = false;
	private int selectionMatchingType = 
			SelectionCriteria.SELECTION_MATCH_NONE;
	private int nodeType = ASTNode.INVALID;
	private Class nodeClass = null;
	
	/**
	 * Creates new object of <CODE>SelectionMatchData</CODE> class
	 * for given ASTNode type and selection matching type for node.
 	 * 
	 * @param nodeType Type of node to for searching.
	 * @param selMatchingType Selection Matching typefor node.
	 */
	public SelectionMatchData(int nodeType, int selMatchingType) {
		// Type matching leaves nodeClass null; nodeClass is read only when isClassComparision is
		// true.
		this(null, nodeType, selMatchingType, false);
	}

	/**
	 * Creates new object of <CODE>SelectionMatchData</CODE> class
	 * for given ASTNode class and selection matching type for node.
 	 * 
	 * @param nodeClass Class of node to for searching.
	 * @param selMatchingType Selection Matching typefor node.
	 */
	public SelectionMatchData(Class nodeClass, int selMatchingType) {
		// Class matching ignores nodeType, so it is given INVALID, the any-type value.
		this(nodeClass, ASTNode.INVALID, selMatchingType, true);
	}
	
	private SelectionMatchData(Class nodeClass, int nodeType, int selMatchingType, 
			boolean isClassComparision) {
		this.nodeType = nodeType;
		this.selectionMatchingType = selMatchingType;
		this.isClassComparision = isClassComparision;
		this.nodeClass = nodeClass;
	}
	
	public int getMatchingType() {
		return selectionMatchingType;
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
}
