/*
 * Checks that an exception built with a cause prints the cause's message in its stack trace, so
 * the underlying I/O error stays visible.
 */
package com.melnotec.jms.core;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class PersistentStoreAccessExceptionTest {

  @Test
  public void theStoreErrorIsPrintedWithTheTrace() {
    StringWriter trace = new StringWriter();
    new PersistentStoreAccessException("store failed", new IOException("disk full"))
        .printStackTrace(new PrintWriter(trace, true));
    assertTrue(trace.toString(), trace.toString().contains("disk full"));
  }
}
