/*
 * Checks which attributes StandardDirectiveInfo reports as mandatory for the page, taglib and
 * include directives.
 */
package com.melnotec.util.jsp.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class StandardDirectiveInfoTest {

    /** Only the attributes a directive requires are mandatory: none of the page directive's. */
    @Test
    public void mandatoryAttributesAreTheRequiredOnes() {
        // The page directive yields an empty list, which equals EMPTY_LIST under list equality.
        assertEquals(Collections.EMPTY_LIST, StandardDirectiveInfo.getMandatoryAttributes("page"));
        List taglib = StandardDirectiveInfo.getMandatoryAttributes("taglib");
        // The taglib result is compared as a set, so the order of uri and prefix does not matter.
        assertEquals(new HashSet(Arrays.asList(new String[] { "uri", "prefix" })), new HashSet(taglib));
        assertEquals(Arrays.asList(new String[] { "file" }), StandardDirectiveInfo.getMandatoryAttributes("include"));
    }
}
