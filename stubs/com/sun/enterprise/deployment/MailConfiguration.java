// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.MailConfiguration, the mail session settings of a mail resource reference.
package com.sun.enterprise.deployment;

public class MailConfiguration extends Descriptor {

    private final String username;
    private final String mailFrom;
    private final String mailHost;

    public MailConfiguration(String username, String mailFrom, String mailHost) {
        this.username = username;
        this.mailFrom = mailFrom;
        this.mailHost = mailHost;
    }

    public String getUsername() {
        return username;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public String getMailHost() {
        return mailHost;
    }
}
