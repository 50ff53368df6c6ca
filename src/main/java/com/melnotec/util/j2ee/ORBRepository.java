/*
 * A static name-to-object registry for the ORB and its POA instances, keyed by the constants here;
 * POA_EJB_ is a prefix that is joined to a bound name. The HashMap is unsynchronized, and keys()
 * and elements() return live views of it.
 */
package com.melnotec.util.j2ee;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ORBRepository {
	
	public static final String MELNOTEC_ORB = "MELNOTEC_ORB";	
    public static final String ROOT_POA = "ROOT_POA";
    public static final String POA_EJB_ = "POA_EJB_";

    private static Map map = new HashMap();
	
	public static Object get(String key) {
		return map.get(key);
	}
	
	public static void put(String key, Object obj) {
		map.put(key, obj);
	}
	
	public static Set keys() {
		return map.keySet();
	}
	
	public static Collection elements() {
		return map.values();
	}
}
