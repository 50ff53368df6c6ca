package com.melnotec.jms.util;

import java.io.Serializable;

/**
 * The credentials a client connection logged in with. Kept with the connection
 * data so that the login can be replayed on another node.
 */
public class LoginInfo implements Serializable {

	private String userName = null;

	private String password = null;

	private String domain = null;

	public LoginInfo(String userName, String password, String domain) {
		this.userName = userName;
		this.password = password;
		this.domain = domain;
	}
}
