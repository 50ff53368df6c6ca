package com.melnotec.util.loader;

/** 
 * This Interface is defined for transforming the byte code.
 *  
 */
public interface Transformer {
	
	/**
	 * This method is responsible for generating the required byte code. 
	 * @param className String
	 * @param byteCode byte[]
	 * @throws Exception Exception
	 * @return byte[]
	 */
	public byte[] transform(String className, byte[] byteCode) throws Exception;

    /**
	 * The revertTransformation() method reverts the transformation performed by the 
	 * transform() method.
	 * 
	 * @param className
	 * @param byteCode
	 * @return byte[]
	 * @throws Exception Exception
	 */
	public byte[] revertTransformation(String className, byte[] byteCode) throws Exception;
}
