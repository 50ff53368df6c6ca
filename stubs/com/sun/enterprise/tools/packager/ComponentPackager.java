// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.tools.packager.ComponentPackager, here only its naming of the ejb-jar and runtime descriptor
// files written beside an application descriptor: app.xml gives app-ejb-jar.xml and app-runtime.xml.
package com.sun.enterprise.tools.packager;

public class ComponentPackager {

    public static String getEjbBundleFilename(String applicationXmlFilename) {
        return baseName(applicationXmlFilename) + "-ejb-jar.xml";
    }

    public static String getRuntimeDescriptorFilename(String applicationXmlFilename) {
        return baseName(applicationXmlFilename) + "-runtime.xml";
    }

    private static String baseName(String filename) {
        return filename.toLowerCase().endsWith(".xml") ? filename.substring(0, filename.length() - 4) : filename;
    }
}
