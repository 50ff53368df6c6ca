package com.melnotec.util.j2ee.xml;

import com.melnotec.util.io.JAR;
import com.melnotec.util.loader.HtelClassLoader;
import com.melnotec.util.reflect.ClassReflector;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;

/**
 * This class is used to skeletonize deployment descriptors. It takes care of
 * web.xml, ejb-jar.xml & the server deployment descriptor. The output given from this
 * class is a skeleton moudule only.
 */
public class DDSkelGenerator {

	/**
	 * depMod and factory are shared static state. Each generate call replaces both, and every
	 * process method writes into whichever module the latest call created. Two generations must
	 * not run at the same time.
	 */
	private static DeployModule depMod;
	private static XMLUtil factory;

	/*
	 * This method does the skeletonization based on the input file.
	 * If the file is a .war file, then the module will be skeletonized based on web.xml
	 * If the file is a .jar file, then the module will be skeletonized based on ejb-jar.xml
	 * If the file is a .ear file, then ejb modules & web modules will be skeletonized, of course
	 * based on the application.xml
	 */
	public static DeployModule generateSkelModule(String inputFile)
			throws Exception {
		return generateSkelModule(inputFile, null);
	}

	/*
	 * This method does the skeletonization based on the input file.
	 * If the file is a .war file, then the module will be skeletonized based on web.xml
	 * If the file is a .jar file, then the module will be skeletonized based on ejb-jar.xml
	 * If the file is a .ear file, then ejb modules & web modules will be skeletonized, of course
	 * based on the application.xml.
	 * This method reads the input file, decides what its type is &
	 * then does the skeletonizing based on the XML. Also takes as input a String 
	 * indicating the classpath needed to be added to get the contents(compiled) from.
     */
    public static DeployModule generateSkelModule( String inputFile,
		String classpath ) throws Exception {
        // A new module and its factory must exist before dispatching, because the process methods
        // below add nodes to depMod rather than returning anything.
        depMod      = new DeployModule();
        factory		= depMod.getFactory();
        // The extension check ignores case, so "APP.EAR" is handled as an ear. Only the ear and
        // jar paths use the classpath.
        if( inputFile.toLowerCase().endsWith( ".ear" ) ) {
			processEARFile( inputFile, classpath );
        } else if( inputFile.toLowerCase().endsWith( ".war" ) ) {
            processWARFile( inputFile );
        } else if( inputFile.toLowerCase().endsWith( ".jar" ) ) {
            processJARFile( inputFile , classpath);
        } else {
			// Any other name, including one with no extension, is rejected before anything is
			// opened.
			throw new Exception( "Invalid file Type." );
        }
        return depMod;
    }

    /*
     * This method generates the skeleton deployment module by picking up the
     * files from disk. The passed in directory must contain WEB-INF/web.xml file
     * else it is not considered a valid Web module.
     */
	public static DeployModule genSkelModuleForDirectory( String dirName ) throws Exception {
		depMod	= new DeployModule();
		factory = depMod.getFactory();
		File directory = new File( dirName );
		// The web root is the last path component. For example, "/apps/shop" gives "shop".
		String webRoot = directory.getName();
		depMod.addWebModule( webRoot );
		// If WEB-INF/web.xml is missing, this throws, which is how a directory that is not a web
		// module is rejected.
		InputStream input = new FileInputStream( dirName + File.separator + "WEB-INF" + File.separator + "web.xml" );
		
		ByteArrayOutputStream result = null;
		try {
			result = new ByteArrayOutputStream();
			byte[] ba = new byte[ 2048 ];
			int l = input.read( ba );
			// The whole file is copied into memory so it can be closed in the finally block before
			// parsing starts.
			while( l > 0 ) {
				result.write( ba, 0, l );
				l = input.read( ba );
			}
			result.flush();
		} finally {
			input.close();
		}
		
		ByteArrayInputStream is = null;
		if( result != null ) {
			is = new ByteArrayInputStream( result.toByteArray() );
		}
		
		XmlDocument xmlDoc = J2eeXMLDocumentGenerator.getXMLDocument( is, false );
		is.close();
		processWEBModule( xmlDoc, webRoot );
		return depMod;
		
	}

