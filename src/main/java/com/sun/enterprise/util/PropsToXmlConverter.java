/*
 * Converts a flat properties file that describes an ejb jar into XML deployment descriptors.
 * convertToXml loads the properties, builds an Application holding one EjbBundleDescriptor, and
 * then fills it in a fixed order: roles and their user and group mappings, a bundle-wide CMP
 * resource, then one bean per "ejbN." prefix, then bundle validation, deferred ejb references,
 * remote entity references and CMP relationships. Ejb references are queued in the
 * ejbReferencesToConvert field while each bean's environment entries are read, and resolved only
 * after every bean has been added, so a link can point to a bean defined later in the file.
 * Nothing is written until all of this has succeeded; writeXmlToFiles then emits the bundle,
 * runtime and application documents.
 */
package com.sun.enterprise.util;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.BundleDescriptor;
import com.sun.enterprise.deployment.ContainerTransaction;
import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.EjbAbstractDescriptor;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbEntityDescriptor;
import com.sun.enterprise.deployment.EjbExternalDescriptor;
import com.sun.enterprise.deployment.EjbExternalEntityDescriptor;
import com.sun.enterprise.deployment.EjbIORConfigurationDescriptor;
import com.sun.enterprise.deployment.EjbMessageBeanDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EjbSessionDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.FieldDescriptor;
import com.sun.enterprise.deployment.JmsDestinationReferenceDescriptor;
import com.sun.enterprise.deployment.MailConfiguration;
import com.sun.enterprise.deployment.MethodDescriptor;
import com.sun.enterprise.deployment.MethodPermission;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.RoleReference;
import com.sun.enterprise.deployment.RunAsIdentityDescriptor;
import com.sun.enterprise.deployment.xml.ApplicationNode;
import com.sun.enterprise.deployment.xml.EjbBundleNode;
import com.sun.enterprise.deployment.xml.RuntimeDescriptorNode;
import com.sun.enterprise.deployment.xml.XMLUtils;
import com.sun.enterprise.resource.ResourcePrincipal;
import com.sun.enterprise.security.PrincipalImpl;
import com.sun.enterprise.security.acl.Group;
import com.sun.enterprise.security.acl.Role;
import com.sun.enterprise.security.acl.RoleMapper;
import com.sun.enterprise.tools.packager.ComponentPackager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 *  Converts a properties file for an ejb jar file to an xml deployment descriptor
 */
public class PropsToXmlConverter {
    //keeps track of ejb references that are internally
    //provided. These can only be resolved once all the other ejbs in the 
    //jar have been converted. They are done at the end
    //the key is the string prefix for the reference
    //value is the BeanDescriptor
    private Hashtable ejbReferencesToConvert = new Hashtable();

    /**
     * The keys below are suffixes appended to a bean's "ejbN." prefix, e.g. "ejb2.dest-type"; the
     * Queue, Topic and acknowledge-mode constants are the values those keys are compared against,
     * case-sensitively, with equals.
     */
    private final static String MESSAGE_SELECTOR_PROP = "message-selector";
    private final static String MSG_BEAN_DEST_TYPE_PROP = "dest-type";
    private final static String QUEUE_DEST_TYPE = "Queue";
    private final static String TOPIC_DEST_TYPE = "Topic";
    private final static String DURABLE_SUBSCRIPTION_NAME_PROP = "subscription-name";
    private final static String JMS_CLIENT_ID = "jms-client-id";
    private final static String MDB_CONNECTION_FACTORY = "mdb-connection-factory";
    private final static String JMS_ACKNOWLEDGE_MODE_PROP = "acknowledge-mode";
    private final static String AUTO_ACKNOWLEDGE_MODE = "AUTO_ACKNOWLEDGE";
    private final static String DUPS_OK_MODE = "DUPS_OK";

    /**
     * Writes three documents in this order: the bundle XML, the runtime XML built from the whole
     * application, and the application XML at xmlFilename itself. When an optional name is the
     * empty string, the matching output name is derived from xmlFilename through
     * ComponentPackager. A failure while writing a later file leaves the earlier files already on
     * disk.
     */
    public static void writeXmlToFiles(Application application, String xmlFilename,
                                       String optionalEjbBundleFilename,
                                       String optionalRuntimeFilename) throws IOException {
        // extract individual bundle desc from application and write each to file
        // only 1 bundle desc should be in there for now
        Document document = null;
        FileWriter out = null;
        File xmlFile = null;

        // Only the empty string selects the derived name; a null name is not equal to "" and
        // reaches new File, which throws NullPointerException.
        if( "".equals(optionalEjbBundleFilename) ) {
            xmlFile = new File(ComponentPackager.getEjbBundleFilename(xmlFilename));
        } else {
            xmlFile = new File(optionalEjbBundleFilename);
        }
        // Only the first bundle is written; convertToXml adds a single bundle to a fresh
        // application, so this is that bundle. An application with no bundle makes next() throw
        // NoSuchElementException.
        EjbBundleDescriptor ejbBundleDescriptor = (EjbBundleDescriptor) 
            application.getEjbBundleDescriptors().iterator().next();
        document = EjbBundleNode.getDocument(ejbBundleDescriptor);
        XMLUtils.writeDocumentToFile(document, xmlFile);
        // write runtime descriptor to file specified
        document = RuntimeDescriptorNode.getDocument(application);
        if( "".equals(optionalRuntimeFilename) ) {
            xmlFile = new File(ComponentPackager.getRuntimeDescriptorFilename(xmlFilename));
        } else {
            xmlFile = new File(optionalRuntimeFilename);
        }
        XMLUtils.writeDocumentToFile(document, xmlFile);
        // write application xml file
        document = ApplicationNode.getDocument(application);
        xmlFile = new File(xmlFilename);
        XMLUtils.writeDocumentToFile(document, xmlFile);
    }

    /**
     * Reads prefix + "#envProps" entries, each under prefix + "envPropsJ.", and sorts them by
     * marker keys into role references, deferred ejb references, resource-environment references
     * or plain environment properties. Only the presence of a marker key counts, so
     * "isRoleRef=false" still makes a role reference. Markers are tested in that order, so an
     * entry with several markers takes the first matching branch.
     */
    private void convertEnvironmentProperties(String prefix, Properties p, EjbDescriptor ejbDescriptor)
	throws IOException {
	
	// The count key is required even when it is zero: a missing key passes null to parseInt, which
	// throws NumberFormatException and stops the whole conversion.
	int envCount = Integer.parseInt(p.getProperty(prefix + "#envProps"));

        Set environmentProperties = new HashSet();

	// Entry keys drop the "#" of the count key: for prefix "ejb0." and j = 2 the entry prefix is
	// "ejb0.envProps2.", giving keys such as "ejb0.envProps2.name".
	for (int j=0; j < envCount; j++) {
	    String envPrefix = prefix + "envProps" + j + ".";
	    
	    String propName = p.getProperty(envPrefix+"name");
	    String propType = p.getProperty(envPrefix+"type");
	    String envValue = p.getProperty(envPrefix+"value");

	    // Only the name is required; a missing type or value stays null and is passed on as null
	    // to whichever descriptor is built below.
	    if (propName == null) {
		throw new IOException("Bad envProps count or envProps key");
	    }
            String isRoleRefKey = envPrefix + "isRoleRef";
            String isEjbRefKey = envPrefix + "isEjbReference";
            String isJmsDestRefKey = envPrefix+ "isJmsDestinationReference";
            String isResourceEnvRefKey = envPrefix+ "isResourceEnvReference";


            if (p.getProperty(isRoleRefKey) != null) {
                System.out.println(propName + " is a role ref ");
                // For a role reference the entry's value is the role it links to; that role is
                // checked against the declared roles only after all beans are converted, by
                // areResourceReferencesValid in convertToXml.
                RoleReference rr = new RoleReference(propName, "");
                // env value in this case is the role assigned
                rr.setValue(envValue);
                ejbDescriptor.addRoleReference(rr);
            } else if (p.getProperty(isEjbRefKey) != null) {
                String refPrefix = envPrefix+ "ejbReference.";
                // Nothing is built yet: the entry prefix is the key, so each entry is queued once,
                // and the owning bean is the value. convertToXml resolves these after the bean
                // loop through convertEjbReference, when every bean of the bundle can be found by
                // name.
                ejbReferencesToConvert.put(envPrefix, ejbDescriptor);
            } else if (p.getProperty(isJmsDestRefKey) != null ||
                       p.getProperty(isResourceEnvRefKey) != null) {


                // Both marker keys produce the same descriptor; the older one only adds a printed
                // warning.
                if(p.getProperty(isJmsDestRefKey) != null) {
                    System.out.print("Warning : isJmsDestinationReference prop has been deprecated. ");
                    System.out.println("Please use isResourceEnvReference instead.");
                }

                // The entry's type becomes the destination reference type and its value becomes
                // the JNDI name.
                JmsDestinationReferenceDescriptor jmsDestRefDesc =
                    new JmsDestinationReferenceDescriptor
                    (propName, "", propType);
                jmsDestRefDesc.setJndiName(envValue);
                ejbDescriptor.addJmsDestinationReferenceDescriptor(jmsDestRefDesc);
            } else {
                EnvironmentProperty environmentProperty =
                    new EnvironmentProperty(propName, envValue, "");
                // The type is applied only when present, so an absent type leaves
                // EnvironmentProperty's own default.
                if( propType != null ) {
                    environmentProperty.setType(propType);
                }
		ejbDescriptor.addEnvironmentProperty(environmentProperty);
            }
	}
    }

