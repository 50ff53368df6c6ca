package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.parser.ASTBuilder;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.ast.DefaultAST;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the DefaultAST node tree on a stack. Every token becomes a node (JavaToken, Whitespace,
 * Comment or JavaDoc) and is pushed; a rule that builds a node replaces the stack entries from its
 * first symbol to the top with that node, so whitespace, comments and problems between its
 * symbols become its children. While building, a node without a parent holds its absolute offset.
 */
public class DefaultASTBuilder extends JavaASTBuilder {

    private static final int CONSTRUCTOR = 20033;

    protected ASTNode[] stack = new ASTNode[256];
    protected int stackTop = -1;
    protected boolean inProgress = false;

    /**
     * First and last stack index of each grammar symbol; -1 for a symbol that derives nothing.
     */
    private int[] symbolStart = new int[256];
    private int[] symbolEnd = new int[256];
    private int symbolTop = -1;

    /**
     * First stack index of the rule being reduced, for the consume methods.
     */
    private int ruleStart;

    private AST ast = null;

    public void push(ASTNode node) {
        if (++stackTop == stack.length) {
            stack = Arrays.copyOf(stack, stack.length * 2);
        }
        stack[stackTop] = node;
    }

    private void pushSymbol(int start, int end) {
        if (++symbolTop == symbolStart.length) {
            symbolStart = Arrays.copyOf(symbolStart, symbolStart.length * 2);
            symbolEnd = Arrays.copyOf(symbolEnd, symbolEnd.length * 2);
        }
        symbolStart[symbolTop] = start;
        symbolEnd[symbolTop] = end;
    }

    protected ASTNode createNode(int nodeType) {
        ASTNode node = getASTNodeFactory().createNode(nodeType);
        node.setStructureBuildingInProgress();
        return node;
    }

    /**
     * The offset just past the last stack entry.
     */
    private int currentEnd() {
        if (stackTop < 0) {
            return source == null ? 0 : source.getContent().getRange().getStart();
        }
        ASTNode last = stack[stackTop];
        return last.getStartOffsetRelativeToParent() + last.getLength();
    }

    private ASTNode createLeaf(int nodeType, int start, int length) {
        ASTNode node = createNode(nodeType);
        node.setStartOffsetRelativeToParent(start);
        node.setLength(length);
        return node;
    }

    public void consumeToken(int tokenType, int tokenStart, int tokenLength) {
        if (tokenLength == 0) {
            // inserted tokens carry no position of their own
            tokenStart = Math.max(tokenStart, currentEnd());
        }
        switch (tokenType) {
        case DefaultScanner.WHITESPACE:
            push(createLeaf(ASTNode.WHITESPACE, tokenStart, tokenLength));
            return;
        case DefaultScanner.JAVADOC:
            push(createLeaf(ASTNode.JAVADOC, tokenStart, tokenLength));
            return;
        case DefaultScanner.COMMENT:
            push(createLeaf(ASTNode.COMMENT, tokenStart, tokenLength));
            return;
        default:
            JavaToken token = (JavaToken) createLeaf(ASTNode.JAVATOKEN, tokenStart, tokenLength);
            token.setTokenType(tokenType);
            push(token);
            pushSymbol(stackTop, stackTop);
        }
    }

    /**
     * A problem becomes a leaf node at the current position, or over its error range when that
     * lies after what was built so far.
     */
    public void consumeProblem(ASTBuilder.SyntaxProblem problem) {
        ASTProblem astProblem = (ASTProblem) createNode(ASTNode.ASTPROBLEM);
        astProblem.setType(ASTProblem.SYNTACTIC_ERROR_TYPE);
        astProblem.setCategory(problem.getRecoveryType());
        int start = currentEnd();
        int end = start;
        Range range = problem.getErrorRange();
        if (range != null && range.getCount() > 0) {
            start = Math.max(start, range.getStart());
            end = Math.max(start, range.getEnd());
        }
        astProblem.setStartOffsetRelativeToParent(start);
        astProblem.setLength(end - start);
        astProblem.setDetails(problem.getParams());
        astProblem.setTriggerTokenStart(problem.getErrorTokenStart());
        astProblem.setTriggerTokenLength(problem.getErrorTokenLength());
        push(astProblem);
    }

