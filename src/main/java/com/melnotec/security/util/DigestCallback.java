package com.melnotec.security.util;

import com.melnotec.services.security.spi.DigestAuthenticationData;

import javax.security.auth.callback.Callback;

/**
 * Callback through which a login module receives the data of a digest
 * authentication.
 */
public class DigestCallback implements Callback {

	private DigestAuthenticationData digestAuthData;

	public void setDigestAuthData(DigestAuthenticationData digestAuthData) {
		this.digestAuthData = digestAuthData;
	}
}
