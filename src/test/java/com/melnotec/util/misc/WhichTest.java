package com.melnotec.util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhichTest {

	/** Which prints the jar a class is loaded from. */
	@Test
	public void printsJarOfClass() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bos));
		try {
			Which.main(new String[] {"org.junit.Assert"});
		} finally {
			System.setOut(old);
		}
		assertTrue(bos.toString(), bos.toString().trim().endsWith(".jar"));
	}

	/** A JDK class has no code source: Which names its module. */
	@Test
	public void namesTheModuleOfAJdkClass() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bos));
		try {
			Which.main(new String[] {"java.lang.String"});
		} finally {
			System.setOut(old);
		}
		assertEquals("jrt:/java.base", bos.toString().trim());
	}
}
