package com.melnotec.util.j2ee.xml;

import com.melnotec.util.io.JAR;
import com.melnotec.util.jdbc.LocalDatabaseCache;
import com.melnotec.util.jdbc.Table;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads and edits the OR mapping document
 * (<code>melnotec-or-map.xml</code>).
 */

public class ORMapModule extends DefaultORMapModule {

  public ORMapModule(String fileName){
  	//By default the source is treated as a jar file
  	this(fileName,false);
  }
	
	/**
	 * Constructor gets the document node from the xmlFileName.
	 * If a jar file is specified, the xml which will be extracted 
	 * from the jar file will always be named <code>melnotec-or-map.xml</code>
	 * @param fileName is the name of the XML File or Jar file
	 * @param isFile specifies whether the <code>fileName</code> specified
	 * should be treated as a file or a Jar file.
	 */
  public ORMapModule(String fileName, boolean isFile) {
    // If the file or jar entry cannot be read or parsed, getXmlDocument returns null and the
    // delegate constructor fails on it with a NullPointerException.
    this(getXmlDocument(fileName,isFile));
    this.fileName = fileName;
	// xmlSource records where the document came from: FILE or JARFILE here, and an empty string
	// for documents built in memory or passed in.
	if(isFile){
	  xmlSource = FILE;
	}else{
	  xmlSource = JARFILE;	
	}
  }
  
  
  /**
   * Added this constructor to just create the ORMAppings file 
   * in memory and be able to write on when desired.
   * This contains the default DOC TYPE
   */
  public ORMapModule()
  {
  	this(createDefaultDocument());
  	xmlSource = "";
  }

  /**
   * Creates an instance from the passed document.
   * @param doc creates an instace of the <code>ORMapModule</code> from
   * the passed <code>Xmldocument</code>
   */
  public ORMapModule(XmlDocument doc) {
  	// The parent gets the root element first. init then points root, factory and xmlDoc at the
  	// same document, so every later edit goes into this one document.
  	super(doc.getDocumentElement());
  	//Set the doctype
  	doc.setDoctype("-//Melnotec Technologies //DTD Melnotec OR Map 3.0//EN",  "http://www.or-map.example/dtd/or-map_3_0.dtd", null);
    init(doc);
    xmlSource = "";
  } 
  
  
  /**
   * Created just to initialize the Document so as to be 
   * used during write operation. This method can be used 
   * to initialize the internal state once the Document 
   * has been modified using other APIs
   * @param doc is the <code>XmlDocument</code> instance
   */
  
  private void init(XmlDocument doc){
  	
  	xmlDoc = doc;
  	factory = new XMLUtil(doc);
  	root    = doc.getDocumentElement();	
  	
  }
  
  
  /**
   * Add an <code>ejb-jar</code> entry with its
   * <code>jar-name</code> tag
   */
  public Element addEjbJar(String jarFileName) {
    // This always appends a new ejb-jar, even when one with the same jar-name already exists.
    // Callers that want to reuse an entry go through getEjbJar. A null name is written as an empty
    // jar-name.
    Element jar = 
      factory.createNode(EJB_JAR);
    
    Element jarFile = 
      factory.createTextNode(JAR_NAME, 
            jarFileName == null ? "" : jarFileName);
    
    jar.appendChild(jarFile);
	root.appendChild(jar);
        
    return jar;
  }

  public List getEjbModules() {
      return XMLUtil.getVectorOfNodesUnder(root,EJB_JAR);
  }

  public List getJarNames() {
      return XMLUtil.getVectorOfTextFor(root,EJB_JAR,JAR_NAME);
  }  
  
  /**
   * Returns the <code>ejb-jar</code> node for the jar name, 
   * creating it if it is not present
   */
  private Element getEjbJar(String jarName) {
    
    // The result is never null, because a missing ejb-jar is created. Any lookup by jar name
    // through this method therefore adds an empty ejb-jar for an unknown name.
    Element jar =
	  	XMLUtil.getFirstContainerNode(root, EJB_JAR,
	  								  JAR_NAME, jarName);
	  								  
    if(jar == null)
    {
      jar = addEjbJar(jarName);
    }  								  
                                               
    return jar;	
  }

