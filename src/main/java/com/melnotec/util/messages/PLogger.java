/*
 * Routes server messages, debug output and events from any PLogger instance to two shared
 * MsgLogger files (XML and text), to a per-thread execution-path trace kept by LogUtil, and to a
 * PureTracer named after the instance's context. Global debug and event modes are combined with
 * per-thread ThreadLocal flags that startTracking, stopTracking and the mode setters refresh.
 * Callers first call startLogging, with file names via startLogging(String, String) when needed.
 * That method loads the built-in message definitions and writes a LOG0001 record marking each
 * logging start. The readLogs overloads read the XML log back and filter it by time, severity,
 * area or those LOG0001 session markers. A second set of static members handles request sniffing
 * and tracing flags and a per-thread request context.
 */
package com.melnotec.util.messages;

import com.melnotec.util.logger.MsgLogger;
import com.melnotec.util.logging.DynLogTopic;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * This is a message handling, tracing, debugging, informational utility class.<br>
 * 
 * <p>
 * There are 4 kinds of output forms this class deals with:
 * <OL>
 * <LI><B>Message</B>: Concise descriptions of server events and outcomes of server activities.
 * They are logged with a severity, either as a message key with ordered arguments
 * (MessageFormat like description) or as a Message instance.
 * <LI><B>Debug message:</B> Information that is internal to debugging. These are pushed to the
 * execution path trace only when debug logging mode is on.
 * <LI><B>Event</B>: Management or runtime events that are important from a debug point of view.
 * These are pushed to the execution path trace when event logging mode is on.
 * <LI><B>Tracer Outputs</B>: Pure tracer outputs, filtered by the tracer's level and topic
 * settings.
 * </OL>
 */

public class PLogger {
    /**
     * Status strings that callers can pass as the status argument of logStatusMessage, which
     * appends the status after the message text.
     */
    public static final String STARTING = "...";
    public static final String STARTED = "STARTED";
    public static final String OK = "OK";
    public static final String FAILED = "FAILED";
    public static final String STOPPED = "STOPPED";
    public static final String STOPPING = "STOPPING";
    /**
     * Holds the server XML log. getNumberOfMessages, getServerStartTimeStamps and every readLogs
     * overload read records back from this logger, and the size, rotation and deletion getters
     * read their values from it too.
     */
    public static MsgLogger serverXMLLogger;
    /**
     * The text companion of the XML logger. It receives the same file-size, rotation-time and
     * rotation-type settings but not the deletion period, and no method here reads records from
     * it.
     */
    public static MsgLogger serverTxtLogger;
    /**
     * Built-in message definitions loaded by startLogging. LOG0001 is the logging-start marker the
     * read methods search for, CAUSE carries a throwable's message for logThrowable, and UNKNOWN
     * describes a key that has no definition.
     */
    private static String log0001 = new String(
            "<messages><Message id=\"LOG0001\" level=\"User\"><desc>Started Logging ..</desc><tip /><context>ADMIN</context></Message>"
                    + "<Message id=\"CAUSE\" level=\"Severe\"><desc>{0}</desc><tip /><context>ADMIN</context></Message>"
                    + "<Message id=\"UNKNOWN\" level=\"Severe\"><desc>Message description not available for unknown key: [{0}]</desc>"
                    + "<tip>Corresponding message xml file may not be in sync</tip><context>ADMIN</context></Message></messages>");
    /**
     * Global switch, set by startLogging and cleared by stopLogging. While it is false,
     * startTracking and stopTracking do nothing, and logM returns early unless the tracer accepts
     * SEVERE.
     */
    private static boolean logging = false;
    /**
     * Full paths built by startLogging(String, String) and handed to the XML and text loggers
     * respectively.
     */
    private static String serverLogFileName;
    private static String debugTxtLogFileName;
    /**
     * Instance used by the static methods to log their own failures, events and debug lines. It is
     * created during class initialization, before the static block below runs.
     */
    private static PLogger plogger = PLogger.getLogger("com.melnotec.util.messages.PLogger");
    private static boolean isVerbose = false;
    /**
     * Global modes. The per-thread flags below hold the effective value for a thread, which is
     * true only while the matching mode is on and LogUtil reports tracing.
     */
    private static boolean myDebugLoggingMode = false;
    private static boolean myEventLoggingMode = false;
    /**
     * Per-thread effective flags holding Boolean values. A thread that never set one gets null,
     * which getDebugLogMode and getEventLogMode read as false.
     */
    private static ThreadLocal isDebugLoggable = new ThreadLocal();
    private static ThreadLocal isEventLoggable = new ThreadLocal();
    /**
     * Holds the RequestSniffingContext of the request the current thread serves; setRequestContext
     * sets it and clearRequestContext clears it.
     */
    static ThreadLocal requestContext = new ThreadLocal();
    public static boolean requestSniffing;
    public static boolean requestTracing;
    /**
     * Per-instance tracer and context, both taken from the shortened name built in the
     * constructor; every entry this instance creates is tagged with myContext.
     */
    private PureTracer myPureTracer;
    private String myContext;
    static String logsDir;
    static {
        // Both loggers share one API but are built with different maker-breakers:
        // ServerMsgMakerBreaker for the XML log and TxtMsgMakerBreaker for the text log.
        serverXMLLogger = new MsgLogger(new ServerMsgMakerBreaker());
        serverTxtLogger = new MsgLogger(new TxtMsgMakerBreaker());

        // These sets reach only the thread that loads the class. Every other thread starts with
        // null, which the mode getters treat as false.
        isDebugLoggable.set(Boolean.FALSE);
        isEventLoggable.set(Boolean.FALSE);
    }
    /**
     * Starts both loggers, loads the built-in message XML, then logs LOG0001 inside its own
     * tracking window. The XML is loaded before logMessage so that LOG0001 and CAUSE are defined
     * when they are used. A load failure is reported through logThrowable, which relies on CAUSE.
     */
    public static void startLogging() {
        logging = true;
        serverXMLLogger.startLogging();
        serverTxtLogger.startLogging();
        try {
            LogUtil.loadLoggingXml(log0001);
        } catch (IOException x) {
            plogger.logThrowable(x);
        } catch (SAXException sx) {
            plogger.logThrowable(sx);
        }
        // The marker is logged between startTracking and stopTracking(true), so it passes through
        // an execution-path trace. Whether that trace is written also depends on
        // LogUtil.getActionFailure, as stopTracking shows.
        startTracking();
        plogger.logMessage("LOG0001");
        stopTracking(true);
    }

