package com.melnotec.util.io;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class PasswordMaskerTest {

	/**
	 * As the login prompt uses it: the user name and the password come from the same reader, and
	 * input that ends without a newline ends the password.
	 */
	@Test
	public void readsPasswordFromTheCallersReader() throws Exception {
		BufferedReader reader = new BufferedReader(new StringReader("admin\nsecret\nnext"));
		PrintStream out = new PrintStream(new ByteArrayOutputStream());
		assertEquals("admin", reader.readLine());
		PasswordMasker masker = new PasswordMasker(reader, out, "Password #");
		assertEquals("secret", masker.getPassword());
		assertEquals("next", masker.getPassword());
	}
}
