/*
 * Orders classes so that subclasses come before superclasses. getHierarchy repeatedly takes any
 * remaining class, lets getSubClass narrow it to the most specific subtype still in the set, then
 * lists and removes that class. Duplicates collapse in the HashSet copy.
 */
package com.melnotec.util.misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Hierarchy {

	/**
	 * Orders the given classes so that subclasses come before their superclasses.
	 */
	public static List getHierarchy (Collection classes ) {
		Collection cls = new HashSet(classes);
		List list = new ArrayList();
		Class subCls = null;
		while ( !cls.isEmpty() ) {
			subCls = getSubClass ((Class)cls.iterator().next() , cls);
			list.add(subCls);
			cls.remove(subCls);
		}
		return list;
	}

	public static Class getSubClass (Class cls, Collection others) {
		Class tempClass = cls;

		for(Iterator otherClasses = others.iterator();otherClasses.hasNext();) {
			Class aClazz = (Class)otherClasses.next();
			// Narrowing only ever moves to a subtype, so no class left in others is a proper
			// subtype of the result.
			if(tempClass.isAssignableFrom(aClazz))
				tempClass = aClazz;
		}

		return tempClass;
	}

	private void add(Collection collection) {
	}

	public static void main(String[] args) {
		Hierarchy h = new Hierarchy();
		HashSet aList = new HashSet();
		h.add(aList);
		
		System.out.println("List is ");

		List temp = Hierarchy.getHierarchy((Collection)aList);
		for(int i = 0; i<temp.size();i++)
			System.out.println(temp.get(i));
	}
}
