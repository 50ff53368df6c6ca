/*
 * Work unit that holds requests keyed by a String id, each with a Map of inputs, and runs them
 * through execute, which returns a Set. Status calls report whether it is executing and whether
 * requests are pending.
 */
package com.melnotec.services.admin.spi;

import java.util.Map;
import java.util.Set;

public interface Task
{

    public String getName ();

    public boolean addRequest (String requestID , Map inputs);

    public boolean removeRequest (String requestID);

    public Set execute ();

    public boolean isExecuting ();

    public boolean flushAllRequest ();

    public boolean isPendingRequest ();

    public String getType();

    public long getAverageExecutionInterval();

    public String getDescription();
}
