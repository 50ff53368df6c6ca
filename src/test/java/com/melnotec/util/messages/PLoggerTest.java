package com.melnotec.util.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Tracked actions go to the XML and text server logs, a small size limit rotates the files, and
	 * after a restart readLogs reads the records of every tracked file back.
	 */
	@Test
	public void serverLogRotatesAndIsReadBackAfterRestart() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath();
		PLogger logger = PLogger.getLogger("com.melnotec.util.messages.PLoggerTest");
		PLogger.setLogFileSize(600);
		try {
			PLogger.startLogging("servermsg", dir);
			for (int i = 0; i < 4; i++) {
				PLogger.startTracking();
				logger.logMessage("TEST000" + i, "arg");
				PLogger.stopTracking(true);
				// the log files are told apart by their modification times
				Thread.sleep(20);
			}
			PLogger.stopLogging();
			PLogger.startLogging("servermsg", dir);
			// stopLogging waits until the queued records are written
			PLogger.stopLogging();
			ServerLogRecord[] records = PLogger.readLogs(-1, null, null);
			String[] starts = PLogger.getServerStartTimeStamps();

			StringBuffer texts = new StringBuffer();
			for (int i = 0; i < records.length; i++) {
				texts.append(records[i].getLastMessage().getMessageText()).append('|');
			}
			assertEquals(texts.toString(), 6, records.length);
			for (int i = 0; i < 4; i++) {
				assertTrue(texts.toString(), texts.indexOf("TEST000" + i) >= 0);
			}
			assertEquals(texts.toString(), 2, starts.length);
		} finally {
			PLogger.stopLogging();
			PLogger.setLogFileSize(1024 * 1024);
		}
		String[] xmlFiles = new File(dir).list((d, name) -> name.startsWith("SERVERservermsg_") && name.endsWith(".xml"));
		assertTrue(xmlFiles.length > 1);
		String xml = new String(Files.readAllBytes(new File(dir, xmlFiles[0]).toPath()));
		assertTrue(xml, xml.contains("Context=\"util.messages."));
		assertTrue(new File(dir).list((d, name) -> name.startsWith("SERVER_TXTservermsg_")).length > 1);
	}

	/** A transfer of a part of a log file streams only the bytes up to its end limit. */
	@Test
	public void transferMsgFileStreamStopsAtItsEndLimit() throws Exception {
		File log = tmp.newFile("part.log");
		Files.write(log.toPath(), "abcdef".getBytes("UTF-8"));
		java.io.InputStream in = new com.melnotec.util.logger.TransferMsgFile(log.getPath(), 1, 4).getStream();
		byte[] read = new byte[10];
		int n = in.read(read);
		in.close();
		assertEquals("bcd", new String(read, 0, n, "UTF-8"));
	}

	/** Two messages logged in one action are both read back from the server log. */
	@Test
	public void serverLogReadsBackEveryMessageOfAnAction() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath();
		PLogger logger = PLogger.getLogger("com.melnotec.util.messages.PLoggerTest");
		try {
			PLogger.startLogging("twomsgs", dir);
			PLogger.startTracking();
			logger.logMessage("TEST0010", "arg");
			logger.logMessage("TEST0011", "arg");
			PLogger.stopTracking(true);
			PLogger.stopLogging();
			PLogger.startLogging("twomsgs", dir);
			ServerLogRecord[] records = PLogger.readLogs(-1, null, null);
			ServerLogRecord found = null;
			for (int i = 0; i < records.length; i++) {
				if (records[i].getLastMessage().getMessageText().indexOf("TEST0011") >= 0) {
					found = records[i];
				}
			}
			assertTrue(found != null && found.hasMessages());
			assertEquals(2, found.getMessageActivities().size());
		} finally {
			PLogger.stopLogging();
		}
	}

	/** Records read back from the server log keep their time, are found by time and are written again. */
	@Test
	public void serverLogRecordsReadBackAreWrittenAgain() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath();
		PLogger logger = PLogger.getLogger("com.melnotec.util.messages.PLoggerTest");
		try {
			PLogger.startLogging("again", dir);
			PLogger.startTracking();
			logger.logMessage("TEST0020", "arg");
			PLogger.stopTracking(true);
			PLogger.stopLogging();
			PLogger.startLogging("again", dir);
			PLogger.stopLogging();
			ServerLogRecord[] records = PLogger.readLogs((short) -1, null, null);
			assertEquals(PLogger.readLogs(-1, null, null).length, records.length);
			ServerMsgMakerBreaker mb = new ServerMsgMakerBreaker();
			java.io.StringWriter out = new java.io.StringWriter();
			mb.printMessage(records[0], out);
			assertEquals(records[0].getTimeStamp(), ((ServerLogRecord) mb.getLogRecords(out.toString()).get(0)).getTimeStamp());
		} finally {
			PLogger.stopLogging();
		}
	}

	/** A messages file written by XmlMsgMakerBreaker is counted and read back with its whole text. */
	@Test
	public void xmlMessagesAreCountedAndReadBackWhole() throws Exception {
		XmlMsgMakerBreaker mb = new XmlMsgMakerBreaker();
		java.io.StringWriter out = new java.io.StringWriter();
		out.write(mb.getHeader());
		mb.printMessage(new Message("K1", "Fish & Chips", "tip", com.melnotec.util.logging.Level.SEVERE, "ctx"), out);
		mb.printMessage(new Message("K2", "second", "tip", com.melnotec.util.logging.Level.INFO, "ctx"), out);
		out.write(mb.getFooter());
		Message[] msgs = mb.getMessages(out.toString());
		assertEquals(2, msgs.length);
		assertEquals("Fish & Chips", msgs[0].getMessageText());
		assertEquals(2, mb.getNumberOfMessages(new java.io.ByteArrayInputStream(out.toString().getBytes("UTF-8"))));
	}
}
