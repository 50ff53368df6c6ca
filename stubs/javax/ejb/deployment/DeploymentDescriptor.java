// Stand-in for javax.ejb.deployment.DeploymentDescriptor of the EJB 1.0 API (no served artifact):
// the serialized descriptor of one enterprise bean; only the members the project calls.
package javax.ejb.deployment;

import java.io.Serializable;
import javax.naming.Name;

public class DeploymentDescriptor implements Serializable {

    protected Name beanHomeName;
    protected String enterpriseBeanClassName;
    protected String homeInterfaceClassName;
    protected String remoteInterfaceClassName;

    public Name getBeanHomeName() {
        return beanHomeName;
    }

    public String getEnterpriseBeanClassName() {
        return enterpriseBeanClassName;
    }

    public String getHomeInterfaceClassName() {
        return homeInterfaceClassName;
    }

    public String getRemoteInterfaceClassName() {
        return remoteInterfaceClassName;
    }
}
