/*
 * Passes one subject per thread from setSubject to unsetSubject, which returns and clears it, so
 * each stored subject is read once.
 */
package com.melnotec.security.util;

import javax.security.auth.Subject;

public class UnmarshalledSubject {
    
    
	private static ThreadLocal threadLocal = new ThreadLocal();
	public static void setSubject(Subject subject) {
		threadLocal.set(subject);

	}
	public static Subject unsetSubject() {
		Subject subject = (Subject)threadLocal.get();
		threadLocal.set(null);
		return subject;
	}

}
