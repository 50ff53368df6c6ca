/*
 * Keeps a message store's entries in a folder, one file per entry named by its sequence number
 * plus ".msg", each holding the key and ID as UTF strings followed by the raw data. An in-memory
 * map from key, newline and ID to the entry's file lets write and delete find a pair's file
 * without scanning the folder. write and readAll fill that map, and closeStore and deleteAll empty
 * it. openStore must run first: it creates the folder if needed and reports the highest sequence
 * number already on disk.
 */
package com.melnotec.jms.server;

import com.melnotec.services.jms.spi.admin.FileStoreMBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The persistent store in a folder of the node: one file an entry, named by its sequence number,
 * holding its key, its ID and its data.
 */
public class FileStore extends MessageStore implements FileStoreMBean {

    private String dir;

    private int maxFileSizeMb = 0;

    /** key + '\n' + ID vs the file of the entry */
    private Map files = new HashMap();

    public FileStore(RemoteServerImpl server, String dir) {
        super(server);
        this.dir = dir;
    }

    public int getPersistenceType() {
        return FILE_STORE;
    }

    public String getJmsMessagesDir() {
        return dir;
    }

    /** Takes effect when the store is opened again. */
    public void setJmsMessagesDir(String dir) {
        this.dir = dir;
    }

    /** The largest entry the store takes, in MB; 0 for any size. */
    public int getMaxFileSizeMb() {
        return maxFileSizeMb;
    }

    public void setMaxFileSizeMb(int sizeMb) {
        maxFileSizeMb = sizeMb;
    }

    /** The cleanup interval of the store. */
    public int getPurgeIntervalSec() {
        return getCleanupInterval();
    }

    public void setPurgeIntervalSec(int intervalSec) {
        setCleanupInterval(intervalSec);
    }

    protected long openStore() throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs())
            throw new IOException("Could not create the folder " + dir);
        // Starts at 0 so an empty folder yields 0; with 3.msg and 12.msg present the result is 12.
        long max = 0;
        for (File f : entries())
            max = Math.max(max, sequence(f));
        return max;
    }

    protected void closeStore() {
        files.clear();
    }

    protected void write(String key, String id, long sequence, byte[] data) throws IOException {
        // The limit is compared in bytes, for example 2 MB gives 2097152, and the long literal
        // keeps the multiplication out of int overflow.
        if (maxFileSizeMb > 0 && data.length > maxFileSizeMb * 1024L * 1024L)
            throw new IOException("The message is bigger than the store's " + maxFileSizeMb + " MB");
        // Removes any earlier file for the same key and ID first, so each pair keeps a single
        // file, the one named by the newest sequence.
        delete(key, id);
        File file = new File(dir, sequence + ".msg");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeUTF(key);
            out.writeUTF(id);
            out.write(data);
        } finally {
            out.close();
        }
        // The map entry is only added after the file is fully written and closed.
        files.put(key + "\n" + id, file);
    }

    protected void delete(String key, String id) {
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String k = (String) e.getKey();
            // A null id matches every ID under the key; the newline stops key "a" from also
            // matching key "ab".
            if (id == null ? k.startsWith(key + "\n") : k.equals(key + "\n" + id)) {
                ((File) e.getValue()).delete();
                it.remove();
            }
        }
    }

    protected void deleteAll() {
        // Goes by the folder listing, so files missing from the map are deleted too.
        for (File f : entries())
            f.delete();
        files.clear();
    }

    /**
     * Returns one Object[] of key, ID and data per file, in sequence order, and rebuilds the map
     * along the way.
     */
    protected List readAll() throws IOException {
        List list = new ArrayList();
        for (File f : entries()) {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                String key = in.readUTF();
                String id = in.readUTF();
                list.add(new Object[] { key, id, in.readAllBytes() });
                files.put(key + "\n" + id, f);
            } finally {
                in.close();
            }
        }
        return list;
    }

    /** The entry files, in sequence order. */
    private File[] entries() {
        // listFiles gives null when the folder is missing or unreadable, which becomes an empty
        // array.
        File[] all = new File(dir).listFiles((d, name) -> name.endsWith(".msg"));
        if (all == null)
            return new File[0];
        Arrays.sort(all, (a, b) -> Long.compare(sequence(a), sequence(b)));
        return all;
    }

    private static long sequence(File f) {
        String name = f.getName();
        // Drops the four-character ".msg" suffix, so "42.msg" gives 42.
        return Long.parseLong(name.substring(0, name.length() - 4));
    }
}