    /*
     * This method is used to skeletonize an input .ear file.
     * It looks for the application.xml file within the Ear.
     * Sifts out the ejb & web modules.
     * For ejb modules, the skeleton module is created by finding and looking up the
     * ejb-jar.xml files form the ear and then proceeds to skeletonize on this.
     * For web modules, the skeleton module is created by finding and looking up the
     * web.xml files from the ear and then processes it.
     * The ejb-jar.xml & web.xml files will be picked up from the ear's the corresponding
     * ejb-jars & wars, irrespective of their filenames.
     * This method also attempts to create approximately correct roleMappings. This is done
     * in the following way : All the roleNames of the application are gathered.
     * Then all these roleNames are mapped to all the war & ejb-jar file names.
     */
    private static void processEARFile( String inputFile, String classpath )
        throws Exception {
		String earFileName = new File( inputFile ).getName();
		ByteArrayInputStream is =
			JAR.extractEntry( "META-INF/application.xml", inputFile );
		// A null result means the ear has no META-INF/application.xml.
		if( is == null ) {
			throw new Exception( "Invalid ear file. File application.xml " +
				"not found in " + inputFile );
        }

		XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument( is, false );
		is.close();

        ApplicationModule appMod    = new ApplicationModule( doc );
		List ejbChildModules        = appMod.getEjbModules();
		Iterator iter               = ejbChildModules.iterator();
		String childModuleName;

		while( iter.hasNext() ) {
            // The entry name, for example "orders.jar", is both the nested archive that is read
            // and the module name used in depMod.
            childModuleName = ( String )iter.next();
			byte[] xml = getXML( inputFile, childModuleName, true );
			is          = new ByteArrayInputStream( xml );
			doc         = J2eeXMLDocumentGenerator.getXMLDocument( is, false );
			is.close();
			// Home classes are loaded from the ear itself first, then from any caller classpath.
			processEJBModule( doc, childModuleName, getClassPath( inputFile, classpath ) );
        }

		Collection webChildModules  = appMod.getWebModules().values();
		iter                        = webChildModules.iterator();
		while( iter.hasNext() ) {
			childModuleName         = ( String )iter.next();
			// Web modules are keyed in depMod by context root; the war name is their module name,
			// as in the role mappings below.
			String contextRoot      = appMod.getWebContextRoot( childModuleName );
			depMod.addWebModule( childModuleName, contextRoot );
			byte[] xml  = getXML( inputFile, childModuleName, false );
			is			= new ByteArrayInputStream( xml );
			doc			= J2eeXMLDocumentGenerator.getXMLDocument( is, false );
			is.close();
			processWEBModule( doc, contextRoot );
        }

		// Role mapping is a full cross product: every role is mapped to every ejb-jar and war name
		// with an empty link. For example, 2 roles and 3 modules give 6 mappings. A single realm
		// mapping is added only if there is at least one role.
		List roleNames = appMod.getAllSecurityRoleNames();
		List childNames = new ArrayList();
		childNames.addAll( ejbChildModules );
		childNames.addAll( webChildModules );
		int roleCount = roleNames.size();
		if( roleCount > 0 ) {
			depMod.addRealmMapping( "" );
        }
        for( int j = 0; j < roleCount; j++ ) {
			String roleName = ( String )roleNames.get( j );
			for( int i = 0; i < childNames.size(); i++ ) {
				depMod.addRoleMapping(
					( String )childNames.get( i ), roleName, "" );
            }
        }
        return;
    }

