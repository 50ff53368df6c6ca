/*
 * Mutable record of a mail session resource: host, user, password, sender address, default store
 * and transport, and a flag for testing on creation, tagged with the mail resource type. The
 * inherited name acts as the JNDI name and is returned alike by getName, key and mailResourceName.
 * Most fields have setters as well as public access; defStore, defTransport and mask are reachable
 * only as fields.
 */
package com.melnotec.services.resource;

public class MailResourceDetails extends ResourceDetails {

    public String host;
    public String user;
    public String password;
    public boolean mask = false;
    public String fromID;
    public String description;
    public String defStore;
    public String defTransport;
    /**
     * Starts false, unlike the test flag in ConnectionFactoryDetails, which starts true.
     */
    public boolean test = false;

    public MailResourceDetails() {
        super();
        type = ResourceTypes.MAIL_RESOURCE;
    }

    public String getName() {
        return name;
    }

    public String key() {
        return name;
    }

    public String mailResourceName() {
        return name;
    }

    public String host() {
        return host;
    }

    public String fromID() {
        return fromID;
    }

    public String user() {
        return user;
    }

    public String password() {
        return password;
    }

    public String description() {
        return description;
    }

    public void setMailResourceName(String name) {
        this.name = name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("Mail Resource  Details Object :\t");
        buff.append("\nJNDI Name :\t" + name);
        buff.append("\nUser Name :\t" + user);
        // A non-null password always prints as asterisks, whatever mask holds; a null password
        // prints as null.
        buff.append("\nPassword:\t" + (password == null ? null : "********"));
        buff.append("\nFrom ID :\t" + fromID);
        buff.append("\nHost :\t" + host);
        buff.append("\nTest on creation :\t" + test);
        return buff.toString();
    }
}
