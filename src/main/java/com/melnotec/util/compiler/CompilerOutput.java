package com.melnotec.util.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compiler output represents the messages returned by the Compile()
 * 
 * CompilerOutput information is collected by an ErrorParser
 * after a compilation process
 * @see ErrorParser
 */

public class CompilerOutput {
	
	/**
	 * toString is overridden on the list itself, so printing getMessages() also shows the hash
	 * code and error count.
	 */
	List delegate = new ArrayList() {
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("\nCompilerOutput@").append(hashCode()).append("#").append(getErrorCount()).append("\n");
            for(Iterator msgItr = iterator(); msgItr.hasNext();) {
                sb.append(msgItr.next() + "\n");
            }
                
            return sb.toString();
        }
    };
    
	/**
	 * Counts only messages whose isError is true; warnings are stored but not counted.
	 */
	int numErrors = 0;
		
	/**
	 * Constructs a CompilerOutput object
	 */
	CompilerOutput(){
		
	}
	/**
	 * Returns the messages from compilation
	 */
	public List getMessages(){
		// Returns the live list. Adding to it directly does not update numErrors.
		return this.delegate;
	}
	
	/**
	 * Returns number of errors in the CompilerOutput
	 */
	public int getErrorCount(){
		return this.numErrors;
	}

	/**
	 * adds a message to the compile output delegate
	 * increments errorCount if new message returns true
	 * for isError
	 */
	void addMessage(CompilerMessage msg) {
		delegate.add(msg);

		if (msg.isError()) numErrors++;

		// This Debug is the package-private class in this package.
		if (Debug.THIS_PACKAGE) System.out.println("Added msg " + msg + " to compiler output");
	}
    
    public String toString() {
        return getMessages().toString();
    }
    
}
