/*
 * Reads an application client's settings from a flat properties file and writes them out as two
 * XML descriptor files, a standard one and a runtime one. main loads the properties file named by
 * its first argument and passes the Properties to convert. convert fills one
 * ApplicationClientDescriptor and then serializes it twice. Each numbered environment entry
 * becomes a resource reference, an EJB reference, a JMS destination reference or a plain
 * environment property, tested in that order.
 */
package com.sun.enterprise.util;

import com.sun.enterprise.deployment.ApplicationClientDescriptor;
import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.EjbAbstractDescriptor;
import com.sun.enterprise.deployment.EjbExternalDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.JmsDestinationReferenceDescriptor;
import com.sun.enterprise.deployment.MailConfiguration;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.xml.ApplicationClientNode;
import com.sun.enterprise.deployment.xml.ApplicationClientRuntimeDescriptorNode;
import com.sun.enterprise.deployment.xml.XMLUtils;
import com.sun.enterprise.resource.ResourcePrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/** Reference conversion information : Old properties file
#environmentProperty13.type=java.lang.String
#environmentProperty13.isResourceReference=true
#environmentProperty13.name=java:comp/env/jdbc/Cloudscape
#environmentProperty13.defaultDBAccount=a,p
#environmentProperty13.value=jdbc/Cloudscape
#environmentProperty13.authorization=Container
#environmentProperty13.mailConfiguration=q,w,e


#environmentProperty14.name=cmp20/ejb/SFMapAddress
#environmentProperty14.type=java.lang.Object
#environmentProperty14.value=runMapAddress2AddEnd
#environmentProperty14.homeInterface=examples.cmp.cmp20.address.ejb.SFMapAddressHome
#environmentProperty14.remoteInterface=examples.cmp.cmp20.address.ejb.SFMapAddress
#environmentProperty14.isEjbReference=true
#environmentProperty14.ejbName=SFMapAddress

 **/

/**
 * Simple utility program for converting from the old style 
 * ( properties file ) to the new style ( xml file ) for 
 * an application client.  
 */
public class ApplicationClientPropertiesFileConverter
{

    /**
     * Keys are built by joining a prefix with one of these suffixes: client-level keys use
     * "appclient", while per-entry keys use "environmentProperty" plus a zero-based index, so
     * entry 3's value is read from "environmentProperty3.value".
     */
    private static String APPLICATION_CLIENT="appclient";    
    private static String NAME = ".name";
    private static String DESCRIPTION = ".description";
    private static String CALLBACK_HANDLER = ".callbackHandler";
    private static String SMALL_ICON = ".smallIcon";
    private static String LARGE_ICON = ".largeIcon";
    /**
     * The full key "appclient.#environmentProperties" holds the number of environment entries and
     * so bounds the conversion loop.
     */
    private static String ENVIRONMENT_PROPERTIES =".#environmentProperties";
    private static String ENVIRONMENT_PROPERTY = "environmentProperty";
    private static String VALUE = ".value";
    private static String TYPE = ".type";
    private static String IS_EJB_REFERENCE = ".isEjbReference";
    private static String EJB_NAME = ".ejbName";
    private static String EJB_LINK = ".ejbLink";
    private static String IS_EJB_LINK = ".isEjbLink";
    private static String EJB_HOME = ".homeInterface";
    private static String EJB_REMOTE = ".remoteInterface";

    private static String IS_RESOURCE_REFERENCE=".isResourceReference";
    private static String IS_JMS_DESTINATION_REF=".isJmsDestinationReference";
    private static String IS_RESOURCE_ENV_REF=".isResourceEnvReference";
    private static String AUTHORIZATION=".authorization";
    private static String DEFAULT_DB_ACCOUNT=".defaultDBAccount";
    private static String MAIL_CONFIGURATION=".mailConfiguration";

    /**
     * Used only to look up the usage message printed by main.
     */
    private static LocalStringManagerImpl localStrings = 

        new LocalStringManagerImpl(ApplicationClientPropertiesFileConverter.class);
  
