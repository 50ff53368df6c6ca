package com.melnotec.util.j2ee.xml;

import com.melnotec.util.jdbc.Table;

import java.util.List;
import java.util.Map;

/**
 * A generic interface for the Generator module to access the
 * configuration file. This interface prevents any direct access 
 * with the DOM API taken from JAXP
 */

public interface ORMapModuleIntf extends ORMapTagNames{

/**
 * Adds the ejb-jar entry for the given jar name.
 */
public  void addEjbJarNode(String jarName);
 
  

/**
 * Adds the entire ejb (Mapping) configuration to the
 * Xml file. Not just the ejb-name. If the <code>Node of 
 * the ejb-name</code> is already present then deletes the 
 * Field-Mapping under it (because the table-name may differ)  
 * @param pathToJar extract the jar name from the path specified
 */
 
	public void addEjb(String pathToJar, /**This can be qualified or simple*/
	  					String ejbName,
	  					String dataSourceName, 
						  String tableName, 
						  String schemaName);


  public void setFieldMapping(String pathToJar, String ejbName, 
  							  String cmpField, String dbField);



  /**
   * These take only the jar path and bean name. ORMapModule's own overloads also take the
   * datasource, table and schema.
   */
  public void addFieldMapping(	String pathToJar, String ejbName, 
  								String cmpField, String dbField);

  public void removeFieldMapping(String pathToJar, String ejbName,
  								String cmpFieldName);


	public List getAllCmpFields(String pathToJar, String ejbName);

  public String getTableName(String pathToJar, String ejbName);
  
  public String getSchemaName(String pathToJar,String ejbName);
  
  /**
   * Checks whether the bean node is present in the jar
   */
  public boolean beanNodeThere(String pathToJar,String ejbName);
  
  /**
   * This method gets the datasource name for the ejb specified
   */
  public String getDataSourceName(String pathToJar, String ejbName);	

  public void setTableName( String pathToJar, String ejbName, 
  							String tableName) ;

  /**
   * Sets the bean's schema. The value is passed in the parameter named tableName.
   */
  public void setSchemaName( String pathToJar, String ejbName, 
  							String tableName) ;
  /**
   * To over ride the dataSource that has been read earlier from
   * the <code>or-mappings</code> xml.
   * DatasourceName maybe same as that which may be read from the
   * userData.
   */
  public void setDataSourceName( String pathToJar, String ejbName, 
  							String dataSource) ;
  
  public String getDbFieldName( String pathToJar, String ejbName, 
  							String cmpFieldName);

  public boolean isCmpFieldMapped( String pathToJar, String ejbName, 
  							String cmpFieldName);

  public String getCmpFieldName( String pathToJar, String ejbName, 
  							String dbFieldName);

  public void renameCmpFieldName( String pathToJar, String ejbName, 
  								String newName);
  
  /**
   * This method can be used to rename a CMR field in one bean
   */									

  public void renameCmrFieldName( String pathToJar, String ejbName, String cmrFieldName,
  								  String targetEjb, String targetCmrField, String newName);
  
  /**
   * The join methods here take one cmr-field name. ORMapModule's addJoinCondition takes both the
   * lhs and rhs cmr-field names to build the relationship name.
   */
  public void addJoinConditions(String jarName,String datasource,
  								String lhsEjbName,String rhsEjbName,
								  String lhsCMRFieldName,
  								List joinConditions);	
  
  public void addJoinCondition(String jarName,String datasource,
  								String lhsEjbName,String rhsEjbName,
								  String lhsCMRFieldName,
  								JoinCondition joinCondition);
  
  public String getJoin(String jarName,String datasource,
  								String lhsEjbName,String rhsEjbName,
								  String lhsCMRFieldName);
  
  public List getJoinConditions(String jarName,String datasource,
  								String lhsEjbName,String rhsEjbName,
								  String lhsCMRFieldName);
  
  public void resetJoinConditions(	String jarName,String datasource,
  									String lhsEjbName,String rhsEjbName,
  									String lhsCMRFieldName);
  
  public Table getJoinTable(	String jarName,String datasource,
  									String lhsEjbName,String rhsEjbName,
									String lhsCMRFieldName);  
  
  /**
   * This method gets the <code>deferredKeys</code> element from the 
   * <code>melnotec-or-map.xml</code> as a <code>HashMap</code>.
   * @param jarName is the name of the jar in which the
   * 				<code>deferredKeys</code> element is to be probed.
   * @param ejbName is the name of the ejb for which
   * 				<code>deferredKeys</code> element is to be probed.
   * @return a HashMap <code>of List of Strings referred by name</code>.
   */
  public Map getDeferredKeys(String jarName, String ejbName);
  
  /**
   * keyType and constraintName describe one deferred-key entry, which links a primary key field to
   * a foreign key field.
   */
  public void addDeferredKey(String jarName, String ejbName,
  							 String keyType, String constraintName,
  							 String primaryKeyFieldName, String foreignKeyFieldName);
  
  public void removeDeferredKey(String jarName, String ejbName,String constraintName);
  
  public List getDeferredKeysStrings(String jarName, String ejbName);
  
  /**
   * 
   * @param isolationLevelType can be <ol><li>repeatable-read</li>
   * 										<li>optimistic-repeatable-read</li>
   * 										<li>read-commited</li>
   * 										<li>optimistic-concurrency</li>
   * 										<li>read-only</li></ol>
  */
  public void setIsolationLevel( String jarName, String ejbName, String isolationLevelType);

  public void addIsolationLevel( String jarName, String ejbName, String isolationLevel);

  public String getIsolationLevel( String jarName, String ejbName);  
  
  public void setExclusionType( String jarName, String ejbName, String exclusionType);

  public void addExclusionType( String jarName, String ejbName, String exclusionType);

  public String getExclusionType( String jarName, String ejbName);
  
  /**
   * The <code>loadAtTxBegin<code> tag can take the values <br>
   * <li> 1. ejbCreate </li><br>
   * <li> 2. ejbPostCreate </li><br>
   * <li> 3. end-of-transaction </li><br>
   * <li> 4. archive </li><br>
   */
  public String getLoadAtTxBegin(String jarName, String ejbName);

  public void setLoadAtTxBegin(String jarName, String ejbName, String LoadAtTxBeginType);
  
  /**
   * @param updateStrategyType can be <br>
   * 					1. all-fields <br>
   *  				2. all-if-any-modified <br>
   *  				3. only-modified-fields <br> 
   */
  public void setUpdateStrategy(String jarName, String ejbName, String updateStrategyType);
  
  public void addUpdateStrategy(String jarName, String ejbName, String updateStrategyTpe);
    
  public String getUpdateStrategy(String jarName, String ejbName);
  
  public boolean isVersionOCC(String jarName,String ejbName);
  
  /**
   * returns the version column name from the DD.
   */
  public String getOCCVersionColumnName(String jarName,String ejbName);
  
  /**
   * returns the type of the column corresponding to the name of the field selected
   */
  public String getOCCVersionColumnType(String jarName,String ejbName);  
  
  /**
   * Removes the node specified by <code>pathToEjb</code> and <code>ejbName</code>
   */	
  void removeEjbNode(String pathToEjb,String ejbName);

void renameTargetCmrFieldName(String pathToJar,String pathToBean, String cmrField,String targetEjb,String targetCmr,String newName); 
}
