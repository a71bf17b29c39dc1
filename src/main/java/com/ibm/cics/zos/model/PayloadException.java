package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSExceptionWithPayload;

/**
 * z/OS failed a request and replied with the reason; the cause carries the reply.
 */
public class PayloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public PayloadException(ZOSExceptionWithPayload anException) {
		super(anException);
	}
}
