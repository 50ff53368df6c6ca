/*
 * Checks an archive or folder and collects every result as a SUCCESS, WARNING or FAILURE entry in
 * one ValidationResponse, instead of throwing. check classifies the source through
 * ApplicationInstaller, tests the zip, and parses the descriptor. For an EAR it recurses into each
 * named module through checkModule, which first writes an archived module to a temporary folder.
 * validateStart works on an installed ApplicationObject instead, loading the classes its
 * descriptors name without initializing them.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.j2ee.spi.AbstractMetaInfo;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.j2ee.spi.EJBJARMetaInfo;
import com.melnotec.services.j2ee.spi.WARMetaInfo;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.io.JAR;
import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.xml.XMLUtil;
import com.melnotec.util.validator.ValidationResponse;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The checks of validatearchive and validateappstart: the archive reads, its descriptor is there
 * and parses, the modules an EAR names are in it; at start, the classes the descriptors name load.
 */
class ArchiveValidator {

	/**
	 * Indexed by application type: 1 EAR, 2 JAR, 3 WAR, 4 RAR. Slot 0 is never read, because check
	 * rejects types outside 1 to 4 first.
	 */
	private static final String[] DESCRIPTORS = { null, ApplicationObject.APPLICATION_XML_FILE,
			ApplicationObject.EJB_JAR_XML_FILE, ApplicationObject.WEB_XML_FILE, ApplicationObject.RA_XML_FILE };

	static ValidationResponse validate(File source, boolean validateDTD) {
		ValidationResponse response = new ValidationResponse();
		// Only the outermost source is passed top as true, so only it is checked for a server
		// descriptor.
		check(source, source.getName(), validateDTD, response, true);
		return response;
	}

