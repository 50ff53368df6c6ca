package com.melnotec.util.misc;

/**
 * prints the location of the class files.
 */
public class Which {

	public static void main(String[] args) throws Exception {
		
		// Takes a fully qualified class name as the first argument and prints the URL it was
		// loaded from.
		System.out.println(Class.forName(args[0]).getProtectionDomain().getCodeSource().getLocation());
		
	}

}
