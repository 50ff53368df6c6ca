/*
 * Configures tracing from a properties file and checks what reaches the log file, and checks the
 * size count of CountingPrintWriter. The first test stores the settings in a temporary file and
 * sets the temporary folder as the trace output directory before loading that file. It then logs
 * one record above and one below the info level and reads the handler's file from that folder.
 */
package com.melnotec.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A trace configuration with a file handler writes records at or above its level into the trace directory. */
	@Test
	public void fileHandlerWritesRecordsAtOrAboveLevel() throws Exception {
		Properties props = new Properties();
		// asynch is set to false, and the file is read right after the log calls without any wait.
		props.setProperty("asynch", "false");
		props.setProperty("loglevel", "info");
		props.setProperty("handlers", "fil");
		props.setProperty("handler.fil.type", "file");
		props.setProperty("handler.fil.details", "core_trace.log");
		props.setProperty("handler.fil.contexttype.default", ".,true");
		File propsFile = tmp.newFile("trace.props");
		java.io.FileOutputStream out = new java.io.FileOutputStream(propsFile);
		props.store(out, null);
		out.close();

		TraceManager.setTraceOutputDir(tmp.getRoot().getAbsolutePath());
		// loadTraceProps returns true when the file was loaded.
		assertTrue(TraceManager.loadTraceProps(propsFile.getAbsolutePath()));
		Tracer tracer = Tracer.getLogger("com.melnotec.coretest.Job");
		tracer.log(Level.WARNING, "warning record");
		// WARNING is above the info level and FINER below it, so only the first record may appear
		// in the file.
		tracer.log(Level.FINER, "finer record");

		String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "core_trace.log").toPath()));
		assertTrue(text, text.contains("warning record"));
		assertTrue(text, !text.contains("finer record"));
	}

	/** Every println adds the line separator to the counted size, as it does to the output. */
	@Test
	public void countingPrintWriterCountsLineSeparators() {
		java.io.StringWriter out = new java.io.StringWriter();
		CountingPrintWriter writer = new CountingPrintWriter(out);
		writer.println("first");
		writer.println(2);
		// With a \n separator the output is first\n2\n, 5 + 1 + 1 + 1 = 8 characters, so getSize
		// must count each separator too.
		assertEquals(out.toString().length(), writer.getSize());
	}
}
