package com.melnotec.services.web;

import com.melnotec.util.exception.LinkedException;

/**
 *This class basically extends LinkedException. This exception is 
 * used in the web-caching domain.
 */

public class WebCachingException extends LinkedException {

		
	/**
	 *Creates new Exception Instance for web-caching with the specific details.
	 *@param msg the detail message.
	 *@param arguments the arguments to be substituted in the substitution parameter of the message.	
	 *@param linkedException any exception linked to this exception.	 	
	 *
	 */
	public WebCachingException(String msg,Object arguments[],Throwable linkedException) {
		// This is the only constructor, so every caller supplies the message, its substitution
		// arguments and a linked exception. Unlike the sibling exceptions, no message copy is kept
		// here.
		super(msg,arguments,linkedException);		
	}	
	
	
}