  /**
   * Get the appropriate <code>ejb</code> node from the 
   * <code>ejb-jar</code>  node for the <code>ejb-name</code> 
   * specified. The <code>ejb-jar</code> node is created if
   * it is not present.
   * @param jarName is the name of the jar
   * @param ejbName is the ejb-name of the enterprise bean
   * @return the ejb node, or <b>null</b> if the ejb is not
   *         found under the jar.
   */
  private Element getEjbNode(String jarName,String ejbName) {
    
    Element jarNode = getEjbJar(jarName);
    
    if(jarNode == null )
    {
      return null;
    }
    
    return getEjbNode(jarNode, ejbName);
  }
  
  
  private Element getEjbNode(Element jarNode, String ejbName){
    
    if(jarNode == null )
    {
      return null;
    }
  
    // Returns the first ejb whose ejb-name text matches, or null when the jar has none.
    return XMLUtil.getFirstContainerNode(jarNode,
      											EJB, EJB_NAME,
      							     			ejbName);
  }
  
  /**
   * Get the appropriate <code>ejb</code> node from the 
   * <code>ejb-jar</code>  node for the <code>ejb-name</code> 
   * specified. A new node is created and the attributes are
   * appended if <code>ejb-name</code> not found under the 
   * jar specified.  
   * This is called internally from other methods wherein, it
   * blindly creates the entry and adds the <code>ejb</code>
   * tag 
   * @param jarName is the name of the jar 
   */
  
  private Element getEjbNode(	String jarName,String ejbName,
    				String dataSourceName,String tableName,
			       		String schemaName) {
 
    // A blank schema is turned into null so that it is treated the same as a missing schema-name
    // tag.
    if(schemaName == null || schemaName.trim().equals(""))
    {
      schemaName = null;	
    }

    Element beanNode = XMLUtil.getFirstContainerNode( getEjbJar(jarName), 
    										EJB, EJB_NAME,
    							     			ejbName);
    
    String existingTableName = "";
	String existingDataSourceName = "";
	String existingSchemaName = "";
	
	// For a bean that is not yet present, the existing table and datasource stay "" and the
	// existing schema stays "".
	if(beanNode != null){
	 	existingTableName = XMLUtil.getTextFor(beanNode, TABLE_NAME);
			   
	   	// schema-name is optional, and its absence is kept as null. This is distinct from a
	   	// present but empty tag.
	   	if(XMLUtil.hasImmediateElementChildFor(beanNode, SCHEMA_NAME)){
	 	existingSchemaName = XMLUtil.getTextFor(beanNode, SCHEMA_NAME);
		}else{
		 existingSchemaName = null;
		} 
	 
	 existingDataSourceName = XMLUtil.getTextFor(beanNode, DATASOURCE_NAME);
	}
	
    Table existingTable 	= new Table(existingSchemaName,existingTableName);
    Table incominTabletable = new Table(schemaName,tableName);
    
	/**
	 * Add if <code>beanNode</code> not there
	 */ 
	 
	if(beanNode == null )
    {
      addEjb(jarName,ejbName,dataSourceName,tableName,schemaName);
    }
    
    // The bean is looked up again after addEjb, so new and existing beans go through the same
    // comparison below.
    Element node = getEjbNode(jarName,ejbName);
    
    /**
	 * Check if there is a change in the table or the datasource 
	 * if so, remove all the field mapping and deferred keys
     */ 
     
    if( !existingTableName.equals(tableName) ||
      	!existingDataSourceName.equals(dataSourceName) ||
		( existingSchemaName != null && !existingSchemaName.equals(schemaName))){
     
     List fieldMappingList = 
     		XMLUtil.getVectorOfNodesUnder(node,FIELD_MAPPING);
              
      // field-mapping and deferred-key entries name columns of the old table, so both kinds are
      // dropped when the table, datasource or schema changes.
      for(int index = 0 ; index < fieldMappingList.size() ; index++)
      {
      		node.removeChild((Element)fieldMappingList.get(index));
      }
      
      List deferredKeysList =
      		XMLUtil.getVectorOfNodesUnder(node,DEFERRED_KEY);	
      
      for(int index = 0 ; index < deferredKeysList.size() ; index++)
      {
      		node.removeChild((Element)deferredKeysList.get(index));
      }
      
      XMLUtil.setTextFor(node, TABLE_NAME,tableName);
      XMLUtil.setTextFor(node, DATASOURCE_NAME,dataSourceName);
    } 
    
    
    // The schema is written on every call, whether or not the branch above ran.
    setSchemaName(node,schemaName);
    
    
    return node;
  }


