/*
 * Writes log records through a MsgWriter into a series of files named from one base path, starts a
 * new file when the current one grows past a size limit or when a timer fires, and serves the
 * records back to readers from a saved position. The constructor reopens the existing files, keeps
 * writing to the first one listed and prunes files older than the age limit. myAllWriters holds
 * the tracked writers oldest first with the current writer last; writeMessage, initializeNewWriter
 * and readMessagesFrom all use that list and myWriter under the instance lock. readMessagesFrom
 * returns a MsgResponse with the file slices to send plus a ResponseObject that the caller passes
 * back on its next call to continue where it stopped. The size limit, rotation period, rotation
 * type, age limit and kept-directory count are static, so every instance shares them.
 */
package com.melnotec.util.logger;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;

public class MsgReaderWriter {
	
	/**
	 * Size limit checked by writeMessage before each write: 1024 * 1024 = 1048576 in the units of
	 * MsgWriter.getSize(). It is static, so one setLogFileSize call changes it for every instance,
	 * and setRotationType("By Time") raises it to Long.MAX_VALUE.
	 */
	private static long FILE_SIZE = 1024 * 1024;
	/**
	 * How many older writers addToVector keeps besides the newest; a negative value means no cap.
	 * It starts at 3 for the constructor's first scan, then deleteOldLogFiles replaces it with the
	 * number of surviving files, capped at 10.
	 */
	private short TRACKED_FILES = 3;
	/**
	 * Rotation period in minutes used by resetTimer; 10080 minutes is 7 * 24 * 60, one week.
	 */
	private static int  FILE_ROTATION_TIME = 10080;
    /**
     * Age threshold for findDeletableLogFiles, compared against a day count that treats every
     * month as 30 days.
     */
    private static int  DELETE_LOGS_AFTER_DAYS = 30;
	/**
	 * One of "By File Size", "By Time" or "By Time and FileSize"; setRotationType ignores any
	 * other string.
	 */
	private static String  ROTATION_TYPE = "By File Size";
	/**
	 * Number of old "_dir" directories that erasePreviousServerLogs keeps.
	 */
	private static short noPreviousServerLogsTracked = 1;

	private static PureTracer tracer = 
					PureTracer.getLogger(MsgReaderWriter.class.getName());
	
    // --- These are the location for writing the next message within the file.
    private long writeLocation = 0;
    
    /**
     * Writer for the file currently being appended to; it is null whenever no log file could be
     * opened, which makes writeMessage return without writing.
     */
    private MsgWriter myWriter; 

    /**
     * Supplies the file extension, header and footer used for every file and transfer.
     */
    private MsgMakerBreaker myMsgMB;

    /**
     * The preferred extension with a leading dot, appended to every generated file name and passed
     * to MyFileNameFilter.
     */
    private String myExtension;

    /**
     * Canonical base path. Generated names add "_month_day_id" to it, and resetIDCounter and
     * findDeletableLogFiles parse names by skipping its length plus one separator character.
     */
    private String myOriginalName;

	/**
	 * Tracked writers, oldest first. addToVector appends, so the newest, normally myWriter, is
	 * last, and readMessagesFrom walks the list from the end.
	 */
	private ArrayList myAllWriters = new ArrayList();

    /**
     * Sequence number of the last file created on the date held in myCalendar; getNextId
     * increments it and resetIDCounter restores it from the name of a reused file.
     */
    private short myTodaysId;

    /**
     * Date that myTodaysId belongs to; getNextId replaces it when the day changes.
     */
    private Calendar myCalendar;

	/**
	 * Daemon timer that drives time-based rotation; at most one is active, because resetTimer
	 * cancels the previous one.
	 */
	private Timer timer = null;

	/**
	 * Suffix letter used after a failed file creation. '@' comes just before 'A', so the initial
	 * value adds no suffix, while 'A' to 'Z' add "#" plus the letter. It is never reset, so later
	 * rotations keep the last letter used.
	 */
	private char specialCaseAppendChar = '@';

    /**
     * Leaves myWriter null and myAllWriters empty, so writeMessage does nothing and
     * readAllMessages throws IndexOutOfBoundsException on the empty list.
     */
    public MsgReaderWriter() {
    }
    
    /**
     * Like the no-argument constructor, it opens no file; only the MsgMakerBreaker is set.
     */
    public MsgReaderWriter(MsgMakerBreaker a_msgMB) {
        myMsgMB = a_msgMB;
    }
    
    /**
     * The name, calendar and extension are set first because initializeNewWriter needs all three
     * to list, parse and create files. Pruning runs after the writer is chosen and then trims
     * myAllWriters to the new TRACKED_FILES.
     */
    public MsgReaderWriter(String a_name, MsgMakerBreaker a_msgMB)
    {
        myMsgMB = a_msgMB;
        //Normalize the name to its canonical path.
		try {
			myOriginalName = new File(a_name).getCanonicalPath();
        } catch (IOException e) {
			//Fall back to the given name. Later attempts to rotate
			//may fail for the same reason, but logging goes on.
			myOriginalName = a_name;
        }

        myCalendar = Calendar.getInstance();

		myExtension = new StringBuffer().append('.').
						append(myMsgMB.getPreferredFileExtension()).toString();

        initializeNewWriter();                                      
        deleteOldLogFiles();                                        
    }

