package com.melnotec.util.validator;

/**
 * The response of an archive or application start validation: its entries in the order the
 * checks were made.
 */
public class ValidationResponse extends AbstractResponse {

	private static final long serialVersionUID = -3318270945338457191L;

	public static final int FAILURE = 1;

	public static final int WARNING = 2;

	public static final int SUCCESS = 3;

	public void add(int severity, String message) {
		getResponseList().add(new EntryObject(severity, message));
	}

	public boolean hasFailures() {
		return failures().length() > 0;
	}

	/**
	 * The messages of the failed checks, separated by "; ".
	 */
	public String failures() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < getResponseList().size(); i++) {
			EntryObject entry = (EntryObject) getResponseList().get(i);
			if (entry.getSeverity() == FAILURE)
				buf.append(buf.length() == 0 ? "" : "; ").append(entry);
		}
		return buf.toString();
	}
}
