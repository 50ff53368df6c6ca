package com.melnotec.util.j2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceExecuterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void configuresListsAndDeletesANode() throws Exception {
        File install = tmp.newFolder("install");
        File work = tmp.newFolder("work");
        write(new File(install, "config/env.props"), "jvmoptions=-Xmx256m\n");
        write(new File(install, "templates/server-config.xml"), "<server-config><name>server</name>"
            + "<naming-service-port>2809</naming-service-port><root-directory/>"
            + "<default-public-doc-root/><default-servlet-path/></server-config>");

        ServerAdmin admin = new ServerAdmin(install.getPath(), work.getPath());
        Map props = new HashMap();
        props.put(Arrays.asList(new String[] {"naming-service-port"}), "2810");
        props.put("jvmoptions", "-Xmx128m");
        assertTrue(admin.configure(ServiceTagNames.SAS, "node1", "localhost", props));
        assertEquals(Arrays.asList(new String[] {"node1"}), admin.listAll(ServiceTagNames.SAS));

        List port = Arrays.asList(new String[] {"naming-service-port"});
        Map details = admin.listDetails(ServiceTagNames.SAS, "node1", Arrays.asList(new Object[] {port, "jvmoptions"}));
        assertEquals("2810", details.get(port));
        assertEquals("-Xmx128m", details.get("jvmoptions"));

        assertTrue(admin.deleteConfigured(ServiceTagNames.SAS, "node1"));
        assertTrue(admin.listAll(ServiceTagNames.SAS).isEmpty());
    }
}