    /**
     * Rotation is checked before writing, so a file can grow past FILE_SIZE by the one message
     * that first crosses it, and the next call then starts a new file. Example: with the 1048576
     * limit, a file at 1048500 still takes a 200-unit message, and the following write rotates.
     */
    public synchronized void writeMessage(LogRecord msg) throws IOException {
		if (myWriter == null) {
			//Nothing can be done even before trying to log the messages.
			//Either no file to log onto, or trouble creating dir.
			//So we just return. So that the application can run. 
			return;
		}
        if (myWriter.getSize() > FILE_SIZE) {
			if (tracer.isLoggable(Level.INFO)) {
				tracer.info(new StringBuffer().
							append("Size of the writer is :").
							append(myWriter.getSize()).
							append(".  It has crossed the file Size. " +
										"changing file").
							toString());
			}
            initializeNewWriter();                                  
        }
        myWriter.write(msg);
    }

    /**
     * A limit of 0 returns everything from the start of the oldest tracked file.
     */
    public synchronized MsgResponse readAllMessages()
            throws IOException {
        return readAllMessages(0);
    }

    /**
     * Starts at offset 0 of the oldest tracked file. A limit of 0 or less means no limit. myAllWriters
     * must not be empty.
     */
    public synchronized MsgResponse readAllMessages(int a_maxMsgsToRead)
                                                throws IOException {
        MsgWriter aWriter = (MsgWriter) myAllWriters.get(0);
        return readMessagesFrom(
                    new ResponseObject(aWriter.getFileName(), 0), 
                    a_maxMsgsToRead);
    }

    /**
     * The argument must be a ResponseObject, normally the one returned in a previous MsgResponse;
     * any other type fails with ClassCastException.
     */
    public synchronized MsgResponse readMessagesFrom(Object a_seqIdObj)
            throws IOException {
        return readMessagesFrom((ResponseObject)a_seqIdObj, 0);
    }

    /**
     * Walks the tracked files from newest to oldest and prepends each one, so the transfer list
     * ends up oldest first. Whole files are added until the walk reaches the file named in the
     * position, which contributes only the part after the saved location, or until a positive
     * limit is exceeded. If the position names a file that is no longer tracked, every tracked
     * file is returned, subject to the limit.
     */
    public synchronized MsgResponse readMessagesFrom(Object a_seqIdObj,
                                        int a_maxMsgsToRead)
            throws IOException {
        if (tracer.isLoggable(Level.FINER)) {
            tracer.entering("MsgReaderWriter", 
                        "readMessagesFrom");
        }
           
        ResponseObject lastReadFile = (ResponseObject)a_seqIdObj;        
         if (tracer.isLoggable(Level.INFO)) {
             tracer.log(Level.INFO, "MsgReaderWriter",
                        "readMessagesFrom", 
                        new StringBuffer().
                            append("Reading messages onwards from seqId :").
                            append(lastReadFile).
                            toString());
        }

		// A null position is treated as the start of the oldest tracked file, the same as
		// readAllMessages.
		if (lastReadFile == null) {
			if (tracer.isLoggable(Level.WARNING)) {
				tracer.warning("Response object was null. " + 
							"However creating a dummy Response object so that " +
							"things would work .");
			}
			MsgWriter aWriter = (MsgWriter) myAllWriters.get(0);
			lastReadFile = new ResponseObject(aWriter.getFileName(), 0);
        }

        String lastReadFileLoc = lastReadFile.getFileName();
        int numMsgsSent = 0;
        int currentMsgCount;
        List listFiles = new LinkedList();
		// These stay -1 unless the loop visits the current writer; they become the resume position
		// returned to the caller.
		long myWriterLoc = -1;
		int myWriterMsgs = -1;

        for(int i = myAllWriters.size(); i > 0; i--) {
            MsgWriter aWriter = (MsgWriter) myAllWriters.get(i-1);
	    	long writeLocation;
			synchronized (aWriter) {
				writeLocation = aWriter.getSize();
				currentMsgCount = aWriter.getNoOfMessages();
				// Size and message count are read together while holding the writer's monitor, so
				// the returned position matches exactly what is sent for the current file.
				if (myWriter == aWriter) {
					myWriterLoc = writeLocation;
					myWriterMsgs = currentMsgCount;
				}
            }
            TransferMsgFile msgFile = null;
            try {
                msgFile = new TransferMsgFile(aWriter.getFileName());
                //The whole file is transferred; the limit on the
                //number of messages is only applied per file.
                msgFile.setTransferLimits(0, writeLocation);
                // Only the current file's transfer gets myMsgMB's footer added; removeFooter
                // strips a trailing footer when an existing file is reused as the current one.
                if (myWriter == aWriter) {
                    msgFile.setFooter(myMsgMB.getFooter());
                }
            } catch (IOException e) { 
                tracer.log(Level.SEVERE, 
                            "Unable to create Message File " +
                            "for transferring to client ",
                            e);
                e.printStackTrace();
                continue;
            }

            // This is the file holding the saved position. Nothing older is needed, so every path
            // through this block ends the walk.
            if (aWriter.getFileName().equals(lastReadFileLoc)) {
                if (tracer.isLoggable(Level.INFO)) {
                    tracer.info("LastReadFile same as currently tracked");
                }
                // Equal sizes mean nothing was written since the last read; newer files already
                // collected are still returned.
                if (writeLocation == lastReadFile.getLocation()) {
                    //Finished reading all the messages... so finish the
                    //operation at this point.
                    //Return a zero length response. Dont throw exception.
                    break;
                }
                msgFile.setTransferLimits(lastReadFile.getLocation(),
                                        writeLocation);
                // A slice that starts mid-file gets the header prepended; a read from offset 0
                // gets none added.
                if (lastReadFile.getLocation() != 0) {
                    msgFile.setHeader(myMsgMB.getHeader());
                }
                //Approximate number of messages not yet read in this file.
                currentMsgCount -= lastReadFile.getMessagesReadInLastFile();
                listFiles.add(0, msgFile);
                // Example: 50 messages in the file with 20 read at the saved position gives 30 for
                // this slice.
                msgFile.setNoOfMessages(currentMsgCount);
                numMsgsSent += currentMsgCount;
                break;
            }
            listFiles.add(0, msgFile);
            msgFile.setNoOfMessages(currentMsgCount);
            numMsgsSent += currentMsgCount;
            // The limit is checked only after a whole file has been added, so the result can
            // exceed it. Example: with a limit of 100 and newer files of 80 and 40 messages, both
            // are returned, 120 in all, and the walk stops there because 120 > 100.
            if (a_maxMsgsToRead > 0) {
                //Some limit for the no of msgs to read has been specified.
                if (numMsgsSent > a_maxMsgsToRead) {
                    //No of messages exceeds the limit
                    break;
                }
            }
        }

        if (tracer.isLoggable(Level.INFO)) {
            tracer.info(new StringBuffer().
                        append("The no of message files being passed to client are:").
                        append(listFiles.size()).
                        append(". The number of messages contained").
                        append(" sent are:").append(numMsgsSent).toString());
        }

        TransferMsgFile[] msgsToTransfer = 
                    (TransferMsgFile[]) listFiles.
                                    toArray(new TransferMsgFile[0]);
        if ((myWriterLoc == -1) || (myWriterMsgs == -1)) {
			//Sanity check. If we reach here, the above loop did not find
			//the current writer.
			tracer.info("myWriterSize & myWriterMsgs indicate invalid values." +
							"If traced writers are not 0, indicates severe problem");
			if (myAllWriters.size() > 0) {
				tracer.severe("Msg Reader is likely to be in unstable state");
				tracer.severe("Msg Reader is Acting strange");
			}
			// With these zeros, a non-null myWriter that is missing from the list yields a
			// position at the start of its file.
			myWriterMsgs = 0;
			myWriterLoc = 0; //Create a dummy set of location.
		}
		// The next call resumes at myWriterLoc, just past the data sent now.
		// Without a current writer nothing is sent and the caller keeps its position.
		if (myWriter == null) {
			msgsToTransfer = new TransferMsgFile[0];
		}
		ResponseObject lastObj = (myWriter == null) ? lastReadFile :
									new ResponseObject(myWriter.getFileName(),
													myWriterLoc, myWriterMsgs);
		MsgResponse response = new MsgResponse(msgsToTransfer, lastObj,
												myMsgMB);
        if (tracer.isLoggable(Level.FINER)) {
            tracer.exiting("MsgReaderWriter", "readMessagesFrom");
        }
        return response;
    }
    
