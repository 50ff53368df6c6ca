/*
 * Exercises the compiler wrappers in temporary folders. Javac compiles good and broken sources,
 * and its messages are parsed into errors with file and line. With the external javac path pointed
 * at a missing file, the in-process compile still works, while OtherCompiler and JikesCompiler
 * count a failure to start as one error. Classpath expansion follows manifest Class-Path entries,
 * each relative to its own jar. Rmic makes IIOP stubs and ties. The javac path property and the
 * usefile system property are global, so the tests that change them restore them in finally.
 */
package com.melnotec.util.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavacTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes text as UTF-8 to dir/name and returns the file.
     */
    private File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void compilesAndReportsWhereAFileIsBroken() throws Exception {
        File dir = folder.newFolder();
        File good = write(dir, "Good.java", "public class Good { int f() { return 1; } }\n");
        File bad = write(dir, "Bad.java", "public class Bad {\n  int f() {\n    return \"x\";\n  }\n}\n");
        Javac javac = Javac.getInstance();
        javac.setOutputDir(dir.getPath());
        javac.setClasspath(dir.getPath());
        // Both files go into one compile, and Good.class must still be produced although Bad.java
        // fails.
        javac.setFileNames(new String[] { good.getPath(), bad.getPath() });
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        javac.setOutputStream(messages);
        javac.compile();

        assertTrue(new File(dir, "Good.class").exists());
        // The raw compiler output is passed as the assertion message, so it is shown if the check
        // fails.
        assertTrue(messages.toString(), messages.toString().indexOf("Bad.java:3: error") >= 0);
        CompilerOutput output = javac.parseErrors();
        assertEquals(1, output.getErrorCount());
        CompilerMessage message = (CompilerMessage) output.getMessages().get(0);
        assertEquals(bad.getPath(), message.getFileName());
        assertEquals(3, message.getLineNumber());
        // javac puts the caret on a line of its own, so the error line carries no column
        assertEquals(0, message.getColumnNumber());
    }

    /** Javac compiles in process, without a javac on the path; an external javac that cannot start is an error. */
    @Test
    public void compilesInProcessAndCountsAJavacThatCannotStart() throws Exception {
        File dir = folder.newFolder();
        File good = write(dir, "Good.java", "public class Good { }\n");
        // The old value is saved so the finally block can restore it for later tests.
        String exe = PackageProperties.getPackageProperties().getProperty("com.melnotec.javac.exe.path");
        // Points the external javac at a file that does not exist, so any attempt to start it
        // fails.
        PackageProperties.getPackageProperties().setProperty("com.melnotec.javac.exe.path", new File(dir, "no-javac").getPath());
        System.setProperty("com.melnotec.util.compiler.usefile", "false");
        try {
            Javac javac = Javac.getInstance();
            javac.setOutputDir(dir.getPath());
            javac.setClasspath(dir.getPath());
            javac.setFileName(good.getPath());
            javac.compile();
            assertEquals(0, javac.parseErrors().getErrorCount());
            // Deleting the class makes the external compile's result observable: if Good.class is
            // absent afterwards, that compile produced nothing.
            assertTrue(new File(dir, "Good.class").delete());

            Javac external = new OtherCompiler();
            external.setOutputDir(dir.getPath());
            external.setClasspath(dir.getPath());
            external.setFileName(good.getPath());
            external.compile();
            // A compiler that cannot start is counted as exactly one error, not as a clean run
            // with no messages.
            assertEquals(1, external.parseErrors().getErrorCount());
            assertTrue(!new File(dir, "Good.class").exists());
        } finally {
            PackageProperties.getPackageProperties().setProperty("com.melnotec.javac.exe.path", exe);
            System.clearProperty("com.melnotec.util.compiler.usefile");
        }
    }

    @Test
    public void manifestClassPathEntriesAreFollowed() throws Exception {
        File dir = folder.newFolder();
        new File(dir, "lib").mkdir();
        new JarOutputStream(new FileOutputStream(new File(dir, "lib/b.jar"))).close();
        // The Class-Path entry lib/b.jar is relative to a.jar's directory.
        jar(new File(dir, "a.jar"), "lib/b.jar");

        Classpath classpath = Classpath.getExpandedClasspath(new File(dir, "a.jar").getPath());
        // The two valid entries are a.jar and the b.jar its manifest names.
        assertEquals(2, classpath.getValidEntries().size());
        // The expanded path ends with b.jar's canonical path, so entries reached through a
        // manifest are appended after their jar, in canonical form.
        assertTrue(classpath.getClasspath().endsWith(new File(dir, "lib/b.jar").getCanonicalPath()));
    }

    /** Writes an empty jar whose manifest's Class-Path is classPath. */
    private static void jar(File file, String classPath) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath);
        new JarOutputStream(new FileOutputStream(file), manifest).close();
    }

    /** A manifest entry of a jar in a subdirectory resolves against that subdirectory. */
    @Test
    public void nestedManifestClassPathEntriesResolveAgainstTheirJar() throws Exception {
        File dir = folder.newFolder();
        new File(dir, "lib").mkdir();
        new JarOutputStream(new FileOutputStream(new File(dir, "lib/c.jar"))).close();
        // b.jar names just "c.jar". Resolved against lib this finds lib/c.jar; resolved against
        // a.jar's directory it would name a missing file and be listed as invalid.
        jar(new File(dir, "lib/b.jar"), "c.jar");
        jar(new File(dir, "a.jar"), "lib/b.jar");

        Classpath classpath = Classpath.getExpandedClasspath(new File(dir, "a.jar").getPath());
        assertEquals(0, classpath.getInvalidEntries().size());
        assertTrue(classpath.getClasspath().endsWith(new File(dir, "lib/c.jar").getCanonicalPath()));
    }

    /** Without an argument file the external javac still gets the options and compiles. */
    @Test
    public void externalJavacWithoutArgumentFileTakesTheOptions() throws Exception {
        File dir = folder.newFolder();
        File good = write(dir, "Good.java", "public class Good { }\n");
        System.setProperty("com.melnotec.util.compiler.usefile", "false");
        try {
            Javac external = new OtherCompiler();
            external.setOutputDir(dir.getPath());
            external.setClasspath(dir.getPath());
            // -g goes in as an extra option and must reach the external javac without breaking the
            // compile.
            external.setOtherOptions("-g");
            external.setFileName(good.getPath());
            external.compile();
            assertEquals(0, external.parseErrors().getErrorCount());
            assertTrue(new File(dir, "Good.class").exists());
        } finally {
            System.clearProperty("com.melnotec.util.compiler.usefile");
        }
    }

    /** A jikes that cannot start is an error, not a clean compile. */
    @Test
    public void jikesThatCannotStartIsAnError() throws Exception {
        File dir = folder.newFolder();
        File good = write(dir, "Good.java", "public class Good { }\n");
        // Points at a jikes binary that does not exist.
        Javac jikes = new JikesCompiler(new File(dir, "no-jikes").getPath());
        jikes.setOutputDir(dir.getPath());
        jikes.setClasspath(dir.getPath());
        jikes.setFileName(good.getPath());
        jikes.compile();
        assertEquals(1, jikes.parseErrors().getErrorCount());
    }

    @Test
    public void rmicMakesIiopStubsInProcess() throws Exception {
        File dir = folder.newFolder();
        write(dir, "Hello.java", "public interface Hello extends java.rmi.Remote { String hi() throws java.rmi.RemoteException; }\n");
        write(dir, "HelloImpl.java", "public class HelloImpl implements Hello { public String hi() { return \"hi\"; } }\n");
        // Rmic works on compiled classes, so Hello and HelloImpl are compiled first with the
        // system compiler; -proc:none skips annotation processing.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", dir.getPath(),
                new File(dir, "Hello.java").getPath(), new File(dir, "HelloImpl.java").getPath());
        // Finds the jar or directory holding org.omg.CORBA, which joins the rmic class path so the
        // -iiop run can find the CORBA classes.
        String corba = new File(org.omg.CORBA.Object.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

        Rmic rmic = Rmic.getInstance();
        rmic.setOutputDir(dir.getPath());
        rmic.setClasspath(dir.getPath() + File.pathSeparator + corba);
        rmic.setOtherOptions("-iiop");
        // Rmic takes class names, not source paths.
        rmic.setFileNames(new String[] { "HelloImpl" });
        rmic.setOutputStream(new ByteArrayOutputStream());
        rmic.compile();

        assertEquals(0, rmic.parseErrors().getErrorCount());
        // IIOP stubs are named after the remote interface and ties after the implementation:
        // _Hello_Stub and _HelloImpl_Tie.
        assertTrue(new File(dir, "_Hello_Stub.class").exists());
        assertTrue(new File(dir, "_HelloImpl_Tie.class").exists());
    }
}
