/*
 * Management interface for one mail sender: name, description, sender, subject, TO and CC lists
 * that can be replaced whole or edited one address at a time, a policy that can be set or removed,
 * and the JNDI name of the mail resource, which can only be set.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.policy;

public interface MailerMBean {

	public void setName(String mname);

	public String getName();
	
	
	public void setDescription(String description);
	
	public String getDescription();
	
	public void setFrom(String from);

	public String getFrom();
	
	public void setTO(String[] to);
	
	public String[] getTO();
	
	public void addTO(String to);
	
	public void removeTO(String to);
	
	public void setCC(String[] cc);
	
	public String[] getCC();
	
	public void addCC(String cc);
	
	public void removeCC(String cc);
	
	public void setSubject(String subject );
	
	public String getSubject();
	
	public void setPolicy(policy policy);
	
	public policy getPolicy();

	public void removePolicy();
	
	public void setMailResource(String resourceJNDIName);
	
	
}
