/*
 * Prepares the on-disk layout for a node and writes its createEnvProps startup script. The
 * instance method builds archives, config, logs and temp directories under baseDir/node. The
 * static JMS variant builds only config and logs. createExecutableForProps removes any older
 * script, writes a fresh one through createServiceFile into installRoot/misc, and, where the
 * separator is "/", runs chmod +x and polls until it exits. Failures are rethrown as
 * ServiceException, and the class-wide tracer logs progress.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class takes care of creating the required files needed to start a
 * remoteservice. This will either create the required files associated with a
 * remoteservice or associated with jms.
 */
public class CreateFilesForRemoteService {

    /**
     * Shared by the static and instance methods; INFO messages are guarded by isLoggable so their
     * strings are built only when they will be logged.
     */
    private static Tracer tracer = Tracer.getLogger(CreateFilesForRemoteService.class.getName());

    /**
     * Subdirectory of installRoot that holds the script, giving for example
     * installRoot/misc/createEnvProps.sh.
     */
    private static final String MISC = "misc";

    /**
     * Root under which CreateFileStructure builds the node tree; it is set once in the
     * constructor.
     */
    String nodeRoot;
    String installRoot;
    String node;

    /**
     * Constructor
     * 
     * @param installRoot
     * @param node
     * @param baseDir
     */
    public CreateFilesForRemoteService(String installRoot, String node,
            String baseDir) {
        this.installRoot = installRoot;
        this.node = node;
        // For baseDir "/srv/nodes" and node "n1" on a "/" system this yields "/srv/nodes/n1"; a
        // null part becomes the text "null" in the path.
        nodeRoot = baseDir + File.separator + node;
    }