    /**
     * Every entry is gathered into one descriptor before anything is written, so both output files
     * describe the same set of references and properties.
     */
    public void convert(Properties p, File xmlFile, File runtimeXmlFile) 
    throws IOException {

        ApplicationClientDescriptor descriptor = new ApplicationClientDescriptor();

        Document document = null;
        FileWriter out = null;

        // First convert application client general attributes.    
        descriptor.setName(p.getProperty(APPLICATION_CLIENT + NAME));
        descriptor.setDescription(p.getProperty(APPLICATION_CLIENT + DESCRIPTION));
        descriptor.setCallbackHandler(p.getProperty(APPLICATION_CLIENT + CALLBACK_HANDLER));

        // parseInt throws if the count key is missing or not numeric, before either file is
        // written. Entries must be numbered 0 to count-1; higher indexes are ignored, and a gap
        // yields null names and values.
        int epCount = Integer.parseInt(p.getProperty(APPLICATION_CLIENT + ENVIRONMENT_PROPERTIES));
       
        // Then convert environment entries
        for (int i =0; i< epCount; i++) {

            // The value means different things per branch: it becomes the JNDI name for the three
            // reference kinds but the entry value for a plain environment property.
            String epName = p.getProperty(ENVIRONMENT_PROPERTY + i + NAME);
            String epValue = p.getProperty(ENVIRONMENT_PROPERTY + i + VALUE);

            // Flags match only the exact lowercase string "true". If an entry sets several flags,
            // the first matching branch wins, so a resource reference takes precedence over an EJB
            // reference.
            if ("true".equals(p.getProperty(ENVIRONMENT_PROPERTY + i + IS_RESOURCE_REFERENCE))) {

                // Description is always empty; the entry's type property becomes the resource
                // type.
                ResourceReferenceDescriptor rr = new ResourceReferenceDescriptor
                    (epName, "", 
                     p.getProperty(ENVIRONMENT_PROPERTY + i + TYPE));
                rr.setJndiName(epValue);
                String authorizartion = p.getProperty(ENVIRONMENT_PROPERTY + i + AUTHORIZATION);
                rr.setAuthorization(authorizartion);

                // The default account and mail configuration are read only under container
                // authorization; with any other authorization they are ignored even when present.
                if(rr.CONTAINER_AUTHORIZATION.equals(authorizartion)){
                    if(p.getProperty(ENVIRONMENT_PROPERTY + i + DEFAULT_DB_ACCOUNT)!=null){
                        // The value is split on commas and the first two tokens go to the
                        // principal, so "a,p" yields "a" and "p"; extra tokens are dropped and
                        // fewer than two throw NoSuchElementException.
                        StringTokenizer st= new StringTokenizer(
                            p.getProperty(ENVIRONMENT_PROPERTY + i + DEFAULT_DB_ACCOUNT), ",");
                        ResourcePrincipal rp = new ResourcePrincipal(st.nextToken(),st.nextToken());
                        rr.setResourcePrincipal(rp);
                    }
                    if(p.getProperty(ENVIRONMENT_PROPERTY + i + MAIL_CONFIGURATION)!=null){
                        StringTokenizer st= new StringTokenizer(
                            p.getProperty(ENVIRONMENT_PROPERTY + i + MAIL_CONFIGURATION), ",");
                        // Needs three comma-separated tokens, as in "q,w,e"; fewer throw, and more
                        // are ignored.
                        MailConfiguration mc = new MailConfiguration(st.nextToken(),st.nextToken(),st.nextToken());
                        rr.setMailConfiguration(mc);
                    }
                }

                descriptor.addResourceReferenceDescriptor(rr);

            } else if ("true".equals(p.getProperty(ENVIRONMENT_PROPERTY + i + IS_EJB_REFERENCE))) {

                // The EJB's name, home and remote interface and type come from the entry's own
                // keys, not from the entry name.
                EjbExternalDescriptor ejb = new EjbExternalDescriptor();
                ejb.setName(p.getProperty(ENVIRONMENT_PROPERTY + i + EJB_NAME));
                ejb.setHomeClassName(p.getProperty(ENVIRONMENT_PROPERTY + i + EJB_HOME));
                ejb.setRemoteClassName(p.getProperty(ENVIRONMENT_PROPERTY + i + EJB_REMOTE));
                ejb.setType(p.getProperty(ENVIRONMENT_PROPERTY + i + TYPE));

                // A link name is recorded only when isEjbLink is "true"; otherwise the ejbLink key
                // is not read.
                if ("true".equals(p.getProperty(ENVIRONMENT_PROPERTY + i + IS_EJB_LINK))) {
                    System.out.println("Adding internal UNRESOLVED reference ");
                    ejb.setLinkName(p.getProperty(ENVIRONMENT_PROPERTY + i + EJB_LINK));
                }

                // The reference takes the entry name, and the entry value is used as its JNDI
                // name.
                EjbReferenceDescriptor erd = new EjbReferenceDescriptor(epName, "", ejb); 
                erd.setJndiName(epValue);
                System.out.println("adding ejb reference descriptor " + erd);

                descriptor.addEjbReferenceDescriptor(erd);

            } else if ("true".equals(p.getProperty(ENVIRONMENT_PROPERTY + i + IS_JMS_DESTINATION_REF)) 
                       || 
                       "true".equals(p.getProperty(ENVIRONMENT_PROPERTY + i + IS_RESOURCE_ENV_REF))) {

                // The old flag is still honoured after the warning; both flags build the same kind
                // of descriptor.
                if ("true".equals(p.getProperty(ENVIRONMENT_PROPERTY + i + IS_JMS_DESTINATION_REF))) {
                    System.out.print("Warning : "+
                        "isJmsDestinationReference has been deprecated. ");
                    System.out.println("Please use isResourceEnvReference instead.");
                }

                JmsDestinationReferenceDescriptor jmsDestRefDesc =
                    new JmsDestinationReferenceDescriptor
                    (epName, "", p.getProperty(ENVIRONMENT_PROPERTY + i + TYPE));
                jmsDestRefDesc.setJndiName(epValue);
                descriptor.addJmsDestinationReferenceDescriptor(jmsDestRefDesc);

            } else {  


                // Fallback for every entry with no recognised "true" flag: it becomes an
                // environment entry with its name, value and type, and an empty description.
                EnvironmentProperty ep = new EnvironmentProperty
                    (epName, epValue, "", p.getProperty(ENVIRONMENT_PROPERTY + i + TYPE));
                descriptor.addEnvironmentProperty(ep);
            }
        }
        // Writing happens only after the loop, so an exception from any entry leaves both files
        // unwritten; if the first write succeeds and the second fails, the first file remains.
        document = ApplicationClientNode.getDocument(descriptor);
        XMLUtils.writeDocumentToFile(document, xmlFile);

        document = ApplicationClientRuntimeDescriptorNode.getDocument(descriptor);
        XMLUtils.writeDocumentToFile(document, runtimeXmlFile);
    }

    /**
     * Expects the properties file, the XML output and the runtime XML output as the first three
     * arguments; any further arguments are ignored.
     */
    public static void main (String args[]) {

        if (args.length < 3) {                
            System.out.println(localStrings.getLocalString("appclient.prop.converter.usage", ""));
            System.exit(1);
        }

        File propertiesFile = new File (args[0]);
        File xmlFile = new File(args[1]);
        File runtimeXmlFile = new File(args[2]);
        try {
            InputStream is = new FileInputStream(propertiesFile);

            Properties acProperties = new NiceProperties();
            try {
                // The finally block closes the stream even when loading fails.
                acProperties.load(is);
            } finally {
                is.close();
            }

            ApplicationClientPropertiesFileConverter converter = 
                new ApplicationClientPropertiesFileConverter();
            converter.convert(acProperties, xmlFile, runtimeXmlFile);
        } catch (Exception ex) {
            // Any failure in loading or conversion exits with status 1, the same status as a usage
            // error.
            ex.printStackTrace();
            System.exit(1);
        }
    }

}
