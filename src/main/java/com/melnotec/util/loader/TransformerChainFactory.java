package com.melnotec.util.loader;

import java.util.Properties;

/**
 * 
 * Factory class to create TransformerChain object
 * 
 * 
 */

public interface TransformerChainFactory {
	
	/**
	 * This method returns the TransformerChain to use.
	 * @return TransformerChain
	 */
	public TransformerChain getTransformerChain(ClassLoader loader, Properties prop);
}
