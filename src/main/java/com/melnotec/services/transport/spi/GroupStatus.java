package com.melnotec.services.transport.spi;

import java.net.InetAddress;

public interface GroupStatus {
    /**
     * Status is reported through the shared Boolean instances, so ALIVE is Boolean.TRUE and DEAD
     * is Boolean.FALSE.
     */
    static final Boolean ALIVE = Boolean.TRUE;

    static final Boolean DEAD = Boolean.FALSE;
    
	public GroupAddress getGroupAddress();

    /**
     * Checks status of the given server.
     *
     * @return ALIVE or DEAD
     **/
	public Boolean checkStatus(InetAddress serverAddress);

	/**
	 * Returns ALIVE or DEAD for the group as a whole.
	 */
	public Boolean checkGroupStatus();

	/**
     * Gets the members of the group that are alive.
	 * @return array of InetAddress
	 */
	public InetAddress[] getAliveMembers();
}
