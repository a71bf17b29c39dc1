package com.ibm.cics.zos.comm;

import com.ibm.cics.core.comm.ConnectionException;

/**
 * The named data set, member, file or job does not exist on the host.
 */
public class ZOSFileNotFoundException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ZOSFileNotFoundException(String aMessage) {
		super(aMessage);
	}
}
