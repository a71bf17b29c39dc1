package com.ibm.cics.zos.model;

/**
 * Something could not be read from z/OS.
 */
public class GetFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public GetFailedException(Throwable anException, String aMessage) {
		super(aMessage, anException);
	}
}
