package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTBuilder;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.impl.DefaultASTBuilder;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Since java code in jsp may be broken by HTML, this ASTBuilder will stich together java code
 * snippets and rebuild the AST. This might not be a single tree but a forest. Therefore the 
 * AST produced may have several children under a fake topLevel node.
 *  
 */
public class ScriptletASTBuilder extends DefaultASTBuilder {

	/**
	 * Each element is a Range. A text token counts as a JSP comment block only if it starts
	 * exactly where one of these ranges ends.
	 */
	private Vector scriptletRanges;
	
	private List jspTopLevelChildren = null;
	
	private DefaultJSPAST ast = null;
	
	/**
	 * Cursor into jspTopLevelChildren. It only moves forward, and every child before it has
	 * already been pushed onto the stack, so no child is pushed twice.
	 */
	private int baseForestNodeIndex = 0;	
	
	private WebProject webProject;
	
	public ScriptletASTBuilder(Vector scriptletRanges, List jspToplevelNodes, WebProject webProject) {
		this.scriptletRanges = scriptletRanges;
		this.jspTopLevelChildren = jspToplevelNodes;
		this.webProject = webProject;
	}

	public void consumeEmptyStatement() {
		super.consumeEmptyStatement();
	}
	
	/**
	 * Built once and cached, so later calls return the same tree. Calling it while parsing is
	 * still in progress throws. The node on top of the stack becomes the root.
	 */
	public AST getAST() {
		if (inProgress) {
			throw new IllegalStateException("AST Building is not complete");
		}
		if (ast == null) {
			ASTNode topLevel = null;
			if (stackTop > -1) {
				topLevel = stack[stackTop];
				topLevel.setStructureBuildingComplete();
			}
			ast = new DefaultJSPAST(topLevel, this.source, this.webProject);
			ast.setFormatter(formatter);
			ast.setAddImportHelper(helper);
			ast.setAddBodyDeclarationHelper(bodyDeclarationHelper);
			((JSPTopLevel)ast.getTopLevel()).setContextRelativePath(source.getName());
		}
		return ast;
	}
    
    public void consumeToken(int eofTokenType, int tokenStart, int tokenEnd) {
        // a COMMENT token marks a non-java text block between scriptlets
        if (eofTokenType == DefaultScanner.COMMENT && isJSPCommentBlock(tokenStart)) {
            addChildrenWithinCommentRange(new Range(tokenStart, tokenEnd));
            return;
        }
        super.consumeToken(eofTokenType, tokenStart, tokenEnd);
    }
    
    private void addChildrenWithinCommentRange(Range range) {
        int startOffset = range.getStart();
        int endOffset = range.getEnd();
        // Children are taken in list order. The loop stops at the first child not wholly inside
        // the range, so a later child that does fit waits for a later token.
        while (baseForestNodeIndex <= (jspTopLevelChildren.size() - 1)) {
            ASTNode next = (ASTNode) jspTopLevelChildren.get(baseForestNodeIndex);
            Range nextRange = next.getSourceRange();
            if (startOffset <= nextRange.getStart() && endOffset >= nextRange.getEnd()) {
                this.push(next);
                baseForestNodeIndex++;
            } else {
                // this node is not within the range of this comment block. we
                // could leave.
                break;
            }
        }
    }
    
