/*
 * Keeps a per-thread stack of subjects so that nested runs under different subjects restore the
 * outer one when popped. The top of the stack is the current subject, and an empty or absent stack
 * reads as null.
 */
package com.melnotec.security.util;

import java.util.Stack;

import javax.security.auth.Subject;

public class ACSubjectTracker {

	/**
	 * Child threads receive a clone of the parent's stack, so their pushes and pops never change
	 * the parent's stack.
	 */
	private static InheritableThreadLocal tlForCurrentSubject =  new InheritableThreadLocal() {
		protected Object childValue(Object parentValue) {
            if (parentValue instanceof Stack) {
                return ((Stack) parentValue).clone();
            } else {
                return parentValue;
            }
		}	
	};

	public static void pushCurrentSubject(Subject subject) {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();		
		if (subjectStack == null) 
			subjectStack = new Stack();
		subjectStack.push(subject);
		tlForCurrentSubject.set(subjectStack);
	}
	public static Subject popCurrentSubject() {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();
		if ((subjectStack== null) || (subjectStack.empty())) return null;
		return (Subject)subjectStack.pop();
	}
	public static Subject getCurrentSubject() {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();
		if ((subjectStack== null) || (subjectStack.empty())) return null;		
               return (Subject)(subjectStack.peek());
	}	


}
