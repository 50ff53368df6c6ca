package com.melnotec.util.j2ee.xml;

import java.io.Serializable;

/**
 *
 *  The ConnectorSecurityData objects contains the security data 
 * 					associated with the outbound resource pool
 * 	 				caller identity. 
 */


public class ConnectorSecurityData implements Serializable
{

    private boolean isContainerSignOn;
    private String signOnType;
    private String userName;
    private String password;
    private boolean  mask = false;

    
    /**
     * Component sign-on with no credentials.
     */
    public ConnectorSecurityData() 
    {
        this.isContainerSignOn = false;
        this.signOnType = "component";
    }
    
    /**
     *  Construcotr for the ConnectorSecurityData
     * @param  signOnType- signonType may be of 2 types i.e, component or container
     * @param  userName- caller identity user name
     * @param  password- caller identity password
     */

    public ConnectorSecurityData( String signOnType, String userName, String password )
    {
        // Marks container sign-on whatever signOnType says. ("component", u, p) still reports
        // isContainerSignOn true, unlike the four-argument constructor.
        this.signOnType = signOnType;
        isContainerSignOn = true;
        this.userName = userName;
        this.password = password;
    }
    
    /**
     *  Construcotr for the ConnectorSecurityData 
     * @param  signOnType- signonType may be of 2 types i.e, component or container  
     * @param  userName- caller identity user name
     * @param  password- caller identity password
     * @param  mask- boolean value if true indicates that the 
     *   			password needs to be decoded
     */
    

    public ConnectorSecurityData( String signOnType, String userName, String password, boolean mask ) 
    {
        this.signOnType = signOnType;
        this.userName = userName;
        this.password = password;
        this.mask = mask;
        
        
		// A non-null signOnType decides on its own, case-insensitively: "CONTAINER" gives true and
		// "component" gives false. Only when it is null does a non-null userName imply container.
		// When both are null the result stays false.
		if( signOnType != null ) 
		{
            isContainerSignOn = signOnType.equalsIgnoreCase( "Container" );
        } 
        else if ( userName != null ) 
        {
            isContainerSignOn = true;
        }   
    }
    
   
    /**
     *  Construcotr for the ConnectorSecurityData
     * @param  userName- caller identity user name
     * @param  password- caller identity password
     */
    
    

    public ConnectorSecurityData( String userName, String password )
    {
        this.userName = userName;
        this.password = password;
        this.signOnType = "container";
        isContainerSignOn = true;
    }
    
    /**
     *  Construcotr for the ConnectorSecurityData
     * @param  userName- caller identity user name
     * @param  password- caller identity password
     * @param  mask- boolean value if true indicates that the 
     *   			password needs to be decoded
     */
    

    public ConnectorSecurityData( String userName, String password, boolean mask )
    {
        // These username/password constructors always mean container sign-on.
        isContainerSignOn = true;
        this.signOnType = "container" ;
        this.userName = userName;
        this.password = password;
        this.mask = mask;
    }

    /**
     *   This method returns a boolean that indicates that the caller identity is 
     * 	 signed on by the container or by the component.if this method returns true it 
     * 	 indicates that the caller identity is signed on by the container
     */
    
    public boolean isContainerSignOn()
    {
        return isContainerSignOn;
    }
	/**
	  *  This method returns the caller identity username
	 */


    public String getUserName()
    {
        return userName;
    }
    
	/**
	  *  This method returns the caller identity password
	 */

    public String getPassword()
    {
        return password;
    }
    
	/**
	  *  This method returns the signOnType is component or container managed.
	 */

    public String getSignOnType()
    {
        return signOnType;
    }
    
	/**
	  *  This method returns a boolean that indicates whether the 
	  * 	password is encoded or not
	 */

    public boolean isMask()
    {
        return mask;
    }
    
	/**
	  *  return a string representation of the ConnectorSecurityData 
	  *  object
	 */

    public String toString() 
    {
        // Credentials appear only for container sign-on, and the password is printed as stored.
        // Labels have no separator, giving text such as " Sign On Typecontainer".
        StringBuffer data = new StringBuffer( "" );
        data.append( " Sign On Type" + signOnType );
        if( isContainerSignOn )
        {
            data.append( " User Name" + userName );
            data.append( " PassWord " + password );
        }

        return data.toString();
    }
}
