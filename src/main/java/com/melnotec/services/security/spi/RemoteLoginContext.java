package com.melnotec.services.security.spi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Remote view of a login context. login and logout can fail with RemoteException or
 * LoginException; getSubject can fail only with RemoteException.
 */
public interface RemoteLoginContext extends Remote {


   /**
     * Get the Subject for which this login context was created.
     *
     * @return A subject.
     */
    public Subject getSubject() throws RemoteException;

    /**
     * Login a Subject
     *
     * @throws LoginException
     */
    public void login() throws RemoteException, LoginException;

    /**
     * Logout a Subject
     *
     * @throws LoginException
     */
    public void logout() throws RemoteException, LoginException;
}
