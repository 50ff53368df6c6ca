/*
 * Formats a ServerLogRecord as a readable plain-text block for a log writer; the reading methods
 * (getString, getLogRecords, getNumberOfMessages) return null or zero. printMessage builds one
 * StringBuffer in a fixed order: a start line from the record's last message, a trace of every
 * message execution path entry, exception stacks from each entry's main activity, and, for failed
 * records only, debug and event traces, then an end marker. The buffer reaches the Writer only
 * once it is complete. The static date formatter is shared by all instances, so every use of it is
 * synchronized.
 */
package com.melnotec.util.messages;

import com.melnotec.util.exception.LinkedException;
import com.melnotec.util.logger.LogRecord;
import com.melnotec.util.logger.MsgMakerBreaker;
import com.melnotec.util.logging.Level;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * User readable Message generator for Logging subsystem for writing. Does
 * nothing for breaking messages from MessageLog. To be used during logging
 * messages for file output stream and handlers.
 */

public class TxtMsgMakerBreaker implements MsgMakerBreaker {

    /**
     * DateFormat is not thread-safe and this instance is static, so writeMainMessage formats
     * inside a lock on it.
     */
    private static DateFormat formatter = DateFormat.getDateTimeInstance();

    /**
     * Returns the header written at the start of a text log.
     * 
     * @return The header string with the creation time
     */
    public String getHeader() {
        StringBuffer buf = new StringBuffer();
        // The header time uses Date.toString rather than the shared formatter; the trailing
        // newline and four spaces indent the first block that follows.
        buf
                .append("ServerLog (Text version) " + "creationTime =\" "
                        + new Date().toString());
        buf.append("\n");
        buf.append("    ");
        return buf.toString();
    }

    /**
     * Returns the footer written at the end of a text log.
     * 
     * @return The footer string
     */
    public String getFooter() {
        return new String("\nEnd ServerLog\n");
    }

    /**
     * This method is not required to be implemented for ServerLog Messages. We
     * directly stream the Message in a user readable format.
     */
    public String getString(LogRecord msg) {

        // Text output is streamed only through printMessage, so callers get null here.
        return null;
    }

    /**
     * Prints a human readable message on the file output stream specified.
     * 
     * @param record A LogRecord (Message Log Record) to be printed on the
     *  <em>out </em> stream
     * @throws IOException If cannot write on the <em>out </em> stream
     * 
     */
    public void printMessage(LogRecord record, Writer out) throws IOException {

        // Any LogRecord that is not a ServerLogRecord fails this cast with a ClassCastException. A
        // record without messages writes nothing at all, not even the end marker.
        ServerLogRecord msg = (ServerLogRecord) record;
        if (!msg.hasMessages()) {
            return;
        }
        // The block is assembled in memory first, so an exception while building it (a bad cast,
        // an unparsable timestamp) leaves the Writer untouched.
        StringBuffer buf = new StringBuffer();

        // The block is headed by the last message of the record, not the first.
        Message mm = msg.getLastMessage();
        writeMainMessage(msg.getRecordNumber(), msg.getTimeStamp(), mm, buf);

        List msgActivity = msg.getMessageActivities();
        writeMessages(msgActivity, buf);

        writeExceptionTraces(msgActivity, buf);

        // Debug and event entries are only worth showing when the action failed, so successful
        // records skip them.
        if (!msg.isSuccess()) {
            List nonMsgActivity = msg.getNonMessageActivities();
            writeNonMessages(nonMsgActivity, buf);
        }

        buf.append("\n\n"
                + "## END Action Block RECORD NO:" + msg.getRecordNumber()
                + "##\n");

        out.write(buf.toString());

    }

