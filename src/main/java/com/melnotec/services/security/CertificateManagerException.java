/*
 * Exception for certificate management failures that also keeps its message in messageString. Only
 * the two constructors taking a plain message set it; the detail-object constructors leave it
 * null.
 */
package com.melnotec.services.security;

import com.melnotec.util.exception.LinkedException;

public class CertificateManagerException extends LinkedException{
	
	String messageString = null;
	
	public CertificateManagerException(String s){
		super(s);
		this.messageString = s;
	}
	
	public CertificateManagerException(String s, Exception e){
		super(s, e);
		this.messageString = s;
	}

	public CertificateManagerException(String line, Object detail){
		super(line, detail);
	}

	public CertificateManagerException(String line, Object detail, Throwable tbl){
		super(line, detail, tbl);
	}

	public String getMessageString(){
		return this.messageString;
	}
}
