package com.melnotec.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <code>URLUtility</code> contains utility methods to handle JAR files at the 
 * URL level.
 * 
 */
public class URLUtility {
    public static final String FILE_PROTOCOL = "file";
    public static final String HTTP_PROTOCOL = "http";
    public static final String FTP_PROTOCOL = "ftp";

    public static final String JAR_FILE = "jar:";
    public static final String JAR_SPEC = "!/";

    /** 
     * Copies the source into the destination directory. Whole archives are
     * recreated as jars, single entries and plain files are downloaded.
    */
    public static URL handleURL(URL sourceURL, URL destDirURL) throws IOException {
        Object minVer = null;
        FilenameFilter filter = new DeploymentFilter();
        // For a jar: URL, the text after the last "!/" picks the mode. With
        // "jar:file:/d/app.ear!/" it is empty and the whole archive is recreated; with
        // "jar:file:/d/app.ear!/lib/a.jar" it is "lib/a.jar" and only that entry is downloaded.
        if (sourceURL.toExternalForm().startsWith(JAR_FILE)) {
            String appName = getTokenAfterMarker(sourceURL.getPath(), JAR_SPEC);
            if (appName == null || appName.equals("")) {
                return downloadJarURL(sourceURL, destDirURL);
            } else {
                return downloadURL(sourceURL, destDirURL);
            }
        } else {
            // Last path segment, for example "/docroot/BankDesk.ear" gives "BankDesk.ear"; names
            // that DeploymentFilter accepts are rewritten as jar:<url>!/ and handled as whole
            // archives.
            String sourceFile = getTokenAfterMarker(sourceURL.getPath(), "/");
            if (filter.accept(null, sourceFile)) {
                try {
                    sourceURL = new URL(JAR_FILE + sourceURL.toExternalForm() + JAR_SPEC);
                } catch (MalformedURLException mue) {
                    // Reported as IOException so that callers handle a single exception type.
                    throw new IOException(" Invalid source URL " + sourceURL.toString());
                }
                return downloadJarURL(sourceURL, destDirURL);
            } else {
                return downloadURL(sourceURL, destDirURL);
            }
        }
    }

    /** 
     * Builds a jar: based url from the given base url (as the first argument)
     * and the child url spec (second argument) which is a relative url.
     * JAR urls are constructed in the jar:<base url>!/<child url> format, so 
     * this method builds URLs in that format.
     *
     * @param context base url - this is the deployable that is of the type
     * a) .war 
     * b) .zip
     *
     * @param childURL relative url of the entry, null is treated as empty
    */
    public static URL makeJarURL(String context, String childURL) throws MalformedURLException {
        // A null child then resolves to the archive root.
        if (childURL == null)
            childURL = "";
        Object minVer = null;
        FilenameFilter filter = new DeploymentFilter();
        // The filter is applied to the whole context string, not just the file name.
        if (filter.accept(null, context)) {
            URL url = new URL(context);
            // A context that is already a jar: URL is resolved relative to the child. Otherwise it
            // is wrapped, so "file:/d/app.war" with "WEB-INF/web.xml" gives
            // "jar:file:/d/app.war!/WEB-INF/web.xml".
            if (url.toExternalForm().startsWith(JAR_FILE))
                return new URL(url, childURL);
            else
                return new URL(JAR_FILE + url.toExternalForm() + JAR_SPEC + childURL);
        } else {
            throw new MalformedURLException(" Context should be a zip file : " + context);
        }
    }

    public static URL makeJarURL(URL context, String childURL) throws MalformedURLException {
        return makeJarURL(context.toExternalForm(), childURL);
    }

    /**
     * The file a file URL names, its escapes (%20 for a space) decoded. A URL that is no valid
     * URI, as File.toURL gives for a path with a space, is read as it stands.
     */
    public static File toFile(URL url) {
        try {
            return new File(url.toURI());
        } catch (Exception e) {
            return new File(url.getPath());
        }
    }