    private void writeMainMessage(String logid, String timetamp, Message mm,
            StringBuffer buf) throws IOException {
        // The timestamp must be a decimal string of epoch milliseconds; anything else throws
        // NumberFormatException and aborts the whole record.
        Date date = new Date(Long.parseLong(timetamp));
        String time;
        synchronized (formatter) {
            time = formatter.format(date);
        }
        buf
                .append("\n" + "## Start Action Block : ("
                        + time + logid + ")");
        buf.append("\nMain message " + " ID: " + mm.getMessageKey() + ";"
                + mm.getMessageText());
        // Severity and tip are added only when the severity is present and is not USER; a USER
        // message ends after its text with no newline.
        if((mm.getMessageSeverity() != null) && !(mm.getMessageSeverity().equals(Level.USER))) {
            buf.append(mm.getMessageSeverity() == null ? "" : mm
                    .getMessageSeverity().toString());
            buf.append("; ");
            buf.append("Tip: " + mm.getMessageTip() + "\n");
        }
    }

    /**
     * Writes one line for each entry's main activity and then one line for each of its activity
     * records. USER lines show only the complete message and the context; other lines show key;
     * message; severity; then the tip if its trimmed text is non-empty, then the context. A null
     * severity leaves an empty field, e.g. "K1; text;;;(ctx)".
     */
    private void writeMessages(List msgs, StringBuffer buf) throws IOException {
        Iterator iter = msgs.iterator();
        buf.append("\n  Messages Trace:");
        while (iter.hasNext()) {
            MessageExecutionPathEntryIntf mepe = (MessageExecutionPathEntryIntf) iter
                    .next();
            MessageActivityLogEntry mainActivity = mepe.getMainActivityRecord();
            Message mainMessage = (Message) mainActivity.getActivity();
            // for writing the main message
            if (mainMessage.getMessageSeverity() != null
                    && mainMessage.getMessageSeverity().equals(Level.USER)) {
                buf.append("\n\t" + mainActivity.getCompleteMessage() + ";");
                buf.append("(" + mainActivity.getLoggingContext()
                        + ")");
            } else {
                buf.append("\n\t "+ mainMessage.getMessageKey() + ";" + " "+ mainActivity.getCompleteMessage() + ";"+ 
                            (mainMessage.getMessageSeverity() == null ? ";"
                                    : mainMessage.getMessageSeverity().toString())
                            + ";");
                if (mainMessage.getMessageTip().trim().equals("")) {
                    buf.append("("
                            + mainActivity.getLoggingContext() + ")");
                } else {
                    buf.append("Tip: "
                            + mainMessage.getMessageTip());
                    buf.append(";("
                                    + mainActivity.getLoggingContext() + ")");
                }
            }
            

            // Every nested record is tagged with the main activity's logging context, not with its
            // own.
            List stackMessages = mepe.getAllActivityRecords();
            Iterator iter1 = stackMessages.iterator();
            while (iter1.hasNext()) {
                MessageActivityLogEntry m = (MessageActivityLogEntry)iter1.next();
                Message msg  = (Message)m.getActivity();
                if (msg.getMessageSeverity() != null){
                    if(msg.getMessageSeverity().equals(Level.USER)) {
                        buf.append("\n\t "
                                + m.getCompleteMessage() + ";");
                        buf.append("("
                                + mainActivity.getLoggingContext() + ")");
                        continue;
                    }
                }
                buf.append("\n\t "
                        + msg.getMessageKey()
                        + ";"
                        + " "
                        + m.getCompleteMessage()
                        + ";"
                        + (msg.getMessageSeverity() == null ? ";" : msg
                                .getMessageSeverity().toString()) + ";");
                if (msg.getMessageTip().trim().equals("")) {
                    buf.append("("
                                    + mainActivity.getLoggingContext() + ")");
                } else {
                    buf.append("Tip: "
                            + msg.getMessageTip());
                    buf.append(";("
                                    + mainActivity.getLoggingContext() + ")");
                }
                 
            }

        }
    }

    /**
     * Only each entry's main activity is checked for a throwable; all stacks are written at rank
     * 0, so no tab indent is added.
     */
    private void writeExceptionTraces(List msgs, StringBuffer b) {
        b.append("\n Exception Stacks: ");
        Iterator mainIter = msgs.iterator();
        while (mainIter.hasNext()) {
            MessageExecutionPathEntryIntf mepe = (MessageExecutionPathEntryIntf) mainIter
                    .next();
            MessageActivityLogEntry mainActivity = mepe.getMainActivityRecord();
            if (mainActivity.getThrowable() != null) {
                if (mainActivity.getThrowable() instanceof LinkedException) {
                    writeLinkedExceptionStackTrace(mainActivity.getThrowable(),
                            mepe, b, 0);
                } else {
                    writeExceptionStackTrace(mainActivity.getThrowable(), mepe,
                            b, 0);
                }
            }
        }
    }

