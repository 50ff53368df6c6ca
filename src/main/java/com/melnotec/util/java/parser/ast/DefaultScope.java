/*
 * Pairs a source Range with the AST node that owns it. toString shows only the range, not the
 * owner.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.Range;

public class DefaultScope
  implements Scope
{
  private Range range = null;
  private ASTNode owner = null;
  
  public DefaultScope(Range range, ASTNode owner) {
    this.range = range;
    this.owner = owner;
  }

  public Range getRange() {
    return range;
  }

  public String toString() {
    return range.toString();
  }

  public ASTNode getOwner() {
    return owner;
  }
}
