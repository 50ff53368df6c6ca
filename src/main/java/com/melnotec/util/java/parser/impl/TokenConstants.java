/*
 * Package-private interface that only inherits the JavaTokens constants, adding no members.
 */
package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.JavaTokens;

interface TokenConstants extends JavaTokens {
}
