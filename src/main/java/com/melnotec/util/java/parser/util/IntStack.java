/*
 * Growable stack of ints whose top index, stackTop, is -1 when empty; a push past the end of the
 * array enlarges it by increment slots. The copy methods let a stack take another's contents
 * whole, only its top entries, or a slice re-based at index 0. setStackTop, empty and the peek
 * forms work directly on the index, so no entries are cleared when the top moves down.
 */
package com.melnotec.util.java.parser.util;

/**
 * An <code>int</code> stack implementation.
 * This avoids unnecessary boundary checks and expand the stack if it runs out
 * spaces.
 */
public final class IntStack {
	private static final int DEFAULT_SIZE = 255;

	private static final int DEFAULT_INCR = 255;

	int stackTop = -1;

	int stack[];

	int increment = DEFAULT_INCR;

	public IntStack() {
		this(DEFAULT_SIZE, DEFAULT_INCR);
	}

	public IntStack(int size, int increment) {
		stack = new int[size];
		this.increment = increment;
	}

	public IntStack(IntStack stack) {
		super();
		this.increment = stack.increment;
		// The new array has the source's capacity, so copy() never reallocates here.
		this.stack = new int[stack.stack.length];
		copy(stack);
	}

	/**
	 * Copies the whole stack from the given instance. This instance will have
	 * the same level as the given instance. i.e., the number of valid elements
	 * in this instance will be the same as the given instance; This will be an
	 * independent copy.
	 */
	public void copy(IntStack src) {
		if (stack.length < src.stack.length) {
			stack = new int[src.stack.length];
		}
		if (src.stackTop != -1) {
			System.arraycopy(src.stack, 0, stack, 0, (src.stackTop + 1));
		}
		stackTop = src.stackTop;
	}

	public void copy(IntStack src, int count) {
		if (stack.length < src.stack.length) {
			stack = new int[src.stack.length];
		}
		if (count > 0) {
			// Only the top count entries are copied, at the same indexes, so the lower entries
			// must already match; with src.stackTop 4 and count 2, indexes 3 and 4 are copied.
			final int startIdx = src.stackTop - count + 1;
			System.arraycopy(src.stack, startIdx, stack, startIdx, count);
		}
		stackTop = src.stackTop;
	}

	public void copy(IntStack src, int srcOffset, int count) {
		if (count < 0) {
			throw new IllegalArgumentException(new StringBuffer().append("Count is -ve : ").append(count).toString());
		}
		if (stack.length < count) {
			stack = new int[count];
		}
		if (count > 0) {
			System.arraycopy(src.stack, srcOffset, stack, 0, count);
		}
		// The slice becomes the whole stack, so a count of 0 leaves it empty.
		stackTop = count - 1;
	}

	public void push(int val) {
		try {
			stack[++stackTop] = val;
		} catch (IndexOutOfBoundsException iie) {
			// stackTop was already advanced before the store failed, so after growing, the value
			// goes at stackTop.
			this.increaseStackSize();
			stack[stackTop] = val;
		}
	}

	private void increaseStackSize() {
		int currSize = stack.length;
		int[] temp = stack;
		stack = new int[stack.length + increment];
		System.arraycopy(temp, 0, stack, 0, currSize);
	}

	public void push(int val, int count) {
		for (int i = 0; i < count; i++) {
			try {
				stack[++stackTop] = val;
			} catch (IndexOutOfBoundsException iie) {
				this.increaseStackSize();
				stack[stackTop] = val;
			}
		}
	}

	public int pop() {
		if (stackTop < 0) {
			throw new IllegalStateException("Stack Underflow!!");
		}

		return stack[stackTop--];
	}

	/**
	 * Drops reduceCount entries and returns the new top, not a removed value: with 5, 7 and 9
	 * pushed, pop(2) returns 5.
	 */
	public int pop(int reduceCount) {
		if ((stackTop - reduceCount) < 0) {
			throw new IllegalStateException("Stack Underflow!!");
		}

		return stack[stackTop -= reduceCount];
	}

	public int peek() {
		if (stackTop < 0) {
			throw new IllegalStateException("Stack Underflow!!");
		}

		return stack[stackTop];
	}

	/**
	 * An offset of 0 is the top, and 1 is the entry below it.
	 */
	public int peek(int offsetFromTop) {
		if ((stackTop - offsetFromTop) < 0) {
			throw new IllegalStateException("Stack Underflow!!");
		}

		return stack[stackTop - offsetFromTop];
	}

	/**
	 * idx counts from the bottom, and only negative values are rejected.
	 */
	public int peekAt(int idx) {
		if (idx < 0) {
			throw new IllegalStateException("Stack Underflow!!");
		}
		return stack[idx];
	}

	public boolean isEmpty() {
		return stackTop < 0;
	}

	/**
	 * Serves as a fast re-use for stacs without GC
	 */
	public void empty() {
		stackTop = -1;
	}

	public int stackTop() {
		return stackTop;
	}

	/**
	 * Any negative value means empty; raising the top grows the array as needed and exposes
	 * whatever values those slots hold.
	 */
	public void setStackTop(int newStackTop) {
		if (newStackTop < 0) {
			newStackTop = -1;
		}

		while (newStackTop >= stack.length) {
			increaseStackSize();
		}
		stackTop = newStackTop;
	}

	public boolean stackSizeNeedsToIncrease() {
		// True when the next push would grow the array.
		return ((stackTop + 1) == stack.length);
	}

	public String toString() {
		StringBuffer toReturn = new StringBuffer("Stack").append(" : ").append("TOS first : ");

		for (int i = stackTop; i >= 0; i--) {
			toReturn.append(stack[i]).append(" ");
		}

		return toReturn.toString();
	}
}
