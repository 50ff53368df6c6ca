package com.melnotec.services.security.spi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Remote handler for certificate login. Every call can fail with RemoteException; the handshake,
 * login and logout calls can also fail with LoginException.
 */
public interface CertificateAuthHandler extends Remote {

   /**
     * Get the Subject for which this handler was created.
     *
     * @return the Subject for which this handler was created.
     */
    public Subject getSubject() throws RemoteException;
    /**
     * Starts the handshake. completeHandshake takes the signed bytes, so call it only after this
     * one.
     */
    public byte[] initiateHandshake() throws RemoteException , LoginException;
    public void completeHandshake(byte[] sign) throws RemoteException, LoginException;

     /**
     * Logs in the client.
     *
     * @throws LoginException if the login fails.
     */
    public void login() throws RemoteException, LoginException;

	/**
	 * Logs out the client
	 */
    public void logout() throws RemoteException, LoginException;
}
