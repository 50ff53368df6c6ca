package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * <B> Class Description </B>
 * This class upgrades the current license with a new license key. A key check 
 * is made at the server to ensure that the key is proper, else the command
 * returns a failure output asking to check the key entered.
 */
public class UPGRADE_LICENSECommand implements Command {

	private String licenseKey;
	private static final String LICENSE_KEY = "LicenseKey";
	
	/* (non-Javadoc)
	* @see com.melnotec.services.command.Command#execute()
	*/
	public CommandOutput execute() {
		try {
			// The key is whatever the last setArguments call stored; it is null if none was made.
			boolean success = J2EECommandHelper.upgradeLicense(licenseKey);
			if(success) {
				return new CommandOutput("\n Upgraded license successfully. " +
						"New license details are\n" +
						J2EECommandHelper.getLicenseDetails(), 1);
			} else {
				return new CommandOutput("\n Unable to upgrade license with key [" +
						licenseKey +"].\n Please check the key entered", 2);
				
			}
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			// An exception yields the same output and status as a rejected key, after the handler
			// has been notified.
			return new CommandOutput("\n Unable to upgrade license with key [" +
					licenseKey +"].\n Please check the key entered", 2);
		} finally {
			// The key is cleared after every run, so getParameters requests it again next time.
			licenseKey = null;
		}
	}


	/* (non-Javadoc)
	* @see com.melnotec.services.command.Command#unexecute()
	*/
	public CommandOutput unexecute() {
        return null;
	}


	/* (non-Javadoc)
	* @see com.melnotec.services.command.Command#getParameters()
	*/
	public Parameter[] getParameters() {
    	// The key is requested only while it is unset.
    	if(licenseKey == null) {
	        Parameter[] params = new Parameter[1];
	        params[0] =  new Parameter(
	                4, LICENSE_KEY);
	        return params;
    	} 
    	return new Parameter[0];
	}

		
    /**
     * Method to set the arguments for the command.
     *
     * @param props
     */
	public void setArguments(Properties props) {
		// Properties must be non-null and non-empty. If "LicenseKey" is absent, getProperty
		// returns null and the key is set to null.
		if(props != null && !props.isEmpty()) {
			licenseKey = props.getProperty(LICENSE_KEY);
			return;
		}
		throw new IllegalArgumentException(
				"\n Insufficient arguments passed"); 

	}

    /**
     * Method to set the arguments for the command. The argument for this
     * command is the <code>LICENSE_KEY</code>
     *
     * @param args
     */
    public void setArguments(List args) {
    	// Only the first element is used and any extras are ignored. A null or empty list throws.
    	if(args != null && !args.isEmpty()) {
    		licenseKey = (String)args.get(0);
    		return;
    	}
    	throw new IllegalArgumentException(
				"\n Insufficient arguments passed"); 
    }


    /**
     * Method to get the help for executing this command
     * 
     * @see com.melnotec.services.command.Command#getHelp()
     */
    public String getHelp() {
        return "Upgrades the current server license with the new key";
    }


	/* (non-Javadoc)
	* @see com.melnotec.services.command.Command#getIdentifier()
	*/
	public String getIdentifier() {
        return "upgrade_license";

	}


	/* (non-Javadoc)
	* @see com.melnotec.services.command.Command#getCommandDescription()
	*/
	public String getCommandDescription() {
        return "Upgrades the current server license with the new key";
	}

}
