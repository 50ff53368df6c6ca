/*
 * Implements a client-side JNDI Context that forwards its naming operations to a
 * RemoteNamingServer stub fetched from the provider URL. The constructor reads the environment and
 * picks a cache level. It then obtains the stub, either from a static per-URL cache or by opening
 * a socket, sending one request byte and reading back a serialized stub, with HTTP tunneling as a
 * fallback. Finally it logs in when a principal is given. Each public operation runs its
 * underscored twin, inside SecurityHelper.doAs when a subject is set; the twin prefixes this
 * context's name, calls the stub, and on a RemoteException refreshes the stub and retries once.
 * Lookups resolve References through their factory class and cache Remote results per provider URL
 * and subject, either in a process-wide map or in one private to this context.
 */
package com.melnotec.naming.client;

import com.melnotec.naming.MelnotecName;
import com.melnotec.naming.MelnotecNameParser;
import com.melnotec.naming.RemoteNamingServer;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.security.MelnotecClientConfiguration;
import com.melnotec.services.security.spi.RemoteLoginContext;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.util.common.Debug;
import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;
import com.melnotec.util.security.DefaultCallbackHandler;
import com.melnotec.util.security.LogInfoThrowableHandler;
import com.melnotec.util.socket.HTTPSendSocket;
import com.melnotec.util.socket.MelnotecSocketFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.CompositeName;
import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.ServiceUnavailableException;
import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * This is a Context implementation for Melnotec Naming service. This context interacts with the remote naming service, and covers the
 * the following cases. 1. Binds using just names can be created. 2. Binds using references can be created. 3. Referenceable objects
 * are bound using their reference. 4. Remote objects are cached on the client side per subject.
 */
@SuppressWarnings("unchecked")

public class MelnotecClientContext implements Context {

  /**
   * Logs under the name of MelnotecClientContextFactory rather than under this class.
   */
  private static PLogger logger = PLogger.getLogger(MelnotecClientContextFactory.class.getName());

  /**
   * System property naming the HTTP tunneling port. getRemoteNameServer reads it, defaulting to
   * 80, when a direct connection is refused or has no route.
   */
  public static final String HTTP_TUNNELING_PORT = "melnotec.http.tunneling.port";

  /**
   * Cache of looked-up Remote objects: provider URL to a map of Subject to a map of full name to
   * object. resolveCachingLevel replaces it with globalRemoteObjCache unless the cache level is
   * ic, false or none, so by default contexts share one cache.
   */
  public Map remoteObjCache = new HashMap();

  /**
   * Name of this context relative to the server root; empty means the root. getFullLookupName
   * joins it with a slash in front of names sent to the server.
   */
  private String myContextName = "";

  /**
   * Process-wide form of remoteObjCache, used by contexts whose cache level is neither ic nor
   * disabled; clearGlobalCache empties it together with remoteServerCache.
   */
  public static Map globalRemoteObjCache = Collections.synchronizedMap(new HashMap());

  // the remoteObjCache field maps a provider url to a map of
  // subject vs (lookup name vs actual stub)
  //
  // for example:
  // remoteObjCache = {"provider-url" = {subject1 = {"myjndi/ejb/bean1",
  // beanstub}, subject2 = {"myjndi/ejb/bean2", beanstub2}} }
  //
  // the remote server cache maps a provider urls to the
  // corresponding remote stubs

  public static Map remoteServerCache = Collections.synchronizedMap(new HashMap());

  /**
   * Shutdown hook holding the LoginContexts created on the application-client path;
   * getSubjectForAppClient pushes each one and close removes it.
   */
  private static LoginCtxCleanupThread cleanupThread = new LoginCtxCleanupThread();

  private String myUserName;

  /**
   * False when the environment sets the cache level to false or none. Lookups then neither read
   * nor fill remoteObjCache, and a stub refresh leaves that cache alone.
   */
  private boolean cacheLookups = true;

  /**
   * Set when Context.SECURITY_PROTOCOL is ssl in any case. Stubs are then requested with the SSL
   * request byte and are never stored in or read from remoteServerCache.
   */
  private boolean sslEnabled = false;

  /**
   * When not null, every operation runs inside SecurityHelper.doAs with this subject. Login in
   * setSubject sets it, but the lookup cache also assigns an empty Subject when none exists, so an
   * unauthenticated context can start using doAs after its first lookup.
   */
  protected Subject subject;

  /**
   * LoginContext from the application-client login path; close logs it out and removes it from
   * cleanupThread.
   */
  private LoginContext lc;

  static {
    // The hook thread is registered once per class load, for all contexts.
    Runtime.getRuntime().addShutdownHook(cleanupThread);

    String loadsniff = System.getProperty("com.melnotec.loadsniff");

    // Request tracing to client_sniff.log is turned on only when the property is true after
    // trimming, ignoring case. A failure to open the log is logged at debug level and otherwise
    // ignored.
    if (loadsniff != null && loadsniff.trim().equalsIgnoreCase("true")) {
      try {
        PLogger.initRequestTracing(true, true, "client_sniff.log");
      } catch (IOException ioe) {
        logger.debug("could not load sniffing:" + ioe.getMessage(), ioe);
      }
    }
  }

