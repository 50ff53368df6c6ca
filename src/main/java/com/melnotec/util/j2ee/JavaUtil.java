/*
 * Static helpers for generating and building Java code. They map primitive type names to
 * read/write method names such as readInt and writeInt, derive package, simple, field and method
 * names from strings, resolve and create directory paths, and drive the Javac and Rmic wrappers
 * with assembled classpaths. The static initializer fills both lookup tables and detects Windows
 * from os.name once; makeDirectory branches on that flag. compileAllFiles adds the manifest
 * classpath from getApplicationManifestClasspath, and every doRmic overload ends in the
 * five-argument form.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.compiler.Classpath;
import com.melnotec.util.compiler.CompileException;
import com.melnotec.util.compiler.CompilerOutput;
import com.melnotec.util.compiler.Javac;
import com.melnotec.util.compiler.Rmic;
import com.melnotec.util.constants.SysProps;
import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;

public class JavaUtil
{
  private static Tracer tracer = Tracer.getLogger(JavaUtil.class.getName());
  public static boolean isWinPlatform = false;
  /**
   * Both tables are keyed by a primitive type name or "byte[]", and the value is the matching
   * stream method name; they are filled only in the static block.
   */
  static Hashtable readMethods, writeMethods;

   static
   {
    String lowercaseOSName = null;
    readMethods = new Hashtable();
    writeMethods = new Hashtable();
    readMethods.put("boolean", "readBoolean");
    readMethods.put("byte", "readByte");
    readMethods.put("char", "readChar");
    readMethods.put("short", "readShort");
    readMethods.put("int", "readInt");
    readMethods.put("long", "readLong");
    readMethods.put("float", "readFloat");
    readMethods.put("double", "readDouble");
    readMethods.put("byte[]", "readFully");
    writeMethods.put("boolean", "writeBoolean");
    writeMethods.put("byte", "writeByte");
    writeMethods.put("char", "writeChar");
    writeMethods.put("short", "writeShort");
    writeMethods.put("int", "writeInt");
    writeMethods.put("long", "writeLong");
    writeMethods.put("float", "writeFloat");
    writeMethods.put("double", "writeDouble");
    writeMethods.put("byte[]", "write");
    lowercaseOSName = System.getProperty("os.name").toLowerCase();
    // This is a substring test on the lower-cased name, so "windows 10" and "windows nt" both
    // count as Windows.
    isWinPlatform = lowercaseOSName.indexOf("microsoft") >= 0 || lowercaseOSName.indexOf("nt") >= 0 || lowercaseOSName.indexOf("windows") >= 0;
  }

  /**
   * Returns false for the nine types that have a write-method entry (the eight primitives and
   * "byte[]") and true for any other name; a null type makes Hashtable throw NullPointerException.
   */
  public static boolean isSerializable(String type)
  {
    if (writeMethods.containsKey(type))
    {
      return false;
    }

    return true;
  }

  /**
   * Returns null for a type with no entry, for example "String".
   */
  public static String getWriteMethod(String type)
  {
    return (String) writeMethods.get(type);
  }

  public static String getReadMethod(String type)
  {
    return (String) readMethods.get(type);
  }

  /**
   * 
   * Returns the package name of the class.
   */
  public static String getPackageName(String className)
  {
    // Example: "com.a.B" has its last dot at 5, giving "com.a"; a name with no dot, or with its
    // only dot at index 0, returns null.
    int position = className.lastIndexOf(".");
    String packageName = null;

    if (position > 0)
    {
      packageName = className.substring(0, position);
    }

    return packageName;
  }

  /**
   * 
   * Returns the simple name of the class from fully qualified class name.
   */
  public static String getClassName(String className)
  {
    // Example: "com.a.B" gives "B"; with no dot, or with a single leading dot, the input comes
    // back unchanged.
    int position = className.lastIndexOf(".");
    String packageName = null;

    if (position > 0)
    {
      packageName = className.substring(position + 1);
    }
    else
    {
      packageName = className;
    }

    return packageName;
  }

  /**
   * 
   * Returns the variable name to be used for the corresponding field in a
   * class.
   */
  public static String getAttributeName(String interfaceName, String methodName)
  {
    // Lower-cases the first letter of the interface name and upper-cases the first letter of the
    // method name, so ("Account", "balance") gives "accountBalance"; an empty string throws
    // StringIndexOutOfBoundsException.
    String method = interfaceName.substring(0, 1).toLowerCase() + interfaceName.substring(1);
    methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
    method = method + methodName;

    return method;
  }

  /**
   * 
   * To stick to naming conventions.
   */
  public static String getMethodName(String methodName)
  {
    // Example: "balance" becomes "Balance"; an empty name throws StringIndexOutOfBoundsException.
    return methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
  }

  /**
   * @return Returns the absolute path.
   * @throws IOException
   * 
   * Creates the directory for the given deployment descriptor path. If the
   * directory exists, does nothing.
   */
  public static String makeDirectory(String deploymentDescriptorPath) throws IOException
  {
    // Holds the path segments that remain after "." and ".." are resolved.
    Stack stack = new Stack();
    String driveName = "";
    // The working directory is the base for relative paths and, on Windows, supplies the drive
    // when the path has none.
    String value = (String) System.getProperties().get("user.dir");
    boolean bUserSuppliedFullPath = true;

    if (isWinPlatform())
    {
      // The drive is the first two characters of the path when it contains a colon, otherwise
      // those of the working directory (for example "C:"); everything up to the colon is then cut
      // off, and colonPos -1 keeps the whole path.
      int colonPos = deploymentDescriptorPath.indexOf(":");

      if (colonPos < 0)
      {
        driveName = value.substring(0, 2);
      }
      else
      {
        driveName = deploymentDescriptorPath.substring(0, 2);
      }

      deploymentDescriptorPath = deploymentDescriptorPath.substring(colonPos + 1);
    }

    // first check to see if user gave a full path or partial path
    if (!deploymentDescriptorPath.startsWith(System.getProperty("file.separator")) && !deploymentDescriptorPath.startsWith("\\"))
    {
      bUserSuppliedFullPath = false;
    }

    // Splits on both slash and backslash so either separator is accepted; empty segments from
    // doubled separators are dropped.
    StringTokenizer st = new StringTokenizer(deploymentDescriptorPath, "/\\");

    while (st.hasMoreElements())
    {
      String tmp = st.nextElement().toString();

      if (tmp.equals("."))
      {
        continue;
      }
      else if (tmp.equals(".."))
      {
        // A ".." with no earlier segment, as in "../x", throws EmptyStackException.
        stack.pop();
      }
      else
      {
        stack.push(tmp);
      }
    }

    String fileName = "";

    // Popping the top first and prepending rebuilds the original order with a trailing separator:
    // segments a, b give "a/b/".
    while (!stack.empty())
    {
      fileName = "" + stack.pop() + File.separatorChar + fileName;
    }

    fileName = fileName.trim();

    if (isWinPlatform())
    {
      // we need to do this only on windows
      if (bUserSuppliedFullPath)
      {
        // Example: drive "D:" with segments x, y gives "D:\x\y\".
        deploymentDescriptorPath = driveName + File.separatorChar + fileName;
      }
      else
      {
        deploymentDescriptorPath = value + File.separatorChar + fileName;
      }
    }
    else
    {
      if (bUserSuppliedFullPath == false)
      {
        deploymentDescriptorPath = value + File.separatorChar + fileName;
      }
      else
      {
        deploymentDescriptorPath = File.separatorChar + fileName;
      }
    }

    // With delimiters returned as tokens, each pass appends up to two tokens and makes sure that
    // prefix exists, so "/x/y/" is checked as "/x", then "/x/y", then "/x/y/".
    st = new StringTokenizer(deploymentDescriptorPath, "/\\", true);
    String dirToCreate = "";

    while (st.hasMoreElements())
    {
      dirToCreate = dirToCreate + st.nextToken();

      if (st.hasMoreElements())
      {
        dirToCreate = dirToCreate + st.nextToken();
      }

      File dir = new File(dirToCreate);

      // isDirectory is tested first so that existing directories pass; a prefix that exists as a
      // plain file, or any failing mkdirs, raises an IOException naming that prefix.
      if (dir.isDirectory() || dir.mkdirs())
      {
        continue;
      }
      else
      {
        throw new IOException("Directory creation failed " + dirToCreate);
      }
    }

    // remove the trailing file separator char
    if (deploymentDescriptorPath.charAt(deploymentDescriptorPath.length() - 1) == File.separatorChar)
    {
      deploymentDescriptorPath = deploymentDescriptorPath.substring(0, deploymentDescriptorPath.length() - 1);
    }

    return deploymentDescriptorPath;
  }

  /**
   * 
   * Returns true if windows platform; false otherwise
   */
  public static boolean isWinPlatform()
  {
    return isWinPlatform;
  }

  /**
   * A null WAR name makes getApplicationManifestClasspath return "", so no manifest entries are
   * added.
   */
  public static CompilerOutput compileAllFiles(List vec, String destDirectory) throws CompileException
  {
    return compileAllFiles(vec, destDirectory, null);
  }

  private static String addendum = "\"";

  /**
   * 
   * Compile all the java files in the given 'vec'
   */
  public static CompilerOutput compileAllFiles(List vec, String destDirectory, String warFileName) throws CompileException
  {
    Javac jc = Javac.getInstance();
    String[] args = null;
    String execName = null;
    StringBuffer sb = null;
    String fs = SysProps.JAVA_EXE_NAME;
    String currentDir = "";
    currentDir = currentDir + destDirectory;

    // Order: destination directory, system classpath, destination again (currentDir equals
    // destDirectory), then the manifest entries, all joined with SysProps.PATH_SEPARATOR.
    String classpath = destDirectory + SysProps.PATH_SEPARATOR + Classpath.getSystemClasspath() + SysProps.PATH_SEPARATOR + currentDir;
    classpath = classpath + SysProps.PATH_SEPARATOR + getApplicationManifestClasspath(warFileName);
    sb = new StringBuffer();

    for (int i = 0; i < vec.size(); i++)
    {
      sb.append(addendum).append(vec.get(i)).append(addendum + " ");
    }

    String[] fileNames = new String[vec.size()];
    // Javac receives the names in list order; a list holding a non-String element makes toArray
    // throw ArrayStoreException.
    vec.toArray(fileNames);

    jc.setOutputDir(destDirectory);
    jc.setClasspath(classpath);
    jc.setOutputStream(System.out);
    jc.setFileNames(fileNames);
    jc.compile();

    // Compile errors come back to the caller inside CompilerOutput, whereas doRmic throws on any
    // error count.
    return jc.parseErrors();
  }

  /**
   * Returns the manifest classpath extracted from any utiliity jar files in an
   * ear file
   * 
   * @param earFileName
   *            EAR file name
   * @return String manifest classpath
   */
  public static String getApplicationManifestClasspath(String earFileName)
  {
    StringBuffer classpathBuff = new StringBuffer("");

    // Only names ending in ".ear" produce entries; any other name, or null, yields "".
    if ((earFileName != null) && (earFileName.endsWith(".ear")))
    {
      // The EAR is read as a directory tree under Temp.get("") plus the EAR name: application.xml
      // from META-INF, and the EJB module jars from classes/utiljars.
      String earFileBase = Temp.get("") + File.separator + earFileName;
      String earFileUtiljarDir = earFileBase + File.separatorChar + "classes" + File.separator + "utiljars" + File.separator;

      File applicationFile = new File(earFileBase + File.separatorChar + "META-INF", "application.xml");

      ApplicationModule applicationModule = null;
      FileInputStream applicationFis = null;

      try
      {
        applicationFis = new FileInputStream(applicationFile);
      }
      catch (FileNotFoundException fnfe)
      {
        // A missing file is only logged; applicationFis stays null and is still passed to the
        // document generator below.
        tracer.log(Level.WARNING, "File [" + applicationFile + "] not found", fnfe);
      }

      try
      {
        XmlDocument appDocument = J2eeXMLDocumentGenerator.getXMLDocument(applicationFis, false);
        applicationModule = new ApplicationModule(appDocument);
      }
      catch (SAXException sax)
      {
        tracer.log(Level.WARNING, "Failed to generate XmlDocument for application.xml ] " + sax.getMessage(), sax);
      }
      catch (IOException io)
      {
        tracer.log(Level.WARNING, "IOException ] " + io.getMessage(), io);
      }

      // Each EJB module's manifest classpath is appended after a separator, so a non-empty result
      // starts with the path separator.
      if (applicationModule != null)
      {
        for (Iterator it = applicationModule.getEjbModules().iterator(); it.hasNext();)
        {
          String tempClasspath = Classpath.extractManifestClasspath(earFileUtiljarDir + (String) it.next());
          classpathBuff.append(SysProps.PATH_SEPARATOR).append(tempClasspath);
        }
      }
    }

    return classpathBuff.toString();
  }

  public static void doRmic(Vector classesVec, String outputDirectory) throws Exception
  {
    doRmic(classesVec, outputDirectory, "", false, false);
  }

  public static void doRmic(Vector classesVec, String outputDirectory, String warClasspath) throws Exception
  {
    doRmic(classesVec, outputDirectory, warClasspath, false, false);
  }

  public static void doRmicIIOP(Vector classesVec, String outputDirectory) throws CompileException
  {
    doRmic(classesVec, outputDirectory, "", true, true);
  }

  public static void doRmicIIOP(Vector classesVec, String outputDirectory, String warClasspath) throws CompileException
  {
    doRmic(classesVec, outputDirectory, warClasspath, true, true);
  }

  public static void doRmicOnHomeAndRemoteInterfaces(Vector classesVec, String outputDirectory) throws CompileException
  {
    doRmic(classesVec, outputDirectory, "", false, false);
  }

  public static void doRmicOnHomeAndRemoteInterfaces(Vector classesVec, String outputDirectory, String warClasspath) throws CompileException
  {
    doRmic(classesVec, outputDirectory, warClasspath, false, false);
  }

  public static void doRmic(Vector classesVec, String outputDirectory, String warClasspath, boolean iiopFlag, boolean poaFlag) throws CompileException
  {
    Rmic rmic = Rmic.getInstance();
    String execName = null;
    String fs = SysProps.RMIC_EXE_NAME;
    String currentDir = "";
    currentDir = currentDir + outputDirectory;

    // The output directory appears twice, SysProps.JAVA_CLASS_PATH sits between the two, and
    // warClasspath comes last; the shorter overloads pass "" here, which leaves a trailing
    // separator.
    String classpath = outputDirectory + SysProps.PATH_SEPARATOR + SysProps.JAVA_CLASS_PATH + SysProps.PATH_SEPARATOR + currentDir + SysProps.PATH_SEPARATOR + warClasspath;

    String fileNames = "";

    Enumeration classes = classesVec.elements();

    while (classes.hasMoreElements())
    {
      String cls = (String) classes.nextElement();
      fileNames = fileNames + cls + " ";
    }

    String[] classNames = new String[classesVec.size()];
    classesVec.toArray(classNames);

    rmic.setClasspath(classpath);
    rmic.setFileNames(classNames);
    rmic.setOutputDir(outputDirectory);
    rmic.setOutputStream(System.out);

    // Neither flag gives "-v1.2"; iiopFlag adds "-iiop -idl"; both flags also add "-poa". Every
    // overload in this class passes both flags true or both false.
    if (iiopFlag)
    {
      if (poaFlag)
      {
        rmic.setOtherOptions("-v1.2 -iiop -idl -poa ");
      }
      else
      {
        rmic.setOtherOptions("-v1.2 -iiop -idl");
      }
    }
    else
    {
      rmic.setOtherOptions("-v1.2");
    }

    rmic.compile();

    CompilerOutput output = rmic.parseErrors();

    // Any non-zero error count throws CompileException carrying the output; the count only selects
    // between a singular and a plural message.
    if (output.getErrorCount() == 1)
    {
      throw new CompileException("Error occured while doing RMIC for impl classes ] " + output);
    }
    else if (output.getErrorCount() > 0)
    {
      throw new CompileException("Errors occured while doing RMIC for impl classes \n" + output);
    }
  }

  /**
   * Returns bare file names, not paths, ending in ".jar", matched case-sensitively; File.list
   * returns null when dirPath is not a readable directory.
   */
  public static Object[] getJarFiles(String dirPath)
  {
    File file = new File(dirPath);

    return file.list(new FilenameFilter()
    {
      public boolean accept(File dirName, String fileName)
      {
        if (fileName.endsWith(".jar"))
        {
          return true;
        }

        return false;
      }
    });
  }

  /**
   * Example: "calc" with {"int", "String"} gives "calc:int;String;"; an empty args array gives
   * "calc:".
   */
  public static String getMethodSignature(String methodName, String[] args)
  {
    String methodSignature = methodName + ":";

    for (int i = 0; i < args.length; i++)
    {
      methodSignature = methodSignature + args[i] + ";";
    }

    return methodSignature;
  }
}