    /**
     * Closes only the current writer and leaves myWriter and the tracked list unchanged.
     */
    public synchronized void finish() {
        if(myWriter != null)
            myWriter.close();
    }
    
    /**
     * The first call (myWriter null) scans the existing files, tracks up to TRACKED_FILES of them
     * and reopens the first one listed as the current writer. Every later call, and a first call
     * that found nothing reusable, closes the current writer and creates
     * "<base>_<month>_<day>_<id>" plus the extension, retrying with "#A" to "#Z" suffixes on
     * failure. The method is synchronized, so a timer-driven rotation cannot interleave with
     * writeMessage or readMessagesFrom.
     */
    final synchronized void initializeNewWriter() {

        //If rotation was invoked twice... Both the rotations
        //should not have ended up creating the same name of 
        //file... One has to be the different name

        String[] fileNames = null;
		String latestFile = null;
        if (myWriter == null) {
            //If there is a current writer... Then we have already called
            //findLastLogFileNames. However it should be called only at the
            //very beginning.
			fileNames = findLastLogFileNames(myOriginalName);

			// A null result means the directory could not be created or listed; logging is
			// disabled and no new file is attempted.
			if (fileNames == null) {
				cannotContinueLogging(new File(myOriginalName),
									  "Insufficient access permissions");
				return;
			}

			// Example: 5 existing files with TRACKED_FILES at 3 tracks indices 2, 1 and 0; a
			// negative TRACKED_FILES tracks all 5.
			int logFilesToTrack = fileNames.length;
			logFilesToTrack = (logFilesToTrack < TRACKED_FILES) ? 
							logFilesToTrack : TRACKED_FILES;
			logFilesToTrack = (TRACKED_FILES < 0) ? fileNames.length :
													logFilesToTrack;

			//See if we need to track each of the log files. if so, then
			//do so.
			for (int i = logFilesToTrack - 1; i >= 0; i--) {
				// Counting down adds the files to myAllWriters from the highest index to index 0,
				// so index 0, the file reopened for writing, ends up last, where readMessagesFrom
				// expects the current writer.
				if (i == 0) {
					latestFile = fileNames[i];
					try {
						myWriter = new MsgWriter(fileNames[i], myMsgMB);
						addToVector(myWriter);
						// If opening the writer or stripping the footer throws IOException,
						// latestFile is cleared so that a fresh file is created below, and
						// resetIDCounter does not run.
						removeFooter(latestFile);
						resetIDCounter(fileNames[i]);
					} catch (IOException e) {
						latestFile = null;
					}
				} else {
					// A file that cannot be reopened is only logged and left untracked.
					try {
						MsgWriter writer = new MsgWriter(fileNames[i], myMsgMB);
						addToVector(writer);
					} catch(IOException e) {
						tracer.severe(new StringBuffer().
									append("IOException occured while trying " +
											"to keep track of log file: ").
									append(fileNames[i]).
									append(". Ignoring this for tracking").
									toString());
						tracer.throwing(Level.SEVERE, e);
					}
				}
			}
        }

        //If no file could be reused, creates a new file whose name is
        //<name>_<month>_<day>_<id>
        if( latestFile == null) {
            // The closed writer stays in myAllWriters, so readMessagesFrom still serves its file.
            if (myWriter != null) {
                myWriter.close();
            }
			myWriter = null;
            String baseFileName = myOriginalName;
            // Example: with myTodaysId at 2 on 15 March, base path P becomes P_3_15_3.
            String nextId = getNextId();
            baseFileName = new StringBuffer().append(baseFileName).
                                append(nextId).toString();

            String newFileName;
			// Once a creation has failed, the suffix letter persists, giving for example
			// P_3_15_3#A plus the extension.
			if (specialCaseAppendChar >= 'A') {
				newFileName = new StringBuffer().append(baseFileName).
							    append('#').append(specialCaseAppendChar).
							    append(myExtension).toString();
			} else {
            	newFileName = new StringBuffer().append(baseFileName).
                            append(myExtension).toString();
			}

            // Each failure moves to the next letter and retries, and after 'Z' the loop gives up
            // with myWriter null; starting from '@', that allows 26 retries. cannotContinueLogging
            // runs on every failure, so the console reports each attempted name.
            do {
                try {
                    if (myWriter != null) {
                        myWriter.close();
                    }
                    myWriter = new MsgWriter(newFileName, myMsgMB);
                    addToVector(myWriter);
                    break;
                } catch (IOException ex) {
					cannotContinueLogging(new File(newFileName),
										  ex.getLocalizedMessage());
                    String oldFileName = newFileName;
					specialCaseAppendChar++;
					if (specialCaseAppendChar <= 'Z') {
						newFileName = new StringBuffer().
									  append(baseFileName).
									  append('#').append(specialCaseAppendChar).
							    	  append(myExtension).toString();
                        Level messageLevel = Level.SEVERE;
                        tracer.log(messageLevel, 
									new StringBuffer().append("Unable to rotate the ").
							 					 	  append("File for logging messages. ").
							 					 	  append("Attempted to create file with ").
							 					 	  append("name :").append(oldFileName).
							 					 	  append(". Shall retry with:").
							 					 	  append(newFileName).toString(),
									ex);
					} else {
                        tracer.log(Level.SEVERE, 
										new StringBuffer().
											 append("Unable to rotate file for ").
											 append("loggingmessages. Attempted to ").
											 append("create file:").append(oldFileName).
											 toString());
					}
					myWriter = null;
					if (specialCaseAppendChar > 'Z') {
						break;
					}
                }
            } while( true );
        }

		if (myWriter == null) {
			tracer.severe("Not logging, as unable to find any file for logging");
		}
    }

