package com.melnotec.util.j2ee;

import com.melnotec.util.timing.TaskNode;

import java.util.Map;

/**
 *
 * Interface used to set/get deployment progress details
 *
 *
 */
public interface DeploymentProgressListener {

    /**
     * To display deployment progress messages
     *
     */
    public void addMessage(String msg);

    /**
     * To clear deployment messages
     *
     */
    public void clearMessages();

    /**
     * To set the name of the next application that is going to be deployed
     *
     * @param applicationName
     */
    public void nextApplicationName(String applicationName);

    /**
     * To set the name of the next module in the application that is going to be deployed
     *
     * @param moduleName
     */
    public void nextModuleName(String moduleName);

    /**
     *
     * Sets the total number of modules to be deployed for the current application
     *
     * @param totalModules
     */
    public void setTotalNumOfModules(int totalModules);

    /**
     * Displays the deployment progress once an application has been deployed
     *
     * @param applicationName
     */
    public void applicationDeployed(String applicationName);

    /**
     * Displays the current module deployment progress
     *
     * @param percentDeployed
     */
    public void setModuleProgressPercentage(int percentDeployed);


    /**
     * Called with started set to true or false for the given task node.
     * DeploymentProgressListenerImpl ignores this call.
     */
    public void handleNotification(TaskNode taskNode, boolean started);


    /**
     * DeploymentProgressListenerImpl always returns null here, so callers must handle a null
     * TaskNode.
     */
    public TaskNode getTaskNode(String appName, Map defs, int type, String moduleName, boolean batchTransaction);


    /**
     * Passes the beans of moduleName that are exempted from code generation.
     * DeploymentProgressListenerImpl ignores both arguments.
     */
    void setBeansExemptedFromCodeGeneration(String moduleName, Map beansExemptedFromCodeGeneration);
}
