package com.melnotec.services.admin.timing;

import java.io.Serializable;
import java.util.Set;

/**
 *  A <code>TimingCtx</code> is an entity which can be measured
 *  for time spent, etc. Children described what is included within
 *  an entity. Descendants can be used to easily traverse a
 *  hierarchy of <code>TimingCtx</code> instances. A
 *  hierarchical view is available through this interface that
 *  provides further information about a timing measurement
 *  location.
 *
 */
public interface TimingCtx extends Serializable {

  /**
   * Gets the unique code used to identify this timing location.
   */
  public String getKey();

  /**
   * Gets a human readable description of this timing location.
   */
  public String getDescription();

  /**
   * Gets the immediate children of this timing location or
   * <code>null</code> if this timing location is not associated
   * with any other timing locations.
   */
  public Set getChildren();

  /**
   * Get all child contexts of this timing location or
   * <code>null</code> if this timing location is not associated
   * with any other timing locations.
   */
  public Set getDescendants();

  /**
   * Gets the <code>TimingCtx</code> associated with the argument
   * <code>childKey</code>.
   */
  public TimingCtx getChildCtx(String childKey);

  /**
   * Passed through by TimingCtxState.isCalculating(). TimingCtxState also iterates getChildren()
   * without a null check, so contexts it wraps must return a set, even an empty one.
   */
  public boolean isCalculating();
}
