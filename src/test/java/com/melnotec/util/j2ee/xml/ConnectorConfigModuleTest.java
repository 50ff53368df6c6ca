/*
 * Exercises how ConnectorConfigModule handles passwords. A module built in memory with one
 * connection factory is saved to a temporary file, and the raw text is searched for the plain
 * passwords. A module read back from that file must then return the original values. A second test
 * changes a masked property in memory and reads it straight back.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectorConfigModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void maskedPasswordsRoundTripThroughTheFile() throws Exception {
        ConnectorConfigModule module = shopModule();
        File file = new File(tmp.getRoot(), ConnectorConfigModule.CONNECTOR_CONFIG_FILE);
        module.saveConfig(file.getPath());

        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The saved text must hold neither plain value, yet the module read from it below must
        // recover both.
        assertFalse(written.contains("s1gn") || written.contains("pr0p"));
        InputStream in = new FileInputStream(file);
        ConnectorConfigModule back = new ConnectorConfigModule(in);
        in.close();
        assertEquals("shopRA", back.getAdapterName());
        assertEquals("s1gn", back.getPassword("eis/Shop"));
        assertEquals("pr0p", ((ConnectorConfigProperty) back.getConfigProperty("eis/Shop").get(0)).getConfigValue());
    }

    @Test
    public void aModifiedPasswordPropertyReadsBackAsWritten() throws Exception {
        ConnectorConfigModule module = shopModule();
        module.modifyConfigPropertyValue("eis/Shop", "Password", "n3w");
        assertEquals("n3w", ((ConnectorConfigProperty) module.getConfigProperty("eis/Shop").get(0)).getConfigValue());
    }

    /** The adapter shopRA with one factory, eis/Shop, whose Password property and sign-on password are masked. */
    private static ConnectorConfigModule shopModule() {
        ConnectorConfigModule module = new ConnectorConfigModule("shopRA");
        // props holds the single Password property whose value has to round-trip through the file.
        List props = new ArrayList();
        props.add(new ConnectorConfigProperty("Password", "java.lang.String", "pr0p"));
        // eis/Shop is the key that getPassword, getConfigProperty and modifyConfigPropertyValue
        // later use to look up this factory.
        module.addConfigProperty("eis/Shop", props, new ConnectorSecurityData("container", "eis", "s1gn", true), "8");
        return module;
    }
}
