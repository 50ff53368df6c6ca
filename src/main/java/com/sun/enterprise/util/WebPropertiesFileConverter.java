/*
 * Reads a flat java.util.Properties set of web-application settings, keyed by indexed names such
 * as environmentProperty0.name, and writes a web.xml deployment descriptor and a separate runtime
 * XML file from it. The command-line entry loads the properties from a file and passes them to
 * convert. convert fills one WebBundleDescriptor section by section, calling
 * convertWebComponentDescriptor for each servlet or JSP entry and getVectorFromString for comma
 * lists. The bundle is registered with an Application whose role mapper collects the user and
 * group assignments for security roles. Each list section reads a count key first, then visits
 * indexes 0 up to that count minus one; once everything is filled, the bundle and then the
 * application are serialized.
 */
package com.sun.enterprise.util;

import com.sun.enterprise.deployment.AppListenerDescriptorImpl;
import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.AuthorizationConstraintImpl;
import com.sun.enterprise.deployment.EjbExternalDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.ErrorPageDescriptorImpl;
import com.sun.enterprise.deployment.JmsDestinationReferenceDescriptor;
import com.sun.enterprise.deployment.JspDescriptorImpl;
import com.sun.enterprise.deployment.LoginConfigurationImpl;
import com.sun.enterprise.deployment.MailConfiguration;
import com.sun.enterprise.deployment.MimeMappingDescriptor;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.RoleReference;
import com.sun.enterprise.deployment.RunAsIdentityDescriptor;
import com.sun.enterprise.deployment.SecurityConstraintImpl;
import com.sun.enterprise.deployment.SecurityRoleDescriptor;
import com.sun.enterprise.deployment.ServletDescriptorImpl;
import com.sun.enterprise.deployment.ServletFilterDescriptor;
import com.sun.enterprise.deployment.ServletFilterMappingDescriptor;
import com.sun.enterprise.deployment.TagLibConfigurationDescriptor;
import com.sun.enterprise.deployment.UserDataConstraintImpl;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebComponentDescriptorImpl;
import com.sun.enterprise.deployment.WebResourceCollectionImpl;
import com.sun.enterprise.deployment.xml.RuntimeDescriptorNode;
import com.sun.enterprise.deployment.xml.WebBundleNode;
import com.sun.enterprise.deployment.xml.XMLUtils;
import com.sun.enterprise.resource.ResourcePrincipal;
import com.sun.enterprise.security.PrincipalImpl;
import com.sun.enterprise.security.acl.Group;
import com.sun.enterprise.security.acl.Role;
import com.sun.enterprise.security.acl.RoleMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * This class provides support to convert the old style ".war.properties" file
 * into new style runtime.xml and web.xml files. 
 *
 */

public class WebPropertiesFileConverter {
    
