package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used to validate the deployment descriptor.
 * That is, this tells if all the leaf nodes have been filled in
 * in the deploymnet descriptor.
 */
public class DDValidater {

	/**
	 * These are the leaf tags that must be filled in. isValid stops at the first one it finds, so
	 * the order only decides which tag is checked first.
	 */
	static String[] leafNodeTags = {
			"name", "realm-name", "pool-size", "jndi-name", "resource-name",
			"resource-type", "resource-link", "session-timeout", "ejb-ref-name",
			"ejb-link", "primary-key-class-name", "primary-key-class-type",
			"field", "resource-name", "table-name", "cmp-link", "query-name",
			"role-link"
	};
    
    /**
     * This method is used to determine if the deployment descriptor is valid.
     * What we mean valid is, whether all the leaf nodes have been filled in the
     * deployment descriptor.
     */
    public static boolean isValid( DeployModule dm ) {
        XMLUtil factory = dm.getFactory();
        Element root        = factory.getDocumentElement();
		Node firstOccurence = null;
        for( int i = 0, length = leafNodeTags.length; i < length; i++ ) {

			// Finding any of these tags with an empty third argument makes the descriptor invalid
			// at once.
			firstOccurence = 
				XMLUtil.getFirstContainerNode( root, leafNodeTags[ i ], "" );

			if( firstOccurence != null ) {
                return false;
            }

        }
        return true;
    }
    
}
