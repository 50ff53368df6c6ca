// Stand-in for javax.ejb.deployment.EntityDescriptor of the EJB 1.0 API (no served artifact):
// the descriptor of an entity bean; only the members the project calls.
package javax.ejb.deployment;

import java.lang.reflect.Field;

public class EntityDescriptor extends DeploymentDescriptor {

    protected Field[] containerManagedFields;
    protected String primaryKeyClassName;

    public Field[] getContainerManagedFields() {
        return containerManagedFields;
    }

    public String getPrimaryKeyClassName() {
        return primaryKeyClassName;
    }
}
