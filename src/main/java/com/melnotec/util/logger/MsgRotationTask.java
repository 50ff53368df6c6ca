/*
 * Timer task that makes its owner start a new log file whenever it fires.
 */
package com.melnotec.util.logger;

import java.util.TimerTask;

class MsgRotationTask extends TimerTask {

	private final MsgReaderWriter owner;
	
	MsgRotationTask(MsgReaderWriter owner) {
		this.owner = owner;
	}

	public void run() {
		owner.initializeNewWriter();
	}
}