    /**
     * Adds every bean of one ejb-jar under moduleName. Each bean gets a pool size, a JNDI name and
     * its resource and ejb references. Container-managed entities also get primary key, OR, CMP
     * field and finder query mappings. The classpath is used only for those entities.
     */
    private static void processEJBModule( XmlDocument doc, String moduleName,
		String classpath )
        throws Exception {
        Element realModule = null;
		XMLUtil tempFactory;
		EjbModule ejbMod = new EjbModule( doc );
		Element e;
		Element entOrSession;
		String ejbName, resName, resType, resLink, primKeyClass;
        String fieldName;
		List v;

		Iterator iter = ejbMod.getAllEjbNames().iterator();

		while( iter.hasNext() ) {
			entOrSession= ejbMod.getEjbNode( ( String )iter.next() );
			tempFactory = ejbMod.getFactory();
			ejbName     = tempFactory.getTextFor( entOrSession, "ejb-name" );

			// the first bean creates the module node, the rest are added to it
			if( realModule == null ) {
				realModule  = depMod.addEjbModule( moduleName, ejbName );
			} else {
				depMod.addEjb( realModule, ejbName );
            }
            //@todo A little intelligence can be used to find this out & lessen
            //human effort
			depMod.addPoolSizeNode( moduleName, ejbName, "40");
			// The JNDI name defaults to the ejb-name itself.
			depMod.addJNDIName( moduleName, ejbName, ejbName );

			if( entOrSession.getTagName().equals( "entity" ) &&
				factory.getTextFor( entOrSession, "persistence-type" ).
				equals( "Container" ) ) {

				primKeyClass        = factory.getTextFor( entOrSession,
                    "prim-key-class" );

				// If primkey-field is present, the key is a single "primitive" field with that
				// name. Otherwise the key is "compound", with a single space as its field name.
				if( factory.hasNodesUnder( entOrSession, "primkey-field" ) ) {
					fieldName   = factory.getTextFor( entOrSession,
                        "primkey-field" );
					depMod.addPKClass( moduleName, ejbName, primKeyClass,
						"primitive", fieldName );
				} else {
					depMod.addPKClass( moduleName, ejbName, primKeyClass,
						"compound", " " );
                }
                
			}

			v = ejbMod.getResourceReferences( ejbName );
			for( int i = 0; i < v.size(); i++ ) {
				e = ( Element )v.get( i );
				resName = factory.getTextFor( e, "res-ref-name" );
				resType = factory.getTextFor( e, "res-type" );
				// Links are left empty here so that they can be filled in later.
				resLink = "";
				depMod.addEjbResourceMapping( moduleName, ejbName, resName,
					resType, resLink );
            }

			v = ejbMod.getEjbRefernces( ejbName );
			for( int i = 0; i < v.size(); i++ ) {
				e = ( Element )v.get( i );

				String ejbRefName = factory.getTextFor( e, "ejb-ref-name" );
				String cmpLink = "";
				// ejb-link is optional in ejb-jar.xml; when it is absent the link stays empty.
				if( factory.hasImmediateElementChildFor( e, "ejb-link" ) ) {
					cmpLink = factory.getTextFor( e, "ejb-link" );
				}
				depMod.addEjbEjbRefLink( moduleName, ejbName, ejbRefName, cmpLink );
			}
            
            // Stateful session beans get a default timeout of "20" and skip all the CMP steps
            // below.
            if( entOrSession.getTagName().equals( "session" ) &&
                factory.getTextFor( entOrSession, "session-type" ).
                equals( "Stateful" ) ) {
                depMod.addSessionTimeoutNode( moduleName, ejbName, "20" );
                continue;
            }
            
            // Only container-managed entities go past this point. Stateless sessions and
            // bean-managed entities stop after their references.
            if( !( entOrSession.getTagName().equals( "entity" ) &&
				factory.getTextFor( entOrSession, "persistence-type" ).
				equals( "Container" ) ) ) {
					continue;
            }
            
			depMod.addORNode( moduleName, ejbName, "", "" );
			v = factory.getVectorOfNodesUnder( entOrSession, "cmp-field" );
			for( int i = 0; i < v.size(); i++ ) {
				e = ( Element )v.get( i );
				String fieldName_3 = factory.getTextFor( e, "field-name" );
				depMod.addCMPField( moduleName, ejbName, fieldName_3, "" );
            }

			// A new loader is made for each CMP bean. If the home class is not on the classpath,
			// loadClass throws and the whole generation fails.
			ClassLoader cl      = new HtelClassLoader( classpath );
			// An EJB 2.0 bean with only local interfaces has its finders on the local home.
			Class homeClass     = cl.loadClass( factory.getTextFor( entOrSession,
                factory.hasImmediateElementChildFor( entOrSession, "home" ) ? "home" : "local-home" ) );

			ClassReflector rf   = new ClassReflector( homeClass );
			Method[] methods    = rf.getMethodsLike( "find" );
			for( int i = 0; i < methods.length; i++ ) {
				String queryName    = methods[ i ].getName();
				// findByPrimaryKey is skipped under any capitalisation. Every other finder gets a
				// query mapping with an empty query.
				if( queryName.equalsIgnoreCase( "findByPrimaryKey" ) ) {
					continue;
                }

                Class[] parType = methods[ i ].getParameterTypes();
                String[] params = null;

                // A finder with no parameters passes null rather than an empty array. For example,
                // findByName(String) gives {"java.lang.String"}, and an array parameter gives a
                // name such as "[Ljava.lang.String;".
                if( parType.length > 0 ) {
                    params = new String[ parType.length ];
                    Vector temp1 = new Vector();
                    for( int j = 0; j < parType.length; j++ ) {
                        temp1.add( parType[ j ].getName() );
                    }
                    temp1.copyInto( params );
                }

				depMod.addQueryMapping( moduleName, ejbName, queryName, "",
                    params );
            }
        }

        return;

    }

