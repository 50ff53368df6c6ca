package com.melnotec.security.util;

import java.io.Serializable;
import java.security.Principal;

/**
 * Represents a user on the system. A user built for a run-as identity keeps
 * the user it was derived from as its owner.
 */
public class User implements Principal, Serializable {

	private String name;

	private User owner;

	public User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof User)) {
			return false;
		}
		return name.equals(((User) obj).getName());
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
