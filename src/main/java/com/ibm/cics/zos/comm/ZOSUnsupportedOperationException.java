package com.ibm.cics.zos.comm;

import com.ibm.cics.core.comm.ConnectionException;

/**
 * The host can't do the operation on that kind of object.
 */
public class ZOSUnsupportedOperationException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ZOSUnsupportedOperationException(String aMessage) {
		super(aMessage);
	}
}