    /**
     * The rank tabs precede the key line and the first line of the trace only; the trace's later
     * lines keep their own layout. The main message key and text label which entry the stack
     * belongs to.
     */
    private void writeExceptionStackTrace(Throwable t,
            MessageExecutionPathEntryIntf mepe, StringBuffer b, int rank) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        LogUtil.publishThrowable(t, new PrintStream(baos));
        b.append("\n");
        for (int i = 0; i < rank; i++) {
            b.append("\t");
        }
        b.append(mepe.getMainMessage().getMessageKey());
        b.append("; " + mepe.getMainMessage().getMessageText());
        b.append("\n");
        for (int i = 0; i < rank; i++) {
            b.append("\t");
        }
        b.append(baos.toString());

    }

    private void writeLinkedExceptionStackTrace(Throwable te,
            MessageExecutionPathEntryIntf mepe, StringBuffer b, int rank) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // At debug level the whole linked chain is printed through printStackTraces; otherwise
        // only the stack trace of the cause is printed.
        if (PLogger.isDebugLoggable()) {
            ((LinkedException) te).printStackTraces(new PrintStream(baos));
        } else {
            ((LinkedException) te).getCause().printStackTrace(
                    new PrintStream(baos));
        }
        b.append("\n");
        for (int i = 0; i < rank; i++) {
            b.append("\t");
        }
        b.append(mepe.getMainMessage().getMessageKey());
        b.append("; " + mepe.getMainMessage().getMessageText());
        b.append("\n");
        for (int i = 0; i < rank; i++) {
            b.append("\t");
        }
        b.append(baos.toString());

    }

    /**
     * Debug entries are prefixed "D::" and event entries "E::"; an entry of any other type gets no
     * text line, but its throwable is still printed.
     */
    private void writeNonMessages(List msgs, StringBuffer buf)
            throws IOException {
        Iterator iter = msgs.iterator();
        buf.append("\n  Event & Debug Traces..");
        while (iter.hasNext()) {
            ActivityLogEntry mainActivity = (ActivityLogEntry) iter.next();
            Object main = mainActivity.getActivity();

            // type 0 is a debug entry, type 1 an error entry
            switch (mainActivity.getType()) {
            case ExecutionPathEntry.TYPE_DEBUG:
                buf.append("\n\tD::" + main.toString() + "::("
                        + mainActivity.getLoggingContext() + ")");
                break;
            case ExecutionPathEntry.TYPE_EVENT:
                buf.append("\n\tE::" + main.toString() + "::("
                        + mainActivity.getLoggingContext() + ")");
                break;
            default:

            }
            if (mainActivity.getThrowable() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Throwable ste = mainActivity.getThrowable();
                // A LinkedException is unwrapped to its cause, so just one stack trace is printed,
                // with no chain.
                if (ste instanceof LinkedException) {
                    ste = ((LinkedException) ste).getCause();
                }
                ste.printStackTrace(new PrintStream(baos));
                buf.append("\n\t" + baos.toString());
            }
        }
    }

    /**
     * 
     * @return String of preferred extension. <em>log</em>
     */
    public String getPreferredFileExtension() {
        return "log";
    }

    /**
     * No implementation as this method is not required for text messages
     */
    public List getLogRecords(String content) {
        // Text logs cannot be read back, so both getLogRecords variants return null and
        // getNumberOfMessages returns 0.
        return null;
    }

    /**
     * No implementation as this method is not required for text messages
     */
    public List getLogRecords(InputStream is) {
        return null;
    }

    /**
     * No implementation as this method is not required for text messages
     */
    public int getNumberOfMessages(InputStream is) {
        return 0;
    }

}