  /**
   * Login context obtained from the server's security service on the in-server path; both close
   * and finalize log it out.
   */
  protected RemoteLoginContext rlc;

  /**
   * Replaced by refreshRemoteNameServer after a failed remote call, so later calls on this context
   * use the new stub.
   */
  private RemoteNamingServer remoteServer;

  /**
   * Provider URL exactly as given in the environment. remoteObjCache is keyed by this raw value,
   * while remoteServerCache is keyed by its trimmed form.
   */
  private String providerUrl;

  /**
   * The caller's Hashtable itself, not a copy. addToEnvironment and removeFromEnvironment change
   * it, and subcontexts returned by lookup or createSubcontext are handed the same table.
   */
  private Hashtable env;

  /**
   * Throws ConfigurationException when env or its provider URL is missing,
   * ServiceUnavailableException when no stub can be fetched, and AuthenticationException when
   * login fails.
   */
  public MelnotecClientContext(String myContextName, Hashtable env) throws NamingException {
    // A null context name keeps the empty default, which makes this a root context.
    if (myContextName != null) {
      this.myContextName = myContextName;
    }

    if (env == null) {
      throw new ConfigurationException("Context.PROVIDER_URL in the passed environment not provided");
    }

    this.env = env;

    providerUrl = (String) this.env.get(Context.PROVIDER_URL);
    if (providerUrl == null) { throw new ConfigurationException("Context.PROVIDER_URL in the passed environment not provided"); }

    String securityProtocol = (String) this.env.get(Context.SECURITY_PROTOCOL);

    if (securityProtocol != null && securityProtocol.equalsIgnoreCase("ssl")) {
      sslEnabled = true;
    }

    // The cache level and the stub are settled before setSubject runs. Its login path performs
    // lookups and may refresh remoteServer, both of which need providerUrl, the cache choice and
    // the stub in place.
    resolveCachingLevel();

    remoteServer = getRemoteNameServer(providerUrl);

    setSubject(env);
  }

  private void resolveCachingLevel() {
    String cacheLevel = (String) this.env.get("com.melnotec.naming.cacheLookups");

    if (cacheLevel != null) {
      if (cacheLevel.equalsIgnoreCase("false") || cacheLevel.equalsIgnoreCase("none")) cacheLookups = false;
      // if cache level is ic, keep the cache local to this context
      else if (!cacheLevel.equalsIgnoreCase("ic")) {
        remoteObjCache = globalRemoteObjCache;
      }
    }
    else {
      remoteObjCache = globalRemoteObjCache;
    }
  }

  /**
   * Contexts using a private ic cache keep their entries, and existing contexts keep the
   * remoteServer they already hold.
   */
  public static void clearGlobalCache() {
    globalRemoteObjCache.clear();
    remoteServerCache.clear();
  }