    public static void setLogsDir(String dir) {
        logsDir = dir;
    }

    /**
     * Sets the file names on both loggers before startLogging() starts them. Only the base name of
     * aServerLogFileName is kept, with a prefix added. For example, "/tmp/app.log" with dir "logs"
     * on a '/'-separator system gives "logs/SERVERapp.log" for the XML log and
     * "logs/SERVER_TXTapp.log" for the text log.
     */
    public static void startLogging(String aServerLogFileName, String aDir) {
        logsDir = aDir;
        serverLogFileName = logsDir + File.separator + "SERVER"
                + (new File(aServerLogFileName)).getName();
        debugTxtLogFileName = logsDir + File.separator + "SERVER_TXT"
                + (new File(aServerLogFileName)).getName();
        serverXMLLogger.setLogFileName(serverLogFileName);
        serverTxtLogger.setLogFileName(debugTxtLogFileName);
        startLogging();
    }

    /**
     * Resets only the calling thread's flags; other threads keep their ThreadLocal values. Unlike
     * stopRequestSniffing(), this leaves the request sniffing and tracing flags as they are. An
     * IOException from LogUtil is dropped.
     */
    public static void stopLogging() {
        logging = false;
        isDebugLoggable.set(Boolean.FALSE);
        isEventLoggable.set(Boolean.FALSE);
        serverXMLLogger.stopLogging();
        serverTxtLogger.stopLogging();
        try {
            LogUtil.stopRequestSniffing();
        } catch (IOException e) {
        }
    }

    public static void setVerbose(boolean mode) {
        isVerbose = mode;
    }

    /**
     * True only when logging was started and LogUtil currently reports tracing.
     */
    public static boolean isLogging() {
        return logging && LogUtil.tracing();
    }

    public static boolean isVerbose() {
        return isVerbose;
    }

    /**
     * Returns the global mode, not the calling thread's effective flag, which getDebugLogMode
     * reports.
     */
    public static boolean isDebugLoggable() {
        return myDebugLoggingMode;
    }

    public static boolean isEventLoggable() {
        return myEventLoggingMode;
    }

    /**
     * Effective debug state for the calling thread. It is false whenever the global mode is off,
     * even if the thread's stored flag is still true, so switching the mode off takes effect on
     * every thread at once.
     */
    private static boolean getDebugLogMode() {
        if (!myDebugLoggingMode)
            return false;
        Object obj = isDebugLoggable.get();
        if (obj == null)
            return false;
        return ((Boolean) obj).booleanValue();
    }

    /**
     * Event counterpart of getDebugLogMode, with the same rule: the global mode is checked first,
     * and a missing thread flag counts as false.
     */
    private static boolean getEventLogMode() {
        if (!myEventLoggingMode)
            return false;
        Object obj = isEventLoggable.get();
        if (obj == null)
            return false;
        return ((Boolean) obj).booleanValue();
    }

    /**
     * Stores the global mode but refreshes only the calling thread's flag. Other threads pick up a
     * switch-on at their next startTracking or stopTracking; a switch-off already applies through
     * getDebugLogMode. Event mode follows: true forces it on, but false leaves it unchanged. For
     * example, setDebugLoggingMode(true) then setDebugLoggingMode(false) leaves event logging on.
     */
    public static void setDebugLoggingMode(boolean mode) {
        myDebugLoggingMode = mode;
        boolean curMode = myDebugLoggingMode && LogUtil.tracing();
        if (curMode != getDebugLogMode()) {
            isDebugLoggable.set(new Boolean(curMode));
        }
        // If debug logging happens, then logEvent also kicks in:
        setEventLoggingMode(myEventLoggingMode || myDebugLoggingMode);
    }

    /**
     * Stores the event mode and refreshes the calling thread's event flag in the same way, without
     * touching the debug mode.
     */
    public static void setEventLoggingMode(boolean mode) {
        myEventLoggingMode = mode;
        boolean curMode = myEventLoggingMode && LogUtil.tracing();
        if (curMode != getEventLogMode()) {
            isEventLoggable.set(new Boolean(curMode));
        }
    }
    private PLogger(String aContext) {
        // Strips the 13-character "com.melnotec." prefix, so "com.melnotec.util.messages.PLogger"
        // becomes "util.messages.PLogger". The shortened name serves as both the context and the
        // tracer name.
        if (aContext.startsWith("com.melnotec."))
            aContext = aContext.substring(13);
        myContext = aContext;
        myPureTracer = PureTracer.getLogger(aContext);
    }

