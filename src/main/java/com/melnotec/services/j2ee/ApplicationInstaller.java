/*
 * Turns a deployable file or folder into an installed application and keeps it on disk.
 * getDeployedType classifies the source. install extracts it under a version folder, reads each
 * module's descriptor into meta-info, and copies or generates the server descriptor. save and load
 * keep the resulting object as application.ser in that folder. Web modules are laid out under the
 * document root, outside the version folder, so a failed install removes that web content before
 * it rethrows. latestVersionDir finds the highest numbered version folder that holds an
 * application.ser.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DefaultApplicationObject;
import com.melnotec.services.j2ee.spi.DefaultEJBJARMetaInfo;
import com.melnotec.services.j2ee.spi.DefaultRARMetaInfo;
import com.melnotec.services.j2ee.spi.DefaultWARMetaInfo;
import com.melnotec.services.j2ee.spi.DeployProperties;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.io.JAR;
import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.DDSkelGenerator;
import com.melnotec.util.j2ee.xml.DeployModule;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Lays an archive or an exploded directory out under the node's archives/ folder and builds its
 * DefaultApplicationObject: archives/&lt;name&gt;/&lt;name&gt;_V&lt;n&gt;/ holds the extracted
 * archive (each module of an EAR, and a standalone EJB jar or RAR, in a folder named after the
 * module), melnotec-j2ee-server.xml and application.ser; web content goes to
 * &lt;doc root&gt;/&lt;context root&gt;.
 */
class ApplicationInstaller {

	/**
	 * Separates the application name from its version in folder names. For example, shop.war at
	 * version 3 lives in archives/shop.war/shop.war_V3, and latestVersionDir parses the 3 back out
	 * of that name.
	 */
	static final String VERSION = "_V";

	/**
	 * The object written by save and read by load; a version folder counts as complete only when
	 * it holds this file.
	 */
	static final String APPLICATION_SER = "application.ser";

	private static PLogger logger = PLogger.getLogger(ApplicationInstaller.class.getName());

	/**
	 * The deployed type of an archive or directory: 1 ear, 2 jar, 3 war, 4 rar, 5 exploded war,
	 * 10 exploded ear; -1 when it is none of these.
	 */
	static int getDeployedType(File source) {
		// Lower-cased so that .EAR and .ear archives are classified the same way.
		String name = source.getName().toLowerCase();
		// A folder is classified by the first descriptor found, in this order, so a folder holding
		// both application.xml and web.xml counts as an exploded EAR.
		if (source.isDirectory()) {
			if (new File(source, ApplicationObject.APPLICATION_XML_FILE).isFile())
				return DeployedApplications.EAR_EXPLODED;
			if (new File(source, ApplicationObject.WEB_XML_FILE).isFile())
				return DeployedApplications.WAR_EXPLODED;
			if (new File(source, ApplicationObject.EJB_JAR_XML_FILE).isFile())
				return DeployedApplications.JAR;
			if (new File(source, ApplicationObject.RA_XML_FILE).isFile())
				return DeployedApplications.RAR;
			return -1;
		}
		if (name.endsWith(".ear"))
			return DeployedApplications.EAR;
		if (name.endsWith(".jar"))
			return DeployedApplications.JAR;
		if (name.endsWith(".war"))
			return DeployedApplications.WAR;
		if (name.endsWith(".rar"))
			return DeployedApplications.RAR;
		return -1;
	}

	/**
	 * Maps each exploded type onto the archive type it came from, so install and the validator
	 * treat an exploded EAR as an EAR and an exploded WAR as a WAR. JAR and RAR come back
	 * unchanged, whether folder or archive, and -1 stays -1.
	 */
	static int getApplicationType(int deployedType) {
		if (deployedType == DeployedApplications.EAR_EXPLODED)
			return DeployedApplications.EAR;
		if (deployedType == DeployedApplications.WAR_EXPLODED)
			return DeployedApplications.WAR;
		return deployedType;
	}