    /**
     * Resource references get empty links, and ejb references copy ejb-link when it is present.
     * Every mapping is keyed by webRootName.
     */
    private static void processWEBModule( XmlDocument doc, String webRootName ) {

        WebModule webMod    = new WebModule( doc );
		XMLUtil fac         = webMod.getFactory();
        Vector v;
        Element ref;

		String resName, resType, resLink, refName, ejbLink;

		v = webMod.getAllResourceReferences();

		for( int i = 0; i < v.size(); i++ ) {
			ref     = ( Element )v.elementAt( i );
			resName = factory.getTextFor( ref, "res-ref-name" );
			resType = factory.getTextFor( ref, "res-type" );
			resLink = "";
			depMod.addWebResourceMapping( webRootName, resName, resType,
				resLink );
        }

		v = webMod.getAllEjbReferences();
		for( int i = 0; i < v.size(); i++ ) {
			ref = ( Element )v.elementAt( i );
			refName = factory.getTextFor( ref, "ejb-ref-name" );
			ejbLink = "";
			if( fac.hasImmediateElementChildFor( ref, "ejb-link" ) ) {
				ejbLink = factory.getTextFor( ref, "ejb-link" );
            }
			depMod.addWebEjbRefLink( webRootName, refName, ejbLink );
        }
        return;
    }
    