  /**
   * Add a <code>ejb</code> tag with the attrs 
   * <code>ejb-name</code> and <code>table-name</code>
   * @param parent is the jar node under which the tag has to be created 
   */
  public Element addEjbNode(Element parent
			  	, String ejbName
				, String tableName
				, String schemaName) {
	// Defaults are REPEATABLE_READ isolation and NON_EXCLUSIVE exclusion.
	return addEjbNode(parent
						,ejbName
						,tableName
						,schemaName
						,REPEATABLE_READ
						,NON_EXCLUSIVE);				  	
  }
  
  
   public Element addEjbNode(Element parent
			  	, String ejbName
				, String tableName
				, String schemaName
				, String isolationLevel
				, String exclusionType) {
    
    // Children are added in the order ejb-name, table-name, isolation-level, exclusion-type. Any
    // schema is added afterwards by setSchemaName.
    Element beanNode = factory.createNode(EJB);
    
    Element ejbNamNode =  
        factory.createTextNode(EJB_NAME, ejbName == null ? "" : ejbName);
    Element tableNameNode= 
        factory.createTextNode(TABLE_NAME, tableName == null ? "" : tableName);
    
    Element isolationLevelNode = 
			factory.createTextNode(ISOLATION_LEVEL, isolationLevel);
    Element exclusionTypeNode = 
			factory.createTextNode(EXCLUSION_TYPE, exclusionType);
            
    beanNode.appendChild(ejbNamNode);
    beanNode.appendChild(tableNameNode);
    beanNode.appendChild(isolationLevelNode);
	beanNode.appendChild(exclusionTypeNode);
	
	parent.appendChild(beanNode);
	/*
		Add the schema if available
	*/					
	setSchemaName(beanNode,schemaName);				
    return beanNode;
  }


  
  /**
   * This appends without checking for an existing mapping of the same cmp-field. Null names are
   * written as empty text.
   */
  public void addFieldMapping(Element ejbNode, String cmpField, String dbField) {
    
	
    Node fieldMappingNode = factory.createNode(FIELD_MAPPING);
    Element cmpFieldNode = factory.createTextNode(CMP_FIELD, cmpField == null ? "" : cmpField);
    Element dbFieldNode = factory.createTextNode(DB_FIELD, dbField == null ? "" : dbField);
   
    fieldMappingNode.appendChild(cmpFieldNode);
    fieldMappingNode.appendChild(dbFieldNode);
    ejbNode.appendChild(fieldMappingNode);
  }
  
  
  public void addFieldMapping(	String jarName,String dataSourceName,
  							String ejbName,String tableName,String schemaName,
  							String cmpField,String dbField) {
	
    // The order matters. The bean is ensured first, which may clear all mappings if the table
    // changed. Then the old mapping for this cmp-field is removed, and the new one is appended.
    // Each call therefore leaves one mapping for the cmp-field, unless duplicates already existed.
    Element ejbNode = getEjbNode(jarName,ejbName,dataSourceName,tableName,schemaName);
    
    removeFieldMapping(jarName,dataSourceName,ejbName,tableName,schemaName,cmpField);	
    	
    addFieldMapping(ejbNode,cmpField,dbField);
  }
  

  
  
  /**
	 * The method removes the specfied field-mapping
	 */
 															
  public void removeFieldMapping(	String jarName,String dataSourceName,
  							  						String ejbName,String tableName,
  							  						String schemaName,String cmpField)
  {

    // This goes through the creating lookup. Removing a mapping can therefore create the jar and
    // bean, and can clear every mapping if the table, datasource or schema differs.
    Element ejbNode = getEjbNode(jarName,ejbName,dataSourceName,tableName,schemaName);
    
    Element fieldMappingNode = 
    			XMLUtil.getFirstContainerNode(	ejbNode,
    							       FIELD_MAPPING,CMP_FIELD,cmpField);
    
    if(fieldMappingNode == null)
    {
      return ;
    }
    
    // Only the first field-mapping for the cmp-field is removed.
    XMLUtil.removeChild(fieldMappingNode);
  }