    /**
     * Key fragments are joined with an index to form property names. A fragment without a leading
     * dot is a prefix, usually followed by an index, while dotted fragments are suffixes, so
     * ENVIRONMENT_PROPERTY + 0 + NAME gives environmentProperty0.name and WEB_APPLICATION + NAME
     * gives webApplication.name. The # fragments name the count keys read before each loop.
     * JSP_TYPE and SERVLET_TYPE are compared against values, not used as keys.
     */
    private static String WEB_APPLICATION = "webApplication";
    private static String NAME = ".name";
    private static String CONTEXT_ROOT = ".contextRoot";
    private static String DISTRIBUTABLE = ".distributable";
    private static String CONTEXT_PARAMETER_COUNT = ".#contextParameters";
    private static String CONTEXT_PARAMETER = "contextParameter";
    private static String ENVIRONMENT_PROPERTIES = ".#environmentProperties";
    private static String ENVIRONMENT_PROPERTY = "environmentProperty";
    private static String IS_RESOURCE_REFERENCE = ".isResourceReference";
    private static String IS_JMS_DESTINATION_REF = ".isJmsDestinationReference";
    private static String IS_RESOURCE_ENV_REF = ".isResourceEnvReference";
    private static String AUTHORIZATION = ".authorization";
    private static String DEFAULT_DB_ACCOUNT = ".defaultDBAccount";
    private static String MAIL_CONFIGURATION = ".mailConfiguration";
    private static String IS_EJB_REFERENCE = ".isEjbReference";
    private static String IS_LOCAL = ".isLocal";
    private static String IS_EJB_LINK = ".isEjbLink";
    private static String EJB_LINK = ".ejbLink";
    private static String EJB_HOME = ".homeInterface";
    private static String EJB_REMOTE = ".remoteInterface";
    private static String EJB_NAME = ".ejbName";
    private static String RUNASROLE = ".runAsRole";
    private static String RUNASPRINCIPAL = ".runAsPrincipal";
    private static String DESCRIPTION = ".description";
    private static String SMALL_ICON = ".smallIcon";
    private static String LARGE_ICON = ".largeIcon";
    private static String INITIALIZATION_PARAMETER_COUNT = ".#initializationParameters";
    private static String INITIALIZATION_PARAMETER = ".initializationParameter";
    private static String FILTER = "filter";
    private static String FILTER_COUNT = ".#filter";
    /**
     * The filter keys reuse the generic suffixes, so filter0.smallIcon and
     * filter0.initializationParameter1.name follow the same pattern as the web component keys.
     */
    private static String FILTER_SMALL_ICON = SMALL_ICON;
    private static String FILTER_LARGE_ICON = LARGE_ICON;
    private static String FILTER_NAME = ".filter-name";
    private static String FILTER_DISPLAY_NAME = ".display-name";
    private static String FILTER_DESCRIPTION = DESCRIPTION;
    private static String FILTER_CLASS = ".filter-class";
    private static String FILTER_INIT_PARM_COUNT = INITIALIZATION_PARAMETER_COUNT;
    private static String FILTER_INIT_PARM = INITIALIZATION_PARAMETER;
    private static String FILTER_MAPPING_COUNT = ".#filter-mapping";
    private static String FILTER_MAPPING = "filter-mapping";
    private static String FILTER_URL_PATTERN = ".url-pattern";
    private static String FILTER_SERVLET = ".servlet-name";
    private static String VALUE = ".value";
    private static String WEB_COMPONENT_COUNT = ".#webComponents";
    private static String WEB_COMPONENT = "webComponent";
    private static String JSP_TYPE = "jsp";
    private static String SERVLET_TYPE = "servlet";
    private static String CANONICAL_NAME = ".logicalName";
    private static String URL_ALIAS_COUNT = ".#urlAliases";
    private static String URL_ALIAS = ".urlAlias";
    private static String JSP_FILENAME = ".filename";
    private static String LOAD_ON_START_UP = ".loadOnStartUp";
    private static String SERVLET_CLASSNAME = ".classname";
    private static String SESSION_TIMEOUT = ".sessionTimeout";
    private static String LOCALIZED_CONTENT_COUNT = ".#localizedContentDescriptors";
    private static String LOCALIZED_CONTENT = "localizedContentDescriptor";
    private static String LOCALE = ".locale";
    private static String URL = ".url";
    private static String MIME_MAPPING_COUNT = ".#mimeMappings";
    private static String MIME_MAPPING = "mimeMapping";
    private static String EXTENSION = ".extension";
    private static String TYPE = ".type";
    private static String WELCOME_FILE_COUNT = ".#welcomeFiles";
    private static String WELCOME_FILE = "welcomeFile";
    private static String ERROR_PAGE_COUNT = ".#errorPages";
    private static String ERROR_PAGE = "errorPage";
    private static String EXCEPTION_TYPE = ".exceptionType";
    private static String ERROR_CODE = ".errorCode";
    private static String LISTENER_COUNT = ".#listeners";
    private static String LISTENER = "listener";
    private static String LISTENER_CLASS = ".listenerClass";
    private static String SECURITY_ROLE_COUNT = ".#securityRoles";
    private static String SECURITY_ROLE = "securityRole";
    private static String USERS = ".users";
    private static String GROUPS = ".groups";
    private static String SECURITY_ROLE_REFS = ".#securityRoleReferences";
    private static String SECURITY_ROLE_REF = ".securityRoleReference";
    private static String SECURITY_CONSTRAINT_COUNT = ".#securityConstraints";
    private static String SECURITY_CONSTRAINT = "securityConstraint";
    private static String WEB_RESOURCE_COLLECTION_COUNT = ".#webResourceCollections";
    private static String WEB_RESOURCE_COLLECTION = ".webResourceCollection";
    private static String URL_PATTERNS = ".urlPatterns";
    private static String HTTP_METHODS = ".httpMethods";
    private static String ROLE_NAMES = ".roleNames";
    private static String TRANSPORT_TYPE = ".transportType";
    private static String LOGIN_METHOD = ".loginMethod";
    private static String REALM = ".realm";
    private static String FORM_LOGIN_PAGE = ".formLoginPage";
    private static String FORM_ERROR_PAGE = ".formErrorPage";
    private static String TAG_LIB_CONFIG_COUNT = ".#tagLibConfigurations";
    private static String TAG_LIB_CONFIG = "tagLibConfiguration";
    private static String LOCATION = ".location";

    /**
     * Supplies the localized usage text that main prints when too few arguments are given.
     */
    private static LocalStringManagerImpl localStrings =
	    new LocalStringManagerImpl(WebPropertiesFileConverter.class);
 
