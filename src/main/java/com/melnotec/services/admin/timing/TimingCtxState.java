package com.melnotec.services.admin.timing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A <code>TimingCtxState</code> holds whether a {@link TimingCtx} is
 * tracked. It mirrors the hierarchy of the context, with one
 * <code>TimingCtxState</code> for each child context.
 *
 */
public class TimingCtxState {

  private TimingCtx myCtx;

  // The immediate children of this ctx state.
  private Set myChildren = new HashSet();

  // Get the children of this ctx manager mapped by the
  // ctx key.
  private Map myChildMap = new HashMap();

  private boolean beingTracked = false;

  private TimingCtxState myParent;

  /**
   * Builds the whole state tree below ctx at once. A context that is its own descendant would
   * recurse without end.
   */
  public TimingCtxState(TimingCtx ctx) {
    myCtx = ctx;

    addChildren(myCtx);
  }

  public TimingCtx getContext() {
    return myCtx;
  }

  /**
   * Gets the unique code used to identify this timing location.
   */
  public String getKey() {
    return myCtx.getKey();
  }

  /**
   * Gets a human readable description of this timing location.
   */
  public String getDescription() {
    return myCtx.getDescription();
  }

  public boolean isCalculating() {
    return myCtx.isCalculating();
  }

  /**
   * Gets a copy of the immediate children of this timing location.
   */
  public Set getChildren() {
    // A copy, so callers cannot add or remove children.
    return new HashSet(myChildren);
  }

  /**
   * Gets the <code>TimingCtxState</code> associated with the argument
   * <code>childKey</code>.
   */
  public TimingCtxState getChild(String childKey) {
    return (TimingCtxState)myChildMap.get(childKey);
  }

  /**
   * Gets the parent timing context.
   *
   * @return the parent timing context or <code>null</code>.
   */
  public TimingCtxState getParent() {
    return myParent;
  }

  /**
   * Returns whether we collect and save its timing data.
   */
  public boolean isTracked() {
    return beingTracked;
  }

  /**
   * Specifies whether this timing location should have its data
   * collected and saved.
   */
  public void track(boolean recursive) {
    // With recursive false only this node changes; children keep their own flags.
    beingTracked = true;

    if (recursive) {
      trackAllChildren();
    }
  }

  public void untrack(boolean recursive) {
    beingTracked = false;

    if (recursive) {
      untrackAllChildren();
    }
  }

  public void trackAllChildren() {
    Iterator itr = myChildren.iterator();

    while (itr.hasNext()) {
      ((TimingCtxState)itr.next()).track(true);
    }
  }

  public void untrackAllChildren() {
    Iterator itr = myChildren.iterator();

    while (itr.hasNext()) {
      ((TimingCtxState)itr.next()).untrack(true);
    }
  }

  public boolean copyState(TimingCtxState m) {
    // States are matched by key, not by identity.
    if (m != null && this.getKey().equals(m.getKey())) {
      beingTracked = m.isTracked();

      // copy the state of all of the child contexts
      Iterator itr = myChildren.iterator();

      while (itr.hasNext()) {
        TimingCtxState childctx = (TimingCtxState)itr.next();
        // A child with no counterpart in m gets null, which copyState() rejects, so that subtree
        // keeps its current flags.
        childctx.copyState(m.getChild(childctx.getKey()));
      }

      return true;
    }

    // cannot copy the state of a ctx with a different key.

    return false;
  }

  // Fill up the data.
  private void addChildren(TimingCtx ctx) {
    // getChildren() must not return null here; a leaf context has to return an empty set.
    Iterator itr2 = ctx.getChildren().iterator();

    while (itr2.hasNext()) {
      addChild(new TimingCtxState((TimingCtx)itr2.next()));
    }
  }

  private void addChild(TimingCtxState child) {
    myChildren.add(child);
    // Keys should be unique among siblings. A duplicate replaces the earlier entry in the map, but
    // both stay in myChildren.
    myChildMap.put(child.getKey(), child);
    child.setParent(this);
  }

  private void setParent(TimingCtxState parent) {
    myParent = parent;
  }

  public String toString() {
    return toString("");
  }

  private String toString(String indent) {
    StringBuffer sb = new StringBuffer(indent).append(getKey()).append(':').
        append(String.valueOf(isTracked()));
    sb.append("\n");

    Iterator itr = getChildren().iterator();
    // Each level is indented two more spaces, e.g. "root:true\n  child:false\n". Sibling order
    // follows the HashSet and is not fixed.
    String newIndent = new StringBuffer().append(indent).append("  ").toString();

    while (itr.hasNext()) {
      sb.append(((TimingCtxState)itr.next()).toString(newIndent));
    }

    return sb.toString();
  }

}