	/**
 	 * Makes sure the ejb node exists for the given mapping. The field-mappings
 	 * are removed only if the table, datasource or schema has changed.
 	 */
															
  public void removeFieldMappings(	String jarName,String dataSourceName,
  							  						String ejbName,String tableName,
  							  						String schemaName)
  {
    Element ejbJarNode = getEjbJar(jarName);
    
    if(ejbJarNode == null)
    {
      return ;
    }
    
    Element ejbNode = getEjbNode(jarName,ejbName,dataSourceName,tableName,schemaName);
  }	
  
  
  public XMLUtil getFactory(){
  	return factory;
  }
  
  
  /**
  * This method gets a list of JoinCondition objects.
  * If a JoinCondition object cannot be completely 
  * populated, it must be present in the list with nulls.
  * Each of them is added as a <code>join-condition</code>.
  * @param jarName is the jar name
  * @param datasource is the datasource to which
  * the <code>lhsEjbName</code> belongs to.
  * @param lhsEjbName is the LHS enterprise bean
  * @param rhsEjbName is the RHS enterprise bean
  * @param lhsCMRFieldName is the LHS cmr-field
  * @param rhsCMRFieldName is the RHS cmr-field
  * @param joinConditions is the <code>List</code> 
  * of <code>JoinCondition</code> objects
  */	
  public void addJoinConditions(String jarName,String datasource,
  								String lhsEjbName,String rhsEjbName,
								  String lhsCMRFieldName,String rhsCMRFieldName,
  								List   joinConditions){
  	
  	
  	// Conditions are appended in list order after any already under the join. Nothing is replaced.
  	for(int index = 0;index < joinConditions.size();index++)
  	{
  	 addJoinCondition(jarName,datasource,lhsEjbName,rhsEjbName,
	              	lhsCMRFieldName,rhsCMRFieldName,
					(JoinCondition)joinConditions.get(index));	
  	}
  	
  }	
  	

  
	/**
	* This method adds the <code>join-condition</code>.
	* The relationship is looked up by the name built from
	* the ejb names and the cmr-field names.
	*/
  public void addJoinCondition(String jarName,String datasource,
  								String lhsEjbName,String rhsEjbName,
								  String lhsCMRFieldName,String rhsCMRFieldName,
  								JoinCondition joinCondition){
  	
  	// The relationship is found by the name built from both ejb names and both cmr-field names. If
  	// it is missing, it is created together with an empty join.
  	Node relationshipNode = 
  	    getRelationshipNode(jarName,
  	    			getRelationshipName(lhsEjbName,rhsEjbName,
  	    			lhsCMRFieldName,rhsCMRFieldName));
  	
  	Node joinNode = XMLUtil.getFirstNodeUnder(relationshipNode, JOIN);
  	Node joinConditionNode = factory.createNode(JOIN_CONDITION);
    Node lhs = factory.createNode(LHS);
    Element lhsTable = 
      factory.createTextNode(TABLE, 
      	joinCondition.getLhsTableName() == null ?
      	 "" : joinCondition.getLhsTableName());
	// A schema child is written only for a non-blank schema. Table and field are always written,
	// with null as empty text. The child order is table, schema, field.
	Element lhsSchema = null;
	if(joinCondition.getLhsSchema() !=  null && !joinCondition.getLhsSchema().trim().equals("")){
	   lhsSchema = factory.createTextNode(SCHEMA, 
		  									joinCondition.getLhsSchema());
	} 
    Element lhsField = 
      factory.createTextNode(FIELD, 
      	joinCondition.getLhsField() == null ?
      	 "" : joinCondition.getLhsField());
      
	joinNode.appendChild(joinConditionNode);   
    lhs.appendChild(lhsTable);
	
	if(lhsSchema != null){
		lhs.appendChild(lhsSchema);	
	}
	
    lhs.appendChild(lhsField);
    joinConditionNode.appendChild(lhs);
    
    Node rhs = factory.createNode(RHS);
    Element rhsTable = 
      factory.createTextNode(TABLE, 
      	joinCondition.getRhsTableName() == null ?
      	 "" : joinCondition.getRhsTableName());
    Element rhsSchema = null;
	if(joinCondition.getRhsSchema() !=  null && !joinCondition.getRhsSchema().trim().equals("")){
	   rhsSchema = factory.createTextNode(SCHEMA, 
		  									joinCondition.getRhsSchema());
	} 
      
    Element rhsField = 
      factory.createTextNode(FIELD, 
      	joinCondition.getRhsField() == null ?
      	 "" : joinCondition.getRhsField());    
	 
    rhs.appendChild(rhsTable);
	
	if(rhsSchema != null){
		rhs.appendChild(rhsSchema);
	}
		 
    rhs.appendChild(rhsField);
    joinConditionNode.appendChild(rhs);  
  }	
  
	
  /**
   * Unlike getRelationshipNames, this never creates the jar. It returns null for an unknown jar
   * name.
   */
  public List getAllRelationshipNames(String jarName){
  	
    Element jar =
	  	XMLUtil.getFirstContainerNode(root, EJB_JAR,
	  								  JAR_NAME, jarName);
    if(jar == null) return null;
    return  XMLUtil.getVectorOfTextFor(jar, RELATIONSHIP, RELATIONSHIP_NAME);
  }
  

                           
  public List getRelationshipNames(String jarName){ 
  	// This creates the ejb-jar if it is missing, so the result is a list that may be empty rather
  	// than null.
  	return  XMLUtil.getVectorOfTextFor(getEjbJar(jarName), RELATIONSHIP, RELATIONSHIP_NAME);
  }	

/** 
* This method takes in all the tables and fields within the datasource
* specified and also checks for the tables that has been mapped by the
* user. If there is any difference in the mapped tables and the list of
* tables of fetched from the database, the relationship configurations
* are removed.
*/

public void updateSchemaIfMapped404(String jarName,String relationshipName,List tables,Map map,LocalDatabaseCache cache,String datasourceName){

	/**
	 * Get the relationship node.
	 */
	 
	Element relationshipNode = getRelationshipNode(jarName,relationshipName);
	/**
	 * Get a list of all the nodes mapped for the table 
	 * This will include the table under <code>lhs</code> and 
	 * <code>rhs</code>
	 */
	 
	int errorNotFound = 0;
		
	// getRelationshipNode creates a missing relationship, so an unknown name leaves a new empty
	// relationship behind. Each lhs and rhs holds a table, an optional schema and a field.
	List list = XMLUtil.getVectorOfNodesUnder(relationshipNode,LHS);
	list.addAll(XMLUtil.getVectorOfNodesUnder(relationshipNode,RHS));
	
	for(int index = 0;index < list.size();index++){
		Element tableNode = (Element)list.get(index);
	
		
		
		String tableName 	= XMLUtil.getTextFor(tableNode,TABLE);
		String fieldName 	= XMLUtil.getTextFor(tableNode,FIELD);
		String schemaName 	= null;
		/**
		 * This is done because schema might not be
		 * specified in the relationship table nodes. It is an
		 * optional tag.
		 */ 
		if(XMLUtil.hasImmediateElementChildFor(tableNode,SCHEMA)){
			schemaName = XMLUtil.getTextFor(tableNode,SCHEMA);
		}
		
		Table table 		= null;
		
		if(tableName != null){
		 table = new Table(schemaName, tableName);
		}
		
		if(tableName == null){
		 table = null;
		}
		
		
		// A side is accepted as-is only if the list holds a Table equal to its name and stored
		// schema. A side without a schema tag is looked up with a null schema.
		if(!tables.contains(table)){
		    /**
		     * The table is mapped but not with this schema;
		     * look for a table of the same name that has the field.
		     */
		     
		    table = getManipulatedTableObject(cache,datasourceName,tableName,tables,fieldName); 	 	
		     
		    // The side is pointed at the schema where the column was found, by adding or rewriting
		    // its schema tag.
		    if(table != null){
		    	schemaName = table.getSchema();
		    		if(!XMLUtil.hasImmediateElementChildFor(tableNode,SCHEMA)){
		    			XMLUtil.addTextNode(tableNode,SCHEMA,schemaName);
		    		}else{
		    			XMLUtil.setTextFor(tableNode,SCHEMA,schemaName);
		    		}
		    }  	
		}
		
		// The first side that matches no table ends the scan, and the whole relationship is
		// removed, including sides already rewritten. A side with no table name always ends up
		// here.
		if(table == null){
			errorNotFound = 1;
			break;
		}	
	}
	
	if(errorNotFound == 1){
		//error found
		XMLUtil.removeChild(relationshipNode);
	}
}


/**
 * Returns the first table in the list with the same name, in any schema, whose columns in the
 * cache include fieldName. Returns null if there is none, or if either name is null. The column
 * match is an exact key lookup.
 */
private Table getManipulatedTableObject(LocalDatabaseCache cache,String datasourceName,String tableName,List tables,String fieldName){

	Table table = null;
	Map fieldsForTable = null;

    if(tableName == null || fieldName == null){
	    	return null;			
    }
    	
	for(int index = 0 ;index < tables.size() ; index++){
		Table existingTable = (Table)tables.get(index);

		if(tableName.equals(existingTable.getTableName())){
		  fieldsForTable = cache.getMapOfFieldVsType(datasourceName,existingTable);
		  if(fieldsForTable.keySet().contains(fieldName)){
		  	table = existingTable;
		  	break;
		  }else{
		  	table = null;
		  }
		} 
	}			
	return table;
}



  
/** 
 * If the <code>relationshipNode</code> is not present 
 * then creates the node and appends the <code>join</code> 
 * also.
 */

