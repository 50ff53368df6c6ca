package com.melnotec.services.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is used as an interface to obtain and set system properties.
 */
public class SysPropsManager implements ServerSystemProperties {

    /**
     * Registry of known server system properties keyed by property name. It is filled once in the
     * static block below, and setSysPropData can add to it or replace entries later.
     */
    private static Map sysProps = new HashMap();

    private static SysPropsManager instance;

    public static final String SERVER_SYS_PROPS = "sys.props";

    static {
        // This runs after sysProps is initialised, since static initialisers run in textual order.
        // localProperties and listenerMap are declared further down without initialisers, so these
        // assignments stick. Giving those declarations an initialiser would make it run after this
        // block and overwrite these values.
        populatePropMap();
        localProperties = new Properties();
        listenerMap = new HashMap();
    }

    /**
     * Registers every public static final SysPropData field of this class,
     * keyed by its property name.
     */
    private static void populatePropMap() {
        // The instance is created here because the constructor is private and this is the only
        // place the class instantiates itself.
        instance = new SysPropsManager();
        // getFields also returns public constants inherited from ServerSystemProperties, which is
        // how that interface's SysPropData constants get registered.
        Field[] fields = instance.getClass().getFields();
        SysPropData prop = null;
        for (int i = 0, len = fields.length; i < len; i++) {
            try {
                Field field = fields[i];
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && Modifier.isFinal(mod)
                        && Modifier.isPublic(mod)) {
                    Object o = field.get(null);
                    // Constants of other types, such as SERVER_SYS_PROPS, are skipped. If two
                    // fields share a property name, the later put wins, and getFields gives no
                    // fixed order.
                    if (o != null && o instanceof SysPropData) {
                        prop = (SysPropData) o;
                        sysProps.put(prop.getPropName(), o);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * There should only be one of these
     */
    private SysPropsManager() {

    }

    /**
     * @param propName
     *        key to the system property data
     * @return System Property Data, with access to variable name/value
     */
    public static SysPropData getSysPropData(String propName) {
        // Returns null for a name that was never registered.
        SysPropData data = (SysPropData) sysProps.get(propName);
        return data;
    }

    /**
     * Registers the given system property data under its property name. A
     * null value is ignored.
     * 
     * @param data
     *        the system property data to register
     */
    public static void setSysPropData(SysPropData data) {
        if (data == null)
            return;
        // Replaces any entry already registered under the same property name.
        sysProps.put(data.getPropName(), data);
    }

    public static String getSystemProperty(String s) {
        return System.getProperty(s);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    /**
     * 
     * @return Returns a Set of all the known server system property names
     */
    public static Set getAllServerSystemPropertiesNames() {
        // Returns a copy, so callers can change the set without touching the registry.
        Set keySet = new HashSet();
        for (Iterator iter = sysProps.keySet().iterator(); iter.hasNext();) {
            keySet.add(iter.next());
        }
        return keySet;
    }

    public static void setSystemProperty(String key, String value) {
        if (key == null || value == null)
            throw new IllegalArgumentException(
                    "Cannot set null key/value for a system property");
        // Only values set through this method reach localProperties. Listeners are called after
        // both stores are updated, so they see the new value.
        System.getProperties().setProperty(key, value);

        // added the locally changed system property to the properties object
        localProperties.setProperty(key, value);

        // Call the listeners for this system property to set the value
        Set listeners = (Set) listenerMap.get(key);
        if (listeners == null)
            return;
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SystemPropertyListener listener = (SystemPropertyListener) iter.next();
            listener.propertySet(key, value);
        }
    }

    private static Properties localProperties;

    private static Map listenerMap;

    /**
     * Writes the locally set properties to the sys.props file in the config
     * directory, if that file exists.
     */
    public static void saveCurrentProperties() throws IOException {
        File propertiesFile = new File(configDirectory + File.separator
                + SERVER_SYS_PROPS);

        // An existing sys.props file is required; this method never creates one.
        if (!propertiesFile.exists()) {
            return;
        }

        // Entries already in the file are read first, so those never set through
        // setSystemProperty are kept when the file is rewritten.
        Properties merged = new Properties();
        InputStream in = new FileInputStream(propertiesFile);
        try {
            merged.load(in);
        } finally {
            in.close();
        }
        merged.putAll(localProperties);

        FileOutputStream out = null;

        // Opening the stream truncates the file.
        out = new FileOutputStream(propertiesFile);

        try {
            // write the properties to the file
            merged.store(out, "Default Properties for Server");
        } finally {
            out.close();
        }
    }

    /**
     * Listeners are held in a set per key, so registering an equal listener twice still calls it
     * only once.
     */
    public void registerSystemPropertyListener(String key,
            SystemPropertyListener listener) {
        Set listeners = (Set) listenerMap.get(key);
        if (listeners == null) {
            listeners = new HashSet();
            listenerMap.put(key, listeners);
        }
        listeners.add(listener);
    }

    private static String configDirectory;

    /**
     * Remembers the config directory and sets every property found in its
     * sys.props file as a system property. We do not support deleting system
     * properties that were previously set using this file.
     * 
     * @param configDir
     */
    public static void applyStartupProps(String configDir) {
        // The directory is remembered even when sys.props is absent. A later saveCurrentProperties
        // then does nothing.
        configDirectory = configDir;
        File propertiesFile = new File(configDir + File.separator
                + SERVER_SYS_PROPS);

        if (!propertiesFile.exists()) {
            return;
        }

        InputStream propsFile = null;

        try {
            // Use the sys.props file in the config directory to load new
            // properties
            propsFile = new FileInputStream(propertiesFile);

            // Explicitly place the list of properties in the sys.props file
            // into a Properties object
            Properties props = new Properties();
            // Loaded values go into the JVM properties only. They are not added to localProperties
            // and no listeners are called.
            props.load(propsFile);

            // Using the Properties object as a basis, set a system property
            // for each property in the object
            Iterator iter = props.keySet().iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                String value = props.getProperty(name);

                // set the new property
                System.getProperties().setProperty(name, value);
            }
        } catch (Exception e) {
            // swallow this for now - do not want to bomb on startup
        } finally {
            try {
                if (propsFile != null)
                    propsFile.close();
            } catch (Exception ex) {
                // swallow this for now - do not want to bomb on startup
            }
        }
    }

    public static void main(String[] args) {
    }

}
