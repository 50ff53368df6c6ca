/*
 * Five fixed severity constants, compared and hashed only by their short id, so the description
 * text never affects equality.
 */
package com.melnotec.services.admin;

import java.io.Serializable;

public class State implements Serializable{

	private short myId;
	private String myDesc;
	
	private State(short id, String desc) {
		myId = id;
		myDesc = desc;
	}
	
	public String getDesc() {
		return myDesc;
	}
	
	public String toString() {
		return myDesc;
	}
	
	public boolean equals(Object obj) {
		if (! (obj instanceof State)) {
			return false;
		}
		State o = (State)obj;
		// Equality ignores the description, so a deserialized copy of WARNING still equals the
		// constant, and hashCode returns that same id (2 for WARNING).
		return myId == o.myId;
	}
	
	public int hashCode() {
		return myId;
	}
	
	public static final State NORMAL = new State((short)0, "Normal");
	public static final State ATTENTION = new State((short)1, "Attention");
	public static final State WARNING = new State((short)2, "Warning");
	public static final State SEVERE = new State((short)3, "Serious");
	public static final State CRITICAL = new State((short)4, "Critical");
}