	/**
	 * Installs the source as version of the application in workDir; web modules go under
	 * docRoot.
	 */
	static DefaultApplicationObject install(File source, String name, int deployedType, int version,
			File workDir, File docRoot, Properties props) throws J2eeDeploymentException {
		// Only the exact string true turns DTD validation on; a missing property, or TRUE in
		// capitals, leaves it off.
		boolean validate = "true".equals(props.getProperty(DeployProperties.DTD_VALIDATION));
		int type = getApplicationType(deployedType);
		DefaultApplicationObject app = new DefaultApplicationObject();
		app.setApplicationName(name);
		app.setApplicationType(type);
		app.setDeployedAppType(deployedType);
		app.setVersion(version);
		// The app location is the version folder itself; save later writes application.ser there.
		app.setAppLocation(workDir.getAbsolutePath());
		String dir = workDir.getAbsolutePath() + File.separator;
		// Set to the folder of the first EJB module found. It stays null for a WAR or a RAR, so
		// those applications get no classes location.
		String classes = null;
		try {
			workDir.mkdirs();
			if (type == DeployedApplications.EAR) {
				// An EAR is extracted whole first; its modules are then still archives inside
				// workDir, and the loops below turn them into folders or move them out.
				unpack(source, workDir);
				String appXml = dir + ApplicationObject.APPLICATION_XML_FILE;
				ApplicationModule appModule = new ApplicationModule(read(appXml, validate));
				app.setApplicationModule(appModule);
				app.setApplicationModuleLocation(appXml);
				// Only the first EJB module the list yields becomes the classes location. With
				// a.jar and b.jar in that order, classes is workDir/a.jar.
				for (Iterator i = appModule.getEjbModules().iterator(); i.hasNext();) {
					String uri = (String) i.next();
					File moduleDir = unpackModule(workDir, uri);
					app.addEJBJARMetaInfo(ejb(uri, moduleDir, validate));
					if (classes == null)
						classes = moduleDir.getAbsolutePath();
				}
				for (Iterator i = appModule.getWebModules().entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					String uri = (String) e.getValue();
					// A web module is checked in workDir, extracted by war() into the document
					// root, and then its archive is deleted, so the version folder keeps no copy
					// of the web content.
					File moduleFile = new File(workDir, uri);
					if (!moduleFile.exists())
						throw new J2eeDeploymentException("The web module [" + uri + "] named in application.xml is not in ["
								+ name + "]");
					// The map key is the context root from application.xml; contextRoot supplies
					// one when it is empty.
					app.addWARMetaInfo(war(uri, contextRoot((String) e.getKey(), uri), moduleFile, docRoot, workDir, validate));
					delete(moduleFile);
				}
				// Resource adapter modules are turned into folders in place, like EJB modules.
				for (Iterator i = appModule.getRARModules().iterator(); i.hasNext();) {
					String uri = (String) i.next();
					app.addRARMetaInfo(rar(uri, unpackModule(workDir, uri), validate));
				}
			} else if (type == DeployedApplications.JAR || type == DeployedApplications.RAR) {
				// A standalone EJB jar or RAR gets a folder named after itself inside the version
				// folder, e.g. archives/orders.jar/orders.jar_V1/orders.jar, so it has the same
				// layout as a module of an EAR.
				File moduleDir = new File(workDir, name);
				unpack(source, moduleDir);
				if (type == DeployedApplications.JAR) {
					app.addEJBJARMetaInfo(ejb(name, moduleDir, validate));
					classes = moduleDir.getAbsolutePath();
				} else {
					app.addRARMetaInfo(rar(name, moduleDir, validate));
				}
			} else {
				// A standalone WAR, archive or folder, is not copied into workDir at all. Its
				// context root is the name without a .war ending, so shop.war serves at shop, and
				// so does a folder named shop.
				String ctx = name.toLowerCase().endsWith(".war") ? name.substring(0, name.length() - 4) : name;
				app.addWARMetaInfo(war(name, ctx, source, docRoot, workDir, validate));
			}
			if (classes != null)
				app.setClassesLocation(classes);
			File dd = new File(workDir, ApplicationObject.MELNOTEC_J2EE_SERVER_XML);
			writeDeployModule(source, deployedType, dd);
			app.setDeployModuleLocation(dd.getAbsolutePath());
			// Read back without validation, whichever way writeDeployModule produced it.
			app.setDeployModule(new DeployModule(read(dd.getPath(), false)));
			app.setDeploymentTimeStamp(System.currentTimeMillis());
			return app;
		} catch (J2eeDeploymentException e) {
			deleteWebContent(app);
			throw e;
		} catch (NullPointerException e) {
			deleteWebContent(app);
			// the EJB descriptor reader knows only the ejb-jar 1.1 and 2.0 DTDs
			throw new J2eeDeploymentException("Could not read the descriptors of [" + name
					+ "]: an ejb-jar.xml must name the EJB 1.1 or 2.0 DTD", e);
		} catch (Exception e) {
			deleteWebContent(app);
			throw new J2eeDeploymentException("Could not install [" + name + "]: " + e.getMessage(), e);
		}
	}

