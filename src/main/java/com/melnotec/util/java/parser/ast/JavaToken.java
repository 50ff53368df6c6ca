/*
 * A token node keyed by an int type code, with a setter variant that also takes a spelling string.
 */
package com.melnotec.util.java.parser.ast;

public interface JavaToken extends ASTNode {

    public int getTokenType();

    public void setTokenType(int token);

    public void setTokenType(int type, String spelling);

    public String getAsString();
}
