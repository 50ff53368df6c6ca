package com.melnotec.util.io;

import com.melnotec.util.common.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * <p>
 * Classes that need to mask the type of password, as user types it can use
 * <code>PasswordMasker</code> instance to do so.
 *
 */


public class PasswordMasker {
	/**
	 * PrintStream where the prompt is written.
	 */
	private PrintStream out = null;

	/**
	 * BufferedReader from witch the input is read.
	 */
	private BufferedReader reader = null;

	/**
	 * The prompt to be used.
	 */
	private String prompt = null;

	/**
	 * Creates a PasswordMasker.
	 *
	 * @param r The BufferedReader instance used to read the input.
	 * @param o The PrintStream on which the prompt is written.
	 * @param p The prompt
	 */
	public PasswordMasker(BufferedReader r, PrintStream o, String p) {
		out = o;
		reader = r;
		prompt = p;
	}

	/**
	 * Default constructor.
	 */
	public PasswordMasker() {
	}

	/**
	 * Sets the PrintStream to be used.
	 *
	 * @param o The PrintStream to be used.
	 */
	public void setOut(PrintStream o) {
		out = o;
	}

	/**
	 * Sets the BufferedReader to be used.
	 *
	 * @param r The BufferedReader to be used.
	 */
	public void setReader(BufferedReader r) {
		reader = r;
	}

	/**
	 * Sets the prompt to be used.
	 *
	 * @param p The prompt to be used.
	 */
	public void setPrompt(String p) {
		prompt = p;
	}

	/**
	 * Reads the password and returns it.
	 *
	 * @return The password as string.
	 * @exception IOException If reading the input fails.
	 */
	public String getPassword() throws IOException {
		char echochar = '\u0000';
		String password = "";

		MaskingThread thread = new MaskingThread(this);
		Thread mask = new Thread(thread);
		mask.start();

		while (true) {
			echochar = (char) reader.read();

			thread.stopMasking();

			if (echochar == '\r') {
				echochar = (char) reader.read();
				if (echochar == '\n')
					break;
			} else if (echochar == '\n' || echochar == (char) -1) {
				break;
			} else {
				password += echochar;
			}
		}// while
		return password;
	}

	/**
	 * Nested static class that, every 10 milliseconds, rewrites the prompt
	 * followed by blanks so that typed characters are overwritten.
	 *
	 */
	private static class MaskingThread extends Thread {
		/**
		 * Whether masking should stop.
		 */
		private volatile boolean stop;

		/**
		 * The owning PasswordMasker.
		 */
		private final PasswordMasker masker;

		/**
		 * The constructor.
		 *
		 * @param m The owning <code>PasswordMasker</code>.
		 */
		public MaskingThread(PasswordMasker m) {
			masker = m;
			stop = false;
		}

		/**
		 * Keeps masking the input until it is asked to stop.
		 */
		public void run() {
			while (!stop) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException ie) {
					Debug.debug(ie);
				}
				if (!stop) {
					masker.out.print("\r" + masker.prompt
										+ "                   " + "\r"
										+ masker.prompt);
				}
				masker.out.flush();
			}
		}

		/**
		 * Stops the masking process
		 */
		public void stopMasking() {
			this.stop = true;
		}

	}// of static class MaskingThread

}
