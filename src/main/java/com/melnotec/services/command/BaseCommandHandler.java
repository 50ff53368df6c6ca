/*
 * Abstract base for command handlers that map command names to Command instances. A subclass first
 * calls setCommandClasses to read name-to-class-name pairs from a properties resource and pick a
 * class loader, then loadCommandInstances to create one instance per configured name;
 * refreshCommandProperties later adds user commands through that same loader. All three log
 * failures at debug level and carry on, so a bad entry only leaves that command missing. History
 * holds command names, and getCommand(int) resolves an index back through the subclass's
 * getCommand(String).
 */
package com.melnotec.services.command;

import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class BaseCommandHandler implements CommandHandler 
    {
    
    /**
     * Used for user-facing messages such as the history errors in getCommand(int); subclasses may
     * redirect it.
     */
    protected PrintStream out = System.out;
    
    protected String identifier;
    
    protected List commandHistory;
    
    /**
     * Named after the concrete subclass, because getClass() is evaluated on the running instance.
     */
    protected PLogger logger = PLogger.getLogger(this.getClass().getName());
    
    /**
     * Server command names loaded from the resource; refreshCommandProperties checks against these
     * keys so user commands cannot replace them.
     */
    protected Properties commandNameVsCommandClass = new Properties();
    
    protected Properties usercommandsVsCommandClass = new Properties();
    
    protected Map commandNameVsCommandInstance = new HashMap();
    
    /**
     * Stays null until setCommandClasses runs; refreshCommandProperties depends on it, so calling
     * that first makes every loadClass call fail and only be logged.
     */
    protected ClassLoader classLoader;
    
    public BaseCommandHandler() 
    {
    commandHistory = new ArrayList();
    }
    
    /**
     * Properties.load adds to what is already in the map, so calling this again with another
     * resource merges the entries, later values winning on equal keys.
     */
    protected void setCommandClasses(String aCommandPropertiesFile)     {
    try 
        {
        try 
            {
            classLoader = Thread.currentThread()
                .getContextClassLoader();
            }
        catch (Throwable e) 
            {
            // Any Throwable here, such as a SecurityException, is only logged, and the check below
            // falls back to this class's own loader.
            logger.debug("Cannot get extension class loader", e);
            }
        
        if (classLoader == null) 
            {
            classLoader = this.getClass().getClassLoader();
            }
        
        // The name is resolved by ClassLoader.getResourceAsStream, so it is a path from the class
        // path root without a leading slash.
        InputStream in = classLoader.getResourceAsStream(aCommandPropertiesFile);
        if (in == null) 
            {
            // Thrown only to reach the shared catch below, so a missing resource behaves like a
            // read error: logged, map left unchanged.
            throw new IOException("Resource not found: " + aCommandPropertiesFile);
            }
        try 
            {
            commandNameVsCommandClass.load(in);
            }
        finally 
            {
            // Closing in finally releases the stream even when load fails on malformed input.
            in.close();
            }
        }
    catch (IOException e) 
        {
        logger.debug("Unable to load command configuration file [{0}]",
            aCommandPropertiesFile, e);
        }
    }
    
    /**
     * Each key of the given Properties is a command name and its value a class name; each class
     * needs a public no-argument constructor and must implement Command.
     */
    public void refreshCommandProperties(Properties newCommandProperties) 
    {
        for(Iterator i = newCommandProperties.keySet().iterator();
            i.hasNext();) {
            String commandName = (String)i.next();
            // A name already in the server map is refused and reported, even if its server class
            // failed to load.
            if (commandNameVsCommandClass.containsKey(commandName)) {
                logger.logMessage("J2EE9999V", " User Command " + 
                    commandName + " Cannot Override Server Command ");
                continue;
            }
        
            try {
                Command cmd = (Command)classLoader.loadClass(
                    newCommandProperties.getProperty(commandName)).newInstance();
                // Stored straight into the instance map, so a later refresh with the same user
                // command name replaces the earlier instance.
                commandNameVsCommandInstance.put(commandName,cmd);
            }
            catch (ClassNotFoundException e) 
                {
                logger.debug("Command class not found [{0}]", commandName, e);
                }
            catch (InstantiationException e) 
                {
                logger.debug("Command class could not be instantiated [{0}]",
                    commandName, e);
                }
            catch (IllegalAccessException e) 
                {
                logger.debug("Command class could not be instantiated [{0}]",
                    commandName, e);
                }
            catch (ClassCastException e) 
                {
                logger.debug("Error in creating command class object [{0}]",
                    commandName, e);
                }
            catch (Throwable e) 
                {
                // Catches anything else, including the NullPointerException from a null
                // classLoader, so one bad entry never stops the rest of the loop.
                logger.debug("Error in creating command class object [{0}]",
                    commandName, e);
                }
            }
    }

    /**
     * Creates one new instance per configured name, replacing any instance already stored under
     * that name.
     */
    protected void loadCommandInstances() 
        {
        // Declared outside the try so each catch can log which command failed.
        String commandName = null;
        for (Iterator i = commandNameVsCommandClass.keySet().iterator(); i.hasNext();) 
            {
            try    
                {
                commandName = (String) i.next();
                // Resolved with Class.forName, i.e. through the loader that defined
                // BaseCommandHandler, not through the classLoader field used for user commands.
                Command cmd = (Command) Class.forName(
                    commandNameVsCommandClass.getProperty(commandName))
                    .newInstance();
                commandNameVsCommandInstance.put(commandName,cmd);
                }
            catch (ClassNotFoundException e) 
                {
                logger.debug("Command class not found [{0}]", commandName, e);
                }
            catch (InstantiationException e) 
                {
                logger.debug("Command class could not be instantiated [{0}]",
                    commandName, e);
                }
            catch (IllegalAccessException e) 
                {
                logger.debug("Command class could not be instantiated [{0}]",
                    commandName, e);
                }
            catch (ClassCastException e) 
                {
                logger.debug("Error in creating command class object [{0}]",
                    commandName, e);
                }
            catch (Throwable e) 
                {
                logger.debug("Error in creating command class object [{0}]",
                    commandName, e);
                }
            }
        }
    
    public String getIdentifier() 
        {
        return identifier;
        }
    

    
    /**
     * Returns the live list, so changes made by a caller affect this handler's history.
     */
    public List getCommandHistory() 
        {
        return commandHistory;
        }
    
    public void resetCommandHistory() 
        {
        commandHistory.clear();
        }
    
    /**
     * Valid numbers run from 0 to size - 1; with three entries, 3 and -1 both print an error and
     * return null.
     */
    public Command getCommand(int aCommandNumber) 
        {
        if (commandHistory.isEmpty()) 
            {
            out.println("\n\t No commands in history");
            return null;
            }
        
        if ((aCommandNumber > (commandHistory.size() - 1))
            || (aCommandNumber < 0)) 
            {
            out.println("\n\t Invalid command number");
            return null;
            }
        
        // History entries are names, so the subclass's lookup decides what Command comes back for
        // an old entry.
        return this.getCommand((String) commandHistory.get(aCommandNumber));
        }
    
    public abstract Command getCommand(String aCommandName);
    
    public abstract CommandOutput executeCommand(String aCommandName);
    
    public abstract String getPrompt();
    
    public abstract String getDescription();
    
    }
