// Stand-in for com.sun.xml.tree.XmlWriteContext of the old Sun XML parser ("Project X"), which is served
// by no registry; crimson's org.apache.crimson.tree.XmlWriteContext does the work.
package com.sun.xml.tree;

import java.io.Writer;

public class XmlWriteContext extends org.apache.crimson.tree.XmlWriteContext {

    public XmlWriteContext(Writer out) {
        super(out);
    }

    public XmlWriteContext(Writer out, int level) {
        super(out, level);
    }
}