  public Element getRelationshipNode(String jarName,String relationshipName){
  	
  	Node jar = getEjbJar(jarName);
  	Element relNode =
  	 XMLUtil.getFirstContainerNode(	jar, 
  	 							RELATIONSHIP,RELATIONSHIP_NAME,
  	 							relationshipName);
  	
  	// A new relationship holds its relationship-name and an empty join. join-condition entries are
  	// added later by addJoinCondition.
  	if(relNode == null){
  	 
  	 /**
  	  * The node has to be created
  	  */
  	  
  	 relNode = factory.createNode(RELATIONSHIP);
  	 
  	 Element relationshipNameNode = 
  	 	factory.createTextNode(RELATIONSHIP_NAME, relationshipName == null ? "" : relationshipName);
  	 
  	 relNode.appendChild(relationshipNameNode);
  	 
  	 /**
  	  * Join is appended
  	  */
  	  
  	 Node joinNode   = factory.createNode(JOIN);	
  	
  	 relNode.appendChild(joinNode);
  	 jar.appendChild(relNode);
  	}		  	
  	
  	return relNode;
  }
  
  public List getCMPFieldNodes(String jarName, String ejbName)
  {
  		List cmpFieldElementList = new Vector();
  		
  		// This is a read-only lookup that never creates the jar or bean. If XMLUtil rejects the
  		// bean node with an IllegalArgumentException, the empty list is returned.
  		Element beanNode = getBeanNode(jarName,ejbName);
  		
		try
  		{
  			cmpFieldElementList = XMLUtil.getVectorOfNodesUnder(beanNode, CMP_FIELD);
  		}
  		catch (IllegalArgumentException x)
  		{
  			return cmpFieldElementList;	
  		  	
  		}
  		
  		return cmpFieldElementList;		
  }
  								
	 		  			  					 							
  public static String getRelationshipName(String lhsEjbName,String rhsEjbName,
     					   String lhsFieldName,String rhsFieldName){
  	// addJoinCondition finds relationships by this name, so it must match the name built by
  	// DefaultORMapModule.
  	return DefaultORMapModule.getRelationshipName(lhsEjbName,rhsEjbName,lhsFieldName,rhsFieldName);
  }


