package com.melnotec.util.validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a validation: the list of its entries (EntryObject), one for each check made.
 */
public abstract class AbstractResponse implements Serializable {

	private List responseList = new ArrayList();

	/**
	 * @return the entries of the validation, in the order the checks were made; the list may be
	 *         added to
	 */
	public List getResponseList() {
		return responseList;
	}
}
