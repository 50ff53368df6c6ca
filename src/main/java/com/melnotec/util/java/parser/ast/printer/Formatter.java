package com.melnotec.util.java.parser.ast.printer;

import com.melnotec.util.java.parser.ast.ASTNode;

/**
 * Takes as a single argument AST node which is a body declaration declaration node or an
 * node below it in the AST node hierarchy. It is the responsibility of the Formatter to
 * reformat specific changes in the AST node, be it indentation, brace positions, quality and
 * quantity of blank lines and whitespace around various symbols. E.g. a formatter may need
 * to be called on a newly generated AST or due to some modifications on an existing AST.
 * What counts as re-formatting is implementation specific. Formatting should also not alter
 * the contents of string literals, etc.
 */

public interface Formatter {

    /**
     * <p>Fixes the formatting for modifications made to the AST </p>
     * @param startNode
     * @param locn
     */

    void formatAfterChildAdded(ASTNode startNode, int locn);

    /**
     * <p>Fixes the formatting for modifications made to the AST </p>
     * @param startNode
     * @param startIndex
     * @param lastIndex
     */

    void formatAfterChildrenAdded(ASTNode startNode, int startIndex, int lastIndex);

    /**
     * <p>Fixes the formatting for modifications made to the AST </p>
     * @param startNode
     * @param locn
     */

    void formatAfterChildRemoved(ASTNode startNode, int locn);


    /**
     * <p>Fixes the formatting for modifications made to the AST </p>
     * @param startNode
     * @param startIndex
     * @param lastIndex
     */

    void formatAfterChildrenRemoved(ASTNode startNode, int startIndex, int lastIndex);

    /**
     * <p>Fixes the formatting for modifications made to the AST </p>
     * @param node
     * @param locn
     */

    void formatAfterChildReplaced(ASTNode node, int locn);


    /**
     * <p>Prepare the Java code from the ASTNode for printing.</p>
     *
     * @param startNode The node from which the formatting will be applied
     */

    void reformat(ASTNode startNode);

    /**
     * <p>Set formatting options</p>
     */
    void setFormattingOptions(FormattingOptions opt);

    /**
     * <p>Get formatting options</p>
     */

    FormattingOptions getFormattingOptions();

}
