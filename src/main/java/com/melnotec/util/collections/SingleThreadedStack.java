package com.melnotec.util.collections;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * A <code>SingleThreadedStack</code> class extends ArrayList
 * and  provides the standard stack operations, such as
 * push and pop.
 * <p>
 */

public class SingleThreadedStack extends ArrayList {
    /**
     * Creates a empty stack.
     */
    public SingleThreadedStack() {
    }

    /**
     * Creates a empty stack, with specified initial size
     */
    public SingleThreadedStack(int initialSize) {
        super(initialSize);
    }

    /**
     * Pushes one element onto the top of this stack.
     * @param   item   the element to be pushed onto
     *         this stack.
     * @return  the <code>item</code> argument.
     */
    public Object push(Object item) {
        // The top of the stack is the end of the list, so push and pop add and remove at the tail
        // without shifting other elements.
        add(item);
        return item;
    }

    /**
     * Removes the object at the top of this stack and returns that
     * object as the value of this function.
     * @return  The object at the top of this stack.
     * @exception   EmptyStackException  if this stack is empty.
     */
    public synchronized Object pop() {
        int len = size();
        // peek throws EmptyStackException before anything is removed, so popping an empty stack
        // leaves it unchanged.
        Object obj = peek();
        remove(len - 1);
        return obj;
    }

    /**
     * Looks at the object at the top of this stack without
     * removing it from the stack.
     * @return the object at the top of this stack.
     * @exception   EmptyStackException  if this stack is empty.
     */
    public synchronized Object peek() {
        int len = size();

        if (len == 0)
            throw new EmptyStackException();
        return get(len - 1);
    }

    /**
     * Tests if this stack is empty.
     * @return  <code>true</code> if and only if this stack contains
     * no items; <code>false</code> otherwise.
     */
    public boolean empty() {
        return size() == 0;
    }

    /**
     * The search method takes an <code>Object</code> and determines the
     * position of the specified object relative to the top of the stack.
     * For the topmost position, the value is 1; for the next position,
     * 2; and so on.
     * <p>
     * This search uses <code>equals()</code> method.
     * @return  the 1-based position from the top of the stack where
     * the object is located; the return value <code>-1</code>
     * indicates that the object is not on the stack.
     */
    public synchronized int search(Object o) {
        int i = lastIndexOf(o);

        if (i >= 0) {
            // lastIndexOf finds the match nearest the top. Size minus index turns it into a
            // 1-based distance: size 3 with a match at index 2 gives 1, and a match at index 0
            // gives 3.
            return size() - i;
        }

        return -1;
    }
}
