package com.melnotec.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drains the error and output streams of a process on its own thread and
 * prints what it reads to System.out, so that the process does not block
 * on a full buffer.
 * 
 *
 */
public class ProcessStreamReader implements Runnable {
	Process proc = null;
	public ProcessStreamReader(Process proc) {
		this.proc = proc;
		// The reading thread starts from the constructor, and no handle to it is kept.
		new Thread(this).start();
	}
	/**
	 * Polls the error and output streams of the process and prints the
	 * collected data until an exit value is found.
	 */
	public void run() {
		try {
			ByteArrayOutputStream strm = new ByteArrayOutputStream();
			int rlen = 0;
			byte[] buf = new byte[1024];
			InputStream os = proc.getErrorStream();
			InputStream is = proc.getInputStream();
			while(true) {
				try {
					// Reads are guarded by available(), so the loop never blocks and checks for
					// process exit every 200 ms.
					Thread.sleep(200L);
				} catch (Exception e) { }
				if (os.available() > 0) {
					// At most 1024 bytes per stream are read in each round.
					rlen = os.read(buf);
					if (rlen > 0) {						
						strm.write(buf,0,rlen);
					}
				}
				if (is.available() > 0) {
					rlen = is.read(buf);
					if (rlen > 0) {						
						strm.write(buf,0,rlen);
					}
				}
				try {
					// exitValue() throws while the process is running, and the catch then prints
					// what was collected. Once it succeeds the remaining output is read and
					// printed before the loop returns.
					proc.exitValue();
					while (os.available() > 0 && (rlen = os.read(buf)) > 0) strm.write(buf,0,rlen);
					while (is.available() > 0 && (rlen = is.read(buf)) > 0) strm.write(buf,0,rlen);
					if (strm.size() > 0) System.out.println(strm);
					return;
				} catch (Exception e) {
					if (strm.size() > 0) {
						System.out.println(strm);
						strm.reset();						
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
