package com.melnotec.services.security;

import com.melnotec.util.j2ee.DetailsData;

import java.util.List;

/**
 * This class represents a List of permissions.
 **/

public class PermissionDetailsData implements DetailsData{
	List permList;

	/**
	 * Holds the given list itself, so changes to it are seen here.
	 */
	public PermissionDetailsData (List permList) {
		this.permList = permList;
	}

	public List getPermissionList() {
		return permList;
	}
}
