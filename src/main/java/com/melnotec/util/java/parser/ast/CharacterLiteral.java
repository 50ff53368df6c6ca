package com.melnotec.util.java.parser.ast;

/**
 * The token is read with getTokenValue but written with setLiteralValue, both as strings.
 */
public interface CharacterLiteral
  extends Expression
{
  /**
   * Returns the token value of this literal as a string.
   */
  
  public String getTokenValue();

  /**
   * Sets the token value of this literal as a string.
   * <p>
   * The literal value should match the pattern for CharacterLiteral.
   * </p>
   *
   * @param value the token value of this literal
   */
  
  public void setLiteralValue(String value);
  
}
