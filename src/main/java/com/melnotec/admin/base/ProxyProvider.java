/*
 * Exposes as an MBean helpers that reach the default kernel's MBeanServerAgent at call time: proxy
 * lookup, class loading through that server's class loader repository, and listing of numeric
 * attributes. Numeric attributes are found either by reflecting over a loaded class's public
 * no-argument getters or by reading the MBeanInfo of a registered MBean.
 */
package com.melnotec.admin.base;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.kernel.ServerKernelImpl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class ProxyProvider extends J2EEManagedObjectImpl implements ProxyProviderMBean {
    
    public Proxy getProxy(ObjectName on) throws InstanceNotFoundException, ClassNotFoundException {
        // The agent's result is cast to java.lang.reflect.Proxy, so a result of any other type
        // raises ClassCastException.
        return (Proxy)ServerKernelImpl.getDefaultKernel().
        getMBeanServerAgent().getProxy(on);
    }
    
    public Class loadClass(String className) throws ClassNotFoundException {
        return MBeanServerFactory.getClassLoaderRepository     
        (ServerKernelImpl.getDefaultKernel().getMBeanServerAgent().getMBeanServer()).loadClass(className);
    }
    
    public Class loadClassWithout(ClassLoader clloader,String className) throws ClassNotFoundException {
        // The repository search skips clloader and tries the remaining loaders.
        return MBeanServerFactory.getClassLoaderRepository      
        (ServerKernelImpl.getDefaultKernel().getMBeanServerAgent().getMBeanServer()).loadClassWithout(clloader,className);
    }
    
    /**
     * Counts public methods named get plus at least one more character, with no parameters and a
     * primitive numeric return type, and returns the name after get. Example: getHeapSize()
     * returning long yields HeapSize, while get(), isActive() or a getter returning Long is left
     * out; boolean and char drop out because isAssignableFrom on a primitive matches only that
     * same primitive.
     */
    public Set getReadableNumericalAttributes(String classname) throws ClassNotFoundException {
        Class cls = loadClass(classname);
        Method [] methods = cls.getMethods();
        Set attrnames = new HashSet();
        for(int i = 0;i<methods.length;i++) {
            if((methods[i].getName().length()>3) && (methods[i].getName().startsWith("get"))  &&               (methods[i].getParameterTypes().length==0)  )  {
                Class cs = methods[i].getReturnType();
                if(double.class.isAssignableFrom(cs) || long.class.isAssignableFrom(cs) || float.class.isAssignableFrom(cs)
                || short.class.isAssignableFrom(cs) || int.class.isAssignableFrom(cs) ||
                byte.class.isAssignableFrom(cs)) {
                    attrnames.add(methods[i].getName().substring(3));
                }
            }
        }
        return attrnames;
    }
    
    /**
     * Only readable attributes whose type name is one of the six primitive numeric types double,
     * long, float, short, int or byte are listed.
     */
    public Set getReadableNumericalAttributes(ObjectName objectname) throws ClassNotFoundException,InstanceNotFoundException, IntrospectionException, ReflectionException  {
        MBeanServer mb = ServerKernelImpl.getDefaultKernel().getMBeanServerAgent().getMBeanServer();
        MBeanInfo mInfo = mb.getMBeanInfo(objectname);
        MBeanAttributeInfo[] mAttrInfo = mInfo.getAttributes();
        Set attrnames = new HashSet();
        for(int i=0;i<mAttrInfo.length;i++) {
            // Write-only attributes are skipped; type names are compared exactly, so wrapper types
            // such as java.lang.Long are not listed.
            if(!mAttrInfo[i].isReadable()) continue;
            String typeName = mAttrInfo[i].getType();
            if(Arrays.asList("double","long","float","short","int","byte").contains(typeName)) {
                attrnames.add(mAttrInfo[i].getName());
            }
        }
        return attrnames;
    }
}
