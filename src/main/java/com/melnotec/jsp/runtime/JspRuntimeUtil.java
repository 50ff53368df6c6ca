package com.melnotec.jsp.runtime;

import com.melnotec.util.messages.PLogger;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * A Util class, a repository for various routines used in different classes
 */
public class JspRuntimeUtil {
    public static final String DEFAULT_ERRORPAGE = "/ProtonErrorPage";
    public static final int DEFAULT_BUFFERSIZE = 8192;
    public static final String DEFAULT_INFO = "Jsp 1.0 servlet ";
    public static final boolean DEFAULT_AUTOFLUSH = true;
    /**
     * Caches property descriptors per bean class. A class may map to null when no BeanInfo was
     * obtained.
     */
    public static Map binfomap = Collections.synchronizedMap(new HashMap());
    private static PLogger logger = PLogger.getLogger(JspRuntimeUtil.class.getName());
    private static ClassLoader loader = null;
    /**
     * Caches classes by name. If two threads both miss, they load and store the same Class.
     */
    private static Hashtable clazzes = new Hashtable();
	
    /**
     * Converts the passed value to its String form; for an object, NULL
     * gives an empty string.
     */
    public static String toString(byte value)
    {
	return new Byte(value).toString();
    }
	
	
    public static String toString(boolean value)
    {
	return new Boolean(value).toString();
    }
	
	
    public static String toString(int value)
    {
	return new Integer(value).toString();
    }
	
	
    public static String toString(float value)
    {
	return new Float(value).toString();
    }
	
    
    public static String toString(double value)
    {
	return new Double(value).toString();
    }
	
	
    public static String toString(long value)
    {
	return new Long(value).toString();	
    }
	
	
    public static String toString(short value)
    {
	return new Short(value).toString();
    }
	
	
    public static String toString(char value)
    {
	return new Character(value).toString();	
    }
	
	
    /**
     * Only this overload can receive null, and it returns an empty string rather than "null".
     */
    public static String toString(Object o)
    {
	if (null == o)
	{
	    return "";
	}
	else
	    return o.toString();
    }

    
    public static boolean setClassLoader(ClassLoader loader)
    {
	// Only the first non-null loader is kept. Later calls return false and leave it unchanged.
	if(JspRuntimeUtil.loader == null && loader != null)
	{
	    JspRuntimeUtil.loader = loader;
	    return true;
	}
	return false;
    }
    
	
    public static ClassLoader getClassLoader()
    {
	return loader;
    }

    public static Class getClazz(String clazzName)
	throws ClassNotFoundException
    {
	Class ret_val = (Class) clazzes.get(clazzName);
	if(ret_val == null)
	{
	    // Class.forName(String) uses the loader that defined JspRuntimeUtil, not the loader field.
	    ret_val =  Class.forName(clazzName);
	    clazzes.put(clazzName, ret_val);
	}
	return ret_val;
    }
	
