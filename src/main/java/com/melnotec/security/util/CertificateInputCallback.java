package com.melnotec.security.util;

import java.security.cert.Certificate;

import javax.security.auth.callback.Callback;

/**
 * Callback through which a login module receives the certificate chain
 * presented by the client.
 */
public class CertificateInputCallback implements Callback {

	private Certificate[] certs;

	private javax.security.cert.Certificate[] javaxCerts;

	public void setCerts(Certificate[] certs) {
		this.certs = certs;
	}

	public void setCerts(javax.security.cert.Certificate[] certs) {
		this.javaxCerts = certs;
	}
}
