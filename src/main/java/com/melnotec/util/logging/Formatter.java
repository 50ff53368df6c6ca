/*
 * Renders a PLogRecord as one text line of the form
 * "#<date>#<source>-><method>->[<level>]<message>". It can also print the record's throwable,
 * following chained SQL and EJB exceptions, to a PrintStream or a PrintWriter. getFormatter parses
 * a "<type>:<option>" string: the type "plain" delegates to PlainFormatter, and any other type
 * gives this base formatter. The option "nostacktrace" turns off throwable printing. The static
 * initializer checks whether the EJB exception class can be loaded, and EJB chaining is attempted
 * only when it can.
 */
package com.melnotec.util.logging;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

import javax.ejb.EJBException;

public class Formatter
{
  private static final String PLAIN = "plain";
  /**
   * False when the EJB exception class cannot be loaded; it is tested before instanceof
   * EJBException, so that check is skipped in that case.
   */
  private static boolean supportsEJB = true;
  protected static final String NO_STACK_TRACE = "nostacktrace";
  private boolean printStackTrace;

  protected Formatter()
  {
    this.printStackTrace = true;
  }

  protected void setNoStackTrace()
  {
    this.printStackTrace = false;
  }

  public void publishMessage(PLogRecord record, PrintStream stream)
  {
    String message = constructMessage(record);
    // constructMessage in this class starts with "#" and so never returns an empty string; a
    // subclass that returns one suppresses the line.
    if (message.length() > 0)
    {
      stream.println(message);
    }

    Throwable thrown = record.getThrown();

    if (this.printStackTrace)
    {
      // The throwable may be null, in which case publishThrowable prints nothing.
      publishThrowable(thrown, stream);
    }
  }

  public void publishMessage(PLogRecord record, PrintWriter writer)
  {
    String message = constructMessage(record);
    if (message.length() > 0)
    {
      writer.println(message);
    }

    Throwable thrown = record.getThrown();

    if (this.printStackTrace)
    {
      publishThrowable(thrown, writer);
    }
  }

  /**
   * Recurses along getNextException or getCausedByException until it reaches null, which matches
   * neither instanceof check and ends the recursion.
   */
  private void publishThrowable(Throwable e, PrintStream stream)
  {
    if (e != null)
    {
      e.printStackTrace(stream);
    }

    // also print chained SQL and EJB exceptions
    if ((e instanceof SQLException))
      publishThrowable(((SQLException)e).getNextException(), stream);
    else if ((supportsEJB) && ((e instanceof EJBException)))
      publishThrowable(((EJBException)e).getCausedByException(), stream);
  }

  private void publishThrowable(Throwable e, PrintWriter writer)
  {
    if (e != null)
    {
      e.printStackTrace(writer);
    }

    // Same chain walk as the PrintStream version.
    if ((e instanceof SQLException))
      publishThrowable(((SQLException)e).getNextException(), writer);
    else if ((supportsEJB) && ((e instanceof EJBException)))
      publishThrowable(((EJBException)e).getCausedByException(), writer);
  }

  protected String constructMessage(PLogRecord record)
  {
    // Example result: "#<date>#com.x.Job->run->[<level>]done". With no source class, the trace
    // context name followed by "-->" is used instead.
    StringBuffer buffer = new StringBuffer("#");
    buffer.append(new Date(System.currentTimeMillis())).append("#");

    String sourceClassName = record.getSourceClassName();
    if (sourceClassName != null)
    {
      buffer.append(sourceClassName).append("->");
    }
    else {
      buffer.append(record.getTraceContext().getName()).append("-->");
    }

    String sourceMethodName = record.getSourceMethodName();
    if (sourceMethodName != null)
    {
      buffer.append(sourceMethodName).append("->");
    }

    buffer.append("[").append(record.getLevel().toString()).append("]");

    Object message = record.getMessage();
    if (message != null)
    {
      buffer.append(message.toString());
    }
    return buffer.toString();
  }

  static Formatter getFormatterInstance(String option)
  {
    Formatter formatter = new Formatter();
    // Only the exact option "nostacktrace" turns traces off; "plain: nostacktrace" keeps them
    // because the option is not trimmed.
    if ((option != null) && (option.equals(NO_STACK_TRACE)))
    {
      formatter.setNoStackTrace();
    }

    return formatter;
  }

  // format is "<type>:<option>", e.g. "plain:nostacktrace"
  public static Formatter getFormatter(String format)
  {
    if (format == null) {
      format = "";
    }
    // StringTokenizer skips empty tokens, so ":nostacktrace" gives the type "nostacktrace" and no
    // option; any tokens after the second are ignored.
    StringTokenizer tokenizer = new StringTokenizer(format, ":");

    String type = "";
    String option = "";
    if (tokenizer.hasMoreTokens()) {
      type = tokenizer.nextToken();
    }

    if (tokenizer.hasMoreTokens()) {
      option = tokenizer.nextToken();
    }
    // A null or empty format falls through to a base Formatter that prints stack traces.
    if (type.trim().equals(PLAIN)) {
      return PlainFormatter.getFormatterInstance(option);
    }

    return getFormatterInstance(option);
  }

  static
  {
    // Checks once, at class load, whether the EJB exception class is available.
    try
    {
      Class.forName("javax.ejb.EJBException"); } catch (ClassNotFoundException e) {
      supportsEJB = false;
    }
  }
}
