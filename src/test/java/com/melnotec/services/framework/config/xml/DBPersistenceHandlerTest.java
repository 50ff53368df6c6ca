/*
 * Checks against a MariaDB server that one node's DBPersistenceHandler can upload a configuration
 * file and another node's handler can build the same configuration back. The first handler gets
 * the file path and the upload flag. The second gets only the shared connection, table and cluster
 * settings.
 */
package com.melnotec.services.framework.config.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class DBPersistenceHandlerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Properties dbProps() {
    String host = System.getProperty("mariadb.host", "127.0.0.1");
    String port = System.getProperty("mariadb.port", "3306");
    try {
      new Socket(host, Integer.parseInt(port)).close();
    } catch (Exception e) {
      Assume.assumeNoException("MariaDB is not running", e);
    }
    Properties props = new Properties();
    props.setProperty("driver", "org.mariadb.jdbc.Driver");
    props.setProperty("url", "jdbc:mariadb://" + host + ":" + port + "/melnotec");
    props.setProperty("user", "melnotec");
    props.setProperty("password", "melnotec");
    props.setProperty("tablename", "KERNEL_TEST_CONFIG");
    props.setProperty("belongs-to-cluster", "cluster1");
    return props;
  }

  @Test
  public void configurationIsUploadedAndReadBack() throws Exception {
    Properties props = dbProps();
    File config = tmp.newFile("resource-config.xml");
    FileWriter w = new FileWriter(config);
    w.write("<resource-config><datasource name=\"ds1\"/></resource-config>");
    w.close();

    // Cloning leaves props without config-file and uploadconfig, so the second handler has no file
    // to fall back on and must take the configuration from the table.
    Properties upload = (Properties) props.clone();
    upload.setProperty("config-file", config.getPath());
    upload.setProperty("uploadconfig", "true");
    new DBPersistenceHandler("node1", upload, "ResourceService").buildConfiguration();

    // A different node name with the same tablename and belongs-to-cluster, so the read can only
    // succeed through what node1 wrote.
    CommonXMLConfiguration read = (CommonXMLConfiguration)
        new DBPersistenceHandler("node2", props, "ResourceService").buildConfiguration();
    assertEquals("resource-config", read.getCommonXmlDocument().getDocumentElement().getTagName());
    assertEquals("ds1", ((Element) read.getDocumentElement().getElementsByTagName("datasource").item(0))
        .getAttribute("name"));
  }
}
