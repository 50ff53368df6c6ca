/*
 * Acts as the JNDI object factory named in a MailResource's Reference: it copies the Reference's
 * address entries into mail properties and returns a new javax.mail.Session on each lookup.
 */
package com.melnotec.services.resource;

import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Turns the reference of a MailResource into a javax.mail.Session.
 */
public class MailSessionFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment)
			throws Exception {
		Reference ref = (Reference) obj;
		Properties props = new Properties();
		put(props, "mail.host", ref, "host");
		// The host goes into both the general and the SMTP-specific property; put skips any entry
		// that is missing or has null content.
		put(props, "mail.smtp.host", ref, "host");
		put(props, "mail.from", ref, "from");
		put(props, "mail.user", ref, "user");
		put(props, "mail.store.protocol", ref, "store");
		put(props, "mail.transport.protocol", ref, "transport");
		final String user = value(ref, "user");
		final String password = value(ref, "password");
		Authenticator authenticator = null;
		// Authentication is turned on only when a user is given, and the password may still be
		// null.
		if (user != null) {
			props.setProperty("mail.smtp.auth", "true");
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			};
		}
		return Session.getInstance(props, authenticator);
	}

	private static void put(Properties props, String key, Reference ref, String addr) {
		String value = value(ref, addr);
		if (value != null)
			props.setProperty(key, value);
	}

	private static String value(Reference ref, String addr) {
		RefAddr refAddr = ref.get(addr);
		return refAddr == null ? null : (String) refAddr.getContent();
	}
}
