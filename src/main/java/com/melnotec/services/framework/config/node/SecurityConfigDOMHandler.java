/*
 * Sets the stored password of one user in a security configuration document, found in the users
 * element under the root. The password text is what Encryptor.encrypt returns for the user name
 * and password taken from the login-info properties.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.util.common.Debug;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

public class SecurityConfigDOMHandler implements DOMHandler{
    private XmlDocument xmlDoc;
    private Element rootElement;
    /**Gives out the default userName that would be deployed
     */
    public static final String DEFAULT_USER_NAME = "root";
	private static final String USERS = "users";    
	private static final String USER = "user";
	private static final String PASSWORD = "password";    

    public SecurityConfigDOMHandler (XmlDocument xmlDoc) {
        this.xmlDoc = xmlDoc;
    }

    public SecurityConfigDOMHandler () { }

    /**
     * @see DOMHandler#updateDomWithProps(Map)
     */
    public XmlDocument updateDomWithProps(Map props) {
        // Missing or empty login-info, or a missing password, returns the document unchanged; a
        // missing username falls back to DEFAULT_USER_NAME.
        Properties loginProps  = (Properties) props.get("login-info");
        if (loginProps != null && !loginProps.isEmpty()) {
            String userName = loginProps.getProperty("username");
            String password = loginProps.getProperty("password");
            if (userName == null) {userName = DEFAULT_USER_NAME;}
            if (password == null) { return xmlDoc; }
            updateLoginInfo(userName,password);            
            return xmlDoc;
        }
        return xmlDoc;
    }

    public Map getProperties(List changedProperties) {		
        return new HashMap();
    }

    /**
     * Also caches the root element that updateLoginInfo searches; the constructor that takes a
     * document does not set it, so this must be called before an update.
     */
    public void setXmlDocument(XmlDocument xmlDoc){
        this.xmlDoc = xmlDoc;
        this.rootElement = xmlDoc.getDocumentElement();
    }
	
    public XmlDocument getXmlDocument(){
        return xmlDoc;
    }
    
    public void save(File location) {
        try {
            XMLUtil.writeDocumentToFile(xmlDoc, location);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    private void updateLoginInfo(String userName, String password) {
        
        // The user element chosen is the one whose name matches userName; an encryption failure is
        // logged rather than thrown, so the caller still gets the document back.
        try{
            Element usersNode = XMLUtil.getFirstNodeUnder(rootElement, USERS);
	    	XMLUtil.setTextFor(XMLUtil.getFirstContainerNode(usersNode, USER, "name", userName), PASSWORD, Encryptor.encrypt(userName, password));
        }catch(GeneralSecurityException ge){
          	Debug.logException("Error Ocuured:",ge);
        }
    }
}
