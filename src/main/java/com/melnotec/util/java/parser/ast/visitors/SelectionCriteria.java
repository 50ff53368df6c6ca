package com.melnotec.util.java.parser.ast.visitors;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.util.Range;

/**
 * Find criteria that matches nodes against a selection range using
 * a list of {@link SelectionMatchData}.
 * <br>
 * 
 */
public class SelectionCriteria implements FindLeastEnclosingNodeVisitor.FindCriteria {
	/** 
	 * Selection Matching Type : Just match if at least one character
	 * falls in entity's boundary.
	 */
	public static final int SELECTION_MATCH_NONE = 0x01;
	
	/**
	 * Selection Matching Type : Just match if entity boundary contains
	 * selection boundary.
	 */
	public static final int SELECTION_MATCH_CONTAINS	 = 0x02;
	
	/**
	 * Selection Matching Type : Just match if entity's start boundary
	 * coincides selection boundary.
	 */
	public static final int SELECTION_MATCH_START_ONLY = 0x04;
	
	/**
	 * Selection Matching Type : Just match if entity's end boundary
	 * coincides selection boundary.
	 */
	public static final int SELECTION_MATCH_END_ONLY	 = 0x08;
	
	/**
	 * Selection Matching Type : Match entity's boundary and selection
	 * boundary to be same.
	 */
	public static final int SELECTION_MATCH_BOTH = 0x10;
	
	/**
	 * One slot per SelectionMatchData entry. Each keeps the last node that matched that entry;
	 * slots are not cleared between searches.
	 */
	private ASTNode[] foundNodes = null;
	private SelectionMatchData[] selMatchData = null;
	private Range range = null;
	
	public SelectionCriteria(SelectionMatchData[] selMatchData, 
			int selectionstart, int selectionEnd) {
		// The second Range argument is end - start + 1, so 10 and 14 give new Range(10, 5).
		this(selMatchData, new Range(selectionstart, 
				selectionEnd - selectionstart + 1));
	}
	
	/**
	 * Creates new object of <CODE>SelectionCriteria</CODE> class
	 * for given <CODE>Range</CODE> and list of {@link #SelectionMatchData}.
 	 * It uses the supplied data and list of {@link #SelectionMatchData} for 
 	 * finding nodes with matching criteria.
 	 * 
	 * @param range <CODE>Range</CODE> to used in finding.
	 * @param selMatchData List of {@link #SelectionMatchData} for 
	 * 		finding nodes with matching criteria. This data drives
	 * 		the Matching criteria.
	 */
	public SelectionCriteria(SelectionMatchData[] selMatchData, Range range) {
		this.selMatchData = selMatchData;
		this.range = range;
		
		// One slot per match data, so more than one node can be caught
		foundNodes = new ASTNode[selMatchData.length];
		for (int i = 0; i < selMatchData.length; i++) {
			foundNodes[i] = null;
		}
	}
	
	/**
	 * Gives the list of matched <CODE>ASTNode</CODE>s.
	 * 
	 * @return The list of matched <CODE>ASTNode</CODE>s.
	 */
	public ASTNode[] getFoundNodes() {
		// Returns the internal array, not a copy.
		return foundNodes;
	}
	
	public Range getRange() {
		return range;
	}
	
	/**
	 * Entries are tried in order, and a node is recorded only under the first entry it matches.
	 * Null entries are skipped.
	 */
	public boolean isValid(ASTNode node) {
		if(!node.getSourceRange().containsClose(range)){
			return false;
		}
		
		for (int i = 0; i < selMatchData.length; i++) {
			if(selMatchData[i] == null)
				continue;
			
			if(selMatchData[i].isClassComparision()) {
				if(selMatchData[i].getNodeClass().isAssignableFrom(node.getClass())
						&& isSelectionBoundaryValid(node, range, 
								selMatchData[i].getMatchingType())) {
					foundNodes[i] = node;
					
					return true;
				}
			} else { // Multitple selections will only pick first one
				if(selMatchData[i].getNodeType() == ASTNode.INVALID  
						|| selMatchData[i].getNodeType() == node.getNodeType()) {
					
					if(isSelectionBoundaryValid(node, range, 
							selMatchData[i].getMatchingType())) {
						foundNodes[i] = node;
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean canContinue(ASTNode node) {
		if(node.getSourceRange().containsClose(range))
			return true;
		
		return false;
	}
	
	private static boolean isSelectionBoundaryValid(ASTNode node, 
			Range selectionBoundary, int selectionMatchingType) {
		
		// Each flag set in the matching type is checked in turn
		if((SELECTION_MATCH_BOTH | selectionMatchingType) == selectionMatchingType) {
			if(node.getSourceRange().getStart() == 
						selectionBoundary.getStart()
					&& node.getSourceRange().getEnd() == 
						selectionBoundary.getEnd())
				return true;
		}
		if((SELECTION_MATCH_START_ONLY | selectionMatchingType) == selectionMatchingType) {
				if(node.getSourceRange().getStart() == selectionBoundary.getStart())
					return true;
		} 
		if((SELECTION_MATCH_END_ONLY | selectionMatchingType) == selectionMatchingType) {
				if(node.getSourceRange().getEnd() == selectionBoundary.getEnd())
					return true;
		}
		if((SELECTION_MATCH_CONTAINS | selectionMatchingType) == selectionMatchingType) {
			if(node.getSourceRange().contains(selectionBoundary))
				return true;
		}
		// NONE accepts any node that gets this far, since isValid has already required the range
		// to be contained.
		if((SELECTION_MATCH_NONE | selectionMatchingType) == selectionMatchingType) {
			return true;
		}
		
		return false;
	}
}
