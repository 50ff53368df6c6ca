package com.melnotec.util.j2ee.xml;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.util.ModifierFilter;
import com.melnotec.util.java.util.TypeReflectorUtil;
import com.melnotec.util.jdbc.DatabaseCache;
import com.melnotec.util.jdbc.DbStrTypes;
import com.melnotec.util.jdbc.DbUtil;
import com.melnotec.util.jdbc.Table;
import com.melnotec.util.reflect.ClassReflector;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits an entity bean's abstract get/set pairs into CMP fields (primitive, or Serializable but
 * not EJBLocalObject) and CMR fields (EJBLocalObject, Collection or Set). Both maps are keyed by
 * field name with a lower-case first letter, and each call that generates them replaces them.
 */
public class CMP20Introspector {
	private Map cmpFieldMap;
	private Map cmrFieldMap;
    private DatabaseCache cache = DatabaseCache.getDatabaseCache();
	private String classpath = "";
	
	/**
	 * @return Returns the classpath.
	 */
	public String getClasspath() {
		return classpath;
	}

	/**
	 * @param classpath The classpath to set.
	 */
	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	/**
	 * The returned map is the instance field itself, so the next generating call on this object
	 * replaces it.
	 */
	public Map getCMPFieldMap(String entityBeanName,String loadClassPath){
		ClassReflector classObj = getClassObj(entityBeanName,loadClassPath);
		generateCMFieldsMap(classObj);
		return cmpFieldMap;
	}	
	
	/**
	 * Gets the CMP Field map
	 * @param classLoader - the ClassLoader
	 * @param entityBeanName - the class name of the entity bean
	 */
	public Map getCMPFieldMap(ClassLoader classLoader, String entityBeanName) {
		ClassReflector classObj = getClassObj(classLoader, entityBeanName);
		generateCMFieldsMap(classObj);
		return cmpFieldMap;		
	}
	
	/**
	 * Builds a fresh map and never sets the instance maps. CMR types and types that match no rule
	 * are dropped rather than rejected. If either lookup type fails to load, only primitive fields
	 * are returned.
	 */
	public Map getCMPFieldMap(JavaTypeLoader typeLoader, String entityBeanName){
		Map tmpFieldMap = getAllFieldMap(typeLoader, entityBeanName);
		Map output = new HashMap(tmpFieldMap.size());
		
		Iterator itr = tmpFieldMap.keySet().iterator();
		JavaType javaType;
		JavaType txEjb=null;
		JavaType astx=null;
		try{
			txEjb = typeLoader.getJavaType("javax.ejb.EJBLocalObject");
			astx = typeLoader.getJavaType("java.io.Serializable");
		}catch(JavaTypeLoaderException e){
			e.printStackTrace();
		}
		
		while(itr.hasNext()){
			String methodName = (String)itr.next();
			javaType=(JavaType)tmpFieldMap.get(methodName);
			try{
				// Primitives are tested first because a primitive type is not assignable to
				// Serializable.
				if(javaType.isPrimitive())
					output.put(methodName , javaType.getQualifiedName().getTypeNameAsString());
				else if(astx!=null&&txEjb!=null&&javaType.isAssignableTo(astx)&&!javaType.isAssignableTo(txEjb))
					output.put(methodName , javaType.getQualifiedName().getTypeNameAsString());
			}catch(JavaTypeLoaderException e){
				e.printStackTrace();
			}
		}
		return output;
	}	

	/**
	 * Gets the CMR Field map
	 * @param entityBeanName - the class name of the entity bean
	 * @param loadClassPath - the classpath used to load the entity bean
	 */
	public Map getCMRFieldMap(String entityBeanName,String loadClassPath){
		// CMP and CMR maps are always regenerated together, so this also replaces the map a CMP
		// getter returned earlier.
		ClassReflector classObj = getClassObj(entityBeanName,loadClassPath);
		generateCMFieldsMap(classObj);
		return cmrFieldMap;
	}

    // this one updated to add unmapped keys to CM Fields map
    public Map getCMPFieldMap(String entityBeanName, String loadClassPath, String cmpDSR, ORMapModule ormapModule, String tableKey)
    {
        ClassReflector classObj = getClassObj(entityBeanName,loadClassPath);
		generateCMFieldsMap(classObj);

        // Must run after generateCMFieldsMap. It only adds fields missing from cmpFieldMap, and a
        // later regeneration would discard what it added.
        addDeferredCMPFieldMap( ormapModule, tableKey, cmpDSR);
        
		return cmpFieldMap;
    }
    
    
    /**
     * Any failure is rethrown as a RuntimeException.
     */
    private ClassReflector getClassObj(String entityBeanName,String loadClassPath){
    	ClassReflector classObj=null;
    	try{
    		classObj = new ClassReflector(entityBeanName,loadClassPath);
    	}catch(Exception e){
    		throw new RuntimeException("Cannot load entity bean class == " + entityBeanName, e);
    	}
    	return classObj;
    }
    
