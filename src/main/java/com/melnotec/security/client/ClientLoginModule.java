package com.melnotec.security.client;

import com.melnotec.security.util.SubjectTracker;
import com.melnotec.security.util.UnmarshalledSubject;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.security.spi.RemoteLoginContext;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.security.LogInfoThrowableHandler;
import com.sun.enterprise.iiop.security.GSSUtils;
import com.sun.enterprise.security.auth.login.PasswordCredential;

import java.io.IOException;
import java.security.Principal;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * This class represents the default client login module which can be used by the external clients
 * for client authentication.
 */
public class ClientLoginModule implements LoginModule{
	
	private static ClientLoginCtxCleanupThread cleanupThread = new ClientLoginCtxCleanupThread();
	
	static {
		Runtime.getRuntime().addShutdownHook(cleanupThread);
		csiv2Enabled = "true".equalsIgnoreCase(System.getProperty("com.melnotec.security.csiv2enabled"));
	}

	private PLogger logger = PLogger.getLogger(ClientLoginModule.class.getName());
	private Subject subject;
	private Subject serverSubject;
	private CallbackHandler callbackHandler;
	private Map sharedState;
	private Map options;
	private boolean succeeded = false;      // login succeeded
	private boolean commitSucceeded = false;   // commit succeeded
	
	// server-side Principal that represents the user in 'subject'
	private Principal userPrincipal;
	private Set serverPrincipals;
	private Set serverPublicCredentials;
	private Set serverPrivateCredentials;
	
	//User given Realm will be an URL. URL will be of the format "realm://<IP>:<Port>/<Realm_Name>"
	private String url;
	//Realm name extracted from the URL
	private String realmName;

	RemoteLoginContext rlc;
	String ip = null;
	String port = null;

	//System property
	private static boolean csiv2Enabled;

	
	public ClientLoginModule() {}
	
	/**
	 *Initializes this LoginModule with the specified CallbackHandler and configuration information.
	 *The CallbackHandler will be used by LoginModules to communicate with the user to obtain authentication information,
	 *such as a username and password.
	 *The Subject identifies who is currently logging in.
	 *The sharedState map enables LoginModules to share information between them.
	 *Any shared state is maintained across all LoginModules configured for an application.
	 *The options parameter contains the options which are configured for this LoginModule.
	 */
	public void initialize(Subject pSubject, CallbackHandler pCbHandler, Map pSharedState, Map pOptions) {
		this.subject = pSubject;
		callbackHandler = pCbHandler;
		sharedState = pSharedState;
		options = pOptions;
		//Realm is an URL 
		//realm://{IP}:{PORT}/{REALM_NAME}
		//Client IP and Port are specified here. This value is extracted from option mentioned in Login configuration file
		url = (String) options.get("com.melnotec.realm");
		if(url == null){
			url = System.getProperty("com.melnotec.realm");
		}
		if(url == null){
			throw new RuntimeException("Realm option is not defined in Login config file");
		}

		if(!lookupSM(url)){
			throw new RuntimeException("Realm URL is not defined properly");
		}

	}

	/**
	 * Parses the url extracted from Login config file.
	 * @param pUrl this is an URL. URL will be of the format "realm://<IP>:<Port>/<Realm_Name>". 
	 * Example : realm://localhost:10000/Realm1
	 * @return true if the URL is specified in proper format otherwise false. Also sets the Realm, 
	 * IP and Port.
	 */
	private boolean lookupSM(String pUrl){
		if(pUrl.startsWith("realm://")){
			pUrl = pUrl.substring(8);
			int index1 = pUrl.indexOf(":");
			int index2 = pUrl.indexOf("/");
			if ((index1 != -1) && (index2 != -1)){
				//Get IP
				ip = pUrl.substring(0,index1);
				//Get Port
				port = pUrl.substring(index1+1, index2);
				//Get realm name
				realmName = pUrl.substring(index2+1);
			}
			else{
				logger.debug("Inside lookupSM() Realm option is not defined properly in Login config file");
				return false;
			}

		}
		else{
			logger.debug("Inside lookupSM() Realm option is not defined properly in Login config file");
			return false;
		}
		logger.debug("Inside lookupSM()"
				+"IP = [{0}] "
				+" Port = [{1}]"
				+" Realm = [{2}]", ip, port, realmName);
		return true;
	}