    /**
     * Turns one queued environment entry into an EjbReferenceDescriptor on the bean that declared
     * it. Its keys sit under the entry prefix plus "ejbReference.", e.g.
     * "ejb0.envProps1.ejbReference.ejbLink". Three outcomes: a link to a bean in the same bundle
     * is resolved to that bean; a link that names no bean in the bundle becomes an external
     * descriptor that keeps the link name; an unlinked reference becomes an external descriptor
     * located by the entry's value as JNDI name. An unlinked local reference is rejected.
     */
    private void convertEjbReference(EjbBundleDescriptor ejbBundleDescriptor, Properties p,
                                     String environmentPropertyPrefix, EjbDescriptor ejbDescriptor) {
        System.out.println("");
        String ejbRefPrefix = environmentPropertyPrefix+"ejbReference.";
        String envPropertyKey = p.getProperty(environmentPropertyPrefix+"name");
        String jndiName = p.getProperty(environmentPropertyPrefix+"value");
	boolean isEjbLinked = false;
        // Only the exact string "true" marks a linked reference; any other value, or none, takes
        // the unlinked path.
        if ("true".equals(p.getProperty(ejbRefPrefix+"isEjbLink"))) {
            isEjbLinked = true;
        }
        String ejbReferenceType = p.getProperty(ejbRefPrefix+"type");
        String homeClassName = p.getProperty(ejbRefPrefix+"homeInterface");
        String remoteClassName = p.getProperty(ejbRefPrefix+"remoteInterface");
	
        boolean isLocal = false;
        if (p.getProperty(ejbRefPrefix+"isLocal") != null) {
            // Boolean's string constructor yields true only for "true" in any letter case, so
            // "yes" or "1" gives a remote reference.
            isLocal = new Boolean(p.getProperty(ejbRefPrefix+"isLocal")).booleanValue();
        }
        if (isEjbLinked) {
            String ejbLinkName = p.getProperty(ejbRefPrefix+"ejbLink");
	    EjbDescriptor beanBeingReferredTo = null;
	    // The existence test runs first so that getEjbByName is called only for a name the bundle
	    // holds.
	    if (ejbBundleDescriptor.hasEjbByName(ejbLinkName)) {
		beanBeingReferredTo = ejbBundleDescriptor.getEjbByName(ejbLinkName);
	    }
	    
            if (beanBeingReferredTo == null) {
                // reference to a foreign bean, unresolvable at deploy time
                EjbExternalDescriptor external = new EjbExternalDescriptor();
                external.setName("name ??");
                // For a local reference the homeInterface and remoteInterface keys are reused as
                // the local home and local interface names; there are no separate local keys.
                if (isLocal) {
                    external.setLocalHomeClassName(homeClassName);
                    external.setLocalClassName(remoteClassName);
                } else {
                    external.setHomeClassName(homeClassName);
                    external.setRemoteClassName(remoteClassName);
                }
                external.setType(ejbReferenceType);
                external.setLinkName(ejbLinkName);
                EjbReferenceDescriptor ejbReference = new EjbReferenceDescriptor(envPropertyKey,"",
                                                                                 external, isLocal);
                System.out.println("Adding internal UNRESOLVED reference "+ejbReference);
                ejbDescriptor.addEjbReferenceDescriptor(ejbReference);
                                                                                
            } else {
                // reference to our own bean, can resolve link
                EjbReferenceDescriptor ejbReference = new EjbReferenceDescriptor(envPropertyKey,"",
                                                                                 beanBeingReferredTo,
                                                                                 isLocal);
                System.out.println("Adding internal RESOLVED reference "+ejbReference);
                ejbDescriptor.addEjbReferenceDescriptor(ejbReference);
            }
        } else {
	    // external link with no ejb-link
	    if (isLocal) {
		throw new RuntimeException("ejbLink must be provided in local reference "+ejbRefPrefix);
	    }
            // ejb is external
            EjbExternalDescriptor external = new EjbExternalDescriptor();
            external.setName("name ??");
            external.setHomeClassName(homeClassName);
            external.setRemoteClassName(remoteClassName);
            external.setType(ejbReferenceType);
            // The JNDI name is the environment entry's own value key, e.g. "ejb0.envProps1.value".
            external.setJndiName(jndiName);
            EjbReferenceDescriptor ejbReference = 
                new EjbReferenceDescriptor(envPropertyKey,"",external, isLocal);
            System.out.println("Adding external reference "+ejbReference);
	    ejbDescriptor.addEjbReferenceDescriptor(ejbReference);
        }
    }

