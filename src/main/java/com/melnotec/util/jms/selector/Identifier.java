package com.melnotec.util.jms.selector;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 *  An Identifier represents a property referenced in a selector, together with
 *	the value it currently holds for the message being matched.
 */
public class Identifier implements Serializable {
	/**
	 * Property name as written in the selector; hash and equality depend on it alone.
	 */
	String name;
	/**
	 * Overwritten by Selector.accept for each message; null means the property was absent.
	 */
	Object value;
	private int hash;
    /**
     * Reserved words are stored in lower case to match the lowercased lookup in the constructor.
     */
    private static Set keywords = new HashSet();
 	
	static {
		keywords.add("null");
		keywords.add("true");   
		keywords.add("false");
		keywords.add("not");
		keywords.add("and");
		keywords.add("or");
		keywords.add("between");
		keywords.add("like");
		keywords.add("in");
		keywords.add("is");
		keywords.add("escape");
	}
	
 	/**
 	 * Rejects reserved words in any letter case, e.g. "Between" or "NULL". The value stays null
 	 * until a message is matched.
 	 */
 	public Identifier(String name)  throws IllegalArgumentException {
		if(keywords.contains(name.toLowerCase())) {
			throw new IllegalArgumentException(name + " is a keyword. Can not use it as an identifier.");
		} 
		this.name = name;
		hash = name.hashCode();
		value = null;
	}

	public String toString() {
		return "Identifier@" + name;
	}
	
	
	public boolean equals(Object o) {
		// Exact class match, so a subclass instance never equals an Identifier.
		if (o.getClass() != Identifier.class) {
			return false;
		}
		// Cheap rejection on the cached hash before comparing names.
		if (o.hashCode() != hash) {
			return false;
		}
		// hash values are equal, so compare the names
		return ((Identifier) o).name.equals(name);
	}
	
	public int hashCode() {
		return hash;
	}
	
	private static final long serialVersionUID = 7034277551550678815L;
}