	/**
	 * Deletes what was laid out of the web modules of an installation that failed.
	 */
	private static void deleteWebContent(DefaultApplicationObject app) {
		// Walks the web modules added to app so far; a null array means none were added, and the
		// loop then does nothing.
		for (int i = 0; app.getWARMetaInfo() != null && i < app.getWARMetaInfo().length; i++)
			delete(new File(app.getWARMetaInfo()[i].getWebContentServeLocation().getPath()));
	}

	private static String contextRoot(String ctx, String uri) {
		// With no context root given, the uri less its last four characters is used, so
		// web/shop.war gives web/shop. Leading slashes are then stripped, so /shop and shop both
		// name the same folder under the document root.
		if (ctx == null || ctx.trim().length() == 0)
			ctx = uri.substring(0, uri.length() - 4);
		ctx = ctx.trim();
		while (ctx.startsWith("/"))
			ctx = ctx.substring(1);
		return ctx;
	}

	private static DefaultEJBJARMetaInfo ejb(String uri, File moduleDir, boolean validate) throws Exception {
		// The descriptor path is relative to the module folder; a module without it fails the
		// whole install.
		File xml = new File(moduleDir, ApplicationObject.EJB_JAR_XML_FILE);
		if (!xml.isFile())
			throw new J2eeDeploymentException("The EJB module [" + uri + "] has no " + ApplicationObject.EJB_JAR_XML_FILE);
		DefaultEJBJARMetaInfo info = new DefaultEJBJARMetaInfo(uri, moduleDir.getAbsolutePath(), xml.getAbsolutePath(),
				validate);
		// The module folder alone is the EJB module's class path.
		info.setClasspath(new java.net.URL[] { moduleDir.toURI().toURL() });
		return info;
	}

	private static DefaultRARMetaInfo rar(String uri, File moduleDir, boolean validate) throws Exception {
		File xml = new File(moduleDir, ApplicationObject.RA_XML_FILE);
		if (!xml.isFile())
			throw new J2eeDeploymentException("The resource adapter [" + uri + "] has no " + ApplicationObject.RA_XML_FILE);
		return new DefaultRARMetaInfo(uri, moduleDir.getAbsolutePath(), xml.getAbsolutePath(), validate);
	}

