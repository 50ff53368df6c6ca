/*
 * Pairs two TypeNames into a key whose equality and hash depend on both names and their order.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.util.TypeName;

public class AccessibleTypeKey {

	private TypeName type1;
	private TypeName type2;

	public AccessibleTypeKey(TypeName type1, TypeName type2) {
		this.type1 = type1;
		this.type2 = type2;
	}

	/**
	 * Order-sensitive, so swapping the two types usually gives a different hash and never equal
	 * keys.
	 */
	public int hashCode() {
		return 29 * type1.hashCode() + type2.hashCode();
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof AccessibleTypeKey))
			return false;
		AccessibleTypeKey atk = (AccessibleTypeKey) o;

		return atk.type1.equals(type1) && atk.type2.equals(type2);
	}

	public String toString() {
		return "AccessibleTypeKey " + type1 + ":" + type2;
	}

}
