package com.melnotec.util.security.permissions;

import java.security.BasicPermission;
import java.security.Permission;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Base of the server's permissions that carry actions. The name is matched as by BasicPermission,
 * so "*" and "a.*" are wildcards. The actions are a comma separated list; "*" stands for all
 * actions. A permission implies only permissions of its own class.
 */
public abstract class AbstractActionPermission extends BasicPermission {

	private String actions;

	protected AbstractActionPermission(String name, String actions) {
		super(name, actions);
		this.actions = normalize(actions);
	}

	/**
	 * Actions trimmed, lower-cased, without duplicates and in a fixed order.
	 */
	private static String normalize(String actions) {
		TreeSet set = new TreeSet();
		if (actions != null) {
			StringTokenizer st = new StringTokenizer(actions, ",");
			while (st.hasMoreTokens()) {
				String action = st.nextToken().trim().toLowerCase();
				if (action.length() > 0) {
					set.add(action);
				}
			}
		}
		if (set.contains("*")) {
			return "*";
		}
		StringBuffer buff = new StringBuffer();
		for (Iterator it = set.iterator(); it.hasNext();) {
			if (buff.length() > 0) {
				buff.append(',');
			}
			buff.append(it.next());
		}
		return buff.toString();
	}

	public String getActions() {
		return actions;
	}

	/**
	 * The name must be implied as by BasicPermission and every action of p must be one of ours.
	 */
	public boolean implies(Permission p) {
		if (p.getClass() != getClass() || !super.implies(p)) {
			return false;
		}
		if ("*".equals(actions)) {
			return true;
		}
		String others = p.getActions();
		if (others.length() == 0) {
			return true;
		}
		String mine = "," + actions + ",";
		StringTokenizer st = new StringTokenizer(others, ",");
		while (st.hasMoreTokens()) {
			if (mine.indexOf("," + st.nextToken() + ",") < 0) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object obj) {
		return super.equals(obj) && actions.equals(((AbstractActionPermission) obj).actions);
	}

	public int hashCode() {
		return getName().hashCode() ^ actions.hashCode();
	}
}
