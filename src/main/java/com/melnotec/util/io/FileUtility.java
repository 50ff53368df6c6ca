package com.melnotec.util.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class, with IO operations around files.
 */
public class FileUtility
{
    /**
     * Creates the specified file, if the file already exists, then it is deleted.
     * @param pathname the pathname of the file to be created.
     * @return the File reference to the newly created file.
     * @throws IOException if there was an error creating the file.
     */
    public static File createFile(String pathname) throws IOException
    {
        return createFile(pathname, true);
    }

    /**
     * Creates the specified file, if the file already exists, then it is deleted.
     * @param pathname the pathname of the file to be created.
     * @param overwrite if set also deletes the specified file if it already exists.
     * @return the File reference to the newly created file, null if overwrite 
     * set to false and if the file already existed.
     * @throws IOException if there was an error creating the file.
     */
    public static File createFile(String pathname, boolean overwrite) throws IOException
    {
        File file = new File(pathname);
        
        // With overwrite set, an existing directory at this path is deleted together with
        // everything in it.
        if(file.exists() && overwrite)
            deleteRecursively(file);
        
        // createNewFile() returns false when the path still exists, so overwrite=false on an
        // existing file yields null and not an exception.
        if(file.createNewFile()==false)
            return null;
            
        return file;
    }
    
    /**
     * Creates the speified directory and the specified file. If the file already exists, then it is deleted.
     * @param directory the base directory of the file to be created, will be created if it does not already exist.
     * @param file the name of the file in the directory.
     * @param overwrite if set to true, will delete the file specified
     * @return the File reference to the newly created file.
     * @throws IOException if there was an error creating the directory or file. 
     */
    public static File createFile(String directory, String file, boolean overwrite) throws IOException
    {
        File dir = new File(directory);
        
        if(!dir.exists())
        {
            if(dir.mkdirs()==false)
                throw new IOException("Could not create path "+dir.getCanonicalPath());
        }
        return createFile(new File(dir, file).getCanonicalPath(), overwrite);
    }

    /**
     * Same as create file, but will create all the parent directories if required. 
     * 
     * @param pathname pathname of the new file.
     * @param createParentDirs if set to true, creates parent directories
     * @return the file object reference of the new file.
     * @throws IOException if there was an error creating parent directories, or 
     * if there was an error creating the new file.
     */
    public static File createNewFile(String pathname, boolean createParentDirs) throws IOException
    {
        if(createParentDirs)
        {
            File file = new File(pathname);
            File parent = file.getParentFile();
            if(parent!=null && parent.exists()==false)
            {
            	if(parent.mkdirs()==false)
            	{
            		throw new IOException("Could not create path "+parent.getCanonicalPath());
            	}
            }
        }
        // overwrite is false here, so an existing file is left untouched and null is returned.
        return createFile(pathname, false);
    }

    /**
     * Deletes recursively the contents of all the specified files/directores
     * @param fileNToDelete file to be deleted from the directory
     * @throws CouldNotDeleteException if a file to be deleted could not be deleted
     */
    public static void deleteRecursively(String fileNToDelete) 
    	throws CouldNotDeleteException
    {
    	deleteRecursively(new File(fileNToDelete)); 
    }
    
    /**
     * Deletes recursively the contents of the specified directory
     * @param fileToDelete file to be deleted from the directory
     * @throws CouldNotDeleteException if a file to be deleted could not be deleted
     */
    public static void deleteRecursively(File fileToDelete) 
    	throws CouldNotDeleteException
    {
        String absolutePath = fileToDelete.getAbsolutePath();
        // A missing path is not an error; the call just returns.
        if(!fileToDelete.exists())
        {
            Debug.debug("File being deleted recursively does not exist "+absolutePath);
            return;
        }
        
        // Contents go first because File.delete() fails on a directory that is not empty.
        if(fileToDelete.isDirectory())
        {
            File[] files = fileToDelete.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                deleteRecursively(files[i]);
            }
        }
        