	/**
	 * Reports the failure along with the file's read and write permissions and its type, then sets
	 * myWriter to null, which makes writeMessage skip writing until a later rotation succeeds.
	 */
	private void cannotContinueLogging(File attemptedFile, String errorMessage) {
		//Report on the console as well as through the tracer.
		System.out.println(new StringBuffer().append("Failed to create log file/directory [").
							append(attemptedFile).append("]").toString());
		System.out.println(new StringBuffer().append("Cause : ").
							append(errorMessage).toString());
		System.out.println(new StringBuffer().append("Logging disabled on :").
							append(attemptedFile).toString());
		System.out.println("");
		tracer.severe(new StringBuffer().append("Failed to create log file/directory [").
							append(attemptedFile).append("] Cause:").append(errorMessage).toString());
		tracer.severe(new StringBuffer().append("Current permissions READ[").
								append(attemptedFile.canRead()).
								append("] WRITE[").
								append(attemptedFile.canWrite()).
								append("]").toString());
		tracer.info(new StringBuffer().append("if File:[").
								append(attemptedFile.isFile()).
								append("] is Directory:[").
								append(attemptedFile.isDirectory()).
								append("]").toString());
		tracer.severe(new StringBuffer().append("Logging disabled on :").
							append(attemptedFile).toString());
		myWriter = null;
	}

    /**
     * Trims from the front before appending, so at most TRACKED_FILES + 1 writers remain. Example:
     * with TRACKED_FILES at 3 and four writers held, the oldest is dropped and the new one
     * appended, leaving four. A negative TRACKED_FILES skips the trimming.
     */
    private void addToVector(MsgWriter a_writer) {
        if (TRACKED_FILES >= 0) {
            while(true) {
                if(myAllWriters.size() > TRACKED_FILES ) {
                    MsgWriter oldestWriter = (MsgWriter) myAllWriters.get(0);
                    myAllWriters.remove(oldestWriter);
                } else {
                    break;
                }
            }
        }
        myAllWriters.add(a_writer);
    }