    /**
     *creates an XML File for the ejb jar file defined by the <code>propsFile</code> argument
     */
    public void convertToXml(File propsFile, String codebase, String xmlFilename, 
                             String optionalEjbBundleFilename, 
                             String optionalRuntimeFilename) throws Throwable {
        System.out.println("Convert : " + propsFile + " to XML");
        // The whole properties file is loaded before any descriptor is built; the stream is closed
        // in finally even when load throws.
        FileInputStream fis = new FileInputStream(propsFile);
        Properties p = new NiceProperties();
        try {
            p.load(fis);
        } finally {
            fis.close();
        }
        
        // Bean classes, their interfaces and any method looked up from the properties are loaded
        // through this one loader over codebase, so every class named in the file must be
        // reachable from there.
        FileClassLoader fcl = new FileClassLoader(codebase);
        
        // A missing application.name gives null, and string concatenation then names the archive
        // "null.jar" rather than failing.
        String applicationName = p.getProperty("application.name");

        // create the application, named after the application.name property
        Application application =
            new Application(applicationName, new File(applicationName+".jar"));
        // The archivist gets the same codebase loader so that application-level class loading sees
        // the bean classes too.
        application.getApplicationArchivist().setClassLoader(fcl);

        // create default ejb bundle descriptors for now
        EjbBundleDescriptor ejbBundleDescriptor =
            new EjbBundleDescriptor();
        application.addEjbBundleDescriptor(ejbBundleDescriptor);


        String ejbClientJarUri = p.getProperty("ejbclientjaruri");
        if (ejbClientJarUri != null)
            ejbBundleDescriptor.setEjbClientJarUri(ejbClientJarUri);
        
        // A missing archiveuri is stored as the empty string, never left unset.
        String archiveUri = p.getProperty("archiveuri");
        if (archiveUri != null) {
            ejbBundleDescriptor.getArchivist().setArchiveUri(archiveUri);
        } else {
            ejbBundleDescriptor.getArchivist().setArchiveUri("");
        }

        // read role boiler plate now
        if(p.getProperty("rolecount") != null) {
            System.out.println("This ejb jar has assembly descriptor roles");
            RoleMapper rm = application.getRoleMapper();
            int roleCount = Integer.parseInt(p.getProperty("rolecount"));
            
            for (int j=0; j < roleCount; j++) { 
                String lookupKey = "role"+j+".name";
                // A missing "roleJ.name" is not checked here; the Role is built with a null name.
                Role nextRole = new Role(p.getProperty(lookupKey));
                System.out.println("-adding role: "+ nextRole);
                String usersLookupKey = "role"+j+".users";
                String groupsLookupKey = "role"+j+".groups";
                
                if(p.getProperty(usersLookupKey) != null) {
                    // Users take a quote-aware split so that a quoted user name can contain
                    // commas; groups take a plain comma split.
                    makeUserRoleMapping(rm, nextRole, p.getProperty(usersLookupKey));
                }
                if(p.getProperty(groupsLookupKey) != null) {
                    makeGroupRoleMapping(rm, nextRole, p.getProperty(groupsLookupKey));
                }
                ejbBundleDescriptor.addRole(nextRole);
            }
        }

        // bundle-wide resource reference for CMP, if specified
        if (p.getProperty("cmp.DBJndiName") != null) {
            ResourceReferenceDescriptor rrd = new ResourceReferenceDescriptor();
            rrd.setJndiName(p.getProperty("cmp.DBJndiName"));
            rrd.setResourcePrincipal(parseResourcePrincipalFromString(p.getProperty("cmp.defaultDBAccount")));
            ejbBundleDescriptor.setCMPResourceReference(rrd);
        }
	// ejbcount is required; a missing key makes parseInt throw NumberFormatException before any
	// bean is built.
	int ejbcount = Integer.parseInt(p.getProperty("ejbcount"));
        
        for (int i=0; i < ejbcount; i++) {
            // Every bean key sits under this prefix, e.g. bean 3 reads "ejb3.type", "ejb3.name"
            // and "ejb3.JNDIName".
            String prefix = "ejb"+i+".";
            String type = p.getProperty(prefix+"type");
            
	    EjbDescriptor o;
            
            // Session and Entity are matched case-insensitively; any other type, including an
            // unrecognised one, is built as a message bean descriptor. A missing type is null, and
            // calling equalsIgnoreCase on it throws NullPointerException.
            if (type.equalsIgnoreCase(EjbSessionDescriptor.TYPE)) {
                o =  new EjbSessionDescriptor();
	    } else if (type.equalsIgnoreCase(EjbEntityDescriptor.TYPE)) {
                // Persistence type defaults to bean-managed; any trimmed value other than
                // EjbEntityDescriptor.BEAN_PERSISTENCE produces a CMP entity descriptor.
                String pers = p.getProperty(prefix+"entity.persistenceType");
                if (pers == null) {
                    pers = EjbEntityDescriptor.BEAN_PERSISTENCE;
                } else {
                    pers = pers.trim();
                }
                if (pers.equals(EjbEntityDescriptor.BEAN_PERSISTENCE)) {
                    o = new EjbEntityDescriptor();
                } else {
                    o = new EjbCMPEntityDescriptor();
                }
            } else {
	        o = new EjbMessageBeanDescriptor();
            }

            // check for IORconfigurationDescriptor
            createIORConfigurationDescriptor(o, prefix, p);                      

            // The order of these two calls matters: the first adds one descriptor from bean-level
            // keys, and the second, when "ejbN.interop.#parameters" is present, clears the list,
            // dropping that descriptor, before adding its own.
            createIORConfigDescriptors(o, prefix, p);


            // Without logicalName the descriptor keeps whatever default name it was constructed
            // with; later lookups by name, such as ejb links and relationships, use this name.
            String logicalName =
                p.getProperty(prefix+ "logicalName");
            if (logicalName != null) {
		o.setName(logicalName);
            }
            
            String ejbClassName = p.getProperty(prefix+"name");
            // set the ejb class name - this will get us the class

	    o.setEjbClassName(ejbClassName);
            
            // Loading here makes a missing bean class fail at once with ClassNotFoundException;
            // the Class object is also needed below to find an MDB's onMessage method.
            Class ejbClass = fcl.loadClass(ejbClassName);
            
	    o.setJndiName(p.getProperty(prefix+"JNDIName"));

            // message driven beans
            if(type.equalsIgnoreCase("Message-driven")) {
                EjbMessageBeanDescriptor msgBean = (EjbMessageBeanDescriptor) o;
                String messageSelector = p.getProperty(prefix+ MESSAGE_SELECTOR_PROP);
                if(messageSelector != null) {
                    msgBean.setJmsMessageSelector(messageSelector);
                }
                String jmsClientID = p.getProperty(prefix+ JMS_CLIENT_ID);
                if(jmsClientID != null) {
                    msgBean.setJmsClientID(jmsClientID);
                }
                String mdbConnectionFactory = p.getProperty(prefix+ MDB_CONNECTION_FACTORY);
                if(mdbConnectionFactory != null) {
                    msgBean.setConnectionFactoryName(mdbConnectionFactory);
                }
                // dest-type is required, and only the exact values "Queue" and "Topic" are
                // accepted.
                String destType = p.getProperty(prefix+ MSG_BEAN_DEST_TYPE_PROP);
                if(destType == null) {
                    throw new RuntimeException("Must specify the message bean destination type");
                }
                if(destType.equals(QUEUE_DEST_TYPE)) {
                    // A queue destination is marked non-durable explicitly.
                    msgBean.setHasQueueDest();
                    msgBean.setHasDurableSubscription(false);
                } else if(destType.equals(TOPIC_DEST_TYPE)) {
                    msgBean.setHasTopicDest();
                    // Need to check if the durable-subscription-name is specified or
                    // not. If specified then set it to durable subscription.
                    String subscriptionName = p.getProperty(prefix + DURABLE_SUBSCRIPTION_NAME_PROP);
                    if (subscriptionName != null) {
                        msgBean.setHasDurableSubscription(true);
                        msgBean.setDurableSubscriptionName(subscriptionName);
                    }
                    else {
                        msgBean.setHasDurableSubscription(false);
                    }
                } else {
                    throw new RuntimeException("Invalid message bean destination type : "+
                                               destType);
                }
                String ackMode = p.getProperty(prefix+JMS_ACKNOWLEDGE_MODE_PROP);
                // An acknowledge mode is applied only to beans whose transactionAttribute is
                // TX_BEAN_MANAGED; with any other attribute it is reported and dropped. Only
                // AUTO_ACKNOWLEDGE and DUPS_OK are accepted.
                if(ackMode != null) {
                    String txAttribute = p.getProperty(prefix + "transactionAttribute");
                    if(txAttribute.equals("TX_BEAN_MANAGED")) {
                        if(ackMode.equals(AUTO_ACKNOWLEDGE_MODE)) {
                            // javax.jms.Session.AUTO_ACKNOWLEDGE
                            msgBean.setJmsAcknowledgeMode(1);
                        } else if(ackMode.equals(DUPS_OK_MODE)) {
                            // javax.jms.Session.DUPS_OK_ACKNOWLEDGE
                            msgBean.setJmsAcknowledgeMode(3);
                        } else {
                            throw new RuntimeException("Invalid ack mode = "+ackMode);
                        }
                    } else {
                        System.out.println("Warning : message-driven beans with container-managed "+
                                           "transactions can't have a jms acknowledge mode");
                    }
                }
            } else {
                // Session and entity beans must declare a remote pair, a local pair, or both.
                convertInterfaces(prefix, p, o);
            }
            convertEnvironmentProperties(prefix, p, o);
            // The count is parsed now so a missing key fails early, but the "mdesc" entries it
            // counts are read after the bean-level defaults are set.
            int mCount = Integer.parseInt(p.getProperty(prefix+"#methodDescriptors"));

            // transactionAttribute is required here; a missing key leaves null and the equals call
            // below throws NullPointerException.
            String ejb1TransactionAttribute = p.getProperty(prefix+"transactionAttribute");

            // start bean-level transaction attributes
            if (ejb1TransactionAttribute.equals("TX_BEAN_MANAGED")) {
                System.out.println("You have chosen to make this bean manage its own transactions. This is illegal for entity beans, and the (session) bean cannot specifiy any method level container transactions.");
                // A bean-managed bean gets no default method transactions; the per-method loop
                // below still runs for any "mdesc" entries counted by #methodDescriptors.
                o.setTransactionType(EjbDescriptor.BEAN_TRANSACTION_TYPE);
            } else {
                o.setTransactionType(EjbDescriptor.CONTAINER_TRANSACTION_TYPE);
                // The EJB 1.0 style name is mapped to a ContainerTransaction constant; an unknown
                // name throws IllegalArgumentException.
                String mosconeTransactionAttribute = convertTransactionAttribute(ejb1TransactionAttribute);
                
                // ok, print out what all transaction attributes we have derived
                System.out.println("You have entered the bean level transaction attribute of " + 
                                    ejb1TransactionAttribute);
                System.out.println("This is being interpreted as follows:");
                System.out.println("1) The bean level transaction attribute is 'Container'");
                System.out.println("2) The default for all the method level container transactions is " +
                                   mosconeTransactionAttribute);
                System.out.println("3) This default for each method is overridden by any method level " +
                                   "transaction attribute you specify elsewhere in the props file");


                
                // Every transactional method of a session or entity bean gets the bean default
                // first; the "mdesc" loop below puts into the same map afterwards, so its entries
                // replace these defaults for matching keys.
                if(!type.equalsIgnoreCase("Message-driven")) {
                    // get all transactional methods for given ejb class
                    Collection allMethods = 
                        BeanMethodCalculator.getTransactionalMethodsFor(o, fcl);
                    for(Iterator iterator = allMethods.iterator(); iterator.hasNext(); ) {
                        Method nextMethod = (Method) iterator.next();
                        MethodDescriptor nextMethodDescriptor = 
                            new MethodDescriptor(nextMethod, o, fcl);
                        // now set the default transaction attribute
                        ContainerTransaction methodContainerTransaction = 
                            new ContainerTransaction(mosconeTransactionAttribute, "");
                        o.getMethodContainerTransactions().put(nextMethodDescriptor, 
                                                               methodContainerTransaction);
                    }
                } else {
                    // for message-driven beans the props file based deployment
                    // allows only not-supported or required as the default
                    // transaction attribute. Any other value results in an error
                    if(!mosconeTransactionAttribute.equals(ContainerTransaction.NOT_SUPPORTED) &&
                       !mosconeTransactionAttribute.equals(ContainerTransaction.REQUIRED)) {
                        throw new RuntimeException("ERROR : TX ATTRIBUTE '"+mosconeTransactionAttribute+"' "+
                                                   "is not valid for message-driven "+
                                                   "beans");
                    }
                    // now set the default transaction attribute
                    ContainerTransaction methodContainerTransaction = 
                        new ContainerTransaction(mosconeTransactionAttribute, "");
                    // javax.jms.Message is resolved through this class's loader, not through fcl.
                    // getMethod matches parameter types by Class identity, so onMessage is found
                    // only if the bean class sees this same Message class.
                    Class[] paramTypes = new Class[] {
                        javax.jms.Message.class
                    };
                    // getMethod throws NoSuchMethodException if the bean class has no public
                    // onMessage(Message), which stops the conversion.
                    Method onMessageMethod = ejbClass.getMethod("onMessage", paramTypes);
                    o.setContainerTransactionFor(onMessageMethod, methodContainerTransaction);
                }
            }
            
            //let's now do method level transaction attributes
            // composite descriptor for a method
            Vector allMethodsDescriptors = new Vector();
            // This list of every transactional method is the universe against which each "mdesc"
            // entry is expanded by doStyleConversion.
            Collection allMethods = 
                BeanMethodCalculator.getTransactionalMethodsFor(o, fcl);
            for (Iterator allMethodsItr=allMethods.iterator(); allMethodsItr.hasNext();) {
                Method m = (Method) allMethodsItr.next();
                allMethodsDescriptors.add(new MethodDescriptor(m, o, fcl));
            }

            // The same "ejbN.mdescJ." series is also read by convertMethodPermissions under the
            // #methodPermissions count, so one entry can carry both a transaction attribute and
            // permission keys. E.g. prefix "ejb0." and j = 1 give "ejb0.mdesc1.classname".
            for (int j=0; j<mCount; j++) {
                String mPrefix = prefix+"mdesc"+j+".";
                MethodDescriptor styledMd = convertMethodDescriptor(mPrefix, p, fcl, o);
                // One entry may stand for several concrete methods; the returned Vector holds each
                // descriptor it expands to among allMethodsDescriptors.
                Vector mds = styledMd.doStyleConversion(o, allMethodsDescriptors);
                //now has all the styled up descriptors for a given method
                //get the tx attribute for this
                ejb1TransactionAttribute = p.getProperty(mPrefix+"transactionAttribute");
                String mosconeTransactionAttribute = convertTransactionAttribute(ejb1TransactionAttribute);
                // A single ContainerTransaction object is shared by all descriptors expanded from
                // this entry.
                ContainerTransaction methodContainerTransaction = 
                    new ContainerTransaction (mosconeTransactionAttribute, "");
                // have to put each of these which refer to the same method refs
                for (Iterator mdsItr=mds.iterator(); mdsItr.hasNext();) {
                    MethodDescriptor md = (MethodDescriptor) mdsItr.next();
                    o.getMethodContainerTransactions().put(md, methodContainerTransaction);                  
                }
            }
            
            if (type.equalsIgnoreCase(EjbSessionDescriptor.TYPE)) {
                EjbSessionDescriptor sessionDescriptor = (EjbSessionDescriptor) o;
                //if session type stateless or stateful
                
                String sm = p.getProperty(prefix+"session.state");
                // Only the exact strings STATEFUL_SESSION and STATELESS_SESSION change the flag;
                // other values keep the descriptor's default, and a missing key throws
                // NullPointerException on equals.
                if (sm.equals("STATEFUL_SESSION")) {
                    sessionDescriptor.setStateless(false);
		} else if (sm.equals("STATELESS_SESSION")) {
                    sessionDescriptor.setStateless(true);
		}
	    } else if (type.equalsIgnoreCase(EjbEntityDescriptor.TYPE)) {
                EjbEntityDescriptor entityDescriptor = (EjbEntityDescriptor) o;
                String ePrefix = prefix+"entity."; //entity prefix
                
                // Entity keys use the "ejbN.entity." prefix, e.g. "ejb0.entity.primaryKey"; a
                // missing primary key class is stored as null.
                String name = p.getProperty(ePrefix+"primaryKey");
                entityDescriptor.setPrimaryKeyClassName(name);

                // isReentrant is read under the bean prefix, not the entity prefix, i.e.
                // "ejb0.isReentrant", and only the exact value "true" sets it.
                String reentrant = p.getProperty(prefix+"isReentrant");
                if (reentrant != null && "true".equals(reentrant)) {
                    entityDescriptor.setReentrant(true);
                }

                //start with CMP version
                if (entityDescriptor instanceof EjbCMPEntityDescriptor) {
                    EjbCMPEntityDescriptor cmpDescriptor = (EjbCMPEntityDescriptor) entityDescriptor;
                    // CMP version defaults to CMP_1_VERSION; only a trimmed value equal to
                    // CMP_2_VERSION turns on the EJB 2.0 checks: abstract schema name, field name
                    // checks and relationship support.
                    String cmpVersion = p.getProperty(ePrefix+"cmpVersion");
                    if (cmpVersion == null) {
                        cmpVersion = EjbCMPEntityDescriptor.CMP_1_VERSION;
                    } else {
                        cmpVersion = cmpVersion.trim();
                    }
                    cmpDescriptor.setCMPVersion(cmpVersion);
                    boolean isEJB20 = false;
                    if (cmpVersion.equals(EjbCMPEntityDescriptor.CMP_2_VERSION) ) {
                        isEJB20=true;
                        
                    }
                    if (isEJB20) {
                        String schema = p.getProperty(ePrefix+"abstractSchemaName");
                        if (schema == null) {
                            // throw exception
                            throw new IOException("Need entity.abstractSchemaName for EJB2.0 CMP EntityBean");
                        }
                        schema = schema.trim();
                        cmpDescriptor.setAbstractSchemaName(schema);
                    }
                    // handled by mdesc populate the persistence descriptor
                    // with the right query info
                    PersistenceDescriptor pers = loadPersistenceDescriptor(ePrefix, p, fcl, isEJB20);
                    cmpDescriptor.setPersistenceDescriptor(pers);
                    
                    // primary key field for simple key
                    String primaryKeyFieldName = p.getProperty(ePrefix+"primaryKeyField");
                    // A simple primary key names a single CMP field; compound keys instead use the
                    // pkField entries read by loadPersistenceDescriptor.
                    if (primaryKeyFieldName != null) {
                        cmpDescriptor.setPrimaryKeyFieldDesc(
                            new FieldDescriptor(primaryKeyFieldName,""));
                    }

                    // check if resource reference passed for CMP
                    if (p.getProperty(prefix+"entity.DBJndiName") != null) {
                        ResourceReferenceDescriptor rrd = new ResourceReferenceDescriptor();
                        rrd.setJndiName(p.getProperty(prefix +"entity.DBJndiName"));
                        rrd.setResourcePrincipal
                            (parseResourcePrincipalFromString(p.getProperty(prefix + "entity.defaultDBAccount")));
                        ejbBundleDescriptor.setCMPResourceReference(rrd);
                    }
                }
            }
      
            // Resource references are read after the transaction and entity settings but before
            // the bean is added to the bundle.
            convertResourceReferences(prefix, p, o);

	    System.out.println("Adding an XML EJB descriptor to the application...");
            ejbBundleDescriptor.addEjb(o);
                                                           
            // must create method permissions after the
            // ejb has been added to application
            convertMethodPermissions(prefix, p, o, fcl);

            // must create ejb references after all the ejbs have been added to application
	    //so that unresolvable ejb refs work right.
	    
            String runAsRole = p.getProperty(prefix+"runAsRole");
            String runAsPrincipal = p.getProperty(prefix+"runAsPrincipal");
            if(runAsRole != null) {
                RunAsIdentityDescriptor raid = new RunAsIdentityDescriptor();
                raid.setRoleName(runAsRole);
                raid.setPrincipal(runAsPrincipal);
		o.setUsesCallerIdentity(false);
                o.setRunAsIdentity(raid);
            } else if(o instanceof EjbMessageBeanDescriptor) {
		o.setUsesCallerIdentity(false);
	    }
        }
        // fail if a role reference names a role not declared in the assembly descriptor

        if(!ejbBundleDescriptor.areResourceReferencesValid()) {
            throw new RuntimeException("Make sure that if you declare an env prop to be "+
                                       "a role reference, the value of the prop must be a declared "+
                                       "role");
        }
        // all done with all ejbs in bundle

        // resolve the ones that can be
        for ( Enumeration e = ejbReferencesToConvert.keys(); e.hasMoreElements(); ) {
            String envPrefix = (String) e.nextElement();
            EjbDescriptor ejbDescriptor = (EjbDescriptor)ejbReferencesToConvert.get(envPrefix);
            // if cannot resolve at deployment will leave it for later
            convertEjbReference(ejbDescriptor.getEjbBundleDescriptor(), p, envPrefix, ejbDescriptor);
            
        }

	// ok, see if we have any legacy CMP 1.1 remote refs
	convertRemoteEntityRefs(ejbBundleDescriptor, p);

	// ok, done with 1.1 cmp remote refs
	
	// Now build up the relationships
	convertRelationships(ejbBundleDescriptor, p);

        // Files are written only after every step above succeeded, so any exception before this
        // point leaves no output at all.
        writeXmlToFiles(application, xmlFilename, optionalEjbBundleFilename, optionalRuntimeFilename);
	
	System.out.println("Done: XML deployment descriptor for "+application.getName()+
			   " has been written to " + xmlFilename);
    }

