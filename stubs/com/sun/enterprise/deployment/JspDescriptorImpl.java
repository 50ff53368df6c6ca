// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.JspDescriptorImpl, a servlet given by its JSP file.
package com.sun.enterprise.deployment;

public class JspDescriptorImpl extends WebComponentDescriptorImpl {

    private String jspFileName;

    public void setJspFileName(String jspFileName) {
        this.jspFileName = jspFileName;
    }

    public String getJspFileName() {
        return jspFileName;
    }
}
