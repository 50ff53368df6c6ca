package com.melnotec.services.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * The small resource adapter of the connector tests (src/test/resources/connector), compiled and
 * packed into a .rar (ra.xml and echo.jar) here, so that its classes are only in the archive; it is
 * compiled once, each .rar takes the same echo.jar.
 */
public class EchoAdapter {

	private static final String[] SOURCES = { "EchoManagedConnectionFactory", "EchoManagedConnection",
			"EchoConnectionFactory", "EchoConnection" };

	/** echo.jar, compiled by the first call of rar. */
	private static byte[] jar;

	/** Writes dir/name, a .rar of the echo adapter. */
	public static File rar(File dir, String name) throws Exception {
		return rar(dir, name, read("connector/ra.xml"));
	}

	/** Writes dir/name, a .rar of the echo adapter with the given ra.xml. */
	public static File rar(File dir, String name, byte[] raXml) throws Exception {
		File rar = new File(dir, name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(rar));
		out.putNextEntry(new ZipEntry("META-INF/ra.xml"));
		out.write(raXml);
		out.putNextEntry(new ZipEntry("echo.jar"));
		out.write(jar(dir));
		out.close();
		return rar;
	}

	private static synchronized byte[] jar(File dir) throws Exception {
		if (jar != null)
			return jar;
		File src = new File(dir, "echo-src/echo");
		File classes = new File(dir, "echo-classes");
		src.mkdirs();
		classes.mkdirs();
		List args = new ArrayList();
		args.add("-d");
		args.add(classes.getPath());
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		for (int i = 0; i < SOURCES.length; i++) {
			File f = new File(src, SOURCES[i] + ".java");
			copy("connector/echo/" + SOURCES[i] + ".java", f);
			args.add(f.getPath());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if (javac.run(null, null, null, (String[]) args.toArray(new String[0])) != 0)
			throw new IllegalStateException("the echo adapter does not compile");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		File[] files = new File(classes, "echo").listFiles();
		for (int i = 0; i < files.length; i++) {
			out.putNextEntry(new ZipEntry("echo/" + files[i].getName()));
			out.write(Files.readAllBytes(files[i].toPath()));
		}
		out.close();
		jar = bytes.toByteArray();
		return jar;
	}

	private static byte[] read(String resource) throws Exception {
		InputStream in = EchoAdapter.class.getClassLoader().getResourceAsStream(resource);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static void copy(String resource, File to) throws Exception {
		Files.write(to.toPath(), read(resource));
	}
}