	private static DefaultWARMetaInfo war(String uri, String ctx, File source, File docRoot, File workDir,
			boolean validate) throws Exception {
		// The context root names a folder directly under the document root. If that folder already
		// exists, the install fails rather than mix two applications' content.
		File content = new File(docRoot, ctx);
		if (content.exists())
			throw new J2eeDeploymentException("The context root [" + ctx + "] of [" + uri + "] is in use");
		// its WEB-INF first: the web container's document root serves nothing of the folder from then on
		new File(content, "WEB-INF").mkdirs();
		// After the WEB-INF folder is made, the archive, or a copy of the folder, fills the
		// content folder.
		unpack(source, content);
		File xml = new File(content, ApplicationObject.WEB_XML_FILE);
		if (!xml.isFile()) {
			// The half-laid-out folder is removed here, because deleteWebContent only reaches
			// modules already added to the application.
			delete(content);
			throw new J2eeDeploymentException("The web module [" + uri + "] has no " + ApplicationObject.WEB_XML_FILE);
		}
		DefaultWARMetaInfo info = new DefaultWARMetaInfo(uri, content.getAbsolutePath(), xml.getAbsolutePath(), validate);
		info.setContextRoot(ctx);
		// Content is served from the place it was unpacked to, so both URLs point at the same
		// folder.
		info.setWebContentSourcePath(content.toURI().toURL());
		info.setWebContentServeLocation(content.toURI().toURL());
		// Generated classes go under workDir/generated/<context root>, inside the version folder
		// rather than the document root.
		info.setGeneratedClassesPath(new File(workDir, "generated" + File.separator + ctx).toURI().toURL());
		return info;
	}

	/**
	 * Extracts an archive into dir, or copies a directory into it.
	 */
	static void unpack(File source, File dir) throws IOException {
		// dir is created before either branch, so an empty source still leaves an empty folder.
		dir.mkdirs();
		if (source.isDirectory())
			copy(source, dir);
		else
			JAR.extractJar(source.getAbsolutePath(), dir.getAbsolutePath());
	}

	/**
	 * Copies the content of a folder into another, made with its parents when missing.
	 */
	static void copy(File from, File to) throws IOException {
		to.mkdirs();
		FileUtility.copyFilesInDir(from.getAbsolutePath(), to.getAbsolutePath());
	}

	/**
	 * Replaces the module archive uri of an extracted EAR by the folder of its content.
	 */
	private static File unpackModule(File workDir, String uri) throws IOException, J2eeDeploymentException {
		// The module archive is renamed to uri.archive so that the folder can take the exact name
		// used in application.xml. For example, workDir/ejb.jar becomes ejb.jar.archive, is
		// extracted into workDir/ejb.jar, and is then deleted.
		File module = new File(workDir, uri);
		if (!module.exists())
			throw new J2eeDeploymentException("The module [" + uri + "] named in application.xml is not in the archive");
		// An exploded EAR was copied, not extracted, so its modules may already be folders and are
		// used as they are.
		if (module.isDirectory())
			return module;
		File archive = new File(workDir, uri + ".archive");
		if (!module.renameTo(archive))
			throw new IOException("Could not move [" + module + "]");
		JAR.extractJar(archive.getAbsolutePath(), module.getAbsolutePath());
		archive.delete();
		return module;
	}

	/**
	 * The server descriptor: the one the archive carries, else the skeleton DDSkelGenerator makes
	 * from its descriptors, else an empty one.
	 */
	private static void writeDeployModule(File source, int deployedType, File dd) throws Exception {
		// The three places are tried in this order: META-INF, then WEB-INF, then the top of the
		// source. The first one found is copied byte for byte and no skeleton is made.
		String[] inArchive = { "META-INF/" + ApplicationObject.MELNOTEC_J2EE_SERVER_XML,
				"WEB-INF/" + ApplicationObject.MELNOTEC_J2EE_SERVER_XML, ApplicationObject.MELNOTEC_J2EE_SERVER_XML };
		for (int i = 0; i < inArchive.length; i++) {
			byte[] bytes = entry(source, inArchive[i]);
			if (bytes != null) {
				FileOutputStream out = new FileOutputStream(dd);
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
				return;
			}
		}
		DeployModule module;
		try {
			// An exploded WAR gets a skeleton built from its folder. Any other folder, and any
			// RAR, gets an empty descriptor. EAR, JAR and WAR archives get one generated from the
			// archive.
			if (deployedType == DeployedApplications.WAR_EXPLODED)
				module = DDSkelGenerator.genSkelModuleForDirectory(source.getAbsolutePath());
			else if (source.isDirectory() || deployedType == DeployedApplications.RAR)
				module = new DeployModule();
			else
				module = DDSkelGenerator.generateSkelModule(source.getAbsolutePath());
		} catch (Exception e) {
			// A failed generation is only logged at debug level, so install goes on with an empty
			// descriptor.
			logger.debug("no skeleton server descriptor for " + source, e);
			module = new DeployModule();
		}
		// The descriptor's DOM owner document is written to dd, which install then reads back.
		XMLUtil.writeDocumentToFile((XmlDocument) module.getFactory().getDocumentElement().getOwnerDocument(), dd);
	}

