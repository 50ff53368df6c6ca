/*
 * Finds an archive named by getImagesFileName through the entries of SysProps.JAVA_CLASS_PATH,
 * either as a file in a directory entry or as an entry nested inside a jar or zip. It then reads
 * that archive's entries as images into a table. init must run first: it picks the source and sets
 * found. getNext streams the entries one at a time, get reopens the archive to fetch one named
 * entry, and loadAllImages drains getNext into the table that getImage reads. zipStream is shared
 * by getNext, get and getFile, so a call to get restarts any getNext iteration in progress.
 */
package com.melnotec.util.io;

import com.melnotec.util.constants.SysProps;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class AbstractImages {

    /**
     * Evaluated during construction, before subclass field initializers run, so getImagesFileName
     * must not depend on subclass instance fields.
     */
    String NAME = getImagesFileName();

    public abstract String getImagesFileName();

    /**
     * Holds no '/', so the replace leaves "." unchanged and directory entries are searched at
     * their top level.
     */
    public static final String PATH = ".".replace('/', File.separatorChar);

    private Hashtable imagesTable = new Hashtable();
    private boolean loadedImages = false;

    ZipInputStream zipStream = null;
    /**
     * Chunk buffer of 2048 bytes, reused by getNext and get.
     */
    byte[] buffer = new byte[2048];
    String srcZip = null;
    String srcRootPath = null;
    /**
     * Set by init. While it is false, getNext throws and get returns error text.
     */
    boolean found = false;

    public void init() {

        String cp = SysProps.JAVA_CLASS_PATH;
        String ps = SysProps.PATH_SEPARATOR;
        StringTokenizer stk = new StringTokenizer(cp, ps);
        int i = 0;
        // Entries are copied into an array so that each one can be struck out after it is tried.
        String entries[] = new String[stk.countTokens()];
        while (stk.hasMoreTokens()) {
            String ent = stk.nextToken();
            entries[i++] = ent;
        }

        String path = null;
        // Each pass tries the highest-ranked remaining entry: paths containing the second marker
        // rank 2, those containing the first rank 1, and all others rank 0. For three entries
        // ranked 0, 1 and 2, the passes try the rank-2 entry first, then rank 1, then rank 0.
        while (true) {
            path = null;
            int r = -1;
            int ix = 0;
            for (i = 0; i < entries.length; i++) {
                int curr = 0;
                if (entries[i] == null) {
                    continue;
                }
                if (entries[i].indexOf("proton") >= 0) {
                    curr = 1;
                } else if (entries[i].indexOf("prostudio") >= 0) {
                    curr = 2;
                }

                if (path == null) {
                    path = entries[i];
                    r = curr;
                    ix = i;
                } else if (curr > r) {
                    path = entries[i];
                    r = curr;
                    ix = i;
                }
            }

            if (path == null) {
                break;
            }
            // Clearing the chosen slot guarantees at most one pass per entry, so the loop ends.
            entries[ix] = null;
            // Non-archive entries are treated as directories and checked for a file named NAME;
            // list returns null when the path is not a readable directory.
            if (!path.endsWith(".jar") && !path.endsWith(".zip")) {
                String list[] = new File(path, PATH).list();
                if (list != null) {
                    for (i = 0; i < list.length; i++) {
                        if (list[i].equals(NAME)) {
                            srcRootPath = path;
                            path = null;
                            break;
                        }
                    }
                }
            } else {
                try {
                    // For an archive, the images archive must be an entry inside it. The returned
                    // stream stays open and positioned for getNext.
                    zipStream = getFile(path, NAME);
                    if (zipStream != null) {
                        srcZip = path;
                        path = null;
                        break;
                    }
                } catch (Exception e) {
                }
            }
            // path is nulled only on a match, so this stops the search at the first hit.
            if (path == null) {
                break;
            }
        }
        found = (srcZip != null) || (srcRootPath != null);
    }

    /**
     * Returns the next entry as {name bytes, content bytes}, opening the archive lazily. At the
     * end it returns null and closes the stream, so the next call starts over from the first
     * entry.
     */
    public byte[][] getNext() throws IOException {
        if (!found) {
            throw new IOException("FileNotFound: " + NAME);
        }

        try {
            if (zipStream == null) {
                if (srcZip != null) {
                    zipStream = getFile(srcZip, NAME);
                    if (zipStream == null) {
                        throw new IOException("FileNotFound: " + NAME
                                + " in " + srcZip);
                    }
                } else {
                    FileInputStream fis = new FileInputStream(new File(
                            new File(srcRootPath, PATH), NAME));
                    zipStream = new ZipInputStream(fis);
                }
            }
            ZipEntry entry = zipStream.getNextEntry();
            if (entry == null) {
                zipStream.close();
                zipStream = null;
                return null;
            }
            byte[][] bytes = new byte[2][];
            // Encoded with the platform default charset, which matches the new String decoding in
            // loadAllImages.
            bytes[0] = entry.getName().getBytes();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                int rd = zipStream.read(buffer);
                // -1 marks the end of the current entry.
                while (rd > 0) {
                    baos.write(buffer, 0, rd);
                    rd = zipStream.read(buffer);
                }
                baos.flush();
            } catch (Exception e) {
                throw new IOException("Read error: " + e);
            }
            bytes[1] = baos.toByteArray();
            zipStream.closeEntry();
            return bytes;
        } catch (IOException e) {
            zipStream = null;
            throw e;
        }
    }

    /**
     * Reopens the archive and scans from the start for an entry whose name matches exactly. A
     * failure comes back as the bytes of the error text instead of an exception.
     */
    public byte[] get(String name) {
        if (!found) {
            return ("FileNotFound: " + NAME).getBytes();
        }

        try {
            // Closing the shared stream makes a later getNext start again from the first entry.
            if (zipStream != null) {
                zipStream.close();
            }
            if (srcZip != null) {
                zipStream = getFile(srcZip, NAME);
                if (zipStream == null) {
                    throw new IOException("FileNotFound: " + NAME + " in "
                            + srcZip);
                }
            } else {
                FileInputStream fis = new FileInputStream(new File(new File(
                        srcRootPath, PATH), NAME));
                zipStream = new ZipInputStream(fis);
            }
            ZipEntry entry = zipStream.getNextEntry();
            while (entry != null) {
                if (entry.getName().equals(name)) {
                    break;
                }
                entry = zipStream.getNextEntry();
            }
            if (entry == null) {
                throw new IOException("FileNotFound: " + name);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                int rd = zipStream.read(buffer);
                while (rd > 0) {
                    baos.write(buffer, 0, rd);
                    rd = zipStream.read(buffer);
                }
                baos.flush();
            } catch (Exception e) {
                throw new IOException("Read error: " + e);
            }

            zipStream.closeEntry();
            zipStream.close();
            zipStream = null;
            return baos.toByteArray();
        } catch (IOException e) {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException ce) {
                }
            }
            zipStream = null;
            return e.toString().getBytes();
        }
    }

    /**
     * Scans the outer archive for the entry named img, then wraps the outer stream, positioned at
     * that entry, in a second ZipInputStream so the nested archive's entries can be read. Returns
     * null when no entry matches.
     */
    ZipInputStream getFile(String filePath, String img) throws IOException {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            ZipInputStream zpstream = new ZipInputStream(fis);

            ZipEntry entry;
            String entryName = "";
            String text = null;
            while ((entry = zpstream.getNextEntry()) != null) {
                entryName = entry.getName();
                if (entryName.equals(img)) {
                    break;
                }
                zpstream.closeEntry();
            }

            if (entry == null) {
                zpstream.close();
                return null;
            }

            // the matching entry is itself a zip archive
            return new ZipInputStream(zpstream);
        } catch (Exception e) {
            // Any failure, including a missing file, is rethrown as IOException; init catches it
            // and moves on to the next entry.
            throw new IOException("Unknown error: " + e);
        }
    }

    /**
     * Keys each image by its entry name. An error stops loading but the table is still marked as
     * loaded, so getImage does not retry.
     */
    public Hashtable loadAllImages() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        try {
            byte bytes[][] = getNext();
            while (bytes != null) {
                String key = new String(bytes[0]);
                Image img = toolkit.createImage(bytes[1]);
                imagesTable.put(key, img);
                bytes = getNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadedImages = true;
        return imagesTable;
    }

    /**
     * Loads every image on first use and returns null for an unknown key.
     */
    public Image getImage(String key) {
        if (!loadedImages) {
            loadAllImages();
        }
        return (Image) imagesTable.get(key);
    }

}
