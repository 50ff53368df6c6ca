/*
 * Parses JNDI names with empty syntax properties, so each string becomes a flat CompoundName with
 * one component.
 */
package com.melnotec.util.rmi;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class RMINameParser implements NameParser {
  private static final Properties props = new Properties();
  public Name parse( String name ) throws NamingException {
    return new CompoundName(name, props);
  }
}