    /**
     * Reads two optional interface pairs under the bean prefix: homeInterface with
     * remoteInterface, and localHomeInterface with localInterface. Each home requires its partner,
     * and at least one home must be present. A remoteInterface or localInterface given without its
     * home is not read at all.
     */
    private void convertInterfaces(String prefix, Properties p,
				   EjbAbstractDescriptor ejbDescriptor) {
        String home = 
            p.getProperty(prefix + "homeInterface");


        if(home != null) {
            if (p.getProperty(prefix + "remoteInterface") == null) {
                throw new RuntimeException("Home interface "+home+" present but not remote interface is defined");
            }
            ejbDescriptor.setHomeClassName(home);
            ejbDescriptor.setRemoteClassName
                (p.getProperty(prefix + "remoteInterface"));
        }
        
        String localHome = 
            p.getProperty(prefix + "localHomeInterface");


        if(localHome != null) {
            if (p.getProperty(prefix + "localInterface") == null) {
                throw new RuntimeException("Local Home interface "+localHome+" present but not local interface is defined");
            }
            ejbDescriptor.setLocalHomeClassName(localHome);
            ejbDescriptor.setLocalClassName
                (p.getProperty(prefix + "localInterface"));
        }

        if(home == null && localHome == null) {
            throw new RuntimeException("Session or Entity beans should define "+
                                       "at least a local or remote interface");
        }
    }

