/*
 * Tests PropsToXmlConverter end to end. A properties file describing one stateful session bean is
 * converted into application.xml and ejb-jar.xml in a temporary folder, and both are parsed back
 * to check transaction attributes, permissions and the listed archive, including a method-level
 * override. The second test runs main with too few arguments under a security manager that turns
 * System.exit into an exception, so the exit status and the printed usage can be checked without
 * ending the JVM.
 */
package com.sun.enterprise.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class PropsToXmlConverterTest {

    /**
     * The home, remote and bean types must be real, loadable classes because the properties name
     * them. The converter also finds add on Cart by itself, since only count is listed in the
     * properties, yet add appears in the output.
     */
    public interface CartHome extends javax.ejb.EJBHome {
        Cart create() throws javax.ejb.CreateException, java.rmi.RemoteException;
    }

    public interface Cart extends javax.ejb.EJBObject {
        void add(String item) throws java.rmi.RemoteException;
        int count() throws java.rmi.RemoteException;
    }

    public static class CartBean {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesValidEjb20DescriptorsWithMethodLevelSettings() throws Throwable {
        // Nested classes are named with $ in their binary name, which is the form a class loader
        // accepts.
        String p = "com.sun.enterprise.util.PropsToXmlConverterTest$";
        File props = tmp.newFile("cart.properties");
        Writer w = new FileWriter(props);
        // Indexed keys describe role0 and ejb0. The bean-level TX_REQUIRED is what add gets below,
        // while mdesc0 gives count TX_SUPPORTS and gives role admin permission on it.
        w.write("application.name=shop\narchiveuri=cart.jar\nrolecount=1\nrole0.name=admin\nrole0.users=bob\n"
            + "ejbcount=1\nejb0.type=Session\nejb0.logicalName=Cart\nejb0.name=" + p + "CartBean\n"
            + "ejb0.homeInterface=" + p + "CartHome\nejb0.remoteInterface=" + p + "Cart\n"
            + "ejb0.session.state=STATEFUL_SESSION\nejb0.transactionAttribute=TX_REQUIRED\nejb0.#envProps=0\n"
            + "ejb0.#methodDescriptors=1\nejb0.mdesc0.classname=" + p + "Cart\nejb0.mdesc0.methodname=count\n"
            + "ejb0.mdesc0.transactionAttribute=TX_SUPPORTS\nejb0.#methodPermissions=1\nejb0.mdesc0.permissionedRoles=admin\n");
        w.close();
        File app = new File(tmp.getRoot(), "application.xml");
        File ejbJar = new File(tmp.getRoot(), "ejb-jar.xml");
        new PropsToXmlConverter().convertToXml(props, tmp.getRoot().getPath(), app.getPath(), ejbJar.getPath(),
                                               new File(tmp.getRoot(), "runtime.xml").getPath());

        InputStream in = new FileInputStream(ejbJar);
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(in, true);
        in.close();
        Element root = doc.getDocumentElement();
        List txs = XMLUtil.getVectorOfNodesUnder(root, "container-transaction");
        // There are two container-transaction entries: add with the bean default, Required, and
        // count with its own Supports. The TX_ constants come out in the ejb-jar spelling.
        assertEquals(2, txs.size());
        assertEquals("add", XMLUtil.getTextFor((Element) txs.get(0), "method-name"));
        assertEquals("Required", XMLUtil.getTextFor((Element) txs.get(0), "trans-attribute"));
        assertEquals("count", XMLUtil.getTextFor((Element) txs.get(1), "method-name"));
        assertEquals("Supports", XMLUtil.getTextFor((Element) txs.get(1), "trans-attribute"));
        Element permission = (Element) XMLUtil.getVectorOfNodesUnder(root, "method-permission").get(0);
        assertEquals("admin", XMLUtil.getTextFor(permission, "role-name"));
        // Remote shows that the permission was given through the remote interface Cart.
        assertEquals("Remote", XMLUtil.getTextFor(permission, "method-intf"));
        in = new FileInputStream(app);
        // application.xml lists the archiveuri value as its ejb module.
        assertEquals("cart.jar", XMLUtil.getTextFor(J2eeXMLDocumentGenerator.getXMLDocument(in, true).getDocumentElement(), "ejb"));
        in.close();
    }

    @Test
    public void tooFewArgumentsPrintTheUsage() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        // checkPermission is emptied so that restoring System.out and removing this manager in
        // finally are allowed; only checkExit throws, and its message carries the status.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With a single argument, main is expected to print the usage and call System.exit(1),
            // which the manager above turns into the exception caught here.
            PropsToXmlConverter.main(new String[] {"cart.properties"});
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
            System.setOut(console);
        }
        assertTrue(printed.toString().startsWith("Usage:"));
    }
}
