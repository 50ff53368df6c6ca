package com.melnotec.util.java.parser.ast;

/**
 * Modifiers are one bit-wise int built from Modifier flags. Callers should test single bits and
 * never read meaning from the raw number. Only modifiers written in the source are reported, so an
 * interface method with no explicit public has no PUBLIC bit.
 */
public interface BodyDeclaration
  extends ASTNode
{

  /**
   * Returns the modifiers explicitly specified on this body declaration.
   * This includes all modifier keywords specified by the JLS:
   * <pre>
   * //     public protected private
   * //     static
   * //     abstract
   * //     final
   * //     synchronized
   * //     native 
   * //     strictfp
   * //     transient volatile
   * </pre>
   * Annotations must not be included.
   *
   * <p>
   * Note that this only returns the modifiers explicitly coded in the source.
   * This does not include implicit modifiers. For example, methods declared
   * in an interface are implicitly <code>public</code>.
   * </p>
   *
   * @return a bit-wise expression of the modifier flags defined on
   *    <code>Modifier</code>. Treat this return value as opaque.
   */

  public int modifiers();
  
  /**
   * Sets the modifiers explicitly specified on this declaration.
   * <p>
   * The bits of the flag word are defined by the <code>Modifier</code> class.
   * Only one visibility modifier may be specified.
   * (<code>Modifier.PUBLIC</code>, <code>Modifier.PROTECTED</code>,
   * or <code>Modifier.PRIVATE</code>). Additional modifiers may also
   * be specied (for example, <code>Modifier.STATIC</code>).
   * The JLS2 allows the following set of declaration-specific modifiers:
   * <pre>
   * //     public protected private
   * //     static
   * //     abstract
   * //     final
   * //     synchronized
   * //     native
   * //     strictfp
   * //     transient volatile
   * </pre>
   * The JLS2 allows the following modifiers in special contexts:
   * <pre>
   * //     final (on parameters and local variables)
   * //     transient volatile (on fields)
   * </pre>
   * Annotations must not be included.
   * </p>
   *
   * @param modifierFlags the given modifiers 
   *    (bit-wise or of <code>Modifier</code> flags)
   */
  
  public void setModifiers(int modifierFlags);

}
