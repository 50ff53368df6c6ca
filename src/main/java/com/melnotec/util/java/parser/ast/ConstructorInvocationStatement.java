package com.melnotec.util.java.parser.ast;

/**
 * Arguments are handled through MethodInvocation. The invocation token is kept only to estimate
 * the source range.
 */
public interface ConstructorInvocationStatement
  extends Statement, MethodInvocation
{

  /**
   * returns the type of constructor and refines it later on            
   */
  
  public int getConstructorInvocationType();
      
  public void setConstructorInvocationType(int type);

  /**
   * this method is valid only if the constructor invocation 
   * is used like a = (....).this(...) which is qualifying a 
   * constructor claal
   */
  
  public Expression getOptionalExpression();
  
  /**
   * Used only for the qualified form shown on getOptionalExpression.
   */
  public void setOptionalExpression(Expression optExpr);
  
    /**
   * In order to give a fair guess about the source range, this is required            
   */
  
  public JavaToken getConstructorInvocationToken();
  
}