    /**
     * deployDir is supposed to be a file url, ex- file:/C:/DeployDir/.
    */
    public static URL downloadURL(URL sourceURL, URL destDirURL) throws IOException {
        // Only file: destinations are accepted, because the data is written through
        // FileOutputStream.
        if (!destDirURL.getProtocol().equals(FILE_PROTOCOL)) {
            throw new IOException(" Destination " + destDirURL.getPath() + " should be a file");
        }

    

        /**
         * the path is like - /c:/depl-test/form-j2ee-1_3.rar
        */
        String fileName = getTokenAfterMarker(sourceURL.getPath(), "/");
        String deployDir = destDirURL.getFile();

       
        File parent = new File(deployDir);

        if (!parent.exists()) {
            parent.mkdirs();
        }

        InputStream in = sourceURL.openStream();
        try {
            // Overwrites any file of the same name in the destination directory.
            OutputStream os = new FileOutputStream(deployDir + File.separator + fileName);
            try {
                write(in, os);
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }

        
        // Returns the destination directory URL, not the URL of the written file.
        return destDirURL;
    }

    /**
     * 
     * creates a jar in the destination directory from the given jar: URL
     * 
    */
    public static URL downloadJarURL(URL sourceDirURL, URL destDirURL) throws IOException {
        if (!destDirURL.getProtocol().equals(FILE_PROTOCOL)) {
            throw new IOException("file: protocol is allowed as destination!");
        }

        File deployDir = new File(destDirURL.getFile());
        if (!deployDir.exists()) {
            deployDir.mkdirs();
        }

        

        // The path must contain "!/", or getTokenBeforeMarker throws. For example,
        // "file:/d/apps/BankDesk.ear!/" gives "BankDesk.ear".
        String jarName = getTokenAfterMarker(getTokenBeforeMarker(sourceDirURL.getPath(), JAR_SPEC), "/");
        // The cast succeeds only for jar: URLs; any other protocol throws ClassCastException.
        JarURLConnection jar = (JarURLConnection)sourceDirURL.openConnection();
        JAR.createJar(jarName, jar.getJarFile(), deployDir.getCanonicalPath());

        
        return destDirURL;
    }

    public static URL downloadJarAndExtract(URL sourceJarURL, URL destDirURL) throws IOException {
        if (!destDirURL.getProtocol().equals(FILE_PROTOCOL)) {
            throw new IOException("file: protocol is allowed as destination!");
        }

        File deployDir = new File(destDirURL.getFile());
        // An existing destination directory is deleted recursively first, so afterwards it holds
        // only the extracted entries.
        if (deployDir.isDirectory() && deployDir.exists()) {
            FileUtility.deleteRecursively(deployDir);
        }

        deployDir.mkdirs();

        JarURLConnection jar = (JarURLConnection)sourceJarURL.openConnection();
        JAR.extractJar(jar.getJarFile(), deployDir.getCanonicalPath());
        return destDirURL;
    }

    private static String getTokenAfterMarker(String original, String marker) {
        // Takes the text after the last marker, so "a/b/c.ear" gives "c.ear". With no marker,
        // lastIndexOf returns -1: a one-character marker then returns the whole string, and the
        // two-character "!/" drops the first character.
        return original.substring(original.lastIndexOf(marker) + marker.length());
    }

    private static String getTokenBeforeMarker(String original, String marker) {
        // Throws StringIndexOutOfBoundsException when the marker is absent, since lastIndexOf
        // returns -1.
        return original.substring(0, original.lastIndexOf(marker));
    }

    /**
     * Synchronized on the class, so only one copy runs at a time across all callers, each with its
     * own 512 KB buffer. It flushes but never closes either stream; the caller closes them.
     */
    private static synchronized void write(InputStream is, OutputStream os) throws IOException {
        // The size of the temporary byte array used for reading from and writing
        // to the streams.
        byte[] bytes = new byte[512 * 1024];

        int toRead = is.read(bytes);
        while (toRead != -1) {
            os.write(bytes, 0, toRead);
            toRead = is.read(bytes);
        }
        os.flush();
    }

    public static void main(String[] args) {
        String sourceURL1 = "http://localhost/docroot/BankDesk.ear";
        String deployDir1 = "C:\\something";

        try {
            downloadJarURL(new URL(sourceURL1), new File(deployDir1).toURL());
      

        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }
}
