package com.melnotec.services.security;

import com.melnotec.util.security.RegisteredPermissions;

import java.io.Serializable;
import java.security.CodeSource;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a PolicyEntry.
 *
 */

public class PolicyEntry implements Serializable {

	CodeSource codesource;
	String permissionType;
	String name;
	String actions;
	List groupNames;

    /**
     * The constructor that takes the
     * codesource, permissionType, name,
     * actions and groupNames as arguments
     */

	public PolicyEntry(CodeSource codesource, String permissionType, String name, String actions, List groupNames) {
		this.codesource = codesource;
		this.groupNames = groupNames;
		this.name = name;
		this.actions = actions;
		this.permissionType = permissionType;
	}
    /**
     * returns the code source
     */
	public CodeSource getCodeSource() {
		return codesource;
	}

    /**
     * returns the list of group names
     */
	public List getGroupNames() {
		return groupNames;
	}

    /**
     * returns the name
     */
	public String getName() {
		return name;
	}

    /**
     * returns the permission actions
     */
	public String getActions() {
		return actions;
	}

    /**
     * sets the permission actions
     */
	public void setActions(String actions) {
		this.actions = actions;
	}

    /**
     * returns the permission Type
     */
	public String getPermissionType() {
		return permissionType;
	}

    /**
     * returns the Permission Object
     */
	public Permission getPermission() {
		try{
			// Looks up the constructor registered for permissionType and calls it with name and
			// actions. Any failure, including an unknown type, yields null, so callers must check.
			return (Permission)RegisteredPermissions.getPermissionConstructor(permissionType).newInstance(name,actions);
		}
		catch(Exception ex){
			return null;
		}
	}

    /**
     * returns the list of actions
     */
	private List getActionList(String act) {
		// Null or empty gives an empty list. Tokens are not trimmed, so "read, write" yields "
		// write". Empty tokens between commas are skipped.
		List actionList = new ArrayList();
		if(act == null || act.equals("")) {
			return actionList;
		}
		StringTokenizer st = new StringTokenizer(act, ",");
		String token = "";
		while(st.hasMoreTokens()) {
			token = st.nextToken();
			actionList.add(token);
		}
		return actionList;
	}

    /**
     * returns true if
     * the policy entry passed as an
     * argument equals this policy entry
     * else returns false.
     */
	public boolean equals(PolicyEntry pe) {
		// Compares actions and group names as sets: order and duplicates are ignored, so
		// "read,write" equals "write,read". It takes a PolicyEntry, so it overloads Object.equals
		// rather than overriding it. permissionType, name and groupNames must be non-null on this
		// entry.
		List outer = getActionList(this.actions);
		List inner = getActionList(pe.getActions());
		if(this.permissionType.equals(pe.getPermissionType())) {
			if(this.name.equals(pe.getName())) {
				if(outer.containsAll(inner)) {
					if(inner.containsAll(outer)) {
						if(this.groupNames.containsAll(pe.getGroupNames())) {
							if(pe.getGroupNames().containsAll(this.groupNames)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

    /**
     * returns true if
     * the policy entry passed as an
     * argument is implied by this policy entry
     * else returns false.
     */
	public boolean implies(PolicyEntry pe) {
		// Same test as equals, but without group names. Actions must match as sets, not merely
		// contain the other's.
		List outer = getActionList(this.actions);
		List inner = getActionList(pe.getActions());
		if(this.permissionType.equals(pe.getPermissionType())) {
			if(this.name.equals(pe.getName())) {
				if(outer.containsAll(inner)) {
					if(inner.containsAll(outer)) {
						System.out.println("PolicyEntry.implies - returning true for "+pe);
						return true;
					}
				}
			}
		}
		return false;
	}

    /**
     * returns this policy entry as a string
     */
	public String toString() {
		StringBuffer sb= new StringBuffer();
		sb.append("PermissionType = ").append(permissionType).append(", GroupNames=").append(groupNames).append(", Name=").append(name).append(", Actions=").append(actions);
		return sb.toString();
	}
}