	//Drops and finishes the oldest writers beyond the number of
	//files being tracked.
	private void removeFromVector() {
		// Leaves at most TRACKED_FILES writers, one fewer than addToVector allows.
		while(true) {
        	if(myAllWriters.size() > TRACKED_FILES) {
            	MsgWriter oldestWriter = (MsgWriter) myAllWriters.get(0);
            	myAllWriters.remove(oldestWriter);
				oldestWriter.finish();
            } else {
                break;
            }
        }
    }

    // Returns the canonical paths of the existing log files for fileName, sorted with MyFileComparator.
    private String[] findLastLogFileNames(String fileName) {

        if (tracer.isLoggable(Level.FINER)) {
            tracer.info(new StringBuffer().
                append("Entering in \"findLastLogFileName\" with fileName: ").
				append(fileName).
				toString());
        }
		File logFileObj = new File(fileName);
        File parentDir = logFileObj.getAbsoluteFile().getParentFile();
		if ((parentDir == null) || !parentDir.isDirectory()) {
			if (tracer.isLoggable(Level.WARNING)) {
				tracer.warning(new StringBuffer().
								append("No parent directory for: ").
								append(fileName).toString());
			}
		}
		// A missing parent directory is created. If that fails, null is returned, which callers
		// treat as lacking access.
		if ((parentDir == null) || !parentDir.isDirectory()) {
			if (parentDir.mkdirs()) {
				//Created directory successful.
			} else {
				tracer.warning(new StringBuffer().
								append("Could not create directory: ").
								append(fileName).toString());
				return null;
			}
		} 
		
        // The last path component is passed to MyFileNameFilter together with the extension.
        String baseName = fileName.
						substring(fileName.lastIndexOf(File.separatorChar)+1);

        File[] files = parentDir.listFiles(new MyFileNameFilter(baseName, myExtension));
        if (files == null) {
            return null;
        }
        Arrays.sort(files, new MyFileComparator());
        String[] names = new String[files.length];
        for(int i=0; i<files.length;i++)
        {
            try
            {
                names[i] = files[i].getCanonicalPath();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return names;
    }

    
    /**
     * Builds "_<month>_<day>_<id>" with a 1-based month. The id rises by one per call on the same
     * day and restarts at 1 when the day differs from myCalendar. Example: on 15 March with
     * myTodaysId at 2 it returns "_3_15_3", and on the next day "_3_16_1".
     */
    private String getNextId()
    {
        String separator = "_";
        Calendar cal = Calendar.getInstance();
        short month = (short)(cal.get(Calendar.MONTH)+1);
        short day = (short)cal.get(Calendar.DAY_OF_MONTH);
        String monthAndDay = separator + (String.valueOf(month)+separator+String.valueOf(day) + separator);
      
        if(myCalendar.get(Calendar.MONTH)+1 == month && myCalendar.get(Calendar.DAY_OF_MONTH) == day)
        {
            //this is new id for the same day
            myTodaysId++;
        }
        else
        {
            myTodaysId = 1;
            myCalendar = cal;
        }
        String todaysId = String.valueOf(myTodaysId);
        
        String nextId = monthAndDay + todaysId;
        return nextId;
    }
    
    /**
     * Parses a reused name such as P_3_15_2#B plus the extension. After the base and one
     * separator, the "_" tokens give 3 and 15; the next token is "_2", the id with its leading
     * underscore, hence substring(1).
     */
    private void resetIDCounter(String lastLogFileName)
    {
        String temp = lastLogFileName.substring(myOriginalName.length()+1);
        StringTokenizer stk = new StringTokenizer(temp);
        String monthStr = stk.nextToken("_");
        short month = (new Short(monthStr)).shortValue();
        String dayStr = stk.nextToken("_");
        short day = (new Short(dayStr)).shortValue();
        
        //The earlier file may carry a '#' suffix if it was created
        //during a failed rotation.
        
        String sId = null;
        String special = null;
        // With a suffix, the "." token is "#B", hence charAt(1). The id is adopted only if the
        // file's date is today, while the letter is adopted regardless.
        if (temp.indexOf('#') != -1) {
			sId = stk.nextToken("#");
        }
        if (sId == null) {
            sId = stk.nextToken(".");
        } else {
        	special = stk.nextToken(".");
        }
        short tId = (new Short(sId.substring(1))).shortValue();
        
        if(myCalendar.get(Calendar.MONTH)+1 == month && myCalendar.get(Calendar.DAY_OF_MONTH) == day) {
        	myTodaysId = tId;
        }
        if (special != null) {
        	specialCaseAppendChar = special.charAt(1);
        }
    }

    //This method is called to move old msg.log files to a different folder so that
    // they stay with older messages.

    private void moveOlderFiles(
                                String a_name, 
                                String a_extnToMove, 
                                Calendar a_latestFileCalendar)
    {
        if (tracer.isLoggable(Level.FINER)) {
            tracer.entering("MsgReaderWriter", 
                            "moveOlderFiles");
        }

        short month = (short)a_latestFileCalendar.get(Calendar.MONTH);
        short day = (short)a_latestFileCalendar.get(Calendar.DAY_OF_MONTH);
        
        String oldFileName = a_name;
        File msgFile = new File(oldFileName);
        File parentDir = msgFile.getAbsoluteFile().getParentFile();
        if ((parentDir != null) && parentDir.isDirectory()) {
            //Do nothing
        } else {
			if (tracer.isLoggable(Level.WARNING)) {
				tracer.warning(new StringBuffer().
								append("No parent directory for:").append(a_name)
								.append(". Removing nothing").toString());
			}
			if (tracer.isLoggable(Level.FINER)) {
            	tracer.exiting("MsgReaderWriter", 
                                "moveOlderFiles");
			}
            return;
        }
        
        File[] oldMsgFiles = parentDir.listFiles(new MyFileNameFilter(oldFileName, a_extnToMove));
        if(tracer.isLoggable(Level.INFO)) {
            tracer.info(
					new StringBuffer().append(oldMsgFiles.length).
						append(" Older Message files exist; name starting with :").
						append(oldFileName).append(". Attempting to move them").
						toString());
        }

		List unmovedFiles = null;

		// When no directories are kept, nothing is moved, and every matching file goes to the
		// delete loop below.
		if (noPreviousServerLogsTracked == 0) {
			unmovedFiles = Arrays.asList(oldMsgFiles);
		} else {
			unmovedFiles = new ArrayList();
	        if (oldMsgFiles.length > 0) {
    	        Date d = new Date();
        	    short hour = (short)a_latestFileCalendar.get(Calendar.HOUR_OF_DAY);
            	short mins = (short)a_latestFileCalendar.get(Calendar.MINUTE);
	            short sec = (short)a_latestFileCalendar.get(Calendar.SECOND);
    	        File newDir = null;

        	    // The target directory name joins the name with the calendar's month, day, hour,
        	    // minute and second using '_', and ends in "_dir".
        	    StringBuffer dirName = new StringBuffer(oldFileName);
            	dirName.append('_').append(String.valueOf(month)).append('_');
	            dirName.append(String.valueOf(day)).append('_');
    	        dirName.append(hour).append('_').append(mins).append('_');
        	    dirName.append(sec).append('_').append("dir");
            	String newDirName = new String(dirName);
            	newDir = new File(newDirName);
            	if (newDir.mkdir()) {
            	    //Dir created successfully. 
            	    if(tracer.isLoggable(Level.INFO)) {
                    	tracer.info(
                        	new StringBuffer().
                            	append("Moving following files to:").append(newDir).append(". ...").
                            	append(oldMsgFiles).
                            	toString());
                	}
                	// Files that cannot be renamed into the new directory are collected for
                	// deletion instead.
                	for (int i = 0; i < oldMsgFiles.length; i++) {
                	    File destFile = new File(newDir, oldMsgFiles[i].getName());
                	    //Attempt to move the message files to correct directory.
                	    if (!oldMsgFiles[i].renameTo(destFile)) {
                	        unmovedFiles.add(oldMsgFiles[i]);
                	        if (tracer.isLoggable(Level.WARNING)) {
                	            tracer.warning(new StringBuffer().
                	                    append("Unable to move file:").append(oldMsgFiles[i]).
                	                    append(" to :").append(newDir).
                	                    toString());
                	        }
                	    }
                	}
                
            	} else {
            	    // If the directory cannot be made, every matching file is deleted.
            	    unmovedFiles = Arrays.asList(oldMsgFiles);
            	    if (tracer.isLoggable(Level.WARNING)) {
            	        tracer.warning(new StringBuffer().
            	                        append("Unable to create directory:").
            	                        append(newDir).append(":").append(" to ").
            	                        append("move old message files for current ").
            	                        append("date").
            	                        toString());
            	    }
            	}            
            }
        }
		
		if ((unmovedFiles.size() > 0) && (tracer.isLoggable(Level.WARNING))) {
			tracer.warning(new StringBuffer().
							append("Unable to move files:").
							append(unmovedFiles).
							append(":. Attempting to delete.").toString());
		}
		
		//Even in the case where we have not moved any file, no harm in
		//calling the for-loop.
        for (int i = 0; i < unmovedFiles.size(); i++) {
            File toDeleteFile = (File) unmovedFiles.get(i);
            if(toDeleteFile.exists()) {
                if (toDeleteFile.delete()) {
                } else {
        	        if (tracer.isLoggable(Level.WARNING)) {                
						tracer.warning(
								new StringBuffer().
									append("Unable to delete old File:").
									append(toDeleteFile).toString());
                    }
                }
            }
                    
        }

	    erasePreviousServerLogs(oldFileName);

        if (tracer.isLoggable(Level.FINER)) {
            tracer.exiting("MsgReaderWriter", 
                            "moveOlderFiles");
                        }                   
    }

    //Deletes the log files whose name date is older than
    //DELETE_LOGS_AFTER_DAYS relative to the first listed log file.
    private void deleteOldLogFiles()
    {
        if(myOriginalName == null)
        {
            tracer.log(Level.SEVERE, "initFile name is null!!! something" +
                                ' ' + "really wrong..cannot happen..");
            return;
        }
        
        // The directory is rescanned rather than using myAllWriters, so the counts cover every
        // matching file, tracked or not.
        String[] fileNames = findLastLogFileNames(myOriginalName);

        if (fileNames == null || fileNames.length == 0) {
            tracer.info(new StringBuffer().
                            append("findLastLogFiles returned empty array ").
                            append("did not delete any files for log file:").
                            append(myOriginalName).toString());
            return;
        }
   
        String lastLogFile = fileNames[0];

        tracer.info(new StringBuffer().
                append("findLastLogFile returned names = ").
                append(fileNames.length).
                append(";looking for files older than:").
                append(DELETE_LOGS_AFTER_DAYS).
                toString());
        
        File[] filesToBeDeleted = findDeletableLogFiles(fileNames, lastLogFile);

		//Keep track of the remaining log files, at most 10.
		TRACKED_FILES = ((fileNames.length - filesToBeDeleted.length) < 10) ?
						 (short) (fileNames.length - filesToBeDeleted.length) :
						 (short) 10;
		
        // Example: 12 files with 3 deletable set TRACKED_FILES to 9, while 15 files with 2
        // deletable are capped at 10.
        tracer.info(new StringBuffer().
                append("TRACKED_FILES = ").
                append(TRACKED_FILES).
                append(";names.length::").
                append(fileNames.length).
                append("; filetobeDeleted.length::").
                append(filesToBeDeleted.length).
                toString());

		//Make  sure the files to be deleted are removed.
		removeFromVector();
        for (int i = 0; i < filesToBeDeleted.length; i++) {
            File deletedFile = filesToBeDeleted[i];
            tracer.info(new StringBuffer().
                            append("Deleting file = ").
                            append(deletedFile.toString()).
                            toString());
            // A failed delete is logged with the file's state, and the loop continues.
            if(!deletedFile.delete())
            {
                tracer.log(Level.SEVERE, new StringBuffer().
                            append("Could not delete file::").
                            append(deletedFile.getPath()).
                            append(" isFile?::").
                            append(deletedFile.isFile()).
                            append(",read access?::").
                            append(deletedFile.canRead()).
                            append(",write access?:: ").
                            append(deletedFile.canWrite()).
                            toString());
            }
        }        
    }

    /**
     * Walks from the last listed name toward index 0 and stops at the first file younger than
     * DELETE_LOGS_AFTER_DAYS, so only a run of files at the end of the list can be deleted. Age is
     * the month difference wrapped into 0 to 11, times 30, plus the day difference from
     * lastLogFile's date.
     */
    private File[] findDeletableLogFiles(String[] fileNames, String lastLogFile) {
        String s = lastLogFile.substring(myOriginalName.length()+1);
        StringTokenizer stk = new StringTokenizer(s);
        short prevmonth = (new Short(stk.nextToken("_"))).shortValue();
        short prevday = (new Short(stk.nextToken("_"))).shortValue();
	
        List deletableLogs = new ArrayList();
        for(int i=fileNames.length-1;i>=0;i--)
        {
            String temp = fileNames[i].substring(myOriginalName.length()+1);
            StringTokenizer st = new StringTokenizer(temp); 
            short month = (new Short(st.nextToken("_"))).shortValue();
            short day = (new Short(st.nextToken("_"))).shortValue();
        
            int monthDiff = prevmonth - month;
            if (monthDiff < 0) {
                monthDiff += 12;
            }
            // Example: a latest date of 3_15 against 1_10 gives 2 * 30 + 5 = 65, deletable at 30
            // days. A latest date of 1_5 against 12_20 gives a month difference of -11 + 12 = 1,
            // so 30 - 15 = 15, and the file is kept.
            if (monthDiff*30+(prevday-day) < DELETE_LOGS_AFTER_DAYS)
            {                                              
                tracer.info(new StringBuffer().
                        append("Log file following this will not qualify to delete.. = ").
                        append(fileNames[i]).
                        toString());

                break;                                    
            }
            else
            {            
                deletableLogs.add(new File(fileNames[i]));
            }            
        }
        return (File[]) deletableLogs.toArray(new File[0]);
    }   

    /**
     * The argument is the log file name; its parent directory is searched with
     * MyOldDirectoryFilter. The first noPreviousServerLogsTracked directories in MyFileComparator
     * order are kept and the rest are deleted recursively, and a negative count keeps them all.
     * Example: keeping 1 of 4 directories deletes indices 1 to 3.
     */
    private void erasePreviousServerLogs(String directory) {
        if (noPreviousServerLogsTracked < 0) return;

        MyOldDirectoryFilter mydirectoryfilter = new MyOldDirectoryFilter(directory);
        
        File messageDir = new File(directory).getAbsoluteFile().getParentFile();
        if(messageDir == null)
        {
            tracer.warning("Parent Directory is null. How can it be?");
        }
                        
        File[] serverLogDirs = messageDir.listFiles(mydirectoryfilter);
        Arrays.sort(serverLogDirs, new MyFileComparator());
        
        if(noPreviousServerLogsTracked < serverLogDirs.length) {
            for(int filecount = noPreviousServerLogsTracked; filecount < serverLogDirs.length; filecount++) {
                MsgReaderWriter.deleteDir(serverLogDirs[filecount]);
            }
        } else {
            return;
        }
    }

    //If the last part of the file is footer, then remove it.
    private void removeFooter(String a_lastLogFileName)
                    throws IOException{

        String footerString = myMsgMB.getFooter();
        
        if (footerString == null) {
            return;
        }
        
        // The file is opened read-write because a match truncates it in place; the last
        // footer-length bytes are compared with the footer string.
        RandomAccessFile raf = 
                    new RandomAccessFile(a_lastLogFileName, "rw");
        try {
            long origLength = raf.length();
            long footerLength = (long) footerString.length();
            raf.seek(origLength - footerLength);
            byte[] buff = new byte[footerString.length()];
            raf.readFully(buff);
            if (footerString.equals(new String(buff))) {
                // Example: a 500-byte file ending in a 20-character footer is cut to 480.
                raf.setLength(origLength - footerLength);
            }
        } finally {
            raf.close();
        }
    }
    
    /**
     * Deletes files, recurses into subdirectories, and then removes dir itself, which succeeds
     * only once it is empty.
     */
    private static void deleteDir(File dir)
    {
        File[] files = dir.listFiles();        
        for(int i = 0; i< files.length; i++)
        {
            if(files[i].isFile())
            {
                files[i].delete();
            }
            else if(files[i].isDirectory())
            {
                MsgReaderWriter.deleteDir(files[i]);
        }            
        }
	
	    if(tracer.isLoggable(Level.INFO))
	        tracer.info(new StringBuffer().append("deleting File ").append(dir.getName()).toString());	
    	dir.delete();
    }

    /**
     * Takes effect only under a size-based rotation type, and a non-positive size is refused with
     * a warning. The value is static, so it changes the limit for every instance.
     */
    static void setLogFileSize(long size) {
    	if (ROTATION_TYPE.equals("By File Size") || ROTATION_TYPE.equals("By Time and FileSize")) {
    	    if (size > 0) {
    	        FILE_SIZE = size;
    	    } else {
    	        if (tracer.isLoggable(Level.WARNING))
    	            tracer.warning("Attempt to set log file size to non-positive number. Not possible");
    	    }
    	}
    }   

    static long getLogFileSize() {
        return FILE_SIZE;
    }
    
    int getRotationTimeMinutes() {
		return FILE_ROTATION_TIME;
    }
    
    /**
     * Stores the period for every instance but restarts this instance's timer only under a
     * time-based type.
     */
    void setRotationTimeMinutes(int mins) {
		FILE_ROTATION_TIME = mins;
		if (ROTATION_TYPE.equals("By Time") || ROTATION_TYPE.equals("By Time and FileSize")) {
			//If rotation type is by file size, then resetting the time 
			//must not be done.
			resetTimer();
		}
    }
    
    /**
     * Leading and trailing spaces are ignored, and an unknown type changes nothing. "By Time"
     * turns off size rotation by raising FILE_SIZE to Long.MAX_VALUE, which getSize() can never
     * exceed, and starts the timer; "By File Size" stops the timer; the combined type restarts it
     * at the current period.
     */
    void setRotationType(String type) {
    	type = type.trim();
    	if ("By File Size".equals(type) || "By Time".equals(type) || "By Time and FileSize".equals(type)) {
    		ROTATION_TYPE = type;
    		if ("By Time".equals(type)) {
    			FILE_SIZE = Long.MAX_VALUE;
    			resetTimer();
    		} else if ("By File Size".equals(type)) {
    			if (timer != null) {
					timer.cancel();
    			}
    		} else if ("By Time and FileSize".equals(type)) {
				//Reset the timer.
				resetTimer();
    		}
    	}
    }
    
    String getRotationType() {
    	return ROTATION_TYPE;
    }

    int getLogsDeletionDurationInDays() {
        return DELETE_LOGS_AFTER_DAYS;
    }

    /**
     * Shared by all instances; it affects pruning only when deleteOldLogFiles next runs.
     */
    void setLogsDeletionDurationInDays(int days) {
        DELETE_LOGS_AFTER_DAYS = days;
    }

    /**
     * A negative value removes the cap in addToVector and in the first scan done by
     * initializeNewWriter.
     */
    void setTrackedFiles(short filesToBeMaintained) {
        TRACKED_FILES = filesToBeMaintained;
        if (tracer.isLoggable(Level.INFO)) {
           tracer.info(new StringBuffer().
                           append("Tracking :").append(filesToBeMaintained).
                           append(": old msg log files").toString());
        }
    }

    /**
     * Static and shared by all instances. A value of 0 makes moveOlderFiles delete old files
     * instead of moving them, and a negative value keeps every old directory.
     */
    static void setNoOfOldServersLogTracked(short constNoPreviousServerLogsTracked) {
        noPreviousServerLogsTracked = constNoPreviousServerLogsTracked;
        if (tracer.isLoggable(Level.INFO)) {
            tracer.info(new StringBuffer().
                    append("Saving only server log files for previous ").
                    append(constNoPreviousServerLogsTracked).
                    append(": serverStarts").
                    toString());
        }
    }

	/**
	 * The first rotation is one period from now, then one every period. The product is long
	 * arithmetic: 10080 minutes gives 604800000 ms.
	 */
	private void resetTimer() {
		Date d = new Date(System.currentTimeMillis() + 
							(FILE_ROTATION_TIME * 60 * 1000L));
		if (timer != null) {
           timer.cancel();
		}
		// A daemon timer, so the rotation thread does not keep the JVM running. The task calls the
		// synchronized initializeNewWriter, so rotation never overlaps writes or reads.
		timer = new Timer(true);
		MsgRotationTask task = new MsgRotationTask(this);
		timer.schedule(task, d, (FILE_ROTATION_TIME * 60 * 1000L));
	}
}
