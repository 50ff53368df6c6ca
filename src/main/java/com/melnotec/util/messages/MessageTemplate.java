/*
 * Pairs a compiled MessageFormat pattern with a tip string. toString shows both in the form
 * "[Format:pattern:, Tip:tip:]".
 */
package com.melnotec.util.messages;

import java.text.MessageFormat;

public class MessageTemplate
{
	private MessageFormat myFormatter;
	private String myTip;

	MessageTemplate (String format, String tip) 
	{
		myFormatter = new MessageFormat (format);
		myTip = tip;
	}

	public MessageFormat getFormatter () {
		return myFormatter;
	}

	public String getTip () {
		return myTip;
	}
	
	/**
	 * Replaces the tip with itself formatted using args, so a second call formats text that has
	 * already been filled in.
	 */
	public void setTip(Object[] args) {
		myTip = MessageFormat.format(myTip, args);
	}

	public String toString () {
		StringBuffer sb = new StringBuffer();
		sb.append("[Format:");
		sb.append(myFormatter.toPattern());
		sb.append(":, Tip:");
		sb.append(myTip);
		sb.append(":]");

		return sb.toString();
	}

}
