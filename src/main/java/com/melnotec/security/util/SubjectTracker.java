/*
 * Holds three per-thread stacks: the subjects currently in effect, the callers recorded by the
 * run-as code, and IIOP security contexts. Child threads inherit each stack as a copy. Push
 * methods create a thread's stack lazily on first use, and the pop, peek and size methods treat a
 * missing or empty stack as null or zero. Reads are therefore allowed before anything was pushed,
 * and the stack top is the value reported as current.
 */
package com.melnotec.security.util;

import java.security.Principal;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.security.auth.Subject;

/**
 * Subject tracker class to provide context for the 
 * subjects which are currently in operation. 
 *   
 */
public class SubjectTracker {

	/** A child thread starts with a copy of its parent's stack, not the same stack object. */
	private static class StackThreadLocal extends InheritableThreadLocal {
		protected Object childValue(Object parentValue) {
            if (parentValue instanceof Stack) {
                return ((Stack) parentValue).clone();
            } else {
                return parentValue;
            }
		}	
	}

	private static InheritableThreadLocal tlForCurrentSubject =  new StackThreadLocal();
	
	/**
	 * Kept apart from the current stack so the caller stays visible while another subject is in
	 * effect.
	 */
	private static InheritableThreadLocal tlForCallerSubject =  new StackThreadLocal();

	/*** Additional thread local for storing the IIOP security context */ 
		
	private static InheritableThreadLocal tlForSecurityContext = new StackThreadLocal();



	
	public static void pushCallerSubject(Subject subject) {
		Stack subjectStack = (Stack)tlForCallerSubject.get();		
		if (subjectStack == null) 
			subjectStack = new Stack();
		subjectStack.push(subject);
		// Storing the stack only matters the first time, when it was just created; later pushes
		// mutate the stored stack in place.
		tlForCallerSubject.set(subjectStack);
	}

	public static void pushCurrentSubject(Subject subject) {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();		
		if (subjectStack == null) 
			subjectStack = new Stack();
		subjectStack.push(subject);
		tlForCurrentSubject.set(subjectStack);
	}
	public static Subject popCurrentSubject() {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();
		// An empty or absent stack gives null instead of the EmptyStackException that pop would
		// throw.
		if ((subjectStack== null) || (subjectStack.empty())) return null;
		Subject retVal = (Subject)subjectStack.pop();
		tlForCurrentSubject.set(subjectStack);
		return retVal;
	}
	public static Subject popCallerSubject() {
		Stack subjectStack = (Stack)tlForCallerSubject.get();
		if ((subjectStack== null) || (subjectStack.empty())) return null;
		Subject retVal = (Subject)subjectStack.pop();
	    tlForCallerSubject.set(subjectStack);
		return retVal;		
	}
	public static void removeSubjectFromCurrent(Subject inSubject) {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();
		if (subjectStack == null) return;
		// Vector.remove drops the first element equal to inSubject, counted from the bottom,
		// wherever it sits; a subject not on the stack leaves it unchanged.
		subjectStack.remove(inSubject);
		tlForCurrentSubject.set(subjectStack);
	};
         public static int getStackSizeForCurrent(){
          // A thread that never pushed has no stack and reports 0.
          Vector v = (Stack)tlForCurrentSubject.get();
          return (v == null) ? 0 : v.size();
         }
	public static Subject getCurrentSubject() {
		Stack subjectStack = (Stack)tlForCurrentSubject.get();
		if ((subjectStack== null) || (subjectStack.empty())) return null;		
		return (Subject)(subjectStack.peek());
	}	
	public static Subject getCallerSubject() {
		Stack subjectStack = (Stack)tlForCallerSubject.get();
		if ((subjectStack== null) || (subjectStack.empty())) return null;		
		return (Subject)(subjectStack.peek());
	}	
         
	public static int setIIOPSecurityContext(IIOPSecurityContext ctx) {
		Stack ptrStack = (Stack)tlForSecurityContext.get();
		if (ptrStack == null) 
			ptrStack = new Stack();
		ptrStack.push(ctx);
		tlForSecurityContext.set(ptrStack);
		return 0;
	}
	
        
        public static IIOPSecurityContext getIIOPSecurityContext() {
             Stack ptrStack= (Stack)tlForSecurityContext.get();
             if ((ptrStack == null) || (ptrStack.empty())) {
                return null;
             } else {
                return (IIOPSecurityContext)ptrStack.peek();
             }
        }        
	
        /**
         * Formats a subject as one tab-prefixed line per principal and credential under a
         * "Subject:" heading.
         */
        private static String toString(Subject subject){
          String retString=null;
          String ident = new String("Subject:\n");
          String  subString = new String();
            Iterator principalIt =subject.getPrincipals().iterator();
            Iterator publicCredIt=subject.getPublicCredentials().iterator();
            Iterator privateCredIt=null;
            
            // Private credentials may be guarded by a security manager, so a denied iterator
            // leaves privateCredIt null and is reported as inaccessible below.
            try {
              privateCredIt = subject.getPrivateCredentials().iterator();
            } catch (SecurityException se) {
              //ignore exception
            }
            
            Principal principal;
            while (principalIt.hasNext()) {
                 principal = (Principal)principalIt.next();
                 subString = subString + "\tPrincipal: " + principal.toString() + "\n";
            }
            Object publicCred;
            while (publicCredIt.hasNext()){
                 publicCred = publicCredIt.next();
                 subString = subString +"\tPublic Credential: " +publicCred.toString() + "\n";
            }
            
            
            if (privateCredIt != null) {
                while (privateCredIt.hasNext()) {
                 try {
                    final Object privateCred = privateCredIt.next();
                    subString = subString +"\tPrivate Credential: " +privateCred + "\n";
                 } catch (SecurityException se) {
                  subString = subString + "\tPrivate Credential inaccessible\n";
                  break;
                 }
                }
            }else{
                 subString = subString + "\tPrivate Credentials inaccessible\n";
            }
            
             retString = ident + subString;
          
          return retString;
        }


}
