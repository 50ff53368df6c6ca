package com.melnotec.util.constants;

/**
 * Defines the server specific set of tags, apart from the ones inherited from
 * <code>VersionTag</code>. These tags are used to identify a specific part
 * of the J2EE Product Version.
 */

public interface ServerVersionTag extends VersionTag {

}
