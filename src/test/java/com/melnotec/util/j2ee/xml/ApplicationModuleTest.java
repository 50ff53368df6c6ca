/*
 * Checks that edits made through ApplicationModule mark the parsed document as modified, and that
 * they survive a write and a validating re-parse with children placed in DTD order. The document
 * is parsed with validation on and then changed. XMLUtil serializes it into memory, and a fresh
 * ApplicationModule built from the re-parsed text is queried for the expected modules, roles and
 * child order.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.xml.ModifyMarkable;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ApplicationModuleTest {

    @Test
    public void changesAreWrittenInDtdOrder() throws Exception {
        String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE application PUBLIC"
            + " \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">\n"
            + "<application><display-name>shop</display-name><module><ejb>shop-ejb.jar</ejb></module></application>";
        // The true flag turns validation on; a freshly parsed document must start unmodified,
        // which gives the baseline for the later isModified check.
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), true);
        assertFalse(((ModifyMarkable) doc).isModified());

        ApplicationModule module = new ApplicationModule(doc);
        module.addSecurityRole("admin");
        module.addEjbModule("extra-ejb.jar");
        // appended last, but the DTD puts description right after display-name
        module.getRoot().appendChild(module.getFactory().createTextNode("description", "Shop"));
        assertTrue(((ModifyMarkable) doc).isModified());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLUtil.writeDocumentToFile(doc, out);
        // Validation is on again here, and an invalid descriptor raises an exception on parse, so
        // the written output must already satisfy the DTD's element order.
        XmlDocument reread = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(out.toByteArray()), true);
        ApplicationModule back = new ApplicationModule(reread);
        assertEquals("[shop-ejb.jar, extra-ejb.jar]", back.getEjbModules().toString());
        assertEquals("[admin]", back.getAllSecurityRoleNames().toString());
        // Whitespace text nodes may sit between siblings, so the loop skips non-element nodes
        // until it reaches the first element after display-name.
        Node second = XMLUtil.getImmediateChild(back.getRoot(), "display-name").getNextSibling();
        while (!(second instanceof Element))
            second = second.getNextSibling();
        assertEquals("description", ((Element) second).getTagName());
    }
}
