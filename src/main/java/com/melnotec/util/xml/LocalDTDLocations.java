package com.melnotec.util.xml;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the public ids of the known DTDs to copies on the class path, so that parsing needs no
 * network. The standard J2EE DTDs are read from the "dtd/" folder of the metadata library, the
 * server's own DTDs from "j2ee_dtds/". The sequence schema of a DTD is the file of the same name
 * with ".xml" appended, under "j2ee_dtds/".
 */
public class LocalDTDLocations {

   private static final String DTDS_DIR = "j2ee_dtds/";
   private static final String STANDARD_DTDS_DIR = "dtd/";
   private static final String SCHEMA_SUFFIX = ".xml";

   private static Map dtdNames = new HashMap();

   static {
      dtdNames.put("-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN", "application_1_2.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN", "application_1_3.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN", "web-jsptaglibrary_1_1.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN", "web-jsptaglibrary_1_2.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", "web-app_2_2.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", "web-app_2_3.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.3//EN", "application-client_1_3.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN", "ejb-jar_1_1.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN", "ejb-jar_2_0.dtd");
      dtdNames.put("-//Sun Microsystems, Inc.//DTD Connector 1.0//EN", "connector_1_0.dtd");
      dtdNames.put("-//Melnotec Technologies //DTD Melnotec J2ee Server 3.0//EN", "melnotec-j2ee-server.dtd");
      dtdNames.put("-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5//EN", "melnotec-j2ee-server_3_5.dtd");
      dtdNames.put("-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5 SP5//EN", "melnotec-j2ee-server_3_5.dtd");
      dtdNames.put("-//Melnotec Technologies //DTD Melnotec OR Map 3.0//EN", "melnotec-or-map_3_0.dtd");
      dtdNames.put("-//Melnotec Technologies //DTD Melnotec Connector Configuration 1.0//EN", "melnotec-connector-config_1_0.dtd");
      dtdNames.put("-//Melnotec Technologies //DTD Melnotec Resource Service//EN", "melnotec-resources.dtd");
   }

   /**
    * Returns the local copy of the DTD with this public id, or null when none is known.
    */
   public static URL getDTDURL(String publicId) {
      String name = (publicId == null ? null : (String) dtdNames.get(publicId));
      if (name == null)
         return null;
      URL url = getResource(DTDS_DIR + name);
      if (url == null)
         url = getResource(STANDARD_DTDS_DIR + name);
      return url;
   }

   /**
    * Returns the sequence schema (".dtd.xml") of the DTD with this public id, or null.
    */
   public static URL getSchemaURL(String publicId) {
      String name = (publicId == null ? null : (String) dtdNames.get(publicId));
      if (name == null)
         return null;
      return getResource(DTDS_DIR + name + SCHEMA_SUFFIX);
   }

   private static URL getResource(String name) {
      return LocalDTDLocations.class.getClassLoader().getResource(name);
   }
}
