package com.melnotec.util.jsp.parser.html;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of BaseJSPForestBuilder for HTML/javascript elements. This
 * implementation is a no-op.
 */
public class HTMLForestBuilder extends BaseJSPForestBuilder {

    /**
     * Constructor
     */
    public HTMLForestBuilder() {
        // Every consume method discards its input, and getTopLevelChildren returns the immutable
        // Collections.EMPTY_LIST. A parse through this builder therefore records nothing, and
        // callers must not add to that list.
        super();
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#setDebug(boolean)
     */
    public void setDebug(boolean debug) {
        // No-op
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#setSource(com.melnotec.util.java.parser.Source)
     */
    protected void setSource(Source source) {
        // These overrides only delegate to BaseJSPForestBuilder, so source, parent and start/stop
        // state behave as in the base class even though no nodes are built.
        super.setSource(source);
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#getSource()
     */
    protected Source getSource() {
        return super.getSource();
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#getCurrentParent()
     */
    public ASTNode getCurrentParent() {
        // Since doneWithCurrentParent is a no-op here, this class never releases the current
        // parent held by the base class.
        return super.getCurrentParent();
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#start()
     */
    public void start() {
        // start and stop keep the base lifecycle handling, so callers can drive this builder
        // exactly like a real one.
        super.start();
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#stop()
     */
    public void stop() {
        super.stop();
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#getTopLevelChildren()
     */
    public List getTopLevelChildren() {
        // return an empty list
        return Collections.EMPTY_LIST;
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#setASTNodeFactory(com.melnotec.util.java.parser.ASTNodeFactory)
     */
    public void setASTNodeFactory(ASTNodeFactory factory) {
        // No-op
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.java.parser.ASTNodeFactory#getASTNodeFactory()
     */
    public ASTNodeFactory getASTNodeFactory() {
        // setASTNodeFactory ignores its argument here, so this always returns whatever factory the
        // base class already holds.
        return super.getASTNodeFactory();
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#doneWithCurrentParent()
     */
    public void doneWithCurrentParent() {
        // No-op for this factory
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeToken(int, int, int)
     */
    public void consumeToken(int token, int start, int len) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeDirectiveStart(int)
     */
    public void consumeDirectiveStart(int token) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeAttributeStart(int)
     */
    public void consumeAttributeStart(int token) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeActionStart(int)
     */
    public void consumeActionStart(int token) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeDeclarationStart(int)
     */
    public void consumeDeclarationStart(int token) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeJavaAST(ASTNode, int)
     */
    public void consumeJavaAST(ASTNode node, int token) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeBodyDeclarationAST(TypeDeclaration, int)
     */
    public void consumeBodyDeclarationAST(TypeDeclaration decl, int token) {
        // No-op
    }

    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeExpressionStart(int)
     */
    public void consumeExpressionStart(int token) {
        // No-op
    }
    
    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeWhiteSpace(int, int)
     */
    public void consumeWhiteSpace(int token, int r) {
        // No op
    }
    
    /**
     * @see com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder#consumeImportStart(int)
     */
    public void consumeImportStart(int token) {
        // no op
    }    

}
