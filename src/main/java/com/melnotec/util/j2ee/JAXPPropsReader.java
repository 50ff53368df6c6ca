/*
 * Loads the file "jaxp.props" from the working directory and copies its DocumentBuilderFactory and
 * SAXParserFactory entries into JVM system properties, so that later JAXP factory lookups use
 * those implementations. main runs the copy and prints both resulting property values.
 */
package com.melnotec.util.j2ee;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JAXPPropsReader
{
  public static final String DOCUMENT_FACTORY = "javax.xml.parsers.DocumentBuilderFactory";
  public static final String SAX_FACTORY = "javax.xml.parsers.SAXParserFactory";

  /**
   * Set the JAXP system properties according to the settings in jaxp.props.
   * 
   * @return true if the operation succeeded, false other wise
   * 
   */
  public static boolean setProperties()
  {

    try
    {

      Properties properties = new Properties();
      String dbFactory = null;
      String parserFactory = null;

      InputStream in = null;

      try
      {

        in = new FileInputStream("jaxp.props");
        // If the file is missing or unreadable, the inner catch returns false before any system
        // property has been changed.
        properties.load(in);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
      finally
      {
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (IOException ignored)
          {
          }
        }
      }

      dbFactory = properties.getProperty(DOCUMENT_FACTORY);
      parserFactory = properties.getProperty(SAX_FACTORY);
      // A key absent from the file gives null, System.setProperty throws NullPointerException on
      // it, and the outer catch returns false; if only the SAX key is absent, the document factory
      // property has already been set by then.
      System.setProperty(DOCUMENT_FACTORY, dbFactory);
      System.setProperty(SAX_FACTORY, parserFactory);

      return true;

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
  }

   public static void main(String[] args)
   {
    setProperties();
    System.out.println(System.getProperty(DOCUMENT_FACTORY));
    System.out.println(System.getProperty(SAX_FACTORY));
  }
}
