package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.JavaBeanProperty;

/**
 * Holds an admin object's interface name, class name and config properties. The array is stored
 * and returned without copying, so callers share it.
 */
public class AdminObjectData {
	private String interfaceName;
	private String className;
	private JavaBeanProperty[] configProps;
	public AdminObjectData(String interfaceName, String className,
		JavaBeanProperty[] configProps) {
		this.interfaceName = interfaceName;
		this.className = className;
		this.configProps = configProps;
	}
	/**
	 * Returns the className.
	 * @return String
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Returns the configProps.
	 * @return JavaBeanProperty[]
	 */
	public JavaBeanProperty[] getConfigProps() {
		return configProps;
	}

	/**
	 * Returns the interfaceName.
	 * @return String
	 */
	public String getInterfaceName() {
		return interfaceName;
	}

}
