/*
 * Static helpers for the command tools. They translate command flags and node-type names between
 * the forms used by flags, node creation and the admin service, split comma lists, and report
 * user, realm and server details. The only shared state is a flag-to-type map filled once in the
 * static initializer.
 */
package com.melnotec.services.command.utilities;

import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.security.spi.SecurityHelper;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Util implements CommandLineConstants {

    public static final String NAME = "name";
    public static final String REALM = "realm";

    /**
     * Marks a principal name that carries a realm; getSecurityInfo keeps the text after the
     * separator's three characters.
     */
    private static String SECURITY_SEPARATOR = "@__";

    /**
     * Maps create and remove flags to node-type names; the J2EE cluster flag maps to J2EECluster
     * on create but to Cluster on remove.
     */
    private static Map nodeTypeMap = new HashMap();

    static {
        Util.nodeTypeMap.put(CREATE_J2EE, "StandAloneServer");
        Util.nodeTypeMap.put(CREATE_JMS, "JMSServer");
        Util.nodeTypeMap.put(CREATE_J2EE_CLUSTER, "J2EECluster");
        Util.nodeTypeMap.put(CREATE_JMS_CLUSTER, "jms-cluster");
        Util.nodeTypeMap.put(CREATE_LB, "LB");
        Util.nodeTypeMap.put(REMOVE_J2EE, "StandAloneServer");
        Util.nodeTypeMap.put(REMOVE_JMS, "JMSServer");
        Util.nodeTypeMap.put(REMOVE_J2EE_CLUSTER, "Cluster");
        Util.nodeTypeMap.put(REMOVE_JMS_CLUSTER, "jms-cluster");
        Util.nodeTypeMap.put(REMOVE_LB, "LB");
    }

    /**
     * StringTokenizer drops empty tokens, so "a,,b" gives {"a", "b"} and an empty string gives an
     * empty array.
     */
    public static String[] resolveCommaSeparatedArgs(String str) {
        java.util.List args = new ArrayList();
        StringTokenizer st = new StringTokenizer(str, ",");

        while (st.hasMoreTokens()) {
            args.add(st.nextToken());
        }

        return (String[]) args.toArray(new String[0]);
    }

    public static String resolveNodeType(String nodeType) {
        return (String) Util.nodeTypeMap.get(nodeType);
    }

    /**
     * Expects a flag, not a resolved type name. Only flags that resolve to StandAloneServer,
     * JMSServer or LB give false: -createlb is false, -createj2eecluster is true, and an unmapped
     * string such as "LB" resolves to null and gives true.
     */
    public static boolean isCluster(String nodeType) {
        String resolvedName = resolveNodeType(nodeType);
        if (null != resolvedName
            && (resolvedName.equals("StandAloneServer") || resolvedName.equals("JMSServer") || resolvedName.equals("LB")))
            return false;
        else
            return true;
    }
    
    public static String getGenericClusterNodeType(String nodeType){
        if(nodeType.equals("jms-cluster"))
            return "jms-cluster";
        else
            return "both";
    }

    public static String getSASNodeType(String nodeType) {
        if (nodeType.equals("JMSServer"))
            return "JMS";
        else
            return "J2EE";
    }

    public static String getAdminServiceClusterNodeType(String originalType){
        if(originalType.equals("jms-cluster"))
            return "jms-cluster";
        else
            return "Cluster";
    }
    
    public static String getAdminServiceSASNodeType(String originalType){
        if(originalType.equals("JMS"))
            return "JMSServer";
        else if(originalType.equals("LB"))
            return "LB";
        else
            return "StandAloneServer";
    }

    /**
     * Returns the first port whose type is exactly "Naming Port", or 0 when none matches.
     */
    public static int getPort(J2EEServerMBean mBean) {

        PortMBean[] ports = mBean.getPorts();

        for (int i = 0; i < ports.length; i++) {
            PortMBean port = ports[i];

            if (port.getType().equals("Naming Port")) {
                return port.getPort();
            }
        }

        return 0;
    }

    /**
     * A missing user or realm prints as null, because the map lookups below have no default.
     */
    public static String getStatusInfo(J2EEServerMBean mBean) {
        StringBuffer buf = new StringBuffer();

        buf.append("\n User             [" + getSecurityInfo().get(NAME) + "]");
        buf.append("\n Realm            [" + getSecurityInfo().get(REALM) + "]");
        buf.append("\n Server Name      [" + mBean.getServerName() + "]");
        buf.append(
            "\n Server Node Type ["
                + ((mBean.getNodeType().equals("STANDALONE"))
                    ? "STANDALONE".toLowerCase()
                    : "cluster - " + mBean.getNodeType())
                + "]");
        buf.append("\n Running on       [" + mBean.getOsType() + "] - on a [" + mBean.getHardwareType() + "] machine");

        return buf.toString();
    }

    /**
     * Sorts the current subject's principals by whether their name contains the separator. Plain
     * names go under NAME, while "admin@__default" gives a realm entry of "default". Later
     * principals overwrite earlier ones.
     */
    public static Map getSecurityInfo() {
        Map secInfo = new HashMap();

        Principal prl = null;

        Iterator itr = SecurityHelper.getCurrentSubject().getPrincipals().iterator();
        while (itr.hasNext()) {
            prl = (Principal) itr.next();

            String val = prl.getName();

            if (val.indexOf(SECURITY_SEPARATOR) == -1) {
                secInfo.put(NAME, val);
            } else {
                secInfo.put(REALM, val.substring(val.indexOf(SECURITY_SEPARATOR) + 3));

                // The loop stops early only after a realm entry, once both keys are present, so
                // any principals after that point are not examined.
                if (secInfo.size() > 1) {
                    break;
                }
            }
        };

        return secInfo;
    }
}
