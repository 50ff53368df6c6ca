/*
 * Builds a FileConfigurationHandler on properties that name two empty folders as source and
 * target, and expects buildConfiguration to throw ConfigException.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ConfigException;

import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileConfigurationHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The source folder holds no server-config.xml: the caller gets a ConfigException, not a null configuration. */
    @Test(expected = ConfigException.class)
    public void aMissingSourceConfigFileIsReported() throws Exception {
        Properties props = new Properties();
        // Both folders are newly created and empty, so the source holds no configuration file.
        props.put("source-dir", tmp.newFolder("templates").getPath());
        props.put("target-dir", tmp.newFolder("config").getPath());
        new FileConfigurationHandler(props, null).buildConfiguration();
    }
}
