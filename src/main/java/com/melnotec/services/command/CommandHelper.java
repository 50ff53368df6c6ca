/*
 * Static helpers shared by commands. Raw argument tokens are classified as plain or name=value
 * environment style, then split through CommandParser and passed to a Command's setArguments.
 * Parameter values are prompted on System.out and read line by line from one lazily created stdin
 * reader, following Argument's default-handling constants. All state is static and shared, so
 * interactive reads from different callers interleave on the same reader.
 */
package com.melnotec.services.command;

import com.melnotec.util.text.CommandParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Common helper class for commands.
 */
public class CommandHelper 
{
	public static final int DEFAULT_TYPE = 0;

	public static final int LIST = 1;
	
	public static final int ENV_TYPE = 2;
	
	private CommandHelper() {
	}
	
    /**
     * Nothing in this class assigns it, so the two-argument setArguments always uses DEFAULT_TYPE.
     */
    private static int defaultType = DEFAULT_TYPE;

    private static PrintStream out = System.out;
    
    private static Command cmd;

    private static BufferedReader reader;

    public static int getDefaultType() 
    {
        return defaultType;
    }

	public static void setArguments(Command cmd, List args) 
	{
		setArguments(cmd, args, getDefaultType());
	}

	/**
	 * Type comes from the first token; for an environment type every token must contain '=',
	 * otherwise IllegalArgumentException. Example: ["a=1","b"] gives ENV_TYPE, then "b" fails
	 * validation. A single token is never validated, and an empty list returns DEFAULT_TYPE.
	 */
	public static int getCommandArgType(Command cmd, List argList) throws IllegalArgumentException
	{
		if (argList.size() == 0)
			return DEFAULT_TYPE;

		int type = getType((String) argList.get(0));
		
		boolean throwException = false;
		// Each pass checks the whole list, and the flag ends the loop at the first failure.
		for (int i = 1; (i < argList.size()) && (!throwException); i++)
		{
			throwException = !validatedArgument(argList, type);
		}

		if (throwException)
			throw new IllegalArgumentException();

		return type;		   	
	}
	
	/**
	 * Only ENV_TYPE is checked; any other type is accepted as is.
	 */
	private static boolean validatedArgument(List tokens, int type) 
	{
		boolean retValue = true;
		
		if (type == ENV_TYPE)
		{
			for (int index=0; index < tokens.size(); index++)
			{
				if (((String) tokens.get(index)).indexOf("=") < 0)
				{
					retValue = false;
					break;
				}
			}
		}		
		
		return retValue;
	}
	
	private static int getType(String token) 
	{
		int type = DEFAULT_TYPE;

		// Requires '=' after at least one character, so "=x" stays DEFAULT_TYPE; LIST is never
		// returned here.
		if (token.indexOf("=") > 0)
			type = ENV_TYPE;
		
		return type;
	}
		
    /**
     * defaultVal must not be null. MANDATORY_WITH_NO_DEFAULT keeps asking,
     * OPTIONAL_WITH_NO_DEFAULT returns the trimmed line or null at end of input, and any other
     * string is shown as the default and returned when the reply is blank.
     */
    public static String getParameterValue(String defaultVal, String argName) 
    {      
        String valueStr = null;

        if (defaultVal.equals(Argument.MANDATORY_WITH_NO_DEFAULT))
        {
            valueStr = getMandatoryArgument(argName);
        }
        else if (defaultVal.equals(Argument.OPTIONAL_WITH_NO_DEFAULT))
        {
            prompt("    " + argName + " : ");
            valueStr = getArgument(argName);
        }
        else
        {
            prompt("    " + argName + " [default=" + defaultVal + "] : ");
            valueStr = getArgument(argName, defaultVal);
        }
        
        return valueStr;
    }

    /**
     * Returns the first non-blank line untrimmed; blank lines print a reminder and read again. "q"
     * means quit only on lines read after a blank one, so a first reply of "q" is returned as the
     * value. End of input gives null.
     */
    private static String getMandatoryArgument(String argName)
    {
        String input = "";
        
		prompt("    " + argName + " : ");
        input = getInput();
        while (input != null) {
            if (input.trim().length() > 0) {
                return input;
            }
            System.out.println("'" + argName + "'" + " is a mandatory argument." +
                    "Please supply the archive path, else enter 'q' to quit:");
            input = getInput();
            if ((input != null) && input.equalsIgnoreCase("q")) {
                return null;
            }
        }
        
        return null;
    }
    
	private static String getArgument(String argName, String def) 
    {
		String input = getArgument(argName);
        // Blank or missing input falls back to the default, e.g. an empty line with default "8080"
        // returns "8080".
        if ((input == null) || (input.trim().length() <= 0))
            return def;
        else
            return input;
    }
     
    private static String getArgument(String argName) 
    {
		String input = getInput();
        
		if (input != null)
            input = input.trim();
        
        return input;
    }

    /**
     * One reader is reused so characters it has buffered from stdin are not lost between calls; an
     * IOException is rethrown unchecked with its message.
     */
    private static String getInput() 
    {
        try {
            if (reader == null)
                reader = new BufferedReader( new InputStreamReader(System.in));
            return reader.readLine();
        }
        catch (IOException ioe) {
            throw new RuntimeException("IOException : " + ioe.getMessage());
        }
    }
    private static String getPrompt() 
    {
        return cmd.getIdentifier() + ":>";
    }
    
    private static void prompt() 
    {
    	prompt(getPrompt());
    }

    private static void prompt(String prompt) 
    {
    	out.print(prompt);
    }
    
	/**
	 * Sorting is based on uppercase-lowercase letters ignoring order;
	 * uses String.compareToIgnoreCase(String str) method.
	 * 
	 * @param strArr String array to be sorted.
	 */
 	public static void sort(String[] strArr) {
        // Sorts in place ignoring case, e.g. {"b","A","c"} becomes {"A","b","c"}.
        Arrays.sort(strArr, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            }

            public boolean equals(Object obj) //obj unused as of now.
            {
            	return false;
            }            
        });
    }

	/**
	 * For DEFAULT_TYPE the tokens are split into positional values and properties, and each setter
	 * is called only when its part is non-empty, so a command may receive both, one or neither.
	 * ENV_TYPE passes CommandParser's environment map; any other type, LIST included, is rejected.
	 */
	public static void setArguments(Command command, List argList, int type)
			throws IllegalArgumentException 
	{
		try {
			switch (type) {
				case DEFAULT_TYPE :
					List newArgList = CommandParser.getList(argList);
					if (newArgList.size() > 0)
					{
						command.setArguments(newArgList);
					}
					
					Properties newProps = CommandParser.getProperties(argList);
					if (newProps.size() > 0)
					{
						command.setArguments(newProps);					
					}
					
					break;				

				case ENV_TYPE:
					command.setArguments(CommandParser.getMapFromEnv(argList));
					break;
				default: throw new IllegalArgumentException("type not supported : " + type);
            }
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
	}	
}
