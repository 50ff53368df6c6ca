/*
 * Holds one server node's name, address, naming port, socket ports, uptime, state and type, with
 * the type kept as a numeric code that getNodeType turns back into its name.
 */
package com.melnotec.util.cluster;

public class Node {
    private String nodeName;
    private String ip;
    private String namingport;
    private int serversocketport;
    private int serversocketportforRep;

    private long uptime;
    private int state;
    private int type;

    /**
     * Type names match case-insensitively: ejb 1, web 2, both 3, jms 4, jms-cluster 8, and any
     * other name gives -1; a null typeName throws NullPointerException. The socket port, uptime
     * and state start at 0.
     */
    public Node(String nodeName, String ip, String namingport, String typeName) {
        this.nodeName = nodeName;
        this.ip = ip;
        this.namingport = namingport;
        if(typeName.equalsIgnoreCase("ejb"))
            type = 1;
        else if(typeName.equalsIgnoreCase("web"))
            type = 2;
        else if(typeName.equalsIgnoreCase("both"))
            type = 3;
        else if(typeName.equalsIgnoreCase("jms"))
            type = 4;
     
        else if(typeName.equalsIgnoreCase("jms-cluster"))
    		type = 8;
        else 
            type = -1;
        
        serversocketport = 0;
        uptime = 0;
        state = 0;
    }


    public String getNodeName() {
        return nodeName;
    }


    public String getIP() {
        return ip;
    }


    public void setIP(String ip) {
        this.ip = ip;
    }


    public String getNamingPort() {
        return namingport;
    }


    public void setNamingPort(String namingport) {
        this.namingport = namingport;
    }


    public int getServerSocketPort() {
        return serversocketport;
    }


    public void setServerSocketPort(int serversocketport) {
        this.serversocketport = serversocketport;
    }
    
    public int getServerSocketPortforRep() {
        return serversocketportforRep;
    }


    public void setServerSocketPortforRep(int serversocketportforRep) {
        this.serversocketportforRep = serversocketportforRep;
    }


    public long getUpTime() {
        return uptime;
    }


    public void setUpTime(long uptime) {
        this.uptime = uptime;
    }


    public int getState() {
        return state;
    }


    public void setState(int state) {
        this.state = state;
    }


    public int getType() {
        return type;
    }
    
    /**
     * Reverses the type codes; -1 or any code other than 1, 2, 3, 4 and 8 yields "ERROR".
     */
    public String getNodeType(){
        if (type == 1)
            return "ejb";
        else if(type == 2)
            return "web";
        else if(type == 3)
            return "both";
        else if(type == 4)
            return "jms";
        else if(type == 8)
            return "jms-cluster";
        else
            return "ERROR";
    }

    /**
     * Uses the same codes as the constructor, but an unknown name leaves type unchanged instead of
     * setting -1, so after setType("xyz") a web node still reports "web".
     */
    public void setType(String typeName) {
        if(typeName.equalsIgnoreCase("ejb"))
            type = 1;
        else if(typeName.equalsIgnoreCase("web"))
            type = 2;
        else if(typeName.equalsIgnoreCase("both"))
            type = 3;
        else if(typeName.equalsIgnoreCase("jms-cluster"))
        	type = 8;
        else if(typeName.equalsIgnoreCase("jms"))
            type = 4;
    }

    /**
     * Prints the raw type code rather than its name, and omits state and serversocketportforRep.
     */
    public String toString() {
        return "node name = " + this.nodeName + ";\n"
               + " ip = " + this.ip + ";\n"
               + " namingport = " + this.namingport + "; \n"
               + " ssport = " + this.serversocketport + "; \n"
               + " uptime = " + this.uptime + "; \n"
               + " type = " + this.type;
    }

}
