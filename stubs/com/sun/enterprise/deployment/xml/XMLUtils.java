// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.XMLUtils, here only the writing of a descriptor document to a file; the JDK's
// XML transformer does the work and keeps the document's DOCTYPE.
package com.sun.enterprise.deployment.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class XMLUtils {

    public static void writeDocumentToFile(Document document, File file) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DocumentType doctype = document.getDoctype();
            if (doctype != null) {
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
            }
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (TransformerException e) {
            IOException ioe = new IOException("Cannot write " + file + ": " + e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
    }
}
