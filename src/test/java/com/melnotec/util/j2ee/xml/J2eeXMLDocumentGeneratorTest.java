/*
 * Checks that validating parses through J2eeXMLDocumentGenerator accept a valid EJB 2.0 descriptor
 * and reject one that breaks its DTD.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.xml.sax.SAXParseException;

public class J2eeXMLDocumentGeneratorTest {

    private static final String EJB_JAR_HEAD = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\""
        + " \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n";

    /**
     * This helper always validates; the DOCTYPE in EJB_JAR_HEAD names the DTD the document is
     * checked against.
     */
    private static XmlDocument parse(String xml) throws Exception {
        return J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), true);
    }

    @Test
    public void validatesAgainstLocalDtd() throws Exception {
        // The session bean holds its required children in the order the DTD sets.
        XmlDocument doc = parse(EJB_JAR_HEAD + "<ejb-jar><enterprise-beans><session><ejb-name>Cart</ejb-name>"
            + "<home>a.CartHome</home><remote>a.Cart</remote><ejb-class>a.CartBean</ejb-class>"
            + "<session-type>Stateless</session-type><transaction-type>Container</transaction-type>"
            + "</session></enterprise-beans></ejb-jar>");
        assertEquals("ejb-jar", doc.getDocumentElement().getTagName());
    }

    @Test
    public void reportsInvalidDescriptor() throws Exception {
        // bogus is not declared for ejb-jar, so validation must raise SAXParseException; reaching
        // fail means the invalid document was accepted.
        try {
            parse(EJB_JAR_HEAD + "<ejb-jar><bogus/><enterprise-beans/></ejb-jar>");
            fail("invalid ejb-jar.xml accepted");
        } catch (SAXParseException expected) {
        }
    }
}
