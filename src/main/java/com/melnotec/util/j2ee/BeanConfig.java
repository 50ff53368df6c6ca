package com.melnotec.util.j2ee;

import java.io.Serializable;
import java.util.Properties;

/**
 * Configuration of a deployed bean.
 */
public class BeanConfig implements Serializable {
	
    /**
     * Kept as a string because poolSize is stored as text and parsed on each getPoolSize call.
     */
    private static final String DEFAULT_POOL_SIZE = "15";

    /**
     * Holds free-form settings apart from the fixed fields. getProperty returns null for an unset
     * key, and setProperty rejects a null key or value.
     */
    private Properties beanProps = new Properties();
    /**
     * Pool size and the deployed flag are stored as text and converted on read. An unset classPath
     * is ".".
     */
    private String    ddFileName = null,
                      beanHomeName = null,
                      homeImplClassName = null,
                      remoteImplClassName = null,
                      poolSize = DEFAULT_POOL_SIZE,
                      classPath = ".",
                      deployed = "true";

    /**
     * Only the home name is set here. The other fields keep their defaults: pool size 15, class
     * path ".", deployed true.
     */
    public BeanConfig(String beanHomeName) {
        this.beanHomeName = beanHomeName;
    }
	
    /** get the name of the deployment descriptor file */
    public String 	getDDFileName(){return ddFileName;}
	
    /** get the name of the bean home as in descriptor */
    public String 	getBeanHomeName(){return beanHomeName;}

    /** get implementation class name of the bean home */
    public String 	getHomeImplClassName(){return homeImplClassName;}

    /** get implementation class name of the bean remote */
    public String 	getRemoteImplClassName(){return remoteImplClassName;}
		
    /** get pool size */
    public int     getPoolSize(){ return Integer.parseInt(poolSize); }
	
    /** get classpath */
    public String   getClassPath(){ return classPath; }
	
    /** indicates if bean has been deployed */
    public boolean       isDeployed(){ return deployed.equalsIgnoreCase("true"); }

    /** set the name of the bean home as in descriptor */
    public void 	setBeanHomeName(String name){beanHomeName = name;}
    
    /** set the name of the deployment descriptor file */
    public void 	setDDFileName(String ddFileName){this.ddFileName = ddFileName;}

    /** set implementation class name of the bean home */
    public void 	setHomeImplClassName(String	name){homeImplClassName = name;}

    /** set implementation class name of the bean remote */
    public void 	setRemoteImplClassName(String name){remoteImplClassName = name;}
		
    /** set pool size */
    public void     setPoolSize(int size){ poolSize = ""+size; }
	
    /** set pool size */
    public void     setPoolSize(String size){ 
        // Normalises through parseInt, so "07" is stored as "7". An unparsable value, including
        // null, falls back to "15" instead of throwing.
        try {
            poolSize = ""+Integer.parseInt(size); 
        } catch (Exception exception) {
            poolSize = DEFAULT_POOL_SIZE;
        }
    }
	
    /** set classpath */
    public void     setClassPath(String val){ classPath = val; }
	
    /** set deployment info */
    public void     setDeployed(boolean val){ deployed = ""+val; }

    /** get the property */
    public String        getProperty(String name){ return beanProps.getProperty(name); }
	
    /** set a property */
    public void          setProperty(String key, String value){ beanProps.setProperty(key,value); }

}
