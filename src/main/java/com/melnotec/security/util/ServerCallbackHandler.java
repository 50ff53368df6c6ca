/*
 * Answers JAAS login callbacks on the server from whatever one constructor supplied: a user name
 * and password, certificates from either certificate API, a user name alone, or digest
 * authentication data. handle fills each recognised callback from the stored fields. A field the
 * chosen constructor left unset yields a null name, no password, no certificates or null digest
 * data.
 */
package com.melnotec.security.util;

import com.melnotec.services.security.spi.DigestAuthenticationData;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.security.cert.Certificate;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/** This is the server side callback handler.
 * 
 */
public class ServerCallbackHandler implements CallbackHandler  {

  private String username;
  private String password;
  /**
   * Each constructor sets at most one of the two certificate arrays.
   */
  private Certificate[] inputCerts;  
  private javax.security.cert.Certificate[] javaxInputCerts;  
  
  private PLogger logger = PLogger.getLogger(ServerCallbackHandler.class.getName());
  private DigestAuthenticationData digestAuthData;
  
  public ServerCallbackHandler(String username, String password) {
    this.username = username;
    this.password = password;
    logger.debug("Inside constructor of ServerCallbackHandler  Username - [{0}]", username);
  }
  
  public ServerCallbackHandler(Certificate[] inputCerts) {
    this.inputCerts = inputCerts;  
  }
  
  public ServerCallbackHandler(javax.security.cert.Certificate[] inputCerts) {
    this.javaxInputCerts = inputCerts;  
  }

  public ServerCallbackHandler(String username) {
    this.username = username;
  }
  
  public ServerCallbackHandler(DigestAuthenticationData digestAuthData) {
    this.digestAuthData  = digestAuthData;
  }
  
  
  

  /* (non-Javadoc)
   * @see javax.security.auth.callback.CallbackHandler#handle(javax.security.auth.callback.Callback[])
   */
  public void handle(Callback[] cb) throws IOException, UnsupportedCallbackException {
    for (int i = 0; i < cb.length; i++) {
      if (cb[i] instanceof NameCallback) {
        ((NameCallback)cb[i]).setName(username);
      } else if (cb[i] instanceof PasswordCallback) {
        PasswordCallback password = (PasswordCallback)cb[i];
        // Without a stored password, the callback's password is left as it was.
        if (this.password != null) {
          password.setPassword(this.password.toCharArray());
        }
      } else if (cb[i] instanceof CertificateInputCallback) {
        CertificateInputCallback certs = (CertificateInputCallback)cb[i];
        // The java.security.cert array wins when both are set; with neither, the callback gets no
        // certificates.
        if (inputCerts != null) {
          certs.setCerts(inputCerts);
        } else if (javaxInputCerts != null) {
          certs.setCerts(javaxInputCerts);
        }
      } else if (cb[i] instanceof DigestCallback) {
        DigestCallback digest = (DigestCallback)cb[i];
        digest.setDigestAuthData(digestAuthData);
            } else {
        // Thrown at the first unknown callback, after the earlier ones in the array have already
        // been filled.
        throw new UnsupportedCallbackException(cb[i], "Unrecognized Callback");
      }
    }
  }
  
  
}