    /**
     * This method creates the required file structure for a remote service.
     * 
     * @return boolean
     * @throws ServiceException
     */
    public boolean CreateFileStructure() throws ServiceException {
        // Any exception from the steps below, including the IOException for public_html, is
        // wrapped in a ServiceException, so the method either returns true or throws.
        try {
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("Creating file structure for node.....");
            }
            // create public_html directory
            File file = new File(nodeRoot + File.separator + "archives"
                    + File.separator + "public_html");
            if (!file.exists()) {
                // mkdirs also creates the missing node and archives directories, so the later
                // archives subdirectories find their parent already present.
                if (!file.mkdirs()) {
                    throw new IOException("Could not create directory " + file);
                }
            }
            // create impl directory
            file = new File(nodeRoot + File.separator + "archives"
                    + File.separator + "impl");
            if (!file.exists()) {
                file.mkdirs();
            }
            // create webrepository directory
            file = new File(nodeRoot + File.separator + "archives"
                    + File.separator + "webrepository");
            if (!file.exists()) {
                file.mkdirs();
            }
            // create config directory
            file = new File(nodeRoot + File.separator + "config");
            if (!file.exists()) {
                file.mkdirs();
            }
            // create  logs directory
            file = new File(nodeRoot + File.separator + "logs");
            if (!file.exists()) {
                file.mkdirs();
            }
            // create  temp directory
            file = new File(nodeRoot + File.separator + "temp");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("File structure  for node  " + node
                        + " is  created successfully.....");
            }
        } catch (Exception e) {
            throw new ServiceException("Error while creating file structure",
                    e);
        }
        return true;
    }

    /**
     * This method creates the required file structure for the JMS
     * 
     * @param baseDir
     * @param nodeName
     * @return boolean
     * @throws ServiceException
     */
    public static boolean createJMSFileStructure(String baseDir, String nodeName)
            throws ServiceException {

        // Uses the same baseDir/nodeName rule as the constructor, but only config and logs are
        // created under it.
        String nodeRoot = baseDir + File.separator + nodeName;
        try {
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("Creating file structure for node.....");
            }

            // create config directory
            File file = new File(nodeRoot + File.separator + "config");
            if (!file.exists()) {
                file.mkdirs();
            }
            // create  logs directory
            file = new File(nodeRoot + File.separator + "logs");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("File structure  for node  " + nodeName
                        + " is  created successfully.....");
            }
        } catch (Exception e) {
            throw new ServiceException("Error while creating file structure",
                    e);
        }
        return true;
    }

    /**
     * This method deletes the executable createEnvProps file.
     * 
     * @param installRoot
     * @throws ServiceException
     */
    public static void deleteExecutableForProps(String installRoot)
            throws ServiceException {
        if (tracer.isLoggable(Level.INFO)) {
            tracer.info("Deleting file createEnvProps");
        }
        String commandString = "";
        String fileName = "";
        // A "/" separator is taken to mean a Unix-like system and selects the .sh script; any
        // other separator selects .bat.
        if (File.separator.equals("/")) {
            fileName = "createEnvProps." + "sh";
        } else {
            fileName = "createEnvProps." + "bat";
        }

        File file = new File(installRoot + File.separator + MISC
                + File.separator + fileName);
        // File.delete returns false both when the file is missing and when it cannot be removed,
        // so either case ends in a ServiceException.
        boolean delete = file.delete();
        if (delete != true) {
            tracer.info("FilecreateEnvProps could not be deleted");
            throw new ServiceException(
                    "FilecreateEnvProps could not be deleted");
        }

    }

    /**
     * This method creates the executable createEnvProps file, which creates
     * the env.props file.
     * 
     * @param installRoot
     * @return the absolute path of the created file
     * @throws ServiceException
     */
    public static String createExecutableForProps(String installRoot)
            throws ServiceException {
        try {
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("Creating file createEnvProps");
            }
            String commandString = "";
            String fileName = "";

            // Must choose the same name as deleteExecutableForProps so the delete below targets
            // this very file.
            if (File.separator.equals("/")) {
                fileName = "createEnvProps." + "sh";
            } else {
                fileName = "createEnvProps." + "bat";
            }

            File file = new File(installRoot + File.separator + MISC
                    + File.separator + fileName);
            // Deleting only when the file exists avoids the ServiceException that
            // deleteExecutableForProps throws for a missing file.
            if (file.exists()) {
                deleteExecutableForProps(installRoot);
            }
            // Writes the script body; an IOException from here reaches the IOException handler at
            // the end of the method.
            createServiceFile(file, installRoot);

            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("File" + file
                        + " is  created successfully.....");
            }

            // A .bat file needs no permission change, so on other systems the path is returned
            // right after writing.
            if (File.separator.equals("/")) {
                Runtime runTime = Runtime.getRuntime();
                String ExecutionString = "chmod +x " + installRoot
                        + File.separator + MISC + File.separator + fileName;
                if (tracer.isLoggable(Level.INFO)) {
                    tracer.log(Level.INFO," Trying to change the  mode of "
                            + fileName + " file. Command being excecuted is "
                            + ExecutionString);
                }
                // The array form passes the whole path as a single argument, so spaces in
                // installRoot do not split it.
                Process process = runTime.exec(new String[] { "chmod", "+x",
                        installRoot + File.separator + MISC + File.separator + fileName });
                // flush the streams of the process
                ServiceFlushingThread.addProcess(process);
                // Now Wait for this script to end.
                boolean ended = false;
                // Holds -1 until exitValue succeeds; a nonzero exit code from chmod ends the loop
                // with a ServiceException.
                int errorCode = -1;
                // exitValue throws IllegalThreadStateException while chmod is still running, so
                // the loop polls every 20 ms until a code is returned.
                while (!ended) {
                    try {
                        // if ended, comes out of the while loop
                        errorCode = process.exitValue();
                        ended = true;
                        if (errorCode != 0) {
                            if (tracer.isLoggable(Level.SEVERE)) {
                                tracer.log(Level.SEVERE,
                                        "Error while changing mode of"
                                                + "createEnvProps file to  give Executable permission to it");
                            }
                            // The inner handler catches only IllegalThreadStateException, so this
                            // exception ends both the loop and the method.
                            throw new ServiceException(
                                    "Error while changing mode of"
                                            + "createEnvProps file to  give Executable permission to it");
                        } else {
                            if (tracer.isLoggable(Level.INFO)) {
                                tracer
                                        .info("Coming out of While loop, after successfully changing the mode of: "
                                                + fileName);
                            }
                        }
                    } catch (IllegalThreadStateException ex) {
                        // means process hasn't exited yet
                        // so move ahead with the wait for time period.
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
            }
            // getAbsolutePath resolves a relative installRoot against the working directory, so
            // the returned path is absolute.
            return file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            // FileWriter reports a path it cannot open, for example in a misc directory that could
            // not be created, as FileNotFoundException; that case is caught before the general
            // IOException.
            tracer.log(Level.SEVERE, "createEnvProps  file  is  not found. ");
            throw new ServiceException("createEnvProps  file  is  not found. ",
                    e);
        } catch (IOException e) {
            tracer.log(Level.SEVERE,
                    "createEnvProps  file  is  not been created..... ");
            throw new ServiceException(
                    "createEnvProps  file  is  not been created..... ", e);
        }
    }

    /**
     * This method writes the script that runs CreateEnvPropertyFile to create
     * the env.props file.
     * 
     * @param file
     * @param installRoot
     * @throws IOException
     */
    private static void createServiceFile(File file, String installRoot)
            throws IOException {
        if (tracer.isLoggable(Level.INFO)) {
            tracer.info("Creating ServiceFile " + file);
        }
        tracer.info("install root is " + installRoot);
        // The misc directory may not exist on first use; if it still cannot be created, FileWriter
        // fails with FileNotFoundException.
        File parentDir = new File(file.getParent());
        parentDir.mkdirs();
        // FileWriter truncates an existing file, so the script is always rewritten from scratch.
        FileWriter writer = new FileWriter(file);
        String commandString = "";
        if (File.separator.equals("/")) {
            // With installRoot "R" the shell script reads: #!/bin/sh, then . "R/setup.sh", then
            // $JAVA_HOME/bin/java com.melnotec.remoteservice.CreateEnvPropertyFile
            // "R/config/env.props".
            commandString = "#!/bin/sh\n" + ". \"" + installRoot + "/"
					+  "setup" + ".sh\" \n";
			commandString += "$JAVA_HOME/bin/";
		} else {
			// On Windows with installRoot "R" the batch file reads: call "R\setup.bat", then
			// %JAVA_HOME%\bin\java com.melnotec.remoteservice.CreateEnvPropertyFile
			// "R\config\env.props".
			commandString = "call " + '"' + installRoot + File.separator
					+ "setup" + ".bat\"\n";
			commandString += "%JAVA_HOME%\\bin\\";
		}

		if (tracer.isLoggable(Level.INFO)) {
			tracer.info("Coomand is: " + commandString);

		}
		// Path passed to CreateEnvPropertyFile as its single quoted argument.
		String filePathForProps = installRoot + File.separator + "config"
				+ File.separator + "env.props";

        commandString += "java com.melnotec.remoteservice.CreateEnvPropertyFile \""
                + filePathForProps + "\"";

        try {
            writer.write(commandString);
            writer.flush();
        } finally {
            // Closing in finally releases the file handle even when write or flush throws.
            writer.close();
        }
    }

}