        if(fileToDelete.delete()==false)
        {
            // The message shows whether the path is readable and writable, to help explain why the
            // delete failed.
            throw new CouldNotDeleteException("Could not delete ["
            		+absolutePath+"] [can"+(fileToDelete.canRead()?"":"not")+" Read  can"+(fileToDelete.canWrite()?"":"not")+" Write]");
        }

        Debug.debug("Deleted "+absolutePath);
    }
    
    /**
     * Deletes all the files in the source directory which are not accepted by the filter.
     * @param srcDir the source directory from where the files need to be deleted.
     * @param filter the file name filter.
     * @throws IOException if the delete operation failed.
     */
    public static void deleteAllExcept(String srcDir, FilenameFilter filter) throws IOException {
    	
    	File file = new File(srcDir);
    	
    	if(!file.exists())
    		throw new FileNotFoundException("Could not find source directory "+file.getAbsolutePath());

    	// Children are processed before this directory so that it is already emptied when its own
    	// emptiness is checked below.
    	if(file.isDirectory()){
    		File[] filesInDir = file.listFiles();
    		
    		for(int i=0;i<filesInDir.length;i++){
				deleteAllExcept(filesInDir[i].getAbsolutePath(), filter);
    		}
    	}
    	
		// A directory is removed only when the filter rejects it and its children, handled above,
		// have left it empty. A rejected directory that still holds accepted files is kept.
		if(!filter.accept(file.getParentFile(), file.getName())  && 
				(file.isFile() || (file.isDirectory() && (file.listFiles().length==0))))
			if(file.delete()==false)
				throw new IOException("Could not delete file "+file.getAbsolutePath());
    }
    
    /**
     * Copies the source file to the destination file, will override the 
     * destionation file if it already exists.
     * @param sourceFileStr path of source file
     * @param destFileStr path of destination file
     * @throws FileNotFoundException if the source file did not exist
     * @throws IOException if there was an I/O Error while reading from the 
     * source file or while writing to the destination file 
     */
    public static void copyFile(String sourceFileStr, String destFileStr) 
    	throws IOException
    {
        File srcFile = new File(sourceFileStr.trim());
        File destFile = new File(destFileStr.trim());
        
        // Paths are compared ignoring case, so names differing only in case count as the same file
        // and nothing is copied.
        if(srcFile.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath()))
        {
            //no need to copy
            return;
        }

        copyFile(srcFile, destFile);
    }
    
    /**
     * Copies the source file to the destination file, will override the 
     * destionation file if it already exists.
     * @param sourceFile the source file
     * @param destFile the destioantion file.
     * @throws FileNotFoundException if the source file did not exist
     * @throws IOException if there was an I/O Error while reading from the 
     * source file or while writing to the destination file 
    */
    public static void copyFile(File sourceFile, File destFile) 
    	throws FileNotFoundException, IOException
    {

        if(!sourceFile.exists())
            throw new FileNotFoundException("Could not find the source file "+sourceFile);
        
        if(!sourceFile.isFile())
            throw new IOException("Source "+sourceFile.getAbsolutePath()+" is not a File");

        // Creating the file up front gives a clear error when the destination cannot be made.
        if(!destFile.exists())
        {
            if(destFile.createNewFile()==false)
                throw new IOException("Could not create the destination file "+destFile.getAbsolutePath());
        }

        // FileOutputStream truncates an existing destination, so its old contents are replaced and
        // not appended to.
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(destFile);
        }
        catch (IOException e)
        {
            try
            { fis.close(); }
            catch (IOException ex)
            {}
            throw e;
        }
        copyFile(fis, fos);
    }

    /**
     * Copies the source stream to the destination stream
     * @param is the source stream to read from 
     * @param os the destination stream to write to
     * @throws IOException if there was an I/O error while reading or writing
     */
    public static void copyFile(InputStream is, OutputStream os) throws IOException
    {
        try
        {
            byte[] buffer = new byte[5120];
            // read() returns -1 at end of stream, which ends the loop.
            for(int i = is.read(buffer); i>0;)
            {
                os.write(buffer, 0, i);
                i = is.read(buffer);
            }
        }
        finally
        {
        	// Both streams are always closed, even when the copy fails, so the caller gives up
        	// ownership of both. Close errors are ignored so they cannot hide an earlier
        	// exception.
        	try 
			{ if (is != null)  is.close(); } 
            catch (IOException ex)
			{}
            try 
			{ if (os != null) os.close(); } 
            catch (IOException ex)
			{}
        }
    }

    /**
     * Copies all the files within the sourceDir, including sub directories,
     * to the target directory, with the name of the sourceDir. This is 
     * equivalent to executing the unix command &nbsp;&nbsp;
     * <code>cp -r /sourceDir /targetDir</code>
     * @param sourceDir name of the source directory.
     * @param targetDir name of the target directory.
     * @throws IOException if there was an I/O error.
     */
    public static void copyDir(String sourceDir, String targetDir) throws IOException
    {
        String srcDirName = new File(sourceDir).getName();
        int lastIndex = srcDirName.lastIndexOf(File.separator);
        if(lastIndex>0)
            srcDirName = srcDirName.substring(lastIndex+1);
        File newDir = null;

        // The copy goes into a subdirectory named after the source. For example, copyDir("/x/app",
        // "/y") copies into "/y/app".
        targetDir = targetDir+File.separator+srcDirName;
        newDir = new File(targetDir);
        if(!newDir.exists())
        {
            newDir.mkdir();
        }
        copyFilesInDir(sourceDir, targetDir);
    }

    /**
     * Copies each file from the source directory to the destination directory.
     * @param sourceDir the source directory
     * @param destDir the destination directory
     * @throws IOException if the source was not a directory, if the destination 
     * directory was a file or could not be created, or if there was an I/O error.
     * @throws FileNotFoundException if the source directory did not exist.
     */
    public static void copyFilesInDir(String sourceDir, String destDir) throws FileNotFoundException, IOException
    {
        File src = new File(sourceDir);
        File dest = new File(destDir);
        
        if(!src.exists())
            throw new FileNotFoundException("Could not find source directory "+src.getAbsolutePath());
        if(!src.isDirectory())
            throw new IOException("Source "+src.getAbsolutePath()+" is not a Directory");
            
        if(!dest.exists())
        {
        	Debug.debug("Destination directory "+destDir+" does not exist, creating directory");
            // mkdir() makes only the last directory level, so the destination's parent must
            // already exist. Nested subdirectories are created one level at a time by the
            // recursive call below.
            if(dest.mkdir()==false)
                throw new IOException("Could not create destination Directory "+dest.getAbsolutePath()+", check for non-existent parent directories in destination pathname"); 
        }
        else if(!dest.isDirectory())
            throw new IOException("Destination file "+dest.getAbsolutePath()+" is not a Directory");

        File[] srcFiles = src.listFiles();
        for (int i = 0; i < srcFiles.length; i++)
        {
            File file = srcFiles[i];
            String targetFileName = file.getName();
            int lastIndex = targetFileName.lastIndexOf(File.separator);
            if(lastIndex>0)
                targetFileName = targetFileName.substring(lastIndex+1);
            String targetFile = destDir+File.separator+targetFileName;
            
            if(file.isFile())
            {
            	Debug.debug("Copying file "+file.getAbsolutePath()+" to "+targetFile);
                copyFile(file, new File(targetFile));
            }
            else
                copyFilesInDir(file.getAbsolutePath(), targetFile);
        }
    }

    /**
     * Copies each file from the source directory to the destination directory.
     * if the FileNameFilter rejects the file, then it will not copy it.
     * @param sourceDir the source directory
     * @param destDir the destination directory
     * @param filter the FilenameFilter to check for acceptance of the file names
     * @throws IOException if the source was not a directory, or if there was an I/O error.
     * @throws FileNotFoundException if the source directory did not exist.
     * @see java.io.FilenameFilter
     */
    public static void copyFilesInDir(String sourceDir, String destDir, FilenameFilter filter) 
    	throws FileNotFoundException, IOException
    {
        File src = new File(sourceDir);
        if(!src.exists())
            throw new FileNotFoundException("Could not find source directory "+src.getAbsolutePath());
        if(!src.isDirectory())
            throw new IOException("Source "+src.getAbsolutePath()+" is not a Directory");

        List matchingFiles = new ArrayList();
        selectFilesInDir(sourceDir, destDir, filter, matchingFiles);
        
        for(Iterator itr = matchingFiles.iterator(); itr.hasNext();)
        {
            File file = (File) itr.next();
        	// The absolute path of sourceDir is cut from the start of each file's absolute path.
        	// For example, sourceDir "/a/src" and file "/a/src/x/y.txt" give "/x/y.txt"; with
        	// destDir "/b" that becomes "/b/x/y.txt", and "/b/x" is created first.
        	String absPath = file.getAbsolutePath().substring(
        			src.getAbsolutePath().length());

        	String destFilePath = destDir+absPath;
        	new File(destFilePath.substring(0, destFilePath.lastIndexOf(File.separator)))
        		.mkdirs();
            // Accepted directories only get their parent created above and are not copied as
            // entries.
            if(file.isFile())
            {
                copyFile(file, new File(destFilePath));
            }
        }
    }

    /**
     * Will copy the specified <code>srcFile</code> into the 
     * destination directory <code>destDir</code>. The <code>destDir</code> will be created if 
     * it does not already exist.
     * @param srcFile path of the source file
     * @param destDir directory to which the source file needs to be copied
     * @throws FileNotFoundException if the source file did not exist.
     * @throws IOException if the destination directory was a file.
     */
    public static void copyFileToDir(String srcFile, String destDir) 
    throws FileNotFoundException, IOException {
    	File srcFileObj = new File(srcFile);
    	File destDirObj = new File(destDir);
    	
    	if(!destDirObj.exists()){
    		if(!destDirObj.mkdirs())
                throw new IOException("Could not create destination directory "+destDirObj.getAbsolutePath());
    	}
    	
    	if(!destDirObj.isDirectory())
    		throw new IOException("Destination "+destDir+" is not a directory");
    	
    	String filename = srcFileObj.getName();
    	// The copy keeps the source file's own name inside destDir.
    	copyFile(srcFileObj, new File(destDir, filename));
    }
    
    /**
     * Selects files which are accepted by the filter 
     * @param sourceFileOrDir a file or directory to filter
     * @param destDir passed on unchanged to the recursive calls.
     * @param filter the filename filter.
     * @param result the list of files that match the filter, will be appended with the matching files
     * @throws IOException if there was an I/O error.
     */
    public static void selectFilesInDir(String sourceFileOrDir, String destDir, FilenameFilter filter, List result) throws IOException
    {
        File src = new File(sourceFileOrDir);
        // This list includes directories the filter accepts. Subdirectories are searched below
        // whether or not the filter accepts them.
        result.addAll(Arrays.asList(src.listFiles(filter)));

        File[] srcFiles = src.listFiles();
        for (int i = 0; i < srcFiles.length; i++)
        {
            File file = srcFiles[i];
                        
            if(file.isDirectory())
                selectFilesInDir(file.getAbsolutePath(), destDir, filter, result);
        }
    }
    
    /**
     * Will append the list of files that match the filter.
     * @param directory the directory to select filenames on
     * @param filter the filename filter, can be null.
     * @param result the list of files that match the filter, will be apended with the matching files
     * @throws IOException if there was an I/O Error
     */
    public static void selectFilesInDir(String directory, FilenameFilter filter, List result) throws FileNotFoundException, IOException
    {
        File src = new File(directory);
        if(!src.exists())
            throw new FileNotFoundException("Could not find source directory "+src.getAbsolutePath());
        if(!src.isDirectory())
            throw new IOException("Source "+src.getAbsolutePath()+" is not a directory");

        // A null filter makes listFiles return every entry. Subdirectories are descended
        // regardless of the filter.
        result.addAll(Arrays.asList(src.listFiles(filter)));

        File[] srcFiles = src.listFiles();
        for (int i = 0; i < srcFiles.length; i++)
        {
            File file = srcFiles[i];
                        
            if(file.isDirectory())
                selectFilesInDir(file.getAbsolutePath(), filter, result);
        }
    }

    /**
     * Returns the list of directories in the specified file object.
     * @param file the directory object.
     * @param recursive if set to true, will return directories contained within subdirectories.
     * @param result list of directories within this directory, will be appended with the list of files in the specified directory.
     * @throws IOException if there was an I/O Error.
     */
    public static void listDirectories(File file, boolean recursive, List result) throws IOException
    {
        if(!file.exists())
            throw new FileNotFoundException("Could not find parent directory "+file.getAbsolutePath());
        // Replacing a null here changes only the local reference, so the caller gets nothing back
        // through a null list.
        if (result == null)
            result = new ArrayList();

        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                File f = files[i];
                if (f.isDirectory())
                {
                    result.add(f);
                    if (recursive)
                    {
                        listDirectories(f, true, result);
                    }
                }
            }
        }
    }
    
    /**
     * Returns the bytes from the filename specified, null if the file could not be read from.
     * @param filename the filename
     * @return an array of bytes, the contents of the file. null if file could not be read 
     * or did not exist.
     */
    public static byte[] getBytesFromFile(String filename){
        
        File inFile = null;
        FileInputStream in = null;
        ByteArrayOutputStream bout = null;
        
        try{
	        inFile = new File(filename);
	        
	        if(!inFile.exists()){
	        	Debug.debug("File does not exist "+inFile.getAbsolutePath());
	        	return null;
	        }
	        
	        in = new FileInputStream(filename);
	        // The file length only sets the initial capacity; the buffer grows if the file is
	        // longer.
	        bout = new ByteArrayOutputStream((int)inFile.length());
	        
	        byte[] buffer = new byte[2048];
			try {
			    while (true) {
			        int len = in.read(buffer);
			        if (len == -1) {
			            break;
			        }
			        else {
			            bout.write(buffer, 0, len);
			        }
			    }
			    return bout.toByteArray();
			}
			finally {
			    try { if (in != null) in.close(); }
			    catch (IOException ex) {}
			    try { if (bout != null) bout.close(); }
			    catch (IOException ex) {}
			}
        }
        catch(IOException ie){
        	//ignore
        }
        return null;
    }
    
    /**
     * Searches through the list of directories contained within the 'directories' list for 
     * the file 'name'
     * @param name the name of the file to look for within the specified directories
     * @param directories the directories to search
     * @return an absolute path of the 'name' file if it exists within any of the directories
     * null otherwise.
     */
    public static String getFullFileNameIfExists(String name, List directories)
    {
        if(directories==null)
            return null;
        if(name==null)
            return null;
        
        String result = null;
		// Directories are searched in list order, and the first one holding the name wins.
		for (Iterator i = directories.iterator(); i.hasNext();)
		{
			String directory = (String) i.next();
			result = getFullFileNameIfExists(name, new File(directory));
			if(result!=null)
			    break;
		}
        return result;
    }
    
    /**
     * Returns the absolute filepath of the filename 'name' if the file exists in
     * the directory or looked up in the subdirectories.
     * @param name the name of the file to look for
     * @param dir the directory to search for the file.
     * @return the absolute filepath if the file name if it exists, null otherwise
     */
    public static String getFullFileNameIfExists(String name, File dir)
    {
        // The search is depth first, and names are matched ignoring case. If dir is not a
        // directory the result is null.
        if(dir.isDirectory())
        {
            String[] list = dir.list();
            for (int i = 0; i < list.length; i++)
            {
                File file = new File(dir, list[i]);
                if(file.isDirectory())
                {
                    String resName = getFullFileNameIfExists(name, file);
                    if(resName!=null)
                        return resName;
                }
                else if(file.isFile())
                {
		            if (file.getName().equalsIgnoreCase(name)) {
		                return file.getAbsolutePath();
		            }
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Writes contents to the specified file.
     * @param fileName name of the file.  
     * @param contents contents to be written to the file.
     * @throws IOException if there was an I/O error
     * @throws FileNotFoundException if the file could not be opened for writing
     */
    public static void writeFile(String fileName, String contents) 
		    throws IOException, FileNotFoundException
	{
	    File f = new File(fileName);
	    // The existing file is removed first, so the old contents are always replaced.
	    if(f.exists())
	        f.delete();
        
	    PrintStream out = null;
        try
        {
        	// PrintStream encodes with the platform default charset.
        	out = new PrintStream(new FileOutputStream(fileName));
            out.print(contents);
            out.flush();
        }
        finally
        {
            try
            {
                if(out!=null)
                    out.close();
            }
            catch (Exception e)
            {}
        }
    }
    
    /**
     * Checks whether the file is readable or not.
     * @param fileName name of the file.
     * @return true if the file is readable, false otherwise
     * @throws FileNotFoundException if the file did not exist.
     * @throws SecurityException if the application does not have the permissions to read the file.
     */
	public static boolean isReadable(String fileName) 
        throws FileNotFoundException, SecurityException
	{
	    File f = new File(fileName);
	    // The existence check comes first, so a missing file throws and does not just report
	    // false.
	    if(!f.exists())
	        throw new FileNotFoundException(fileName);
	    
	    return f.canRead();
	}
	
    /**
     * Checks whether the file can be written to, not that it does not
     * open the file - only that the system level API inidcats it will
     * be possible to write to the file.
     * @param fileName name of the file.
     * @return true if the file is writable, false otherwise
     * @throws FileNotFoundException if the file did not exist.
     * @throws SecurityException if the application does not have the permissions to read the file.
     */
	public static boolean isWritable(String fileName) throws FileNotFoundException, SecurityException
	{
	    File f = new File(fileName);
	    if(!f.exists())
	        throw new FileNotFoundException(fileName);
	    
	    return f.canWrite();
	}
	
	/**
	 * Reads the contents of a file and returns them as a string.
	 * @param fileName name of the file to read from.
	 * @return string representation of the contents of the file
	 * @throws IOException if there was an I/O error
	 * @throws FileNotFoundException if the file did not exist.
	 * @throws SecurityException if the application does not have the permissions to read the file.
	 */
    public static String readFile(String fileName) 
		throws IOException, FileNotFoundException, SecurityException
    {
	    File f = new File(fileName);
        
        StringBuffer contents = new StringBuffer();
	    // A file that exists but is not readable gives an empty string. A missing file throws
	    // FileNotFoundException.
	    if(isReadable(fileName))
	    {
	        // A directory gives null, not an empty string.
	        if(f.isDirectory())
	            return null;

            BufferedReader reader = null;
            try
            {
                // Bytes are decoded with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
                String text = null;

                while ((text = reader.readLine()) != null) {
                    // Every line, including the last, ends with the platform line separator,
                    // whatever separator the file used.
                    contents.append(text).append(System.getProperty("line.separator"));
                }
                
            }
            finally
            {
                try
                {
                    if(reader!=null)
                        reader.close();
                }
                catch (IOException e)
                {}
            }
	    }
        
        return contents.toString();
    }
    
    /**
     * Will search through each line of the given stream for each of the parameter keys 
     * and replace the values with the vallue from the map. Will add a 
     * <code>line.separator</code> at the end of each line. 
     * @param source the  Stream to look for tokens in
     * @param target the stream to write into.
     * @param replacementMap the Map containing key-values strings, where the keys are the token
     * search strings, and the values are the replacements.
     * @throws IOException if there was an I/O error in writing to the target file.
     */
    public static void replaceText(InputStream source, OutputStream target, Map replacementMap) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(source));
        PrintStream writer = new PrintStream(target);
        String[] tokens = (String[])replacementMap.keySet().toArray(new String[replacementMap.size()]);

        String text = null;
        StringBuffer buffer;
        while ((text = reader.readLine()) != null) 
        {
        	buffer = new StringBuffer(text);
        	// Tokens are applied in the map's key order, each to the result of the previous one,
        	// so a later token can match text inserted by an earlier replacement.
        	for (int i = 0, len = tokens.length; i < len; i++)
            {
                String replacement = (String)replacementMap.get(tokens[i]);
                buffer = replaceText(buffer.toString(), tokens[i], replacement);
            }
            // println ends each line with the platform line.separator, whatever separator the
            // source used.
            writer.println(buffer);
        }
    }
    
    /**
     * Will search through each line of the given stream for each of the parameter keys 
     * and replace the values with the vallue from the map. Will add the given 
     * <code>lineSeparator</code> instead of the <code>line.separator</code> at the end of 
     * each line.
     * @param source the  Stream to look for tokens in
     * @param target the stream to write into.
     * @param replacementMap the Map containing key-values strings, where the keys are the token
     * search strings, and the values are the replacements.
     * @param lineSeparator to be added at the end of each line
     * @throws IOException if there was an I/O error in writing to the target file.
     */
    public static void replaceText(InputStream source, OutputStream target, Map replacementMap, String lineSeparator) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(source));
        PrintStream writer = new PrintStream(target);
        String[] tokens = (String[])replacementMap.keySet().toArray(new String[replacementMap.size()]);

        String text = null;
        StringBuffer buffer;
        while ((text = reader.readLine()) != null) 
        {
        	buffer = new StringBuffer(text);
        	// Tokens are applied in key order, each to the output of the previous one.
        	for (int i = 0, len = tokens.length; i < len; i++)
            {
                String replacement = (String)replacementMap.get(tokens[i]);
                buffer = replaceText(buffer.toString(), tokens[i], replacement);
            }
            writer.print(buffer);
            writer.print(lineSeparator);
        }
    }
    
    /**
     * Replaces all occurrences of tokenStr with replacement within contents.
     * @param contents the text to search in
     * @param tokenStr the text to look for
     * @param replacement the text to put in place of each occurrence
     * @return the contents with all occurrences replaced
     */
    public static StringBuffer replaceText(String contents, String tokenStr, String replacement)
    {
        StringBuffer buffer = new StringBuffer();
        
        int start = 0;
        int pos = 0;
        int end = 0;
        boolean match = false;
        
        // Each search starts after the previous match, so replacement text is never searched
        // again. For example, "a-b-c" with token "-" and replacement "+" gives "a+b+c".
        while((pos=contents.indexOf(tokenStr, start))!=-1) 
        {
        	match = true;
            buffer.append(contents.substring(end, pos));
            buffer.append(replacement);
            start = pos + tokenStr.length();
            end = start;
        }
        
        // end only advances on a match, so the whole input is copied when nothing matched.
        if(!match) 
            buffer.append(contents);
        else if (end < contents.length()) 
            buffer.append(contents.substring(end));
        
        return buffer;
    }
    
    /**
     * Searches and returns a list of files in a directory with the specified extension. Also searches 
     * sub directories if <code>recurseSubDirs</code> is set to true.
     * @param parentDir the directory to search in
     * @param extension the file name ending to match
     * @param recurseSubDirs whether to search sub directories as well
     * @return a list of files in the directory or its sub directory
     */
	public static List listFiles(File parentDir, String extension, boolean recurseSubDirs)
	{
		List result = new ArrayList();
		File[] files = parentDir.listFiles();
		
		// A path that is not a directory, or cannot be listed, gives an empty list.
		if(files==null)
			return new ArrayList();
		
		for (int i = 0, len = files.length; i < len; i++)
		{
			if(files[i].isDirectory())
			{
			    if(recurseSubDirs)
			        result.addAll(listFiles(files[i], extension, recurseSubDirs));
			}
			else if(files[i].getName().endsWith(extension))
			    result.add(files[i]);
		}
		return result;
	}
	
	public static byte[] getBytes(InputStream is) throws IOException
	{
		// available() only sets the initial capacity. copyFile closes the input stream.
		ByteArrayOutputStream os = new ByteArrayOutputStream(is.available());
		copyFile(is, os);
		return os.toByteArray();
	}
	
	public static void main(String[] args) throws Exception
	{
		FilenameFilter fileFilter = 
			new FilenameFilter()
			{
				public boolean accept(File dir, String name) {
					return true;
				}
			};
		try
		{
            // A null result makes the String constructor throw; the exception is printed, and the
            // exit code is 0 either way.
            byte[] bytes = getBytesFromFile(args[0]);
            System.out.println(new String(bytes));
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		finally
		{
		    System.exit(0);
		}
	}
}