	/**
	 * Presents a callback handler for the password and username and validates credentials.
	 * The principals and credentials of the remote subject are added to the Subject.
	 */
	public boolean login() throws LoginException {

		String username = null;
		char[] password = null;

		if (callbackHandler == null){
			throw new LoginException("Login Failure: No CallbackHandler "
					+ "available to garner authentication "
					+ "information from the user");
		}
		Callback[] callbacks = new Callback[2];
		callbacks[0] = new NameCallback("Username:");
		callbacks[1] = new PasswordCallback("Password:", false);
		try {
			callbackHandler.handle(callbacks);
			username = ((NameCallback)callbacks[0]).getName();
			password = ((PasswordCallback)callbacks[1]).getPassword();
		} catch (java.io.IOException ioe) {
			logger.debug("Inside login () Unable to gather authentication information "
					+ "from the user", ioe);
			throw new LoginException(ioe.toString());
		} catch (UnsupportedCallbackException uce) {
			logger.debug("Inside login() Unable to gather authentication information "
					+ "from the user", uce);
			throw new LoginException("Login Failure " + uce.getCallback().toString()
					+ " not able to garner authentication information "
					+ "from the user");
		}
		try{
			String password_Str = new String(password);
			logger.debug("Inside login()  UserName : [{0}] trying to login...", username);
			rlc = getRemoteLoginContext(username, password_Str);

			rlc.login();
			
			//Add it to the cleanup thread
			cleanupThread.push(rlc);
			//Get the remote subject, set this remote subject to the local security context
			serverSubject = rlc.getSubject();
			//let the user deal with the remote subject directly.
			// commit ref to subject
			subject.getPrincipals().addAll(serverSubject.getPrincipals());
			subject.getPublicCredentials().addAll(serverSubject.getPublicCredentials());
			subject.getPrivateCredentials().addAll(serverSubject.getPrivateCredentials());
			//Stored these entities so that logout can remove them from local subject
			serverPrincipals = serverSubject.getPrincipals();
			serverPublicCredentials = serverSubject.getPublicCredentials();
			serverPrivateCredentials = serverSubject.getPrivateCredentials();

			if(csiv2Enabled){
				byte[] exportedName  = new byte[0];
				String target = "default";
				try{
					exportedName = GSSUtils.createExportedName(
							GSSUtils.GSSUP_MECH_OID,target.getBytes());
				}catch(IOException ioe){
					logger.debug("Inside login()  Exception encountered while obtaining target name", ioe);
				}

				subject.getPrivateCredentials().add(
						new PasswordCredential(username,
								new String(password),
								realmName,
								exportedName)
				);

			}
			logger.debug("Inside login() User : [{0}] successfully logged in", username);
		} catch(Exception e){
			logger.debug("Inside login() Exception while LOGGING IN for user name [{0}]", username, e);
			throw new LoginException("Unable to login " + e.toString());
		}
		//Push the subject on to a threadlocal stack.
		SubjectTracker.pushCurrentSubject(serverSubject);
		//Setting the subject in UnMarshalledSubject so that any information needs to marshalled along the method
		//parameters can be set to UnMarshalledSubject.
		//These value can be used by the CustomSocketFactory while making a real connection to the server 
		//and check the status of the connection. If it is proper then it may again read the original value
		//and marshall it along the parameters.
		UnmarshalledSubject.setSubject(serverSubject);

		succeeded = true;
		return succeeded;
	}

	/**
	 * Marks the commit as succeeded if the login succeeded.
	 */
	public boolean commit() throws LoginException {
		if (!succeeded) {
			return false;
		} 
		commitSucceeded = true;
		return commitSucceeded;
	}

	/**
	 * If the login succeeded, logs out to clean up the remote credentials.
	 *
	 * @exception LoginException if the abort fails.
	 * @return false if this LoginModule's own login failed or it has been logged out,
	 *		and true otherwise.
	 */
	public boolean abort() throws LoginException {
		if (!succeeded) {
			return false;
		} else {
			// login is aborted, do logout to clean up remote credentials
			logout();
		}
		return succeeded;
	}

	/**
	 * Logs out from the remote login context and removes the remote subject from the local thread's
	 * subject stack. Also removes the remote principals and credentials from the Subject and clears
	 * its private credentials.
	 */
	public boolean logout() throws LoginException {
		try{
			rlc.logout();
			//Remove from cleanup thread
			cleanupThread.remove(rlc);
			//Remove the subject from the threadlocal stack.
			SubjectTracker.removeSubjectFromCurrent(serverSubject);
			//remove the remote entities from the local subject
			subject.getPrincipals().removeAll(serverPrincipals);
			subject.getPublicCredentials().removeAll(serverPublicCredentials);
			subject.getPrivateCredentials().removeAll(serverPrivateCredentials);
			subject.getPrivateCredentials().clear();
		} catch(Exception e){
			logger.debug("Inside logout()  Exception occurred while logout", e);
			LoginException le = new LoginException("Logout Failed");
			le.initCause(e);
			throw le;
		}
		succeeded = false;
		commitSucceeded = false;
		return true;
	}

	/**
	 * Gives the RemoteLoginContext object which is a remote object.
	 * @param pUser username for the authentication.
	 * @param pPass password for the authentication.
	 * @return object of type RemoteLoginContext.
	 * @throws LoginException
	 */
	private RemoteLoginContext getRemoteLoginContext(String pUser, String pPass) throws LoginException{

		try{
			//Get the InitialContext
			Hashtable _props_ = new Properties();
			_props_.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
			_props_.put(Context.PROVIDER_URL, "rmi://"+ip+":"+port);
			_props_.put(Context.SECURITY_PRINCIPAL, "");
			_props_.put("com.melnotec.force.standalone.ctx","true");
			//make initial ctx to the server
			InitialContext remoteContext = new InitialContext(_props_);
			
			J2EEServerMBean root = (J2EEServerMBean)remoteContext.lookup(
					"root-server-mbean");
			return root.getSecurityService().getRemoteLoginContext(realmName, pUser, pPass,
					LogInfoThrowableHandler.getLogInfoFromException(new RuntimeException()));
		}catch(Exception e){
			logger.debug("Inside getRemoteLoginContext()  Exception occurred while obtaining RemoteLoginContext", e);
			throw new LoginException(e.getMessage());
		}
	}
}
