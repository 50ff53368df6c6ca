package com.melnotec.util.java.parser.ast;

/**
 * The value is set as a boolean but read back as token text.
 */
public interface BooleanLiteral
  extends Expression
{


  /**
   * Returns the token value of this literal as a string.
   */
  
  public String getLiteralValue();

  /**
   * Sets the value of this literal.
   *
   * @param value the value of this literal
   */
  
  public void setLiteralValue(boolean value);

}