    /**
     * Builds a new instance on every call; nothing is cached, so two calls with the same context
     * return separate objects.
     */
    public static PLogger getLogger(String aContext) {
        return new PLogger(aContext);
    }

    /**
     * Opens an execution-path trace through LogUtil, then recomputes both thread-local flags,
     * because LogUtil.tracing() can change once tracing starts. It does nothing before
     * startLogging. stopTracking closes what this opens.
     */
    public static void startTracking() {
        if (!logging)
            return;
        LogUtil.startTracingExecutionPath();
        boolean tracing = LogUtil.tracing();
        boolean curMode = myDebugLoggingMode && tracing;
        if (curMode != getDebugLogMode()) {
            isDebugLoggable.set(new Boolean(curMode));
        }
        curMode = myEventLoggingMode && tracing;
        if (curMode != getEventLogMode()) {
            isEventLoggable.set(new Boolean(curMode));
        }
    }

    /**
     * Closes the trace, refreshes both flags the same way startTracking does, and dumps the trace
     * if one came back. The flag passed to dumpExecutionPathTrace is true only when writeToLog is
     * true and setActionFailure was recorded. For example, stopTracking(true) after an action that
     * did not fail passes false.
     */
    public static void stopTracking(boolean writeToLog) {
        if (!logging)
            return;
        ExecutionPathTrace aTrace = LogUtil.stopTracingExecutionPath();
        boolean tracing = LogUtil.tracing();
        boolean curMode = myDebugLoggingMode && tracing;
        if (curMode != getDebugLogMode()) {
            isDebugLoggable.set(new Boolean(curMode));
        }
        curMode = myEventLoggingMode && tracing;
        if (curMode != getEventLogMode()) {
            isEventLoggable.set(new Boolean(curMode));
        }
        if (aTrace != null) {
            LogUtil.dumpExecutionPathTrace(aTrace, writeToLog
                    && LogUtil.getActionFailure());
        }
    }

    /**
     * Records the failure flag that stopTracking combines with its writeToLog argument.
     */
    public static void setActionFailure() {
        LogUtil.setActionFailure();
    }

    /**
     * Returns the upper bound for desired maximum size of the server log file<br>
     * 
     * @return current size set
     */
    public static long getLogFileSize() {
        return serverXMLLogger.getLogFileSize();
    }

    /**
     * Sets the desired maximum size of the server log file on both the XML and the text logger.
     * 
     * @param size
     */
    public static void setLogFileSize(long size) {
        serverXMLLogger.setLogFileSize(size);
        serverTxtLogger.setLogFileSize(size);
    }

    /**
     * Gets the Upper bound for the desired Maximum age of a log (in minutes).
     * 
     * @return
     */
    public static int getRotationTimeMinutes() {
        return serverXMLLogger.getRotationTimeMinutes();
    }

    /**
     * Sets the Upper bound for desired Maximum age of the log (in minutes) on both the XML and the
     * text logger.
     * 
     * @param minutes
     */
    public static void setRotationTimeMinutes(int minutes) {
        serverXMLLogger.setRotationTimeMinutes(minutes);
        serverTxtLogger.setRotationTimeMinutes(minutes);

    }

    /**
     * Returns the current rotationType for this logger subsystem
     * 
     * @return the rotation type
     */
    public static String getRotationType() {
        return serverXMLLogger.getRotationType();
    }

    /**
     * Reads every record of the server XML log and counts those whose last message has this key.
     * For example, getNumberOfMessages("LOG0001") gives the number of logging starts recorded.
     */
    public static int getNumberOfMessages(String key) throws IOException {
        ServerLogRecord firstOne[] = PLogger.readAllServerLogRecords();
        int matches = 0;
        for (int i = 0; i < firstOne.length; i++) {
            if (firstOne[i].getLastMessage().getMessageKey().equals(key))
                matches++;
        }
        return matches;
    }

    /**
     * Collects the timestamp of each LOG0001 record, one per startLogging that reached the log, in
     * the order the records were read.
     */
    public static String[] getServerStartTimeStamps() throws IOException {
        List startUpStamps = new ArrayList();
        ServerLogRecord firstOne[] = PLogger.readAllServerLogRecords();
        for (int i = 0; i < firstOne.length; i++) {
            if (firstOne[i].getLastMessage().getMessageKey().equals(
                    "LOG0001")) {
                startUpStamps.add(firstOne[i].getTimeStamp());
            }
        }
        return (String[]) startUpStamps.toArray(new String[0]);
    }

    /**
     * Sets current rotationType for this logger subsystem
     * 
     * @param type
     *            the rotation type
     * 
     */
    public static void setRotationType(String type) {
        serverXMLLogger.setRotationType(type);
        serverTxtLogger.setRotationType(type);
    }

    /**
     * Get the current period in days for log deletion
     * 
     * @return the duration.
     */
    public static int getLogsDeletionDurationInDays() {
        return serverXMLLogger.getLogsDeletionDurationInDays();
    }

    /**
     * Sets the period in days for log deletion
     */
    public static void setLogsDeletionDurationInDays(int i) {
        // Only the XML logger receives this period; the text logger is not updated.
        serverXMLLogger.setLogsDeletionDurationInDays(i);
    }

