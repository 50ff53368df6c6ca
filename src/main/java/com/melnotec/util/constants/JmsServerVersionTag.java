/*
 * Declares no members of its own; everything it offers comes from VersionTag.
 */
package com.melnotec.util.constants;

public interface JmsServerVersionTag extends VersionTag {
}
