// Stand-in for com.sun.xml.parser.Resolver of the old Sun XML parser ("Project X"), which is served by no
// registry; crimson's org.apache.crimson.parser.Resolver resolves the entities.
package com.sun.xml.parser;

public class Resolver extends org.apache.crimson.parser.Resolver {

    public Resolver() {
    }
}
