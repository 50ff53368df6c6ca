// Stand-in for com.sun.xml.tree.XmlDocument of the old Sun XML parser ("Project X"), which is served by
// no registry; crimson's org.apache.crimson.tree.XmlDocument does the work. New documents create
// com.sun.xml.tree.ElementNode elements and AttributeNode attributes, and the createXmlDocument
// factories parse with com.sun.xml.parser.Parser into a com.sun.xml.tree.XmlDocumentBuilder, so the
// documents and nodes they give are of the com.sun.xml.tree classes.
package com.sun.xml.tree;

import java.io.IOException;
import java.io.InputStream;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument extends org.apache.crimson.tree.XmlDocument implements ParentNode {

    public XmlDocument() {
        setElementFactory(new SimpleElementFactory());
    }

    public static XmlDocument createXmlDocument(String documentURI) throws IOException, SAXException {
        return createXmlDocument(documentURI, false);
    }

    public static XmlDocument createXmlDocument(String documentURI, boolean doValidate)
            throws IOException, SAXException {
        return createXmlDocument(new InputSource(documentURI), doValidate);
    }

    public static XmlDocument createXmlDocument(InputStream in, boolean doValidate)
            throws IOException, SAXException {
        return createXmlDocument(new InputSource(in), doValidate);
    }

    public static XmlDocument createXmlDocument(InputSource in, boolean doValidate)
            throws IOException, SAXException {
        Parser parser = doValidate ? new ValidatingParser(true) : new Parser();
        XmlDocumentBuilder builder = new XmlDocumentBuilder();
        parser.setEntityResolver(new Resolver());
        builder.setDisableNamespaces(true);
        builder.setParser(parser);
        parser.parse(in);
        return builder.getDocument();
    }

    public Attr createAttribute(String name) throws DOMException {
        AttributeNode attr = new AttributeNode(null, name, "", true, null);
        attr.setOwnerDocument(this);
        return attr;
    }
}