    /**
     * This reads the logs for "areas" and with "severity" and returns the ServerlogRecords.
     * 
     * 
     * @param numberOfRecords
     *            number of records.
     * @param afterTime
     * 
     *            time in milliseconds
     * @param beforeTime
     * 
     *            time in milliseconds
     * @param startCount
     *            the start marker to read from
     * @param severity
     *            the severity that has to be filtered
     * @param areas
     *            The areas from which records have to be fetched.
     * @return ServerLogRecord[] the actual log records.
     */
    public static ServerLogRecord[] readLogs(int numberOfRecords,
            long afterTime, long beforeTime, int startCount, String severity,
            String[] areas) throws IOException {
        /**
         * if an invalid range is selected..throw relevant expception
         */
        if (beforeTime < afterTime) {
            plogger
                    .logEvent("Before Time slected should be greater than after time.");
            throw new IllegalArgumentException(
                    "beforeTime should be greater than afterTime");
        }

        // The marker count is narrowed to short to select the readLogs(short, String, String[])
        // overload. That overload returns one logging session, already filtered by severity and
        // areas.
        short count = (short) startCount;

        List messageList = new ArrayList();

        // Getting all the records,from the starting to be displayed.
        ServerLogRecord[] serverLogRec = PLogger.readLogs(count, severity,
                areas);

        // Number of records to take from the end of that session: negative means all, otherwise at
        // most the array length. With 10 records and numberOfRecords 3, the loop visits indices 9,
        // 8 and 7, so the result is newest first. The time filter runs after the count, so fewer
        // than 3 may come back.
        int numberOfRecordsToBeDisplayed = numberOfRecords < 0 ? serverLogRec.length
                : (numberOfRecords < serverLogRec.length ? numberOfRecords
                        : serverLogRec.length);

        Message message = null;
        long milliTime;

        DateFormat df = DateFormat.getDateTimeInstance();

        for (int i = serverLogRec.length - 1; i >= serverLogRec.length
                - numberOfRecordsToBeDisplayed; i--) {

            message = serverLogRec[i].getLastMessage();

            milliTime = message.getTimeStamp();
            // Both time bounds are inclusive.
            if (milliTime >= afterTime && milliTime <= beforeTime) {
                messageList.add(serverLogRec[i]);
            }
        }
        return (ServerLogRecord[]) messageList.toArray(new ServerLogRecord[0]);
    }

    /**
     * This reads all the logs for "areas" and with "severity" within the time interval.
     * 
     * 
     * @param afterTime
     * 
     *            time in milliseconds
     * @param beforeTime
     * 
     *            time in milliseconds
     * @param severity
     *            the severity that has to be filtered
     * @param areas
     *            The areas that has to be considered.null implies that all areas.
     * @return ServerLogRecord[] the actual log records.
     */
    public static ServerLogRecord[] readLogs(long afterTime, long beforeTime,
            String severity, String[] areas) throws IOException {
        /**
         * if an invalid range is selected..throw relevant expception
         */

        if (beforeTime < afterTime) {
            plogger
                    .logEvent("Before Time slected should be greater than after time.");
            throw new IllegalArgumentException(
                    "beforeTime should be greater than afterTime");
        }
        // Severity and areas are prepared once, before the loop. The level is looked up by name,
        // and areas is sorted in place, which changes the caller's array, because
        // Arrays.binarySearch below needs a sorted array.
        Level severityObj = null;
        if (severity != null)
            severityObj = Level.getLevel(severity);
        if (areas != null)
            Arrays.sort(areas);
        
        List messages = new ArrayList();

        // Reads the whole XML log, then filters in memory; each record is judged by its last
        // message only.
        List records = serverXMLLogger.readAllMessages().getMessages();

        plogger.debug("Total logRecords read are: " + records.size());

        for (int i = 0; i < records.size(); i++) {
            long milliTime = ((ServerLogRecord) records.get(i))
                    .getLastMessage().getTimeStamp();

            plogger.debug("message timestamp is: " + new Date(milliTime));
            
            if (milliTime >= afterTime && milliTime <= beforeTime) {

                Message message = ((ServerLogRecord) records.get(i))
                        .getLastMessage();

                // Records whose message has no severity are skipped even when no severity filter
                // was asked for. When a severity is given, a record stays only if its severity
                // equals the requested Level or the requested Level's isLessSevere returns true
                // for it.
                if(message.getMessageSeverity() == null)
                    continue;                
                // need to filter the actual messages
                if (severity != null
                        && (! ( severityObj.equals(message.getMessageSeverity()) || severityObj.isLessSevere(message.getMessageSeverity())) ) )
                    continue;

                // A null or empty areas array means no area filter. Otherwise a record stays only
                // if its area is found in the sorted array.
                if (areas != null && areas.length != 0) {

                    int result = Arrays.binarySearch(areas, message
                            .getMessageArea());

                    if (result < 0)
                        continue;
                }
                plogger.debug("adding message to messagelist with key: "+message.getMessageKey());  
                messages.add(records.get(i));
            }
        }
        // The result keeps the order in which readAllMessages returned the records.
        return (ServerLogRecord[]) messages.toArray(new ServerLogRecord[0]);
    }