  /**
   * This method is not very useful as to a table many different mappings
   * could have been registered, each assuming the schema to be different.
   * So the first schema in the <code>List</code> is always returned.
   */

  private String getSchemaForTable(String tableName,List tableList)
  {
   List catalogList = new ArrayList();
   int index = 0;
    
   if(index >= tableList.size()){
   	return null;
   }
   
   if(tableName.equals(((Table)tableList.get(index)).getTableName())){
   }
   
   return ((Table)tableList.get(index)).getSchema();
  }
  
  public Element getRoot(){
  	return super.getRoot();
  }
  
  private Element getBeanNode(String jarName, String ejbName)
  {
  	// Unlike getEjbNode, neither the ejb-jar nor the ejb is created here.
  	return XMLUtil.getFirstContainerNode( XMLUtil.getFirstContainerNode(root, EJB_JAR, JAR_NAME, jarName), 
    										EJB, EJB_NAME,
    							     			ejbName);
  }
  
				
  /**
   * When isFile is false, fileName is a jar, and the entry named XML_FILENAME is read from it.
   * Open and parse errors are only logged, and the result is then null.
   */
  private static final XmlDocument getXmlDocument(String xmlFileName,boolean isFile){
    File file = new File(xmlFileName);
    
    InputStream inputStream = null;
          if(!isFile){
	try{
    	  inputStream = JAR.extractEntry(DefaultORMapModule.XML_FILENAME,file.getAbsolutePath());
	}catch(IOException ioex){
      Debug.debugEx(ioex);
    }
		}
		else{
	try{
		  inputStream = new FileInputStream(file);
	}catch(FileNotFoundException fnfex){
	  Debug.debugEx(fnfex);
	}
		}
      
    XmlDocument doc = null;
    
    try{
    	doc = XmlDocument.createXmlDocument(inputStream,false);
    }catch(IOException ioex){
      Debug.debugEx(ioex);
    }catch(SAXException saxex){ 
      Debug.debugEx(saxex);
    }finally{
      if(inputStream != null){
        try{
          inputStream.close();
        }catch(IOException closeEx){
          Debug.debugEx(closeEx);
        }
      }
    }	    	
    return doc;
  }
  
