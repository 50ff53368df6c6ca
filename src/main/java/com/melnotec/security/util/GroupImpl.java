/*
 * Represents a group as a User principal whose name joins the group and realm with "@__", keeps
 * the two parts separately for lookup, and supplies three shared groups in the system realm.
 */
package com.melnotec.security.util;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.List;

/**
 * 
 * Represents a group on the system,
 * Group@__REALM
 *   
 */
public class GroupImpl extends User implements Group {
	
	private List subGroups = null;		
	/**
	 * Kept apart from the joined principal name so callers need not parse it back.
	 */
	private String realmName = null;
    private String groupName = null;
	
	public static final Group ADMIN_GROUP = new GroupImpl("system", "administrator");
	
	public static final Group NOBODY = new GroupImpl("system", "nobody");
	
	public static final Group EVERYBODY = new GroupImpl("system", "everybody");
	
	public GroupImpl(String realmName, String groupName) {
		// For example, realm "system" and group "administrator" give the name
		// "administrator@__system".
		super (groupName + "@__" +realmName);
		this.realmName = realmName;
		this.groupName = groupName;
	}
	
	public String getGroupName() {
		return this.groupName;
	}
	
	public boolean addMember(Principal user) {						
		return true;
	}
	
	
	public boolean isMember(Principal member) {
		return true;
	}	
	

	public Enumeration members() {
		return null;
	}
	
	public boolean removeMember(Principal user) {
		return true;
	}

	
	public String getRealmName(){
		return	this.realmName;	
	}
	
	

}
