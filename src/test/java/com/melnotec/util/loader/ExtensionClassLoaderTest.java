/*
 * Tests two class loaders with a class compiled while the test runs. compileClass writes a
 * one-line source into a fresh temporary folder and compiles it with the system Java compiler,
 * leaving ext/Dropped.class there. The ExtensionClassLoader test shows that the class cannot be
 * found until a jar holding it is written into the extension directory. The same loader then
 * defines it. The HtelClassLoader tests load the class from a path given to the constructor, or
 * from one added with addAppClassPath after setClassPath.
 */
package com.melnotec.util.loader;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtensionClassLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Compiles ext.Dropped into a fresh folder and returns that folder.
     */
    private File compileClass() throws Exception {
        File classes = folder.newFolder();
        File source = new File(classes, "Dropped.java");
        Files.write(source.toPath(), "package ext; public class Dropped {}\n".getBytes("UTF-8"));
        // getSystemJavaCompiler returns null on a runtime without a compiler, so these tests need
        // a JDK; -proc:none turns off annotation processing and -d places the class under ext/ by
        // its package.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", classes.getPath(), source.getPath());
        return classes;
    }

    @Test
    public void jarDroppedIntoTheDirectoryIsPickedUp() throws Exception {
        File classes = compileClass();
        File extDir = folder.newFolder("ext");
        ExtensionClassLoader loader = ExtensionClassLoader.getExtensionClassLoader();
        // The loader is pointed at the empty ext folder.
        loader.setExtensionDir(extDir.getPath());
        try {
            // The directory is still empty, so the lookup has to fail.
            loader.loadClass("ext.Dropped");
            fail();
        } catch (ClassNotFoundException expected) {
        }

        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(extDir, "dropped.jar")));
        jar.putNextEntry(new JarEntry("ext/Dropped.class"));
        // The entry name must follow the package path ext/Dropped.class for the loader to find the
        // class by name.
        jar.write(Files.readAllBytes(new File(classes, "ext/Dropped.class").toPath()));
        jar.close();

        // The same loader instance that failed before now finds the class, so the jar added
        // afterwards is seen.
        Class cls = loader.loadClass("ext.Dropped");
        // assertSame shows that this loader defined the class itself, not a parent loader.
        assertSame(loader, cls.getClassLoader());
    }

    @Test
    public void htelClassLoaderLoadsFromTheGivenClasspath() throws Exception {
        File classes = compileClass();
        HtelClassLoader loader = new HtelClassLoader(classes.getPath());
        Class cls = loader.loadClass("ext.Dropped");
        assertSame(loader, cls.getClassLoader());
        // A second lookup returns the same Class object instead of defining it again.
        assertSame(cls, loader.loadClass("ext.Dropped"));
    }

    @Test
    public void htelClassLoaderSearchesAPathAddedAfterSetClassPath() throws Exception {
        File classes = compileClass();
        HtelClassLoader loader = new HtelClassLoader(folder.newFolder().getPath());
        loader.setClassPath(folder.newFolder().getPath());
        // The constructor path and the setClassPath path are empty folders, so only the path added
        // here holds the class.
        loader.addAppClassPath(classes.getPath());
        assertSame(loader, loader.loadClass("ext.Dropped").getClassLoader());
    }
}
