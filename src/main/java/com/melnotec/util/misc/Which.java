package com.melnotec.util.misc;

/**
 * prints the location of the class files.
 */
public class Which {

	public static void main(String[] args) throws Exception {
		
		// Takes a fully qualified class name as the first argument and prints the URL it was
		// loaded from.
		// A JDK class has no code source: its module names where it comes from.
		Class cls = Class.forName(args[0]);
		java.security.CodeSource source = cls.getProtectionDomain().getCodeSource();
		System.out.println(source != null ? source.getLocation().toString() : "jrt:/" + cls.getModule().getName());
		
	}

}
