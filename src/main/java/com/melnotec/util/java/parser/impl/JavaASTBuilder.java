package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.parser.ASTBuilder;
import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.impl.DefaultASTNodeFactory;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;

/**
 * Receives what JavaParser recognises: every token passed on (JavaTokens codes, whitespace and
 * comments included) and every rule reduced, in source order.
 */
public abstract class JavaASTBuilder implements ASTBuilder {

    protected Source source;
    protected Formatter formatter;
    protected AddImportHelper helper;
    protected AddBodyDeclarationHelper bodyDeclarationHelper;
    private ASTNodeFactory factory = new DefaultASTNodeFactory();

    /**
     * Set by the parser before the first token is passed on.
     */
    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * @param tokenType the JavaTokens code, or 1000, 1001 or 1002 for whitespace, doc comments
     *            and other comments
     */
    public abstract void consumeToken(int tokenType, int tokenStart, int tokenLength);

    /**
     * @param rule the rule number
     * @param rhsLength the number of symbols the rule reduces
     * @param ruleInfo the node type the rule builds, then triples of first and last right-hand
     *            side position and the node type those symbols are wrapped in first
     */
    public abstract void consumeRule(int rule, int rhsLength, int[] ruleInfo);

    public void setASTNodeFactory(ASTNodeFactory factory) {
        this.factory = factory;
    }

    public ASTNodeFactory getASTNodeFactory() {
        return factory;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void setAddImportHelper(AddImportHelper helper) {
        this.helper = helper;
    }

    public AddImportHelper getAddImportHelper() {
        return helper;
    }

    public void setAddBodyDeclarationHelper(AddBodyDeclarationHelper helper) {
        this.bodyDeclarationHelper = helper;
    }

    public AddBodyDeclarationHelper getAddBodyDeclarationHelper() {
        return bodyDeclarationHelper;
    }
}