    private ClassReflector getClassObj(ClassLoader classLoader, String entityBeanName){
    	ClassReflector classObj = null;
    	try{
    		classObj = new ClassReflector(classLoader.loadClass(entityBeanName));
    	}catch(Exception e){
    		throw new RuntimeException("Cannot load entity bean class == " + entityBeanName, e);
    	}
		return classObj;
    }
    
	private ClassReflector getClassObj(Class clazz){
    	ClassReflector classObj=null;
    	try{
    		classObj = new ClassReflector(clazz);
		}catch(Exception e){
    		e.printStackTrace();
    	}
		return classObj;
    }
    
	/**
	 * Rule order matters. A declared ArrayList is Serializable, so it becomes a CMP field, while a
	 * declared Collection or Set becomes a CMR field. For example, int and String go to CMP and
	 * Collection goes to CMR.
	 */
	private void generateCMFieldsMap(ClassReflector classReflector){
		Map allFieldsMap = getAllGetSetMap(classReflector);
		cmpFieldMap = new HashMap();
		cmrFieldMap = new HashMap();
		Iterator itr = allFieldsMap.keySet().iterator();
		Class txEjb=null;
		Class astx=null;
		Class txCol=null;
		Class txSet=null;
		try{
			 txEjb = Class.forName("javax.ejb.EJBLocalObject");
			 astx = Class.forName("java.io.Serializable");
			 txCol = Class.forName("java.util.Collection");
			 txSet = Class.forName("java.util.Set");
		}catch(ClassNotFoundException e){
			throw new RuntimeException("Cannot load type needed to classify fields: " + e.getMessage(), e);
		}
        String methodName;
        Class javaType;
		while(itr.hasNext()){
            methodName =(String) itr.next();
			javaType=(Class)allFieldsMap.get(methodName);
			// Class.isAssignableFrom is false between Serializable and a primitive, so primitives
			// need their own branch.
			if(javaType.isPrimitive()) 
            {
                // no exclude rules for PK -- add the primtive to cmpfield map always
                cmpFieldMap.put(methodName, ClassReflector.classToString(javaType));
            }
            else if(astx.isAssignableFrom(javaType) && !txEjb.isAssignableFrom(javaType) )
			{
                // serializable types that are not local EJB references are cmp fields
                cmpFieldMap.put(methodName, ClassReflector.classToString(javaType));
            }
            else if( txEjb.isAssignableFrom(javaType) || txCol.isAssignableFrom(javaType) || txSet.isAssignableFrom(javaType) )
			{
				cmrFieldMap.put(methodName, ClassReflector.classToString(javaType));
			}
			else
			{
				// Any other type aborts generation and leaves both maps partly filled.
				throw new RuntimeException( "Unhandled javaType == " + javaType + " in class == " + classReflector.getClassName() );
			}
		}
	}
	
