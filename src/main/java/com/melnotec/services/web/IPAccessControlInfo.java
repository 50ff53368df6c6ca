package com.melnotec.services.web;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class wraps the information needed to represent an ip-access-control.
 * 
 */
public class IPAccessControlInfo implements Serializable {

	private boolean allowAccess;
	private Set ipPatterns;
	private Set urls; 
	
	/**
	 * Constructor 
	 * @param allowAccess         whether the rule allows or restricts access
	 * @param urls                urls covered by the rule
	 * @param ipPatterns          ip patterns for the rule
	 */
	public IPAccessControlInfo(boolean allowAccess,
	                           Set urls,
	                           Set ipPatterns) {
		this.allowAccess = allowAccess;
		this.ipPatterns = ipPatterns;
		this.urls = urls;
	}
	
	public boolean isAccessAllowed() {
	    return allowAccess;
	}
	
	public Set getIPPatterns() {
		return ipPatterns;
	}
	
	public Set getUrls() {
	    return urls;    
	}
	
	/**
	 * Validates the given set of ip addresses against the pattern
     * (a.b.c.d with each num b/w 0-255) Also can contain wildcard (*) 
     * It allows *.*.*.* also.
	 * @param ipAddrs a set of ipaddress
	 * @throws IllegalArgumentException
	 */
	public static void validateIps(Set ipAddrs) throws IllegalArgumentException {	    
	    // A null set counts as nothing to validate and passes.
	    if (ipAddrs == null) return;
        for (Iterator it = ipAddrs.iterator(); it.hasNext(); ) {
			// Every element must be a String; any other type raises ClassCastException.
			String ipAddr = (String)it.next();
			StringTokenizer parts = new StringTokenizer(ipAddr, ".", false);
			// Exactly four dot-separated parts are required. For example "10.0.*.1" passes and
			// "10.0.1" fails.
			if (parts.countTokens() != 4) {
				//4 parts not present
				throw new IllegalArgumentException(ipAddr + " is not a valid ip pattern");
			}
			while (parts.hasMoreTokens()) {
			    String part = parts.nextToken();
			    // A part that is "*" after trimming is a wildcard for that position.
			    if (part.trim().equals("*")) continue;
			    try {
			        // parseInt does not trim, so spaces are tolerated only around "*"; " 10" is
			        // rejected.
			        int num = Integer.parseInt(part);
			        // Each numeric part must lie in 0..255. For example "256" and "-1" parse but
			        // are rejected here.
			        if (!(num>=0 && num<=255)) {
			            //invalid number
			            throw new IllegalArgumentException(ipAddr + " is not a valid ip pattern. numbers < 0 and > 255 is invalid");
                    }
                } catch (NumberFormatException e) {
                    //part is not a number
					throw new IllegalArgumentException(ipAddr + " is not a valid ip pattern");                    
                }
            }
        }
	}
}