	/**
	 * This method extracts out the ejb-jar.xml or web.xml files from the input
	 * file. The entry in the input file is specified by the second argument.
	 * The type of the xml decides which of the files above that is returned.
	 * @param inputFile The name of the file from which the xml is to be retrieved.
	 * @param entry The name of the entry in the above file.
	 * @param isEjbXML Indicates if the file to be retrieved is an ejb-jar.xml.
	 */
	public static byte[] getXML( String inputFile, String entry, boolean isEjbXML )
		throws Exception {
		// Entry names must match exactly, including case and forward slashes.
		String xmlFileName  = isEjbXML ? "META-INF/ejb-jar.xml" : "WEB-INF/web.xml";
		ZipFile zf          = new ZipFile( inputFile );
		InputStream in      = null;
		ZipInputStream zin  = null;
		try {
			ZipEntry zfe        = zf.getEntry( entry );
			in      = zf.getInputStream( zfe );
			// The named entry is itself an archive, so it is read as a zip nested inside the outer
			// file and scanned entry by entry.
			zin  = new ZipInputStream( in );
			ZipEntry e     = zin.getNextEntry();
			while( e != null ) {
				String name = e.getName();
				if( name.equals( xmlFileName ) ) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] ba = new byte[ 2048 ];
					int l = zin.read( ba );
					while( l > 0 ) {
						out.write( ba, 0, l );
						l = zin.read( ba );
	                }
					out.flush();
					zin.closeEntry();
					return out.toByteArray();
	            } else {
					e = zin.getNextEntry();
	            }
	        }
		} finally {
			// The streams are closed from inner to outer, on the return path as well as on
			// failure.
			if( zin != null ) {
				zin.close();
			}
			if( in != null ) {
				in.close();
			}
			zf.close();
		}
		// This is reached only when the nested archive holds no matching descriptor.
		throw new IllegalArgumentException( " No " + xmlFileName + " entry found in " + entry );
    }
    
	/**
	 * This method extracts out the ejb-jar.xml or web.xml files from the input
	 * file.
	 * @param inFileName The name of the file from which the xml is to be retrieved.
	 * @param isEJBxml Indicates if the file to be retrieved is an ejb-jar.xml.
	 */
	public static byte[] getXML( String inFileName, boolean isEJBxml ) throws Exception {
		String fileName     = isEJBxml ? "META-INF/ejb-jar.xml" : "WEB-INF/web.xml";
		ZipFile file        = new ZipFile( inFileName );
		InputStream input   = null;
		try {
			ZipEntry ze         = file.getEntry( fileName );
			input   = file.getInputStream( ze );
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] ba = new byte[ 2048 ];
			int l = input.read( ba );
			while( l > 0 ) {
				result.write( ba, 0, l );
				l = input.read( ba );
            }
			result.flush();
			return result.toByteArray();
		} finally {
			if( input != null ) {
				input.close();
			}
			file.close();
        }
    }
    
    /*
     * Processes a .war file. The name of this file is computed, from which the
     * web root is computed, needed by deployModule for web-context-root, jndi-name.
     * Then the appropriate xml is retrieved from this war file, and processed.
     * Also computes roleMapping...apart from what is generated as part of
     * WebModule.
     */
    private static void processWARFile( String inputFile ) throws Exception {
        
        String warFileName = new File( inputFile ).getName();
        // Only the last extension is removed. For example, "shop.war" gives the web root "shop",
        // while the module name and role mappings use the full "shop.war".
        String subName  = warFileName.substring( 0,
			warFileName.lastIndexOf( '.' ) );

        depMod.addWebModule( warFileName, subName );
        byte[] xml  = getXML( inputFile, false );
        ByteArrayInputStream is = new ByteArrayInputStream( xml );
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument( is, false );
        is.close();
        processWEBModule( doc, subName );
        List roleNames = new WebModule( doc ).getAllSecurityRoleNames();
        int roleCount = roleNames.size();
        if( roleCount > 0 ) {
            depMod.addRealmMapping( "" );
        }
        for( int j = 0; j < roleCount; j++ ) {
            String roleName = ( String )roleNames.get( j );
            // A role is mapped only if it is not already mapped, so a role name listed twice gives
            // one mapping.
            if( depMod.getSecurityMapLink( warFileName, roleName ) == null ) {
				depMod.addRoleMapping( warFileName, roleName, "" );
            }
        }
        return;
    }


    private static void processJARFile( String inputFile, String classpath ) throws Exception {
        String jarFileName = new File( inputFile ).getName();
        byte[] xml = getXML( inputFile, true );
        ByteArrayInputStream is     = new ByteArrayInputStream( xml );
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument( is, false );
        is.close();
		// The module is named after the jar file name, and the jar comes first on its classpath.
		processEJBModule( doc, new File( inputFile ).getName(), getClassPath( inputFile, classpath ) );
        List roleNames = new EjbModule( doc ).getAllSecurityRoleNames();
        int roleCount = roleNames.size();
        if( roleCount > 0 ) {
            depMod.addRealmMapping( "" );
        }
        for( int j = 0; j < roleCount; j++ ) {
            String roleName = ( String )roleNames.get( j );
            if( depMod.getSecurityMapLink( jarFileName, roleName ) == null ) {
                depMod.addRoleMapping( jarFileName, roleName, "" );
            }
        }
    }
    
	private static String getClassPath( String inputFile, String classpath ) {
		// For example, "a.jar" with "lib/x.jar" gives "a.jar:lib/x.jar" on Unix and
		// "a.jar;lib/x.jar" on Windows.
		return classpath == null ? inputFile : inputFile + File.pathSeparator + classpath;
	}
    
    public static void main( String[] argv ) throws Exception {
		if( argv.length != 2 ) {
            System.err.println( "Usage : java proton.tools.deploy." +
                "DDSkelGenerator earFileName template.xml\n" );
            System.exit( -1 );
        }
        // The skeleton is merged into the template in "populate-empty" mode, written to pop.xml in
        // the working directory, and then its validity is printed.
        DeployModule dm = DDSkelGenerator.generateSkelModule( argv[ 0 ] );
		XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument( argv[ 1 ] );
        DeployModule dm2 = new DeployModule( doc );
        DeployModule dmPop = DDPopulater.populate( dm, dm2, "populate-empty" );
        dmPop.getFactory().writeDocumentToFile( "pop.xml" );
        System.err.println( DDValidater.isValid( dmPop ) );
    }
    
}
