// Stand-in for com.sun.xml.tree.XmlDocumentBuilder of the old Sun XML parser ("Project X"), which is
// served by no registry; crimson's org.apache.crimson.tree.XmlDocumentBuilder builds the tree from the
// parse events. setParser makes it the receiver of a com.sun.xml.parser.Parser's events, and the
// documents it builds are com.sun.xml.tree.XmlDocument.
package com.sun.xml.tree;

import com.sun.xml.parser.Parser;

public class XmlDocumentBuilder extends org.apache.crimson.tree.XmlDocumentBuilder {

    public XmlDocumentBuilder() {
    }

    public void setParser(Parser parser) {
        parser.setContentHandler(this);
    }

    public XmlDocument createDocument() {
        XmlDocument doc = new XmlDocument();
        if (getElementFactory() != null)
            doc.setElementFactory(getElementFactory());
        return doc;
    }

    public XmlDocument getDocument() {
        return (XmlDocument) super.getDocument();
    }
}
