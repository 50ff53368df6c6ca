/*
 * Checks that JspDataObject, reading the jsp-parsing element of a web settings tree, turns strict
 * parsing on for both attribute names and sets the parser's system properties to match.
 */
package com.melnotec.jsp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.jsp.parser.BaseJSPReader;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import org.apache.crimson.tree.XmlDocument;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

public class JspDataObjectTest {

    /**
     * JUnit makes a new instance per test, so this copy is taken before each test changes the
     * properties.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    @After
    public void restoreSystemProperties() {
        // Puts the copy back, undoing the properties JspDataObject set, so later tests see the
        // original values.
        System.setProperties(saved);
    }

    /** The older strict value and the strict-parsing value give the same flag and parser properties. */
    @Test
    public void strictParsingIsReadAlikeInBothLayouts() throws Exception {
        for (String attribute : new String[] { "strict-parsing", "strict" }) {
            JspDataObject data = new JspDataObject(webRoot("<jsp-parsing " + attribute + "=\"true\"/>"));
            assertTrue(attribute, data.isJspParsingStrict());
            assertEquals(attribute, "true", System.getProperty(BaseJSPReader.STRICT_PARSING));
            assertEquals(attribute, "false", System.getProperty(BaseJSPReader.LENIENT));
        }
    }

    private static Element webRoot(String settings) throws Exception {
        String xml = "<web><spec-deviation-from-default-behaviour>" + settings
            + "</spec-deviation-from-default-behaviour></web>";
        return XmlDocument.createXmlDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), false)
            .getDocumentElement();
    }
}
