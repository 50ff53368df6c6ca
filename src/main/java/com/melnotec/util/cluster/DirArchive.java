/*
 * Moves an application directory through Java serialization. On write, the directory is jarred
 * into a temporary file and its bytes are streamed after the default fields; on read, those bytes
 * are gathered back into memory and unpacked under a directory chosen by the application type.
 * Both sides take paths from RuntimeRepository, so it must hold Temp_Directory for writing and
 * archive or Configuration_Directory for reading.
 */
package com.melnotec.util.cluster;

import com.melnotec.util.io.JAR;
import com.melnotec.util.j2ee.RuntimeRepository;
import com.melnotec.util.j2ee.ServerNames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;

public class DirArchive implements Serializable {
    
    private String applicationLocation;
    private String typeOfApplication;
    private String virtualHost = null;
    private String applicationName;

    public static final String EJB = "EJB";
    public static final String WEB = "WEB";
    public static final String RAR = "RAR";


    /**
     * The application name is the last path segment of the location: with File.separator "/",
     * "/apps/shop" gives "shop"; a location with no separator has lastIndexOf -1, so the whole
     * string becomes the name.
     */
    public DirArchive(String applicationLocation, String typeOfApplication) {
        this.applicationLocation = applicationLocation;
        this.typeOfApplication = typeOfApplication;
        //get the app-name from the directory name of the app
        this.applicationName = applicationLocation.substring(applicationLocation.lastIndexOf(File.separator) + 1);
    }

    public DirArchive(String applicationLocation, String typeOfApplication, String virtualHost) {
        this.applicationLocation = applicationLocation;
        this.typeOfApplication = typeOfApplication;
        this.virtualHost = virtualHost;
        //get the app-name from the directory name of the app
        this.applicationName = applicationLocation.substring(applicationLocation.lastIndexOf(File.separator) + 1);
    }

    public String getAppName() {
        return applicationName;
    }

    public String getType() {
        return typeOfApplication;
    }

    /**
     * Writes the default fields, then jars the directory into Temp_Directory and appends the jar's
     * raw bytes after the fields. The temporary jar is deleted afterwards. IOExceptions are
     * printed and rethrown.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields must come first, because readObject reads them before treating the rest
        // of the stream as jar bytes.
        out.defaultWriteObject();
        File dirFile = new File(applicationLocation);
        File jarFile = null;
        FileInputStream fis = null;
        try {
            String dirName = applicationLocation.substring(applicationLocation.lastIndexOf(File.separator) + 1);
            // The temporary jar is named after the directory, for example shop.jar inside
            // Temp_Directory; the finally block deletes it whether or not the copy succeeded.
            jarFile = new File((String) RuntimeRepository.get("Temp_Directory") + File.separator + dirName + ".jar");
            JAR.createJar(jarFile.getAbsolutePath(), dirFile.getAbsolutePath());
            fis = new FileInputStream(jarFile);
            byte buffer[] = new byte[2048];
            int bytesRead = fis.read(buffer);
            // Copies in 2048-byte chunks until read returns -1 at end of file.
            while (bytesRead > 0) {
                out.write(buffer, 0, bytesRead);
                out.flush();
                bytesRead = fis.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (jarFile != null)
                    jarFile.delete();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The name is checked before any extraction, since it becomes the last segment of the
        // target path; empty names and names with slashes, backslashes, "." or ".." are rejected.
        if (!isPlainDirectoryName(applicationName)) {
            throw new InvalidObjectException("Invalid application name: " + applicationName);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            byte buffer[] = new byte[2048];
            // Everything left in the stream after the default fields is taken as the jar, read
            // until read reports no more bytes.
            int bytesRead = in.read(buffer);
            while (bytesRead > 0) {
                baos.write(buffer, 0, bytesRead);
                bytesRead = in.read(buffer);
            }
            byte archiveInBytes[] = baos.toByteArray();
            bais = new ByteArrayInputStream(archiveInBytes);
            String targetDirectory = "";
            // EJB apps go directly under archive, WEB apps under its ServerNames.DOCUMENT_ROOT
            // subdirectory, and RAR apps under Configuration_Directory/connector; for example a
            // WEB app named shop lands in archive/DOCUMENT_ROOT/shop.
            if (typeOfApplication.equals(EJB)) {
                targetDirectory = (String) RuntimeRepository.get("archive");
            } else if (typeOfApplication.equals(WEB)) {
                targetDirectory = (String) RuntimeRepository.get("archive") + File.separator + ServerNames.DOCUMENT_ROOT;
            } else if (typeOfApplication.equals(RAR)) {
                targetDirectory = (String) RuntimeRepository.get("Configuration_Directory") + File.separator + "connector";
            }
            targetDirectory = targetDirectory + File.separator + this.applicationName;
            //extract the jar at the targetDir
            JAR.extractJar(bais, new HashSet(1), targetDirectory);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bais != null)
                    bais.close();
                baos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private static boolean isPlainDirectoryName(String name) {
        return name != null && name.length() > 0
                && name.indexOf('/') == -1 && name.indexOf('\\') == -1
                && !name.equals(".") && !name.equals("..");
    }
}
