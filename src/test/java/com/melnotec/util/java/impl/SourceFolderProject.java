package com.melnotec.util.java.impl;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.parser.Parser;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;

/**
 * Test project over a source folder and a class folder. The JDK classes the tests need are
 * copied into the class folder, as class-file path entries are the only way to reach them.
 */
public class SourceFolderProject extends JavaProjectImpl {

    private static final String[] JDK_CLASSES = { "java/lang/Object", "java/lang/String", "java/io/IOException" };

    public SourceFolderProject(File sourceDir, File classDir) throws IOException {
        super("test", new SourcepathImpl(new Path.PathEntry[] {
                new PathImpl.DirPathEntry(sourceDir, ".java", Constants.JAVA_TYPE, true) }),
                new ClasspathImpl(new Path.PathEntry[] {
                new PathImpl.DirPathEntry(classDir, ".class", Constants.CLASS_TYPE, false) }));
    }

    /**
     * Copies the JDK classes into the class folder; call before the project is created.
     */
    public static void addJdkClasses(File classDir) throws IOException {
        java.nio.file.FileSystem jrt = FileSystems.getFileSystem(URI.create("jrt:/"));
        for (int i = 0; i < JDK_CLASSES.length; i++) {
            File target = new File(classDir, JDK_CLASSES[i] + ".class");
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                Files.copy(jrt.getPath("modules", "java.base", JDK_CLASSES[i] + ".class"), out);
            } finally {
                out.close();
            }
        }
    }

    public static void write(File dir, String path, String text) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    protected Parser getParser(Source source) {
        return new RecoverableJavaParser(new DefaultScanner(source));
    }

    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }
}
