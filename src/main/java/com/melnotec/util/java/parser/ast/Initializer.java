package com.melnotec.util.java.parser.ast;

/** Javadoc and modifiers are not applicable */
public interface Initializer extends BodyDeclaration {

    /**
     * An initializer body is always a Block, never a single statement.
     */
    public abstract Block getBody();

    public abstract void setBody(Block newBody);
}
