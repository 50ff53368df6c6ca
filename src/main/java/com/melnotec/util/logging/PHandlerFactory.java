/*
 * Maps a handler kind to a handler. "file" gives the shared PFileHandler for the file named by the
 * second argument, "console" gives the console handler, and any other kind throws.
 */
package com.melnotec.util.logging;

/**
 * 
 * Used to register for an appropriate handler.
 * 
 * 
 */
public class PHandlerFactory {

	private static String FILE = "file";

	private static String CONSOLE = "console";

	public static PHandler getHandler(String name, String type)
			throws Exception {
		if (name.equals(FILE)) {
			return PFileHandler.getHandler(type);
		} else if (name.equals(CONSOLE)) {
			return PConsoleHandler.getHandler();
		} else {
			throw new Exception("No handler available of that type");
		}
	}

	static void closeAll() {
		PFileHandler.closeAll();
	}

}
