/*
 * Finds where the cursor sits in a class or interface header by running a state machine that
 * consumeToken advances one token type at a time, then maps the final state to a completion
 * context. Each transition is guarded by a lower current state, so the state only moves forward.
 * In the extends and implements parts it records the span of consecutive type-0 tokens since the
 * last reset, and that span becomes the expression range of the returned context.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.util.Range;

/*
 * Scans Class/Interface declarations and returns the completion context.
 */
public class TypeHeaderCompletionScanner extends CompletionScanner {    
  /**
   * consumeToken compares states with <, so these values must stay in increasing order.
   */
  private static final int IN_MODIFIERS = 1;
  private static final int AFTER_TYPE_TOKEN = 2;
  private static final int AFTER_TYPE_NAME = 3;
  private static final int AFTER_EXTENDS = 4;
  private static final int AFTER_IMPLEMENTS = 5;
  private static final int AFTER_LBRACE = 6;

  /**
   * These contexts are shared by every scanner instance and returned as they are.
   */
  private static final CompletionContext MODIFIER_TYPE_TOKEN_COMPLETION_CONTEXT = new CompletionContextImpl(CompletionConstants.MODIFIER_TYPE_TOKEN_COMPLETION);
  private static final CompletionContext TYPE_NAME_COMPLETION_CONTEXT = new CompletionContextImpl(CompletionConstants.TYPE_NAME_COMPLETION);
  private static final CompletionContext EXTENDS_IMPLEMENTS_COMPLETION_CONTEXT = new CompletionContextImpl(CompletionConstants.EXTENDS_IMPLEMENTS_TOKEN_COMPLETION);
  private static final CompletionContext EXTENDS_COMPLETION_CONTEXT = new CompletionContextImpl(CompletionConstants.EXTENDS_TOKEN_COMPLETION);

    
  private int state = IN_MODIFIERS;
  private boolean isClass = true; 
  /**
   * -1 means no type-0 token since the last reset; exprEnd keeps its old value across resets.
   */
  private int exprStart  = 0;  
  private int exprEnd  = 0;

  public TypeHeaderCompletionScanner(Content content, Range range, int site){
    super(content, range, site);
  }

  protected CompletionContext getCompletionContext0() {    
    switch( state ) {
    case IN_MODIFIERS:
      return MODIFIER_TYPE_TOKEN_COMPLETION_CONTEXT;
    case AFTER_TYPE_TOKEN:
      return TYPE_NAME_COMPLETION_CONTEXT;
    case AFTER_TYPE_NAME:
      return isClass ? EXTENDS_IMPLEMENTS_COMPLETION_CONTEXT : EXTENDS_COMPLETION_CONTEXT;
    case AFTER_EXTENDS:
    case AFTER_IMPLEMENTS:
      // The range runs from the span's start to the end of its last token; for example, exprStart
      // 40 and exprEnd 52 give Range(40, 12). With no span the range is null.
      Range range = null;
      if (exprStart != -1 && exprEnd != -1)
          range = new Range(exprStart, exprEnd - exprStart);
      CompletionContext context = new CompletionContextImpl(range);
      // With prevTok 0, an interface gets null and a class gets IMPLEMENTS_TOKEN_COMPLETION.
      if (prevTok == 0) {
        if (!isClass)
          return null;
        context.type = CompletionConstants.IMPLEMENTS_TOKEN_COMPLETION;
      } else {
        context.type = CompletionConstants.IN_EXPRESSION;
        // The extends-list or implements-list flag marks which; the type flag is set in both cases.
        context.controlFlags.set(state  == AFTER_EXTENDS ? CompletionConstants.EXTENDS_LIST_CONROL_FLAG : CompletionConstants.IMPLEMENTS_LIST_CONTROL_FLAG);
      }
      context.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
      return context;
    case AFTER_LBRACE:
      return null;
    default:
      return null;                
    }
  }
    
  protected void consumeToken(int tokenType){
    switch (tokenType) {
    // Token type 93 moves any earlier state to AFTER_LBRACE, which yields no context.
    case 93:          
      if (state < AFTER_LBRACE) {
        state = AFTER_LBRACE;
        exprStart = -1;
      }
      break;
    case 0:          
      // This also covers IN_MODIFIERS, so a type-0 token met before any type token jumps straight
      // to AFTER_TYPE_NAME.
      if (state < AFTER_TYPE_NAME) 
        state = AFTER_TYPE_NAME;         
      else if (state <= AFTER_IMPLEMENTS){        
        // Only the first type-0 token after a reset sets the start; later ones move only exprEnd,
        // so consecutive tokens form one span.
        if (exprStart == -1) 
          exprStart = scanner.getCurrentTokenStart();            
        exprEnd = getCurrentScannerOffset();
      }
      break;
              
    // Token types 26 and 9 both lead to AFTER_TYPE_TOKEN, 26 clearing isClass and 9 setting it.
    case 26:
      if (state < AFTER_TYPE_TOKEN){
        state = AFTER_TYPE_TOKEN;
        isClass = false;
        exprStart = -1;
      }
      break;
    case 9:
      if (state < AFTER_TYPE_TOKEN){
        state = AFTER_TYPE_TOKEN;
        isClass = true;
        exprStart = -1;
      }
      break;
    // Token types 15 and 22 start the extends and implements parts, each resetting the span.
    case 15:
      if (state < AFTER_EXTENDS){
        state = AFTER_EXTENDS;
        exprStart = -1;
      }
      break;
    case 22:
      if (state < AFTER_IMPLEMENTS){
        state = AFTER_IMPLEMENTS;
        exprStart = -1;
      }
      break;
    // Token type 100 changes no state; it only resets the span so the next type-0 token starts a
    // new one.
    case 100:
      exprStart = -1;
      break;
    default:
      break;
    }
  }
}
