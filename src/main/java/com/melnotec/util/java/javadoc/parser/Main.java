/*
 * Holds a program entry point whose body is empty, so running it produces no output, next to a
 * sample comment body.
 */
package com.melnotec.util.java.javadoc.parser;

public class Main {
    
    /**
     * Program entry point; currently does nothing.
     * 
     * @param args command line args, ignored.
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
    }
    
    
    
    
    
    /**
     * Sample text shaped like a comment body after the Scanner strips the opener and leading
     * asterisks. It has free text with an inline link, then one tag per line. The tags cover the
     * quoted, href and Java-reference forms that SeeTag tells apart, param, serialField and throws
     * bodies, and tag names that no subclass handles.
     */
    private final static String COMMENT_STRING =
        "Remove the Pools for the Beans. More javadocs here. Keep talking honey!\n" +
        "More comments come here. U could say that i need to see {@link #PoolManagerImpl()}.\n\n\n" +
        "@exception MyException when I am in a bad mood :P\n" +
        "@see \"Java lang spec\"\n" +
        "@param ejbJNDIName the jndiName of the bean. For more info see {@link #thatMethod} ... u'll love it!\n" +
        "@see <a href=\"spec.html\">Java lang spec</a>\n" +
        "@param goofup non existent jndiname\n" +
        "@see String\n" +
        "@see String#equals\n"+
        "@see String#hasCode() The hashcode method\n"+
        "@serial my serializable field's desc\n"+
        "@return duh unknown tag??\n"+
        "@serialField f1 String my field1\n"+
        "@serialField f2 Map my field2\n"+
        "@serialField f3 Collection my field3\n"+
        "@serialData The structure of the output will be blah blah blah\n"+
        "@ejb-name Heeeehaw!\n"+
        "@since 1, Jan, 1970\n" +
        "@deprecated Use the latest and greatest server ;)\n" +
        "@version 1.2.1.11\n" +
        "@author <A href=\"mailto:jdoe@mail.example\">Jane Doe</a>\n" +
        "@throws IllegalArgumentException who doesnt?!\n";
    
    
}
