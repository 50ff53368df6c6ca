/*
 * Leaf node whose content range holds a run of whitespace characters. It counts and locates
 * newlines inside that range. setWhitespace rewrites the content, resizes the node and shifts the
 * positions of the siblings after it, and populate goes through setWhitespace to start the node as
 * a single space.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Whitespace;
import com.melnotec.util.java.parser.util.Range;

import java.util.Collections;
import java.util.List;

public class DefaultWhitespace extends AbstractASTNode implements Whitespace {

    public int getNewLinesCount() {

        Content content = getContent();
        Range range = content.getRange();

        int nlCount = 0;

        // Scans range count characters from the range start; a newline, two spaces and a newline
        // gives 2.
        for (int start = range.getStart(), end = range.getStart() + range.getCount(); start < end; start++) {

            if (content.getCharAt(start) == '\n')
                nlCount++;

        }

        return nlCount;
    }

    public int getLastNewLineLocation() {

        Content content = getContent();
        Range range = content.getRange();

        // Scans backward and returns the offset relative to the range start, so a range of space,
        // newline, space gives 1.
        for (int i = range.getCount() - 1; i >= 0; i--) {

            if (content.getCharAt(range.getStart() + i) == '\n')
                return i;

        }

        // No newline inside the range; the character at the range start is still checked
        return content.getCharAt(range.getStart()) == '\n' ? 0 : -1;
    }

    public void setWhitespace(String whitespace) {

        // String.trim strips characters up to U+0020 from both ends, so any other character makes
        // the text invalid; an empty string is accepted.
        if (whitespace.trim().length() > 0)
            throw new IllegalArgumentException("Invalid whitespace");

        int offset = getContent().replace(0, getLength(), whitespace.toCharArray());

        // Set only after replace, which still needs the old length to know how many characters to
        // overwrite.
        setLength(whitespace.length());

        ASTNode parent = getParent();
        if (parent != null)
            AbstractASTNode.updatePositions(parent, offset, parent.indexOfChild(this) + 1);

    }

    protected AbstractASTNode cloneThis() {
        return new DefaultWhitespace();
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

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        return Collections.EMPTY_LIST;
    }

    public void populate(ASTNodeFactory factory) {
        setWhitespace(" ");
    }

    public boolean isWhitespace() {
        return true;
    }

    public int getNodeType() {
        return WHITESPACE;
    }

    public int getExpectedChildCount() {
        return 0;
    }
}