    /**
     * This reads the logs between two start markers for "areas" and with "severity".
     * 
     * 
     * @param start
     *            the number of start markers to go back from the end; negative reads all logs.
     * @param severity
     *            the severity that has to be filtered
     * @param areas
     *            The areas from which records have to be fetched.
     * @return ServerLogRecord[] the actual log records.
     */
    public static ServerLogRecord[] readLogs(short start, String severity,
            String[] areas) throws IOException {

        // A negative start skips the marker logic and calls the time-range overload with afterTime
        // -1 and beforeTime set to the current time. That returns every record up to now that
        // passes the filters.
        if (start < 0) {
            return PLogger.readLogs(-1, System.currentTimeMillis(), severity,
                    areas);
        }
        Level severityObj = null;
        if (severity != null)
            severityObj = Level.getLevel(severity);

        if (areas != null)
            Arrays.sort(areas);

        List records = serverXMLLogger.readAllMessages().getMessages();
        int matches = 0;
        // The scan walks backwards. Each LOG0001 found moves the window: it ends just before the
        // previous marker and starts at this one. startMark begins at size, so the first marker's
        // window runs to the last record.
        int startMark = records.size();
        int endMark = records.size()-1;
        List messages = new ArrayList();
        int i;
        for (i = records.size() - 1; i >= 0; i--) {
            if (((ServerLogRecord) records.get(i)).getLastMessage()
                    .getMessageKey().equals("LOG0001")) {
                endMark = startMark-1;
                startMark = i;
                // Stops once start+1 markers have been seen. Trace with 10 records and markers at
                // 2 and 6: start 0 gives records 6 to 9, and start 1 gives 2 to 5. A start beyond
                // the markers leaves the oldest window, 2 to 5, so records before the first marker
                // are never returned. With no marker at all, the window is empty.
                if ((matches++ == start))
                    break;
            }
        }
        // Filters the chosen window with the same severity and area rules as the time-range
        // overload, keeping log order.
        for (i = startMark; i <= endMark; i++) {
            Message message = ((ServerLogRecord) records.get(i))
                    .getLastMessage();
            
            if(message.getMessageSeverity() == null)
                continue;
            
            // need to filter the actual messages
            if (severity != null
                    && !( severityObj.equals(message.getMessageSeverity()) || severityObj.isLessSevere(message.getMessageSeverity())) )
                continue;
            if (areas != null && areas.length != 0) {

                int result = Arrays.binarySearch(areas, message
                        .getMessageArea());
                if (result < 0)
                    continue;
            }
            messages.add(records.get(i));

        }
        return (ServerLogRecord[]) messages.toArray(new ServerLogRecord[0]);

    }

    /**
     * This reads all the logs for "areas" and with "severity".
     * 
     * @param numberOfRecords
     *            number of records; negative reads all.
     * @param severity
     *            the severity that has to be filtered
     * @param areas
     *            the areas from which records have to be fetched.
     * @return ServerLogRecord[] the actual log records.
     */
    public static ServerLogRecord[] readLogs(int numberOfRecords,
            String severity, String[] areas) throws IOException {

        // areaString is the same array as areas, sorted in place so that binarySearch works on it.
        String[] areaString = null;
        Level severityObj = null;

        if (areas != null) {
            areaString = areas;
            Arrays.sort(areaString);
        }
        if (severity != null) {
            severityObj = Level.getLevel(severity);
        }
        // The logger is asked for numberOfRecords directly; the count is then clamped again
        // against what actually came back.
        List messages = serverXMLLogger.readAllMessages(numberOfRecords)
                .getMessages();

        int numberOfRecordsToBeDisplayed = numberOfRecords < 0 ? messages
                .size() : (numberOfRecords < messages.size() ? numberOfRecords
                : messages.size());

        List messageList = new ArrayList();

        Message message = null;

        plogger.debug("PLogger.readLogs read messages# "+numberOfRecordsToBeDisplayed);
          
        // Walks from the newest record backwards, so the result is newest first. Because filtering
        // happens after the count, fewer than numberOfRecords may be returned.
        for (int i = messages.size() - 1; i >= messages.size()
                - numberOfRecordsToBeDisplayed; i--) {

            message = ((ServerLogRecord) messages.get(i)).getLastMessage();
            
            if (message.getMessageSeverity() == null)
                continue;
            
            // need to filter the actual messages
            if (severity != null
                    && !( severityObj.equals(message.getMessageSeverity()) || severityObj.isLessSevere(message.getMessageSeverity()))  ) {
                continue;
            }

            if (areas != null && areas.length != 0) {

                int result = Arrays.binarySearch(areaString, message
                        .getMessageArea());

                if (result < 0)
                    continue;
            }
            messageList.add(messages.get(i));
        }
        return (ServerLogRecord[]) messageList.toArray(new ServerLogRecord[0]);
    }

    /**
     * Reads records from the given stream through the XML logger and returns them as an array.
     */
    public static ServerLogRecord[] readAllServerLogRecords(InputStream xmls) {
        return (ServerLogRecord[]) serverXMLLogger.readAllServerLogRecords(xmls).toArray(new ServerLogRecord[0]);
    }

    // Reads all the records of the server XML log.
    public static ServerLogRecord[] readAllServerLogRecords() throws IOException {
        return (ServerLogRecord[]) serverXMLLogger.readAllServerLogRecords().toArray(new ServerLogRecord[0]);
    }

