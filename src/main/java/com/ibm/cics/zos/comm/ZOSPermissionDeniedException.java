package com.ibm.cics.zos.comm;

import com.ibm.cics.core.comm.ConnectionException;

/**
 * The host refused the user access.
 */
public class ZOSPermissionDeniedException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ZOSPermissionDeniedException(String aMessage) {
		super(aMessage);
	}
}