    /**
     * Converts web properties into web.xml and the runtime XML file.
     *@param webProperties the loaded web properties to convert
     *@param xmlFile the resulting X.war/WEB-INF/web.xml file
     *@param runtimeXmlFile the resulting runtime XML file
     */
    public void convert(Properties webProperties, File xmlFile, 
                         File runtimeXmlFile)  throws Exception {
                             
        // Every section below adds to this one bundle, and nothing is written until both documents
        // are built at the end, so an exception from any parse or lookup leaves both output files
        // untouched by this method.
        WebBundleDescriptor descriptor = new WebBundleDescriptor();
        // The bundle is attached to an Application because the security-role section assigns
        // principals through the application's role mapper, and the runtime document is built from
        // the application rather than from the bundle.
        Application application = new Application("never used", new File(""));
        application.addWebBundleDescriptor(descriptor);
        Document document = null;
        FileWriter out = null;
                      
        // construct web.xml
	
        descriptor.setName(webProperties.getProperty(WEB_APPLICATION + NAME));
	// A missing key yields null from getProperty, and that null is passed to the setter as is;
	// only the numeric keys further down are parsed, so only those must be well formed.
	descriptor.setDescription(webProperties.getProperty(WEB_APPLICATION +
                                                            DESCRIPTION));
        descriptor.setSmallIconUri(webProperties.getProperty(WEB_APPLICATION +
                                                             SMALL_ICON));
        descriptor.setLargeIconUri(webProperties.getProperty(WEB_APPLICATION +
                                                             LARGE_ICON));

        descriptor.setContextRoot(webProperties.getProperty(WEB_APPLICATION +
                                                            CONTEXT_ROOT));
        // new Boolean(String) is true only for the text true in any letter case, so a missing or
        // misspelled distributable value gives false.
        descriptor.setDistributable(new Boolean(webProperties.getProperty
                                            (WEB_APPLICATION + DISTRIBUTABLE)));
        
        // context parameters
        EnvironmentProperty ep;
        // This count key has no default, and neither do the environment-property, web-component,
        // session-timeout, MIME-mapping, welcome-file, error-page and security-role keys.
        // Integer.parseInt throws NumberFormatException when the key is absent, which aborts the
        // whole conversion.
        int contextParameterCount = Integer.parseInt(webProperties.getProperty
                                        (WEB_APPLICATION +
                                         CONTEXT_PARAMETER_COUNT));
        // For a count of 2 the loop reads contextParameter0.name, contextParameter0.value,
        // contextParameter1.name and contextParameter1.value; these keys carry no webApplication
        // prefix.
        for (int i = 0; i < contextParameterCount; i++) {
            ep = new EnvironmentProperty();
            String epName = webProperties.getProperty(CONTEXT_PARAMETER+i+NAME);
            String epValue = webProperties.getProperty(CONTEXT_PARAMETER+i+VALUE);
            ep.setName(epName);
            ep.setValue(epValue);
            descriptor.addContextParameter(ep);
        }
        
        // environment properties
        int epCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION + 
                                                ENVIRONMENT_PROPERTIES));
        for (int i = 0; i < epCount; i++) {
	    // Every entry's .name and .value are read before classification; what .value means depends
	    // on the kind of entry chosen below.
	    String epName = webProperties.getProperty(ENVIRONMENT_PROPERTY+i+NAME);
	    String epValue =  webProperties.getProperty(ENVIRONMENT_PROPERTY+i+VALUE);
            // Each entry becomes exactly one kind of reference, tested in this order: resource
            // reference, EJB reference, JMS destination or resource environment reference, and
            // otherwise a plain environment entry. The flags are compared with the literal
            // lowercase true, so True falls through to the next test. An entry with both
            // isResourceReference and isEjbReference set to true becomes a resource reference
            // only.
            if ("true".equals(webProperties.getProperty(ENVIRONMENT_PROPERTY+
			 	  i+IS_RESOURCE_REFERENCE))) {
	        // The resource type comes from the .type key, and the entry's .value is stored as the
	        // JNDI name, not as a value.
	        ResourceReferenceDescriptor rr = new ResourceReferenceDescriptor
		       (epName, "", webProperties.getProperty(ENVIRONMENT_PROPERTY+
                                                      i+TYPE));
		rr.setJndiName(epValue);
		String authorizartion =webProperties.getProperty(ENVIRONMENT_PROPERTY+
			 			   i+AUTHORIZATION);
		rr.setAuthorization(authorizartion);
		// The default database account is read only for container authorization; with any other
		// authorization value that key is ignored.
		if(ResourceReferenceDescriptor.CONTAINER_AUTHORIZATION
		   .equals(authorizartion)){
                    if(webProperties.getProperty(ENVIRONMENT_PROPERTY+
			 			       i+DEFAULT_DB_ACCOUNT)!=null){
			  // The account must hold at least two comma-separated tokens, passed in order as the
			  // two ResourcePrincipal constructor arguments; for example a,b yields a and b. Fewer
			  // tokens make nextToken throw NoSuchElementException, and extra tokens are ignored.
			  StringTokenizer st = new StringTokenizer
			                        (webProperties.getProperty(
                                                   ENVIRONMENT_PROPERTY+
			 			           i+DEFAULT_DB_ACCOUNT),",");
			  ResourcePrincipal rp = new ResourcePrincipal(st.nextToken(), 
                                                                       st.nextToken());
			  rr.setResourcePrincipal(rp);
		    }
	        }
		// Mail configuration is read for every resource reference whatever its authorization, and
		// the raw value is echoed to standard output before it is parsed.
		if(webProperties.getProperty(ENVIRONMENT_PROPERTY+i+
					     MAIL_CONFIGURATION)!=null){
			System.out.println( webProperties.getProperty(
                                                     ENVIRONMENT_PROPERTY + i + 
                                                     MAIL_CONFIGURATION ) );
		        // Three comma-separated tokens are required and are passed in order to
		        // MailConfiguration; with only x,y the third nextToken throws
		        // NoSuchElementException.
		        StringTokenizer st = new StringTokenizer(webProperties.getProperty(
							 ENVIRONMENT_PROPERTY+
							 i+MAIL_CONFIGURATION),",");
		        MailConfiguration mc = new MailConfiguration(st.nextToken(), 
                                                                     st.nextToken(), 
                                                                     st.nextToken());
			rr.setMailConfiguration(mc);
		}
		descriptor.addResourceReferenceDescriptor(rr);
	    } else if ("true".equals(webProperties.getProperty
                                     (ENVIRONMENT_PROPERTY+i+IS_EJB_REFERENCE))) {
		// The referenced bean's name and type come from .ejbName and .type, while the reference's
		// own name is the entry's .name.
		EjbExternalDescriptor ejb = new EjbExternalDescriptor();
		ejb.setName(webProperties.getProperty(ENVIRONMENT_PROPERTY+
				                      i+EJB_NAME));
		ejb.setType(webProperties.getProperty(ENVIRONMENT_PROPERTY+i+TYPE));
                // Unlike the exact true checks used for the reference flags, isLocal goes through
                // Boolean, so any letter case of true counts and an absent key leaves false.
                boolean isLocal = false;
		if(webProperties.getProperty(ENVIRONMENT_PROPERTY+i+IS_LOCAL)!=null) {
		    isLocal = (new Boolean(webProperties.getProperty
                                          (ENVIRONMENT_PROPERTY+i+IS_LOCAL))
                                          ).booleanValue();

		}
                boolean isEjbLinked = false;
		if ("true".equals(webProperties.getProperty(ENVIRONMENT_PROPERTY +
					 		    i + IS_EJB_LINK))) {
  		    isEjbLinked = true;
		    ejb.setLinkName(webProperties.getProperty(ENVIRONMENT_PROPERTY+
			 				      i + EJB_LINK));
                }
                // A local reference requires ejbLink and stores the home and remote keys as local
                // home and local class names. Without the link the conversion stops with a
                // RuntimeException naming the entry prefix, such as environmentProperty3. A remote
                // reference stores the same keys as home and remote class names and needs no link.
                if (isLocal) {
		    if (isEjbLinked) { 
                        ejb.setLocalHomeClassName(webProperties.
						  getProperty(ENVIRONMENT_PROPERTY+
							      i+EJB_HOME));
		        ejb.setLocalClassName(webProperties.getProperty(ENVIRONMENT_PROPERTY+
								i+EJB_REMOTE));
                    } else {
                        throw new RuntimeException("ejbLink must be provided in " +
                                                   "local reference "+
                                                   ENVIRONMENT_PROPERTY+i);
                    }
                } else {
		    ejb.setHomeClassName(webProperties.getProperty(ENVIRONMENT_PROPERTY+
							   i+EJB_HOME));
		    ejb.setRemoteClassName(webProperties.getProperty(ENVIRONMENT_PROPERTY+
								     i+EJB_REMOTE));
                }
                // The entry's .value becomes the JNDI name only for remote references; for a local
                // reference the value key goes unused.
                EjbReferenceDescriptor erd = new EjbReferenceDescriptor(epName,"",
                                                                        ejb, isLocal);
                if(!isLocal) {
                    erd.setJndiName(epValue);
                }
		descriptor.addEjbReferenceDescriptor(erd);
	    } else if("true".equals(webProperties.getProperty(ENVIRONMENT_PROPERTY +
                                                          i + IS_JMS_DESTINATION_REF)) ||
                      "true".equals(webProperties.getProperty(ENVIRONMENT_PROPERTY +
                                                         i + IS_RESOURCE_ENV_REF))) {
                // Either flag produces the same descriptor; the older isJmsDestinationReference
                // spelling only adds a warning on standard output.
                if ("true".equals(webProperties.getProperty(ENVIRONMENT_PROPERTY + 
                                                           i + IS_JMS_DESTINATION_REF))){
                    System.out.print("Warning : isJmsDestinationReference has been "+
                                 "deprecated. ");
                    System.out.println("Please use isResourceEnvReference instead.");
                }
                JmsDestinationReferenceDescriptor jmsDestRefDesc = 
                    new JmsDestinationReferenceDescriptor(epName, "",
                           webProperties.getProperty(ENVIRONMENT_PROPERTY+i+TYPE));
                jmsDestRefDesc.setJndiName(epValue);                                                
                descriptor.addJmsDestinationReferenceDescriptor(jmsDestRefDesc);
            } else {
	        // Plain environment entries keep .name, .value and .type, with an empty description.
	        ep = new EnvironmentProperty(epName, epValue , "",
		                             webProperties.getProperty(ENVIRONMENT_PROPERTY+i+
                                                               TYPE));
		descriptor.addEnvironmentEntry(ep);
            }
        }
      
	// The filter and filter-mapping counts default to 0, so these sections may be left out
	// entirely; their keys carry no webApplication prefix, as in filter0.filter-name.
	int sfCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION + 
                                                                FILTER_COUNT, "0"));
	for(int i = 0; i < sfCount; i++){
	    ServletFilterDescriptor sfd = new ServletFilterDescriptor();
	    String filter = FILTER + i;
	    sfd.setSmallIconUri(webProperties.getProperty(filter + 
                                                      FILTER_SMALL_ICON));
	    sfd.setLargeIconUri(webProperties.getProperty(filter + 
                                                      FILTER_LARGE_ICON));
	    sfd.setName(webProperties.getProperty(filter + FILTER_NAME));
	    sfd.setDisplayName(webProperties.getProperty(filter + FILTER_DISPLAY_NAME));
	    sfd.setDescription(webProperties.getProperty(filter +FILTER_DESCRIPTION));
	    sfd.setClassName(webProperties.getProperty(filter + FILTER_CLASS));
	    // The per-filter init-parameter count also defaults to 0, so a filter may omit it.
	    int ipCount = Integer.parseInt(webProperties.getProperty(filter + 
                                                       FILTER_INIT_PARM_COUNT, "0"));
	    for(int p = 0; p < ipCount; p++){
		ep = new EnvironmentProperty(
                 webProperties.getProperty(filter + FILTER_INIT_PARM + p + NAME),
                 webProperties.getProperty(filter + FILTER_INIT_PARM + p + VALUE),
		                          "");
		sfd.addInitializationParameter(ep);
	    }
	    descriptor.addServletFilter(sfd);
	}
	
	int fmCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION +
                                                           FILTER_MAPPING_COUNT, "0"));
	for(int i = 0; i < fmCount; i++){
	    ServletFilterMappingDescriptor sfmd = new ServletFilterMappingDescriptor();
	    String mapping = FILTER_MAPPING + i;
	    // Mappings refer to filters by name only; nothing here checks that the name matches a
	    // filter read above.
	    sfmd.setName(webProperties.getProperty(mapping + FILTER_NAME));
	    String t = null;
	    // A servlet-name target wins over a url-pattern when both are given. With neither, the
	    // mapping is still added, but no target or target type is set.
	    if((t = webProperties.getProperty(mapping + FILTER_SERVLET)) != null){
		sfmd.setTargetType("Servlet");
		sfmd.setTarget(t);
	    }else if((t = webProperties.getProperty(mapping + FILTER_URL_PATTERN)) != null){
		sfmd.setTargetType("URLPattern");
		sfmd.setTarget(t);
	    }
	    descriptor.addServletFilterMapping(sfmd);
	}

        // Construct web components
        int webComponentCount = Integer.parseInt(webProperties.getProperty
                                                 (WEB_APPLICATION + WEB_COMPONENT_COUNT));
        // Each index is converted independently by convertWebComponentDescriptor, which throws
        // when a required key of that component is missing.
        for(int webComponentIndex=0; webComponentIndex < webComponentCount;
                                                            webComponentIndex++){
	    WebComponentDescriptorImpl webComponentDescriptor = convertWebComponentDescriptor(webProperties, webComponentIndex);
            descriptor.addWebComponentDescriptor(webComponentDescriptor);
        }
        
	
        // The session timeout is required and must parse as an int; no range is checked here.
        int sessionTimeout = Integer.parseInt(webProperties.getProperty
                                              (WEB_APPLICATION+SESSION_TIMEOUT));
        descriptor.setSessionTimeout(sessionTimeout);
         
    
        int mimeMappingCount = Integer.parseInt(webProperties.getProperty
                                            (WEB_APPLICATION + MIME_MAPPING_COUNT));
        for (int i = 0; i < mimeMappingCount; i++) {
            // Each MIME mapping pairs mimeMappingN.extension with mimeMappingN.type, and either
            // may be null if its key is missing.
            MimeMappingDescriptor mmd = new MimeMappingDescriptor
                                          (webProperties.getProperty(MIME_MAPPING+i+
                                                                     EXTENSION),
                                           webProperties.getProperty(MIME_MAPPING+i+
                                                                     TYPE));
            descriptor.addMimeMapping(mmd);
        }
     
        int welcomeFileCount = Integer.parseInt(webProperties.getProperty
                                      (WEB_APPLICATION + WELCOME_FILE_COUNT));
        for (int i = 0; i < welcomeFileCount; i++) {
	    // Welcome files are added in index order, from welcomeFile0.name upward.
	    descriptor.addWelcomeFile(webProperties.getProperty
                                      (WELCOME_FILE +i + NAME));
        }
        
        int errorPageCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION +
                                                          ERROR_PAGE_COUNT));
        for (int i = 0; i < errorPageCount; i++) {
            ErrorPageDescriptorImpl epd = new ErrorPageDescriptorImpl();
	    // The error page's location is read from its .name key.
	    epd.setLocation(webProperties.getProperty(ERROR_PAGE+i+NAME));
            String exceptionType = webProperties.getProperty(ERROR_PAGE+i+EXCEPTION_TYPE);
	    // An exception type takes precedence. Only when it is absent is .errorCode read, and that
	    // key must then parse as an int or the conversion fails.
	    if(exceptionType != null) {
		epd.setExceptionType(exceptionType);
	    } else {
		epd.setErrorCode(Integer.parseInt(webProperties.getProperty(ERROR_PAGE+i+ERROR_CODE)));
	    }
            descriptor.addErrorPageDescriptor(epd);
        }
      
	// Listeners are optional: without the count key the section is skipped.
	String list = webProperties.getProperty(WEB_APPLICATION+LISTENER_COUNT);
        if (list != null) {
	    int listenerCount = Integer.parseInt(list);
	    for (int i = 0; i < listenerCount; i++) {
		AppListenerDescriptorImpl epd = new AppListenerDescriptorImpl();
		String listenerClass = webProperties.getProperty(LISTENER+i+
								 LISTENER_CLASS);
		System.out.println("Listener class:"+listenerClass);
		// A missing listenerClass still adds a listener descriptor with no class set, and each
		// class name read is also echoed to standard output.
		if(listenerClass != null)
		    epd.setListener(listenerClass);
		descriptor.addAppListenerDescriptor(epd);
	    }
	}
       
        // Role assignments go into the application's role mapper, the object later passed to the
        // runtime document builder, while the role descriptors themselves go into the bundle.
        RoleMapper roleMapper = application.getRoleMapper(); 
        int securityRoleCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION +
                                                          SECURITY_ROLE_COUNT));
        for (int i = 0; i < securityRoleCount; i++) {
            SecurityRoleDescriptor srd = new SecurityRoleDescriptor
                                         (webProperties.getProperty(SECURITY_ROLE+i+NAME),
                                          webProperties.getProperty(SECURITY_ROLE+i+DESCRIPTION));
            
            // getVectorFromString turns a missing users key into an empty list, so a role may have
            // no users. With users set to a,b, the loop assigns the role named by
            // securityRoleN.name to principals a and b.
            Enumeration e = getVectorFromString(webProperties.getProperty(SECURITY_ROLE
                                                            +i+USERS)).elements();
            while (e.hasMoreElements()) {
                String username = (String)e.nextElement();
		roleMapper.assignRole(new PrincipalImpl(username),
				      new Role(srd.getName()));
            }
            
	    // Group names are mapped the same way, each wrapped as a Group rather than a
	    // PrincipalImpl.
	    Enumeration e1 = getVectorFromString(webProperties.getProperty(SECURITY_ROLE +
				    		       i+GROUPS)).elements();
	    
            while (e1.hasMoreElements()) {
                String username = (String)e1.nextElement();
		roleMapper.assignRole(new Group(username),
				      new Role(srd.getName()));
            }
            descriptor.addSecurityRole(srd);
        }
	
         
        // A login configuration is created only when loginMethod is set; the realm and form pages
        // may then still be null.
        if(webProperties.getProperty(WEB_APPLICATION+LOGIN_METHOD)!=null){ 
	    LoginConfigurationImpl lc = new LoginConfigurationImpl();
	    lc.setAuthenticationMethod(webProperties.getProperty(WEB_APPLICATION+
							 LOGIN_METHOD));
     
	    lc.setRealmName(webProperties.getProperty(WEB_APPLICATION+REALM));
	    lc.setFormLoginPage(webProperties.getProperty(WEB_APPLICATION+
						      FORM_LOGIN_PAGE));
	    lc.setFormErrorPage(webProperties.getProperty(WEB_APPLICATION+
						      FORM_ERROR_PAGE));
	    descriptor.setLoginConfiguration(lc);
	}
	// Security constraints are optional, but once the count exists, each constraint needs its own
	// count key, such as securityConstraint0.#webResourceCollections, or parseInt fails.
	if(webProperties.getProperty(WEB_APPLICATION+SECURITY_CONSTRAINT_COUNT) !=null){
	    int scCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION +
                                                         SECURITY_CONSTRAINT_COUNT));
	    for (int i = 0; i < scCount; i++) {
		SecurityConstraintImpl sc = new SecurityConstraintImpl();
		int wrcCount = Integer.parseInt(webProperties.getProperty(SECURITY_CONSTRAINT+
							       i+
							       WEB_RESOURCE_COLLECTION_COUNT));
		for (int j = 0; j < wrcCount; j++) {
		    WebResourceCollectionImpl wrc = new WebResourceCollectionImpl();
         	    // Collection keys nest both indexes, as in
         	    // securityConstraint0.webResourceCollection1.name.
         	    wrc.setName(webProperties.getProperty(SECURITY_CONSTRAINT+i+
						  WEB_RESOURCE_COLLECTION+j+NAME));
		    if(webProperties.getProperty(SECURITY_CONSTRAINT+i+
						 WEB_RESOURCE_COLLECTION+j+
						 URL_PATTERNS)!=null) {
			// URL patterns and HTTP methods are comma lists. StringTokenizer drops empty pieces
			// and keeps surrounding spaces, so GET, POST adds GET and a method with a leading
			// space.
			StringTokenizer st = new StringTokenizer(webProperties.getProperty(SECURITY_CONSTRAINT+
                                                                               i+
                                                                               WEB_RESOURCE_COLLECTION+j+
                                                                               URL_PATTERNS),",");
			while (st.hasMoreTokens()) {
			        wrc.addUrlPattern(st.nextToken());
			}
		    }
		    if (webProperties.getProperty(SECURITY_CONSTRAINT+i+
						  WEB_RESOURCE_COLLECTION+j+
						  HTTP_METHODS)!=null) {
			StringTokenizer st = new StringTokenizer(webProperties.getProperty(SECURITY_CONSTRAINT+
                                                                               i+
                                                                               WEB_RESOURCE_COLLECTION+j+
                                                                               HTTP_METHODS),",");
			
			while (st.hasMoreTokens()) {
			        wrc.addHttpMethod(st.nextToken());
			}
		    }
		    sc.addWebResourceCollection(wrc);
		}

		// An authorization constraint is attached only when roleNames is present. Each name
		// becomes a fresh SecurityRoleDescriptor holding just that name, separate from the
		// descriptors built in the role section.
		AuthorizationConstraintImpl ac = new AuthorizationConstraintImpl();
		if(webProperties.getProperty(SECURITY_CONSTRAINT+i+ROLE_NAMES)!=null) {

		    StringTokenizer st = new StringTokenizer(webProperties.getProperty(SECURITY_CONSTRAINT+
                                                                               i+ROLE_NAMES), ",");
		    while (st.hasMoreTokens()) {
   		        SecurityRoleDescriptor srd = new SecurityRoleDescriptor();
		        srd.setName(st.nextToken());
			ac.addSecurityRole(srd);
  		    }
		    sc.setAuthorizationConstraint(ac);
		}
		
		// A user-data constraint is always attached, with transport guarantee NONE when
		// transportType is missing.
		UserDataConstraintImpl udc = new UserDataConstraintImpl();
		if(webProperties.getProperty(SECURITY_CONSTRAINT+i+TRANSPORT_TYPE)
		   !=null) {
		    udc.setTransportGuarantee(webProperties.getProperty
                                        (SECURITY_CONSTRAINT+i+TRANSPORT_TYPE));
		}
                else{
                    udc.setTransportGuarantee("NONE");
                }
		sc.setUserDataConstraint(udc);
		descriptor.addSecurityConstraint(sc);
	    }
	}
	// Tag library configurations are optional; each pairs a tagLibConfigurationN.url key with a
	// tagLibConfigurationN.location key.
	if(webProperties.getProperty(WEB_APPLICATION +
				     TAG_LIB_CONFIG_COUNT) != null) {
	    int tagLibConfigCount = Integer.parseInt(webProperties.getProperty(WEB_APPLICATION +
									       TAG_LIB_CONFIG_COUNT));
	    for (int i = 0; i < tagLibConfigCount; i++) {
		TagLibConfigurationDescriptor tlcd = new TagLibConfigurationDescriptor
		    (webProperties.getProperty(TAG_LIB_CONFIG+i+URL),
		     webProperties.getProperty(TAG_LIB_CONFIG+i+LOCATION));
		descriptor.addTagLibConfig(tlcd);
	    }
	}
	
	// web.xml is written from the bundle first and the runtime file from the application second;
	// if the first write throws, the runtime file is not written.
	document = WebBundleNode.getDocument(descriptor);
        XMLUtils.writeDocumentToFile(document, xmlFile);
         
	document = RuntimeDescriptorNode.getDocument(application);
	XMLUtils.writeDocumentToFile(document, runtimeXmlFile);
	          
    }
    
    
    /**
     * Builds one servlet or JSP component from keys under webComponentN, where N is the index, as
     * in webComponent2.type. The .type value must be exactly jsp or servlet, because every later
     * step calls methods on the descriptor created in one of those two branches. The
     * .#initializationParameters and .#urlAliases counts are required, while loadOnStartUp, the
     * run-as pair and security role references are optional.
     */
    private WebComponentDescriptorImpl convertWebComponentDescriptor
        (Properties webProperties, int webComponentIndex) {
	WebComponentDescriptorImpl descriptor = null;
        String webComponentKey = WEB_COMPONENT + webComponentIndex;
        
        if (JSP_TYPE.equals
	    (webProperties.getProperty(webComponentKey + TYPE))) {
            // A JSP component records its page file from .filename; a servlet component records
            // its class from .classname.
            descriptor = new JspDescriptorImpl();
            ((JspDescriptorImpl)descriptor).setJspFileName
                (webProperties.getProperty(webComponentKey + JSP_FILENAME));
        } else if (SERVLET_TYPE.equals
                  (webProperties.getProperty(webComponentKey+ TYPE))) {
            descriptor = new ServletDescriptorImpl();
            ((ServletDescriptorImpl)descriptor).setClassName
                (webProperties.getProperty(webComponentKey + SERVLET_CLASSNAME));
        }
        descriptor.setName(webProperties.getProperty(webComponentKey + NAME));
        descriptor.setDescription(webProperties.getProperty
                                (webComponentKey + DESCRIPTION));
        descriptor.setSmallIconUri(webProperties.getProperty
                                (webComponentKey + SMALL_ICON));
        descriptor.setLargeIconUri(webProperties.getProperty
                                (webComponentKey + LARGE_ICON));
        // The canonical name comes from the .logicalName key.
        descriptor.setCanonicalName(webProperties.getProperty
                                (webComponentKey + CANONICAL_NAME));
        // Load-on-startup is set only when its key is present, and it must then parse as an int.
        if (webProperties.getProperty(webComponentKey + LOAD_ON_START_UP) 
                                != null) {
            descriptor.setLoadOnStartUp(Integer.parseInt
                    (webProperties.getProperty(webComponentKey +LOAD_ON_START_UP)));
        }
        
        String runAsRole = webProperties.getProperty(webComponentKey+
							    RUNASROLE);
	String runAsPrincipal =  webProperties.getProperty
	    (webComponentKey+ RUNASPRINCIPAL);
	// Run-as needs both keys. When exactly one is given, a warning is printed and neither is used,
	// so the component gets no run-as identity.
	if((runAsRole != null && runAsPrincipal == null) ||
	   (runAsRole == null && runAsPrincipal != null)) {
	    System.out.println();
	    System.out.println("WARNING : runAsRole and runAsPrincipal cannot "+
			       "exist independent of each other. Ignore...");
	    System.out.println();
	}

	if(runAsRole != null && runAsPrincipal != null){
	    RunAsIdentityDescriptor raid = new RunAsIdentityDescriptor();
	    raid.setRoleName(runAsRole);
	    raid.setPrincipal(runAsPrincipal);
	    descriptor.setRunAsIdentity(raid);
	}
        
        EnvironmentProperty ep;
        // Init parameter keys put the index after the parameter fragment, as in
        // webComponent0.initializationParameter1.value; each parameter gets an empty description.
        int initializationParameterCount = Integer.parseInt(webProperties.getProperty
                        (webComponentKey + INITIALIZATION_PARAMETER_COUNT));
        for (int i = 0; i < initializationParameterCount; i++) {
            ep = new EnvironmentProperty(webProperties.getProperty
                                         (webComponentKey + INITIALIZATION_PARAMETER+ i +
                                          NAME),
                                         webProperties.getProperty
                                         (webComponentKey + INITIALIZATION_PARAMETER+ i +
                                          VALUE),"");
            descriptor.addInitializationParameter(ep);
        }
        
        int urlAliasCount = Integer.parseInt(webProperties.getProperty
                                (webComponentKey + URL_ALIAS_COUNT));
        // URL aliases become the component's URL patterns; webComponent0.urlAlias0.name holds the
        // first pattern.
        for (int i = 0; i < urlAliasCount; i++) {
            descriptor.addUrlPattern(webProperties.getProperty
                                ( webComponentKey + URL_ALIAS+i+NAME));
        }
        
        // Role references are optional; each maps its .name role reference to the role in its
        // .value, read from keys such as webComponent0.securityRoleReference0.name.
        if( webProperties.getProperty(webComponentKey + SECURITY_ROLE_REFS) != null ) {
            int secRoleRefsCount = Integer.parseInt(webProperties.getProperty(
                                                       webComponentKey + SECURITY_ROLE_REFS));
            for (int i = 0; i < secRoleRefsCount; i++) { 
                RoleReference rr = new RoleReference();
                rr.setName(webProperties.getProperty(webComponentKey+
                                        SECURITY_ROLE_REF+ i +NAME));
                rr.setValue(webProperties.getProperty(webComponentKey
                                        + SECURITY_ROLE_REF +i+VALUE));
                descriptor.addSecurityRoleReference(rr);
   
            }
        }
        
        return descriptor;
    }
    
    
    /**
     * Splits a comma list into a Vector of strings and returns an empty Vector for null. Empty
     * pieces are dropped and spaces are kept: a,,b gives a and b, while a, b gives a and a b with
     * a leading space.
     */
    private Vector getVectorFromString(String s) {
	Vector v = new Vector();
	if (s == null)
	    return v;
	StringTokenizer st = new StringTokenizer(s, ",");
	while (st.hasMoreElements()) {
	    v.addElement(st.nextToken());
	}
	return v;	
    }

    /**
     * Entry point to the WebPropertiesFileConverter tool.
     */
    public static void main(String[] args) {
        // Three paths are expected in order: the properties file, the web.xml to write and the
        // runtime XML to write. Fewer arguments print the usage text and exit with status 1; extra
        // arguments are ignored.
        if ( args.length < 3 ) {
           System.out.println(localStrings.getLocalString("webprops.converter.usage",""));
            System.exit(1);
        }
	File propertiesFile = new File(args[0]);
	File xmlFile = new File(args[1]);
	File runtimeXmlFile = new File(args[2]);
	
	Properties webProperties;
	WebPropertiesFileConverter converter = null;	    
	try {
	    // The stream is closed in the finally block even if load throws, before the exception
	    // reaches the outer handler.
	    InputStream is = new FileInputStream(propertiesFile);
	    webProperties = new NiceProperties();
	    try {
	        webProperties.load(is);
	    } finally {
	        is.close();
	    }
	    converter = new WebPropertiesFileConverter();
            converter.convert(webProperties, xmlFile, runtimeXmlFile);
	} catch(Exception ex){
	    ex.printStackTrace();
	    System.exit(1);
	}
	
    }
}