    /**
     * The nano time becomes the only format argument, wrapped in a Long.
     */
    public void debug(Object msg, long nanoTime) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { new Long(nanoTime) }, null);
    }
    /**
     * Every debug overload without a writeToTracer flag ends in logD with writeToTracer true. The
     * entry therefore always reaches the tracer at INFO, and also reaches the execution path when
     * the thread's debug flag is on.
     */
    public void debug(Object msg) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, null, null);
    }
    public void debug(Object msg, Object[] args) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, args, null);
    }
    public void debug(Object msg, Object aVal, Object bVal, Object cVal, Object dVal) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal, bVal, cVal, dVal }, null);
    }
    public void debug(Object msg, Object aVal, Object bVal, Object cVal) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal, bVal, cVal }, null);
    }
    public void debug(Object msg, Object aVal, Object bVal) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal, bVal }, null);
    }
    public void debug(Object msg, Object aVal) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal }, null);
    }
    public void debug(Object msg, Object[] args, Throwable th) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, args, th);
    }
    public void debug(Object msg, Object aVal, Object bVal, Object cVal, Object dVal, Throwable th) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal, bVal, cVal, dVal }, th);
    }
    public void debug(Object msg, Object aVal, Object bVal, Object cVal, Throwable th) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal, bVal, cVal }, th);
    }
    public void debug(Object msg, Object aVal, Object bVal, Throwable th) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal, bVal }, th);
    }
    public void debug(Object msg, Object aVal, Throwable th) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, new Object[] { aVal }, th);
    }
    public void debug(Object msg, Throwable th) {
        log(ExecutionPathEntry.TYPE_DEBUG, msg, null, th);
    }

    /**
     * With writeToTracer false, the message reaches only the execution path, and only in debug
     * mode. The log(Level, ...) methods use this form so the tracer does not get a second entry.
     */
    public void debug(Object msg, boolean writeToTracer) {
        logD(ExecutionPathEntry.TYPE_DEBUG, msg, null, null, writeToTracer);
    }
    public void debug(Object msg, Throwable th, boolean writeToTracer) {
        logD(ExecutionPathEntry.TYPE_DEBUG, msg, null, th, writeToTracer);
    }

    /**
     * The flags are set before the tracker file is opened. If opening fails, both are cleared
     * again and the exception is rethrown, so the flags are not left on after a failed init.
     */
    public static void initRequestTracing(boolean doSnffing, boolean doTrace,
            String newRequestTrackerFile) throws IOException {
        requestSniffing = doSnffing;
        requestTracing = doTrace;
        try {
            LogUtil.initRequestTracker(newRequestTrackerFile);
        } catch (IOException x) {
            requestTracing = false;
            requestSniffing = false;
            throw x;
        }
    }

    /**
     * Both flags are cleared before LogUtil stops, so the sniff methods skip writing from then on
     * even if LogUtil throws.
     */
    public static void stopRequestSniffing() throws IOException {
        requestTracing = false;
        requestSniffing = false;
        LogUtil.stopRequestSniffing();
    }

    /**
     * True while either request sniffing or request tracing is on.
     */
    public static boolean isSniffingEnabled() {
        return requestSniffing || requestTracing;
    }

    public static boolean setRequestContext(String app, String uid, String uri) {
        if (requestSniffing || requestTracing) {
            // Only the first call of a request sets the context; later calls return false and keep
            // it until clearRequestContext. Calls made while sniffing and tracing are both off also return
            // false.
            if (requestContext.get() == null) {
                requestContext.set(new RequestSniffingContext(app, uri, uid));
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the calling thread's request: the next request on a pooled thread sets its own context.
     */
    public static void clearRequestContext() {
        requestContext.set(null);
    }

    /**
     * The URI is always logged as an event first. The sniff file is written only while sniffing or
     * tracing is on, and write failures are dropped.
     */
    public void sniffRequest(String socetConnection, String uri) {
        logEvent(uri);
        if (!requestSniffing && !requestTracing) return;
        try {
            LogUtil
                    .writeSniffInfo("REQUEST", socetConnection, uri);
        } catch (IOException x) {
        }
    }
    /**
     * Response counterpart of sniffRequest, with the same event logging, flag check and dropped
     * IOException.
     */
    public void sniffResponse(String socetConnection, String response) {
        logEvent(response);
        if (!requestSniffing && !requestTracing) return;
        try {
            LogUtil.writeSniffInfo("RESPONSE", socetConnection,
                    response);
        } catch (IOException x) {
        }
    }

    /**
     * Unlike sniffRequest and sniffResponse, this writes only while request tracing is on;
     * sniffing alone is not enough.
     */
    public void sniffRequestTrace(String socetConnection, String uri,
            String response) {
        logEvent(response);
        if (!requestTracing) return;
        try {
            LogUtil.writeRequestTraceInfo(uri, socetConnection, response);
        } catch (IOException x) {
        }

    }

    /**
     * Every logEvent overload ends in logE. The key-and-Throwable forms pass an empty array when
     * there are no values, while the plain forms pass null.
     */
    public void logEvent(Object msg) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, null, null);
    }
    public void logEvent(Object msg, Object[] args) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, args, null);
    }
    public void logEvent(Object msg, Object aVal, Object bVal, Object cVal, Object dVal) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, new Object[] { aVal, bVal, cVal, dVal }, null);
    }
    public void logEvent(Object msg, Object aVal, Object bVal, Object cVal) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, new Object[] { aVal, bVal, cVal }, null);
    }
    public void logEvent(Object msg, Object aVal, Object bVal) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, new Object[] { aVal, bVal }, null);
    }
    public void logEvent(Object msg, Object aVal) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, new Object[] { aVal }, null);
    }
    public void logEvent(Object msg, Object[] args, Throwable th) {
        logE(ExecutionPathEntry.TYPE_EVENT, msg, args, th);
    }
    public void logEvent(String key, Object aVal, Object bVal, Object cVal, Object dVal, Throwable th) {
        logE(ExecutionPathEntry.TYPE_EVENT, key, new Object[] { aVal, bVal, cVal, dVal }, th);
    }
    public void logEvent(String key, Object aVal, Object bVal, Object cVal, Throwable th) {
        logE(ExecutionPathEntry.TYPE_EVENT, key, new Object[] { aVal, bVal, cVal }, th);
    }
    public void logEvent(String key, Object aVal, Object bVal, Throwable th) {
        logE(ExecutionPathEntry.TYPE_EVENT, key, new Object[] { aVal, bVal }, th);
    }
    public void logEvent(String key, Object aVal, Throwable th) {
        logE(ExecutionPathEntry.TYPE_EVENT, key, new Object[] { aVal }, th);
    }
    public void logEvent(String key, Throwable th) {
        logE(ExecutionPathEntry.TYPE_EVENT, key, new Object[0], th);
    }

    /**
     * Takes an already built Message, so no key lookup happens and no throwable is attached.
     */
    public void logMessage(Message msg) {
        logM(msg);
    }
    /**
     * The key-based overloads build the Message from the key and arguments through MsgBuilder
     * inside logM.
     */
    public void logMessage(String key, Object[] args) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, args, null);
    }
    public void logMessage(String key, Object aVal, Object bVal, Object cVal, Object dVal) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal, bVal, cVal, dVal }, null);
    }
    public void logMessage(String key, Object aVal, Object bVal, Object cVal) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal, bVal, cVal }, null);
    }
    public void logMessage(String key, Object aVal, Object bVal) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal, bVal }, null);
    }
    public void logMessage(String key, Object aVal) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal }, null);
    }
    public void logMessage(String key) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, null, null);
    }

    /**
     * The status variants add the status both to the message entry and to the event text pushed
     * with it.
     */
    public void logStatusMessage(String key, String status) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, null, null, status);
    }
    public void logStatusMessage(String key, Object aVal, Object bVal, Object cVal, Object dVal,
            String status) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal, bVal, cVal, dVal }, null, status);
    }
    public void logStatusMessage(String key, Object aVal, Object bVal, Object cVal, String status) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal, bVal, cVal }, null, status);
    }
    public void logStatusMessage(String key, Object aVal, Object bVal, String status) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal, bVal }, null, status);
    }
    public void logStatusMessage(String key, Object aVal, String status) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal }, null, status);
    }
    public void logStatusMessage(String key, Object[] args, String status) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, args, null, status);
    }
    public void logStatusMessage(String key, String status, Throwable th) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, null, th, status);
    }
    public void logStatusMessage(String key, Object aVal, Object bVal, Object cVal, Object dVal,
            String status, Throwable th) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal, bVal, cVal, dVal }, th, status);
    }
    public void logStatusMessage(String key, Object aVal, Object bVal, Object cVal, String status,
            Throwable th) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal, bVal, cVal }, th, status);
    }
    public void logStatusMessage(String key, Object aVal, Object bVal, String status, Throwable th) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal, bVal }, th, status);
    }
    public void logStatusMessage(String key, Object aVal, String status, Throwable th) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, new Object[] { aVal }, th, status);
    }
    public void logStatusMessage(String key, Object[] args, String status, Throwable th) {
        logM(ExecutionPathEntry.TYPE_STATUS_MESSAGE, key, args, th, status);
    }

    public void logMessage(String key, Object[] args, Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, args, th);
    }
    public void logMessage(String key, Object aVal, Object bVal, Object cVal, Object dVal,
            Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal, bVal, cVal, dVal }, th);
    }
    public void logMessage(String key, Object aVal, Object bVal, Object cVal, Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal, bVal, cVal }, th);
    }
    public void logMessage(String key, Object aVal, Object bVal, Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal, bVal }, th);
    }
    public void logMessage(String key, Object aVal, Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[] { aVal }, th);
    }
    public void logMessage(String key, Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, key, new Object[0], th);
    }

    /**
     * The internal debug path that always writes to the tracer; it is separate from the public
     * log(Level, ...) methods.
     */
    private void log(int kind, Object msg, Object[] args, Throwable th) {
        logD(kind, msg, args, th, true);
    }
    /**
     * Builds the entry once and reuses it. It is pushed to the execution path when the thread's
     * debug flag is on, then logged at INFO when writeToTracer is set. When neither holds, nothing
     * is built.
     */
    private void logD(int kind, Object msg, Object[] args, Throwable th, boolean writeToTracer) {
        NonMessageExecutionPathEntry entry = null;
        if (getDebugLogMode()) {
            entry = new NonMessageExecutionPathEntry(kind, msg, args, th, myContext);
            LogUtil.pushExecutionPathEntry(entry);
        }
        if (writeToTracer) {
            if (entry == null)
                entry = new NonMessageExecutionPathEntry(kind, msg, args, th, myContext);
            myPureTracer.log(Level.INFO, entry, th);
        }
    }
    /**
     * Unlike logD, the entry is built up front, since the tracer needs it in every case.
     */
    private void logE(int kind, Object msg, Object[] args, Throwable th) {
        NonMessageExecutionPathEntry entry = new NonMessageExecutionPathEntry(kind, msg, args, th,
                myContext);
        // Events go to the execution path only in event logging mode, but always to the tracer.
        if (getEventLogMode())
            LogUtil.pushExecutionPathEntry(entry);
        myPureTracer.log(Level.INFO, entry, th);
    }

    /**
     * Skips all work only when logging is off and the tracer would drop SEVERE; with logging off
     * but SEVERE accepted, the message is still built and traced. While logging and tracing, two
     * entries are pushed: the message and an event entry carrying its text, both tagged with this
     * context. The tracer always gets SEVERE, whatever level the message defines.
     */
    private void logM(int kind, String key, Object[] args, Throwable th) {
        if (!logging && !myPureTracer.isLoggable(Level.SEVERE))
            return;
        Message msg = MsgBuilder.buildMessage(key, args);
        ExecutionPathEntry entry = new MessageExecutionPathEntry(msg, th);
        NonMessageExecutionPathEntry logEntry = new NonMessageExecutionPathEntry(
                ExecutionPathEntry.TYPE_EVENT, msg.getMessageText(), myContext);
        entry.setLoggingContext(myContext);
        if (logging && LogUtil.tracing()) {
            LogUtil.pushExecutionPathEntry(entry);
            LogUtil.pushExecutionPathEntry(logEntry);
        }
        myPureTracer.log(Level.SEVERE, entry, th);
    }
    /**
     * Same as the four-argument logM, except the status goes into the message entry and is
     * appended to the event text after a space. For example, status STARTED gives "<text>
     * STARTED".
     */
    private void logM(int kind, String key, Object[] args, Throwable th, String status) {
        if (!logging && !myPureTracer.isLoggable(Level.SEVERE))
            return;
        Message msg = MsgBuilder.buildMessage(key, args);
        ExecutionPathEntry entry = new MessageExecutionPathEntry(msg, th, status);
        NonMessageExecutionPathEntry logEntry = new NonMessageExecutionPathEntry(
                ExecutionPathEntry.TYPE_EVENT, msg.getMessageText() + " " + status, myContext);
        entry.setLoggingContext(myContext);
        if (logging && LogUtil.tracing()) {
            LogUtil.pushExecutionPathEntry(entry);
            LogUtil.pushExecutionPathEntry(logEntry);
        }
        myPureTracer.log(Level.SEVERE, entry, th);
    }

    // Logger methods for logging messages
    private void logM(Message msg) {
        // Same gating and pushes as the key-based logM, but the tracer call carries no throwable.
        if (!logging && !myPureTracer.isLoggable(Level.SEVERE))
            return;

        ExecutionPathEntry entry = new MessageExecutionPathEntry(msg);
        NonMessageExecutionPathEntry logEntry = new NonMessageExecutionPathEntry(
                ExecutionPathEntry.TYPE_EVENT, msg.getMessageText(), myContext);
        entry.setLoggingContext(myContext);
        if (logging && LogUtil.tracing()) {
            LogUtil.pushExecutionPathEntry(entry);
            LogUtil.pushExecutionPathEntry(logEntry);
        }

        myPureTracer.log(Level.SEVERE, entry);
    }
    /**
     * Logs the throwable under the built-in CAUSE key, with its localized message as argument {0}.
     * th must not be null, because its message is read before anything else.
     */
    public void logThrowable(Throwable th) {
        logM(ExecutionPathEntry.TYPE_MESSAGE, "CAUSE",
                new Object[] { th.getLocalizedMessage() }, th);
    }
    // The following methods record the message as a debug entry and pass it on to the tracer.
    public boolean isLoggableLenient(Level level, DynLogTopic topic) {
        return myPureTracer.isLoggableLenient(level, topic);
    }
    /**
     * Each log(Level, ...) variant records the message as a debug entry with writeToTracer false.
     * The tracer therefore sees it once, at the caller's level rather than INFO.
     */
    public void log(Level level, Object msg) {
        debug(msg, false);
        myPureTracer.log(level, msg);
    }
    public void log(Level level, DynLogTopic topic, Object msg) {
        debug(msg, false);
        myPureTracer.log(level, topic, msg);
    }
    public void log(Level level, Object msg, Throwable th) {
        debug(msg, th, false);
        myPureTracer.log(level, msg, th);
    }

    public void log(Level level, DynLogTopic topic, String sourceClass, String sourceMethod,
            Object msg) {
        debug(msg, false);
        myPureTracer.log(level, topic, sourceClass, sourceMethod, msg);
    }
    public void log(Level level, DynLogTopic topic, String sourceClass, String sourceMethod,
            Object msg, Throwable th) {
        debug(msg, th, false);
        myPureTracer.log(level, topic, sourceClass, sourceMethod, msg, th);
    }
    public void log(Level level, String sourceClass, String sourceMethod, Object msg, Throwable th) {
        debug(msg, th, false);
        myPureTracer.log(level, sourceClass, sourceMethod, msg, th);
    }
    /**
     * Records the message as a debug entry and passes it to the tracer's forced log.
     * 
     * @param level
     * @param msg
     * 
     */
    public void forecedLog(Level level, Object msg) {
        debug(msg, false);
        myPureTracer.forcedLog(level, msg);
    }
    /**
     * Only queries the tracer; no entry is recorded.
     */
    public boolean isLoggable(Level level, DynLogTopic topic) {
        return myPureTracer.isLoggable(level, topic);
    }
    public void log(Level level, DynLogTopic topic, Object msg, Throwable th) {
        debug(msg, th, false);
        myPureTracer.log(level, topic, msg, th);
    }
    public void log(Level level, String sourceClass, String sourceMethod, Object msg) {
        debug(msg, false);
        myPureTracer.log(level, sourceClass, sourceMethod, msg);
    }

}