	/**
	 * The bytes of an entry of an archive or of a file of a directory, or null when there is none.
	 */
	static byte[] entry(File source, String entry) {
		// For a folder, entry is a path relative to it; for an archive, it is a zip entry name.
		if (source.isDirectory()) {
			File f = new File(source, entry);
			return f.isFile() ? FileUtility.getBytesFromFile(f.getPath()) : null;
		}
		try {
			return JAR.extractEntryInBytes(entry, source.getAbsolutePath());
		} catch (IOException e) {
			// A read error is treated the same as a missing entry, so callers cannot tell a
			// corrupt archive from an absent file.
			return null;
		}
	}

	/**
	 * Deletes a file or folder with its content; what cannot be deleted is logged and left.
	 */
	static void delete(File file) {
		try {
			FileUtility.deleteRecursively(file);
		} catch (IOException e) {
			// A deletion failure is logged and swallowed, so cleanup paths that call this never
			// throw.
			logger.logMessage("J2EE9999", e.getMessage(), e);
		}
	}

	static XmlDocument read(String path, boolean validate) throws Exception {
		// The stream is closed in the finally block, whether parsing succeeds or throws.
		InputStream in = new FileInputStream(path);
		try {
			return J2eeXMLDocumentGenerator.getXMLDocument(in, validate);
		} finally {
			in.close();
		}
	}

	static void save(ApplicationObject app) throws IOException {
		// Writes into the app location, the version folder, and replaces any earlier
		// application.ser there; everything the object holds must be serializable, or writeObject
		// throws.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getAppLocation(),
				APPLICATION_SER)));
		try {
			out.writeObject(app);
		} finally {
			out.close();
		}
	}

	static ApplicationObject load(File versionDir) throws IOException, ClassNotFoundException {
		// The cast assumes the file holds an ApplicationObject; any other class there fails with a
		// ClassCastException.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(versionDir, APPLICATION_SER)));
		try {
			return (ApplicationObject) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * The latest archives/&lt;name&gt;/&lt;name&gt;_V&lt;n&gt; holding an application.ser, or
	 * null.
	 */
	static File latestVersionDir(File appDir) {
		File latest = null;
		// max starts at 0, so only versions of 1 or more are ever chosen.
		int max = 0;
		File[] dirs = appDir.listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			String n = dirs[i].getName();
			int at = n.lastIndexOf(VERSION);
			// A position of 0 or less skips names without _V and names that start with it. A
			// folder without application.ser is an unfinished install and is skipped.
			if (at <= 0 || !new File(dirs[i], APPLICATION_SER).isFile())
				continue;
			try {
				// The text after the last _V must parse as an int, so shop_V12 gives 12 and
				// shop_V2b is skipped. Of shop_V2 and shop_V12 the latter wins; on equal numbers
				// the first folder listed is kept.
				int v = Integer.parseInt(n.substring(at + VERSION.length()));
				if (v > max) {
					max = v;
					latest = dirs[i];
				}
			} catch (NumberFormatException e) {
				// not a version folder
			}
		}
		return latest;
	}
}
