package com.melnotec.util.j2ee;

import java.lang.reflect.Field;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;

/**
 * Wraps a bean's deployment descriptor and classifies the bean type.
 */
public class Bean {
  
    /**
     * Type codes returned by getBeanType. getBeanDesc maps each code to its constant's name.
     */
    public static final int CMP_ENTITY_BEAN      = 0;
    public static final int BMP_ENTITY_BEAN      = 1;
    public static final int STATEFULL_SESSION_BEAN = 2;
    public static final int STATELESS_SESSION_BEAN = 3;

    DeploymentDescriptor dd = null;
    int type;

	/** constructor */
	public Bean(DeploymentDescriptor dd) {
		this.dd = dd;
		// Any descriptor that is not an EntityDescriptor is cast to SessionDescriptor, so any
		// other descriptor type throws ClassCastException here.
		if (isEntity()) {
			Field[] fields = 
			((EntityDescriptor) dd).getContainerManagedFields();
			// An entity with no container-managed fields, whether null or empty, counts as
			// bean-managed.
			if(fields == null || fields.length == 0) {
				type = BMP_ENTITY_BEAN;
			} else {
				type = CMP_ENTITY_BEAN;
			}
		} else {
			// state management type 0 means stateless
			if (((SessionDescriptor) dd).getStateManagementType() == 0) {
				// Only state-management type 0 is stateless. Every other value is treated as
				// stateful.
				type = STATELESS_SESSION_BEAN; 
			} else {
  				type = STATEFULL_SESSION_BEAN;
  			}
		}
	}
		
	/** get Deployment descriptor of bean */
	public DeploymentDescriptor getDD() {return dd;}
	
	/** is this an entity bean */
	public boolean isEntity() {return (dd instanceof EntityDescriptor);}

	/** is this a session bean */
	public boolean isSession() {return (dd instanceof SessionDescriptor);}
	
	/** get EntityDescriptor.getPrimaryKeyClassName() */
	public  Object getPrimaryKey() throws Exception {
        // Creates the class through its public no-argument constructor. Any load or creation
        // failure surfaces as the checked Exception. A session bean fails the cast.
        return Class.forName(((EntityDescriptor)dd).getPrimaryKeyClassName()).newInstance();
	}

	/** get DeploymentDescriptor.getEnterpriseBeanClassName() */
	public Object getEnterpriseBean() throws Exception {
		return Class.forName(dd.getEnterpriseBeanClassName()).newInstance();
	}
		
	/** get dd.getClass().getName() */
	public String getDDName() {return dd.getClass().getName();}

	/** get dd.getBeanHomeName().get(0) */
	public	String 	getBeanHomeName(){return dd.getBeanHomeName().get(0);}
	public int getBeanType() {return type;}
	public String getBeanDesc() {
		switch (type) {
			case CMP_ENTITY_BEAN :
				return "CMP_ENTITY_BEAN";
			case BMP_ENTITY_BEAN :
				return "BMP_ENTITY_BEAN";
			case STATEFULL_SESSION_BEAN :
				return "STATEFULL_SESSION_BEAN";
			case STATELESS_SESSION_BEAN :
				return "STATELESS_SESSION_BEAN";
			// The constructor always sets one of the four codes, so this branch is not reached.
			default : return "";
		}
	}
	
	/**
	 * Gets enterprise bean class name.
	 */
	public String getEnterpriseBeanClassName() throws Exception {
		return dd.getEnterpriseBeanClassName();
	}
	
	/**
	 * Gets the home interface name.
	 */
	public String getHomeInterfaceClassName() throws Exception {
		return dd.getHomeInterfaceClassName();
	}
	
	/**
	 * Gets the remote interface name.
	 */
	public String getRemoteInterfaceClassName() throws Exception {
		return dd.getRemoteInterfaceClassName();
	}
	
	
}