    private boolean isJSPCommentBlock(int start) {
        // Offset 0 is accepted without checking scriptletRanges.
        if (start == 0) {
            // this apt. will never come up. Buts play safe than sorry!
            return true;
        }
        for (int i = 0; i < scriptletRanges.size(); ++i) {
            Range r = (Range) scriptletRanges.get(i);
            // A token matches when it starts right after a range ends. For example, a range
            // starting at 10 with count 5 matches a token starting at 15.
            if (start == r.getStart() + r.getCount()) {
                return true;
            }
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.impl.DefaultASTBuilder#consumeBlock()
     */
    public void consumeBlock() {
        // When getIndexOfJavaTokenOfType(93) is 0, the whole stack is folded into one JSP
        // top-level node instead of a block.
        if (this.getIndexOfJavaTokenOfType(93) == 0) {
            this.push(createJSPTopLevelWithChildrenFromStack());
            return;
        }
        super.consumeBlock();
    }
    
    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.impl.DefaultASTBuilder#consumeProblem(com.melnotec.util.java.parser.ASTBuilder.SyntaxProblem)
     */
    public void consumeProblem(ASTBuilder.SyntaxProblem problem) {
        // Default handling runs only when no JSP child lies inside the problem range.
        if (!splitProblemRangeAndAddCorrespondingNodesInBetween(problem)) {
            super.consumeProblem(problem);
        }
    }
    
    private boolean splitProblemRangeAndAddCorrespondingNodesInBetween(ASTBuilder.SyntaxProblem problem) {
        boolean split = false;
        Range problemRange = problem.getErrorRange();
        // Zero-length problems are left to default handling.
        if (problemRange.getCount() == 0) {
            //fake empty problem node? dont touch it!
            return split;
        }
        while (baseForestNodeIndex <= (jspTopLevelChildren.size() - 1)) {
            ASTNode previous = null;
            Range previousRange = null;
            if (baseForestNodeIndex > 0) {
                previous = (ASTNode) jspTopLevelChildren.get(baseForestNodeIndex - 1);
                previousRange = previous.getSourceRange();
            }
            ASTNode next = (ASTNode) jspTopLevelChildren.get(baseForestNodeIndex);
            Range nextRange = next.getSourceRange();
            // Worked example: problem 10..50 with children 20..30, 30..40 and 45..60. This yields
            // slice 10..20, child 20..30, child 30..40 (no slice, since it touches the previous
            // child), then tail slice 40..50. The loop stops at 45..60.
            if (problemRange.containsClose(nextRange)) {
                //ok the next node is within the problem range.
                split = true;
                // A slice starts at the previous child's end only when that child ends past the
                // problem start. Otherwise it starts at the problem start.
                if (previousRange != null && previousRange.getEnd() > problemRange.getStart()) {
                    if (previousRange.getEnd() != nextRange.getStart()) {
                        createAndAddProblemSlice(problem, previousRange.getEnd(), nextRange.getStart());
                        this.push(next);
                    } else {
                        //previous range ends right where nextRange starts
                        this.push(next);
                    }
                } else {
                    //problem starts before previous range or there is no previous range
                    createAndAddProblemSlice(problem, problemRange.getStart(), nextRange.getStart());
                    this.push(next);
                }
                ++baseForestNodeIndex;
            } else if (previousRange != null && previousRange.intersects(problemRange)) {
                //next node is beyond problem range now and previous node ends beyond problem start.
                //lets cut the problem at its outer end
                createAndAddProblemSlice(problem, previousRange.getEnd(), problemRange.getEnd());
                // The tail slice closes the problem, and the child that is not covered stays
                // unconsumed.
                break;
            } else {
                //lets not move to the next node as the problem range lies before next node.
                break;
            }
        }
        return split;
    }
    
    private void createAndAddProblemSlice(final ASTBuilder.SyntaxProblem problem, int startOffset, int endOffset) {
        final ASTProblem astProblem = (ASTProblem) createNode(ASTNodeConstants.ASTPROBLEM);
        astProblem.setType(ASTProblem.SYNTACTIC_ERROR_TYPE);
        astProblem.setCategory(problem.getRecoveryType());
        astProblem.setStartOffsetRelativeToParent(startOffset);
        astProblem.setLength(endOffset - startOffset);
        astProblem.setDetails(problem.getParams());
        //TODO: context range for toplevel
        astProblem.setTriggerTokenStart(startOffset);
        astProblem.setTriggerTokenLength(0);
        this.push(astProblem);
    }

	private ASTNode createJSPTopLevelWithChildrenFromStack() {
		ASTNode topLevelNode = (JSPTopLevel) getASTNodeFactory().createNode(JSPASTNodeConstants.JSP_TOPLEVEL);
		topLevelNode.setStructureBuildingInProgress();
		// Only stack[1] through stack[stackTop - 1] become children. Offsets are laid end to end:
		// lengths 5 and 3 give offsets 0 and 5, and a top-level length of 8.
		List childList = new ArrayList(stackTop);
		int fileLength = 0;
		for (int i = 1; i < stackTop; ++i) {
			//skip over the fake topLevelNode.
			ASTNode child = stack[i];
			child.setStartOffsetRelativeToParent(fileLength);
			childList.add(child);
			fileLength += child.getLength();
			child.setStructureBuildingComplete();
		}
		topLevelNode.setStartOffsetRelativeToParent(0);
		topLevelNode.setLength(fileLength);
		topLevelNode.setChildren(childList);
		// This clears the stack, so the node consumeBlock pushes next becomes the only entry.
		stackTop = -1;
		return topLevelNode;
	}
	
}
