// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ErrorPageDescriptorImpl, the page shown for an exception type or an error code.
package com.sun.enterprise.deployment;

public class ErrorPageDescriptorImpl extends Descriptor {

    private String location;
    private String exceptionType;
    private Integer errorCode;

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = Integer.valueOf(errorCode);
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
