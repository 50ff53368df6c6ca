package com.melnotec.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

public class ClassFileServerTest {

	/** The server answers an HTTP GET for a class on its search path with the class bytes. */
	@Test
	public void servesClassBytesOverHttp() throws Exception {
		assertServesJARInfo("GET /com/melnotec/util/io/JARInfo.class HTTP/1.0");
	}

	/** A class asked for without the .class suffix is served as well. */
	@Test
	public void servesClassBytesForANameWithoutTheClassSuffix() throws Exception {
		assertServesJARInfo("GET /com/melnotec/util/io/JARInfo HTTP/1.0");
	}

	/**
	 * Sends the request line to a server whose search path holds the compiled classes; the answer
	 * must be 200 with JARInfo's class bytes.
	 */
	private static void assertServesJARInfo(String requestLine) throws Exception {
		ClassFileServer server = new ClassFileServer();
		server.start(47010);
		try {
			File classes = new File(JARInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			server.addToSearchPath(classes.getAbsolutePath());
			Socket socket = new Socket("127.0.0.1", server.getFileServerPort());
			try {
				OutputStream out = socket.getOutputStream();
				out.write((requestLine + "\r\n\r\n").getBytes("ISO-8859-1"));
				out.flush();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				String status = in.readLine();
				assertTrue(status, status.startsWith("HTTP/1.0 200"));
				String line;
				while ((line = in.readLine()).length() > 0) {
				}
				assertEquals(0xCAFEBABE, in.readInt());
			} finally {
				socket.close();
			}
		} finally {
			server.stop();
		}
	}
}
