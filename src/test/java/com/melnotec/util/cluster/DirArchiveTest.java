/*
 * Writes a DirArchive of a web application directory to a byte stream and reads it back. The read
 * alone must extract the app's files under archives/public_html/<directory name> in the node
 * directory given to RuntimeRepository.init. Here the directory name is dirarchive-shop.
 */
package com.melnotec.util.cluster;

import static org.junit.Assert.assertTrue;

import com.melnotec.util.j2ee.RuntimeRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void webApplicationIsExtractedUnderTheDocumentRoot() throws Exception {
        File node = tmp.newFolder("node");
        RuntimeRepository.init(node.getPath());
        new File(node, "temp").mkdirs();
        File app = tmp.newFolder("dirarchive-shop");
        FileWriter w = new FileWriter(new File(app, "index.html"));
        w.write("hello");
        w.close();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new DirArchive(app.getPath(), DirArchive.WEB));
        out.close();
        // The object read back is discarded; extraction is a side effect of deserializing it.
        new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertTrue(new File(node, "archives/public_html/dirarchive-shop/index.html").isFile());
    }
}
