package com.melnotec.services.admin.stat;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Samples one numeric attribute of one MBean on the range statistic's interval.
 */
public class MBeanAttributeRangeStatisticCalculator extends
		RangeStatisticCalculator {

	// MBeanServer interface
	protected MBeanServer server = null;

	// Objectname of the interest
	protected ObjectName objectName = null;

	// Attributename interested.
	protected String attributeName = null;

	// attribute type. Note: Only next all primitive types are supported.
	protected String type = null;

	private static PLogger pLogger = PLogger
			.getLogger(MBeanAttributeRangeStatisticCalculator.class.getName());

	private static Tracer tracer = Tracer
			.getLogger(MBeanAttributeRangeStatisticCalculator.class.getName());

	/**
	 * Initializes the statistic for a numeric attribute of the given MBean.
	 * Throws IllegalArgumentException if the MBean or a supported attribute
	 * type cannot be found.
	 */
	public MBeanAttributeRangeStatisticCalculator(String name, String unit,
			String description, long samplingTimeInterval,
			ObjectName objectName, String attributeName) {

		super(name, unit, description, samplingTimeInterval);

		// Both names are required before the MBean server is looked up.
		if (objectName == null || attributeName == null) {
			throw new IllegalArgumentException(
					"ObjectName or attribute name should not be null");
		}

		this.server = ServerKernelImpl.getDefaultKernel().getMBeanServerAgent()
				.getMBeanServer();

		this.objectName = objectName;
		this.attributeName = attributeName;

		// Now validate objectName and attributeName. Not that these are
		// required at starting time only.
		// Once statistics is started, then it does not really matter whether
		// MBean exists or not.
		try {
			// This lookup runs only here. If the MBean disappears later, getCurrentValue stops the
			// statistic instead.
			MBeanInfo mbeanInfo = server.getMBeanInfo(objectName);
			MBeanAttributeInfo[] attrib;

			attrib = mbeanInfo.getAttributes();

			// Loop over all possible attributes to get type.
			for (int i = 0; i < attrib.length; i++) {
				// The first attribute with a matching name wins. If none matches, type stays null
				// and the type check below throws.
				if (attributeName.equals(attrib[i].getName())) {
					type = attrib[i].getType();
					break; // Do not want to continue.
				}
			}
		}
		catch (JMException exp) { // InstanceNotFoundException,IntrospectionException
									// & ReflectionException
			pLogger
					.logEvent(
							("Instance not found while starting Statistics for ObjectName::" + objectName),
							exp);
			// Any JMException from getMBeanInfo is logged and then turned into
			// IllegalArgumentException.
			throw new IllegalArgumentException(
					"Couldn't obtain MBeanInfo for objectName::"
							+ objectName
							+ ".For details see exception in System.err");
		}

		// Now validate whether return type is supported type or not.
		if (!("int".equals(type) || "java.lang.Integer".equals(type)
				|| "long".equals(type) || "java.lang.Long".equals(type)
				|| "float".equals(type) || "java.lang.Float".equals(type)
				|| "double".equals(type) || "java.lang.Double".equals(type)))
			throw new IllegalArgumentException(
					"Either attribute not found or return type is not "
							+ "int / java.lang.Integer / long / java.lang.Long / float / java.lang.Float / "
							+ "double / java.lang.Double");
	}

	public MBeanAttributeRangeStatisticCalculator(String name, String unit,
			String description, ObjectName objectName, String attributeName) {
		this(name, unit, description, RangeStatisticCalculator.DEFAULT_SAMPLING_INTERVAL, objectName,
				attributeName);
	}

	/**
	 * Returns 0.0 when the attribute cannot be read, or when its value is not an Integer, Long,
	 * Float or Double.
	 */
	protected double getCurrentValue() {
		Object obj = null;
		try {
			obj = server.getAttribute(objectName, attributeName);
		}
		catch (JMException exp) { // InstanceNotFoundException,
			// AttributeNotFoundException,
			// ReflectionException
			tracer.log(Level.WARNING,
					("Exception occured....while trying to get "
							+ "current value of mbean attribute. Going to stop the stat: " + name),
					exp);
			// After stopping, obj is still null, so the method falls through to return 0.0.
			stopStat();
		}

		if (obj instanceof Integer) {
			return ((Integer) obj).intValue();
		}
		else if (obj instanceof Long) {
			return ((Long) obj).longValue();
		}
		else if (obj instanceof Float) {
			return ((Float) obj).floatValue();
		}
		else if (obj instanceof Double) {
			return ((Double) obj).doubleValue();
		}
		// default
		return 0.0;
	}
}
