// Stand-in for com.sun.xml.parser.Parser of the old Sun XML parser ("Project X"), which is served by no
// registry. crimson's org.apache.crimson.parser.XMLReaderImpl parses; a SAX1 DocumentHandler gets the
// events through the JDK's org.xml.sax.helpers.XMLReaderAdapter, and a tree builder set by
// com.sun.xml.tree.XmlDocumentBuilder.setParser gets them directly.
package com.sun.xml.parser;

import java.io.IOException;
import java.util.Locale;

import org.apache.crimson.parser.XMLReaderImpl;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLReaderAdapter;

public class Parser implements org.xml.sax.Parser {

    private final XMLReader reader = new XMLReaderImpl();
    private final XMLReaderAdapter adapter = new XMLReaderAdapter(reader);
    private ContentHandler builder;

    public Parser() {
    }

    Parser(boolean validating) {
        try {
            reader.setFeature("http://xml.org/sax/features/validation", validating);
        } catch (SAXException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void setLocale(Locale locale) throws SAXException {
        adapter.setLocale(locale);
    }

    public void setEntityResolver(EntityResolver resolver) {
        reader.setEntityResolver(resolver);
    }

    public void setDTDHandler(DTDHandler handler) {
        reader.setDTDHandler(handler);
    }

    public void setDocumentHandler(DocumentHandler handler) {
        adapter.setDocumentHandler(handler);
        builder = null;
    }

    public void setErrorHandler(ErrorHandler handler) {
        reader.setErrorHandler(handler);
    }

    /**
     * Sends the parse events to a tree builder (XmlDocumentBuilder.setParser) instead of a
     * DocumentHandler; lexical, declaration and DTD events go to it as well where it takes them.
     */
    public void setContentHandler(ContentHandler handler) {
        builder = handler;
    }

    public void parse(InputSource in) throws SAXException, IOException {
        if (builder == null) {
            adapter.parse(in);
            return;
        }
        reader.setFeature("http://xml.org/sax/features/namespaces", false);
        reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
        reader.setContentHandler(builder);
        if (builder instanceof LexicalHandler)
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
        if (builder instanceof DeclHandler)
            reader.setProperty("http://xml.org/sax/properties/declaration-handler", builder);
        if (builder instanceof DTDHandler)
            reader.setDTDHandler((DTDHandler) builder);
        reader.parse(in);
    }

    public void parse(String systemId) throws SAXException, IOException {
        parse(new InputSource(systemId));
    }
}