  /**
   * Creates a new <code>ORMapModule</code> defaul xml, ie, which 
   * has just the <code>or-mapping</code> tag
   */
  private static XmlDocument createDefaultDocument(){
  	
  	// The document is written to bytes and parsed again through J2eeXMLDocumentGenerator. If that
  	// fails, the document built here is returned instead.
  	XmlDocument doc = new XmlDocument();
  	
  	doc.setDoctype("-//Melnotec Technologies //DTD Melnotec OR Map 3.0//EN",
                   "http://www.or-map.example/dtd/or-map_3_0.dtd", null);
  	
  	
  	XMLUtil factory = new XMLUtil(doc);
  	doc.appendChild(factory.createNode(OR_MAPPINGS));
  
  	try{
  		ByteArrayOutputStream bos = new ByteArrayOutputStream();
  	
  		XMLUtil.writeDocumentToFile(doc,bos);
  	
  		return J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(bos.toByteArray()),false);
		}catch(Exception ex){
			Debug.debugEx(ex);
 		}
  	
  	return doc;
  }

  
  
  /**
   * Builds two beans in an in-memory document and one join between them. Nothing is written out.
   */
  public static void main(String args[]){
  	
	ORMapModule ojdm = new ORMapModule();
	ojdm.addFieldMapping(
				"order.jar",
				"ORCL_LOCAL",
				"ProductBean",
				"Product",
				null,
				"PID",
				"pId");
					
	ojdm.addFieldMapping(
				"order.jar",
				"ORCL_LOCAL",
				"VendorBean",
				 "Vendor",
				null,
				"VID",
				"vId");					
			
	
	List test = new ArrayList();
	test.add( new JoinCondition("Product",null,"ID","Vendor",null,"ID"));
	
	ojdm.addJoinConditions("order.jar",
							"ORCL_LOCAL",
							"ProductBean",
							"VendorBean",
							"vendors",
							"products",
							test);	  	
  }
  
  
  /**
   * fileName is set only by the file and jar constructors, and stays null otherwise.
   */
  String fileName;
  private Element root;
  private XMLUtil factory;
  XmlDocument xmlDoc;
  private String xmlSource;
  private static final String FILE = "file";
  private static final String JARFILE = "jarFile";
  
}
