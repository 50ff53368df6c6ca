/*
 * Shared names and defaults for resource adapter handling, usable without qualification by classes
 * that implement this interface.
 */
package com.melnotec.util.constants;

import java.io.File;

public interface ConnectorConstants {

     String RAR_XML ="ra.xml";
     String NO_TRANSACTION="NoTransaction";
     String LOCAL_TRANSACTION="LocalTransaction";
     String XA_TRANSACTION="XaTransaction";
     String METHOD_SET="set";
     String BASIC_PASSWORD="BasicPassword";
     String CONFIG_PROPERTIES="configproperties";
     String RAR_MODULE="rarModule";
     String CONFIG_MODULE="configModule";
     String MCF_CLASS="mcfClass";
     String PASSWORD_CREDENTIAL="javax.resource.security.PasswordCredential";
     String PASSWORD_CREDENTIAL_SPI = "javax.resource.spi.security.PasswordCredential";
     /**
      * Interface fields are implicitly public, static and final, so the explicit modifiers here
      * and below change nothing.
      */
     public int DEFAULT_POOL_SIZE = 10;

     public static final String STANDALONE 
       = "standalone" ;  
     public static final String CONNECTOR_DIR 
       = "connector" ;  

     /**
      * Built with the platform separator, e.g. /META-INF/ra.xml on Unix-like systems and
      * \META-INF\ra.xml on Windows; the leading separator lets it be appended directly to a
      * directory path.
      */
     public static final String RAR_DESCRIPTOR
       = File.separator + "META-INF" + File.separator + RAR_XML ;  
     public static final String APPLICATION_NAME 
       = "application-name" ;  
     public static final String CONNECTION_FACTORY_DETAILS 
       = "connection-factory-details" ;  
}
