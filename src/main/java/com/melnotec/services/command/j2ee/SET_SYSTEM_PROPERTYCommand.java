/*
 * Sets a named system property through J2EECommandHelper, collecting the name and then the value
 * in stages. getParameters drives the prompting: with no name it asks for the name. With a name
 * but no value, it loads SysPropData, throws if the property is not settable at runtime, and asks
 * for the value together with descriptive text. execute reports through displayData when that data
 * was loaded. Nothing is cleared after execute; resetParameters clears the name, value and data.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.framework.SysPropData;

import java.util.List;
import java.util.Properties;

public class SET_SYSTEM_PROPERTYCommand implements Command,Resettable{
	private static final String PROP_NAME="name";
	private static final String PROP_VALUE="value";

	private String propName;
	private String propValue;
	
	private SysPropData data;
	
	/**
	 * @override
	 */
	public CommandOutput execute() {
		try{
			J2EECommandHelper.setSystemProperty(propName,propValue);
			return new CommandOutput(data != null ? displayData(false) :
			    "\n Set system property ["+propName+"] to ["+propValue+"]",ExitStatus.OK);
		}catch(Throwable t){
		    CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("\n Failed to set system property "+propName+
					" to "+propValue,ExitStatus.ERROR,t);
		}
	}
	/**
	 * @override
	 */
	public CommandOutput unexecute() {
		return null;
	}
	/**
	 * @override
	 */
	public Parameter[] getParameters() {
		if(propName == null){
			return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,PROP_NAME)};
		}else if(propValue == null){
			// The loaded data is kept in the field, so execute and later setName/setValue calls
			// use it.
			data = J2EECommandHelper.getSystemPropertyData(propName);
			if(data == null) {
				// no data about the property is present
				String currentProp = J2EECommandHelper.getSystemProperty(propName);
				if(currentProp == null)
					return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_DEFAULT,PROP_VALUE,"")};
				else 
					return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_DEFAULT,PROP_VALUE,"",
												"The Property "+propName+" is currently set to "+currentProp)};
			}
			if(!data.isAllowSetAtRuntime()){
				throw new IllegalStateException("Property "+propName+" cannot be set at runtime");
			}
			// The prompt text comes from displayData(true), which phrases the current value as "is
			// currently set to".
			return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_DEFAULT,PROP_VALUE,false,"",displayData(true))};
		}else{
			return new Parameter[0];
		}
	}
	private String displayData(boolean currently) {
		StringBuffer sb = new StringBuffer();
		String currentProp = J2EECommandHelper.getSystemProperty(propName);
		// Each descriptive line appears only when its data field is non-null. After a set, execute
		// passes false, which gives wording such as "[p] has been set to [5]".
		sb.append((currentProp != null ? "[" + data.getPropName() + "] "+(currently ? "is currently " : "has been ")+"set to [" + currentProp + "]\n"
						: "The property ["+propName+"] is currently not set\n"))
				.append((data.getDescription() != null ? "        Description : " + data.getDescription() + "\n" : ""))
				.append((data.getPropUnit() != null ? "        Unit for this property : [" + data.getPropUnit() + "]\n" : ""))
				.append((data.getDefaultValue() != null ? "        Default value for this property : [" + data.getDefaultValue() + "]\n" : ""));
		return sb.toString();
	}

	/**
	 * @override
	 */
	public void setArguments(Properties props) {
		if(props == null)
			throw new IllegalArgumentException("Cannot set null arguments from properties object");
		// A missing key yields null, which leaves that part to be asked for through getParameters.
		setName(props.getProperty(PROP_NAME));
		setValue(props.getProperty(PROP_VALUE));
	}
	/**
	 * @override
	 */
	public void setArguments(List params) {
		
		int pos = 0;
		int size = params.size();
		// An empty list is rejected whether or not a name is already held.
		if(pos==size){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		// With no name yet, ["p","5"] sets name p and value 5, and ["p"] sets only the name. Once
		// a name is held, ["7"] is taken as the value. Elements beyond those used are ignored.
		if(propName == null){
			setName((String)params.get(pos++));
			if(pos==size) return;
			setValue((String)params.get(pos++));
		}else{
			// pass the value to propValue
			setValue((String)params.get(pos++));
		}
	}
	private void setValue(String palue) {
	    this.propValue = palue;
	    // Mirrors the value into the loaded data, if any, so the data stays in step with the
	    // fields.
	    if(data != null){
	        data.setPropValue(this.propValue);
	    }
	}
	private void setName(String name) {
	    this.propName = name;
		if(data != null){
		    data.setPropName(this.propName);
		}
	}
	/**
	 * @override
	 */
	public String getHelp() {
		return "Sets the specified system property to the given value";
	}
	/**
	 * @override
	 */
	public String getIdentifier() {
		return "set_system_property";
	}
	/**
	 * @override
	 */
	public String getCommandDescription() {
		return "Sets system properties";
	}
	/**
	 * @override
	 */
	public void resetParameters() {
		propName = null;
		propValue = null;
		data = null;
	}
}
