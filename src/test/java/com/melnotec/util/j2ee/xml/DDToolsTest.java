package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class DDToolsTest {

    public interface CartHome extends javax.ejb.EJBHome {
        Cart create() throws javax.ejb.CreateException, java.rmi.RemoteException;
    }

    public interface Cart extends javax.ejb.EJBObject {
        void add(String item) throws java.rmi.RemoteException;
        void add(String item, int quantity) throws java.rmi.RemoteException;
    }

    private static final String EJB_JAR = "<?xml version=\"1.0\"?>\n<!DOCTYPE ejb-jar PUBLIC"
        + " \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">\n"
        + "<ejb-jar><enterprise-beans><session><ejb-name>Cart</ejb-name>"
        + "<home>com.melnotec.util.j2ee.xml.DDToolsTest$CartHome</home><remote>com.melnotec.util.j2ee.xml.DDToolsTest$Cart</remote>"
        + "<ejb-class>a.CartBean</ejb-class><session-type>Stateful</session-type><transaction-type>Container</transaction-type>"
        + "</session></enterprise-beans><assembly-descriptor>"
        + "<security-role><role-name>clerk</role-name></security-role>"
        + "<method-permission><role-name>clerk</role-name><method><ejb-name>Cart</ejb-name><method-intf>Remote</method-intf>"
        + "<method-name>add</method-name></method></method-permission>"
        + "<container-transaction><method><ejb-name>Cart</ejb-name><method-intf>Remote</method-intf><method-name>add</method-name>"
        + "<method-params><method-param>java.lang.String</method-param></method-params></method><trans-attribute>Required</trans-attribute></container-transaction>"
        + "<container-transaction><method><ejb-name>Cart</ejb-name><method-intf>Home</method-intf><method-name>create</method-name>"
        + "<method-params/></method><trans-attribute>Required</trans-attribute></container-transaction>"
        + "</assembly-descriptor></ejb-jar>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File cartJar() throws Exception {
        File jar = tmp.newFile("cart.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        out.write(EJB_JAR.getBytes("UTF-8"));
        out.close();
        return jar;
    }

    @Test
    public void converterSpellsOutSignaturesAndMergesTransactions() throws Exception {
        File jar = cartJar();
        DDConverter.convert(jar.getPath());

        JarFile converted = new JarFile(jar);
        InputStream in = converted.getInputStream(converted.getEntry("META-INF/ejb-jar.xml"));
        Element root = J2eeXMLDocumentGenerator.getXMLDocument(in, false).getDocumentElement();
        converted.close();
        assertEquals("melnotec_1.0", root.getAttribute("id"));
        List txs = XMLUtil.getVectorOfNodesUnder(root, "container-transaction");
        assertEquals(1, txs.size());
        assertEquals(2, XMLUtil.getVectorOfNodesUnder((Element) txs.get(0), "method").size());
        Element permission = (Element) XMLUtil.getVectorOfNodesUnder(root, "method-permission").get(0);
        // "add" without parameters stands for both overloadings
        assertEquals(2, XMLUtil.getVectorOfNodesUnder(permission, "method-params").size());
    }

    @Test
    public void skeletonIsMergedWithTemplate() throws Exception {
        String template = "<?xml version=\"1.0\"?>\n<melnotec-j2ee-server version=\"3.5\"><realm-name>default</realm-name>"
            + "<role-mapping><module-name>cart.jar</module-name><role-name>clerk</role-name><role-link>clerks</role-link></role-mapping>"
            + "</melnotec-j2ee-server>";
        DeployModule skeleton = DDSkelGenerator.generateSkelModule(cartJar().getPath());
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(template.getBytes("UTF-8")), false);
        DeployModule merged = DDPopulater.populate(skeleton, new DeployModule(doc), DDPopulater.POPULATE_EMPTY);

        assertEquals("clerks", merged.getSecurityMapLink("cart.jar", "clerk"));
        assertEquals("Cart", merged.getJNDIName("cart.jar", "Cart"));
        assertTrue(DDValidater.isValid(merged));
    }

    @Test
    public void skeletonValidatesAgainstServerDtd() throws Exception {
        File written = new File(tmp.getRoot(), "melnotec-j2ee-server.xml");
        DDSkelGenerator.generateSkelModule(cartJar().getPath()).getFactory().writeDocumentToFile(written.getPath());
        // realm-name is added after the ejb-module; the DTD's sequence puts it first
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(written, true);
        assertEquals("3.5", doc.getDocumentElement().getAttribute("version"));
    }
}
