package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>A NumericLiteral node represents the various Integral/Floating point
 * literals in the Java AST.</p>
 */
public class DefaultNumericLiteral extends AbstractASTNode implements NumericLiteral {

  public String getLiteralValue() {
    return getContentAsString();
  }
  
  /**
   * A literal with no child of type JAVATOKEN reports type 104.
   */
  public int getType() {
    JavaToken typeToken = (JavaToken) getNodeOfType(JAVATOKEN);
    return typeToken != null ? typeToken.getTokenType() : 104;
  }
  
  /**
   * Both setters replace all children with one type token, so the previous literal text is
   * discarded.
   */
  public void setType(int constType, String tokenValue) {
    JavaToken typeToken = 
      (JavaToken) getFactory().createNode(JAVATOKEN);
    typeToken.setTokenType(constType, tokenValue);
    setChildren(Arrays.asList(new ASTNode[] {typeToken}));
  }

  public void setType(int type) {
    setChildren(Arrays.asList(new ASTNode[] {createJavaToken(type)})); 
  }

  /**
   * Only types 51 to 54 map to a TypeName. Any other type, including the default 104, throws.
   */
  public TypeName getTypeName() {
    switch(getType()) {
      case 51: return TypeName.INT;
      case 52: return TypeName.LONG;
      case 53: return TypeName.FLOAT;
      case 54: return TypeName.DOUBLE;
      default: throw new IllegalArgumentException();
    }
  }

  /**
   * Types 51 to 54 parse as Integer, Long, Float and Double. Types 51 and 52 apply a radix: "0x1F"
   * gives 31, "017" gives 15, "17" gives 17; the L of a long is dropped. Malformed text throws
   * NumberFormatException.
   */
  public Object getNumericLiteralValue() throws NumberFormatException {
    String literalStr = getContentAsString();
    switch(getType()) {
      case 51: {
        // If the value starts with 0x (or 0X) it is hexa decimal
        int radix = getRadix(literalStr);
          return new Integer(
              (int) Long.parseLong(getParseableLiteral(literalStr, radix), radix)
          );
      }
        
      case 52: return new Long(new java.math.BigInteger(getParseableLiteral(
          literalStr.substring(0, literalStr.length() - 1), getRadix(literalStr)), getRadix(literalStr)).longValue());
      case 53: return new Float(literalStr);
      case 54: return new Double(literalStr);
      default: throw new IllegalArgumentException();
    }
  }

  private String getParseableLiteral(String literalStr, int radix) {
    if (radix == 16) {
      // skip 0x and 0X
      return literalStr.substring(2);
    } else {
      // a leading 0 (if present) is ignored by parseInt
      return literalStr;
    }
  }

  /**
   * Requires a non-empty literal. A lone "0" is treated as octal and still parses to 0.
   */
  private int getRadix(String literalStr) {
    int radix;
    char firstChar = literalStr.charAt(0);
    if (firstChar == '0') {
      if ( literalStr.length() > 1 
            && (literalStr.charAt(1) == 'x' || literalStr.charAt(1) == 'X') ) {
        radix = 16;
      } else {
        // a leading 0 marks an octal number
        radix = 8; 
      }
    } else {
      radix = 10;
    }
    return radix;
  }

  public int getNodeType() {
    return NUMERICLITERAL;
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
  
  protected AbstractASTNode cloneThis() {
    return new DefaultNumericLiteral();
  }

  /**
   * Populating sets type 51 with the text "0", because getChildrenForPopulate supplies no
   * children.
   */
  public void populate(ASTNodeFactory factory) {
    setType(51, "0");
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Collections.EMPTY_LIST;
  }
  
  protected int getExpectedChildCount() {
    return 1;
  }
}
