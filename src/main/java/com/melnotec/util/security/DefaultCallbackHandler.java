/*
 * Answers login callbacks with a user name and password given when built, filling each name and
 * password callback in array order and rejecting any other kind.
 */
package com.melnotec.util.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Client side callback handler that answers a login module with a user name and password given up
 * front.
 */
public class DefaultCallbackHandler implements CallbackHandler {

	private String username;
	private String password;

	public DefaultCallbackHandler(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void handle(Callback[] cb) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < cb.length; i++) {
			if (cb[i] instanceof NameCallback) {
				((NameCallback) cb[i]).setName(username);
			} else if (cb[i] instanceof PasswordCallback) {
				// A null password leaves the password callback as it was instead of failing.
				if (password != null) {
					((PasswordCallback) cb[i]).setPassword(password.toCharArray());
				}
			} else {
				// One unknown callback ends the whole call, though callbacks earlier in the array
				// are already filled.
				throw new UnsupportedCallbackException(cb[i], "Unrecognized Callback");
			}
		}
	}
}
