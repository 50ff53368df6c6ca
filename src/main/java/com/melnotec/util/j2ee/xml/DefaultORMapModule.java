package com.melnotec.util.j2ee.xml;

import com.melnotec.util.jdbc.Table;
import com.melnotec.util.xml.Sequenceable;
import com.melnotec.util.xml.TagSequencer;
import com.melnotec.util.xml.TagSequencerCache;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefaultORMapModule implements ORMapModuleIntf
{
	private Element root;

	public DefaultORMapModule(Element root)
	{
		this.root = root;

		// check and update version if needed.
		final String oldVer = XMLUtil.getValueOf(root, "or-mapping", "version");
		// The migration runs only when the or-mapping version is missing or blank. Once the
		// version has been written, later loads of the same tree skip every step below.
		if (oldVer == null || oldVer.trim().length() == 0)
		{
			// The root must belong to an XmlDocument. A document from any other DOM implementation
			// fails this cast with ClassCastException.
			final XmlDocument xmlDoc = (XmlDocument) root.getOwnerDocument();
			// The doctype and sequencer are set only when this root is the document element and no
			// system id is set yet, so an existing DTD reference is never replaced.
			if ((xmlDoc instanceof Sequenceable)
					&& xmlDoc.getDocumentElement() == root
					&& (xmlDoc.getSystemId() == null || xmlDoc.getSystemId().trim().length() == 0))
			{
				xmlDoc.setDoctype("-//Melnotec Technologies //DTD Melnotec OR Map 3.0//EN", "http://www.melnotec.com/dtd/melnotec-or-map_3_0.dtd", null);
				try
				{
					final TagSequencer seq = TagSequencerCache.getInstance(getDtdUrl());
					((Sequenceable) xmlDoc).setTagSequencer(seq, "document-sequenceable");
				}
				catch (final Exception ex)
				{
					// A missing DTD resource or a sequencer failure is only logged. The migration
					// still goes on, without a tag sequencer.
					Debug.debugEx(ex);
				}
			}
			// The version is written before the tag removal and reordering, so the steps below run
			// at most once per tree.
			XMLUtil.setValueOf(root, "or-mapping", "version", "3.0 SP3");
			/*
			 * remove the tags that are redundant in version 3.0
			 */
			removeRedundantTagsUpdateTo30();

			// correct the tag sequence of the updated tree.
			XMLUtil.correctSequence(root);
		}
	}

	private static URL getDtdUrl()
	{
		// Resolved through the class loader, so the DTD must be on the classpath under this
		// relative path. Otherwise the URL is null.
		return DefaultORMapModule.class.getClassLoader().getResource("j2ee_dtds/melnotec-or-map_3_0.dtd.xml");
	}

	protected Element getRoot()
	{
		return root;
	}

	public void addEjbJarNode(String jarFileName)
	{
		// Jar names are unique under the root. A second call with the same name is a no-op.
		if (XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName) != null)
			return; // Don't add a new one. Another one with the same name is
					// already present.
		Element jarNode = XMLUtil.createNode(root, "ejb-jar");
		// A null jar name is stored as "". findEjbJarNode, however, never looks up a blank name.
		XMLUtil.addTextNode(jarNode, "jar-name", jarFileName == null ? "" : jarFileName);
		root.appendChild(jarNode);
	}

	public void addEjb(String jarFileName, String beanName, String dataSourceName, String tableName,
			String schemaName)
	{
		/*
		 * Tags telling the kind of isolation and the read locking
		 * behaviour are added with their default values.
		 */
		addEjb(jarFileName, beanName, dataSourceName, tableName, schemaName,
				"repeatable-read", "exclusive");
	}

	/**
	 * For a bean that already exists, only datasource-name, table-name and schema-name are
	 * overwritten. The isolationLevel and exclusionType arguments are used only when the bean node
	 * is first created.
	 */
	public void addEjb(String jarFileName, String beanName, String dataSourceName, String tableName,
			String schemaName, String isolationLevel, String exclusionType)
	{
		Element jarNode = findEjbJarNode(jarFileName);
		// findEjbJarNode creates the jar node if it does not exist yet.
		Element beanNode;
		if (XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName) != null)
		{
			// if found override the entries.
			beanNode = findBeanNode(jarFileName, beanName);
			XMLUtil.setTextFor(beanNode, "datasource-name", dataSourceName == null ? "" : dataSourceName);
			XMLUtil.setTextFor(beanNode, "table-name", tableName == null ? "" : tableName);
		}
		else
		{
			// entry not found so create new entry.
			beanNode = XMLUtil.createNode(jarNode, "ejb");
			XMLUtil.addTextNode(beanNode, "isolation-level", isolationLevel);
			XMLUtil.addTextNode(beanNode, "exclusion-type", exclusionType);
			XMLUtil.addTextNode(beanNode, "ejb-name", beanName == null ? "" : beanName);
			XMLUtil.addTextNode(beanNode, "datasource-name", dataSourceName == null ? "" : dataSourceName);
			XMLUtil.addTextNode(beanNode, "table-name", tableName == null ? "" : tableName);
			jarNode.appendChild(beanNode);
		}
		// A blank schemaName removes any existing schema-name node instead of storing an empty
		// value.
		setSchemaName(beanNode, schemaName); // Adds the node if it does not
												// exist.
		// Otherwise sets the new value.
	}

	public boolean beanNodeThere(String jarFileName, String beanName)
	{
		if (findBeanNode(jarFileName, beanName) == null)
			return false;
		else
			return true;
	}

	public void setIsolationLevel(String jarFileName, String beanName, String isolationLevel)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			XMLUtil.setTextFor(beanNode, "isolation-level", isolationLevel);
		}
	}

	/**
	 * The add-style methods update the tag when it is present and append it otherwise, storing
	 * null as "". The set-style methods only update, and do nothing when the bean is missing.
	 */
	public void addIsolationLevel(String jarFileName, String beanName, String isolationLevel)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "isolation-level"))
				setIsolationLevel(jarFileName, beanName, (isolationLevel == null ? "" : isolationLevel));
			else
				XMLUtil.addTextNode(beanNode, "isolation-level", (isolationLevel == null ? "" : isolationLevel));
		}
	}

	/**
	 * The default "repeatable-read" is returned both for a missing bean and for a blank tag,
	 * matching what the short addEjb overload writes.
	 */
	public String getIsolationLevel(String jarFileName, String beanName)
	{

		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			String val = XMLUtil.getTextFor(beanNode, "isolation-level");
			if (val.trim().equals(""))
				return "repeatable-read";
			else
				return val;
		}
		else
			return "repeatable-read";
	}

	/**
	 * The bean-level value overrides the jar-level one. Blank values at either level fall through,
	 * and null means neither level has a value.
	 */
	public String getLoadAtTxBegin(String jarFileName, String beanName)
	{

		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			String val = XMLUtil.getTextFor(beanNode, "load-at-tx-begin");
			if (!val.trim().equals(""))
				return val;
		}
		Element jarNode = findEjbJarNode(jarFileName);
		if (jarNode != null)
		{
			String val = XMLUtil.getTextFor(jarNode, "load-at-tx-begin");
			if (!val.trim().equals(""))
				return val;
		}
		return null;
	}

	public void setLoadAtTxBegin(String jarFileName, String beanName, String val)
	{

		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "load-at-tx-begin"))
				XMLUtil.setTextFor(beanNode, "load-at-tx-begin", val);
			else
				XMLUtil.addTextNode(beanNode, "load-at-tx-begin", (val == null ? "" : val));
		}

	}

	/**
	 * Only "modified" is honoured. Anything else, or a missing bean or tag, reads as "all".
	 */
	public String getBeanUpdateStrategy(String jarFileName, String beanName)
	{

		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "update-strategy"))
			{
				String val = XMLUtil.getTextFor(beanNode, "update-strategy");
				if (val.equals("modified"))
					return val;
			}
		}
		return "all";
	}

	public void setBeanUpdateStrategy(String jarFileName, String beanName, String val)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
			XMLUtil.setTextFor(beanNode, "update-strategy", val);
	}

	public void addBeanUpdateStrategy(String jarFileName, String beanName, String strategy)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "update-strategy"))
				setBeanUpdateStrategy(jarFileName, beanName, (strategy == null ? "" : strategy));
			else
				XMLUtil.addTextNode(beanNode, "update-strategy", (strategy == null ? "" : strategy));
		}
	}

	/**
	 * Only "accessed-modified" and "all" are honoured. Anything else defaults to "modified".
	 */
	public String getVerifiedUpdateStrategy(String jarFileName, String beanName)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "verified-update-strategy"))
			{
				String val = XMLUtil.getTextFor(beanNode, "verified-update-strategy");
				if (val.equals("accessed-modified")
						|| val.equals("all"))
					return val;
			}
		}
		return "modified";
	}

	public void setVerifiedUpdateStrategy(String jarFileName, String beanName, String val)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
			XMLUtil.setTextFor(beanNode, "verified-update-strategy", val);
	}

	public void addVerifiedUpdateStrategy(String jarFileName, String beanName, String strategy)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "verified-update-strategy"))
				setVerifiedUpdateStrategy(jarFileName, beanName, (strategy == null ? "" : strategy));
			else
				XMLUtil.addTextNode(beanNode, "verified-update-strategy", (strategy == null ? "" : strategy));
		}
	}

	/**
	 * Only "ejbpostcreate" and "end-of-transaction" are honoured. Anything else defaults to
	 * "ejbcreate".
	 */
	public String getInsertStrategy(String jarFileName, String beanName)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "insert-strategy"))
			{
				String val = XMLUtil.getTextFor(beanNode, "insert-strategy");
				if (val.equals("ejbpostcreate")
						|| val.equals("end-of-transaction"))
					return val;
			}
		return "ejbcreate";
	}

	public void setInsertStrategy(String jarFileName, String beanName, String insertStrategy)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
			XMLUtil.setTextFor(beanNode, "insert-strategy", insertStrategy);
	}

	public void addInsertStrategy(String jarFileName, String beanName, String insertStrategy)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "insert-strategy"))
				setInsertStrategy(jarFileName, beanName, (insertStrategy == null ? "" : insertStrategy));
			else
				XMLUtil.addTextNode(beanNode, "insert-strategy", (insertStrategy == null ? "" : insertStrategy));
		}
	}

	public String getCmrLoadStrategy(String jarFileName, String bean1, String bean2, String f1, String f2)
	{
		String relName = getRelationshipName(bean1, bean2, f1, f2);
		Element relNode = findRelationshipNode(jarFileName, relName);
		if (relNode != null)
			if (XMLUtil.hasImmediateElementChildFor(relNode, "lazy-load"))
			{
				String val = XMLUtil.getTextFor(relNode, "lazy-load");
				if (val.equals("false"))
					return val;
			}
		return "true";
	}

	public void setCmrLoadStrategy(String jarFileName, String bean1, String bean2, String field1, String field2,
			String loadStrategy)
	{
		String relName = getRelationshipName(bean1, bean2, field1, field2);
		Element relNode = findRelationshipNode(jarFileName, relName);
		if (relNode != null)
			XMLUtil.setTextFor(relNode, "lazy-load", loadStrategy);
	}

	public void addCmrLoadStrategy(String jarFileName, String bean1, String bean2, String field1, String field2,
			String loadStrategy)
	{
		String relName = getRelationshipName(bean1, bean2, field1, field2);
		Element relNode = findRelationshipNode(jarFileName, relName);
		if (relNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(relNode, "lazy-load"))
				setCmrLoadStrategy(jarFileName, bean1, bean2, field1, field2, loadStrategy);
			else
				XMLUtil.addTextNode(relNode, "lazy-load", (loadStrategy == null ? "" : loadStrategy));
		}
	}

	public String getCmrUpdateStrategy(String jarFileName, String bean1, String bean2, String f1, String f2)
	{
		String relName = getRelationshipName(bean1, bean2, f1, f2);
		Element relNode = findRelationshipNode(jarFileName, relName);
		if (relNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(relNode, "immediate-updates"))
			{
				final String val = XMLUtil.getTextFor(relNode, "immediate-updates");
				if (val.equals("false"))
					return val;
			}
			return "true";
		}
		else
			return "true";
	}

	public void setCmrUpdateStrategy(String jarFileName, String bean1, String bean2, String field1,
			String field2, String updateStrategy)
	{
		String relName = getRelationshipName(bean1, bean2, field1, field2);
		Element relNode = findRelationshipNode(jarFileName, relName);
		if (relNode != null)
			XMLUtil.setTextFor(relNode, "immediate-updates", updateStrategy);
	}

	public void addCmrUpdateStrategy(String jarFileName, String bean1, String bean2, String field1,
			String field2, String updateStrategy)
	{
		String relName = getRelationshipName(bean1, bean2, field1, field2);
		Element relNode = findRelationshipNode(jarFileName, relName);
		if (relNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(relNode, "immediate-updates"))
				setCmrUpdateStrategy(jarFileName, bean1, bean2, field1, field2, updateStrategy);
			else
				XMLUtil.addTextNode(relNode, "immediate-updates", (updateStrategy == null ? "" : updateStrategy));
		}
	}

	public List getQueryMethodNode(String jarFileName, String beanName)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		return XMLUtil.getVectorOfNodesUnder(beanNode, "query-method");
	}

	/**
	 * Only the literal "true" gives "true". A missing tag or any other text gives "false".
	 */
	public String getLoadBeanStrategy(Element node)
	{
		if (XMLUtil.hasImmediateElementChildFor(node, "load-bean"))
		{
			String vale = XMLUtil.getTextFor(node, "load-bean");
			if (vale.equals("true"))
				return vale;
			return "false";
		}
		return "false";
	}

	/**
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param exclusionType The exclusion type of the bean for putting a update
	 * lock.
	 */
	public void setExclusionType(String jarFileName, String beanName, String exclusionType)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			XMLUtil.setTextFor(beanNode, "exclusion-type", exclusionType);
		}
	}

	public void addExclusionType(String jarFileName, String beanName, String exclusionType)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			if (XMLUtil.hasImmediateElementChildFor(beanNode, "exclusion-type"))
				setExclusionType(jarFileName, beanName, (exclusionType == null ? "" : exclusionType));
			else
				XMLUtil.addTextNode(beanNode, "exclusion-type", (exclusionType == null ? "" : exclusionType));
		}
	}

	/**
	 * A missing bean gives "exclusive". A present bean returns its raw text, which may be blank.
	 */
	public String getExclusionType(String jarFileName, String beanName)
	{

		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
		{
			return XMLUtil.getTextFor(beanNode, "exclusion-type");
		}
		else
			return "exclusive";

	}

	/**
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param updateStrategy the value written into the update-fields node.
	 */
	public void setUpdateStrategy(String jarFileName, String beanName, String updateStrategy)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		XMLUtil.setTextFor(beanNode, "update-fields", updateStrategy);
	}

	/**
	 * There is no check for an existing update-fields node, so each call appends another one.
	 */
	public void addUpdateStrategy(String jarFileName, String beanName, String strategy)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode != null)
			XMLUtil.addTextNode(beanNode, "update-fields", (strategy == null ? "" : strategy));
	}

	public String getUpdateStrategy(String jarFileName, String beanName)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		return XMLUtil.getTextFor(beanNode, "update-fields");
	}

	/**
	 * Adds the specified CMP field mapping into the entity bean specified by
	 * both EJB file name and Bean name. If the specified CMP field mapping
	 * already exists, then just update it.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param CMPfield The CMP field that is to be mapped.
	 * @param DBfield The corresponding database field for the specified CMP
	 * field.
	 */
	public void setFieldMapping(String jarFileName, String beanName, String CMPfield, String DBfield)
	{
		// An existing mapping gets only its db-field changed. A new one is created by
		// addFieldMapping, which looks up the bean again.
		Element beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode == null)
			return;

		// Check if the Field mapping node for the specified CMP field already
		// exist
		Element mapNode = XMLUtil
				.getFirstContainerNode(beanNode, "field-mapping", "cmp-field", CMPfield);
		if (mapNode != null)
			// Node already exist, only update the "db-field"
			XMLUtil.setTextFor(mapNode, "db-field", DBfield);
		else
			// Not already existing
			// Create the node and its child nodes, and add it into the bean
			// node
			addFieldMapping(jarFileName, beanName, CMPfield, DBfield);
	}

	/**
	 * Adds the specified CMP field mapping into the entity bean specified by
	 * both EJB file name and Bean name. If the specified CMP field mapping
	 * already exists, then just update it.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param CMPfield The CMP field that is to be mapped.
	 * @param DBfield The corresponding database field for the specified CMP
	 * field.
	 */
	public void addFieldMapping(String jarFileName, String beanName, String CMPfield, String DBfield)
	{
		Element beanNode = findBeanNode(jarFileName, beanName);
		Element mapNode = null;
		if (beanNode == null)
			return;

		// If the CMP field is already mapped, only its db-field is updated, with null stored as
		// "". No second field-mapping is ever added for the same cmp-field.
		if ((mapNode = XMLUtil.getFirstContainerNode(beanNode, "field-mapping", "cmp-field", CMPfield)) != null)
			XMLUtil.setTextFor(mapNode, "db-field", DBfield == null ? "" : DBfield);
		else
		{
			// Create the node and its child nodes, and add it into the bean
			// node
			Element fieldMapNode = XMLUtil.createNode(beanNode, "field-mapping");
			XMLUtil.addTextNode(fieldMapNode, "cmp-field", CMPfield == null ? "" : CMPfield);
			XMLUtil.addTextNode(fieldMapNode, "db-field", DBfield == null ? "" : DBfield);
			beanNode.appendChild(fieldMapNode);
		}
	}

	/**
	 * Removes the specified CMP field mapping from the entity bean specified by
	 * both EJB file name and Bean name.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param CMPfield The CMP field that is to be mapped.
	 */
	public void removeFieldMapping(String jarFileName, String beanName, String CMPfield)
	{
		Node beanNode = findBeanNode(jarFileName, beanName);
		if (beanNode == null)
			return;

		// Check if the Field mapping node for the specified CMP field already
		// exist
		Element mapNode = XMLUtil
				.getFirstContainerNode(beanNode, "field-mapping", "cmp-field", CMPfield);
		if (mapNode != null)
			// Node already exist, therefore delete it
			beanNode.removeChild(mapNode);
	}

	/**
	 * Returns the table for the specified enity bean specified into the given
	 * EJB file.
	 * 
	 * @param jarFileName
	 * @param beanName
	 * @return The database table specified for the bean. Its table name is the
	 * string "not-mapped" if the bean is not mapped to the database.
	 */
	public Table getTable(String jarFileName, String beanName)
	{
		return new Table(getSchemaName(jarFileName, beanName), getTableName(jarFileName, beanName));
	}

	/**
	 * Never returns null or blank text. Every missing or blank case reads as the "not-mapped"
	 * sentinel.
	 */
	public String getTableName(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return "not-mapped";
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return "not-mapped";

		String tabName = XMLUtil.getTextFor(beanNode, "table-name");
		if (tabName == null || tabName.trim().equals(""))
			return "not-mapped";

		return tabName;

	}

	/**
	 * Returns null, never "", for a missing jar, bean or schema-name, or for blank schema text.
	 */
	public String getSchemaName(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return null;
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return null;

		if (!XMLUtil.hasImmediateElementChildFor(beanNode, "schema-name"))
			return null;
		else
		{
			final String schemaName = XMLUtil.getTextFor(beanNode, "schema-name");
			return (schemaName == null || schemaName.trim().equals("")) ? null : schemaName;
		}
	}

	/**
	 * Sets the table name for the specified enity bean specified into the given
	 * EJB.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param tabName The database table name for setting.
	 */
	public void setTableName(String jarFileName, String beanName, String tabName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		XMLUtil.setTextFor(beanNode, "table-name", tabName);

	}

	/**
	 * Only the first schema-name child is considered. A blank or null name removes it, so an empty
	 * schema is never stored, and getSchemaName then returns null.
	 */
	protected void setSchemaName(Element beanNode, String schemaName)
	{
		List schemaNameNodes = XMLUtil.getVectorOfNodesUnder(beanNode, "schema-name");
		Element schemaNameNode = null;
		if (schemaNameNodes.size() > 0)
			schemaNameNode = (Element) schemaNameNodes.get(0);
		else
			schemaNameNode = null;

		if (schemaNameNode != null) // schema node present.
		{
			if (schemaName == null || schemaName.trim().equals(""))
			{
				XMLUtil.removeChild(schemaNameNode);
				return;
			}
			else
				XMLUtil.setTextFor(beanNode, "schema-name", schemaName); // Set
																			// new
																			// value.
		}
		else
		// schema node absent.
		{
			if (schemaName == null || schemaName.trim().equals(""))
				return;
			else
				// value present.
				XMLUtil.addTextNode(beanNode, "schema-name", schemaName); // Add
																			// new
																			// value.
		}
	}

	/**
	 * Sets schema for the specified enity bean specified into the given EJB.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param schemaName The database schema name for setting.
	 */
	public void setSchemaName(String jarFileName, String beanName, String schemaName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		setSchemaName(beanNode, schemaName);

	}

	/**
	 * Set the Data Source name for the specified enity bean specified into the
	 * given EJB.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 * @param DSName The db data source name for setting.
	 */
	public void setDataSourceName(String jarFileName, String beanName, String DSName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		XMLUtil.setTextFor(beanNode, "datasource-name", DSName);
	}

	/**
	 * Get the Data Source name for the specified enity bean specified into the
	 * given EJB.
	 * 
	 * @param jarFileName used by the method for locating the EJB.
	 * @param beanName used by the method for locating the EJB.
	 */
	public String getDataSourceName(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return "not-mapped";
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return "not-mapped";
		return XMLUtil.getTextFor(beanNode, "datasource-name");
	}

	/**
	 * Keyed by cmp-field text. If two mappings share a cmp-field, the later one in document order
	 * wins.
	 */
	public Map getDbFieldNames(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return new HashMap();
		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return new HashMap();

		List fieldMapNodes = XMLUtil.getVectorOfNodesUnder(beanNode, "field-mapping");

		HashMap map = new HashMap();

		for (int i = 0; i < fieldMapNodes.size(); i++)
		{
			Element fieldMapNode = (Element) fieldMapNodes.get(i);
			map.put(XMLUtil.getTextFor(fieldMapNode, "cmp-field"), XMLUtil.getTextFor(fieldMapNode,
					"db-field"));
		}

		return map;
	}

	public String getDbFieldName(String jarFileName, String beanName, String cmpField)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return "not-mapped";

		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return "not-mapped";

		Element mapNode = XMLUtil.getFirstContainerNode(beanNode, "field-mapping", "cmp-field", cmpField);
		if (mapNode == null)
			return "not-mapped";

		String dbField = XMLUtil.getTextFor(mapNode, "db-field");
		if (dbField == null || dbField.trim().equals(""))
			return "not-mapped";

		return dbField;
	}

	public String getConvertorClassName(String jarFileName, String beanName, String cmpField)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return null;

		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return null;

		Element mapNode = XMLUtil.getFirstContainerNode(beanNode, "field-mapping", "cmp-field", cmpField);
		if (mapNode == null)
			return null;

		String convtCls = XMLUtil.getTextFor(mapNode, "convertor-class");
		if (convtCls == null || convtCls.trim().equals(""))
			return null;

		return convtCls;
	}

	/**
	 * Maps each cmp-field to whether its db-field text is non-blank. The variable cmpField holds
	 * the db-field text.
	 */
	public Map getCmpFieldVsIsMappedMap(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return new HashMap();

		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return new HashMap();

		List fieldNodes = XMLUtil.getVectorOfNodesUnder(beanNode, "field-mapping");
		HashMap map = new HashMap();
		for (int i = 0; i < fieldNodes.size(); i++)
		{
			Element fieldNode = (Element) fieldNodes.get(i);
			String cmpField = XMLUtil.getTextFor(fieldNode, "db-field");
			String localField = XMLUtil.getTextFor(fieldNode, "cmp-field");
			map.put(localField, new Boolean(!(cmpField == null || cmpField.trim().equals(""))));
		}

		return map;
	}

	/**
	 * Relies on getDbFieldName returning "not-mapped" for every missing or blank case.
	 */
	public boolean isCmpFieldMapped(String jarFileName, String beanName, String cmpField)
	{
		return (!getDbFieldName(jarFileName, beanName, cmpField).equals("not-mapped"));
	}

	public List getAllCmpFields(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return new ArrayList();

		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return new ArrayList();

		return XMLUtil.getVectorOfTextFor(beanNode, "field-mapping", "cmp-field");
	}

	/**
	 * Returns the CMP field mapped to the given db field. An empty CMP field
	 * name is replaced by a name generated from the db field.
	 */
	public String getCmpFieldName(String jarFileName, String beanName, String dbField)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return "not-mapped";

		Element beanNode = XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return "not-mapped";

		Element mapNode = XMLUtil.getFirstContainerNode(beanNode, "field-mapping", "db-field", dbField);
		if (mapNode == null)
			return "not-mapped";

		String cmpField = XMLUtil.getTextFor(mapNode, "cmp-field");
		if (cmpField.equals(""))
			cmpField = dbField + "_" + Math.abs((jarFileName + beanName).hashCode());

		return cmpField;
	}

	public void renameCmpFieldName(String beanName, String fromField, String toField)
	{
		// No jar name takes part in this lookup. The bean is searched from the root by ejb-name
		// alone.
		Element beanNode = XMLUtil.getFirstContainerNode(root, "ejb", "ejb-name", beanName);
		if (beanNode == null)
			return;

		Element mapNode = XMLUtil.getFirstContainerNode(beanNode, "field-mapping", "cmp-field", fromField);
		if (mapNode == null)
			return;

		XMLUtil.setTextFor(mapNode, "cmp-field", toField);
	}

	public void renameCmrFieldName(String jarFileName, String beanName, String fromField,
			String toField, String targetBeanName, String targetField)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return;

		// The existing node is found under the old field name and renamed to the key built from
		// toField. Because the key is ordered by bean name, the renamed field keeps its position
		// in the name.
		Element relNode = XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name",
				getRelationshipName(beanName, targetBeanName, fromField, targetField));
		if (relNode == null)
			return;

		XMLUtil.setTextFor(relNode, "relationship-name", getRelationshipName(beanName, targetBeanName,
				toField, targetField));
	}

	/*
	 * JOIN STUFF
	 */

	public Element getORMappingNode(String jarFileName, String beanName)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return null;

		return XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
	}

	public List getCMPMappingNodes(String jarFileName, String beanName)
	{
		Element beanNode = getORMappingNode(jarFileName, beanName);
		if (beanNode == null)
			return new ArrayList();

		return XMLUtil.getVectorOfNodesUnder(beanNode, "field-mapping");
	}

	/**
	 * @param jarFileName used by the method for locating the EJB.
	 * @param src the source bean of the relationship.
	 * @param dst the destination bean of the relationship.
	 * @param srcField the relation field of the source bean.
	 * @param dstField the relation field of the destination bean.
	 * @param joinConditions the JoinCondition objects to add.
	 */
	public void addJoinConditions(String jarFileName, String src, String dst, String srcField,
			String dstField, List joinConditions)
	{
		for (int i = 0; i < joinConditions.size(); i++)
			addJoinCondition(jarFileName, src, dst, srcField, dstField, (JoinCondition) joinConditions
					.get(i));
	}

	/**
	 * Each call appends a new join-condition. Duplicate conditions are not detected, so calling
	 * this twice with the same JoinCondition stores it twice.
	 */
	public void addJoinCondition(String jarFileName, String src, String dst, String srcField,
			String dstField, JoinCondition jc)
	{
		String relName = getRelationshipName(src, dst, srcField, dstField);
		Element relNode = findRelationshipNode(jarFileName, relName);
		// The relationship and join nodes are created on demand, so the first condition for a pair
		// also creates the relationship block.
		if (relNode == null)
			relNode = createNewRelationshipNode(jarFileName, src, dst, srcField, dstField);

		// At this Stage RealationShip node is surely present
		Element joinNode = XMLUtil.getFirstNodeUnder(relNode, "join");
		if (joinNode == null)
			joinNode = XMLUtil.addNode(relNode, "join");

		Element joinConditionNode = XMLUtil.createNode(joinNode, "join-condition");

		// Now converts join condition to string and add
		Element lhsNode = XMLUtil.createNode(joinConditionNode, "lhs");
		XMLUtil.addTextNode(lhsNode, "table", jc.getLhsTableName() == null ? "" : jc.getLhsTableName());
		// A schema element is written only when the schema is non-blank. On reading,
		// getJoinConditionForNode then returns a null schema for that side.
		if (jc.getLhsSchema() != null && !jc.getLhsSchema().trim().equals(""))
			XMLUtil.addTextNode(lhsNode, "schema", jc.getLhsSchema());
		XMLUtil.addTextNode(lhsNode, "field", jc.getLhsField() == null ? "" : jc.getLhsField());
		// The condition is attached to the join before its children. The lhs is appended ahead of
		// the rhs, so the document order is always lhs, then rhs.
		joinNode.appendChild(joinConditionNode);
		joinConditionNode.appendChild(lhsNode);
		Element rhsNode = XMLUtil.createNode(joinConditionNode, "rhs");
		XMLUtil.addTextNode(rhsNode, "table", jc.getRhsTableName() == null ? "" : jc.getRhsTableName());
		if (jc.getRhsSchema() != null && !jc.getRhsSchema().trim().equals(""))
			XMLUtil.addTextNode(rhsNode, "schema", jc.getRhsSchema());
		XMLUtil.addTextNode(rhsNode, "field", jc.getRhsField() == null ? "" : jc.getRhsField());
		joinConditionNode.appendChild(rhsNode);

	}

	/**
	 * Joins the text of each condition with "AND ", and every term keeps a trailing space. Two
	 * conditions X and Y give "X AND Y ". No conditions give "". A missing jar or relationship
	 * gives null.
	 */
	public String getJoin(String jarFileName, String beanNameA, String beanNameB, String fieldA,
			String fieldB)
	{
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return null;

		String relName = getRelationshipName(beanNameA, beanNameB, fieldA, fieldB);

		Element relNode = XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name", relName);
		if (relNode == null)
			return null;

		Element node = XMLUtil.getFirstNodeUnder(relNode, "join");
		List joinConditionNodes = XMLUtil.getVectorOfNodesUnder(node, "join-condition");

		String join = "";
		for (int i = 0; i < joinConditionNodes.size(); i++)
		{
			Element conditionNode = (Element) joinConditionNodes.get(i);
			JoinCondition jc = getJoinConditionForNode(conditionNode);
			if (i != 0)
				join += "AND ";
			join += jc.toString() + " ";
		}

		return join;
	}

	public List getJoinConditions(String jarFileName, String beanName1, String beanName2, String beanField1, String beanField2)
	{
		List jcList = new ArrayList();

		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return jcList;

		// The key is built with getRelationshipName, so the bean and field order of the caller
		// does not matter.
		Element relNode = XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name", DefaultORMapModule
                        .getRelationshipName(beanName1, beanName2, beanField1, beanField2));
		if (relNode == null)
		{
			// For a self-relationship, a second lookup with the two fields swapped is tried before
			// giving up.
			if (beanName1.equals(beanName2))
			{
				relNode = XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name", DefaultORMapModule
	                        .getRelationshipName(beanName1, beanName2, beanField2, beanField1));
				if(relNode == null)
					return jcList;
			}
			else
				return jcList;	
		}
		List joinConditionNodes = XMLUtil.getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(relNode, "join"), "join-condition");
		if (joinConditionNodes.size() == 0)
			return jcList;

		for (int i = 0; i < joinConditionNodes.size(); i++)
			jcList.add(getJoinConditionForNode((Element) joinConditionNodes.get(i)));

		return jcList;
	}

	/**
	 * Removes the relationship, if it was present between relationField1 and
	 * relationField2.
	 */
	public void resetJoinConditions(String jarFileName, String beanName1, String beanName2, String relationshipField1, String relationshipField2)
	{
		String relationshipName = DefaultORMapModule.getRelationshipName(beanName1, beanName2, relationshipField1, relationshipField2);
		
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return;
		
		Element relationshipNode = XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name", relationshipName);
		if (relationshipNode == null)
			return;
		
		XMLUtil.removeChild(relationshipNode);
	}

	/**
	 * Returns the table joining the tables of the two beans, or a "not-mapped"
	 * table if there is no single such table.
	 */
	public Table getJoinTable(String jarFileName, String beanName1, String beanName2, String relationshipField1, String relationshipField2)
	{
		String tableName1 = getTableName(jarFileName, beanName1);
		String tableName2 = getTableName(jarFileName, beanName2);
		if (tableName1 == null || tableName2 == null || tableName1.trim().equals("")
				|| tableName2.trim().equals("") || tableName1.equals("not-mapped")
				|| tableName2.equals("not-mapped"))
			return new Table(null, "not-mapped");

		String schemaName1 = getSchemaName(jarFileName, beanName1);
		String schemaName2 = getSchemaName(jarFileName, beanName2);
		Table table1 = new Table(schemaName1, tableName1);
		Table table2 = new Table(schemaName2, tableName2);
		
		List joinConditionList = getJoinConditions(jarFileName, beanName1, beanName2, relationshipField1, relationshipField2);
		if(joinConditionList.size() == 0)
		{
			System.out.println("DEBUG : DefaultORMapModule : getJoinConditions(" + jarFileName + ", " + beanName1 + ", " + beanName2 +
																		", " + relationshipField1 + ", " + relationshipField2 + ")");
			System.out.println("DEBUG : DefaultORMapModule : ******************** NO JOIN CONDITIONS FOUND FOR " + beanName1 + " AND " + beanName2);
		}

		Set joinTables = new HashSet();
		for (int i = 0; i < joinConditionList.size(); i++)
		{
			JoinCondition jc = (JoinCondition) joinConditionList.get(i);
			// Blank table names are skipped, so a half-filled condition adds nothing to the
			// candidate set.
			if (jc.getRhsTableName() != null && !jc.getRhsTableName().trim().equals(""))
				joinTables.add(new Table(jc.getRhsSchema(), jc.getRhsTableName()));
			if (jc.getLhsTableName() != null && !jc.getLhsTableName().trim().equals(""))
				joinTables.add(new Table(jc.getLhsSchema(), jc.getLhsTableName()));
		}

		Set ignoreTables = new HashSet();
		ignoreTables.add(table1);
		ignoreTables.add(table2);

		// Removal depends on Table equality comparing schema and name. Tables from conditions that
		// have no schema carry a null schema, which then must match a bean with no schema-name.
		joinTables.removeAll(ignoreTables);

		if (joinTables.size() == 1)
			return (Table) joinTables.iterator().next();
		else
			return new Table(null, "not-mapped");
	}

	/**
	 * Clears the bean's mapping but keeps the bean node itself and its other settings. An empty
	 * table-name afterwards reads as "not-mapped".
	 */
	public void removeAllMappingInfo(String jarFileName, String ejbName, String datasourceName)
	{
		Element ejbNode = findBeanNode(jarFileName, ejbName);
		if (ejbNode == null)
			return;

		// remove all field-mapppings
		List fieldMappingNodes = XMLUtil.getVectorOfNodesUnder(ejbNode, "field-mapping");
		for (int i = 0; i < fieldMappingNodes.size(); i++)
			ejbNode.removeChild((Element) fieldMappingNodes.get(i));

		// remove all duferred-keys
		List deferredKeyNodes = XMLUtil.getVectorOfNodesUnder(ejbNode, "deferred-key");
		for (int i = 0; i < deferredKeyNodes.size(); i++)
			ejbNode.removeChild((Element) deferredKeyNodes.get(i));

		// set the datasource, clear table name and schema
		XMLUtil.setTextFor(ejbNode, "datasource-name", datasourceName);
		XMLUtil.setTextFor(ejbNode, "table-name", "");
		// Passing null removes the schema-name node rather than leaving it empty.
		setSchemaName(ejbNode, null);
	}

	/**
	 * Creates the bean through the five-argument addEjb if it is absent. The table and schema are
	 * then overwritten on every call, even when the key already exists.
	 */
	public void addDeferredKey(String jarFileName, String dataSourceName, String ejbName, String dbTableName, String dbSchemaName, String deferredKey)
	{
		Element ejbNode = findBeanNode(jarFileName, ejbName);
		if (ejbNode == null)
			addEjb(jarFileName, ejbName, dataSourceName, dbTableName, dbSchemaName);

		// Looked up again because the addEjb branch above does not hand back the new node.
		ejbNode = findBeanNode(jarFileName, ejbName); // Just re-find it
		XMLUtil.setTextFor(ejbNode, "table-name", dbTableName);
		setSchemaName(ejbNode, dbSchemaName);

		Element deferredKeyNode = XMLUtil.getFirstContainerNode(ejbNode, "deferred-key", "db-field", deferredKey);
		// The db-field value is unique per bean. A second call with the same key adds nothing.
		if (deferredKeyNode != null) // deferred-key node for that already
										// present.
			return;

		deferredKeyNode = XMLUtil.createNode(ejbNode, "deferred-key");
		// A blank key still creates the element, but it is never attached, so the tree stays
		// unchanged.
		if (deferredKey != null && !deferredKey.trim().equals(""))
		{
			XMLUtil.addTextNode(deferredKeyNode, "db-field", deferredKey);
			ejbNode.appendChild(deferredKeyNode);
		}
		else
			return; // Need not add this node to any of the trees.
	}

	public void removeDeferredKey(String jarFileName, String ejbName, String dbField)
	{
		Node beanNode = findBeanNode(jarFileName, ejbName);
		if (beanNode != null)
		{
			Element deferredKeyNode = XMLUtil
					.getFirstContainerNode(beanNode, "deferred-key", "db-field", dbField);
			if (deferredKeyNode != null)
				beanNode.removeChild(deferredKeyNode);
		}
	}

	public List getDeferredKeysStrings(String jarFileName, String ejbName)
	{
		Element ejbNode = findBeanNode(jarFileName, ejbName);
		if (ejbNode != null)
			return XMLUtil.getVectorOfTextFor(ejbNode, "deferred-key", "db-field");
		else
			return new ArrayList();
	}

	/**
	 * Keyed by CMP field name. When a db-field has no field-mapping, a generated name is used, for
	 * example db-field "ID" gives "ID_" followed by the absolute hash of jar name plus bean name.
	 */
	public Map getDeferredKeys(String jarFileName, String ejbName)
	{
		Map deferredKeyMap = new HashMap();
		List deferredKeyNodes = XMLUtil.getVectorOfNodesUnder(findBeanNode(jarFileName, ejbName), "deferred-key");

		if (deferredKeyNodes == null || deferredKeyNodes.isEmpty())
			return deferredKeyMap; // Empty.

		for (Iterator it = deferredKeyNodes.iterator(); it.hasNext();)
		{
			Element node = (Element) it.next();
			String dbFieldName = XMLUtil.getTextFor(node, "db-field");
			String cmpFieldName = getCmpFieldName(jarFileName, ejbName, dbFieldName);
			if (cmpFieldName.equals("not-mapped"))
				cmpFieldName = dbFieldName + "_" + Math.abs((jarFileName + ejbName).hashCode());

			deferredKeyMap.put(cmpFieldName, dbFieldName);
		}
		return deferredKeyMap;
	}

	/**
	 * Returns the JoinCondition object from the node passed. This JoinCondition
	 * object is a convenient object to pass around the join condition info.
	 */
	private JoinCondition getJoinConditionForNode(Element node)
	{

		String lhsTableName;
		String lhsSchema = null;
		String lhsField;
		String rhsTableName;
		String rhsSchema = null;
		String rhsField;

		Element lhsNode = XMLUtil.getFirstNodeUnder(node, "lhs");
		Element rhsNode = XMLUtil.getFirstNodeUnder(node, "rhs");

		// A missing schema element leaves the schema null rather than "", in line with how
		// addJoinCondition omits blank schemas.
		if (XMLUtil.hasImmediateElementChildFor(lhsNode, "schema"))
			lhsSchema = XMLUtil.getTextFor(lhsNode, "schema");
		lhsTableName = XMLUtil.getTextFor(lhsNode, "table");
		lhsField = XMLUtil.getTextFor(lhsNode, "field");
		if (XMLUtil.hasImmediateElementChildFor(rhsNode, "schema"))
			rhsSchema = XMLUtil.getTextFor(rhsNode, "schema");
		rhsTableName = XMLUtil.getTextFor(rhsNode, "table");
		rhsField = XMLUtil.getTextFor(rhsNode, "field");

		return new JoinCondition(lhsTableName, lhsSchema, lhsField, rhsTableName, rhsSchema, rhsField);
	}

	/**
	 * @return List of ejb-names. null if jar-file does not exist.
	 */
	public List getBeanNamesForJar(String jarName)
	{
		// Uses the non-creating lookup, so an unknown jar returns null and leaves the tree
		// unchanged. getEjbNames, in contrast, creates the jar and returns an empty list.
		Element jarNode = locateEjbJarNode(jarName);
		if (jarNode == null)
			return null;
		List ejbNodeList = XMLUtil.getVectorOfNodesUnder(jarNode, "ejb");
		List ejbNamesList = new LinkedList();

		for (Iterator iter = ejbNodeList.iterator(); iter.hasNext();)
		{
			Element ejbNode = (Element) iter.next();
			ejbNamesList.add(XMLUtil.getTextFor(ejbNode, "ejb-name"));
		}

		return ejbNamesList;
	}

	/**
	 * Unlike findEjbJarNode, this lookup never creates a node. A missing jar gives null.
	 */
	private Element locateEjbJarNode(String jarName)
	{
		if (jarName == null || "".equals(jarName))
			return null;
		return XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarName);

	}

	/**
	 * @param jar name.
	 * @return List of ejb-names.
	 */
	public List getEjbNames(String jarName)
	{
		// findEjbJarNode creates the jar node if it is absent, so this call may add an empty
		// ejb-jar.
		List ejbNodes = XMLUtil.getVectorOfNodesUnder(findEjbJarNode(jarName), "ejb");
		List ejbNames = new ArrayList();
		for (int i = 0; i < ejbNodes.size(); i++)
		{
			Element node = (Element) ejbNodes.get(i);
			ejbNames.add(XMLUtil.getTextFor(node, "ejb-name"));
		}
		return ejbNames;
	}

	/**
	 * Removes the node corresponding to the bean specified.
	 */
	public void removeEjbNode(String jarFileName, String ejbName)
	{
		Element ejbNode = findBeanNode(jarFileName, ejbName);
		if (ejbNode == null)
			return;

		XMLUtil.removeChild(ejbNode);
	}

	/**
	 * If the cmr field becoomes qualified by a different name in the bean in
	 * question, then refactoring the melnotec-or-map.xml has to be done so that
	 * the changes in the Bean class is reflected properly. This is the method
	 * used.
	 * 
	 * @param jarFileName
	 * @param ejbName
	 * @param cmrField
	 * @param targetEjbName
	 * @param targetCMRField
	 * @param newCMRField
	 */
	public void renameTargetCmrFieldName(String jarFileName, String ejbName, String cmrField, String targetEjbName, String targetCMRField, String newCMRField)
	{
		// Decide the path for the pair of beans and traverse.
		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
			return;

		// Only the target-side field changes. For example, ("Order", "Customer", "items", "buyer"
		// -> "owner") turns "Order:Customer:items:buyer" into "Order:Customer:items:owner".
		Element relNode = XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name", getRelationshipName(ejbName, targetEjbName, cmrField, targetCMRField));
		if (relNode == null)
			return;

		XMLUtil.setTextFor(relNode, "relationship-name", getRelationshipName(ejbName, targetEjbName, cmrField, newCMRField));
	}

	// ////////////////////////////////////////////
	// HELPER METHODS
	// ///////////////////////////////////////////////////////
	/**
	 * Returns the "ejb" Node specified by the EJB file name and the bean name.
	 * The ejb-jar node gets created if it does not exist; the "ejb" node does
	 * not.
	 * 
	 * @param jarFileName
	 * @param beanName
	 * @return the bean node, or null if it is absent.
	 */
	private Element findBeanNode(String jarFileName, String beanName)
	{
		Element jarNode = findEjbJarNode(jarFileName);
		if (jarNode == null) // openations on non existent ejb-jar node.
			return null;
		return XMLUtil.getFirstContainerNode(jarNode, "ejb", "ejb-name", beanName);
	}

	/**
	 * Gets the Node specified by the EJB file name. If it is not created as yet
	 * creates a new node and returns it.
	 */
	private Element findEjbJarNode(String jarFileName)
	{
		if (jarFileName == null || "".equals(jarFileName))
			return null;

		Element jarNode = XMLUtil.getFirstContainerNode(root, "ejb-jar", "jar-name", jarFileName);
		if (jarNode == null)
		{
			try
			{
				addEjbJarNode(jarFileName);
			}
			catch (Exception ex)
			{
				// eats this exception. Happens when the jar node null.
			}
			// The recursive call finds the node just appended by addEjbJarNode.
			jarNode = findEjbJarNode(jarFileName);
		}
		return jarNode;
	}

	/**
	 * Creates and returns the relationship node following the template
	 * <jar-file><relationship-node><relationship-name> <name-of-relationship>
	 */
	private Element createNewRelationshipNode(String jarFileName, String src, String dst, String srcField, String dstField)
	{
		Element jarNode = findEjbJarNode(jarFileName);
		Element relationshipNode = XMLUtil.createNode(jarNode, "relationship");
		XMLUtil.addTextNode(relationshipNode, "relationship-name", getRelationshipName(src, dst, srcField, dstField));
		jarNode.appendChild(relationshipNode);
		return relationshipNode;
	}

	/**
	 * Finds the relationship node as per a given (ejb-file-name and a
	 * relationship name [generated from getRelationship method]). This method
	 * returns null if the corresponding node is absent.
	 */
	private Element findRelationshipNode(String jarFileName, String relationshipName)
	{
		Element jarNode = findEjbJarNode(jarFileName);
		return XMLUtil.getFirstContainerNode(jarNode, "relationship", "relationship-name", relationshipName);
	}

	/**
	 * Investigates the pair of beanNames and give a name to the relationship in
	 * between the beans. [This is a utility method only for getting the name
	 * from the bean names.]
	 */
	protected static String getRelationshipName(String name1, String name2, String field1, String field2)
	{
		// Builds an order-independent key for a bean pair, so either side of a relationship finds
		// the same node. The greater bean name, by String.compareTo, goes first, and its field
		// goes with it. For example, ("Order", "Customer", "items", "buyer") and ("Customer",
		// "Order", "buyer", "items") both give "Order:Customer:items:buyer". Null names or fields
		// throw NullPointerException.
		StringBuffer sbuf = new StringBuffer();
		if (name1.compareTo(name2) > 0)
			// name1 is larger in terms of String comparison so name1 is first.
			sbuf.append(name1).append(":").append(name2).append(":").append(field1).append(":").append(field2);
		else if (name1.compareTo(name2) < 0)
			// name2 is larger in terms of String comparison so name2 is first.
			sbuf.append(name2).append(":").append(name1).append(":").append(field2).append(":").append(field1);
		else
		// If both names are same. i.e. self relationship
		{
			// For a self-relationship the names are equal, so the greater field is put first.
			// ("Emp", "Emp", "mgr", "reports") and ("Emp", "Emp", "reports", "mgr") both give
			// "Emp:Emp:reports:mgr".
			if (field2.compareTo(field1) > 0)
				// field2 is larger in terms of String comparison so field2 is
				// first.
				sbuf.append(name1).append(":").append(name2).append(":").append(field2).append(":").append(field1);
			else
				// field1 is not smaller in terms of String comparison so field1
				// is first.
				sbuf.append(name1).append(":").append(name2).append(":").append(field1).append(":").append(field2);
		}
		return sbuf.toString();
	}
	
	/**
	 * Version-based optimistic concurrency is always off here. The column name and type below are
	 * fixed values.
	 */
	public boolean isVersionOCC(String jarFileName, String beanName)
	{
		return false;
	}
        
    public String getOCCVersionColumnName(String jarFileName, String beanName)
    {
			return "melnotec_version";
    }
    
    public String getOCCVersionColumnType(String jarFileName, String beanName)
    {
			return "NUMERIC";
    } 

	/**
	 * Only relationship elements that are direct children of the root are removed. Relationship
	 * blocks inside ejb-jar nodes stay.
	 */
	public void removeRedundantTagsUpdateTo30()
	{

		/*
		 * Remove relationship blocks.
		 */
		List relNodes = XMLUtil.getVectorOfImmediateChildNodes(root, "relationship");
		for (Iterator iter = relNodes.iterator(); iter.hasNext();)
			root.removeChild((Element) iter.next());

		/*
		 * Remove datasource name from the ejb-jar block.
		 */
		List ejbJarNodes = XMLUtil.getVectorOfNodesUnder(root, "ejb-jar");
		// With no ejb-jar nodes the method returns here, so the order, operator, primary-table and
		// condition-modifier removals below are skipped too.
		if (ejbJarNodes == null || ejbJarNodes.size() < 1)
			return;
		for (int i = 0; i < ejbJarNodes.size(); i++)
		{
			Element ejbJarNode = (Element) ejbJarNodes.get(i);
			if (XMLUtil.hasImmediateElementChildFor(ejbJarNode, "datasource-name"))
				ejbJarNode.removeChild(XMLUtil.getFirstNodeUnder(ejbJarNode, "datasource-name"));
		}

		/**
		 * Remove order node in joins if any
		 */
		List orderNodes = XMLUtil.getVectorOfNodesUnder(root, "order");
		if (orderNodes != null && orderNodes.size() > 0)
		{
			// Each list is collected before any removal, so removing nodes does not disturb the
			// loop.
			for (int i = 0; i < orderNodes.size(); i++)
			{
				Element orderNode = (Element) orderNodes.get(i);
				XMLUtil.removeChild(orderNode);
			}
		}

		/**
		 * Remove operator node in joins if any
		 */
		List operatorNodes = XMLUtil.getVectorOfNodesUnder(root, "operator");
		if (operatorNodes != null && operatorNodes.size() > 0)
		{
			for (int i = 0; i < operatorNodes.size(); i++)
			{
				Element operatorNode = (Element) operatorNodes.get(i);
				XMLUtil.removeChild(operatorNode);
			}
		}

		/**
		 * Remove primary-table node in joins if any
		 */
		List primaryTableNodes = XMLUtil.getVectorOfNodesUnder(root, "primary-table");
		if (primaryTableNodes != null && primaryTableNodes.size() > 0)
		{
			for (int i = 0; i < primaryTableNodes.size(); i++)
			{
				Element primaryTableNode = (Element) primaryTableNodes.get(i);
				XMLUtil.removeChild(primaryTableNode);
			}
		}

		/**
		 * Remove cindition-modifier node in joins if any
		 */
		List conditionModifierNodes = XMLUtil.getVectorOfNodesUnder(root, "condition-modifier");
		if (conditionModifierNodes != null && conditionModifierNodes.size() > 0)
		{
			for (int i = 0; i < conditionModifierNodes.size(); i++)
			{
				Element conditionModifierNode = (Element) conditionModifierNodes.get(i);
				XMLUtil.removeChild(conditionModifierNode);
			}
		}
	}

	/**
	 * TEST PROGRAM
	 */
	public static void main(String[] args) throws Exception
	{
		// Loads a mapping file, runs the migration in the constructor, prints the sequencer, and
		// writes the result next to it with a ".1" suffix.
		XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument(
				"D:/2209/samples/ejb11/BankDesk/classes/bankEJB/melnotec-or-map.xml", false);
		new DefaultORMapModule(doc.getDocumentElement());
		System.out.println("sequencer: " + ((Sequenceable) doc).getTagSequencer());

		XMLUtil.writeDocumentToFile(doc, new File(
				"D:/2209/samples/ejb11/BankDesk/classes/bankEJB/melnotec-or-map.xml.1"));
	}
}