    /**
     * Converts the String object passed to its appropriate class and returns an object
     * @param String object The object to be converted.
     * @param Class The class to which the string object has to be converted.
     * @return Object The converted object of specified class.
     */
    public static Object convertToClass(String objs,Class club)
    {

	try
	{
	    logger.debug(objs);
	    // If String val is null: return null unless boolean type and "false"
	    // is used in setting the boolean property
	    if (objs == null )
	    {
		// A missing value becomes false for boolean targets; every other type gets null.
		if (club.equals(getClazz("java.lang.Boolean")) || club.equals(boolean.class))
		    objs = "false";
		else 
		    return null;
	    }
	    // if the target is a string type use the string value directly
	    // no more conversions
	    if (club.equals(getClazz("java.lang.String")))
		return objs;
	    // If target is a boolean use its equivalent value.
	    if (club.equals(getClazz("java.lang.Boolean")) || club.equals(boolean.class))
	    {
		// "on" in any case counts as true. new Boolean(String) is true only for "true" ignoring
		// case, so any other text gives false.
		if (objs.equalsIgnoreCase("on"))
		    objs="true";
	    
		return new Boolean(objs);
	    }
	    // If target is a byte use its equivalent byte value
	    if (club.equals(getClazz("java.lang.Byte"))  || club.equals(byte.class))
		return new Byte(objs);
	
	    // Use the first character if the target is a character.
	    if (club.equals(getClazz("java.lang.Character"))  || club.equals(char.class))
	    {
		// An empty string yields null; longer strings keep only the first character.
		if (objs.length() > 0)
		    return new Character(objs.charAt(0));
		else
		    return null;
	    }
    
	
	    // Text that does not parse throws NumberFormatException, which is logged below, and null
	    // is returned.
	    if (club.equals(getClazz("java.lang.Integer"))  || club.equals(int.class))
		return new Integer(objs);
	    if (club.equals(getClazz("java.lang.Float"))  || club.equals(float.class))
		return new Float(objs);
	    if (club.equals(getClazz("java.lang.Long"))  || club.equals(long.class))
		return new Long(objs);
	    if (club.equals(getClazz("java.lang.Double"))  || club.equals(double.class))
		return new Double(objs);
	    if (club.equals(getClazz("java.lang.Short")) || club.equals(short.class))
		return new Short(objs);
	    if (club.equals(getClazz("java.io.File")))
		return new File(objs);		
	}
	catch(Exception ex)
	{
	    logger.logMessage("WEB1100", ex);
	}
	// Types not listed above, and failed conversions, give null.
	return null; // cannot do much if the property is of any other type
    }
	

    /**
     * Wraps the text in double quotes and puts a backslash before each backslash and double quote,
     * so a"b becomes "a\"b". null returns the bare word null with no quotes.
     */
    public static String quoteString(String in) {
	if (in == null)
	{
	    in = "null";
	    return in;
	}
      
	StringBuffer b = new StringBuffer(in.length()+5);

	b.append('\"');
        
	for (int i = 0; i < in.length(); i++)
	{
            char c = in.charAt(i);                
	    if (c=='\\' ||c=='\"')
		b.append('\\');

            b.append(c);                
        }
        
	b.append('\"');    
        
	return b.toString();
    }

    public static void setPropertyUsingEditor(Object bean,
		String propertyname, String ecname,
		ServletRequest request, String param)
		throws IllegalAccessException, InvocationTargetException,
			ClassNotFoundException, InstantiationException {
	PropertyDescriptor descriptor = getPropDescriptorOfProp(bean, propertyname);
	setPropertyUsingEditor(bean, descriptor, ecname, request, param);
    }

    private static void setPropertyUsingEditor(Object bean,
		PropertyDescriptor descriptor,
		String ecname,
		ServletRequest request, String param)
		throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, InvocationTargetException {
        // An array-typed property gets every value of the parameter; any other type gets only the
        // first.
        if(descriptor.getPropertyType().isArray()) {
	    String[] newObj = request.getParameterValues(param);
	    // newObj is a String[] here, which selects the Object overload (setValue). The String at
	    // 877 selects the setAsText overload.
	    setPropertyUsingEditor(bean, descriptor, ecname, newObj);
        } else {
	    String newObj = request.getParameter(param);
	    setPropertyUsingEditor(bean, descriptor, ecname, newObj);
        }
    }
	
    public static void setPropertyUsingEditor(Object bean,
			String propertyname, 
			String ecname, 
			Object obj)
			throws ClassNotFoundException, IllegalAccessException,
				InstantiationException, InvocationTargetException {
	PropertyDescriptor descriptor = getPropDescriptorOfProp(bean, propertyname);
	setPropertyUsingEditor(bean, descriptor, ecname, obj);
    }

    public static void setPropertyUsingEditor(Object bean,
		String propertyname, String ecname, String obj)
		throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, InvocationTargetException {
	PropertyDescriptor descriptor = getPropDescriptorOfProp(bean, propertyname);
	setPropertyUsingEditor(bean, descriptor, ecname, obj);
    }
    
    private static void setPropertyUsingEditor(Object bean,
			PropertyDescriptor descriptor, 
			String ecname, 
			Object obj)
			throws InstantiationException, IllegalAccessException,
				ClassNotFoundException, InvocationTargetException {
	// The editor class is loaded through the bean's class loader and must have a public
	// no-argument constructor.
	PropertyEditor ec = (PropertyEditor) bean.getClass().getClassLoader().loadClass(ecname).newInstance();
	ec.setValue(obj);
	descriptor.getWriteMethod().invoke(bean, new Object[] {ec.getValue()});
    }

