package com.ibm.cics.zos.comm;

import com.ibm.cics.core.comm.ConnectionException;

/**
 * A command sent to the host failed.
 */
public class ZOSCommandFailedException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ZOSCommandFailedException(String aMessage) {
		super(aMessage);
	}
}