	private static void check(File source, String name, boolean validateDTD, ValidationResponse response,
			boolean top) {
		int type = ApplicationInstaller.getApplicationType(ApplicationInstaller.getDeployedType(source));
		// -1 from getDeployedType lands here; the checks stop at the first failure of each source.
		if (type < 1 || type > 4) {
			response.add(ValidationResponse.FAILURE, "[" + name + "] is not an .ear, .jar, .war or .rar archive");
			return;
		}
		if (!source.isDirectory()) {
			try {
				// The return value is not used; only an IOException marks the archive unreadable,
				// and its message becomes the failure.
				JAR.isZip(source.getAbsolutePath());
				response.add(ValidationResponse.SUCCESS, "[" + name + "] is a readable "
						+ DeployedApplications.toString(type) + " archive");
			} catch (IOException e) {
				response.add(ValidationResponse.FAILURE, e.getMessage());
				return;
			}
		}
		String descriptor = DESCRIPTORS[type];
		// The same relative path works for a folder and for an archive entry, because entry()
		// handles both.
		byte[] xml = ApplicationInstaller.entry(source, descriptor);
		if (xml == null) {
			response.add(ValidationResponse.FAILURE, "[" + name + "] has no " + descriptor);
			return;
		}
		XmlDocument doc;
		try {
			doc = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml), validateDTD);
			response.add(ValidationResponse.SUCCESS, descriptor + " of [" + name + "] "
					+ (validateDTD ? "is valid" : "parses"));
		} catch (Exception e) {
			response.add(ValidationResponse.FAILURE, descriptor + " of [" + name + "] does not parse: " + e.getMessage());
			return;
		}
		if (type == DeployedApplications.JAR) {
			// The parsed document's system id decides the EJB version. A null id counts as empty,
			// so it fails the check below.
			String id = doc.getSystemId() == null ? "" : doc.getSystemId();
			if (id.endsWith("ejb-jar_1_1.dtd") || id.endsWith("ejb-jar_2_0.dtd"))
				response.add(ValidationResponse.SUCCESS, descriptor + " of [" + name + "] is an EJB "
						+ (id.endsWith("ejb-jar_2_0.dtd") ? "2.0" : "1.1") + " descriptor");
			else
				response.add(ValidationResponse.FAILURE, descriptor + " of [" + name
						+ "] names neither the EJB 1.1 nor the 2.0 DTD, the only ones the server reads");
		}
		if (type == DeployedApplications.EAR) {
			ApplicationModule app = new ApplicationModule(doc);
			List modules = app.getEjbModules();
			// The EJB module list is extended in place with the web and RAR uris, so all modules
			// are checked in that order: EJB, then web, then RAR.
			modules.addAll(app.getWebModules().values());
			modules.addAll(app.getRARModules());
			for (Iterator i = modules.iterator(); i.hasNext();)
				checkModule(source, name, (String) i.next(), validateDTD, response);
		}
		// Unlike install, only META-INF and WEB-INF are looked at here before the warning is
		// given.
		if (top && ApplicationInstaller.entry(source, "META-INF/" + ApplicationObject.MELNOTEC_J2EE_SERVER_XML) == null
				&& ApplicationInstaller.entry(source, "WEB-INF/" + ApplicationObject.MELNOTEC_J2EE_SERVER_XML) == null)
			response.add(ValidationResponse.WARNING, "[" + name + "] has no " + ApplicationObject.MELNOTEC_J2EE_SERVER_XML
					+ ": a skeleton is generated at deployment");
	}

	private static void checkModule(File ear, String earName, String uri, boolean validateDTD,
			ValidationResponse response) {
		// Module names in messages are prefixed with the EAR's name, e.g. app.ear/web/shop.war.
		String name = earName + "/" + uri;
		if (ear.isDirectory()) {
			File module = new File(ear, uri);
			if (module.exists())
				check(module, name, validateDTD, response, false);
			else
				response.add(ValidationResponse.FAILURE, "The module [" + uri + "] named in application.xml is not in ["
						+ earName + "]");
			return;
		}
		byte[] bytes = ApplicationInstaller.entry(ear, uri);
		if (bytes == null) {
			response.add(ValidationResponse.FAILURE, "The module [" + uri + "] named in application.xml is not in ["
					+ earName + "]");
			return;
		}
		// A folder name with System.nanoTime in it gives each call a fresh folder in the system
		// temp directory.
		File dir = new File(System.getProperty("java.io.tmpdir"), "validate" + System.nanoTime());
		try {
			dir.mkdirs();
			// Only the base name is kept, and its extension lets getDeployedType classify the
			// module: lib/orders.jar becomes orders.jar.
			File module = new File(dir, new File(uri).getName());
			FileOutputStream out = new FileOutputStream(module);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			check(module, name, validateDTD, response, false);
		} catch (IOException e) {
			response.add(ValidationResponse.FAILURE, "Could not read the module [" + name + "]: " + e.getMessage());
		} finally {
			// The temp folder is removed in the finally block, whether the check succeeded, failed
			// or threw.
			ApplicationInstaller.delete(dir);
		}
	}

	/**
	 * Loads the bean classes and interfaces each EJB module names, and the servlet classes each
	 * web module names, with the application's class loaders.
	 */
	static ValidationResponse validateStart(ApplicationObject app) {
		ValidationResponse response = new ValidationResponse();
		EJBJARMetaInfo[] ejbs = app.getEJBJARMetaInfo();
		// With no class loader info the loader is null, and load then falls back to this class's
		// own loader.
		ClassLoader appLoader = app.getClassLoaderInfo() == null ? null : app.getClassLoaderInfo().getClassLoader();
		// Each tag a bean lacks is skipped by load when its text comes back null or blank.
		String[] tags = { "ejb-class", "home", "remote", "local-home", "local" };
		for (int i = 0; ejbs != null && i < ejbs.length; i++) {
			List beans = ejbs[i].getEJBModule().getEnterpriseBeans();
			for (Iterator b = beans.iterator(); b.hasNext();) {
				Element bean = (Element) b.next();
				for (int t = 0; t < tags.length; t++)
					load(appLoader, XMLUtil.getTextFor(bean, tags[t]), ejbs[i].getName() + "/"
							+ XMLUtil.getTextFor(bean, "ejb-name") + " " + tags[t], response);
			}
		}
		WARMetaInfo[] wars = app.getWARMetaInfo();
		for (int i = 0; wars != null && i < wars.length; i++) {
			// Each web module is checked with its own loader, reached through the AbstractMetaInfo
			// cast.
			ClassLoader loader = ((AbstractMetaInfo) wars[i]).getClassLoader();
			List servlets = XMLUtil.getVectorOfNodesUnder(wars[i].getWebModule().getFactory().getDocumentElement(),
					"servlet-class");
			for (Iterator s = servlets.iterator(); s.hasNext();) {
				Element e = (Element) s.next();
				// The class name is the element's first child's value; an empty element gives null
				// and is skipped.
				String cls = e.getFirstChild() == null ? null : e.getFirstChild().getNodeValue();
				load(loader, cls, wars[i].getName() + " servlet-class", response);
			}
		}
		// An application naming no classes still gets one entry, so the response is never empty.
		if (response.getResponseList().isEmpty())
			response.add(ValidationResponse.SUCCESS, "[" + app.getApplicationName() + "] names no classes to load");
		return response;
	}

	private static void load(ClassLoader loader, String className, String what, ValidationResponse response) {
		if (className == null || className.trim().length() == 0)
			return;
		className = className.trim();
		try {
			// Passing false loads the class without running its static initializers. Catching
			// Throwable also records linkage errors such as NoClassDefFoundError as failures.
			Class.forName(className, false, loader != null ? loader : ArchiveValidator.class.getClassLoader());
			response.add(ValidationResponse.SUCCESS, what + " [" + className + "] loads");
		} catch (Throwable e) {
			response.add(ValidationResponse.FAILURE, what + " [" + className + "] does not load: " + e);
		}
	}
}
