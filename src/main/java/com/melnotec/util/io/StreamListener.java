package com.melnotec.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Thread that reads an input stream line by line and copies the lines
 * to an optional output stream
 *
 */
public class StreamListener extends Thread {
	InputStream is;
	String type;
	OutputStream os;

	/**
	 * Creates an StreamListener with given input stream and type of stream.
	 * No OutputStream is used, so the lines read are discarded.
	 * @param is
	 * @param type
	 */
	public StreamListener(InputStream is, String type) {
		this(is, type, null);
	}

	/**
	 * Creates an StreamListener with given input stream, OutputStream and type of stream.
	 * @param is
	 * @param type
	 * @param os output stream, may be null
	 */
	public StreamListener(InputStream is, String type, OutputStream os) {
		this.is = is;
		this.type = type;
		this.os = os;
	}

	/**
	 * This method reads the input stream and writes it out to the OutputStream
	 */
	public void run() {
		try {
			PrintWriter pw = null;
			// PrintWriter is created without auto-flush, so lines are buffered and may appear only
			// at the final flush after the input ends.
			if (os != null)
				pw = new PrintWriter(os);
			
			// Decodes with the platform default charset.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line=null;
			// The input is read to its end even with no output stream, so the source keeps being
			// drained. The output stream is never closed here; the caller owns it.
			while ( (line = br.readLine()) != null)
				if (pw != null)
                    pw.println(line);            
			if (pw != null)
				pw.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();  
		}
	}
}
