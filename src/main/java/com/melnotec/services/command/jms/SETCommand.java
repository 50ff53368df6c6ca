/*
 * Sets one JMS server limit, for a queue or for connections, through JMSCommandHelper, and picks
 * which one by a type keyword. Arguments come either as a Properties map in one call or as a
 * positional list that may be spread across several calls. Both paths check the values and store
 * them in shared fields, where null or a number of zero or less means the value is not supplied
 * yet. getParameters reads those fields to name the next missing argument, execute dispatches on
 * the stored type, and resetParameters restores the empty state so the instance can be reused.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.List;
import java.util.Properties;

/**
 * Changes the parameters of the queue 
 * The options are 
 * 1. maximum message queue size
 * 2. redelivery count limit
 * 3. Redelivery policy Limit
 * 4. Redelivery delay
 * 5. maximum number of unacknowledged 
 * 		messages for a connection
 */
public class SETCommand implements Command, Resettable {

	/**
	 * Type keywords. execute and the Properties path match them ignoring case; REDELIVERY_DELAY is
	 * also the Properties key under which the delay value is read.
	 */
	public static final String MAX_QUEUE_SIZE = "maxqueuesize";
	public static final String MAX_UNACK_MESSAGES =
		"maxunacknowledgedmessages";
	public static final String REDELIVERY_LIMIT = "redeliverylimit";
	public static final String REDELIVERY_LIMIT_POLICY =
		"redeliverylimitpolicy";
	public static final String REDELIVERY_DELAY = "redeliverydelay";

	/**
	 * Shared argument state, filled by either setArguments overload and read by execute and
	 * getParameters. size holds the value for maxqueuesize, maxunacknowledgedmessages and
	 * redeliverylimit alike. A null string, or a number of zero or less, counts as not yet
	 * supplied.
	 */
	String setWhat;
	String queueName;
	int size;
	long redeliveryDelay;
	int redeliveryPolicy;

