/*
 * Builds exceptions whose text comes from a message key and parameters, and links them into a
 * chain through next so that an outer exception can wrap inner ones. Wrapping another
 * LinkedException as the cause turns it into the next link. Any other throwable is kept as the
 * chain's one foreign cause, and each outer link copies it. Each link also keeps the innermost
 * link, which printStackTrace prints when there is no foreign cause.
 */
package com.melnotec.util.exception;

import com.melnotec.util.messages.Message;
import com.melnotec.util.messages.MsgBuilder;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LinkedException extends Exception {
	/**
	 * next linked exception
	 */
	private LinkedException next = null;

	/**
	 * This field shadows Throwable's cause: getCause and setCause use only this field, so the
	 * cause given to a constructor is never handed to the superclass.
	 */
	private Throwable cause = null;

	private int errorCode = -1;

	String msgKey = "NOT_INITIALIZED";

	Object[] params = null;

	private Message myMessage;

	/**
	 * Innermost link of the chain, or this object itself when it wraps no LinkedException.
	 */
	private LinkedException myLastLinkedException;

	private LinkedException[] myInnerLinkedExceptions;

	public LinkedException(String msgKey, Throwable cause) {
		this(msgKey, new Object[] {}, cause);
	}

	public LinkedException(String msgKey, Object param1, Throwable cause) {
		this(msgKey, new Object[] { param1 }, cause);
	}

	public LinkedException(String msgKey, Object param1, Object param2, Throwable cause) {
		this(msgKey, new Object[] { param1, param2 }, cause);
	}

	public LinkedException(String msgKey, Object param1, Object param2, Object param3, Throwable cause) {
		this(msgKey, new Object[] { param1, param2, param3 }, cause);
	}

	public LinkedException(String msgKey, Object param1, Object param2, Object param3, Object param4, Throwable cause) {
		this(msgKey, new Object[] { param1, param2, param3, param4 }, cause);
	}

	/**
	 * A LinkedException cause becomes the next link rather than the cause, and this link takes
	 * over that link's foreign cause and innermost link. Example: wrapping b, which holds an
	 * IOException, gives next = b, cause = that IOException and last = b's innermost link.
	 */
	public LinkedException(String msgKey, Object params[], Throwable cause) {
		this(msgKey, params);
		if (cause == null || !(cause instanceof LinkedException)) {
			this.cause = cause;
			myLastLinkedException = this;
			return;
		} else {
			next = (LinkedException) cause;
			this.cause = next.getCause();
			myLastLinkedException = next.getLastLinkedException();
			return;
		}
	}

	public LinkedException getLastLinkedException() {
		return myLastLinkedException;
	}

	public LinkedException(String msgKey) {
		this(msgKey, (Object[]) null);
	}

	public LinkedException(String msgKey, Object param1) {
		this(msgKey, new Object[] { param1 });
	}

	public LinkedException(String msgKey, Object param1, Object param2) {
		this(msgKey, new Object[] { param1, param2 });
	}

	public LinkedException(String msgKey, Object param1, Object param2, Object param3) {
		this(msgKey, new Object[] { param1, param2, param3 });
	}

	public LinkedException(String msgKey, Object param1, Object param2, Object param3, Object param4) {
		this(msgKey, new Object[] { param1, param2, param3, param4 });
	}

	public LinkedException(String msgKey, Object params[]) {
		this.msgKey = msgKey;
		this.params = params;
		myLastLinkedException = this;
	}

	/**
	 * The text comes from the lazily built message object, and Throwable's toString reaches it
	 * through getLocalizedMessage.
	 */
	public String getMessage() {
		return getMessageObject().getMessageText();
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	/**
	 * With a foreign cause, only that cause's trace is printed and not this one; otherwise the
	 * innermost link prints its own frames through Throwable.
	 */
	public void printStackTrace(PrintStream out) {
		Throwable nested = getCause();
		if (nested != null) {
			nested.printStackTrace(out);
		} else {
			LinkedException lastLinkedException = getLastLinkedException();
			lastLinkedException.printCurrentStackTrace(out);
		}
	}

	public void printStackTrace(PrintWriter writer) {
		Throwable nested = getCause();
		if (nested != null) {
			nested.printStackTrace(writer);
		} else {
			LinkedException lastLinkedException = getLastLinkedException();
			lastLinkedException.printCurrentStackTrace(writer);
		}
	}

	public void printCurrentStackTrace() {
		printCurrentStackTrace(System.err);
	}

	public void printCurrentStackTrace(PrintStream out) {
		super.printStackTrace(out);
	}

	public void printCurrentStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
	}

	/**
	 * The message is built on the first call and reused, so params changed afterwards no longer
	 * show in the text.
	 */
	public Message getMessageObject() {
		if (myMessage == null) {
			myMessage = MsgBuilder.buildMessage(msgKey, params);
		}

		return myMessage;
	}

	/**
	 * nextException must not be null, since its cause is read at once; clearing the cache makes
	 * getAllLinkedExcpetions walk the chain again.
	 */
	public void setNextException(LinkedException nextException) {
		next = nextException;
		cause = next.getCause();
		myLastLinkedException = next.getLastLinkedException();
		myInnerLinkedExceptions = null;
	}

	public LinkedException getNextException() {
		return next;
	}

	public Throwable getCause() {
		return cause;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	/**
	 * Walks next starting at this object, so A linked to B linked to C gives [A, B, C]; later
	 * calls return the same cached array.
	 */
	public LinkedException[] getAllLinkedExcpetions() {
		if (myInnerLinkedExceptions == null) {
			List linkedExceptions = new ArrayList(2);
			linkedExceptions.add(this);
			LinkedException nestedException = getNextException();
			while (nestedException != null) {
				linkedExceptions.add(nestedException);
				nestedException = nestedException.getNextException();
			}

			myInnerLinkedExceptions = (LinkedException[]) linkedExceptions.toArray(new LinkedException[linkedExceptions
					.size()]);
		}

		return myInnerLinkedExceptions;
	}

	/**
	 * Gives each link's message in chain order, then the foreign cause's message once; A linked to
	 * B with cause IOException("disk") gives [A's text, B's text, "disk"].
	 */
	public String[] getMessages() {
		List messages = new LinkedList();
		LinkedException nestedException = this;
		while (nestedException != null) {
			messages.add(nestedException.getMessage());
			nestedException = nestedException.getNextException();
		}

		Throwable cause = getCause();
		if (cause != null) {
			messages.add(cause.getMessage());
		}

		return (String[]) messages.toArray(new String[0]);
	}

	public void printStackTraces() {
		printStackTraces(System.err);
	}

	/**
	 * Each link is printed as its toString plus raw frames, without Throwable's Caused by section,
	 * so the foreign cause appears only once, at the end.
	 */
	public void printStackTraces(PrintStream out) {
		// print linked exceptions stack traces
		LinkedException nested = this;
		while (nested != null) {
			out.println(nested);
			StackTraceElement[] frames = nested.getStackTrace();
			for (int i = 0; i < frames.length; i++) {
				out.println("\tat " + frames[i]);
			}
			nested = nested.getNextException();
		}

		// print cause stack traces
		Throwable cause = getCause();
		if (cause != null) {
			cause.printStackTrace(out);
		}
	}

	public void printStackTraces(PrintWriter writer) {
		// print linked exceptions stack traces
		LinkedException nested = this;
		while (nested != null) {
			writer.println(nested);
			StackTraceElement[] frames = nested.getStackTrace();
			for (int i = 0; i < frames.length; i++) {
				writer.println("\tat " + frames[i]);
			}
			nested = nested.getNextException();
		}

		// print cause stack traces
		Throwable cause = getCause();
		if (cause != null) {
			cause.printStackTrace(writer);
		}
	}
}
