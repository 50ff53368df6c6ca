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
 * out again; the service counts the subject among the realm's logged in ones meanwhile.
 */
public class RemoteLoginContextImpl extends UnicastRemoteObject implements RemoteLoginContext {

    private LoginContext loginContext;

    private SecurityServiceImpl service;

    private String realm;

    public RemoteLoginContextImpl(LoginContext loginContext, SecurityServiceImpl service, String realm)
            throws RemoteException {
        super();
        this.loginContext = loginContext;
        this.service = service;
        this.realm = realm;
    }

    public Subject getSubject() throws RemoteException {
        return loginContext.getSubject();
    }

    public void login() throws RemoteException, LoginException {
        loginContext.login();
        service.loggedIn(realm, loginContext.getSubject());
    }

    public void logout() throws RemoteException, LoginException {
        service.loggedOut(loginContext.getSubject());
        loginContext.logout();
    }
}
