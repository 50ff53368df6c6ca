/*
 * Declares the contract for a configurable, manageable security service. Callers get JAAS
 * LoginContext objects through password, digest or client-certificate authentication and end them
 * with logout. They can also get remote login contexts and certificate authentication handlers,
 * write security log records per realm, manage policy entries, and register listeners for key
 * store changes. Only signatures are declared here, so all behaviour comes from the implementing
 * class.
 */
package com.melnotec.services.security.spi;

import com.melnotec.services.framework.ConfigurableService;
import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.PolicyEntry;
import com.melnotec.services.security.SecurityServiceException;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ServerSocketFactory;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.cert.X509Certificate;

/**	The SecurityService provides authentication, logout, security logging,
 *	policy entry and certificate related operations.
 */

public interface SecurityService extends ConfigurableService, ManageableService{
	
	/**	Authenticates the user represented by the supplied data
	 * 
	 * @param name		login name of the user
	 * @param pwd		password of the user
	 * @param realm		realm to authenticate against
	 * @param logInf	logging information
	 * @return	LoginContext corresponding to the supplied authentication data
	 * @throws	LoginException
	 */
	public LoginContext authenticate( String name, String pwd, String realm, LogInfo logInf) throws LoginException;

	/**
	 * Unlike the overload above, realm is the fourth argument here and the third is an
	 * authentication method; the two overloads are told apart by the type of the last parameter.
	 */
	public LoginContext authenticate(String login, String password, String authMethod, String realm) throws LoginException;
	
	public LoginContext authenticateDigest(DigestAuthenticationData auth, LogInfo logInf) throws LoginException ;
	
	/**
	 * The chain uses the older javax.security.cert certificate type, unlike
	 * getCertificateAuthHandler below, which takes java.security.cert certificates.
	 */
	public LoginContext authenticateClientCert(String realm, X509Certificate[] certChain) throws LoginException; 
	
	public void logout(LoginContext ctx) throws LoginException;
	
	public RemoteLoginContext getRemoteLoginContext(	String login, String password, 
														String authMethod, String realm) 
																throws SecurityServiceException, LoginException ;
	
	public CertificateAuthHandler getCertificateAuthHandler( String domain,
																Certificate [] certificates,
																String keyStoreId)
																throws 	SecurityServiceException, 
																		CertificateManagerException ;
	
	public void log( String realm, String logType, int logLevel, Subject caller, String message) throws SecurityServiceException ;
	
	/**
	 * Same as the overload above, but takes a LogInfo in place of a plain message string.
	 */
	public void log( 	String realm, String logType,
						int level, Subject caller,
						LogInfo logInfo
						) throws SecurityServiceException ;
	
	public List getAllRealmNames() ;
	
	/**
	 * The entry name comes before the realm here, while addPolicyEntry takes the realm first.
	 */
	public void deletePolicyEntry(String name, String realm) throws ConfigException, SecurityServiceException ;
	
	public void addPolicyEntry(String realm, PolicyEntry entry) throws ConfigException;
	
	public Map getCertificateManagerOptions() ;
	
	public void addKeyStoreChangeListener(KeyStoreChangeListener listener);

	public void removeKeyStoreChangeListener(KeyStoreChangeListener listener);

	public ServerSocketFactory getSSLServerSocketFactory() ;
	
}