	/**
	 * Dispatches on setWhat to one JMSCommandHelper call and reports the applied value with OK. A
	 * null setWhat throws inside the try, so it comes back as ERROR output through the catch
	 * below, not as an exception.
	 */
	public CommandOutput execute() {

		try {
			if (setWhat.equalsIgnoreCase(MAX_QUEUE_SIZE)) {
				JMSCommandHelper.setMaximumQueueSize(queueName, size);
				return new CommandOutput(
					"Max queue size for queue "
						+ queueName
						+ " set to "
						+ size,
					ExitStatus.OK);
			} else
				if (setWhat.equalsIgnoreCase(MAX_UNACK_MESSAGES)) {
					// This is a connection-wide setting, so queueName plays no part in this
					// branch.
					JMSCommandHelper.setMaximumUnacknowledgedMessages(size);
					return new CommandOutput(
						"Max unacknowledged size for connections set to "
							+ size,
						ExitStatus.OK);
				} else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT)) {
					JMSCommandHelper.setRedeliveryLimit(queueName, size);
					return new CommandOutput(
						"Redelivery Limit for queue:" + queueName + " set to " + size,
						ExitStatus.OK);
				} else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT_POLICY)) {
					JMSCommandHelper.setRedeliveryLimitPolicy(
						queueName,
						redeliveryPolicy);
					return new CommandOutput(
						"Redelivery Limit Policy for queue:"
							+ queueName
							+ " set to "
							+ redeliveryPolicy,
						ExitStatus.OK);
				} else if (setWhat.equalsIgnoreCase(REDELIVERY_DELAY)) {
					JMSCommandHelper.setRedeliveryDelay(queueName, redeliveryDelay);
					return new CommandOutput(
						"Redelivery Delay for queue:"
							+ queueName
							+ " set to "
							+ redeliveryDelay,
						ExitStatus.OK);
				} else {
					// An unrecognised type makes no helper call and returns a WARNING that lists
					// the five accepted keywords.
					return new CommandOutput(
						"\n Set command requires either ["
							+ MAX_QUEUE_SIZE
							+ "] or ["
							+ REDELIVERY_LIMIT
							+ "] or ["
							+ REDELIVERY_LIMIT_POLICY
							+ "] or ["
							+ REDELIVERY_DELAY
							+ "] or ["
							+ MAX_UNACK_MESSAGES
							+ "] as the argument",
						ExitStatus.WARNING);
				}
		} catch (Throwable e) {
			// The shared handler sees the throwable first; the output then carries its message and
			// the throwable itself back to the caller.
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"\n Failed to perform the set operation for type:"
					+ setWhat
					+ ".\n"
					+ e.getMessage(),
				ExitStatus.ERROR,
			e);
		}
	}

	/**
	 * Returns every field to its not-supplied value, so getParameters asks for the type again and
	 * the next argument list is read from its first element as the type.
	 */
	public void resetParameters() {
		setWhat = null;
		queueName = null;
		size = 0;
		redeliveryPolicy = 0;
		redeliveryDelay = 0;
	}

	/**
	 * Nothing is undone; the WARNING output carries the usage text from getHelp.
	 */
	public CommandOutput unexecute() {
		return new CommandOutput(
			"Undo not supported.",
			ExitStatus.WARNING,
			getHelp());
	}

	/**
	 * Checks and stores every value from one map in a single call; a null map leaves the fields as
	 * they are. Failures are thrown as IllegalArgumentException, and fields assigned before the
	 * failing check keep their new values.
	 */
	public void setArguments(Properties props) {
		if (props != null) {
			setWhat = props.getProperty("type");

			if (setWhat == null || setWhat.trim().equals("")) {
				throw new IllegalArgumentException(
					"set accepts [" + MAX_UNACK_MESSAGES + "] or [" + MAX_QUEUE_SIZE + "] or [" + REDELIVERY_LIMIT + "] or [" + REDELIVERY_LIMIT_POLICY + "] or [" + REDELIVERY_DELAY + "] as immidiate argument.");
			}
			// Matching ignores case, so a type such as MaxQueueSize passes here, and execute,
			// which also ignores case, dispatches it.
			if (!setWhat.equalsIgnoreCase(MAX_QUEUE_SIZE) && !setWhat.equalsIgnoreCase(MAX_UNACK_MESSAGES) && !setWhat.equalsIgnoreCase(REDELIVERY_DELAY) && !setWhat.equalsIgnoreCase(REDELIVERY_LIMIT) && !setWhat.equalsIgnoreCase(REDELIVERY_LIMIT_POLICY))
				throw new IllegalArgumentException(
					"type must be one of ["
						+ MAX_QUEUE_SIZE
						+ "/"
						+ REDELIVERY_LIMIT
						+ "/"
						+ REDELIVERY_LIMIT_POLICY
						+ "/"
						+ REDELIVERY_DELAY
						+ "/"
						+ MAX_UNACK_MESSAGES);

			// Every type except maxunacknowledgedmessages names a queue; for that type queuename
			// is neither read nor cleared.
			if (!setWhat.equalsIgnoreCase(MAX_UNACK_MESSAGES)) {
				queueName = props.getProperty("queuename");
				if (queueName == null || queueName.trim().equals(""))
					throw new IllegalArgumentException(
						"Queue name must be provided for [set "
							+ setWhat
							+ "] operation");
			}
			// Each type reads its value under its own key: the delay under redeliverydelay, the
			// policy under redeliveryPolicy, and the three size types under size. A missing key
			// yields null, which the parse methods reject with NumberFormatException, so an absent
			// value gets the numeric-value message.
			if (setWhat.equalsIgnoreCase(REDELIVERY_DELAY)) {
				try {
					redeliveryDelay =
						Long.parseLong(
							(String) (props.get(REDELIVERY_DELAY)));

					// This IllegalArgumentException is not a NumberFormatException, so it passes
					// the catch below unchanged and keeps its own message.
					if (redeliveryDelay <= 0)
						throw new IllegalArgumentException(
							"redelivery delay should be numeric value greater than zero.");

				} catch (NumberFormatException ne) {
					throw new IllegalArgumentException(
						"Redelivery delay should be a numeric value.");
				}
			} else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT_POLICY)) {
				try {
					redeliveryPolicy =
						Integer.parseInt(
							(String) (props.get("redeliveryPolicy")));
					// As in the List form, only 1 or 2 is accepted.
					if (redeliveryPolicy != 1 && redeliveryPolicy != 2)
						throw new IllegalArgumentException(
							"RedeliveryPolicy should be either 1 or 2. \n1 - Discard message \n2 -  Add message to dead message queue");

				} catch (NumberFormatException ne) {
					throw new IllegalArgumentException(
						"RedeliveryPolicy should be numeric value.");
				}
			} else {
				try {
					// One key serves all three size types. For example, size=2000 with type
					// maxqueuesize stores 2000, which execute then passes as the queue limit.
					size = Integer.parseInt((String) (props.get("size")));
					if (size <= 0)
						throw new IllegalArgumentException(
							"Size must be a number greater than 0.");
				} catch (NumberFormatException ne) {
					throw new IllegalArgumentException(
						"RedeliveryPolicy should be numeric value.");
				}
			}

		}
	}

	/*
	 * Arguments may arrive in several calls; values already set
	 * (type, queue name) are skipped and the rest are read in order.
	 */
	public void setArguments(List args) {
		// Reads by position from index i, which moves past only the elements taken for the type
		// and the queue name. An empty list is rejected at once.
		int i = 0, len = args.size();
		if (i == len)
			throw new IllegalArgumentException("Insufficient arguments passed");

		if (setWhat == null) {
			// The first element is read as the type only while no type is stored; in a later call
			// the list starts with the next missing value.
			setWhat = (String) args.get(i++);

			if (setWhat == null || setWhat.trim().equals("")) {
				throw new IllegalArgumentException(
					"set accepts [" + MAX_UNACK_MESSAGES + "] or [" + MAX_QUEUE_SIZE + "] or [" + REDELIVERY_LIMIT + "] or [" + REDELIVERY_LIMIT_POLICY + "] or [" + REDELIVERY_DELAY + "] as immidiate argument.");
			}
			// Unlike the Properties path, this check uses exact case, so only the lower-case
			// keywords pass.
			if (!setWhat.equals(MAX_QUEUE_SIZE)
				&& !setWhat.equals(MAX_UNACK_MESSAGES)
				&& !setWhat.equals(REDELIVERY_DELAY)
				&& !setWhat.equals(REDELIVERY_LIMIT)
				&& !setWhat.equals(REDELIVERY_LIMIT_POLICY))
				throw new IllegalArgumentException(
					"type must be one of ["
						+ MAX_QUEUE_SIZE
						+ "/"
						+ REDELIVERY_LIMIT
						+ "/"
						+ REDELIVERY_LIMIT_POLICY
						+ "/"
						+ REDELIVERY_DELAY
						+ "/"
						+ MAX_UNACK_MESSAGES);
			// A list holding only the type stops here, and getParameters then names the next
			// argument, for example queuename for maxqueuesize.
			if (i == len)
				return;
		}

		//set maxunacknowledgedmessages should have the second string a number
		if (setWhat.equals(MAX_UNACK_MESSAGES)) {
			try {
				// i is 1 after a fresh type, or 0 when the type came from an earlier call; any
				// elements after the value are ignored.
				this.size = Integer.parseInt((String) (args.get(i)));
				if (this.size <= 0)
					throw new IllegalArgumentException(
						"Size should be numeric value greater than zero.");

			} catch (NumberFormatException ne) {
				throw new IllegalArgumentException(
					"Size should be numeric value.");
			}
		}

		if (setWhat.equalsIgnoreCase(MAX_QUEUE_SIZE)) {
			// The queue name is taken only if none is stored yet. Example: [maxqueuesize,
			// JMSQueue, 2000] stores the name from index 1 and parses 2000 from index 2. A second
			// call with [JMSQueue] alone stores the name and returns at i == len.
			if (queueName == null) {
				queueName = (String) args.get(i++);
				if (i == len)
					return;
			}

			try {
				this.size = Integer.parseInt((String) (args.get(i)));
				if (this.size <= 0)
					throw new IllegalArgumentException(
						"Size should be numeric value greater than zero.");
			} catch (NumberFormatException ne) {
				throw new IllegalArgumentException(
					"Size should be numeric value.");
			}
		}
		// Same name-then-value order as maxqueuesize; the limit goes into the shared size field.
		if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT)) {
			if (queueName == null) {
				queueName = (String) args.get(i++);
				if (i == len)
					return;
			}

			try {
				this.size = Integer.parseInt((String) (args.get(i)));
				if (this.size <= 0)
					throw new IllegalArgumentException(
						"Size should be numeric value greater than zero.");
			} catch (NumberFormatException ne) {
				throw new IllegalArgumentException(
					"Size should be numeric value.");
			}
		}

		if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT_POLICY)) {
			if (queueName == null) {
				queueName = (String) args.get(i++);
				if (i == len)
					return;
			}

			try {
				// Only 1 or 2 passes, the two policies listed in the help text.
				redeliveryPolicy = Integer.parseInt((String) (args.get(i)));
				if (redeliveryPolicy != 1 && redeliveryPolicy != 2)
					throw new IllegalArgumentException(
						"Redelivery policy must be 1 or 2. \n1 - discard message and \n2 - add message to dead message queue. ");
			} catch (NumberFormatException ne) {
				throw new IllegalArgumentException(
					"Size should be numeric value.");
			}
		}
		if (setWhat.equalsIgnoreCase(REDELIVERY_DELAY)) {
			if (queueName == null) {
				queueName = (String) args.get(i++);
				if (i == len)
					return;
			}

			try {
				// Parsed as a long; the help text gives the unit as milliseconds, for example
				// 10000.
				redeliveryDelay = Long.parseLong((String) (args.get(i)));
				if (redeliveryDelay <= 0)
					throw new IllegalArgumentException(
						"Redelivery delay should be numeric value greater than zero.");
			} catch (NumberFormatException ne) {
				throw new IllegalArgumentException(
					"Size should be numeric value.");
			}
		}
	}

	public String getHelp() {
		return "Usage: "
			+ "\nset maxqueuesize queuename size\n\tsets the maximum number of messages a \n\tqueue can hold.\n\tExample: set maxqueuesize JMSQueue 2000\n"
			+ "\nset maxunacknowledgedmessages size\n\tsets the maximum number of unacknowledged \n\tmessages for a connection.\n\tExample: set maxunacknowledgedmessages 100\n"
			+ "\nset redeliverylimit queuename size\n"
			+ "\tsets the redelivery limit for a queue.\n"
			+ "\tExample: set redeliverylimit JMSQueue 20\n"
			+ "\nset redeliverylimitpolicy queuename size\n"
			+ "\tsets the redelivery limit policy for a \n"
			+ "\tqueue.It has only two values \n"
			+ "\t1 - discard the messages and \n"
			+ "\t2 - add message to dead message queue.\n"
			+ "\tExample: set redeliverylimitpolicy JMSQueue 2\n"
			+ "\nset redeliverydelay queuename size\n"
			+ "\tsets the redelivery delay for a queue. \n"
			+ "\tIt is in milliseconds.\n"
			+ "\tExample: set redeliverydelay JMSQueue 10000";
	}

	public String getIdentifier() {
		return "set";
	}

	/**
	 * Names only the next missing argument, in the order type, then queuename, then the value. The
	 * names match the keys that setArguments(Properties) reads. Returns an empty array once the
	 * type has all it needs, or when setWhat matches no known type.
	 */
	public Parameter[] getParameters() {
		if (setWhat == null) {
			return new Parameter[] {
				new Parameter(
						Parameter.MANDATORY_WITH_NO_DEFAULT,
						"type",
					"["+MAX_QUEUE_SIZE+
					"/"+MAX_UNACK_MESSAGES+
					"/"+REDELIVERY_LIMIT+
					"/"+REDELIVERY_LIMIT_POLICY+
					"/"+REDELIVERY_DELAY+"]", false)};
		} else if (setWhat.equalsIgnoreCase(MAX_UNACK_MESSAGES) && size <= 0) {
			// With a size above zero this branch is skipped; since no later branch matches this
			// type, control falls through to the empty array.
			return new Parameter[] {
					new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "size")};
		} else if (setWhat.equalsIgnoreCase(MAX_QUEUE_SIZE)) {
			if(queueName == null)
				return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "queuename")};				
			else if (size <= 0)
				return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,"size") };
		} else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT)) {
			if (queueName == null)
				return new Parameter[] {
					new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "queuename")};
			else if (size <= 0)
				return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,"size") };
		} else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT_POLICY)) {
			if (queueName == null)
				return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "queuename")};
			else if (
				redeliveryPolicy <= 0)
				return new Parameter[] {
					new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "redeliveryPolicy")

				};
		} else if (setWhat.equalsIgnoreCase(REDELIVERY_DELAY)) {
			if (queueName == null)
				return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "queuename")};
			else if (redeliveryDelay <= 0)
				return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "redeliverydelay")};
		}
		return new Parameter[0];
	}

	public String getCommandDescription() {
		return "Sets maximum queue size or"+
		"\n\t\t\t redelivery limit for queue or"+
		"\n\t\t\t redelivery limit policy for queue or"+
		"\n\t\t\t redelivery delay for queue or"+
		"\n\t\t\t maximum unacknowledged messages ";
	}

	/**
	 * Uses the same rule as getParameters, where null or zero means missing, but returns false for
	 * a blank or unknown type.
	 */
	private boolean mandatoryParametersSpecified() {
		if (setWhat == null || setWhat.trim().equals(""))
			return false;

		if (setWhat.equalsIgnoreCase(MAX_UNACK_MESSAGES))
			return size > 0;
		else if (setWhat.equalsIgnoreCase(MAX_QUEUE_SIZE))
			return queueName != null && size > 0;
		else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT))
			return queueName != null && size > 0;
		else if (setWhat.equalsIgnoreCase(REDELIVERY_LIMIT_POLICY))
			return queueName != null && redeliveryPolicy > 0;
		else if (setWhat.equalsIgnoreCase(REDELIVERY_DELAY))
			return queueName != null && redeliveryDelay > 0;
		else
			return false;
	}
}
