/*
 * Holds the set of masked folders and the set of masked file extensions for one context root. The
 * values are set only in the constructor and returned as given, so a null set stays null.
 */
package com.melnotec.services.web;

import java.util.Set;

public class MaskedFiles {
	private Set maskedFolders = null;
	private Set maskedExts = null;
	private String contextRoot = null;
	
	public MaskedFiles(String contextRoot,Set maskedFolders,Set maskedExts){
		this.contextRoot = contextRoot;
		this.maskedFolders = maskedFolders;
		this.maskedExts = maskedExts;
	}
	
	public String getContextRoot(){
		return contextRoot;
	}
	public Set getMaskedFolders(){
		return maskedFolders;
	}
	public Set getMaskedExts(){
		return maskedExts;
	}
}