    /**
     * Builds the persistence descriptor from keys under the entity prefix: CMP fields, primary key
     * fields, table create and delete flags, SQL statements and finder queries. Every section is
     * optional; with none of its keys the result has an empty CMP field set and nothing else set.
     * Method lookups for statements and queries use convertMethod through the codebase loader.
     */
    private PersistenceDescriptor loadPersistenceDescriptor(String prefix, Properties p, ClassLoader fcl, boolean isEJB20) throws IOException {
        String countString = p.getProperty(prefix + "#containerFields");
        Set persistentFields = new HashSet();
        if (countString != null) {
            int count = Integer.parseInt(countString);
            
            // Field keys have no dot before the index, e.g. "ejb0.entity.containerField0"; for EJB
            // 2.0 each name is checked by FieldDescriptor.checkFieldName before use.
            for (int j=0; j < count; j++) {
                String str = prefix+"containerField" + j;
                String fieldName = p.getProperty(str);
                if (isEJB20) {
                    FieldDescriptor.checkFieldName(fieldName);
                }
                FieldDescriptor fieldDescriptor =  new FieldDescriptor(fieldName,"");
                persistentFields.add(fieldDescriptor);
            }
        }
        PersistenceDescriptor pers = new PersistenceDescriptor();
        pers.setCMPFields(persistentFields);
        
        String npkFields = p.getProperty(prefix + "#pkFields");
        // An empty count string is treated like an absent one, and primary key fields are set only
        // when a count is given.
        if (npkFields != null && !npkFields.equals("")) {
            int count = Integer.parseInt(npkFields);
            Set pkFields = new HashSet();
            
            for (int j=0; j < count; j++) {
                String str = prefix+"pkField" + j;
                String fieldName = p.getProperty(str);
                FieldDescriptor fieldDescriptor =  new FieldDescriptor(fieldName,"");
                // The null check follows the constructor, so a missing "pkFieldJ" key is reported
                // as an IOException before the descriptor is added.
                if ( fieldName == null )
                    throw new IOException("Bad pkField count or pkField key");
                pkFields.add(fieldDescriptor);
            }
            pers.setPkeyFields(pkFields);
        }
        
        String createTable = p.getProperty(prefix + "createTableOnDeployment");
        if (createTable != null)
            pers.setCreateTableOnDeployment(new Boolean(createTable));

        String deleteTable = p.getProperty(prefix+"deleteTableOnUndeployment");
        if (deleteTable != null)
            pers.setDeleteTableOnUndeployment(new Boolean(deleteTable));
 
        if( p.getProperty(prefix + "#sqlStatements") != null ) {   
                int sqlStatementCount = 
                    Integer.parseInt(p.getProperty(prefix + "#sqlStatements"));
  
                for( int index = 0; index < sqlStatementCount; ++index ) {
                    String sqlPrefix = prefix + "sqlStatement" + index + ".";
                    String sql = p.getProperty(sqlPrefix+"sql");
                    String op = p.getProperty
                        (sqlPrefix+"operation");
                    // Two statement forms: with "sqlStatementJ.operation" the SQL is stored by
                    // trimmed operation name; without it the SQL becomes a query bound to the
                    // method described under "sqlStatementJ.mdesc.".
                    if (op != null) {
                        // old way with operation type specified
                        pers.setSqlStatementFor(op.trim(), sql);
                    } else {
                        // new way with a method defined
                        QueryDescriptor query = new QueryDescriptor();
                        query.setSQL(sql);
                        String qMethodPrefix = sqlPrefix + "mdesc.";
                        try {
                            Method m = convertMethod(qMethodPrefix, p, fcl);
                            query.setQueryMethod(m);
                            pers.setQueryFor(m,query);
                        }
                        catch (Exception ex) {
                            // Any failure to resolve the method is rethrown as IOException
                            // carrying the same message.
                            throw new IOException(ex.getMessage());
                        }
                    }               
                }
        }
        if( p.getProperty(prefix + "#queries") != null ) {
            int queryCount = 
                Integer.parseInt(p.getProperty(prefix + "#queries"));
            for( int index = 0; index < queryCount; ++index ) {
                // Query keys are "queryJ.sql", "queryJ.ejbql", "queryJ.description",
                // "queryJ.result-type-mapping" and a method under "queryJ.mdesc.". A
                // result-type-mapping other than exactly "remote" or "local" is ignored.
                String qPrefix = prefix + "query" + index + ".";
                String sql = p.getProperty(qPrefix+"sql");
                String description = p.getProperty(qPrefix+"description");
                String returnTypeMapping = p.getProperty(qPrefix+"result-type-mapping");
                QueryDescriptor query = new QueryDescriptor();
                query.setSQL(sql);
                String ejbql = p.getProperty(qPrefix+"ejbql");
                if (ejbql != null) query.setQuery(ejbql.trim());
                if (description != null) query.setDescription(description);
                if (returnTypeMapping != null) {
                    if (returnTypeMapping.equals("remote")) {
                        query.setHasRemoteReturnTypeMapping();
                    } else if (returnTypeMapping.equals("local")) {
                        query.setHasLocalReturnTypeMapping();
                    }
                }
                String qMethodPrefix = qPrefix + "mdesc.";
                try {
                        Method m = convertMethod(qMethodPrefix, p, fcl);
                        query.setQueryMethod(m);
                        pers.setQueryFor(m,query);
                } 
                catch (Exception ex) {
                        throw new IOException(ex.getMessage());
                }
            }
            
            // Both return paths return the same descriptor; the query section only adds to it.
            return pers ;
        }
        
        return pers;

    }

    /**
     * Builds the bean-level interoperability descriptor from keys directly under the bean prefix
     * and adds it unconditionally, even when no key is set. Authentication becomes required when
     * #methodPermissions is positive, but an explicit authRequired key is applied afterwards and
     * wins either way: #methodPermissions = 2 with authRequired = "false" ends with false.
     */
    private void createIORConfigurationDescriptor(EjbDescriptor ejbDescriptor,
                                                  String prefix, Properties p) {

        String methodPermissionsCountKey = prefix + "#methodPermissions";
        String propCountKey = p.getProperty(methodPermissionsCountKey);
        int mPermissionsCount = 0;
        boolean enableUserNamePassword = false;
        
        if(propCountKey != null) {
            // A present #methodPermissions must be numeric; a non-numeric value throws
            // NumberFormatException here, before convertMethodPermissions runs.
            mPermissionsCount = Integer.parseInt(propCountKey);
            if(mPermissionsCount > 0) {
                enableUserNamePassword = true;
            }
        }
        // bean level iorDesc; method permissions require authentication
        EjbIORConfigurationDescriptor iorDesc =
            new EjbIORConfigurationDescriptor();
        if(enableUserNamePassword) {
            iorDesc.setAuthMethodRequired(true);
        }

        String integrity = p.getProperty(prefix+"integrity");
        if (integrity != null)
            iorDesc.setIntegrity(integrity);

        String confidentiality = p.getProperty(prefix+"confidentiality");
        if (confidentiality != null)
            iorDesc.setConfidentiality(confidentiality);

        String establishTrustInTarget = p.getProperty(prefix+"establishTrustInTarget");
        if (establishTrustInTarget != null)
            iorDesc.setEstablishTrustInTarget(establishTrustInTarget);

        String establishTrustInClient = p.getProperty(prefix+"establishTrustInClient");
        if (establishTrustInClient != null)
            iorDesc.setEstablishTrustInClient(establishTrustInClient);

        String authMethod = p.getProperty(prefix+"authMethod");
        if (authMethod != null)
            iorDesc.setAuthenticationMethod(authMethod);

        String realmName = p.getProperty(prefix+"realmName");
        if (realmName != null)
            iorDesc.setRealmName(realmName);

        String authRequired = p.getProperty(prefix+"authRequired");
        if (authRequired != null) {
            // Only the exact value "true" requires authentication; any other present value,
            // including "TRUE", sets it to false.
            if (authRequired.equals("true"))
                iorDesc.setAuthMethodRequired(true);
            else
                iorDesc.setAuthMethodRequired(false);
        }

        String callerPropagation = p.getProperty(prefix+"callerPropagation");
        if (callerPropagation != null)
            iorDesc.setCallerPropagation(callerPropagation);

        ejbDescriptor.addIORConfigurationDescriptor(iorDesc);

    }

