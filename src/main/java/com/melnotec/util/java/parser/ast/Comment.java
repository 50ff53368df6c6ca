package com.melnotec.util.java.parser.ast;

/**
 * Raw text is stored as one opaque string. The comment type is an int that tells single-line from
 * multi-line comments.
 */
public interface Comment
  extends ASTNode
{
  /**
   * Returns this commment's raw text.
   *
   * @return raw text
   */
  
  public String getRawText();

  /**
   * Sets or replaces this comment's raw text.
   * <p>
   * Note that comments are treated as opaque blobs of text - the
   * internal structure of the text (if any) is not modelled in the
   * AST.
   * </p>
   *
   * @param rawText  a string
   */
  
  public void setRawText(String rawText);

  /**
   * Finds out what kind of java comment it is - multiline or
   * single-line.
   * @return the type of comment (single-line or multi-line)
   */
  
  public int getCommentType();

  /**
   * Sets the type of java comment
   * @param commentType the type of comment (single-line or multi-line)
   */
  
  public void setCommentType(int commentType);
  
}
