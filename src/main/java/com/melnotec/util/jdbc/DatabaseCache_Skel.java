/*
 * Server-side RMI dispatcher that turns one incoming remote call into a local call on a
 * DatabaseCache object. dispatch first settles which operation is meant, either from an operation
 * number checked against the interface hash or from a per-method hash, then reads the arguments
 * from the call's input stream in declared order, releases that stream, invokes the matching cache
 * method and writes the return value to the result stream. The operation numbers 0 to 9 index the
 * static operations table, whose signature strings list the methods in the same order as the
 * switch cases.
 */
package com.melnotec.util.jdbc;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;
import java.util.Set;

public final class DatabaseCache_Skel
    implements Skeleton
{

    /**
     * Called by the RMI runtime for each request, with opnum and hash identifying the method.
     * Stream failures are wrapped in UnmarshalException or MarshalException, but exceptions thrown
     * by the cache methods are not caught here and leave dispatch for the runtime to report.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A non-negative opnum means the caller picked the method by index, which only works if
        // both sides agree on the interface, so the interface hash must match. A negative opnum
        // means a per-method hash was sent instead, and the chain below maps it to an index or
        // rejects it.
        if(opnum >= 0)
        {
            // The literal equals interfaceHash; any other value is refused before anything is read
            // from the stream.
            if(hash != 8537024920636857993L)
                throw new SkeletonMismatchException("interface hash mismatch");
        } else
        {
            // Map the method hash to the operation number
            if(hash == -5212125238130638391L)
                opnum = 0;
            else
            if(hash == 1153367331396627840L)
                opnum = 1;
            else
            if(hash == 5253097440326411068L)
                opnum = 2;
            else
            if(hash == 785721365489734660L)
                opnum = 3;
            else
            if(hash == -5910249136109528457L)
                opnum = 4;
            else
            if(hash == -231384124238836494L)
                opnum = 5;
            else
            if(hash == -2667873635847126464L)
                opnum = 6;
            else
            if(hash == 7086673277228946370L)
                opnum = 7;
            else
            if(hash == -1459072559617589058L)
                opnum = 8;
            else
            if(hash == 1698359882616369444L)
                opnum = 9;
            else
                throw new UnmarshalException("invalid method hash");
        }
        // The cast happens after opnum is resolved, so an unknown hash is reported before a wrong
        // object type would be.
        DatabaseCache cache = (DatabaseCache)remote;
        // Every case has the same shape: read the arguments, release the input stream, call the
        // cache, then open the result stream with true to mark a normal return and write the
        // result.
        switch(opnum)
        {
        // The boolean argument is a primitive, so it is read with readBoolean rather than
        // readObject, and all reads must follow the exact argument order the caller wrote.
        case 0:
        {
            String vendor;
            List tables;
            boolean ptbl;
            try
            {
                ObjectInput in = call.getInputStream();
                // A value of the wrong type throws ClassCastException, which neither catch below
                // handles, so it leaves dispatch unwrapped.
                vendor = (String)in.readObject();
                tables = (List)in.readObject();
                ptbl = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                // Raised when the class of a serialized argument, such as the List implementation,
                // cannot be loaded on this side.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // The input stream must be released before getResultStream is used; doing it in
                // finally also covers both failure paths above.
                call.releaseInputStream();
            }
            // Runs only after all arguments are read, so a failure inside createTables is never
            // reported as an unmarshalling error.
            cache.createTables(vendor, tables, ptbl);
            try
            {
                // createTables returns nothing, yet the result stream is still opened so the
                // caller receives a normal-return header with no value.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getAllSchemaNames(vendor) takes one String and returns a Set written with writeObject.
        case 1:
        {
            String vendor;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Set result = cache.getAllSchemaNames(vendor);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // This overload adds detailedTables; it is told apart from case 1 by its operation number,
        // not by the stream contents.
        case 2:
        {
            String vendor;
            boolean detailedTables;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                detailedTables = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Set result = cache.getAllSchemaNames(vendor, detailedTables);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Cases 3 to 6 are the four getAllTables overloads, each with its own operation number and
        // argument layout.
        case 3:
        {
            String vendor;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            List result = cache.getAllTables(vendor);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Two Strings: vendor, then tablePatterns.
        case 4:
        {
            String vendor;
            String tablePatterns;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                tablePatterns = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            List result = cache.getAllTables(vendor, tablePatterns);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // The two Strings arrive as objects, the trailing boolean as a primitive.
        case 5:
        {
            String vendor;
            String tablePatterns;
            boolean showTabsInAllSchemas;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                tablePatterns = (String)in.readObject();
                showTabsInAllSchemas = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            List result = cache.getAllTables(vendor, tablePatterns, showTabsInAllSchemas);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Same method name as case 4, but the second argument is a boolean, so the stream layout
        // differs.
        case 6:
        {
            String vendor;
            boolean showTabsInAllSchemas;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                showTabsInAllSchemas = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            List result = cache.getAllTables(vendor, showTabsInAllSchemas);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 7:
        {
            String vendor;
            String tableName;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                tableName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = cache.getDBType(vendor, tableName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // The Table argument is deserialized here, so its class must be loadable or the
        // ClassNotFoundException branch is taken.
        case 8:
        {
            String vendor;
            Table table;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                table = (Table)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // If the TableInfo or anything it refers to cannot be serialized, the resulting
            // IOException becomes a MarshalException.
            TableInfo result = cache.getTableInfo(vendor, table);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Three Strings read in order: vendor, tableName, schema.
        case 9:
        {
            String vendor;
            String tableName;
            String schema;
            try
            {
                ObjectInput in = call.getInputStream();
                vendor = (String)in.readObject();
                tableName = (String)in.readObject();
                schema = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            TableInfo result = cache.getTableInfo(vendor, tableName, schema);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Reached only for a non-negative opnum outside 0 to 9 that came with a matching interface
        // hash, since the hash chain yields only 0 to 9.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a copy of the array so callers cannot replace entries in the shared static table;
     * the Operation objects themselves are shared.
     */
    public Operation[] getOperations()
    {
        return (Operation[])operations.clone();
    }

    /**
     * Entry i describes the method handled by case i in dispatch.
     */
    private static final Operation operations[];
    private static final long interfaceHash = 8537024920636857993L;

    static 
    {
        // Moving an entry without moving its switch case would make getOperations describe the
        // wrong method for that number.
        operations = (new Operation[] {
            new Operation("void createTables(java.lang.String, java.util.List, boolean)"), new Operation("java.util.Set getAllSchemaNames(java.lang.String)"), new Operation("java.util.Set getAllSchemaNames(java.lang.String, boolean)"), new Operation("java.util.List getAllTables(java.lang.String)"), new Operation("java.util.List getAllTables(java.lang.String, java.lang.String)"), new Operation("java.util.List getAllTables(java.lang.String, java.lang.String, boolean)"), new Operation("java.util.List getAllTables(java.lang.String, boolean)"), new Operation("java.lang.String getDBType(java.lang.String, java.lang.String)"), new Operation("com.melnotec.util.jdbc.TableInfo getTableInfo(java.lang.String, com.melnotec.util.jdbc.Table)"), new Operation("com.melnotec.util.jdbc.TableInfo getTableInfo(java.lang.String, java.lang.String, java.lang.String)")
        });
    }
}
