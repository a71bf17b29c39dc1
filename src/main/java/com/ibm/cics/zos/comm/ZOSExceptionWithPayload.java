/*
 * An exception that keeps the host's reply text beside its message; the model's PayloadException
 * wraps it as its cause.
 */
package com.ibm.cics.zos.comm;

import com.ibm.cics.core.comm.ConnectionException;

/**
 * A host failure that carries the host's reply.
 */
public class ZOSExceptionWithPayload extends ConnectionException {

	private static final long serialVersionUID = 1L;

	private final String payload;

	public ZOSExceptionWithPayload(String aMessage, String aPayload) {
		super(aMessage);
		payload = aPayload;
	}

	public String getPayload() {
		return payload;
	}
}
