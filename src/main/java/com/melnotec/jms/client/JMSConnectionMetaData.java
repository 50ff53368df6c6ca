/*
 * Answers connection metadata queries with fixed values: JMS and provider version numbers,
 * provider name and version strings, and the supported JMSX property names. Nothing is stored, so
 * the getters can be called in any order.
 */
package com.melnotec.jms.client;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.ConnectionMetaData;

public class JMSConnectionMetaData implements ConnectionMetaData {
	
	public int getJMSMajorVersion() {
		return 1;
	}
	
	public int getJMSMinorVersion() {
		return 2;
	}

	public String getJMSProviderName() {
		return new String("Example Vendor, Sample City:: www.vendor.example");
	}

	public String getJMSVersion() {
		return new String("Version 1.0.2 November 9, 1999");
	}	

	/**
	 * A new Vector is built on each call, so every caller gets a fresh enumeration that starts at
	 * its first name.
	 */
	public Enumeration getJMSXPropertyNames() {
		Vector v = new Vector();
		v.addElement("JMSXGroupID");
		v.addElement("JMSXGroupSeq");
		return v.elements();
	}
	
	public int getProviderMajorVersion() {
		return 1;
	}
	
	public int getProviderMinorVersion() {
		return 0;
	}
	
	public String getProviderVersion() {
		return new String("Example Vendor JMS Server Version 1.0");
	}
	
}
