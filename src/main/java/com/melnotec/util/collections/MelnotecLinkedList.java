package com.melnotec.util.collections;

import java.util.List;

/**
 * A very simple linked list interface.
 * The remove() method removes the head object.
 */

public interface MelnotecLinkedList extends List {

  /**
   * Takes no argument, unlike List.remove(int) and List.remove(Object).
   */
  public Object remove();
}
