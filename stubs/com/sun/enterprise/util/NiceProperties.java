// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.util.NiceProperties, the Properties the converters load their .properties files into.
package com.sun.enterprise.util;

import java.util.Properties;

public class NiceProperties extends Properties {
}
