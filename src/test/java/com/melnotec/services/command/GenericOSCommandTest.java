package com.melnotec.services.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class GenericOSCommandTest {

    /** The interpreter is missing, so the process cannot be started: the caller gets ERROR and the cause. */
    @Test
    public void aProcessThatCannotBeStartedIsReportedAsAnError() {
        GenericOSCommand command = new GenericOSCommand() {
            public String[] getNativeCommandArray(String commandString) {
                return new String[] { "no-such-interpreter-h43c", "-c", commandString };
            }
        };
        command.setCommandString("echo hi");
        CommandOutput output = command.execute();
        assertEquals(ExitStatus.ERROR, output.getExitStatus());
        assertNotNull(output.getCause());
    }
}
