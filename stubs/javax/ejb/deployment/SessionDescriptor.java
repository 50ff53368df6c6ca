// Stand-in for javax.ejb.deployment.SessionDescriptor of the EJB 1.0 API (no served artifact):
// the descriptor of a session bean; only the members the project calls.
package javax.ejb.deployment;

public class SessionDescriptor extends DeploymentDescriptor {

    protected int stateManagementType;

    public int getStateManagementType() {
        return stateManagementType;
    }
}