    public void consumeRule(int rule, int rhsLength, int[] ruleInfo) {
        inProgress = true;
        try {
            int first = symbolTop - rhsLength + 1;
            // wrap symbols first, right to left, so the indexes to the left stay valid
            for (int w = ruleInfo.length - 3; w >= 1; w -= 3) {
                wrap(first + ruleInfo[w], first + ruleInfo[w + 1], ruleInfo[w + 2]);
            }
            int start = spanStart(first, symbolTop);
            symbolTop = first - 1;
            int nodeType = ruleInfo[0];
            if (nodeType == 0) {
                pushSymbol(start, start < 0 ? -1 : stackTop);
                return;
            }
            ruleStart = start < 0 ? stackTop + 1 : start;
            if (nodeType == ASTNode.BLOCK) {
                consumeBlock();
            } else if (nodeType == ASTNode.EMPTYSTATEMENT) {
                consumeEmptyStatement();
            } else if (nodeType == CONSTRUCTOR) {
                ((MethodDeclaration) reduce(ASTNode.METHODDECLARATION, withJavaDoc(ruleStart))).setIsConstructor(true);
            } else if (nodeType == ASTNode.TYPEDECLARATION || nodeType == ASTNode.METHODDECLARATION || nodeType == ASTNode.FIELDDECLARATION || nodeType == ASTNode.INITIALIZER) {
                reduce(nodeType, withJavaDoc(ruleStart));
            } else {
                reduce(nodeType, ruleStart);
            }
            pushSymbol(stackTop, stackTop);
        } finally {
            inProgress = false;
        }
    }

    private int spanStart(int from, int to) {
        for (int i = from; i <= to; i++) {
            if (symbolStart[i] >= 0) {
                return symbolStart[i];
            }
        }
        return -1;
    }

    private int spanEnd(int from, int to) {
        for (int i = to; i >= from; i--) {
            if (symbolStart[i] >= 0) {
                return symbolEnd[i];
            }
        }
        return -1;
    }

    /**
     * Wraps the stack entries of symbols from to to in a node of the given type.
     */
    private void wrap(int from, int to, int nodeType) {
        int start = spanStart(from, to);
        int end = spanEnd(from, to);
        if (start < 0) {
            return;
        }
        int removed = end - start;
        ASTNode node = createParent(nodeType, start, end);
        int top = stackTop;
        stack[start] = node;
        System.arraycopy(stack, end + 1, stack, start + 1, top - end);
        for (int i = top - removed + 1; i <= top; i++) {
            stack[i] = null;
        }
        stackTop = top - removed;
        for (int i = from; i <= symbolTop; i++) {
            if (i <= to) {
                symbolStart[i] = symbolEnd[i] = (i == from ? start : -1);
            } else if (symbolStart[i] >= 0) {
                symbolStart[i] -= removed;
                symbolEnd[i] -= removed;
            }
        }
    }

    /**
     * Moves the start back over whitespace to a doc comment right before a declaration.
     */
    private int withJavaDoc(int start) {
        int i = start - 1;
        while (i >= 0 && stack[i].getNodeType() == ASTNode.WHITESPACE) {
            i--;
        }
        if (i >= 0 && stack[i].getNodeType() == ASTNode.JAVADOC && !isSymbolEntry(i)) {
            return i;
        }
        return start;
    }