  /**
   * Runs _lookup as the subject when one is set. Any non-NamingException thrown inside is turned
   * into a NamingException carrying only its message, so the original cause is not chained.
   */
  public Object lookup(final String name) throws NamingException {
    logger.logEvent("Looking up " + name + " in the naming service");

    Object lookupObj = null;

    if (subject != null) {
      try {
        lookupObj = SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return _lookup(name);
          }
        });
      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) ex = new NamingException(ex.getMessage());
        logger.debug("error in lookup:name {0}", name, ex);
        throw (NamingException) ex;
      }
    }
    else {
      lookupObj = _lookup(name);
    }

    return lookupObj;
  }

  /**
   * Resolves a name in stages: the local HandleDelegate special case, the remote object cache, the
   * remote server (retried once with a fresh stub), then Reference resolution. Remote results are
   * cached before being returned.
   */
  public Object _lookup(String name) throws NamingException {
    Object obj = null;

    // Special case: the HandleDelegate is instantiated locally
    // instead of being looked up on the server.
    if (name != null && name.equals("java:comp/HandleDelegate")) {
      // The delegate class is loaded by name and created through its no-arg constructor. Any
      // failure, including a missing class, becomes a NamingException.
      try {
        Class clazz = Class.forName("com.melnotec.ejb.util.MelnotecHandleDelegate");
        obj = clazz.newInstance();
      } catch (Throwable t) {
        logger.debug("_lookup({0}): Failed to instantiate MelnotecHandleDelegate", name, t);
        throw new NamingException("Failed to instantiate MelnotecHandleDelegate : " + t.getMessage());
      }
      return obj;
    }

    if (cacheLookups) {

      // The cache is keyed by the full name, so "ejb/a" looked up from context "app" is stored as
      // "app/ejb/a". getFromCache also creates the provider map on first use, and the caching step
      // below relies on that map existing.
      String newName = getFullLookupName(name);
      Object cachedObj = getFromCache(newName);
      if (cachedObj != null) return cachedObj;
    }

    try {
      obj = remoteServer.lookup(getFullLookupName(name));
    } catch (RemoteException e) {
      // Single retry. The refresh clears this provider's cached objects, drops the stale stub and
      // fetches a new one; a second RemoteException is reported as a CommunicationException.
      remoteServer = refreshRemoteNameServer(providerUrl);

      try {
        obj = remoteServer.lookup(getFullLookupName(name));
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_lookup:error in lookup:name {0}", name, e1.detail);

        }
        else {
          logger.debug("_lookup:error in lookup:name {0}", name, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }

    // A null result is taken to mean the name is a subcontext, so a new client context rooted at
    // the full name is returned. That context fetches its own stub and logs in again from the
    // shared environment.
    if (obj == null) {
      return new MelnotecClientContext(getFullLookupName(name), this.env);
    }

    if (obj instanceof Reference) {
      logger.debug("obj is a Reference object:lokking up [{0}]", name);

      Reference ref = (Reference) obj;
      String cfName = ref.getFactoryClassName();
      // A Reference without a factory class name is handed back unresolved.
      if (cfName == null) return obj;

      String loc = ref.getFactoryClassLocation();

      boolean hasObj = false;

      try {
        // The factory class comes from the reference's codebase URL only when that location is set
        // and the system property com.melnotec.naming.trustURLCodebase is true; otherwise this
        // class's loader is used.
        ClassLoader cl = getClassLoader(loc);
        obj = resolveRef(cl, cfName, obj);
        hasObj = true;
      } catch (InvocationTargetException e) {
        // Reflection wraps exceptions thrown by the factory, so the target's message is reported
        // when there is one.
        logger.debug("error in _lookup:looking up [{0}]:could not resolve reference", name, e);
        if (e.getTargetException() != null) {
          throw new NamingException(ThrowableHandler.getMessage(e.getTargetException()));
        }
        throw new NamingException(ThrowableHandler.getMessage(e));
      } catch (Exception e) {
        logger.debug("error in _lookup: looking up [{0}]", name, e);
        throw new NamingException(ThrowableHandler.getMessage(e));
      }

      // A factory that returns null is treated as an error, not as a missing binding.
      if (obj == null && hasObj) {
        throw new NamingException("Melnotec Client Context Factory [" + cfName + "] returned null object");
      }

    }

    // Only Remote objects are cached, and the stored object is the one produced after Reference
    // resolution.
    if (cacheLookups && (obj instanceof Remote)) {
      logger.debug("obj is a Remote object:looking up [{0}]", name);

      if (subject != null) {

        // The provider map is present here because getFromCache, called earlier in this method
        // when caching is on, puts it on first use, and a refresh only clears it.
        Map nameObjMap = (Map) ((Map) remoteObjCache.get(providerUrl)).get(subject);

        if (nameObjMap == null) nameObjMap = new HashMap();

        nameObjMap.put(getFullLookupName(name), obj);

        ((Map) remoteObjCache.get(providerUrl)).put(subject, nameObjMap);

      }
      else {
        // With no subject yet, a new empty Subject becomes this context's cache key, and its name
        // map starts with this one entry. Later operations then run inside doAs with that Subject.
        Map providerUrlMap = new HashMap();
        providerUrlMap.put(getFullLookupName(name), obj);
        subject = new Subject();
        ((Map) remoteObjCache.get(providerUrl)).put(subject, providerUrlMap);

      }
    }

    return obj;
  }

  public Object lookup(Name namex) throws NamingException {
    // Name forms go through MelnotecName to a string and on to the string overloads, so the same
    // prefixing, doAs and retry rules apply to them.
    MelnotecName name = new MelnotecName(namex);

    return lookup(name.toString());
  }

  public Hashtable getEnvironment() throws NamingException {
    // Returns the live table, so a caller can change this context's environment through it.
    return env;
  }

  public void bind(final String name, final Object obj) throws NamingException {

    logger.debug("trying to bind name [{0}]", name);

    if (subject != null) {
      try {
        SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            _bind(name, obj);
            return null;
          }
        });
      } catch (PrivilegedActionException pae) {
        // Same doAs wrapping as lookup, except that a non-NamingException is logged in full before
        // only its message is rethrown.
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        throw (NamingException) ex;
      }
    }
    else {
      _bind(name, obj);
    }
  }

  public void _bind(String name, Object obj) throws NamingException {

    Object objx = null;

    // Referenceable objects are stored as their Reference so that _lookup can rebuild them through
    // the reference's factory.
    if (obj instanceof Referenceable) {
      objx = ((Referenceable) obj).getReference();
    }
    else {
      objx = obj;
    }

    // Same prefixing as getFullLookupName: "ejb/a" in context "app" is bound as "app/ejb/a".
    if (myContextName != null && !myContextName.equals("")) name = myContextName + "/" + name;

    try {
      remoteServer.bind(name, objx);
    } catch (RemoteException e) {
      // As in _lookup, one retry with a fresh stub; a second failure becomes a
      // CommunicationException.
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        remoteServer.bind(name, objx);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_bind:error in trying to bind name [{0}]", name, e1.detail);
        }
        else {
          logger.debug("_bind:error in trying to bind name [{0}]", name, e1);
        }
        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  public void rebind(final String name, final Object obj) throws NamingException {

    logger.debug("trying to rebind name [{0}]", name);

    if (subject != null) {
      try {
        SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            _rebind(name, obj);
            return null;
          }
        });
      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        throw (NamingException) ex;
      }
    }
    else {
      _rebind(name, obj);
    }
  }

  public void _rebind(String name, Object obj) throws NamingException {

    name = getFullLookupName(name);
    Object objx = null;

    if (obj instanceof Referenceable) {
      objx = ((Referenceable) obj).getReference();
    }
    else {
      objx = obj;
    }

    try {
      remoteServer.rebind(name, objx);
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        remoteServer.rebind(name, objx);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_rebind:error in trying to rebind name [{0}]", name, e1.detail);
        }
        else {
          logger.debug("_rebind:error in trying to rebind name [{0}]", name, e1);
        }
        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  public void unbind(final String name) throws NamingException {

    logger.debug("trying to unbind name [{0}]", name);

    if (subject != null) {
      try {
        SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            _unbind(name);
            return null;
          }
        });
      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        throw (NamingException) ex;
      }
    }
    else {
      _unbind(name);
    }
  }

  public void _unbind(String name) throws NamingException {
    name = getFullLookupName(name);
    try {
      remoteServer.unbind(name);
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        remoteServer.unbind(name);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_unbind:error in trying to unbind name [{0}]", name, e1.detail);

        }
        else {
          logger.debug("_unbind:error in trying to unbind name [{0}]", name, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  public void bind(Name namex, Object obj) throws NamingException {
    MelnotecName name = new MelnotecName(namex);

    bind(name.toString(), obj);
  }

  public void rebind(Name namex, Object obj) throws NamingException {
    MelnotecName name = new MelnotecName(namex);

    rebind(name.toString(), obj);
  }

  public void unbind(Name namex) throws NamingException {
    MelnotecName name = new MelnotecName(namex);

    unbind(name.toString());
  }

  public void rename(final String oldname, final String newname) throws NamingException {

    logger.debug("trying to rename [{0}] to [{1}]", oldname, newname);

    if (subject != null) {
      try {
        SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            _rename(oldname, newname);
            return null;
          }
        });
      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        throw (NamingException) ex;
      }
    }
    else {
      _rename(oldname, newname);
    }
  }

  public void _rename(String oldName, String newName) throws NamingException {
    oldName = getFullLookupName(oldName);
    // Both names are made absolute in this context before the single remote call.
    newName = getFullLookupName(newName);
    try {
      remoteServer.rename(oldName, newName);
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        remoteServer.rename(oldName, newName);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_rename:error in trying to rename [{0}] to [{1}]", oldName, newName, e1.detail);
        }
        else {
          logger.debug("_rename:error in trying to rename [{0}] to [{1}]", oldName, newName, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  public void rename(Name oldName, Name newName) throws NamingException {
    MelnotecName oldpName = new MelnotecName(oldName);
    MelnotecName newpName = new MelnotecName(newName);

    rename(oldpName.toString(), newpName.toString());
  }

  public void destroySubcontext(final String name) throws NamingException {

    logger.debug("trying to destroy subcontext [{0}]", name);

    if (subject != null) {
      try {
        SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            _destroySubcontext(name);
            return null;
          }
        });
      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        throw (NamingException) ex;
      }
    }
    else {
      _destroySubcontext(name);
    }
  }

  public void _destroySubcontext(String name) throws NamingException {
    name = getFullLookupName(name);
    try {
      remoteServer.destroySubcontext(name);
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        remoteServer.destroySubcontext(name);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_destroySubcontext:error in trying to destroy subcontext [{0}]", name, e1.detail);
        }
        else {
          logger.debug("_destroySubcontext:error in trying to destroy subcontext [{0}]", name, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  public void destroySubcontext(Name namex) throws NamingException {
    MelnotecName pname = new MelnotecName(namex);

    destroySubcontext(pname.toString());
  }

  public Context createSubcontext(final String name) throws NamingException {

    logger.debug("trying to create subcontext [{0}]", name);

    Object obj = null;

    if (subject != null) {
      try {
        obj = SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return _createSubcontext(name);
          }
        });

        // doAs returns Object, and the cast matches the Context that _createSubcontext returns.
        return (Context) obj;

      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        else {
          throw (NamingException) ex;
        }
      }
    }
    else {
      return _createSubcontext(name);
    }
  }

  /**
   * Creates the subcontext remotely, then returns a client context rooted at its full name. That
   * constructor fetches a stub, usually from remoteServerCache, and logs in again if the
   * environment has a principal.
   */
  public Context _createSubcontext(String name) throws NamingException {

    try {
      remoteServer.createSubcontext(getFullLookupName(name));
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        remoteServer.createSubcontext(getFullLookupName(name));
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_createSubcontext:error in trying to create subcontext [{0}]", name, e1.detail);
        }
        else {
          logger.debug("_createSubcontext:error in trying to create subcontext [{0}]", name, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
    String newName = getFullLookupName(name);

    return new MelnotecClientContext(newName, this.env);
  }

  public Context createSubcontext(Name namex) throws NamingException {
    MelnotecName name = new MelnotecName(namex);
    return createSubcontext(name.toString());
  }

  public Object addToEnvironment(String propName, Object propVal) throws NamingException {
    // Values changed here are not read again: the provider URL, SSL and caching were fixed at
    // construction.
    return env.put(propName, propVal);
  }

  public Object removeFromEnvironment(String propName) throws NamingException {
    return env.remove(propName);
  }

  public NamingEnumeration list(final String name) throws NamingException {

    logger.debug("trying to list at name:[{0}]", name);

    if (subject != null) {
      try {
        Object obj = SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return _list(name);
          }
        });

        return (NamingEnumeration) obj;

      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        else {
          throw (NamingException) ex;
        }
      }
    }
    else {
      return _list(name);
    }
  }

  public NamingEnumeration _list(String name) throws NamingException {
    name = getFullLookupName(name);
    try {
      // The enumeration comes straight from the stub, with no conversion on the client.
      return remoteServer.list(name);
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        return remoteServer.list(name);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_list:error in trying to list at name:[{0}]", name, e1.detail);
        }
        else {
          logger.debug("_list:error in trying to list at name:[{0}]", name, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  public NamingEnumeration list(Name namex) throws NamingException {
    MelnotecName name = new MelnotecName(namex);

    return list(name.toString());
  }

  public NamingEnumeration listBindings(Name namex) throws NamingException {
    MelnotecName name = new MelnotecName(namex);

    return listBindings(name.toString());
  }

  public NamingEnumeration listBindings(final String name) throws NamingException {

    logger.debug("trying to listBindings at name: [{0}]", name);

    if (subject != null) {
      try {
        Object enumObj = SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return _listBindings(name);
          }
        });

        return (NamingEnumeration) enumObj;
      } catch (PrivilegedActionException pae) {
        Throwable ex = pae.getException();
        if (!(ex instanceof NamingException)) {
          logger.logThrowable(ex);
          throw new NamingException(ex.getMessage());
        }
        else {
          throw (NamingException) ex;
        }
      }
    }
    else {
      return _listBindings(name);
    }
  }

  public NamingEnumeration _listBindings(String name) throws NamingException {
    name = getFullLookupName(name);
    try {
      return remoteServer.listBindings(name);
    } catch (RemoteException e) {
      remoteServer = refreshRemoteNameServer(providerUrl);
      try {
        return remoteServer.listBindings(name);
      } catch (RemoteException e1) {
        if (e1.detail != null) {
          logger.debug("_listBindings:error in trying to listBindings at name: [{0}]", name, e1.detail);
        }
        else {
          logger.debug("_listBindings:error in trying to listBindings at name: [{0}]", name, e1);
        }

        throw new CommunicationException(ThrowableHandler.getMessage(e1));
      }
    }
  }

  /* we do not support symbolic links */
  public Object lookupLink(String name) throws NamingException {
    // Links are not supported, so null is returned instead of a lookup result.
    return null;
  }

  /* we do not support symbolic links */
  public Object lookupLink(Name name) throws NamingException {
    return null;
  }

  public String getNameInNamespace() throws NamingException {
    // Returns the name this context was created with; for example, createSubcontext("ejb") on
    // context "app" yields a context that reports "app/ejb".
    return myContextName;
  }

  public void close() throws NamingException {
    // After close, getEnvironment returns null; logout failures from either login path are
    // ignored, and cached stubs and objects stay in place.
    env = null;
    if (lc != null) {
      try {
        lc.logout();
      } catch (LoginException le) {
        // nothing to be done.
      }
      // The finished login is no longer held by the shutdown hook.
      cleanupThread.remove(lc);
    }
    if (rlc != null) {
      try {
        rlc.logout();
      } catch (Exception e) {
        // nothing to be done.
      }
      rlc = null;
    }
    System.gc();
  }

  /**
   * This method gives the name parser.
   * 
   * @see javax.naming.Context#getNameParser(java.lang.String)
   */
  public NameParser getNameParser(String namex) throws NamingException {
    // The parser is given the full name of the target, which is this context's name joined with
    // namex.
    return new MelnotecNameParser(getFullLookupName(namex));
  }

  public NameParser getNameParser(Name namex) throws NamingException {
    String nameStr = new MelnotecName(namex).toString();

    return new MelnotecNameParser(getFullLookupName(nameStr));
  }

  public String composeName(String name, String prefix) throws NamingException {
    // Joins with a slash unless the prefix is empty: composeName("b", "a") gives "a/b", and
    // composeName("b", "") gives "b".
    return prefix.equals("") ? name : prefix + "/" + name;
  }

  public Name composeName(Name name, Name prefix) throws NamingException {
    MelnotecName pname = new MelnotecName(name);
    MelnotecName pprefix = new MelnotecName(prefix);
    return new CompositeName(composeName(pname.toString(), pprefix.toString()));
  }

  private ClassLoader getClassLoader(String location) throws MalformedURLException {
    URLClassLoader cl = null;

    // Boolean.getBoolean reads a system property, so setting this key in the JNDI environment has
    // no effect. Without the property, codebase URLs are ignored.
    if (location == null || !Boolean.getBoolean("com.melnotec.naming.trustURLCodebase")) {
      return getClass().getClassLoader();
    }

    URL[] urls = { new URL(location) };

    cl = new URLClassLoader(urls);

    return cl;
  }

  /**
   * Loads the factory class, creates it through its no-arg constructor and reflectively calls its
   * public getObjectInstance(Object, Name, Context, Hashtable), the same signature an
   * ObjectFactory has. The factory needs only that method, not the interface.
   */
  private Object resolveRef(ClassLoader cl, String factoryClassName, Object obj) throws ClassNotFoundException,
      NoSuchMethodException, InstantiationException, IllegalAccessException, InvalidNameException, InvocationTargetException {
    Class factoryClass = cl.loadClass(factoryClassName);

    Object[] args = new Object[4];

    Class[] paramTypes = new Class[4];

    paramTypes[0] = Class.forName("java.lang.Object");
    paramTypes[1] = Class.forName("javax.naming.Name");
    paramTypes[2] = Class.forName("javax.naming.Context");
    paramTypes[3] = Class.forName("java.util.Hashtable");

    Method method = factoryClass.getMethod("getObjectInstance", paramTypes);

    Object refFactory = factoryClass.newInstance();

    args[0] = obj;
    // The name passed is this context's own name, not the name that was looked up.
    args[1] = new CompositeName(myContextName);
    args[2] = this;
    args[3] = this.env;

    return (method.invoke(refFactory, args));
  }

  /**
   * Returns a cached stub for non-SSL URLs; otherwise connects to host:port, sends one request
   * byte and reads a serialized stub back. The unlocked cache read skips the lock in the common
   * case, and the read repeated under the class lock keeps two threads from both connecting for
   * the same URL.
   */
  private RemoteNamingServer getRemoteNameServer(String providerURL) throws NamingException {

    logger.debug("trying to get remote naming server on [{0}]", providerURL);
    RemoteNamingServer theServer = null;

    Socket connection = null;
    int port = 0;
    IOException connectFailure = null;
    try {
      providerURL = trimProviderURL(providerURL);

      if (!sslEnabled) {
        theServer = (RemoteNamingServer) remoteServerCache.get(providerURL);
        if (theServer != null) return theServer;
      }

      synchronized (MelnotecClientContext.class) {

        if (!sslEnabled) {
          theServer = (RemoteNamingServer) remoteServerCache.get(providerURL);

          if (theServer != null) return theServer;
        }

        String ipAddress = null;
        int ind1 = providerURL.lastIndexOf("/") + 1;
        int ind2 = providerURL.lastIndexOf(":");
        ipAddress = providerURL.substring(ind1, ind2);

        String portNo = (providerURL.substring(ind2 + 1));
        port = Integer.parseInt(portNo);

        OutputStream outStream = null;
        InputStream inStream = null;
        try {
          MelnotecSocketFactory factory = MelnotecSocketFactory.getSocketFactory();
          connection = factory.createSocket(ipAddress, port);
          // Reads on this socket give up after ten seconds.
          connection.setSoTimeout(10000);
        } catch (IOException ha) {
          logger.debug("Failed to get remote name server", ha);
          Debug.debug(ha);
          // A non-numeric tunneling port throws NumberFormatException, which ends in the generic
          // handler.
          String tunnelingPort = System.getProperty(HTTP_TUNNELING_PORT, "80");
          int portInt = Integer.parseInt(tunnelingPort);

          // fall back to HTTP tunneling when the naming port cannot be reached directly
          if (ha instanceof NoRouteToHostException || ha instanceof ConnectException) {
            // Only refused or unroutable connections fall back, to an HTTP socket on the tunneling
            // port that carries the naming port in the forward parameter. The direct failure is
            // kept so that, if the tunnel also fails, it is the error reported.
            connectFailure = ha;
            String urlString = "/com/melnotec/web/util/HTTPTunneling?forward=" + port;
            String protocol = "http";
            URL url = new URL(protocol, ipAddress, portInt, urlString);
            connection = new HTTPSendSocket(ipAddress, portInt, url);

          }
          else {
            throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + ThrowableHandler.getMessage(ha));

          }
        }

        outStream = connection.getOutputStream();
        inStream = connection.getInputStream();

        // The request byte is flushed before the ObjectInputStream is built, because that
        // constructor blocks reading the peer's stream header.
        ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(outStream));

        if (sslEnabled) {
          os.writeByte(BindNamesAndDefaultParamValues.REQUEST_REMOTE_NAMING_SERVER_SSL);
        }
        else {
          os.writeByte(BindNamesAndDefaultParamValues.REQUEST_REMOTE_NAMING_SERVER_JRMP);
        }

        os.flush();

        ObjectInputStream oi = new ObjectInputStream(inStream);

        theServer = (RemoteNamingServer) oi.readObject();

        // SSL stubs are never cached, so each SSL context opens its own connection.
        if (!sslEnabled) {
          remoteServerCache.put(providerURL, theServer);
        }
      }
    } catch (IOException e) {
      if (connection != null) {
        if (connection instanceof HTTPSendSocket) {
          logger.debug("Failed to connect to the naming port through http tunneling. The naming port specified is:" + port, e);
        }
      }

      // Without a tunneling attempt the I/O error itself is reported. After one, the tunnel error
      // is logged and the direct connection error is reported instead.
      if (connectFailure == null) {
        throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + ThrowableHandler.getMessage(e));
      }
      else {
        Debug.debug(e);
        logger.logThrowable(e);
        throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + ThrowableHandler.getMessage(connectFailure));
      }
    } catch (Exception e1) {
      logger.debug("getRemoteNameServer:error:providerURL [{0}] ", providerURL, e1);
      // Anything else, such as a reply that is not a RemoteNamingServer or an unreadable port
      // number, becomes ServiceUnavailableException.
      throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + ThrowableHandler.getMessage(e1));
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (IOException ioe) {
          // nothing to be done.
        }
      }
    }

    // A null stub on an SSL request is reported as the server lacking the SSL service.
    if (theServer == null && sslEnabled) {
      throw new NamingException("SSL Service not available on server.");
    }

    return theServer;
  }

  /**
   * Clears this provider's cached objects for all subjects but keeps the emptied map, drops the
   * stub cached under the trimmed URL, then fetches a new stub. Callers assign the result to
   * remoteServer themselves.
   */
  private RemoteNamingServer refreshRemoteNameServer(String providerURL) throws NamingException {
    if (cacheLookups) {
      Map providerCache = (Map) remoteObjCache.get(providerURL);
      if (providerCache != null) {
        providerCache.clear();
      }
    }
    remoteServerCache.remove(trimProviderURL(providerURL));

    return getRemoteNameServer(providerURL);
  }

  /**
   * Trims the provider url and removes a trailing slash character. remoteServerCache is keyed by
   * the result, so lookups and removals there must both go through this method.
   */
  private static String trimProviderURL(String providerURL) {
    providerURL = providerURL.trim();
    if (providerURL.endsWith("/")) providerURL = providerURL.substring(0, providerURL.length() - 1);
    return providerURL;
  }

  /**
   * Returns null on any miss. The first call for a provider URL only creates its synchronized map.
   * On later calls a context without a subject is given a new empty Subject as its key, which also
   * makes its later operations run through doAs.
   */
  private Object getFromCache(String nameToLookup) {
    // currently remote Objects are the only type being
    // cached.
    Map providerCache = (Map) remoteObjCache.get(providerUrl);

    if (providerCache == null) {
      remoteObjCache.put(providerUrl, Collections.synchronizedMap(new HashMap()));
      return null;

    }
    else {

      // unauthenticated case
      if (subject == null) subject = new Subject();

      if (providerCache.get(subject) == null)
        return null;
      else {

        Map nameObjMap = (Map) providerCache.get(subject);

        if (nameObjMap.get(nameToLookup) == null)
          // cached object not present in the map
          return null;
        else
          return nameObjMap.get(nameToLookup);

      }
    }

  }

  /**
   * At the root the name is returned unchanged; otherwise "ejb/a" in context "app" becomes
   * "app/ejb/a".
   */
  private String getFullLookupName(String name) {
    String newName = "";
    if (myContextName != null && !myContextName.equals("")) newName = myContextName + "/";

    newName = newName + name;

    return newName;
  }

  /**
   * Login happens only for a non-blank principal, and then credentials and realm must both be
   * non-blank. Without a root MBean in the local kernel, JAAS login runs against the provider;
   * with one, the login context comes from the server's security service. Any failure becomes
   * AuthenticationException.
   */
  protected void setSubject(Hashtable env) throws NamingException {
    String principal = (String) env.get(Context.SECURITY_PRINCIPAL);
    String credentials = (String) env.get(Context.SECURITY_CREDENTIALS);
    String realm = (String) env.get("com.melnotec.naming.realm");

    // authentication is attempted whenever a principal is given
    if (principal == null || principal.trim().equals("")) {
      return;
    }

    if (credentials == null || credentials.trim().equals("") || realm == null || realm.trim().equals("")) {
      throw new AuthenticationException("All the following three properties must be specified : "
          + "java.naming.security.principal, java.naming.security.credentials, com.melnotec.naming.realm");
    }

    // no root MBean means this is running as an application client
    boolean appClient = ServerKernelImpl.getDefaultKernel().getRootMBeanObjectName() == null;

    try {
      if (appClient) {
        subject = getSubjectForAppClient(realm, principal, credentials);
      }
      else {
        subject = getSubjectFromRemoteLC(realm, principal, credentials);
      }
    } catch (Exception e) {
      logger.logThrowable(e);
      throw new AuthenticationException(ThrowableHandler.getMessage(e));
    }
  }

  /**
   * Installs a JVM-wide JAAS Configuration built from the provider's host and port, then logs in
   * under the realm's entry. On any failure the stub is refreshed and the whole login is tried
   * once more; a second failure propagates to setSubject.
   */
  private Subject getSubjectForAppClient(String realm, String principal, String credentials) throws LoginException, NamingException {
    try {
      Configuration.setConfiguration(new MelnotecClientConfiguration(getIPAddress(providerUrl), getPort(providerUrl)));
      lc = new LoginContext(realm, new DefaultCallbackHandler(principal, credentials));

      lc.login();
      cleanupThread.push(lc);

      return lc.getSubject();

    } catch (Exception e) {
      // refresh the naming stub and try again.
      remoteServer = refreshRemoteNameServer(providerUrl);
      Configuration.setConfiguration(new MelnotecClientConfiguration(getIPAddress(providerUrl), getPort(providerUrl)));
      LoginContext lctx = new LoginContext(realm, new DefaultCallbackHandler(principal, credentials));

      lctx.login();
      cleanupThread.push(lctx);
      lc = lctx;

      return lctx.getSubject();
    }
  }

  private Subject getSubjectFromRemoteLC(String realm, String principal, String credentials) throws Exception {
    SecurityServiceMBean securityService = null;

    try {
      // Looked up through this context, so the name is prefixed with this context's name and may
      // be cached like any Remote object.
      J2EEServerMBean rootMBean = (J2EEServerMBean) lookup("root-server-mbean");

      try {
        // A failing call on the MBean stub is retried once, after refreshing the naming stub and
        // looking the MBean up again.
        securityService = rootMBean.getSecurityService();
      } catch (Exception e) {
        remoteServer = refreshRemoteNameServer(providerUrl);
        securityService = ((J2EEServerMBean) lookup("root-server-mbean")).getSecurityService();
      }

    } catch (NameNotFoundException nnfe) {
      // root server mbean not bound; fall back to the JMS server mbean
      logger.debug("setSubject:root server mbean not bound", nnfe);
      // When the root server MBean is not bound, the security service is reached through the JMS
      // server MBean instead.
      securityService = lookupJMS();

    } catch (NamingException ne) {
      logger.logThrowable(ne);
      throw ne;

    } catch (Exception e) {
      logger.logThrowable(e);
      throw new NamingException(ThrowableHandler.getMessage(e));
    }

    rlc = securityService.getRemoteLoginContext(realm, principal, credentials,
        LogInfoThrowableHandler.getLogInfoFromException(new RuntimeException()));

    // The remote login context stays in rlc so that close and finalize can log it out.
    rlc.login();

    return rlc.getSubject();
  }

  private String getIPAddress(String url) {
    return url.substring((url.lastIndexOf("/") + 1), url.lastIndexOf(":"));
  }

  private int getPort(String url) {
    return Integer.parseInt(url.substring((url.lastIndexOf(":") + 1)));
  }

  /**
   * Same lookup-and-retry pattern as the root MBean path. Every failure, including a missing name,
   * is wrapped in NamingException.
   */
  private SecurityServiceMBean lookupJMS() throws NamingException {
    try {
      JMSServerMBean jmsServerMBean = (JMSServerMBean) lookup("jms-server-mbean");
      SecurityServiceMBean secMBean = null;

      try {
        secMBean = jmsServerMBean.getSecurityService();
      } catch (Exception e) {
        // refresh the naming stub and retry the lookup.
        remoteServer = refreshRemoteNameServer(providerUrl);
        secMBean = ((JMSServerMBean) lookup("jms-server-mbean")).getSecurityService();
      }

      return secMBean;
    } catch (Exception e) {
      logger.debug("error in looking up JMSServer MBean", e);
      throw new NamingException(ThrowableHandler.getMessage(e));
    }
  }

  public void finalize() throws Throwable {
    // close sets rlc to null, so a context that was already closed does not log out again here.
    if (rlc != null) {
      rlc.logout();
    }
  }
}