    private static void setPropertyUsingEditor(Object bean,
			PropertyDescriptor descriptor, 
			String ecname, 
			String obj)
			throws InstantiationException, IllegalAccessException,
				ClassNotFoundException, InvocationTargetException {
	PropertyEditor ec = (PropertyEditor) bean.getClass().getClassLoader().loadClass(ecname).newInstance();
	ec.setAsText(obj);
	descriptor.getWriteMethod().invoke(bean, new Object[] {ec.getValue()});
    }

    /**
     *  Transfers the parameter value from the request to the appropriate
     *  property for each of the parameter instruction in the array, does nothing
     *  if the property does not exist in the bean
     *  @param Object bean, the object of the corresponding bean class
     *  @param ServletRequest request, the current jsp request
     */
    public static void setPropertiesFromRequest(Object bean, ServletRequest request)
    {
	// Every request parameter name is tried as a property. Names that match no property are
	// ignored.
	Enumeration propertynames = request.getParameterNames();
				
	while(propertynames.hasMoreElements())
	    setPropertyFromRequest(bean, request, (String)propertynames.nextElement());
    }
	
	
    /**
     *  Transfers the parameter value from the request to the property
     *  
     *  @param Object bean, the bean object for which property is to be set
     *  @param ServletRequest the current request
     *  @param String propname, the name of the property
     */
    public static void setPropertyFromRequest(Object bean, ServletRequest request, String propname) {  
        try {
	
            // A missing or empty parameter leaves the property unchanged.
            String val = request.getParameter(propname);
            // if property value is not coming then return
            if (val == null || val.equals(""))
                return;	
            PropertyDescriptor descriptor = getPropDescriptorOfProp(bean, propname);
            if (descriptor==null)
		return;
				
            // A custom editor takes precedence over the conversions below and reads the parameter
            // from the request again.
            Class eclass = descriptor.getPropertyEditorClass();
            
            if(eclass!=null) {
                // use custom editor if provided
		setPropertyUsingEditor(bean, descriptor, eclass.getName(), request, propname);
            } else {
                // or set the val using set method
		Method wmethod =  descriptor.getWriteMethod(); 
	        Class proptype = descriptor.getPropertyType();		
                // Read-only properties are skipped.
                if(wmethod == null)
                    return;			
                // array type property setting
		if(proptype.isArray()) {
		    Class proptype1 = proptype.getComponentType();
		    // only if the array component is a string then the data in the
		    // request is used to set the property
		    if(proptype1.equals(getClazz("java.lang.String")))
		    {
		        String[] paramvals = request.getParameterValues(propname);
			Object[] values = new Object[1];
			values[0] = paramvals;
			wmethod.invoke(bean, values);
                    }
		} else {
		    // A failed conversion passes null to the setter. A primitive setter then fails in
		    // invoke, and that failure is logged below.
		    Object value = convertToClass(val, proptype);
		    wmethod.invoke(bean, new Object[] {value});
		}
            }
        } catch(Exception e) {
            // Every failure is logged and none is thrown to the caller.
            logger.logMessage("WEB1100", e.getMessage(), e);
        }

    }

