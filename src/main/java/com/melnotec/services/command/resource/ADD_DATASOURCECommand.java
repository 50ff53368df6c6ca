/*
 * Console command that creates a datasource through ResourceCommandHelper.addDataSource and
 * removes it again by JNDI name in unexecute. Values arrive as strings, either by position from a
 * list or by key from Properties, and each goes through one setter. The setters ignore null, keep
 * the raw text, and convert the numeric and boolean values into the int and boolean fields that
 * execute actually sends. The pool-size defaults are static: the first getHelp or getParameters
 * call replaces them with values from the helper, and resetParameters restores the fields from
 * them and re-arms that refresh.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.List;
import java.util.Properties;

public class ADD_DATASOURCECommand implements Command, Resettable
{

	/**
	 * Keys read by setArguments(Properties) and offered as parameter names by getParameters.
	 */
	private static String JNDI_NAME = "jndiName";
	private static String CONNECTION_FACTORY_NAME = "connectionFactoryName";
	private static String INITIAL_POOL_SIZE = "initialPoolSize";
	private static String MAX_POOL_SIZE = "maxPoolSize";
	private static String MIN_POOL_SIZE = "minPoolSize";
	private static String PREPARED_STATEMENT_CACHE_SIZE = "preparedStatementCacheSize";
	private static String TRANSACTION_PARTICIPATION = "transactionParticipation";
	private static String TRANSACTION_ISOLATION = "transactionIsolation";
	private static String VALIDATION_SQL = "validationSQL";
	private static String VALIDATOR_CLASS = "validatorClass";

	/**
	 * These defaults are static and mutable: getHelp and getParameters overwrite the three pool
	 * sizes from ResourceCommandHelper, and every instance sees the change. The cache-size default
	 * is never refreshed.
	 */
	private static int MIN_POOL_SIZE_DEFAULT = 10;
	private static int MAX_POOL_SIZE_DEFAULT = 20;
	private static int INITIAL_POOL_SIZE_DEFAULT = 2;
    private static int PS_CACHE_SIZE_DEFAULT = -1000;

	/**
	 * Raw text as supplied. Only the name, factory, isolation, validation SQL and validator class
	 * fields reach execute in this form.
	 */
	private String jndiName;
	private String connectionFactoryName;
	private String maxPoolSize;
	private String minPoolSize;
	private String initialPoolSize;
	private String psCacheSize;
	private String transactionParticipation;
	private String transactionIsolationLevel;
	private String validationSQL;
	private String validatorClass;

	/**
	 * Values actually sent to addDataSource. They take the static defaults current at
	 * construction, so an instance created before the first refresh holds the original constants
	 * until resetParameters.
	 */
	private int minpoolsize = MIN_POOL_SIZE_DEFAULT;
	private int maxpoolsize = MAX_POOL_SIZE_DEFAULT;
	private int initialpoolsize =INITIAL_POOL_SIZE_DEFAULT;
    private int pscachesize = PS_CACHE_SIZE_DEFAULT;
    private boolean transactionparticipation = true;
	/**
	 * True means the next getHelp or getParameters call fetches pool defaults from the helper.
	 */
	private boolean firstTime = true;

    public CommandOutput execute()
    {
        try
        {
            // Sends the parsed ints and boolean rather than their strings; anything never set goes
            // out at its default.
            ResourceCommandHelper.addDataSource
			(jndiName,
			connectionFactoryName,
			initialpoolsize,
			minpoolsize,
			maxpoolsize,
			pscachesize,
			transactionparticipation,
            transactionIsolationLevel,
			validationSQL,
			validatorClass);
            return new CommandOutput(new StringBuffer()
            	        .append("\n Added DataSource [").append(jndiName).append("]")
            	        .toString(), ExitStatus.OK);
        }
        catch (Throwable th)
        {
            // Any Throwable is reported through the handler and attached to the ERROR output.
            CommandThrowableHandler.handleCommandException(th);
            return new CommandOutput("\n Failed to add DataSource",
            		                 ExitStatus.ERROR, th);
        }
    }

    public CommandOutput unexecute()
    {
        try
        {
            // Undo relies only on jndiName. Only Exception is caught here, so an Error propagates
            // and CommandThrowableHandler is not called.
            ResourceCommandHelper.removeDataSource(jndiName);
            return new CommandOutput(new StringBuffer()
    	                .append("\n Removed DataSource [").append(jndiName).append("]")
    	                .toString(), ExitStatus.OK);

        }
        catch(Exception e)
        {
           return new CommandOutput(new StringBuffer()
	                .append("\n Unable to remove data source [").append(jndiName).append("]")
	                .toString(), ExitStatus.ERROR,e);
        }
    }

    public void setJndiName(String newName)
    {

        // Null stands for "not supplied" and keeps the current value; setArguments(Properties)
        // relies on this for absent keys.
        if (newName == null){return;}
		jndiName = newName;

    }

    public void setConnectionFactoryName(String connFactoryName)
    {
        if (connFactoryName == null){return;}
        connectionFactoryName= connFactoryName;
    }

    public void setTransactionIsolation(String isolationLevel)
    {
         if (isolationLevel == null){return;}
		 transactionIsolationLevel = isolationLevel;
    }


    public void setMaxPoolSize(String poolSize)
    {
        if (poolSize == null){return;}
        try
		{
			// The raw text is stored before parsing, so it remains even when the value is
			// rejected.
			maxPoolSize = poolSize;
			maxpoolsize = Integer.parseInt(poolSize);
			if(maxpoolsize < 0)
			{
                // This IllegalArgumentException is not a NumberFormatException, so it passes the
                // catch below and reaches the caller with its own message. For example "abc" gives
                // "Invalid value..." and "-5" gives "Negative value [-5]...".
                throw new IllegalArgumentException("Negative value ["+maxpoolsize+"] cannot be specified for max pool size");
			}
        }
        catch(NumberFormatException e)
        {
            throw new IllegalArgumentException("Invalid value for Max Pool Size :"+poolSize);
        }

    }


    public void setMinPoolSize(String poolSize)
    {
        if (poolSize == null){return;}
        try
		{
			minPoolSize = poolSize;
			// Same rules as max pool size: a non-number or a negative number throws
			// IllegalArgumentException.
			minpoolsize = Integer.parseInt(poolSize);
			if(minpoolsize < 0)
			{
                throw new IllegalArgumentException("Negative value ["+minpoolsize+"] cannot be specified for min pool size");
			}
        }
        catch(NumberFormatException e)
        {
            throw new IllegalArgumentException("Invalid value for Min Pool Size :"+poolSize);
        }
    }

      public void setInitialPoolSize(String poolSize)
      {
          if (poolSize == null){return;}
          try
		  {
			initialPoolSize = poolSize;
			// Same parse-then-range check as the other pool sizes.
			initialpoolsize = Integer.parseInt(poolSize);
			if(initialpoolsize < 0)
			{
                throw new IllegalArgumentException("Negative value ["+initialpoolsize+"] cannot be specified for initial pool size");
			}
          }
          catch(NumberFormatException e)
          {
             throw new IllegalArgumentException("Invalid value for Initial Pool Size :"+poolSize);
          }
      }

	  public void setPreparedStatementCacheSize(String psCacheSize)
      {
          if (psCacheSize == null){return;}
          try
		  {
			// The parameter shadows the field, hence this.psCacheSize.
			this.psCacheSize = psCacheSize;
			pscachesize = Integer.parseInt(psCacheSize);
			if(pscachesize < 0)
			{
                throw new IllegalArgumentException("Negative value ["+pscachesize+"] cannot be specified for ps cache size");
			}
          }
          catch(NumberFormatException e)
          {
             //Don't throw exception.
          }
      }

	  public void setParticipateInTransaction(String participateinTransaction)
      {
          if (participateinTransaction == null){return;}
		  transactionParticipation = participateinTransaction;
		  // Blank text keeps the current flag.
		  if(!transactionParticipation.trim().equals(""))
          {
              // Only "true" in any letter case gives true; "yes" or "1" gives false.
              transactionparticipation = new Boolean(participateinTransaction).booleanValue();
          }
      }

	  public void setValidationSql(String sqlToUse)
      {
          if (sqlToUse == null){return;}
		  validationSQL = sqlToUse;
      }

	  public void setValidatorClass(String validatorClassName)
      {
          if (validatorClassName == null){return;}
		  validatorClass = validatorClassName;
      }


	 /**
      * Sets the command arguments from a list.
      * @param argList the list of command arguments
      */
     public void setArguments(List argList)
     {
          // Positions are jndiName, connectionFactoryName, maxPoolSize, minPoolSize,
          // initialPoolSize, preparedStatementCacheSize, transactionParticipation,
          // transactionIsolation, validationSQL and validatorClass. The first two are required; a
          // three-element list sets only the max pool size among the optionals, and elements past
          // the tenth are ignored.
          int i = 0;
          int size = argList.size();
          // Each bound check comes before its get, so a short list stops cleanly instead of going
          // out of range.
          if (i == size){throw new IllegalArgumentException("Insufficient arguments passed");}
          setJndiName((String)argList.get(i++));

          if (i == size){throw new IllegalArgumentException("Insufficient arguments passed");}
          setConnectionFactoryName((String)argList.get(i++));

          if (i == size){return;}
          setMaxPoolSize((String)argList.get(i++));

          if (i == size){return;}
          setMinPoolSize((String)argList.get(i++));

          if (i == size){return;}
          setInitialPoolSize((String)argList.get(i++));

          if (i == size){return;}
          setPreparedStatementCacheSize((String)argList.get(i++));

          if (i == size){return;}
          setParticipateInTransaction((String)argList.get(i++));

          if (i == size){return;}
          setTransactionIsolation((String)argList.get(i++));

          if (i == size){return;}
          setValidationSql((String)argList.get(i++));

          if (i == size){return;}
          setValidatorClass((String)argList.get(i++));

     }

     /**
      * Sets the command arguments from a set of named properties.
      */
     public void setArguments(Properties properties)
     {
         // A null Properties is ignored, and missing keys yield null, which the setters skip, so
         // absent keys leave current values untouched.
         if(properties != null)
         {
              setJndiName(properties.getProperty(JNDI_NAME));
              setConnectionFactoryName(properties.getProperty(CONNECTION_FACTORY_NAME));
              setMaxPoolSize(properties.getProperty(MAX_POOL_SIZE));
              setMinPoolSize(properties.getProperty(MIN_POOL_SIZE));
              setInitialPoolSize(properties.getProperty(INITIAL_POOL_SIZE));
              setPreparedStatementCacheSize(properties.getProperty(PREPARED_STATEMENT_CACHE_SIZE));
              setParticipateInTransaction(properties.getProperty(TRANSACTION_PARTICIPATION));
              setTransactionIsolation(properties.getProperty(TRANSACTION_ISOLATION));
              setValidationSql(properties.getProperty(VALIDATION_SQL));
              setValidatorClass(properties.getProperty(VALIDATOR_CLASS));
         }

     }

	 /**
	   * Returns the identifier of this command - name by which the command is invoked from
	   * the console during remote/cli/embedded mode.
	   */
	 public String getIdentifier()
	 {
		 return "add_datasource";
	 }

	 /**
	   * Get the command help.
	   */
	 public String getHelp()
	 {
		 // The refresh changes only the static defaults shown here and offered by getParameters;
		 // fields already set from the old defaults keep them until resetParameters.
		 if(firstTime)
		 {
           INITIAL_POOL_SIZE_DEFAULT = ResourceCommandHelper.getDefaultInitialPoolSize();
           MIN_POOL_SIZE_DEFAULT = ResourceCommandHelper.getDefaultMinPoolSize();
           MAX_POOL_SIZE_DEFAULT = ResourceCommandHelper.getDefaultMaxPoolSize();
		   firstTime = false;
		 }
		 return (new StringBuffer())
         .append("\n\t add_datasource <enter>  adds a new datasource interactively\t\t\t\t\t\t\t\t").append("\n")
         .append("\t add_datasource\t<params>\t\t\t\t\t\t \t\t\t\t\t\t").append("\n")
         .append("\tRequired parameters are \n")
		 .append("\tjndiName                    [required]").append("\n")
		 .append("\tconnectionFactoryName       [required]").append("\n")
		 .append("\tmaxPoolSize                 [optional] default [").append(MAX_POOL_SIZE_DEFAULT).append("]").append("\n")
		 .append("\tminPoolSize                 [optional] default [").append(MIN_POOL_SIZE_DEFAULT).append("]").append("\n")
		 .append("\tinitialPoolSize             [optional] default [").append(INITIAL_POOL_SIZE_DEFAULT).append("]").append("\n")
		 .append("\tpreparedStatementCacheSize  [optional] default [").append(PS_CACHE_SIZE_DEFAULT).append("]").append("\n")
		 .append("\ttransactionParticipation    [optional] default [true]").append("\n")
		 .append("\ttransactionIsolation        [optional] default [default database level]").append("\n")
		 .append("\tvalidationSQL               [optional]").append("\n")
		 .append("\tvalidatorClass              [optional]").append("\n")		 
		 .toString();
	 }

     /**
      * Gets the optional or compulsory parameters for this command.
      * @return an array of parameters
      */
     public Parameter[] getParameters()
     {
		 // Same one-time refresh as in getHelp; whichever of the two runs first performs it.
		 if(firstTime)
		 {
		   INITIAL_POOL_SIZE_DEFAULT = ResourceCommandHelper.getDefaultInitialPoolSize();
		   MIN_POOL_SIZE_DEFAULT = ResourceCommandHelper.getDefaultMinPoolSize();
		   MAX_POOL_SIZE_DEFAULT = ResourceCommandHelper.getDefaultMaxPoolSize();
		   firstTime = false;
		 }
		 // With both required values present there is nothing to prompt for.
		 if((jndiName != null) && (connectionFactoryName != null))
         {
             return new Parameter[0];
         }
         // Entries follow the same order as the positions read by setArguments(List).
         Parameter[]  paramarr	= new Parameter[10];
         paramarr[0]	 		= new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME);
         paramarr[1]	 		= new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CONNECTION_FACTORY_NAME);
         paramarr[2]	 		= new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, MAX_POOL_SIZE, String.valueOf(MAX_POOL_SIZE_DEFAULT));
         paramarr[3]	 		= new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, MIN_POOL_SIZE, String.valueOf(MIN_POOL_SIZE_DEFAULT));
         paramarr[4]	 		= new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, INITIAL_POOL_SIZE, String.valueOf(INITIAL_POOL_SIZE_DEFAULT));
         // Unlike the three pool sizes, the cache size is offered with no default.
         paramarr[5]	 		= new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, PREPARED_STATEMENT_CACHE_SIZE);
         paramarr[6]	 		= new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, TRANSACTION_PARTICIPATION,"true");
         paramarr[7]	 		= new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, TRANSACTION_ISOLATION);
         paramarr[8]	 		= new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, VALIDATION_SQL);
         paramarr[9]	 		= new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, VALIDATOR_CLASS);
         return paramarr;
	 }

     /**
      * Gets the short description of this command. This description will be printed when
      * the help command is issued without any parameters.
      */
     public String getCommandDescription()
     {
         return "Adds a new datasource";
	 }

	 public void resetParameters()
	 {
	    jndiName = null;
	    connectionFactoryName = null;
	    // Ints go back to the static defaults as they are now, which may already hold values
	    // fetched from the helper.
	    initialpoolsize = INITIAL_POOL_SIZE_DEFAULT;
	    minpoolsize = MIN_POOL_SIZE_DEFAULT;
	    maxpoolsize = MAX_POOL_SIZE_DEFAULT;
		pscachesize = PS_CACHE_SIZE_DEFAULT;
		transactionparticipation = true;
		transactionIsolationLevel = null;
		validationSQL = null;
		validatorClass = null;
		// Re-arming makes the next getHelp or getParameters call fetch the pool defaults from the
		// helper again.
		firstTime = true;
	 }
}
