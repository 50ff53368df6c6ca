/*
 * Checks that CommandLineParams turns server arguments into properties: a flag followed by a word
 * keeps that word as its value, a flag on its own becomes "true", and a word that follows no flag
 * is collected as invalid.
 */
package com.melnotec.services.framework;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class CommandLineParamsTest {

  @Test
  public void serverCommandLineBecomesProperties() {
    // "-verbose" is followed by "-user", so it gets "true"; "stray" comes after the value "root"
    // and lands in getInvalidArgs; "-noshell" is last and also gets "true".
    CommandLineParams params = new CommandLineParams(new String[] {
        "-node", "node1", "-verbose", "-user", "root", "stray", "-noshell"});
    Properties props = params.getCommandLineProperties();

    assertEquals("node1", props.getProperty(CommandLineParams.NODE));
    assertEquals("true", props.getProperty(CommandLineParams.VERBOSE));
    assertEquals("root", props.getProperty(CommandLineParams.USER));
    assertEquals("true", props.getProperty(CommandLineParams.NO_SHELL));
    assertEquals(Arrays.asList(new String[] {"stray"}), params.getInvalidArgs());
  }
}
