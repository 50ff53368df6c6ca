/*
 * Reads a persistence configuration element once at construction into a set of persistence type
 * names, a map from each type to its properties, and the default type from the use attribute. The
 * getters then serve these in-memory values without touching the XML again.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.PersistenceConfig;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * 
 * - initializes the persistence config using the xml node
 * 
 */
public class XMLPersistenceConfig
    implements PersistenceConfig {

  private PLogger logger = PLogger.getLogger(XMLPersistenceConfig.class.getName());

  /**
   * getAllPersistenceTypes returns this same set, so changes a caller makes to it show up here.
   */
  private Set persistTypes = new HashSet();

  private Map persistDetails = new HashMap();

  private String defaultPersistence;

  /**
   * - constructs the class
   * - triggers build the instance
   * 
   * @param persistenceConfigNode
   */
  public XMLPersistenceConfig(Element persistenceConfigNode) {
    init(persistenceConfigNode);
  }

  /**
   * - builds the persistence config instance from the the xml node specified
   * 
   * @param persistenceConfigNode
   */
  private void init(Element persistenceConfigNode) {
    // The use attribute is stored as given, without checking that it names one of the persistence
    // types read below.
    this.defaultPersistence = XMLUtil.getAttributesForNode(persistenceConfigNode)
        .getProperty("use");

    Vector persistence = XMLUtil.getVectorOfNodesUnder(persistenceConfigNode, "persistence");

    for (Iterator iter = persistence.iterator(); iter.hasNext();) {
      Element persistEle = (Element) iter.next();
      String type = XMLUtil.getAttributesForNode(persistEle).getProperty("type");

      // A repeated type stays once in the set, while the put below replaces its earlier properties
      // with the later element's.
      this.persistTypes.add(type);

      Properties props = new Properties();

      // If reading the property children throws, the empty Properties created above is stored, so
      // the type still appears with no settings.
      try {
        props = XMLUtil.getAttributesForAllNodesUnder(persistEle, "property");
      } catch (Exception ee) {
        logger.logMessage("J2EE9999V",
                          "Unable to obtain persistence properties for persistence type " + type);
      }

      this.persistDetails.put(type, props);
    }
  }

  /** @see com.melnotec.services.framework.PersistenceConfig#getPersistenceProps(String) */
  public Properties getPersistenceProps(String type) {
    Properties props = (Properties) this.persistDetails.get(type);

    // An unknown or null type gets a fresh empty Properties that is not stored; a known type gets
    // the stored object itself.
    if (props == null) {
      return new Properties();
    }

    return props;
  }

  /** @see com.melnotec.services.framework.PersistenceConfig#getDefaultPersistenceType() */
  public String getDefaultPersistenceType() {
    return this.defaultPersistence;
  }

  /** @see com.melnotec.services.framework.PersistenceConfig#getAllPersistenceTypes() */
  public Set getAllPersistenceTypes() {
    return persistTypes;
  }

}
