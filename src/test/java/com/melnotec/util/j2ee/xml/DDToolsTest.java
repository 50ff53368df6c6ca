/*
 * Drives the deployment-descriptor tools end to end on small archives written to a temporary
 * folder. DDConverter rewrites an ejb-jar.xml inside a jar, and DDSkelGenerator builds a server
 * DeployModule skeleton from an archive. DDPopulater merges that skeleton with a template, and
 * DDValidater checks the result. The descriptors name the nested interfaces by their binary names,
 * and the expected counts of method entries follow from those interfaces' methods. Helpers build
 * jars holding one descriptor entry and parse template bodies wrapped in the server root element;
 * tests then reopen the results and query them through XMLUtil and DeployModule.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class DDToolsTest {

    /**
     * Home interface named in EJB_JAR; its single create method is the one the Home
     * container-transaction refers to.
     */
    public interface CartHome extends javax.ejb.EJBHome {
        Cart create() throws javax.ejb.CreateException, java.rmi.RemoteException;
    }

    /**
     * Two overloads of add, so a permission naming add with no parameters is expected to expand
     * into two method-params entries.
     */
    public interface Cart extends javax.ejb.EJBObject {
        void add(String item) throws java.rmi.RemoteException;
        void add(String item, int quantity) throws java.rmi.RemoteException;
    }

    /**
     * EJB 1.1 descriptor for one stateful session bean Cart with a clerk role and one permission
     * on add without parameters. It also has two Required container-transactions: add(String) on
     * Remote and create() on Home.
     */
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

    /**
     * Local home with two finders; the skeleton is expected to list only findByName.
     */
    public interface ItemLocalHome extends javax.ejb.EJBLocalHome {
        javax.ejb.EJBLocalObject findByPrimaryKey(String id) throws javax.ejb.FinderException;
        java.util.Collection findByName(String name) throws javax.ejb.FinderException;
    }

    /**
     * EJB 2.0 descriptor for a CMP 2.x entity Item with only local interfaces, a String key field
     * id and a DataSource resource reference jdbc/Shop.
     */
    private static final String LOCAL_CMP_JAR = "<?xml version=\"1.0\"?>\n<!DOCTYPE ejb-jar PUBLIC"
        + " \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n"
        + "<ejb-jar><enterprise-beans><entity><ejb-name>Item</ejb-name>"
        + "<local-home>com.melnotec.util.j2ee.xml.DDToolsTest$ItemLocalHome</local-home><local>javax.ejb.EJBLocalObject</local>"
        + "<ejb-class>a.ItemBean</ejb-class><persistence-type>Container</persistence-type><prim-key-class>java.lang.String</prim-key-class>"
        + "<reentrant>False</reentrant><cmp-version>2.x</cmp-version><cmp-field><field-name>id</field-name></cmp-field><primkey-field>id</primkey-field>"
        + "<resource-ref><res-ref-name>jdbc/Shop</res-ref-name><res-type>javax.sql.DataSource</res-type><res-auth>Container</res-auth></resource-ref>"
        + "</entity></enterprise-beans></ejb-jar>";

    /**
     * Opening of a server descriptor with no DOCTYPE; template appends a body and the closing tag.
     */
    private static final String TEMPLATE_START = "<?xml version=\"1.0\"?>\n<melnotec-j2ee-server version=\"3.5\">";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a jar holding just the given entry as UTF-8 bytes; closing the stream finishes the
     * archive so JarFile and the tools can read it.
     */
    private File archive(String name, String entry, String xml) throws Exception {
        File file = tmp.newFile(name);
        JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Validation is off because the text carries no DOCTYPE; an empty body gives a root with only
     * the version attribute.
     */
    private static DeployModule template(String body) throws Exception {
        String xml = TEMPLATE_START + body + "</melnotec-j2ee-server>";
        return new DeployModule(J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), false));
    }

    /**
     * Same as archive with EJB_JAR under META-INF/ejb-jar.xml but with the fixed name cart.jar;
     * TemporaryFolder.newFile fails when the name already exists, so a test may call this once.
     */
    private File cartJar() throws Exception {
        File jar = tmp.newFile("cart.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        out.write(EJB_JAR.getBytes("UTF-8"));
        out.close();
        return jar;
    }

    /**
     * Conversion must stamp the root id melnotec_1.0, merge transactions and write explicit
     * parameter lists for each overload of add.
     */
    @Test
    public void converterSpellsOutSignaturesAndMergesTransactions() throws Exception {
        File jar = cartJar();
        DDConverter.convert(jar.getPath());

        // convert rewrites the entry inside the same jar file, which is why that File is reopened
        // here.
        JarFile converted = new JarFile(jar);
        InputStream in = converted.getInputStream(converted.getEntry("META-INF/ejb-jar.xml"));
        Element root = J2eeXMLDocumentGenerator.getXMLDocument(in, false).getDocumentElement();
        converted.close();
        assertEquals("melnotec_1.0", root.getAttribute("id"));
        List txs = XMLUtil.getVectorOfNodesUnder(root, "container-transaction");
        // The two Required transactions of EJB_JAR are expected to merge into one
        // container-transaction holding both method entries.
        assertEquals(1, txs.size());
        assertEquals(2, XMLUtil.getVectorOfNodesUnder((Element) txs.get(0), "method").size());
        Element permission = (Element) XMLUtil.getVectorOfNodesUnder(root, "method-permission").get(0);
        // "add" without parameters stands for both overloadings
        assertEquals(2, XMLUtil.getVectorOfNodesUnder(permission, "method-params").size());
    }

    /**
     * With POPULATE_EMPTY the clerk role link for cart.jar comes from the template's role-mapping;
     * the template gives no JNDI name, so Cart must come from the skeleton, and the merged module
     * must pass DDValidater.
     */
    @Test
    public void skeletonIsMergedWithTemplate() throws Exception {
        String template = "<?xml version=\"1.0\"?>\n<melnotec-j2ee-server version=\"3.5\"><realm-name>default</realm-name>"
            + "<role-mapping><module-name>cart.jar</module-name><role-name>clerk</role-name><role-link>clerks</role-link></role-mapping>"
            + "</melnotec-j2ee-server>";
        DeployModule skeleton = DDSkelGenerator.generateSkelModule(cartJar().getPath());
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(template.getBytes("UTF-8")), false);
        // The skeleton is the first argument and the template the source of values.
        DeployModule merged = DDPopulater.populate(skeleton, new DeployModule(doc), DDPopulater.POPULATE_EMPTY);

        assertEquals("clerks", merged.getSecurityMapLink("cart.jar", "clerk"));
        assertEquals("Cart", merged.getJNDIName("cart.jar", "Cart"));
        assertTrue(DDValidater.isValid(merged));
    }

    /**
     * The skeleton is written under the server descriptor's file name and parsed back with
     * validation on; a successful parse with version 3.5 on the root is the check.
     */
    @Test
    public void skeletonValidatesAgainstServerDtd() throws Exception {
        File written = new File(tmp.getRoot(), "melnotec-j2ee-server.xml");
        DDSkelGenerator.generateSkelModule(cartJar().getPath()).getFactory().writeDocumentToFile(written.getPath());
        // realm-name is added after the ejb-module; the DTD's sequence puts it first
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(written, true);
        assertEquals("3.5", doc.getDocumentElement().getAttribute("version"));
    }

    @Test
    public void localOnlyCmpEntityGetsSkeletonWithFinders() throws Exception {
        File jar = archive("items.jar", "META-INF/ejb-jar.xml", LOCAL_CMP_JAR);
        DeployModule skeleton = DDSkelGenerator.generateSkelModule(jar.getPath());
        // finders come from the local home; findByPrimaryKey gets no query mapping
        List finders = skeleton.getFinderMethods("items.jar", "Item");
        // Each finder entry is a list whose first element is the method name.
        assertEquals(1, finders.size());
        assertEquals("findByName", ((List) finders.get(0)).get(0));
    }

    /**
     * The template body is empty, so the DataSource type the skeleton records for jdbc/Shop has to
     * survive the merge.
     */
    @Test
    public void populateEmptyKeepsResourceTypeTheTemplateLacks() throws Exception {
        File jar = archive("items.jar", "META-INF/ejb-jar.xml", LOCAL_CMP_JAR);
        DeployModule merged = DDPopulater.populate(DDSkelGenerator.generateSkelModule(jar.getPath()),
            template(""), DDPopulater.POPULATE_EMPTY);
        assertEquals("javax.sql.DataSource", merged.getEjbResourceMapType("items.jar", "Item", "jdbc/Shop"));
    }

    /**
     * The role link, realm name and resource link all come only from the template. The role
     * mapping is keyed by the module name shop.war, and the resource link by the web-module name
     * shop.
     */
    @Test
    public void warRolesAndRealmAreFilledFromTemplate() throws Exception {
        String webXml = "<?xml version=\"1.0\"?>\n<web-app><security-role><role-name>customer</role-name></security-role>"
            + "<resource-ref><res-ref-name>jdbc/Web</res-ref-name><res-type>javax.sql.DataSource</res-type><res-auth>Container</res-auth></resource-ref></web-app>";
        File war = archive("shop.war", "WEB-INF/web.xml", webXml);
        DeployModule from = template("<realm-name>shoprealm</realm-name><web-module><name>shop</name><module-name>shop.war</module-name>"
            + "<resource-mapping><resource-name>jdbc/Web</resource-name><resource-type>javax.sql.DataSource</resource-type>"
            + "<resource-link>webds</resource-link></resource-mapping></web-module>"
            + "<role-mapping><module-name>shop.war</module-name><role-name>customer</role-name><role-link>customers</role-link></role-mapping>");
        DeployModule merged = DDPopulater.populate(DDSkelGenerator.generateSkelModule(war.getPath()), from, DDPopulater.POPULATE_EMPTY);

        assertEquals("customers", merged.getSecurityMapLink("shop.war", "customer"));
        assertEquals("shoprealm", merged.getRealmName());
        assertEquals("webds", merged.getWebResourceMapLink("shop", "jdbc/Web"));
    }

    @Test
    public void converterExpandsNameOnlyMethodOnBothInterfaces() throws Exception {
        // The replacement drops method-intf and method-params, so the second transaction names
        // only remove.
        String xml = EJB_JAR.replace("<method-intf>Home</method-intf><method-name>create</method-name><method-params/>",
            "<method-name>remove</method-name>");
        File jar = archive("remove.jar", "META-INF/ejb-jar.xml", xml);
        DDConverter.convert(jar.getPath());

        JarFile converted = new JarFile(jar);
        InputStream in = converted.getInputStream(converted.getEntry("META-INF/ejb-jar.xml"));
        Element root = J2eeXMLDocumentGenerator.getXMLDocument(in, false).getDocumentElement();
        converted.close();
        // add(String) on Remote, remove(Object) and remove(Handle) on Home, remove() on Remote
        Element tx = (Element) XMLUtil.getVectorOfNodesUnder(root, "container-transaction").get(0);
        assertEquals(4, XMLUtil.getVectorOfNodesUnder(tx, "method").size());
    }

    /**
     * Cutting EJB_JAR before assembly-descriptor leaves a bean-only descriptor; the converter must
     * create assembly-descriptor as a direct child of ejb-jar.
     */
    @Test
    public void converterAddsMissingAssemblyDescriptorToTheRoot() throws Exception {
        File jar = archive("bare.jar", "META-INF/ejb-jar.xml",
            EJB_JAR.substring(0, EJB_JAR.indexOf("<assembly-descriptor>")) + "</ejb-jar>");
        DDConverter.convert(jar.getPath());

        JarFile converted = new JarFile(jar);
        InputStream in = converted.getInputStream(converted.getEntry("META-INF/ejb-jar.xml"));
        Element root = J2eeXMLDocumentGenerator.getXMLDocument(in, false).getDocumentElement();
        converted.close();
        assertEquals(root, XMLUtil.getFirstNodeUnder(root, "assembly-descriptor").getParentNode());
    }

    /**
     * Role mappings are keyed by module and role, so setting clerk for shop.war must not overwrite
     * the clerks link stored for cart.jar.
     */
    @Test
    public void aRoleLinkSetForOneModuleLeavesAnotherModulesLink() throws Exception {
        DeployModule module = template("<role-mapping><module-name>cart.jar</module-name><role-name>clerk</role-name>"
            + "<role-link>clerks</role-link></role-mapping>");
        module.setSecurityMapLink("shop.war", "clerk", "shoppers");
        assertEquals("clerks", module.getSecurityMapLink("cart.jar", "clerk"));
    }

    /**
     * A second call with a known adapter name must return the element added first and leave
     * exactly one connector-module.
     */
    @Test
    public void anExistingConnectorModuleIsFoundAgainUnchanged() throws Exception {
        DeployModule module = template("");
        Element added = module.addConnectorConfigModule("shopRA");
        assertEquals(added, module.addConnectorConfigModule("shopRA"));
        assertEquals(1, XMLUtil.getVectorOfNodesUnder(module.getFactory().getDocumentElement(), "connector-module").size());
    }

    /**
     * Removing clerk from the constraint drops just that role-name. Removing the guest security
     * role also strips guest from the auth-constraint, leaving admin there and two security roles.
     */
    @Test
    public void removingAWebRoleTakesOnlyThatRole() throws Exception {
        String xml = "<?xml version=\"1.0\"?>\n<web-app><security-constraint><web-resource-collection>"
            + "<web-resource-name>all</web-resource-name><url-pattern>/*</url-pattern></web-resource-collection>"
            + "<auth-constraint><role-name>admin</role-name><role-name>clerk</role-name><role-name>guest</role-name></auth-constraint>"
            + "</security-constraint><security-role><role-name>admin</role-name></security-role>"
            + "<security-role><role-name>clerk</role-name></security-role><security-role><role-name>guest</role-name></security-role></web-app>";
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), false);
        WebModule web = new WebModule(doc);
        Element constraint = XMLUtil.getFirstNodeUnder(doc.getDocumentElement(), "security-constraint");

        web.removeAuthorizatuionConstraint(constraint, "clerk");
        assertEquals(Arrays.asList(new String[] {"admin", "guest"}), XMLUtil.getVectorOfTextFor(constraint, "role-name", "role-name"));
        web.removeSecurityRole("guest");
        assertEquals(Arrays.asList(new String[] {"admin"}), XMLUtil.getVectorOfTextFor(constraint, "role-name", "role-name"));
        assertEquals(2, web.getSecurityRoles().size());
    }
}
