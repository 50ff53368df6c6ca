package com.melnotec.util.jsp.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class TLDInfoTest {

    /** jsp:plugin requires type and code; codebase may be left out and defaults to the page's base. */
    @Test
    public void pluginRequiresTypeAndCodeOnly() {
        assertEquals(new HashSet(Arrays.asList(new String[] { "type", "code" })),
            new HashSet(TLDInfo.stdTagInfo.getMandatoryAttributes("plugin")));
    }
}