    /**
     * Replaces the bean-level descriptor with an explicit list when "ejbN.interop.#parameters" is
     * present. The count key carries a dot after "interop" while entries do not, e.g.
     * "ejb0.interop.#parameters=2" with "ejb0.interop0.integrity" and "ejb0.interop1.integrity". A
     * count of 0 still clears the list, leaving the bean with no descriptors.
     */
    private void createIORConfigDescriptors(EjbDescriptor ejbDescriptor, String prefix, Properties p) {
	    String mprefix = prefix + "interop.";
	    // get number of parameters
            int parameterCount = 0;
            if( p.getProperty(mprefix + "#parameters") != null ) {
                parameterCount = 
                    Integer.parseInt(p.getProperty(mprefix + "#parameters"));

                ejbDescriptor.getIORConfigurationDescriptors().clear();
            }
           
	    for(int i=0; i<parameterCount;i++) {
		String pfx = prefix + "interop"+i+".";
          // Unlike the bean-level descriptor, these entries take authentication only from their
          // own authRequired key, not from the method permission count.
          EjbIORConfigurationDescriptor iorDesc = new EjbIORConfigurationDescriptor();

        String integrity = p.getProperty(pfx+"integrity");
        if (integrity != null)
            iorDesc.setIntegrity(integrity);

        String confidentiality = p.getProperty(pfx+"confidentiality");
        if (confidentiality != null)
            iorDesc.setConfidentiality(confidentiality);

        String establishTrustInTarget = p.getProperty(pfx+"establishTrustInTarget");
        if (establishTrustInTarget != null)
            iorDesc.setEstablishTrustInTarget(establishTrustInTarget);

        String establishTrustInClient = p.getProperty(pfx+"establishTrustInClient");
        if (establishTrustInClient != null)
            iorDesc.setEstablishTrustInClient(establishTrustInClient);

        String authMethod = p.getProperty(pfx+"authMethod");
        if (authMethod != null)
            iorDesc.setAuthenticationMethod(authMethod);

        String realmName = p.getProperty(pfx+"realmName");
        if (realmName != null)
            iorDesc.setRealmName(realmName);

        String authRequired = p.getProperty(pfx+"authRequired");
        if (authRequired != null) {
            if (authRequired.equals("true"))
                iorDesc.setAuthMethodRequired(true);
            else
                iorDesc.setAuthMethodRequired(false);
        }

        String callerPropagation = p.getProperty(pfx+"callerPropagation");
        if (callerPropagation != null)
            iorDesc.setCallerPropagation(callerPropagation);
        ejbDescriptor.addIORConfigurationDescriptor(iorDesc);

	    }

    }

    /**
     * Resolves a java.lang.reflect.Method from "classname", "methodname", "#parameters" and
     * "parameterJ" keys under mPrefix. Candidates are the public methods from getMethods,
     * including inherited ones, matched on name, parameter count and each parameter type name
     * after MethodDescriptor.fixParamClassName; the first match in getMethods order is returned.
     * With zero parameters the first same-named no-argument method wins.
     */
    private Method convertMethod (String mPrefix, Properties p,
                                 ClassLoader fcl) throws Exception {
        String className = p.getProperty(mPrefix+"classname");
        
        if (className == null )
            throw new IOException("Bad mdesc count or mdesc key");
        
        // get number of parameters
        int parameterCount = 0;
        // A missing parameter count means no parameters, so only a no-argument method can match.
        if( p.getProperty(mPrefix + "#parameters") != null ) {
            parameterCount = 
                Integer.parseInt(p.getProperty(mPrefix + "#parameters"));
        }

        // get parameter types
	String [] parameters = new String[parameterCount];
        for( int i = 0; i < parameterCount; ++i ) {
            String parameterType = 
                p.getProperty(mPrefix + "parameter" + i);
            // A missing "parameterJ" key stores null, which never equals a type name, so that
            // overload cannot match.
            parameters[i] = parameterType;
        }
        
        
	String methodName = p.getProperty(mPrefix+"methodname");
        if (methodName == null) {
            throw new RuntimeException("no value for " + mPrefix + 
                                       "methodname is causing a method descriptor parse error");
        }
        // loadClass failures such as ClassNotFoundException propagate unchanged through the throws
        // clause.
        Method[] methods = fcl.loadClass(className).getMethods();
        
        Method method = null;
        
        for (int k=0; k<methods.length; k++) {
            if (methods[k].getName().equals(methodName)) {
                if (methods[k].getParameterTypes().length == parameterCount) {
                    if (parameterCount > 0) {
                        Class[] paramTypes = methods[k].getParameterTypes();
                        boolean matches = true;
                        for (int i=0; i<parameterCount; i++) {
                            String fixedType = MethodDescriptor.fixParamClassName(paramTypes[i].getName());
                            if (!fixedType.equals(parameters[i])) {
                                matches = false;
                                break;
                            }
                        }
                        if (matches) {
                            method = methods[k];
                            break;
                        }
                    } else {
                        method = methods[k];
                        break;
                    }
                }
            }
        }
        // No candidate matched on all three criteria; the message names only the method, not the
        // class or parameters.
        if (method == null) {
            throw new RuntimeException("Couldn't locate method for "+methodName);
        }
        return method;
    }
    /**
     * Builds a MethodDescriptor by name and type names rather than resolving a Method, tagged with
     * the method interface that BeanMethodCalculator finds for the named class on this bean. A
     * class that is not one of the bean's interfaces, or the bean class, yields null and is
     * rejected.
     */
    private MethodDescriptor convertMethodDescriptor
	(String mPrefix, Properties p,
	 ClassLoader fcl, EjbDescriptor ejbDescriptor) throws Exception {

        String className = p.getProperty(mPrefix+"classname");
	
        if ( className == null )
            throw new IOException("Bad mdesc count or mdesc key");

        // The interface check runs before methodname is read, so an entry naming a wrong class
        // fails on the class even if methodname is also missing.
        String methodIntf = BeanMethodCalculator.getMethodIntfFor(className, fcl, ejbDescriptor);
	if (methodIntf == null) {
            throw new RuntimeException(className+" is not a valid interface name for the bean "+ejbDescriptor.getName());
	}
        // get number of parameters
        int parameterCount = 0;
        if( p.getProperty(mPrefix + "#parameters") != null ) {
            parameterCount = 
                Integer.parseInt(p.getProperty(mPrefix + "#parameters"));
        }
	String methodName = p.getProperty(mPrefix+"methodname");
        if (methodName == null) {
            throw new RuntimeException("no value for " + mPrefix + 
                                       "methodname is causing a method descriptor parse error");
        }
        // With zero or absent parameter count the parameter array stays null, not an empty array.
        String[] parameters = null;
        if (parameterCount > 0) {
            // get parameter types
            parameters = new String[parameterCount];
            for( int i = 0; i < parameterCount; ++i ) {
                String parameterType = 
                    p.getProperty(mPrefix + "parameter" + i);
                parameters[i] = parameterType;
            }
        }
        return new MethodDescriptor(methodName, "", parameters, methodIntf);
    }
    
