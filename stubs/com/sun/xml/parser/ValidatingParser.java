// Stand-in for com.sun.xml.parser.ValidatingParser of the old Sun XML parser ("Project X"), which is
// served by no registry; it is com.sun.xml.parser.Parser with crimson's validation switched on. With
// rejectValidityErrors set, a validity error ends the parse unless an error handler of the caller's
// own is set.
package com.sun.xml.parser;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidatingParser extends Parser {

    public ValidatingParser() {
        this(false);
    }

    public ValidatingParser(boolean rejectValidityErrors) {
        super(true);
        if (rejectValidityErrors) {
            setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                }

                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
        }
    }
}
