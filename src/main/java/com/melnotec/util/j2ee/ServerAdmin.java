/*
 * Routes service administration calls to ServiceExecuter objects held in serviceObj and keyed by
 * service name. Every constructor registers exactly one executer, under ServiceTagNames.SAS
 * ("StandAloneServer"). An operation therefore finds an executer only when serviceName equals that
 * string; any other name gets null from the map and fails with a NullPointerException. Each
 * operation logs its arguments at INFO when that level is enabled, then delegates to the executer
 * and returns its result unchanged.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.logging.Tracer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerAdmin  {

	
	/**
	 * One tracer shared by all instances.
	 */
	private static Tracer tracer = Tracer.getLogger(ServerAdmin.class.getName());

	/**
	 * Absolute installation path; the boolean constructor never sets it, so there it stays null.
	 */
	String myInstallDir;
	HashMap serviceObj = new HashMap();

	public ServerAdmin(String installPath) {
		// Uses installPath as the working directory too, so the executer's working directory is
		// installPath/nodes/StandAlone, built from installPath as given rather than made absolute.
		this(installPath, installPath);
	}
	
	/**
	 * For example, workingDir "/w" gives the executer the working directory "/w/nodes/StandAlone"
	 * on Unix.
	 */
	public ServerAdmin(String installPath, String workingDir) {
		this.myInstallDir = new File(installPath).getAbsolutePath();
		ServiceExecuter safeObj =
			new ServiceExecuter(
				this.myInstallDir,
				ServiceTagNames.DefaultXmlFileNameForSAS,
				ServiceTagNames.ServerStartCommForSAS,
                workingDir + File.separator + ServiceTagNames.WORKING_DIR_SAS
				);
		this.serviceObj.put(ServiceTagNames.SAS, safeObj);
	}
	
	/**
	 * isLocal is not read. workingDir goes to the executer unchanged, without nodes/StandAlone
	 * appended.
	 */
	public ServerAdmin(String installPath, String workingDir, boolean isLocal) {
	    String serverInstallDir = new File(installPath).getAbsolutePath();
		ServiceExecuter safeObj =new ServiceExecuter(serverInstallDir,
				ServiceTagNames.DefaultXmlFileNameForSAS,
				ServiceTagNames.ServerStartCommForSAS,workingDir);
		this.serviceObj.put(ServiceTagNames.SAS, safeObj);
	}

    /**
     * routingDir is not read; the result matches the two-argument constructor.
     */
    public ServerAdmin(String installPath, String workingDir, String routingDir) {
        String installDir = new File(installPath).getAbsolutePath();
        this.myInstallDir = installDir;
        ServiceExecuter safeObj =
            new ServiceExecuter(
                this.myInstallDir,
                ServiceTagNames.DefaultXmlFileNameForSAS,
                ServiceTagNames.ServerStartCommForSAS,
                workingDir + File.separator + ServiceTagNames.WORKING_DIR_SAS
                );
        this.serviceObj.put(ServiceTagNames.SAS, safeObj);
    }

    
	/**
	 * portAddress reaches the executer but is left out of the log message.
	 */
	public boolean configure(
		String serviceName,
		String nodeId,
		String portAddress,
		Map props)
		throws ServiceException {
			if (tracer.isLoggable(Level.INFO) ) {
				String message = (new StringBuffer()).append("Configuring serverType:")
						.append(serviceName)
						.append(": Node :")
						.append(nodeId)
						.append(":parameterized values are:")
						.append(props)
						.toString();
				tracer.info(message);
			}
		return ((ServiceExecuter) serviceObj.get(serviceName)).configure(
			serviceName,
			nodeId,
			portAddress,
			props);
	}

	public boolean deleteConfigured(String serviceName, String nodeId)
		throws ServiceException {
		// Only serviceName is logged, not nodeId.
		if (tracer.isLoggable(Level.INFO) ) {
			StringBuffer msg = (new StringBuffer())
					.append("Remote Configuration for serverType:")
					.append(serviceName);
			tracer.info(msg.toString());
		}
		
		return ((ServiceExecuter) serviceObj.get(serviceName)).deleteConfigured(
			serviceName,
			nodeId);
	}

	public RequestStatus start(String serviceName, String nodeId, Map args) throws ServiceException {
		if (tracer.isLoggable(Level.INFO) ) {
			StringBuffer msg = (new StringBuffer())
					.append("Starting serverType:")
					.append(serviceName)
					.append(": Node:")
					.append(nodeId)
					.append(": with run time parameters :")
					.append(args);
			tracer.info(msg.toString());
		}
		return ((ServiceExecuter) serviceObj.get(serviceName)).start(serviceName, nodeId, args);
	}

	public List listAll(String serviceName) throws ServiceException {
		if (tracer.isLoggable(Level.INFO) ) {
			StringBuffer msg = (new StringBuffer())
					.append("Listing nodes for serverType:")
					.append(serviceName);
			tracer.info(msg.toString());
		}
		// Delegates to the executer method spelled listConfiguerd.
		return ((ServiceExecuter) serviceObj.get(serviceName)).listConfiguerd(serviceName);
	}

	public Map listDetails(String serviceName, String nodeName, List detailsTobeListed)
		throws ServiceException {
			if (tracer.isLoggable(Level.INFO) ) {
				StringBuffer msg = (new StringBuffer())
						.append("Listing Details  for serverType :")
						.append(serviceName)
						.append(" node ")
						.append(nodeName)
						.append(". Details requested for :")
						.append(detailsTobeListed);
				tracer.info(msg.toString());
			}
		return ((ServiceExecuter) serviceObj.get(serviceName)).listDetails(
			serviceName,
			nodeName,
			detailsTobeListed);
	}

	public Map listNodesDetails(String serviceName, Set nodeNames, List detailsTobeListed)
		throws ServiceException {
			if (tracer.isLoggable(Level.INFO) ) {
				StringBuffer msg = (new StringBuffer())
						.append("Listing Nodes Details  for serverType :")
						.append(serviceName)
						.append(" nodes ")
						.append(nodeNames)
						.append(". Details requested for :")
						.append(detailsTobeListed);
				tracer.info(msg.toString());
			}
		return ((ServiceExecuter) serviceObj.get(serviceName)).listNodesDetails(
			serviceName,
			nodeNames,
			detailsTobeListed);
	}

	/**
	 * Sets up tracing from trace.props, then starts node "awd77" of StandAloneServer with a
	 * credentials map. Because workingDir is null, string concatenation makes the executer's
	 * working directory "null" followed by the separator and nodes/StandAlone. Exceptions thrown
	 * by start are printed, while those from TraceManager or the constructor propagate.
	 */
	public static void main(String array[]) throws Exception {
		TraceManager.main(new String[] { "trace.props" });

		HashMap obj = new HashMap();
		obj.put("name", "awd77");
		obj.put("username", "root");
		obj.put("password", "<PASSWORD>");
		obj.put("realm", "system");

		ServerAdmin s =
			new ServerAdmin("C:\\main_branch2", null);
		try {
			s.start("StandAloneServer", "awd77", obj);
		} catch (Exception e) {
			System.out.println("In  try catch block");
			e.printStackTrace();
		}

	}
}