    /**
     *  The method gets information object for the corresponding property in the
     *  className 
     */
    private static PropertyDescriptor getPropDescriptorOfProp(Object bean, String propName){
	try {
            PropertyDescriptor[] propertyDescriptors = null;
            PropertyDescriptor descriptor = null;
            Class className = bean.getClass();
	    int i=0;
            // Property names match ignoring case, and the first match wins.
            propertyDescriptors = (PropertyDescriptor[]) binfomap.get(className);
            if (propertyDescriptors != null)
            {
        	for(int cpt=0; cpt< propertyDescriptors.length; cpt++)
        	{
        	    if(propertyDescriptors[cpt].getName().equalsIgnoreCase(propName))
        	    {
        	        return propertyDescriptors[cpt];
        	    }
        	}
        	return null;
            }

            // For Synchronizing a BeanInfo for given class
            synchronized (binfomap)
            {
                // Checked again under the lock so each class is introspected only once.
                if (!binfomap.containsKey(className))
                {
                    BeanInfo binfo = Introspector.getBeanInfo(className);

                    if(binfo == null) // unable to retrieve bean info
                    {
                        binfomap.put(className, null);
        		return null;
                    }
                    else
                    {
                        propertyDescriptors = binfo.getPropertyDescriptors();
                        binfomap.put(className,propertyDescriptors);
        	    
        		for(int cpt=0; cpt< propertyDescriptors.length; cpt++)
        		{
        	   	    if(propertyDescriptors[cpt].getName().equalsIgnoreCase(propName))
        	    	    {
        	        	return propertyDescriptors[cpt];
        	    	    }
        		}
        	    }
                }
                else
                {
                    PropertyDescriptor[] pdescriptors =(PropertyDescriptor[]) binfomap.get(className);
        	    for(int cpt = 0; cpt < pdescriptors.length; cpt++)
        	    {
    	            if(pdescriptors[cpt].getName().equalsIgnoreCase(propName))
                	{
                	    return pdescriptors[cpt];
                	}
        	    }
                }                
            }
	} catch (Exception ble) {
	    logger.logMessage("WEB1100",
			   "The className " + bean.getClass().getName()
			   + "For PropertyName " + propName,
			   ble);
	}
	return null;
    }


    /**
     *  This method converts the passed string to char and returns it
     */
    public static char getChar(String value) 
    {
        char tempchar = '0';
        // Accepts exactly one character and throws NumberFormatException otherwise; null throws
        // from length().
        if (value.length()==1)
        {
            tempchar = value.charAt(0);
        }
        else     
        {
            String msg = "String \"" + value + 
            "\" is not of length 1";
            logger.debug(msg);
            throw new NumberFormatException(msg);
        }
        return tempchar;
    }

    
    /**
     *  This method converts the passed string to Character and returns it
     */
    public static Character getCharacter(String value) 
    {
        Character c;
        // Same rule as getChar, returning a Character instead.
        if (value.length()==1)
        {
            char tempchar = value.charAt(0);
            c = new Character(tempchar);
        }
        else     
        {
            String msg = "String \"" + value + 
            "\" is not of length 1";
            logger.debug(msg);
            throw new NumberFormatException(msg);
        }
        return c;
    }


    /**
     * Calls the getter of the named property on the bean found in the page context.
     * This method is also used by the <jsp:getProperty> standard tag 
     */
    public static String invokePropertyMethodonBean(String beanName,
                                                    String propertyName,
                                                    PageContext pageContext)
									throws ServletException {
		try {
			String returnValue = "";
			Method getobject = null;
			Object bean = pageContext.findAttribute(beanName);
			// This exception is raised inside the try, so the catch below rewraps it as a "Problem
			// with property" ServletException.
			if (bean == null) {
				throw new ServletException("Java Bean " + beanName +
											" has not been defined prior to " +
											"getProperty() call on it.");
			}
			// Builds the getter name by upper-casing the first letter, so "name" becomes
			// "getName"; a boolean property may be read through "isName" instead. An empty name
			// throws here.
			String getName = "get" + propertyName.substring(0, 1).toUpperCase(java.util.Locale.ROOT) +
							propertyName.substring(1);
			// getMethod throws when there is no public no-argument getter; the catch below reports
			// it.
			try {
				getobject = (Method)bean.getClass().getMethod(getName, null);
			} catch (NoSuchMethodException noGet) {
				getobject = (Method)bean.getClass().getMethod("is" + getName.substring(3), null);
			}
			if (getobject == null) {
				throw new ServletException("Property "+propertyName 
										+" has not been defined for bean"+beanName);
			}
			Object retVal = getobject.invoke(bean, null);
			// A null property value is returned as the text "null".
			if(retVal == null) {
				returnValue = "null";
			} else {
				returnValue = retVal.toString();
			}
			return returnValue;
		} catch(Exception ex) {
			logger.logMessage("WEB1100", "Exception occured in invokePropertyMethod ");
			throw new ServletException("Problem with property:"+propertyName
									+" in Bean:"+beanName ,ex);
		} 
    }
    
}