    /**
     * Applies method permissions for the first #methodPermissions entries of the bean's "mdesc"
     * series, the same keys used for transaction attributes. Each entry is expanded against the
     * bean's own method descriptors, every expanded method is checked to exist in the named class,
     * and then exactly one kind of permission is recorded per method: excluded first, else one per
     * listed role, else unchecked.
     */
    private void convertMethodPermissions(String prefix, 
                                          Properties p,
                                          EjbDescriptor ejbDescriptor,
                                          ClassLoader fcl) throws Exception{
        //add excluded and unchecked methods to deployment descp.
        String methodPermissionsCountKey = prefix + "#methodPermissions";
        int mPermissionsCount = 0;
        if(p.getProperty(methodPermissionsCountKey) != null) {
            System.out.println("There are method permissions set");
            mPermissionsCount = Integer.parseInt(p.getProperty(methodPermissionsCountKey));
            for(int j=0; j<mPermissionsCount; j++) {
                String methodKey = prefix + "mdesc" + j + ".";
                //get method descriptor with styled conversion
                MethodDescriptor styledMd = convertMethodDescriptor(methodKey, p, fcl, ejbDescriptor);
                
                // Check to see if it's an EJB bean method
                if(MethodDescriptor.EJB_BEAN.equals(styledMd.getEjbClassSymbol())) {
                    throw new RuntimeException("Method permissions cannot be set on "+
                                               "EJB class methods like : "+styledMd);
                }

                //check if this method is excluded or has permission set
                boolean isExcluded = false;
                if(p.getProperty(methodKey + "isExcluded") != null) {
                    // isExcluded is true only for "true" in any letter case; any other value
                    // leaves the method available for the role and unchecked branches.
                    isExcluded = new Boolean(p.getProperty(methodKey + "isExcluded")).booleanValue();
                }
                boolean isChecked = true;
                if(p.getProperty(methodKey + "isChecked") != null) {
                    isChecked = new Boolean(p.getProperty(methodKey + "isChecked")).booleanValue();
                }
                String permissionedRoles = p.getProperty(methodKey+"permissionedRoles");
                Enumeration e;
                Role r;
                // now get all methods
                Set allMethods = ejbDescriptor.getMethodDescriptors();
                Vector methodDescriptors = styledMd.doStyleConversion(ejbDescriptor, allMethods);
                for(Iterator itr = methodDescriptors.iterator(); itr.hasNext(); ) {
                    MethodDescriptor md = (MethodDescriptor) itr.next();
                    // Need to check if method is proper
                    String className = p.getProperty(methodKey+"classname");
                    // Resolving each expanded method in the named class acts as a check: a missing
                    // class or method turns into a RuntimeException that stops the conversion.
                    try {
			Method nextMethod = md.getMethod(fcl.loadClass(className));
                    } catch (ClassNotFoundException cnfe) {
                        throw new RuntimeException (className+" cannot be loaded");
                    } catch (Exception e2) {
                        throw new RuntimeException("Couldn't localte method for "+md.getName());
                    }

                    // Exclusion takes precedence: with isExcluded=true and
                    // permissionedRoles="manager,clerk" the method is only excluded and no role
                    // permission is added.
                    if(isExcluded) {
                        MethodPermission mp = MethodPermission.getExcludedMethodPermission();
                        System.out.println(md+" is excluded");
                        ejbDescriptor.addPermissionedMethod(mp, md);
                        continue;
                    }
                    // Each listed role gets its own MethodPermission for the same method, e.g.
                    // "manager,clerk" adds two permissions; names are split on commas without
                    // trimming.
                    if(permissionedRoles != null) {
                        e = parseRolesFrom(permissionedRoles);
                        while(e.hasMoreElements()) {
                            r = (Role) e.nextElement();
                            System.out.println(r +" can call "+md);
                            MethodPermission mp = new MethodPermission(r);
                            ejbDescriptor.addPermissionedMethod(mp, md);
                        }
                        continue;
                    }
                    // A method with neither exclusion nor roles is recorded as unchecked, open to
                    // any caller.
                    MethodPermission mp = MethodPermission.getUncheckedMethodPermission();
                    System.out.println(md+" is unchecked");
                    ejbDescriptor.addPermissionedMethod
                        (mp, md);
                }
            }
        }
    }

    // helper method to assign method permissions to all the constituents
    private void addMethodPermissionsToAllMethods(EjbDescriptor ejbDescriptor, 
                                                  MethodPermission mp,
                                                  MethodDescriptor md) {
        // A single add to the bean; the descriptor passed in is used as is, with no style
        // expansion.
        ejbDescriptor.addPermissionedMethod(mp, md);
    }

    /**
     * Reads "#resourceReferences" entries under the bean prefix; entry keys have no dot before the
     * index, e.g. "ejb0.resourceReference0.jndiName". Each reference gets name, type and JNDI
     * name, an authorization only when given, an optional two-token default account and an
     * optional three-token mail configuration.
     */
    private void convertResourceReferences(String prefix, Properties p, EjbDescriptor ejbDescriptor)
    throws IOException {
        String resourceReferencesKey = p.getProperty(prefix + "#resourceReferences");
        if(resourceReferencesKey != null) {
            //there are resource references
            int resCount = Integer.parseInt(p.getProperty(prefix+"#resourceReferences"));
            for(int j=0; j<resCount; j++) {
                String mainResourceKey = prefix + "resourceReference"+j;
                String resourceName = p.getProperty(mainResourceKey + ".name");
                String jndiName = p.getProperty(mainResourceKey + ".jndiName");
                String resourceType = p.getProperty(mainResourceKey + ".type");
                String authorization = p.getProperty(mainResourceKey + ".authorization");

                EnvironmentProperty environmentProperty =
                    new EnvironmentProperty(resourceName, jndiName, "description");

                ResourceReferenceDescriptor rr = 
                    new ResourceReferenceDescriptor(resourceName, "description", resourceType);
                // Set jndi name and authorization
                rr.setJndiName(jndiName);
                // Following line should come here as authorization can be blank
                if(authorization != null) {
                    rr.setAuthorization(authorization);
                }
                // add resource reference to bean
                ejbDescriptor.addResourceReferenceDescriptor(rr);

                // Both tuples are parsed after the reference is added to the bean; a tuple with
                // too few comma-separated tokens throws NoSuchElementException from the tokenizer.
                String defaultDBAccountString = 
                    p.getProperty(mainResourceKey + ".defaultDBAccount");
                rr.setResourcePrincipal
                    (parseResourcePrincipalFromString(defaultDBAccountString));
                String mailConfigurationString = 
                    p.getProperty(mainResourceKey + ".mailConfiguration");
                System.out.println("--- "+mailConfigurationString);
                rr.setMailConfiguration
                    (parseMailConfigurationFromString(mailConfigurationString));
            }
        }
    }
        
 
    /**
     *converts a comma separated list of role names to an enumeration of roles
     */
    private static Enumeration parseRolesFrom(String commaSeparatedRoleNames) {
        // A null list yields an empty enumeration. StringTokenizer skips empty tokens but does not
        // trim, so "a,,b" gives two roles and "a, b" gives the second role a leading space.
        Vector roles = new Vector();
        if (commaSeparatedRoleNames != null) {
            StringTokenizer st = new StringTokenizer(commaSeparatedRoleNames, ",");
            while (st.hasMoreTokens()) {
                roles.addElement(new Role(st.nextToken()));
            }
        }
        return roles.elements();
    }

    /**
     * Splits a comma-separated user list into principals, rejoining a name that starts with a
     * double quote across the following tokens until one ends with a quote. E.g. "\"ops,
     * east\",bob" tokenizes as "\"ops", " east\"" and "bob"; the first loses its quote, gains ","
     * and " east\"", then loses the closing quote, giving "ops, east", and then "bob". Tokens that
     * start a name are trimmed, but continuation tokens keep their spaces.
     */
    private static void makeUserRoleMapping(RoleMapper rm, Role r, String commaSeparatedList) {
        StringTokenizer st = new StringTokenizer(commaSeparatedList, ",");
        String sequence = 
            new StringBuffer().append('\"').toString();
        String comma = 
            new StringBuffer().append(',').toString();
        while(st.hasMoreTokens()) {
            String nxt = st.nextToken();
            // check to see if it starts with a quote
            String next = nxt.trim();
            String temp;
            StringBuffer userString = new StringBuffer(next);
            if(next.startsWith(sequence)) {
                // delete the first quote
                userString = userString.deleteCharAt(0);
                boolean hasQuote = false;
                while(st.hasMoreTokens() && !hasQuote) {
                    temp = st.nextToken();
                    userString.append(comma);
                    userString.append(temp);
                    // Check to see if the temp token has a quote at end
                    if(temp.endsWith(sequence)) {
                        hasQuote = true;
                        // delete last char
                        userString = 
                            userString.deleteCharAt(userString.length()-1);
                    }    
                }
            }
            rm.assignRole(new PrincipalImpl(userString.toString()), r);
        }
    }
    /**
     * Group names are split on commas only, with no trimming and no quote handling.
     */
    private static void makeGroupRoleMapping(RoleMapper rm, Role r, String commaSeparatedList) {
        StringTokenizer st = new StringTokenizer(commaSeparatedList, ",");
        while(st.hasMoreTokens()) {
            rm.assignRole(new Group(st.nextToken()), r);
        }
    }

    /** 
     * Construct a ResourcePrincipal out of a comma separated tuple
     */

    private static ResourcePrincipal parseResourcePrincipalFromString(String s) {
        // A null tuple means no principal. Otherwise the first two comma-separated tokens are
        // used, e.g. "dbuser,dbpass"; extra tokens are ignored and fewer than two throw
        // NoSuchElementException.
        if( s == null ) {
            return null;
        } else {
            StringTokenizer st = new StringTokenizer(s, ",");
            return new ResourcePrincipal(st.nextToken(), 
                                         st.nextToken());
        }
    }

    /**
     * Construct a MailConfiguration out of a comma separated tuple
     */
    static MailConfiguration parseMailConfigurationFromString(String s) {
        if(s == null) {
            return null;
        } else {
            // Takes the first three comma-separated tokens in order; extra tokens are ignored and
            // fewer than three throw NoSuchElementException.
            StringTokenizer st = new StringTokenizer(s, ",");
            return new MailConfiguration(st.nextToken(),
                                         st.nextToken(),
                                         st.nextToken());
        }
    }

