/*
 * Exposes a session-persistence data source configuration, held in an XML element, as string
 * properties. initializeConfigurator must run first to supply the element. Every getter and setter
 * then calls XMLUtil with a tag name from SessionPersistenceDataTagNames, so this object keeps no
 * values of its own.
 */
package com.melnotec.services.cluster;

import com.melnotec.util.xml.XMLUtil;

import org.w3c.dom.Element;

public class SessionPersistenceDataObject {
  
  /**
   * Stays null until initializeConfigurator runs, and toString throws NullPointerException while
   * it is null.
   */
  private Element root;

  /**
   * Calling this again points the same object at another element, and later getters read from that
   * element.
   */
  public void initializeConfigurator(Element e) {
   this.root = e;
  }

  /**
   *  ds/type
   */
  public String getType() {
    return XMLUtil.getTextFor(root, SessionPersistenceDataTagNames.TYPE);
  }

  /**
   * ds/type
   */
  public void setType(String type) {
    XMLUtil.setTextFor(root, SessionPersistenceDataTagNames.TYPE, type);
  }

  /**
   * ds/url
   */
  public String getUrl() {
    return XMLUtil.getTextFor(root, SessionPersistenceDataTagNames.URL);
  }

  /**
   * ds/url
   */
  public void setUrl(String url) {
    XMLUtil.setTextFor(root, SessionPersistenceDataTagNames.URL, url);
  }

  /**
   * ds/driver
   */
  public String getDriver() {
    return XMLUtil.getTextFor(root, SessionPersistenceDataTagNames.DRIVER);
  }

  /**
   * ds/driver
   */
  public void setDriver(String driver) {
    XMLUtil.setTextFor(root, SessionPersistenceDataTagNames.DRIVER, driver);
  }

  /**
   *  ds/user
   */
  public String getUser() {
    return XMLUtil.getTextFor(root, SessionPersistenceDataTagNames.USER);
  }

  /**
   * ds/user
   */
  public void setUser(String user) {
    XMLUtil.setTextFor(root, SessionPersistenceDataTagNames.USER, user);
  }

  /**
   *  ds/password
   */
  public String getPassword() {
    return XMLUtil.getTextFor(root, SessionPersistenceDataTagNames.PASSWORD);
  }

  /**
   * ds/password
   */
  public void setPassword(String password) {
    XMLUtil.setTextFor(root, SessionPersistenceDataTagNames.PASSWORD, password);
  }

  public String getTableName() {
    return XMLUtil.getTextFor(root, SessionPersistenceDataTagNames.TABLENAME);
  }

  public void setTableName(String tablename) {
    XMLUtil.setTextFor(root, SessionPersistenceDataTagNames.TABLENAME, tablename);
  }

  /**
   * Delegates to the element instead of building text from the getters, so the output format is
   * whatever the DOM implementation prints.
   */
  public String toString() {
    return root.toString();
  }

}
