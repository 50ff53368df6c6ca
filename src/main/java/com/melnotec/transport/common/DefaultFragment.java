package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Fragment;

/**
 * One numbered piece of a larger message, as cut by
 * {@link TransportUtil#fragmentMessage}.
 */
public class DefaultFragment extends DefaultMessage implements Fragment {

	public DefaultFragment() {
	}

	public DefaultFragment(byte[] fragmentBytes, int fragmentID) {
		super(fragmentBytes);
		setFragementID(fragmentID);
	}

	public int getFragmentID() {
		return getFragementID();
	}
}