    /**
     * Optional output names are read only when exactly five arguments are given, so four arguments
     * ignore the fourth. Fewer than three arguments print the usage and exit with status 1.
     */
    public static void main (String[] args) {
        try {
            // Arguments are the properties file, the codebase for bean classes and the application
            // XML output name. Any Throwable from the conversion is printed and ends the process
            // with status 1.
            if (args.length >= 3) {

                String optionalEjbBundleFilename = "";
                String optionalRuntimeFilename = "";
                
                if( args.length == 5 ) {
                    if( args[3] != null  ) {
                        optionalEjbBundleFilename = args[3];
                    }
                    if( args[4] != null ) {
                        optionalRuntimeFilename = args[4];
                    }
                }
                
                PropsToXmlConverter converter = new PropsToXmlConverter();
                converter.convertToXml(new File(args[0]), args[1], args[2], 
                                       optionalEjbBundleFilename, 
                                       optionalRuntimeFilename);
            } else {
                help();
                System.exit(1);
            }
        }  catch (Throwable t) {
            t.printStackTrace();
            System.out.println(" error converting properties file ");
            System.exit(1);
        }
    }

    /**
     * Maps EJB 1.0 style attribute names, matched exactly and case-sensitively, to
     * ContainerTransaction constants, e.g. "TX_REQUIRES_NEW" to ContainerTransaction.REQUIRES_NEW.
     * TX_BEAN_MANAGED has no mapping and throws IllegalArgumentException, so callers test for it
     * first; a null name throws NullPointerException at the first equals.
     */
    public static String convertTransactionAttribute(String ejb1TransactionAttribute) {
        if (ejb1TransactionAttribute.equals("TX_NOT_SUPPORTED")) {
            return ContainerTransaction.NOT_SUPPORTED;

        } else if (ejb1TransactionAttribute.equals("TX_REQUIRED")) {
            return ContainerTransaction.REQUIRED;

        } else if (ejb1TransactionAttribute.equals("TX_SUPPORTS")) {
            return ContainerTransaction.SUPPORTS;

        } else if (ejb1TransactionAttribute.equals("TX_REQUIRES_NEW")) {
            return ContainerTransaction.REQUIRES_NEW;

        } else if (ejb1TransactionAttribute.equals("TX_MANDATORY")) {
            return ContainerTransaction.MANDATORY;

        } else if (ejb1TransactionAttribute.equals("TX_NEVER")) {
            return ContainerTransaction.NEVER;

        } else {
            throw new IllegalArgumentException(ejb1TransactionAttribute+
                                               " is not a known transaction attribute in EJB 1.0");
        }
    }

    /**
     * Adds "remoteBeanCount" external entity descriptors, each under "remoteBeanJ.". When linkName
     * is given the named bean is cast to EjbEntityDescriptor, so a link to a bean that is not an
     * entity throws ClassCastException. Runs after the bean loop so that linked beans are already
     * in the bundle.
     */
    private void convertRemoteEntityRefs(EjbBundleDescriptor bundleDesc, Properties p) throws IOException {
	String count = p.getProperty("remoteBeanCount");
	if (count == null) {
	    // no remote bean refs
	    return;
	}
	int cnt = Integer.parseInt(count);
	for (int idx=0; idx<cnt; idx++) {
	    String prefix = "remoteBean"+idx+".";
	    String beanName = p.getProperty(prefix+"remoteEjbName");
	    String homeName = p.getProperty(prefix+"homeInterface");
	    String remoteName = p.getProperty(prefix+"remoteInterface");
	    String jndiName = p.getProperty(prefix+"jndiName");
	    String linkName = p.getProperty(prefix+"linkName");
	    
	    EjbExternalEntityDescriptor remoteBean = new EjbExternalEntityDescriptor();
	    remoteBean.setName(beanName);
	    remoteBean.setHomeClassName(homeName);
	    remoteBean.setRemoteClassName(remoteName);
	    remoteBean.setJndiName(jndiName);

	    if (linkName != null) {
		EjbDescriptor linkedBean = bundleDesc.getEjbByName(linkName);
		remoteBean.setEntityDesc((EjbEntityDescriptor)linkedBean);
		remoteBean.setLinkName(linkName);
	    }
	    bundleDesc.addRemoteEntity(remoteBean);
	}
    }
    
    /**
     * Builds "relationshipcount" CMP relationships, each under "relationshipJ.". Source and sink
     * are looked up by trimmed name and must both exist and be CMP entities, since their
     * persistence descriptors are read through a cast. sourceField, multiplicity and
     * isBidirectional are required; a missing one reaches trim or equals as null and throws
     * NullPointerException.
     */
    private void convertRelationships(EjbBundleDescriptor ejbBundleDescriptor, Properties p) {
	String count = p.getProperty("relationshipcount");
	if (count == null) {
	    // no relationships
	    return;
	}
	int cnt = Integer.parseInt(count);
	
	for (int i=0; i<cnt; i++) {
	    String prefix = "relationship"+i+".";
	    String sourceName = p.getProperty(prefix+"source");
	    String sourceRoleName = p.getProperty(prefix+"sourceRoleName");
	    String sinkName = p.getProperty(prefix+"sink");
	    String sinkRoleName = p.getProperty(prefix+"sinkRoleName");
	    String sourceField = p.getProperty(prefix+"sourceField");
	    String sourceFieldType = p.getProperty(prefix+"sourceFieldType");
	    String sinkField = p.getProperty(prefix+"sinkField");
	    String sinkFieldType = p.getProperty(prefix+"sinkFieldType");
	    String sourceCascade = p.getProperty(prefix+"sourceCascadeDelete");
	    String sinkCascade = p.getProperty(prefix+"sinkCascadeDelete");
	    String multiplicity = p.getProperty(prefix+"multiplicity"); 
	    String isBidir = p.getProperty(prefix+"isBidirectional");
	    //build up relationship descriptor
	    RelationshipDescriptor rd = new RelationshipDescriptor();
            
            Descriptor source =
                ejbBundleDescriptor.getDescriptorByName(sourceName.trim());
            Descriptor sink =
                ejbBundleDescriptor.getDescriptorByName(sinkName.trim());
	    
	    if (source == null || sink == null) {
		throw new RuntimeException("Unable to find source/sink object");
	    }
	    //build up source first
	    
            RelationRoleDescriptor sourceRole = new RelationRoleDescriptor();
	    rd.setSource(sourceRole);
            sourceRole.setRelationshipDescriptor(rd);
            // Default role names join the two bean names as written in the file, e.g. source
            // "Order" and sink "LineItem" give "Order-LineItem" and "LineItem-Order".
            if (sourceRoleName == null) {
                sourceRoleName = sourceName +"-"+sinkName;
            }
	    sourceRole.setName(sourceRoleName);
	    // build up sink
            RelationRoleDescriptor sinkRole = new RelationRoleDescriptor();
	    rd.setSink(sinkRole);
            sinkRole.setRelationshipDescriptor(rd);
            if (sinkRoleName == null) {
                sinkRoleName = sinkName +"-"+sourceName;
            }
            sinkRole.setName(sinkRoleName);
	    
	    // now roles can be set

            sourceRole.setPersistenceDescriptor
                ( ((EjbCMPEntityDescriptor) source).getPersistenceDescriptor());
            // The two roles are partnered in both directions, and each shares its bean's
            // persistence descriptor.
            sourceRole.setPartner(sinkRole);
            FieldDescriptor.checkFieldName(sourceField.trim());
	    sourceRole.setCMRField(sourceField.trim());

	    if (sourceFieldType != null) {
		sourceRole.setCMRFieldType(sourceFieldType.trim());
            }
            sinkRole.setPersistenceDescriptor
                 (((EjbCMPEntityDescriptor) sink).getPersistenceDescriptor());
	    sinkRole.setPartner(sourceRole);
	    // A sink field is optional, which allows a relationship navigable only from the source
	    // side.
	    if (sinkField != null) {
                FieldDescriptor.checkFieldName(sinkField.trim());
		sinkRole.setCMRField(sinkField.trim());
	    }
	    if (sinkFieldType != null) {
		sinkRole.setCMRFieldType(sinkFieldType.trim());
	    }
	    // Cascade delete is set only by the exact value "true".
	    if (sourceCascade != null && sourceCascade.equals("true")) {
		sourceRole.setCascadeDelete(true);
	    }
	    if (sinkCascade != null && sinkCascade.equals("true")) {
		sinkRole.setCascadeDelete(true);
	    }
	    
	    // multiplicity
	    if (multiplicity.equals("ONE-ONE")) {
		sourceRole.setIsMany(false);
		sinkRole.setIsMany(false);
	    } else if (multiplicity.equals("ONE-MANY")) {
		sourceRole.setIsMany(false);
		sinkRole.setIsMany(true);
	    } else if (multiplicity.equals("MANY-ONE")) {
		sourceRole.setIsMany(true);
		sinkRole.setIsMany(false);
	    } else if (multiplicity.equals("MANY-MANY")) {
		sourceRole.setIsMany(true);
		sinkRole.setIsMany(true);
	    }
	    if (isBidir.equals("true")) {
		rd.setIsBidirectional(true);
	    }
	    // done, add to the bundle
	    ejbBundleDescriptor.addRelationship(rd);
	}

    }

    private static void help() {
        // Printed by main when fewer than three arguments are given, before it exits with status
        // 1.
        System.out.println("Usage:- ");
        System.out.println("<propsfilename> <codebase> <applicationxmlfilenameForOutput> optional-ejb-bundle-xml-filename optional-runtime-filename");
        System.out.println("NB: The bean classes MUST be findable from the codebase. ");
    }
}