    private boolean isSymbolEntry(int index) {
        for (int i = 0; i <= symbolTop; i++) {
            if (symbolStart[i] <= index && index <= symbolEnd[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a node of the given type whose children are the stack entries from start to end.
     * A node leaves building once it has a parent; stack entries stay in building.
     */
    private ASTNode createParent(int nodeType, int start, int end) {
        ASTNode node = createNode(nodeType);
        int offset = start <= end ? stack[start].getStartOffsetRelativeToParent() : currentEnd();
        int last = offset;
        List children = new ArrayList(end - start + 1);
        for (int i = start; i <= end; i++) {
            ASTNode child = stack[i];
            last = child.getStartOffsetRelativeToParent() + child.getLength();
            child.setStartOffsetRelativeToParent(child.getStartOffsetRelativeToParent() - offset);
            child.setStructureBuildingComplete();
            children.add(child);
        }
        node.setChildren(children);
        node.setStartOffsetRelativeToParent(offset);
        node.setLength(last - offset);
        return node;
    }

    /**
     * Replaces the stack entries from start to the top with a node of the given type.
     */
    protected ASTNode reduce(int nodeType, int start) {
        ASTNode node = createParent(nodeType, start, stackTop);
        for (int i = start; i <= stackTop; i++) {
            stack[i] = null;
        }
        stackTop = start - 1;
        push(node);
        return node;
    }

    public void consumeBlock() {
        reduce(ASTNode.BLOCK, ruleStart);
    }

    public void consumeEmptyStatement() {
        reduce(ASTNode.EMPTYSTATEMENT, ruleStart);
    }

    /**
     * The stack index of the last JavaToken of the given type that is not yet part of a node, or
     * -1.
     */
    protected int getIndexOfJavaTokenOfType(int tokenType) {
        for (int i = stackTop; i >= 0; i--) {
            if (stack[i].getNodeType() == ASTNode.JAVATOKEN && ((JavaToken) stack[i]).getTokenType() == tokenType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The root is the node the parse produced. A compilation unit takes in the comments and
     * whitespace around it; several entries left after a failed parse are put under a TopLevel.
     */
    public AST getAST() {
        if (inProgress) {
            throw new IllegalStateException("AST Building is not complete");
        }
        if (ast == null) {
            ASTNode root = null;
            if (stackTop == 0) {
                root = stack[0];
            } else if (stackTop > 0) {
                ASTNode topLevel = null;
                for (int i = 0; i <= stackTop; i++) {
                    if (stack[i].getNodeType() == ASTNode.TOPLEVEL) {
                        topLevel = stack[i];
                    }
                }
                if (topLevel == null && symbolTop == 0 && symbolStart[0] == symbolEnd[0] && symbolStart[0] >= 0) {
                    root = stack[symbolStart[0]];
                } else {
                    root = reduceToTopLevel(topLevel);
                }
            }
            if (root != null) {
                complete(root);
            }
            ast = new DefaultAST(root, source);
            ((DefaultAST) ast).setFormatter(formatter);
            ((DefaultAST) ast).setAddImportHelper(helper);
            ((DefaultAST) ast).setAddBodyDeclarationHelper(bodyDeclarationHelper);
            if (root instanceof TopLevel) {
                String name = source.getName();
                if (name != null && name.endsWith(".java")) {
                    name = name.substring(0, name.length() - 5);
                }
                if (name != null && name.length() > 0) {
                    ((TopLevel) root).setTopLevelTypeName(name);
                }
            }
        }
        return ast;
    }

    /**
     * Puts all stack entries under one TopLevel, the children of an existing one in its place.
     */
    private ASTNode reduceToTopLevel(ASTNode topLevel) {
        List entries = new ArrayList();
        for (int i = 0; i <= stackTop; i++) {
            if (stack[i] == topLevel) {
                int offset = topLevel.getStartOffsetRelativeToParent();
                List children = new ArrayList(topLevel.getChildren());
                for (Iterator it = children.iterator(); it.hasNext();) {
                    ASTNode child = (ASTNode) it.next();
                    int start = child.getStartOffsetRelativeToParent() + offset;
                    // back in building, so the removal copies no text; it resets the offset
                    child.setStructureBuildingInProgress();
                    topLevel.removeChild(child);
                    child.setStartOffsetRelativeToParent(start);
                    entries.add(child);
                }
            } else {
                entries.add(stack[i]);
            }
        }
        stackTop = -1;
        for (Iterator it = entries.iterator(); it.hasNext();) {
            push((ASTNode) it.next());
        }
        return reduce(ASTNode.TOPLEVEL, 0);
    }

    private void complete(ASTNode node) {
        node.setStructureBuildingComplete();
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            complete((ASTNode) it.next());
        }
    }
}
