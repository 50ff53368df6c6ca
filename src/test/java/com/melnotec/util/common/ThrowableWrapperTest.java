/*
 * Checks that ThrowableWrapper keeps the wrapped exception's own stack, whose top frame is
 * failure, where that exception was created.
 */
package com.melnotec.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThrowableWrapperTest {

	private static Exception failure() {
		return new IllegalStateException("failed");
	}

	@Test
	public void theWrappedCauseKeepsWhereItWasThrown() {
		ThrowableWrapper wrapper = new ThrowableWrapper(failure());
		assertEquals("failure", wrapper.getCause().getStackTrace()[0].getMethodName());
	}
}
