// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.util.FileClassLoader, a class loader over a code base: directories and jar files separated by
// the path separator.
package com.sun.enterprise.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

public class FileClassLoader extends URLClassLoader {

    public FileClassLoader(String codebase) throws MalformedURLException {
        super(toURLs(codebase), Thread.currentThread().getContextClassLoader());
    }

    private static URL[] toURLs(String codebase) throws MalformedURLException {
        StringTokenizer st = new StringTokenizer(codebase, File.pathSeparator);
        URL[] urls = new URL[st.countTokens()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = new File(st.nextToken()).toURI().toURL();
        }
        return urls;
    }
}
