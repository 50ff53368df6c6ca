/*
 * Records server status as a single number in an exit log file: -1 once the server has started, or
 * the exit code just before the JVM exits. A lazily created single instance holds the file path.
 */
package com.melnotec.util.j2ee;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ServerStatus {
	private static ServerStatus serverStatus = null;

	String EXIT_LOG;

	private ServerStatus() {

	}

	private ServerStatus(String path) {
		this.EXIT_LOG = path;
	}

	public static ServerStatus newInstance() {
		// The first call wins, so later calls to either newInstance return the existing instance
		// and ignore any path they pass.
		if (serverStatus == null) {
			serverStatus = new ServerStatus();
		}
		return serverStatus;
	}

	public static ServerStatus newInstance(String path) {
		if (serverStatus == null) {
			serverStatus = new ServerStatus(path);
		}
		return serverStatus;
	}

	public void exit(int arg) {
		// The code is written before System.exit, since exit never returns.
		this.saveExitStatus(arg);
		System.exit(arg);
	}

	public void serverStarted() {
		this.saveExitStatus(-1);
	}
	
	private void saveExitStatus(int errorNumber) {
		try {
			File file = this.EXIT_LOG == null ? null : new File(this.EXIT_LOG);
			// Falls back to exit.log in the current directory when no path is set. A set path is
			// created when it does not exist yet.
			if (file == null) {
				file = new File("exit.log");
			}
			// FileWriter without append truncates the file, so it holds only the latest status
			// line.
			BufferedWriter pw = new BufferedWriter(new FileWriter(file));
			try {
				pw.write(errorNumber + "\n");
	            pw.flush();
			} finally {
				pw.close();
			}
		} catch (IOException ioe) {
			// With no path set, this prints "null" even though the fallback exit.log was tried.
			System.out.println(
				"Could not passivate error message to " + this.EXIT_LOG + ". ");
			ioe.printStackTrace();
		}
	}
}
