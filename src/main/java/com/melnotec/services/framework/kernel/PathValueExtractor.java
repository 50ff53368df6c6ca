package com.melnotec.services.framework.kernel;

import java.io.File;
import java.util.StringTokenizer;

/**
 * <p> This class is responsible to resolves the given path by replacing all
 * the $NODE_DIR, $CONFIG_DIR and $LIB_DIR  with conrete value. </p>
 *
 */
public class PathValueExtractor {

  private static final String NODE_DIR = "$NODE_DIR";
  private static final String CONFIG_DIR = "$CONFIG_DIR";
  private static final String LIB_DIR = "$LIB_DIR";

  private String nodeDir;
  private String configDir;
  private String libDir;

  /**
   * constructor for PathValueExtractor.
   * the values for $NODE_DIR and $CONFIG_DIR is replaced with corresponding 
   * specified value.
   * @param nodeDir value for $NODE_DIR.
   * @param configDir value for $CONFIG_DIR.
   */
  public PathValueExtractor(String nodeDir, String configDir) {
    this.nodeDir = nodeDir;
    this.configDir = configDir;
  }

  /**
   * constructor for PathValueExtractor.
   * the values for $NODE_DIR, $CONFIG_DIR and $LIB_DIR is replaced with corresponding 
   * specified value.
   * @param nodeDir value for $NODE_DIR.
   * @param configDir value for $CONFIG_DIR.
   * @param libDir value for $LIB_DIR.
   */
  public PathValueExtractor(String nodeDir, String configDir, String libDir) {
    this(nodeDir, configDir);
    this.libDir = libDir;
  }

  /**
   * 	This method resolves the specified path into absolute path by replacing 
   *  the value for $NODE_DIR, $CONFIG_DIR and $LIB_DIR.
   * 
   * @param path path which is to be resolved
   * @return String absolute path.
   */
  public String getAbsolutePath(final String path) {
    String currentValue = "";
    String currentToken = "";

    if (path == null)
      return null;

    // now check the OS running on
    int thisSeparatorChar, nextSeparatorChar;

    // Separators are normalised to the platform's own: backslashes become slashes where
    // File.separator is "/", and the reverse elsewhere.
    if (File.separator.equals("/")) {
      thisSeparatorChar = '\\';
      nextSeparatorChar = '/';
    } else {
      thisSeparatorChar = '/';
      nextSeparatorChar = '\\';
    }
    
    String workDirName = path.replace((char) thisSeparatorChar, (char) nextSeparatorChar);
    if (workDirName == null)
      return workDirName;
      
    // Only paths starting with a placeholder are resolved. All others come back with separators
    // normalised and nothing else changed.
    if (!(workDirName.startsWith(NODE_DIR) || workDirName
        .startsWith(CONFIG_DIR)|| workDirName.startsWith(LIB_DIR)))
      return workDirName;

    // Empty segments are dropped, and a token that starts with a placeholder replaces everything
    // gathered so far. With nodeDir "/opt/n", "$NODE_DIR/conf/a.xml" gives "/opt/n/conf/a.xml".
    StringTokenizer st = new StringTokenizer(workDirName, File.separator);

    //replacing dirs with its correct value... (configDir OR nodeDir OR LIB_DIR);
    while (st.hasMoreTokens()) {
      currentToken = st.nextToken();
      if (currentToken.startsWith(NODE_DIR)) {
        currentValue = nodeDir;
      } else if (currentToken.startsWith(CONFIG_DIR)) {
        currentValue = configDir;
      } else if (currentToken.startsWith(LIB_DIR)) {
        currentValue = libDir;
      } else {
        currentValue = currentValue + File.separator + currentToken;
      }
    }

    return currentValue;
  }

  /**
   * Just for testing purpose.
   * @param argv
   */
  public static void main(String argv[]) {
    // On Windows this prints C:\Ps30\nodes\default\archives\public_html.
    String path = "$CONFIG_DIR\\archives\\public_html";
    PathValueExtractor extractor = new PathValueExtractor("C:\\Ps30\\nodes\\default", 
                                                          "C:\\Ps30\\nodes\\default");
    System.out.println(extractor.getAbsolutePath( path));
  }
}
