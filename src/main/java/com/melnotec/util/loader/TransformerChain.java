package com.melnotec.util.loader;

import java.util.Properties;

/**
 * 
 * This is the contianing interface for the list of transformers.
 * In order to generate the byte code, we may need to perform
 * multiple tranformations. So the idea is to maintain a list
 * of transfromers ready for use.
 * 
 * 
 */

public interface TransformerChain {
	
	/**
	 * this method returns the list of all the transformers which 
	 * are ordered in the list.
	 *
	 * @param loader ClassLoader
	 * @param transformer Properties
	 * @return Transformer[]
	 */
	public Transformer[] getAllTranformers(ClassLoader loader, Properties transformer);
}
