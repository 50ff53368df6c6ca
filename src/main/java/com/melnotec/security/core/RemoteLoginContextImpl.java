package com.melnotec.security.core;

import com.melnotec.services.security.spi.RemoteLoginContext;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Server side of a RemoteLoginContext: a login context of the security
 * service, exported so that a client can log in, obtain the subject and log
 * out again.
 */
public class RemoteLoginContextImpl extends UnicastRemoteObject implements RemoteLoginContext {

    private LoginContext loginContext;

    public RemoteLoginContextImpl(LoginContext loginContext) throws RemoteException {
        super();
        this.loginContext = loginContext;
    }

    public Subject getSubject() throws RemoteException {
        return loginContext.getSubject();
    }

    public void login() throws RemoteException, LoginException {
        loginContext.login();
    }

    public void logout() throws RemoteException, LoginException {
        loginContext.logout();
    }
}