	/**
	 * <code>getAllGetSetMap</code> returns the field names that have a getter and setter ( both public / abstract ) along with their return type.
	 * @param classReflector <code>ClassReflector</code> the class to reflect
	 * @return <code>Map</code> containing keys that represent field names and values that represent the return type ( as <code>Class</code> )
	 */
	public Map getAllGetSetMap(ClassReflector classReflector) {
	    String methodNameAfterGet;
	    String suspectedSetMethodName;
	    String suspectedFieldName;
	    
	    Map methodVsJavaType = new HashMap();
	    
		Method[] methodNames = classReflector.getMethodsLike("get");
		int totalNoMethodNames = methodNames.length;
	    Class returnType;
	    
	    Method suspectedMethod;
		for(int i = 0 ; i < totalNoMethodNames ; i++) {
			if (isPublicAbstract(methodNames[i])) {
	        	methodNameAfterGet = (methodNames[i].getName());
	        	// Drops the first three characters, the "get" prefix.
	        	suspectedFieldName = methodNameAfterGet.substring(3, methodNameAfterGet.length());
	            suspectedSetMethodName = "set"+suspectedFieldName;
	            
	        	returnType = methodNames[i].getReturnType();
	        	// Overloads of the setter with another parameter type are not matched.
	        	suspectedMethod = classReflector.getMatchingMethod(suspectedSetMethodName, new Class [] { returnType } );
	            
	            if (suspectedMethod!=null && isPublicAbstract(suspectedMethod)) // false is you couldn't find the set or if found set is not abstract
	            	methodVsJavaType.put(convertFirstCharToLowerCase(suspectedFieldName), returnType);
	        }
		}
		return methodVsJavaType;
	}
	
	
	/**
	 * On a load failure the map built so far is returned.
	 */
	private Map getAllFieldMap(JavaTypeLoader typeLoader, String entityBeanName){
		Map map = new HashMap();
		try{
			JavaType beanType = typeLoader.getJavaType(entityBeanName);
	    	List allMethods = this.getAllPublicMethods(beanType);
	    	
	    	com.melnotec.util.java.reflect.Method[] methodNames = (com.melnotec.util.java.reflect.Method[])allMethods.toArray(new com.melnotec.util.java.reflect.Method[allMethods.size()]);
	    	com.melnotec.util.java.reflect.Method mtd;
			int totalNoMethodNames = methodNames.length;
		    String methodNameAfterGet;
		    String suspectedSetMethodName;
		    String suspectedFieldName;
		    
		    JavaType returnType;
		    com.melnotec.util.java.reflect.Method suspectedMethod;
			for(int i = 0 ; i < totalNoMethodNames ; i++) {
				mtd=methodNames[i];
	        	methodNameAfterGet = mtd.getName();
	        	if(methodNameAfterGet.startsWith("get")){
		        	suspectedFieldName = methodNameAfterGet.substring(3);
		            suspectedSetMethodName = "set"+suspectedFieldName;
		            
		        	returnType = TypeReflectorUtil.getReturnType(mtd);
		        	
		        	// The setter is looked up only among the public methods already collected.
		        	suspectedMethod = TypeReflectorUtil.getMatchingMethod(methodNames, suspectedSetMethodName, new JavaType [] { returnType } );
		            if (suspectedMethod!=null) // false if you couldn't find the set
		            	map.put(convertFirstCharToLowerCase(suspectedFieldName), returnType);
		        }
			}
		}catch(JavaTypeLoaderException e){e.printStackTrace();}
		return map;
	}
	
    private List getAllPublicMethods(JavaType type)
    {
    	ModifierFilter publicNonStatic = new ModifierFilter(Modifier.PUBLIC | Modifier.ABSTRACT, Modifier.FINAL | Modifier.STATIC);
        return TypeReflectorUtil.getAllMethodsWithModifiers(type, publicNonStatic);
    }	
    
    
    /* Most of the times we need Attribute Name (Eg.firstName), for the getAllGetSetMap return value. */ 
	private static String convertFirstCharToLowerCase(String name) {
		String restString = name.substring(1);
		String firstTxString = name.substring(0,1).toLowerCase();
		return firstTxString+restString;
	}
	
	private boolean isPublicAbstract(Method mthd) {
		boolean isPublicAbstract = false;
        int modifierInt = mthd.getModifiers(); // get modifier of that invoker
        if (Modifier.isAbstract(modifierInt) && Modifier.isPublic(modifierInt)) {
        	isPublicAbstract = true;
        }
        return isPublicAbstract;
	}
	
	/** 
     * Scans the deferred key mapping and add any cmp field that has not
     * already been mapped to the cmpFieldMap.
     */     
    private void addDeferredCMPFieldMap(ORMapModule ormapModule, String tableid, String cmpDSR) 
    {
        // Maps cmp field name to column name.
        Map deferredKeys = ormapModule.getDeferredKeys(tableid, cmpDSR);
        if (deferredKeys.isEmpty()) 
        {
            return;
        }

        // Table info is looked up only once, and only when a field needs it.
        String dsName = null;
        String tblName = null;
        String cmpSchm = null;
        for (String field : (Set<String>) deferredKeys.keySet()) 
        {
            // Fields found from accessors keep their type; deferred keys only fill gaps.
            if (!cmpFieldMap.containsKey(field)) 
            {
                // Finds the proper data source based on the inputted comp DSR 
                // and tableid.
                if (dsName == null) 
                {
                    dsName = ormapModule.getDataSourceName(tableid, cmpDSR);
                    tblName = ormapModule.getTableName(tableid, cmpDSR);
                    cmpSchm = ormapModule.getSchemaName(tableid, cmpDSR);
                }

                // Finds the correct column and type based on the cmp field.
                String col = (String)deferredKeys.get(field);
                // The column's database type string is turned into a Java type name, which becomes
                // the field's value.
                String dbStr = cache.getDbType(dsName, new Table(cmpSchm,tblName), col );
                int dbType = DbStrTypes.getDbType(dbStr);
                
                String col2JavaType = DbUtil.sqlToJavaType( dbType );
                cmpFieldMap.put( field, col2JavaType );
            }
        }
    }

}
